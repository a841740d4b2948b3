/*
 * Shows one list row per question id from the math database, paired with the player's progress
 * from the user database, under a header with the total score. onCreate gets both helper
 * singletons. onCreateView builds the header and a cursor-backed adapter. The adapter's bindView
 * queries the user database for each row to pick a shown, dimmed or hidden state. A replay tap
 * resets that question's record and swaps the container to a game for it, while onResume reapplies
 * full screen and onDestroy closes the cursor and both helpers.
 */
package com.miredor.mathtsumex;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.ListFragment;

public class StatFragment extends ListFragment {

    private static final String TAG = "ListFragment";
    private static int kSectionInterval = 50;
    /**
     * Static, so every instance of the fragment shares these two helpers; onCreate sets them and
     * onDestroy closes them.
     */
    private static MathTsumeDatabaseHelper mMathHelper;
    private static UserDatabaseHelper mUserHelper;
    private ListView mListView;
    private MathCrossCursorAdapter mCursorAdapter;

    public static StatFragment newInstance() {
        StatFragment fragment = new StatFragment();
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        setFullScreen();
    }

    @Override
    public void onDestroy() {
        // The adapter's cursor came from mMathHelper, so it is closed before that helper closes
        // its database.
        Cursor cursor = mCursorAdapter.getCursor();
        cursor.close();

        mMathHelper.close();
        mUserHelper.close();

        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMathHelper = MathTsumeDatabaseHelper.getInstance(getActivity());
        mUserHelper = UserDatabaseHelper.getInstance(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_stat, container, false);
        mListView = layout.findViewById(android.R.id.list);

        TextView totalScoreTextView = layout.findViewById(R.id.totalScoreTitle);
        int score = mUserHelper.getTotalScore();
        // The string resource is used as a format pattern whose one argument is the sum of scores
        // over finished rows.
        totalScoreTextView.setText(String.format(getResources().getString(R.string.totalScorePointTitle), score));

        // bindView reads column 0 of each row as the question id. A view made again for this
        // fragment gets a new cursor, so the old one is closed.
        if (mCursorAdapter != null) mCursorAdapter.getCursor().close();
        // The adapter takes over this cursor as its data; onDestroy later closes whatever cursor
        // the adapter holds.
        Cursor cursor = mMathHelper.fetchCusorAllIID();
        mCursorAdapter = new MathCrossCursorAdapter(getActivity(), cursor, mUserHelper);
        mListView.setAdapter(mCursorAdapter);
        return layout;
    }

