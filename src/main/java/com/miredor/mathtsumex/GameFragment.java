/*
 * Runs one puzzle. It builds the board fresh from the puzzle database, or from the saved file when
 * that file holds this same index, and it keeps a play clock. Tapping an empty blank selects it.
 * Tapping an option moves that option's character into the selected blank, or else into the first
 * empty one. Tapping a filled blank gives its character back. Each placement goes through
 * afterFill, which checks equations and calls finishGame once all of them hold. mFilledCount
 * against mBlankCount decides when the whole board is checked, so every fill and give-back must
 * keep mFilledCount in step.
 */
package com.miredor.mathtsumex;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.InterstitialAd;

import net.objecthunter.exp4j.ExpressionBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The game screen: the puzzle's equations as rows of boxes with the hidden characters left empty,
 * and the hidden characters below as option boxes. When every equation holds, the score screen
 * opens. Leaving an unfinished game saves it to GlobalConstant.GAME_DATA_DOC_NAME.
 */
public class GameFragment extends Fragment {
    /**
     * The clock label is redrawn once per this many milliseconds.
     */
    private static final long TICK_SPEED = 1000L;

    private int mIndex;
    private ArrayList<String> mQuestions;
    private ArrayList<String> mAnswers;
    /**
     * One entry per equation, giving that equation's number of hidden characters. mBlankCount is
     * summed from these, so each entry is taken to equal the '?' boxes of its equation.
     */
    private ArrayList<Integer> mTotalCounts;
    private ArrayList<Integer> mCounts;
    /**
     * Only the first equation's rank is read, for the label and the score.
     */
    private ArrayList<Integer> mRanks;
    private List<CellView> mQuestionBoxes;
    private List<CellView> mOptionBoxes;
    private float mOptionBoxSizeWidth;
    private float mOptionBoxSizeHeight;
    private float mBoxSizeWidth;
    private float mBoxSizeHeight;
    /**
     * Time played before the last resume; mResumedAt is 0 while the game is not in front.
     */
    private long mPlayedMillis;
    private long mResumedAt;
    private int mNumOfError;
    private int mNumOfHint;
    /**
     * Number of blank boxes now holding a character. place adds one and giveBack takes one away.
     */
    private int mFilledCount;
    /**
     * Not saved; onCreateView sums it again from mCounts on both the new and the restored path.
     */
    private int mBlankCount;
    /**
     * Set by finishGame so that the onPause caused by replacing this fragment does not write back
     * the file it just deleted.
     */
    private boolean mFinished;
    /**
     * The highlighted empty blank box, or null. Only mBoxClick sets it, and only to an empty box.
     */
    private CellView mSelectedBox;
    private CheckBox mAutoCheckBox;
    private TextView mTimeLabel;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment, so mTick
     * runs there.
     */
    private final Handler mHandler = new Handler();

