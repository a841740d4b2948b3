/*
 * Takes a snapshot of a GameFragment's game state and stores it in app-private storage with Java
 * object serialization. The constructor copies the fragment's scalar values and list references,
 * and converts each question and option CellView into a CellViewSerializable. saveToFile writes
 * the whole object, and the static readFromFile reads it back. loadQuestionBoxes and
 * loadOptionBoxes then rebuild live CellViews from the stored copies, using the Context they are
 * given.
 */
package com.miredor.mathtsumex;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GameFragmentSerializable implements Serializable {
    
    private final static transient String TAG=GameFragmentSerializable.class.getSimpleName();
    /**
     * Serialization writes this value into every saved file, and reading a file whose stored value
     * differs fails inside readFromFile, which then returns null. Changing it therefore makes all
     * earlier save files unreadable.
     */
    private final static transient long serialVersionUID = 0; 

    /**
     * Holds serializable copies of the fragment's cells in their original order, so positions here
     * match positions in the fragment's box list.
     */
    private List<CellViewSerializable> mQuestionBoxes;
    private List<CellViewSerializable> mOptionBoxes;
    private ArrayList<String> mMathEquations;
    private ArrayList<String> mQuestions;
    private ArrayList<String> mAnswers;
    private ArrayList<Integer> mTotalCounts;
    private ArrayList<Integer> mCounts;
    private ArrayList<Integer> mRanks;
    private float mOptionBoxSizeWidth;
    private float mOptionBoxSizeHeight;
    private float mBoxSizeWidth;
    private float mBoxSizeHeight;
    /**
     * Filled from the fragment's getUpdatedTime() value, not from the clock at the moment the
     * snapshot is taken.
     */
    private long mSnapShotTime;
    private int mNumOfError;
    private int mNumOfHint;
    private int mIndex;
    private int mFilledCount;

    public List<CellViewSerializable> getQuestionBoxes() {
        return mQuestionBoxes;
    }

    public void setQuestionBoxes(List<CellViewSerializable> questionBoxes) {
        this.mQuestionBoxes = questionBoxes;
    }

    public List<CellViewSerializable> getOptionBoxes() {
        return mOptionBoxes;
    }

    public void setOptionBoxes(List<CellViewSerializable> optionBoxes) {
        this.mOptionBoxes = optionBoxes;
    }

    public ArrayList<String> getMathEquations() {
        return mMathEquations;
    }

    public void setMathEquations(ArrayList<String> mathEquations) {
        this.mMathEquations = mathEquations;
    }

    public ArrayList<String> getQuestions() {
        return mQuestions;
    }

    public void setQuestions(ArrayList<String> questions) {
        this.mQuestions = questions;
    }

    public ArrayList<String> getAnswers() {
        return mAnswers;
    }

    public void setAnswers(ArrayList<String> answers) {
        this.mAnswers = answers;
    }

    public ArrayList<Integer> getTotalCounts() {
        return mTotalCounts;
    }

    public void setTotalCounts(ArrayList<Integer> totalCounts) {
        this.mTotalCounts = totalCounts;
    }

    public ArrayList<Integer> getCounts() {
        return mCounts;
    }

    public void setCounts(ArrayList<Integer> counts) {
        this.mCounts = counts;
    }

    public ArrayList<Integer> getRanks() {
        return mRanks;
    }

    public void setRanks(ArrayList<Integer> ranks) {
        this.mRanks = ranks;
    }

    public float getOptionBoxSizeHeight() {
        return mOptionBoxSizeHeight;
    }

    public void setOptionBoxSizeHeight(float optionBoxSizeHeight) {
        this.mOptionBoxSizeHeight = optionBoxSizeHeight;
    }

    public float getOptionBoxSizeWidth() {
        return mOptionBoxSizeWidth;
    }

    public void setOptionBoxSizeWidth(float optionBoxSizeWidth) {
        this.mOptionBoxSizeWidth = optionBoxSizeWidth;
    }

    public float getBoxSizeWidth() {
        return mBoxSizeWidth;
    }

    public void setBoxSizeWidth(float boxSizeWidth) {
        this.mBoxSizeWidth = boxSizeWidth;
    }

    public float getBoxSizeHeight() {
        return mBoxSizeHeight;
    }

    public void setBoxSizeHeight(float boxSizeHeight) {
        this.mBoxSizeHeight = boxSizeHeight;
    }

    public long getSnapShotTime() {
        return mSnapShotTime;
    }

    public void setmSnapShotTime(long mUpdatedTime) {
        this.mSnapShotTime = mUpdatedTime;
    }

    public int getNumOfError() {
        return mNumOfError;
    }

    public void setNumOfError(int numOfError) {
        this.mNumOfError = numOfError;
    }

    public int getNumOfHint() {
        return mNumOfHint;
    }

    public void setNumOfHint(int numOfHint) {
        this.mNumOfHint = numOfHint;
    }

    public int getIndex() {
        return mIndex;
    }

    public void setIndex(int index) {
        this.mIndex = index;
    }

    public int getFilledCount() {
        return mFilledCount;
    }

    public void setFilledCount(int filledCount) {
        this.mFilledCount = filledCount;
    }

    /**
     * Scalars are read once, so later changes to the fragment's counters do not reach this
     * snapshot. The string and integer lists hold whatever the fragment's getters return. A null
     * from getQuestionBoxes() or getOptionBoxes() makes the for-each loop throw a
     * NullPointerException.
     */
    public GameFragmentSerializable(GameFragment gameFragement){

        mQuestions = gameFragement.getQuestions();
        mAnswers = gameFragement.getAnswers();
        mTotalCounts = gameFragement.getTotalCounts();
        mCounts = gameFragement.getCounts();
        mRanks = gameFragement.getRanks();
        mOptionBoxSizeWidth = gameFragement.getOptionBoxSizeWidth();
        mOptionBoxSizeHeight = gameFragement.getOptionBoxSizeHeight();
        mBoxSizeWidth = gameFragement.getBoxSizeWidth();
        mBoxSizeHeight = gameFragement.getBoxSizeHeight();
        mSnapShotTime = gameFragement.getUpdatedTime();
        mNumOfError = gameFragement.getNumOfError();
        mNumOfHint = gameFragement.getNumOfHint();
        mIndex = gameFragement.getIndex();
        mFilledCount = gameFragement.getFilledCount();
        
        // A new list is built and each cell is converted in order. A fragment with three question
        // cells yields three entries at indexes 0 to 2.
        mQuestionBoxes = new ArrayList<>();
        for (CellView c : gameFragement.getQuestionBoxes()) {
            CellViewSerializable cc = new CellViewSerializable(c);
            mQuestionBoxes.add(cc);
        }
        
        mOptionBoxes = new ArrayList<>();
        for (CellView c : gameFragement.getOptionBoxes()) {
            CellViewSerializable cc = new CellViewSerializable(c);
            mOptionBoxes.add(cc);
        }
        
        
    }


    /**
     * Builds new CellView objects on every call, so calling it twice gives two independent lists.
     * The views are tied to the Context passed in, which should be the one that will display them.
     */
    public ArrayList<CellView> loadQuestionBoxes(Context context) {
        ArrayList<CellView> cellViewList = new ArrayList<>();
        for (CellViewSerializable c : mQuestionBoxes) {
            cellViewList.add(c.castToCellView(context));
        }
        return cellViewList;
    }

    public ArrayList<CellView> loadOptionBoxes(Context context) {
        ArrayList<CellView> cellViewList =new ArrayList<>();
        for (CellViewSerializable c : mOptionBoxes) {
            cellViewList.add(c.castToCellView(context));
        }
        return cellViewList;
    }

    /**
     * MODE_PRIVATE replaces any existing file with the same name in the app's own storage. Any
     * IOException is only printed, so the caller gets no signal that the save failed.
     */
    public void saveToFile (Context context, String fileName) {
        FileOutputStream fos;
        ObjectOutputStream oos;
        try {
            fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            oos = new ObjectOutputStream(fos);
            oos.writeObject(this);
            oos.close();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the file is missing or unreadable, when the serialVersionUID does not
     * match, or when a class cannot be found, so callers must check the result for null.
     * Try-with-resources closes both streams even when readObject throws.
     */
    public static GameFragmentSerializable readFromFile (Context context, String fileName) {
        GameFragmentSerializable gameFragementSerializable = null;
        try (FileInputStream fis = context.openFileInput(fileName);
             ObjectInputStream ois = new ObjectInputStream(fis)) {
            gameFragementSerializable = (GameFragmentSerializable) ois.readObject();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return gameFragementSerializable;
    }

}