    /**
     * Hides the action bar and asks for a layout-stable full-screen window. Whenever the system
     * reports the full-screen flag cleared, the listener sets it again, so system bars the user
     * reveals are hidden once more. Since onResume calls this, it is reapplied each time the
     * fragment returns to the front.
     */
    private void setFullScreen() {
        if (getActivity().getActionBar() != null) {getActivity().getActionBar().hide();}
        final View decorView = getActivity().getWindow().getDecorView();
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    decorView.setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    );
                }
            }
        });
        decorView.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
        );
    }

    /**
     * Inflates a list_view_item per row and, while binding, looks up that question's progress in
     * the user database.
     */
    private static class MathCrossCursorAdapter extends CursorAdapter {
        UserDatabaseHelper mUserDatabaseHelper;
        Context mContext;
        /**
         * Highest finished question id, or -1 when none, read once in the constructor; later
         * changes show only in a new adapter, which onCreateView makes.
         */
        int mLastPassedIndex;

        public MathCrossCursorAdapter(Context context, Cursor cursor, UserDatabaseHelper userDatabaseHelper) {
            super(context, cursor, 0);
            mUserDatabaseHelper = userDatabaseHelper;
            mContext = context;
            mLastPassedIndex = mUserDatabaseHelper.getLastPassedIndex();
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            return inflater.inflate(R.layout.list_view_item, parent, false);
        }

        @Override
        protected void onContentChanged() {
            super.onContentChanged();

        }

        /**
         * Rows at or below mLastPassedIndex show progress by their finish value: 1 is fully shown,
         * 0 is dimmed with a replay button, and anything else is hidden. Rows above it are hidden.
         * The list recycles views, so every branch sets the visibility of the button and both
         * labels again rather than relying on layout defaults.
         */
        @Override
        public void bindView(final View view, final Context context, Cursor cursor) {
            TextView textView = view.findViewById(R.id.indexLabel);
            final int rowId = cursor.getInt(0);
            textView.setText(Integer.toString(rowId));
            final int finished = mUserDatabaseHelper.isFinished(rowId);

            ImageView scoreImageView = view.findViewById(R.id.scoreImageView);
            ImageView clockImageView = view.findViewById(R.id.clockImageView);

            if (rowId <= mLastPassedIndex) {
                if (finished == 1) {
                    scoreImageView.setAlpha(1.0f);
                    clockImageView.setAlpha(1.0f);
                    Button button = view.findViewById(R.id.replay_button);
                    // When a tap is released, the saved game data and this row's record are
                    // reset before the game for rowId is shown.
                    button.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent motionEvent) {
                            if (motionEvent.getAction() != MotionEvent.ACTION_UP) return false;
                            //clear saved gamedata from local storage
                            GameDataUtil.deleteGameData(mContext, GlobalConstant.GAME_DATA_DOC_NAME);
                            // start a new practice from rowId
                            long timeSeconds = System.currentTimeMillis() / 1000;
                            // Whole seconds since 1970, as saveOrUpdate also stores them in
                            // last_update.
                            mUserDatabaseHelper.clearDataAt(rowId, timeSeconds);
                            ((FragmentActivity) mContext).getSupportFragmentManager().popBackStack();
                            ((FragmentActivity) mContext).getSupportFragmentManager().beginTransaction().replace(R.id.container, GameFragment.newInstance(rowId)).addToBackStack(null).commit();
                            // Returning false leaves the event to the button's normal touch
                            // handling. The navigation above pops the top back-stack entry, then
                            // replaces the container with a game for rowId and adds that to the
                            // back stack.
                            return false;
                        }
                    });

                    button.setVisibility(View.VISIBLE);
                    button.setAlpha(1.0f);
                    TextView scoreLabel = view.findViewById(R.id.scoreTextView);
                    scoreLabel.setVisibility(View.VISIBLE);
                    scoreLabel.setAlpha(1.0f);
                    // getScore returns 0 when no finished row exists; here finish is 1, so the
                    // stored score is shown.
                    scoreLabel.setText(Integer.toString(mUserDatabaseHelper.getScore(rowId)));
                    TextView clockLabel = view.findViewById(R.id.clcokTextView);
                    clockLabel.setVisibility(View.VISIBLE);
                    clockLabel.setAlpha(1.0f);

                    int totalSeconds = mUserDatabaseHelper.getPlayingTime(rowId);
                    // Splits seconds into hours, minutes and seconds. totalSeconds/3600 is integer
                    // division, so the floor changes nothing there. Example: 3725 gives hour 1,
                    // min floor(62.08 - 60) = 2, sec 3725 - 120 - 3600 = 5, shown as "1:02:05";
                    // 125 gives hour 0 and "2:05".
                    float hour = (float) Math.floor(totalSeconds/3600);
                    float min = (float) Math.floor((double) totalSeconds/60 - (double) hour*60);
                    float sec = (float) Math.floor((double) (totalSeconds - min*60) - (double) hour*60*60);
                    if (hour > 0) {
                        clockLabel.setText(String.format("%.0f:%02.0f:%02.0f", hour, min, sec));
                    } else {
                        clockLabel.setText(String.format("%.0f:%02.0f", min, sec));
                    }

                } else if (finished == 0) {
                    // A started but unfinished row keeps the replay button and shows dimmed,
                    // empty labels.
                    scoreImageView.setAlpha(0.3f);
                    clockImageView.setAlpha(0.3f);
                    Button button = view.findViewById(R.id.replay_button);
                    // Same handler as in the finished branch: delete the saved game document,
                    // reset this row's record with the current time in seconds, and open the game
                    // for rowId.
                    button.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View view, MotionEvent motionEvent) {
                                if (motionEvent.getAction() != MotionEvent.ACTION_UP) return false;
                                //clear saved gamedata from local storage
                                GameDataUtil.deleteGameData(mContext, GlobalConstant.GAME_DATA_DOC_NAME);
                                // start a new practice from rowId
                                long timeSeconds = System.currentTimeMillis() / 1000;
                                mUserDatabaseHelper.clearDataAt(rowId, timeSeconds);
                                ((FragmentActivity) mContext).getSupportFragmentManager().popBackStack();
                                ((FragmentActivity) mContext).getSupportFragmentManager().beginTransaction().replace(R.id.container, GameFragment.newInstance(rowId)).addToBackStack(null).commit();
                                return false;
                            }
                    });
                    button.setVisibility(View.VISIBLE);
                    button.setAlpha(1.0f);
                    TextView scoreLabel = view.findViewById(R.id.scoreTextView);
                    scoreLabel.setVisibility(View.VISIBLE);
                    scoreLabel.setAlpha(0.3f);
                    scoreLabel.setText("");
                    TextView clockLabel = view.findViewById(R.id.clcokTextView);
                    clockLabel.setVisibility(View.VISIBLE);
                    clockLabel.setAlpha(0.3f);
                    clockLabel.setText("");
                } else {
                    // Reached for any other finish value, which is -1 when the question has no
                    // record; nothing can be replayed.
                    scoreImageView.setAlpha(0.3f);
                    clockImageView.setAlpha(0.3f);
                    Button button = view.findViewById(R.id.replay_button);
                    button.setVisibility(View.INVISIBLE);
                    TextView scoreLabel = view.findViewById(R.id.scoreTextView);
                    scoreLabel.setVisibility(View.INVISIBLE);
                    TextView clockLabel = view.findViewById(R.id.clcokTextView);
                    clockLabel.setVisibility(View.INVISIBLE);
                }
            } else {
                // Questions beyond the highest finished id are hidden whatever their record holds,
                // so even a started row past it shows no replay button.
                scoreImageView.setAlpha(0.3f);
                clockImageView.setAlpha(0.3f);
                Button button = view.findViewById(R.id.replay_button);
                button.setVisibility(View.INVISIBLE);
                TextView scoreLabel = view.findViewById(R.id.scoreTextView);
                scoreLabel.setVisibility(View.INVISIBLE);
                TextView clockLabel = view.findViewById(R.id.clcokTextView);
                clockLabel.setVisibility(View.INVISIBLE);
                button.setVisibility(View.INVISIBLE);
            }
        }
    }

}
