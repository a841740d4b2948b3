/*
 * Stores the player's per-question progress in user.db, one row per ref_question_id with score,
 * playing time, fails, hints, a finish flag and a last_update time in whole seconds. A single
 * instance built on the application context serves every caller, opening a readable or writable
 * database per call and closing its cursors. The getters count only rows with finish 1, except
 * isFinished, which reports a row's flag whatever it is. clearDataAt and clearAllData reset rows
 * to finish 0 and then close the writable database, so the next call reopens it.
 */
package com.miredor.mathtsumex;

import android.content.Context;
import android.database.Cursor;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class UserDatabaseHelper extends SQLiteAssetHelper {
    private static final String DATABASE_NAME = "user.db";
    private static final int DATABASE_VERSION = 1;
    private static UserDatabaseHelper mInstance = null;

    /**
     * The application context is kept so the shared instance holds no activity.
     */
    public static UserDatabaseHelper getInstance(Context context) {
        if (mInstance ==null) {
            mInstance = new UserDatabaseHelper(context.getApplicationContext());
        }
        return mInstance;
    }

    private UserDatabaseHelper(Context context) {
        // SQLiteAssetHelper opens user.db, copying the version packaged in the app's assets on
        // first use.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Looks up the row for mQuestionId. If one exists (rowid above 0), it is overwritten;
     * otherwise a new row is inserted. Both paths stamp last_update with the current time in
     * seconds and bind every value as a string.
     */
    public void saveOrUpdate(int mScore, int mPlayingTime, int fails, int hints, int finish, int mQuestionId) {
        int mHoldRowId = -1;
        Cursor cursor = mInstance.getReadableDatabase().rawQuery("select rowid from user where ref_question_id = ?", new String[]{Integer.toString(mQuestionId)});
        cursor.moveToFirst();
        if (!cursor.isAfterLast()) {
            mHoldRowId = cursor.getInt(0);
        }
        cursor.close();
        Calendar c = Calendar.getInstance();
        long second = c.getTimeInMillis() / 1000;
        if (mHoldRowId > 0) {
            // update the existing record
            String sql1 = "update user set score = ?, playing_time = ?, fails = ?, hints = ?, finish = ?, last_update = ? where ref_question_id = ?";
            mInstance.getWritableDatabase().execSQL(sql1, new String[]{Integer.toString(mScore), Integer.toString(mPlayingTime), Integer.toString(fails), Integer.toString(hints), Integer.toString(finish), Long.toString(second), Integer.toString(mQuestionId)});
        } else {
            // insert a new record
            String sql2 = "insert into user(ref_question_id, score, playing_time, fails, hints, finish, last_update) values(?, ?, ?, ?, ?, ?, ?)";
            mInstance.getWritableDatabase().execSQL(sql2, new String[]{Integer.toString(mQuestionId), Integer.toString(mScore), Integer.toString(mPlayingTime), Integer.toString(fails), Integer.toString(hints), Integer.toString(finish), Long.toString(second)});
        }
    }

    /**
     * Highest question id with finish 1, or -1 when none; StatFragment shows progress only for
     * rows up to it.
     */
    public int getLastPassedIndex() {
        // get last refquestion_id
        int index = -1;
        Cursor cursor = mInstance.getReadableDatabase().rawQuery("select ref_question_id from user where finish = 1 order by ref_question_id desc limit 1", null);
        cursor.moveToFirst();
        if (!cursor.isAfterLast()) {
            index = cursor.getInt(0);
        }
        cursor.close();
        return index;
    }

    /**
     * With no finished row, max yields one row holding NULL, which the cursor reads as 0, so the
     * result is 1. Example: finished ids 1, 2 and 5 give 6.
     */
    public int getNextAvailableUnfinishIndex() {
        /* get last finished refquestion_id and return last plus 1 */
        int index = 0;

        Cursor cursor = mInstance.getReadableDatabase().rawQuery("select max(ref_question_id) from user where finish = 1", null);
        cursor.moveToFirst();
        if (!cursor.isAfterLast()) {
            index = cursor.getInt(0);
        }
        cursor.close();

        index++;

        return index;
    }

    /**
     * Compares against the count of finished rows, not the highest id. With ids 1, 2 and 5
     * finished, the count is 3, so index 4 returns true and index 3 returns false.
     */
    public boolean isUnCompletedPractices(int index) {
        /* check whether index exceeds the completed count. */
        Cursor cursor = mInstance.getReadableDatabase().rawQuery("select count(ref_question_id) from user where finish = 1", null);
        cursor.moveToFirst();

        int completedCount = 0;
        if (!cursor.isAfterLast()) {
            completedCount = cursor.getInt(0);
        }
        cursor.close();

        if (index > completedCount) return true;

        return false;
    }

    public List<Integer> getCompletedList() {
        /* get all finished refquestion_ids in ascending order */
        Cursor cursor = mInstance.getReadableDatabase().rawQuery("select ref_question_id from user where finish = 1 order by ref_question_id", null);

        cursor.moveToFirst();
        ArrayList<Integer> completedList = new ArrayList<>();

        while(!cursor.isAfterLast()) {
            int refId = cursor.getInt(0);
            completedList.add(refId);
            cursor.moveToNext();
        }
        cursor.close();
        return completedList;
    }

    /**
     * total() yields 0.0 rather than NULL when nothing is finished, and getInt drops any fraction.
     */
    public int getTotalScore() {
        int totalScore = 0;
        Cursor cursor = mInstance.getReadableDatabase().rawQuery("select total(score) from user where finish = 1", null);
        cursor.moveToFirst();
        if (!cursor.isAfterLast()) {
            totalScore = cursor.getInt(0);
        }
        cursor.close();
        return totalScore;
    }

    /**
     * Returns 0 when the question has no finished row, so that case looks the same as a stored
     * score of 0.
     */
    public int getScore(int i) {
        int currentScore = 0;
        Cursor cursor = mInstance.getReadableDatabase().rawQuery("select score from user where finish = 1 and ref_question_id = ?", new String[]{Integer.toString(i)});
        cursor.moveToFirst();
        if (!cursor.isAfterLast()) {
            currentScore = cursor.getInt(0);
        }
        cursor.close();
        return currentScore;
    }

    public int getPlayingTime(int i) {
        int playingTime = 0;
        Cursor cursor = mInstance.getReadableDatabase().rawQuery("select playing_time from user where finish = 1 and ref_question_id = ?", new String[]{Integer.toString(i)});
        cursor.moveToFirst();
        if (!cursor.isAfterLast()) {
            playingTime = cursor.getInt(0);
        }
        cursor.close();
        return playingTime;
    }

    /**
     * Reads the first matching row; a question with no row keeps -1.
     */
    public int isFinished(int i) {
        // -1: no data / 0: record available for updating / 1: completed
        int isFinished = -1;
        Cursor cursor = mInstance.getReadableDatabase().rawQuery("select finish from user where ref_question_id = ?", new String[]{Integer.toString(i)});
        cursor.moveToFirst();
        if (!cursor.isAfterLast()) {
            isFinished = cursor.getInt(0);
        }

        cursor.close();
        return isFinished;
    }

    /**
     * Resets one question's row to unfinished with empty results and a new last_update. If no row
     * exists for i, nothing is added. After this, isFinished(i) returns 0.
     */
    public void clearDataAt(int i, long seconds) {
        //clear database
        String sql = "update user set score = null, playing_time = null, fails = null, hints = null, finish = 0, last_update = ? where ref_question_id = ?";
        mInstance.getWritableDatabase().execSQL(sql, new String[]{Long.toString(seconds), Integer.toString(i)});
        mInstance.getWritableDatabase().close();
    }

    /**
     * Resets every row, last_update included, but keeps the rows and their question ids.
     */
    public void clearAllData() {
        //clear database
        String sql = "update user set score = null, playing_time = null, fails = null, hints = null, finish = 0, last_update = null";
        mInstance.getWritableDatabase().execSQL(sql);
        mInstance.getWritableDatabase().close();
    }
}
