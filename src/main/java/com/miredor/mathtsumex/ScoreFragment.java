/*
 * Shows the result screen after a puzzle is solved. In onCreateView it works out a score from a
 * base value for the rank, the elapsed seconds, the errors and the hints. It logs the score to
 * Firebase Analytics, saves it through the user database helper and, when a games sign-in exists,
 * submits the stored total to a leaderboard. The puzzle number, the elapsed time and the score are
 * drawn as right-aligned rows of digit images, and a Handler then counts the score up frame by
 * frame. The home and next buttons pick their target from the player's saved progress, and
 * setInterstitialAd must be called before either button is tapped because their click handlers use
 * the ad directly.
 */
package com.miredor.mathtsumex;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.games.Games;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ScoreFragment extends Fragment {
    private static final String TAG = "ScoreFragment";
    private static final String ARG_INDEX_KEY = GlobalConstant.INDEX_KEY;
    private static final String ARG_UPDATETIME_KEY = GlobalConstant.UPDATE_TIME_KEY;
    private static final String ARG_RANK_KEY = GlobalConstant.RANK_KEY;
    private static final String ARG_ERROS = GlobalConstant.NUM_OF_ERRORS_KEY;
    private static final String ARG_HINTS = GlobalConstant.NUM_OF_HINTS_KEY;
    private static final long SPIN_NUM_SPEED = 50L;
    /**
     * Base points for each rank, chosen by mRank, so mRank must be 0 to 6 or the lookup in
     * onCreateView throws ArrayIndexOutOfBoundsException.
     */
    private int[] RANKS = {60, 120, 180, 240, 300, 360, 420};
    /**
     * Passed unchanged as the level value on every saveOrUpdate call.
     */
    private static final int CONQUER_LEVEL = 1;
    private int mIndex;
    private long mUpdateTime;
    private int mScore;
    private int mRank;
    private int mNumOfHints;
    private int mNumOfErrors;
    private MathTsumeDatabaseHelper mMathHelper;
    private UserDatabaseHelper mUserDatabaseHelper;
    private View mRootView;
    private Handler mHandler;
    private Runnable mSpinRunnable;
    /**
     * Score digit views, ones digit first: index 0 is the rightmost image. setUpNumSpin fills the
     * list and the spin runnable rewrites the images in place.
     */
    private List<ImageView> mList = new ArrayList<ImageView>();
    /**
     * Value the count-up animation is currently showing; 0 means it has not started or has
     * finished.
     */
    private int mSpinNumber;
    /**
     * Set true only in the final branch of the next-button choice, when no unfinished puzzle is
     * left. It makes the home button ask for a review instead of showing the ad.
     */
    private boolean isCompleted = false;
    private FirebaseAnalytics mFirebaseAnalytics;

    private InterstitialAd mInterstitialAd;

    /**
     * The values go into the arguments bundle so they survive the fragment being recreated;
     * onCreate reads them back under the same keys.
     */
    public static ScoreFragment newInstance(int index, long updateTime, int rank, int errors, int hints) {
        Bundle args = new Bundle();
        args.putInt(ARG_INDEX_KEY, index);
        args.putLong(ARG_UPDATETIME_KEY, updateTime);
        args.putInt(ARG_RANK_KEY, rank);
        args.putInt(ARG_ERROS, errors);
        args.putInt(ARG_HINTS, hints);
        ScoreFragment fragment = new ScoreFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        // Without arguments every field stays 0, so the score is worked out with rank 0 (base 60)
        // and zero time.
        if (getArguments() != null) {
            mIndex = getArguments().getInt(ARG_INDEX_KEY);
            mUpdateTime = getArguments().getLong(ARG_UPDATETIME_KEY);
            mRank = getArguments().getInt(ARG_RANK_KEY);
            mNumOfHints = getArguments().getInt(ARG_HINTS);
            mNumOfErrors = getArguments().getInt(ARG_ERROS);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_score, container, false);
        mRootView = v;

        // Saved game data is cleared before the score is worked out and again after it is saved.
        GameDataUtil.deleteGameData(getActivity(), GlobalConstant.GAME_DATA_DOC_NAME);
        mMathHelper = MathTsumeDatabaseHelper.getInstance(getActivity());
        mUserDatabaseHelper = UserDatabaseHelper.getInstance(getActivity());

        Log.d(TAG, "mError " + mNumOfErrors + " mHints " + mNumOfHints);
        int rankBasic = RANKS[mRank];
        int points_error_deduction = 10 * mNumOfErrors;
        // A zero time gives a ratio of 0, which avoids dividing by zero. The int-by-long division
        // truncates before the multiply by 10, so rank 1 (base 120) in 50 seconds gives 2 * 10 =
        // 20, and any time above the base gives 0.
        int time_ratio = mUpdateTime > 0 ? (int) (rankBasic / mUpdateTime) * 10 : 0;
        int points_hint_deducation = mNumOfHints * (rankBasic + time_ratio);
        // Example: base 120, ratio 20, 2 errors and no hints gives (int)(96 + 20 - 20 - 0) = 96.
        // One hint takes off 120 + 20 = 140 more, which gives -44.
        mScore = (int) (0.8 * rankBasic + time_ratio - points_error_deduction - points_hint_deducation);
        // A negative result such as the -44 above becomes 1, so only an exact zero is kept as 0.
        if (mScore < 0) mScore = 1;

        final Bundle endLevel = new Bundle();
        endLevel.putLong(FirebaseAnalytics.Param.LEVEL, mIndex);
        endLevel.putLong(FirebaseAnalytics.Param.SCORE, mScore);
        endLevel.putDouble(GlobalConstant.FIREBASE_GAME_TIME_PARANS, mUpdateTime);
        // The analytics event carries the score after the negative case has been raised to 1.
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.LEVEL_END, endLevel);

        mHandler = new Handler();
        if (mScore <= 0) mScore = 0;
        // The elapsed time is stored as whole seconds by the int cast.
        mUserDatabaseHelper.saveOrUpdate(mScore, (int) mUpdateTime, mNumOfErrors, mNumOfHints, CONQUER_LEVEL, mIndex);
        GameDataUtil.deleteGameData(getActivity(), GlobalConstant.GAME_DATA_DOC_NAME);

        // submit total score to leaderboard
        GoogleSignInOptions gso = GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN;
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(getActivity());
        // The submit only runs when the last signed-in account holds the default games scopes. It
        // sends the total from the database, not this puzzle's score.
        if (GoogleSignIn.hasPermissions(account, gso.getScopeArray())) {
            int totalScore = mUserDatabaseHelper.getTotalScore();
            Games.getLeaderboardsClient(getActivity(), GoogleSignIn.getLastSignedInAccount(getActivity())).submitScore(getString(R.string.leaderboard_totalscore), totalScore);
        }


        // setUpNumSpin must run before the spin starts, because the runnable writes into the views
        // it adds to mList.
        setupNo(v);
        setupTime(v);
        setUpNumSpin(v);

        // The first animation frame waits one SPIN_NUM_SPEED interval; onDetach drops it if the
        // fragment leaves first.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                spinNumber();
            }
        }, SPIN_NUM_SPEED);

        //check if user completed
        int lastIndex = mUserDatabaseHelper.getLastPassedIndex();
        int nextIIndex = mUserDatabaseHelper.getNextAvailableUnfinishIndex();
        int total = mMathHelper.fetchTotalCount();

        boolean unCompleteExsit = mUserDatabaseHelper.isUnCompletedPractices(total);
        final Button homeBtn = v.findViewById(R.id.home_button);
        homeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When every puzzle is done, the host is asked to show its review prompt;
                // otherwise the interstitial is shown after leaving, but only if it has loaded.
                if (isCompleted) {
                    backToHome();

                    // ask the host to show the review dialog via a local broadcast
                    Intent innerIntent = new Intent(GlobalConstant.NOTIFICATION_CUSTOMER_REVIEW_REQUEST_DISPLAY);
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(innerIntent);
                } else {
                    if (mInterstitialAd.isLoaded()) {
                        backToHome();
                        mInterstitialAd.show();
                    } else {
                        backToHome();
                    }

                }
            }
        });

        final Button nextBtn = v.findViewById(R.id.next_button);
        // Case 1: this puzzle is the furthest one passed and not the last, so next goes to the
        // following index. Example: index 5, last passed 5, total 100 leads to puzzle 6.
        if (mIndex == lastIndex && mIndex < total) {
            nextBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // mIndex is changed in place because playNextGame reads it to build the next
                    // GameFragment.
                    mIndex++;
                    if (mInterstitialAd.isLoaded()) {
                        playNextGame();
                        mInterstitialAd.show();
                    } else {
                        playNextGame();
                    }
                }
            });
        } else if (mIndex <= lastIndex && lastIndex <= total && nextIIndex <= total && nextIIndex >= 1) {
            nextBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mIndex = mUserDatabaseHelper.getNextAvailableUnfinishIndex();
                    if (mInterstitialAd.isLoaded()) {
                        playNextGame();
                        mInterstitialAd.show();
                    } else {
                        playNextGame();
                    }
                }
            });
        } else if (unCompleteExsit) {
            // Case 3: gaps remain among the puzzles. The smallest id not in the completed list is
            // found; for example, all ids [1,2,3,4] with [1,2,4] completed leaves [3], so 3 is
            // next.
            List<Integer> completedList = mUserDatabaseHelper.getCompletedList();
            List<Integer> allList = mMathHelper.getAllIIds();
            allList.removeAll(completedList);
            if (!allList.isEmpty()) {
                Collections.sort(allList);
                nextIIndex = allList.get(0);
            }
            // nextIIndex only changes when the list is non-empty, and the isEmpty check keeps an
            // empty result from showing the button.
            if (!allList.isEmpty() && nextIIndex <= total) {
                nextBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The gap is found again on tap, so a puzzle finished in the meantime is
                        // skipped.
                        List<Integer> completedList = mUserDatabaseHelper.getCompletedList();
                        List<Integer> allList = mMathHelper.getAllIIds();
                        allList.removeAll(completedList);
                        Collections.sort(allList);
                        mIndex = allList.get(0);
                        if (mInterstitialAd.isLoaded()) {
                            playNextGame();
                            mInterstitialAd.show();
                        } else {
                            playNextGame();
                        }
                    }
                });
            } else {
                nextBtn.setVisibility(View.INVISIBLE);
            }
        } else {
            // Case 4: nothing left to play, so the button is hidden and the home button switches
            // to the review request.
            nextBtn.setVisibility(View.INVISIBLE);
            isCompleted = true;
        }
        return v;
    }

    @Override
    public void onDestroy() {
        // Releases the helpers obtained in onCreateView.
        mMathHelper.close();
        mUserDatabaseHelper.close();
        super.onDestroy();
    }

    /**
     * Turns the AUTO_CHEKC_FUNC_ON preference off, removes this fragment and pops the back stack
     * to return to the previous screen.
     */
    private void backToHome() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        preferences.edit().putBoolean(GlobalConstant.AUTO_CHEKC_FUNC_ON, false).apply();
        getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
        getActivity().getSupportFragmentManager().popBackStack();
    }

    private void playNextGame() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        preferences.edit().putBoolean(GlobalConstant.AUTO_CHEKC_FUNC_ON, false).apply();
        getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
        getActivity().getSupportFragmentManager().popBackStack();
        // After the same teardown as backToHome, a GameFragment for mIndex replaces the container
        // and is added to the back stack, so Back returns from it.
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container, GameFragment.newInstance(mIndex)).addToBackStack(null).commit();
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // The spin runnable calls getActivity() and getResources(), which need an attached
        // fragment, so pending frames, the first delayed one included, are dropped here.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        setFullScreen();
        // The root view must be focusable and focused to receive the Back key. The key is handled
        // on ACTION_UP so one press leaves only once.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    backToHome();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Must be called before any button tap, since the click handlers call isLoaded() on this
     * field.
     */
    public void setInterstitialAd(InterstitialAd interstitialAd) {
        mInterstitialAd = interstitialAd;
    }

    private void setupNo(View view) {
        RelativeLayout layoutNO = view.findViewById(R.id.no_container);

        // The digit count comes from log10; 123 gives 2.09 + 1, which is 3. For an index of 0 the
        // log is negative infinity, the count is Integer.MIN_VALUE and no digit is drawn.
        int i_length = (int) (Math.log10(Math.abs(mIndex)) + 1); //mIndex number length

        int digitalWidth = (int) dpToPx(21.875f);
        int digitalHeight = (int) dpToPx(35f);

        int padding = 10;
        // The right edge is the screen width less two paddings and one digit width. Each digit
        // then moves left by its width plus padding. Example: width 1080 at density 2 gives a
        // digit width of 43, so the start is 1017 and the digits sit at margins 964, 911, and so
        // on.
        int start_point = getMetrics().widthPixels - padding * 2 - digitalWidth;

        int temp = mIndex;
        for (int i = 0; i < i_length; i++) {

            ImageView one_digital = new ImageView(getActivity());

            // Digits are taken ones first, so each image lands to the left of the one before it.
            int mod_digit = temp % 10;
            temp /= 10;
            String digitalName = "digital_white_" + mod_digit;
            int resId = getResources().getIdentifier(digitalName, "drawable",
                    getActivity().getPackageName());

            one_digital.setImageResource(resId);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(digitalWidth,
                    digitalHeight);
            start_point -= digitalWidth;
            start_point -= padding;

            params.setMargins(start_point, 0, 0, 0);

            one_digital.setLayoutParams(params);

            layoutNO.addView(one_digital);
        }
    }

    private void setupTime(View view) {
        // Splits the seconds into hours, minutes and seconds. Example: 3725 gives hour floor(1.03)
        // = 1, minute floor(62.08 - 60) = 2 and second 3725 - 120 - 3600 = 5, shown as 1:02:05.
        int i_hour = (int) Math.floor(mUpdateTime / 3600f);
        int i_min = (int) (Math.floor(mUpdateTime / 60.0 - 60.0 * i_hour));

        int i_seconds = (int) Math.floor(mUpdateTime - i_min * 60 - i_hour * 3600);

        //seconds display
        RelativeLayout layoutTime = view.findViewById(R.id.clock_container);

        int i_length;
        int digitalWidth = (int) dpToPx(21.875f);
        int digitalHeight = (int) dpToPx(35f);

        int padding = 10;
        int start_point = getMetrics().widthPixels - padding * 2 - digitalWidth;

        // Seconds always take two digits, so 5 is drawn as 05, ones first from the right.
        for (int i = 0; i < 2; i++) {
            int mod_digit = i_seconds % 10;
            i_seconds /= 10;

            String digitalName = "digital_blue_" + mod_digit;
            ImageView mDigital = new ImageView(getActivity());
            int resId = getResources().getIdentifier(digitalName, "drawable",
                    getActivity().getPackageName());
            mDigital.setImageResource(resId);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(digitalWidth,
                    digitalHeight);
            start_point -= digitalWidth;
            start_point -= padding;
            params.setMargins(start_point, 0, 0, 0);
            mDigital.setLayoutParams(params);

            layoutTime.addView(mDigital);
        }

        ImageView iv_colon = new ImageView(getActivity());
        int resId = getResources().getIdentifier("digital_clock_colon", "drawable",
                getActivity().getPackageName());
        iv_colon.setImageResource(resId);
        RelativeLayout.LayoutParams params_colon = new RelativeLayout.LayoutParams(digitalWidth / 2,
                digitalHeight);
        // The colon is half a digit wide, so the next image moves left by that half width plus
        // padding.
        start_point -= digitalWidth / 2;
        start_point -= padding;
        params_colon.setMargins(start_point, 0, 0, 0);
        iv_colon.setLayoutParams(params_colon);
        layoutTime.addView(iv_colon);

        int i;
        // Minutes also always take two digits, drawn to the left of the colon.
        for (i = 0; i < 2; i++) {
            int mod_digit = i_min % 10;
            i_min /= 10;

            //mDigital display
            String digitalName = "digital_blue_" + mod_digit;
            ImageView mDigital = new ImageView(getActivity());
            resId = getResources().getIdentifier(digitalName, "drawable",
                    getActivity().getPackageName());
            mDigital.setImageResource(resId);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(digitalWidth,
                    digitalHeight);
            start_point -= digitalWidth;
            start_point -= padding;
            params.setMargins(start_point, 0, 0, 0);
            mDigital.setLayoutParams(params);
            layoutTime.addView(mDigital);

        }
        // The hour colon and hour digits appear only for an hour or more; below that the clock
        // reads MM:SS.
        if (i_hour > 0) {
            iv_colon = new ImageView(getActivity());
            resId = getResources().getIdentifier("digital_clock_colon", "drawable",
                    getActivity().getPackageName());
            iv_colon.setImageResource(resId);
            params_colon = new RelativeLayout.LayoutParams(digitalWidth / 2,
                    digitalHeight);
            start_point -= digitalWidth / 2;
            start_point -= padding;
            params_colon.setMargins(start_point, 0, 0, 0);
            iv_colon.setLayoutParams(params_colon);
            layoutTime.addView(iv_colon);

            // i_hour is at least 1 here, so log10 gives a positive digit count, and any number of
            // hour digits is drawn.
            i_length = (int) (Math.log10(i_hour) + 1);
            for (i = 0; i < i_length; i++) {
                int mod_digit = i_hour % 10;
                i_hour /= 10;

                String digitalName = "digital_blue_" + mod_digit;
                ImageView mDigital = new ImageView(getActivity());
                resId = getResources().getIdentifier(digitalName, "drawable",
                        getActivity().getPackageName());
                mDigital.setImageResource(resId);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(digitalWidth,
                        digitalHeight);
                start_point -= digitalWidth;
                start_point -= padding;
                params.setMargins(start_point, 0, 0, 0);
                mDigital.setLayoutParams(params);
                layoutTime.addView(mDigital);
            }
        }
    }

    private void setUpNumSpin(View view) {
        //mScore main numbers display
        RelativeLayout layoutBoard = view.findViewById(R.id.score_container);
        // Lays out one placeholder per digit of the final score, so the row already has its final
        // width. A score of 0 is forced to one digit because log10(0) is negative infinity.
        int i_length = (int) (Math.log10(Math.abs(mScore)) + 1);
        if (mScore == 0) {
            i_length = 1;
        }

        int digitalWidth = (int) dpToPx(21.875f);
        int digitalHeight = (int) dpToPx(35f);

        int padding = 10;
        int start_point = getMetrics().widthPixels - padding * 2 - digitalWidth;

        for (int i = 0; i < i_length; i++) {


            ImageView one_digital = new ImageView(getActivity());

            // Every position starts as digit 0; the spin replaces only the low positions its
            // current value reaches.
            String digitalName = "digital_0";
            int resId = getResources().getIdentifier(digitalName, "drawable",
                    getActivity().getPackageName());
            one_digital.setImageResource(resId);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(digitalWidth,
                    digitalHeight);
            start_point -= digitalWidth;
            start_point -= padding;
            params.setMargins(start_point, 0, 0, 0);
            one_digital.setLayoutParams(params);
            layoutBoard.addView(one_digital);
            mList.add(one_digital);
        }
    }

    private void spinNumber() {
        // Counts the shown value up to the score, reposting itself every SPIN_NUM_SPEED ms. Steps
        // are +1111, +111, +11 or +1 depending on the remaining gap. Example, score 30: it shows
        // 1, 12, 23, 24 through 30, then 31 is past 30 and it stops, so the last frame shows the
        // exact score.
        mSpinRunnable = new Runnable() {
            @Override
            public void run() {
                // For a zero score the placeholder from setUpNumSpin already shows 0, and the
                // runnable ends without reposting.
                if (mScore == 0) {
                    ImageView one_digital = new ImageView(getActivity());

                    String digitalName = "digital_0";
                    int resId = getResources().getIdentifier(digitalName, "drawable",
                            getActivity().getPackageName());
                    one_digital.setImageResource(resId);
                    mSpinNumber = 0;
                    mHandler.removeCallbacks(this);
                } else {
                    // The count starts at 1 because log10(0) would give no digits to draw.
                    if (mSpinNumber == 0) {
                        mSpinNumber++;
                    } else {
                        // Guards a run that starts after the value has already passed the score.
                        if (mSpinNumber > Math.abs(mScore)) { //exit
                            mSpinNumber = 0;
                            mHandler.removeCallbacks(this);
                            return;
                        }
                    }

                    int temp = mSpinNumber;
                    // mSpinNumber is at least 1 here. Because the count only rises, its digit
                    // count never shrinks and stale higher digits cannot remain.
                    int i_length = (int) (Math.log10(mSpinNumber) + 1);
                    for (int i = 0; i < i_length; i++) {
                        int mod_digit = temp % 10;
                        temp /= 10;

                        String digitalName = "digital_" + mod_digit;
                        int resId = getResources().getIdentifier(digitalName, "drawable",
                                getActivity().getPackageName());
                        mList.get(i).setImageResource(resId);

                    }

                    // numbers acceleration
                    int diff = Math.abs(mScore) - mSpinNumber;
                    // Large steps keep long scores from taking thousands of frames. Once the gap
                    // is 11 or less the step is 1, so the count cannot skip the exact score.
                    if (diff >= 1111) {
                        mSpinNumber += 1000;
                        mSpinNumber += 100;
                        mSpinNumber += 10;
                        mSpinNumber += 1;
                    } else if (diff > 111) {
                        mSpinNumber += 100;
                        mSpinNumber += 10;
                        mSpinNumber += 1;
                    } else if (diff > 11) {
                        mSpinNumber += 10;
                        mSpinNumber += 1;
                    } else {
                        mSpinNumber += 1;
                    }

                    //exit when spin is finished
                    if (mSpinNumber > Math.abs(mScore)) {
                        mSpinNumber = 0;
                        mHandler.removeCallbacks(this);
                        return;
                    }

                    // Each frame schedules the next on the same Handler; onDetach clears any that
                    // are pending.
                    mHandler.postDelayed(this, SPIN_NUM_SPEED);

                }
            }
        };

        // Draws the first frame at once, inside the delayed call from onCreateView.
        mSpinRunnable.run();
    }


    /**
     * Needs the view from onCreateView. It reveals the root and installs the same Back handling as
     * onResume.
     */
    public void showScoreView() {
        getView().setVisibility(View.VISIBLE);
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    backToHome();
                    return true;
                }
                return false;
            }
        });
    }


    /**
     * Converts pixels to density-independent units by dividing by the screen density.
     */
    private float pxToDp(float px) {
        float density = getResources().getDisplayMetrics().density;
        return px / density;
    }

    /**
     * At density 3, 21.875 dp becomes 65.625 px, which callers truncate to 65.
     */
    private float dpToPx(float dp) {
        float density = getResources().getDisplayMetrics().density;
        return dp * density;
    }

    /**
     * The returned widthPixels is the right edge used by all three digit rows.
     */
    private DisplayMetrics getMetrics() {
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getSize(size);
        display.getMetrics(metrics);
        return metrics;
    }


    /**
     * Hides the action bar if one exists and puts the window in full-screen layout.
     */
    private void setFullScreen() {
        if(getActivity().getActionBar() != null) {
            getActivity().getActionBar().hide();
        }
        final View decorView = getActivity().getWindow().getDecorView();
        // Hide the status bar.
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // Whenever the system reports the full-screen flag cleared, for example after the
                // status bar is pulled down, the same flags are set again.
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    // Status bar is visible, hide it again
                    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            |View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            |View.SYSTEM_UI_FLAG_FULLSCREEN);

                }
            }
        });
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                |View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                |View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

}