    /**
     * Reposts itself every TICK_SPEED until onPause removes it.
     */
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            long seconds = getUpdatedTime();
            // For example, 125 seconds shows as "2:05". Minutes are not folded into hours, so 3725
            // seconds shows as "62:05".
            mTimeLabel.setText(String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60));
            mHandler.postDelayed(this, TICK_SPEED);
        }
    };

    /**
     * Only blank boxes get this listener. Deselecting the old box first keeps at most one box
     * chosen.
     */
    private final View.OnClickListener mBoxClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            CellView box = (CellView) view;
            if (box.isEmpty()) {
                if (mSelectedBox != null) {
                    mSelectedBox.setChosen(false);
                }
                mSelectedBox = box;
                box.setChosen(true);
            } else {
                giveBack(box);
            }
        }
    };

    /**
     * An emptied option is INVISIBLE, so in practice only options that hold a character get this
     * click. When no empty blank is left, the tap does nothing.
     */
    private final View.OnClickListener mOptionClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            CellView target = targetBox();
            if (target != null) {
                place(target, (CellView) view);
            }
        }
    };

    /**
     * The index goes into the arguments bundle, which onCreate reads back.
     */
    public static GameFragment newInstance(int index) {
        Bundle args = new Bundle();
        args.putInt(GlobalConstant.INDEX_KEY, index);
        GameFragment fragment = new GameFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is expected to be set, as it is by newInstance.
        mIndex = getArguments().getInt(GlobalConstant.INDEX_KEY);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_game, container, false);
        // A save for another puzzle is ignored here and left on disk.
        GameFragmentSerializable saved = GameFragmentSerializable.readFromFile(getActivity(), GlobalConstant.GAME_DATA_DOC_NAME);
        if (saved != null && saved.getIndex() == mIndex) {
            restore(saved);
        } else {
            newGame();
        }
        mBlankCount = 0;
        for (int count : mCounts) {
            mBlankCount += count;
        }
        // The selection is not saved, so a restored board starts with nothing chosen.
        mSelectedBox = null;

        RelativeLayout questionLayout = v.findViewById(R.id.question_container);
        for (CellView box : mQuestionBoxes) {
            questionLayout.addView(box);
            // Given characters get no listener, so they cannot be tapped or taken back.
            if (box.isBlank()) {
                box.setOnClickListener(mBoxClick);
            }
        }
        RelativeLayout optionLayout = v.findViewById(R.id.option_container);
        for (CellView option : mOptionBoxes) {
            optionLayout.addView(option);
            option.setOnClickListener(mOptionClick);
        }

        ((TextView) v.findViewById(R.id.game_index)).setText(getString(R.string.puzzle_number, mIndex));
        ((TextView) v.findViewById(R.id.game_rank)).setText(getString(R.string.puzzle_rank, mRanks.get(0)));
        mTimeLabel = v.findViewById(R.id.game_time);

        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        mAutoCheckBox = v.findViewById(R.id.auto_check_box);
        // The same preference key is read and written, so the choice carries over to later games.
        // It is off by default.
        mAutoCheckBox.setChecked(preferences.getBoolean(GlobalConstant.AUTO_CHEKC_FUNC_ON, false));
        mAutoCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                preferences.edit().putBoolean(GlobalConstant.AUTO_CHEKC_FUNC_ON, checked).apply();
            }
        });
        v.findViewById(R.id.hint_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hint();
            }
        });
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Marks the start of this session for getUpdatedTime and onPause.
        mResumedAt = SystemClock.elapsedRealtime();
        mHandler.post(mTick);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Adds this session's running time to the total.
        mPlayedMillis += SystemClock.elapsedRealtime() - mResumedAt;
        // Zero tells getUpdatedTime not to add a running session again while paused.
        mResumedAt = 0;
        mHandler.removeCallbacks(mTick);
        if (!mFinished) {
            new GameFragmentSerializable(this).saveToFile(getActivity(), GlobalConstant.GAME_DATA_DOC_NAME);
        }
    }

    /**
     * Reads the puzzle's equations and lays out its boxes: one row an equation, centred, and the
     * hidden characters shuffled into option boxes below.
     */
    private void newGame() {
        mQuestions = new ArrayList<>();
        mAnswers = new ArrayList<>();
        mTotalCounts = new ArrayList<>();
        mCounts = new ArrayList<>();
        mRanks = new ArrayList<>();
        int longest = 0;
        for (MathQuestion question : MathTsumeDatabaseHelper.getInstance(getActivity()).fetchQuestionAt(mIndex)) {
            mQuestions.add(question.getQuestion());
            mAnswers.add(question.getAnswer());
            mTotalCounts.add(question.getTotalCount());
            mCounts.add(question.getCount());
            mRanks.add(question.getRank());
            longest = Math.max(longest, question.getTotalCount());
        }
        float width = getResources().getDisplayMetrics().widthPixels;
        // Boxes fit the longest equation plus one spare box, capped at 48 dp. Example: 1080 px
        // wide, longest equation 7, density 3 gives min(1080 / 8, 144) = 135 px.
        mBoxSizeWidth = Math.min(width / (longest + 1), 48 * getResources().getDisplayMetrics().density);
        mBoxSizeHeight = mBoxSizeWidth;
        mOptionBoxSizeWidth = mBoxSizeWidth;
        mOptionBoxSizeHeight = mBoxSizeHeight;

        List<String> hidden = new ArrayList<>();
        mQuestionBoxes = new ArrayList<>();
        for (int row = 0; row < mQuestions.size(); row++) {
            String question = mQuestions.get(row);
            // Centres the row. With the example above, a 7-character row starts at (1080 − 7 ×
            // 135) / 2 = 67.5 px.
            float left = (width - question.length() * mBoxSizeWidth) / 2;
            for (int i = 0; i < question.length(); i++) {
                // Each box's answer is the answer string's character at the same position, so the
                // answer is taken to be at least as long as the question.
                String answer = mAnswers.get(row).substring(i, i + 1);
                boolean blank = question.charAt(i) == '?';
                // A blank starts empty but keeps its answer for hints and for solving in tests. A
                // given box shows its answer.
                CellView box = new CellView(getActivity(), blank ? "" : answer, answer, blank, row);
                // Rows sit 1.2 box heights apart. For example, row 2 starts at 2 × 135 × 1.2 = 324
                // px.
                box.setBox(mBoxSizeWidth, mBoxSizeHeight, left + i * mBoxSizeWidth, row * mBoxSizeHeight * 1.2f);
                mQuestionBoxes.add(box);
                if (blank) {
                    hidden.add(answer);
                }
            }
        }
        // Shuffling keeps the option order from showing where each character belongs.
        Collections.shuffle(hidden);
        int perLine = (int) (width / mOptionBoxSizeWidth);
        mOptionBoxes = new ArrayList<>();
        for (int i = 0; i < hidden.size(); i++) {
            // The options are exactly the hidden characters, so each blank's answer is among them.
            // hint relies on this.
            CellView option = new CellView(getActivity(), hidden.get(i), hidden.get(i), false, CellView.OPTION_ROW);
            option.setBox(mOptionBoxSizeWidth, mOptionBoxSizeHeight, (i % perLine) * mOptionBoxSizeWidth, (i / perLine) * mOptionBoxSizeHeight * 1.2f);
            mOptionBoxes.add(option);
        }
    }

    private void restore(GameFragmentSerializable saved) {
        mQuestions = saved.getQuestions();
        mAnswers = saved.getAnswers();
        mTotalCounts = saved.getTotalCounts();
        mCounts = saved.getCounts();
        mRanks = saved.getRanks();
        mOptionBoxSizeWidth = saved.getOptionBoxSizeWidth();
        mOptionBoxSizeHeight = saved.getOptionBoxSizeHeight();
        mBoxSizeWidth = saved.getBoxSizeWidth();
        mBoxSizeHeight = saved.getBoxSizeHeight();
        // The snapshot is in whole seconds, so any part of a second played is lost on restore.
        mPlayedMillis = saved.getSnapShotTime() * 1000;
        mNumOfError = saved.getNumOfError();
        mNumOfHint = saved.getNumOfHint();
        mFilledCount = saved.getFilledCount();
        // Boxes come back with their saved positions and sizes, not ones worked out again for the
        // current screen.
        mQuestionBoxes = saved.loadQuestionBoxes(getActivity());
        mOptionBoxes = saved.loadOptionBoxes(getActivity());
    }

    /**
     * The selected empty box, else the first empty one, else null.
     */
    private CellView targetBox() {
        if (mSelectedBox != null) {
            return mSelectedBox;
        }
        for (CellView box : mQuestionBoxes) {
            if (box.isBlank() && box.isEmpty()) {
                return box;
            }
        }
        return null;
    }

    private CellView findOption(String character) {
        for (CellView option : mOptionBoxes) {
            // Called with "" it returns the first emptied option, which giveBack fills.
            if (option.getCharacter().equals(character)) {
                return option;
            }
        }
        return null;
    }

    private void place(CellView target, CellView option) {
        // The character is copied into the target before the option is cleared.
        target.setCharacter(option.getCharacter());
        // Clears the highlight in case the target was the selected box.
        target.setChosen(false);
        option.setCharacter("");
        mSelectedBox = null;
        mFilledCount++;
        // Checks the row of the box just filled.
        afterFill(target.getRow());
    }

    /**
     * Empties a filled box; its character goes into the first empty option box.
     */
    private void giveBack(CellView box) {
        // Each filled blank emptied one option when it was placed, so an empty option is expected
        // to exist here.
        findOption("").setCharacter(box.getCharacter());
        box.setCharacter("");
        mFilledCount--;
    }

    private void hint() {
        CellView target = targetBox();
        if (target == null) {
            return;
        }
        String answer = target.getAnswer();
        // The right character may be sitting in some other blank with a different answer.
        if (findOption(answer) == null) {
            // Every copy of the right character stands in a wrong box: take one back first.
            for (CellView box : mQuestionBoxes) {
                // Finds a blank holding the answer character that is not its own answer, and frees
                // one copy.
                if (box.isBlank() && box.getCharacter().equals(answer) && !box.getAnswer().equals(answer)) {
                    giveBack(box);
                    break;
                }
            }
        }
        mNumOfHint++;
        // After the optional give-back, an option with the answer is expected to exist, since the
        // options were built from the blanks' answers.
        place(target, findOption(answer));
    }

    /**
     * With auto-check on, a row is checked as soon as it is full; once every box is filled, every
     * row is checked and the puzzle is finished when all hold.
     */
    private void afterFill(int row) {
        // Only the row just filled is checked, and only when it has no empty box.
        if (mAutoCheckBox.isChecked() && isRowFull(row) && !holds(row)) {
            fail(row);
        }
        // Example: with 3 blanks, the first two fills return here.
        if (mFilledCount < mBlankCount) {
            return;
        }
        boolean solved = true;
        // Each wrong row counts its own error, so two wrong rows at the end add two.
        for (int r = 0; r < mQuestions.size(); r++) {
            if (!holds(r)) {
                fail(r);
                solved = false;
            }
        }
        // After a fail, mFilledCount has dropped, so later fills run this check again.
        if (solved) {
            finishGame();
        }
    }

    private boolean isRowFull(int row) {
        for (CellView box : mQuestionBoxes) {
            // Given boxes are never empty, so only blanks can make a row incomplete.
            if (box.getRow() == row && box.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when the row's left and right sides evaluate to the same value.
     */
    private boolean holds(int row) {
        // Boxes were added left to right in each row, so list order rebuilds the equation's text.
        StringBuilder equation = new StringBuilder();
        for (CellView box : mQuestionBoxes) {
            if (box.getRow() == row) {
                equation.append(box.getCharacter());
            }
        }
        try {
            // MathEquation turns display operators into exp4j ones and splits at the first '=', as
            // GameFragmentTest shows.
            MathEquation mathEquation = new MathEquation(equation.toString());
            double left = new ExpressionBuilder(mathEquation.getLeft()).build().evaluate();
            double right = new ExpressionBuilder(mathEquation.getRight()).build().evaluate();
            // A tolerance absorbs floating-point error from division, for example 1/3*3.
            return Math.abs(left - right) < 1e-9;
        } catch (RuntimeException e) {
            // No '=' or a malformed side, such as two operators in a row or a division by zero.
            return false;
        }
    }

    /**
     * A wrong equation counts one error and gives its placed characters back to the options.
     */
    private void fail(int row) {
        mNumOfError++;
        for (CellView box : mQuestionBoxes) {
            // Only placed characters go back; given characters stay.
            if (box.getRow() == row && box.isBlank() && !box.isEmpty()) {
                giveBack(box);
            }
        }
    }

    private void finishGame() {
        // Set before the transaction below, which pauses this fragment.
        mFinished = true;
        GameDataUtil.deleteGameData(getActivity(), GlobalConstant.GAME_DATA_DOC_NAME);
        // Called while still resumed, so the time includes the running session.
        ScoreFragment scoreFragment = ScoreFragment.newInstance(mIndex, getUpdatedTime(), mRanks.get(0), mNumOfError, mNumOfHint);
        scoreFragment.setInterstitialAd(new InterstitialAd(getActivity()));
        // This replace is not added to the back stack.
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container, scoreFragment).commit();
    }

    /**
     * The getters here and below return the fields as they are. Lists are not copied, so a
     * caller's changes reach the game.
     */
    public ArrayList<String> getQuestions() {
        return mQuestions;
    }

    public ArrayList<String> getAnswers() {
        return mAnswers;
    }

    public ArrayList<Integer> getTotalCounts() {
        return mTotalCounts;
    }

    public ArrayList<Integer> getCounts() {
        return mCounts;
    }

    public ArrayList<Integer> getRanks() {
        return mRanks;
    }

    public float getOptionBoxSizeWidth() {
        return mOptionBoxSizeWidth;
    }

    public float getOptionBoxSizeHeight() {
        return mOptionBoxSizeHeight;
    }

    public float getBoxSizeWidth() {
        return mBoxSizeWidth;
    }

    public float getBoxSizeHeight() {
        return mBoxSizeHeight;
    }

    /**
     * Whole seconds played, this session's running time included.
     */
    public long getUpdatedTime() {
        // Example: 65,400 ms before this session plus 2,000 ms running gives 67 seconds. Integer
        // division drops the rest.
        long millis = mPlayedMillis;
        if (mResumedAt > 0) {
            millis += SystemClock.elapsedRealtime() - mResumedAt;
        }
        return millis / 1000;
    }

    public int getNumOfError() {
        return mNumOfError;
    }

    public int getNumOfHint() {
        return mNumOfHint;
    }

    public int getIndex() {
        return mIndex;
    }

    public int getFilledCount() {
        return mFilledCount;
    }

    public List<CellView> getQuestionBoxes() {
        return mQuestionBoxes;
    }

    public List<CellView> getOptionBoxes() {
        return mOptionBoxes;
    }
}
