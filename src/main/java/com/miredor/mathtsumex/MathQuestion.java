/*
 * Plain holder for one row of the mathx table, filled field by field by
 * MathTsumeDatabaseHelper.fetchQuestionAt; Integer fields stay null until their setter runs.
 */
package com.miredor.mathtsumex;

public class MathQuestion {

    private String mQuestion;
    private String mAnswer; 
    private Integer mCount;
    private Integer mTotalCount;
    /**
     * Holds the i_id group the row belongs to, shared by every question fetched in the same call.
     */
    private Integer mIndex;
    private Integer mRank;
    /**
     * SQLite rowid of the row, which fetchQuestionAt uses to order questions within a group.
     */
    private Integer mRowId;

    public String getQuestion() {
        return mQuestion;
    }

    public void setQuestion(String question) {
        this.mQuestion = question;
    }

    public String getAnswer() {
        return mAnswer;
    }

    public void setAnswer(String answer) {
        this.mAnswer= answer;
    }

    public Integer getCount() {
        return mCount;
    }

    public void setCount(Integer count) {
        this.mCount = count;
    }

    public Integer getTotalCount() {
        return mTotalCount;
    }

    public void setTotalCount(Integer totalCount) {
        this.mTotalCount = totalCount;
    }

    public Integer getRank() {
        return mRank;
    }

    public void setRank(Integer rank) {
        this.mRank = rank;
    }

    public Integer getIndex() {
        return mIndex;
    }

    public void setIndex(Integer index) {
        this.mIndex = index;
    }

    public Integer getRowId() {
        return mRowId;
    }

    public void setRowId(Integer rowId) {
        this.mRowId = rowId;
    }
}
