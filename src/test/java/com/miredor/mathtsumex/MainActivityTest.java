/*
 * Checks the home screen and the screens it opens against new storage in each test: help content,
 * the stats list, replay, the score screen's stored results, images and logs, the score buttons,
 * the review dialog, and the user-record rules. Records are set directly through saveOrUpdate. The
 * score screen is shown directly, with a fresh InterstitialAd set as finishGame does.
 */
package com.miredor.mathtsumex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

public class MainActivityTest extends AppTestCase {

    @Test
    public void startShowsHomeAndPlayOpensPuzzleOne() {
        for (int id : new int[]{R.id.play_button, R.id.stats_button, R.id.help_button}) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
        click(R.id.play_button);
        GameFragment game = shown();
        assertEquals(1, game.getIndex());
        // Box 1 of puzzle 1 is a blank, so it starts empty.
        assertTrue(game.getQuestionBoxes().get(1).isEmpty());
    }

    @Test
    public void helpLoadsTheRulesIntoItsWebView() {
        click(R.id.help_button);
        WebView webView = activity.findViewById(R.id.webView);
        // The help page is passed as a string through loadDataWithBaseURL, which the shadow
        // records.
        String page = shadowOf(webView).getLastLoadDataWithBaseURL().data;
        assertTrue(page.contains("<h1>How to play</h1>"));
        assertTrue(page.contains("Auto-check"));
    }

    @Test
    public void statsShowTheTotalAndOneRowAPuzzle() {
        // Score 40 and 125 seconds for puzzle 1, then score 60 and 3725 seconds for puzzle 2.
        // Their sum gives the total of 100.
        users().saveOrUpdate(40, 125, 0, 0, 1, 1);
        users().saveOrUpdate(60, 3725, 0, 0, 1, 2);
        click(R.id.stats_button);
        assertEquals("Total score: 100", ((TextView) activity.findViewById(R.id.totalScoreTitle)).getText().toString());
        ListView list = activity.findViewById(android.R.id.list);
        // One row per puzzle, with or without a record.
        assertEquals(5, list.getAdapter().getCount());
        View second = row(list, 1);
        assertEquals("60", ((TextView) second.findViewById(R.id.scoreTextView)).getText().toString());
        // 3725 s is 1 h 2 min 5 s. The 125 s row below has no hour part.
        assertEquals("1:02:05", ((TextView) second.findViewById(R.id.clcokTextView)).getText().toString());
        assertEquals("2:05", ((TextView) row(list, 0).findViewById(R.id.clcokTextView)).getText().toString());
        View locked = row(list, 2);
        // A puzzle with no record shows neither a replay button nor a score.
        assertEquals(View.INVISIBLE, locked.findViewById(R.id.replay_button).getVisibility());
        assertEquals(View.INVISIBLE, locked.findViewById(R.id.scoreTextView).getVisibility());
    }

    @Test
    public void replayResetsTheRecordAndOpensThePuzzleOnce() throws Exception {
        users().saveOrUpdate(40, 125, 0, 0, 1, 1);
        users().saveOrUpdate(50, 125, 0, 0, 1, 2);
        // Puzzle 1 becomes an unfinished record, so the loop below starts with one unfinished row
        // and then one finished row.
        users().clearDataAt(1, 0);
        // An unfinished row, then a finished one. One tap opens the game once; a game opened and
        // left again within the tap would save itself.
        for (int id = 1; id <= 2; id++) {
            // An empty save file lets the test check that replay removes it.
            activity.openFileOutput(GlobalConstant.GAME_DATA_DOC_NAME, 0).close();
            click(R.id.stats_button);
            View replay = row(activity.findViewById(android.R.id.list), id - 1).findViewById(R.id.replay_button);
            // A full down, move and up touch sequence is sent in place of performClick.
            for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
                replay.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
                idle();
            }
            // Replay leaves the record unfinished.
            assertEquals(0, users().isFinished(id));
            assertFalse(activity.getFileStreamPath(GlobalConstant.GAME_DATA_DOC_NAME).exists());
            GameFragment game = shown();
            assertEquals(id, game.getIndex());
            activity.getSupportFragmentManager().popBackStack();
            idle();
        }
    }

    @Test
    public void scoreScreenStoresDrawsAndSubmitsTheScore() {
        // rank 1, 50 s, 1 error, no hint: 0.8 * 120 + 120 / 50 * 10 - 10 = 106
        showScore(1, 50, 1, 1);
        assertEquals(106, users().getScore(1));
        assertEquals(1, users().isFinished(1));
        // The puzzle number is drawn as digit images.
        assertDigits(R.id.no_container, "digital_white_1");
        assertDigits(R.id.clock_container, "digital_blue_0", "digital_blue_5", "digital_clock_colon", "digital_blue_0", "digital_blue_0");
        // Ten seconds on the clock let the score display settle at its final value.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // The children give 106's digits from the ones place up: 6, 0, 1.
        assertDigits(R.id.score_container, "digital_6", "digital_0", "digital_1");
        // ShadowLog captures the log line written under this tag when the score is submitted.
        assertEquals("submitScore totalscore 106", ShadowLog.getLogsForTag("LeaderboardsClient").get(0).msg);
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").get(0).msg.startsWith("level_end"));
    }

    @Test
    public void scoreButtonsOpenTheNextPuzzleOrGoHome() {
        showScore(1, 50, 0, 0);
        click(R.id.next_button);
        GameFragment next = shown();
        // Next opens the puzzle after the one just scored.
        assertEquals(2, next.getIndex());

        activity.getSupportFragmentManager().popBackStack();
        showScore(2, 50, 0, 0);
        click(R.id.home_button);
        // Home leaves R.id.container empty.
        assertNull(shown());
        // the first spin frames of the screens removed above must not run
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(activity.getSupportFragmentManager().getBackStackEntryCount() == 0);

        showScore(3, 50, 0, 0);
        ScoreFragment score = shown();
        // Back on the score view also goes home.
        score.getView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        assertNull(shown());
    }

    @Test
    public void homeAfterTheLastPuzzleAsksForAReview() {
        for (int i = 1; i <= 4; i++) {
            // Puzzles 1 to 4 are finished, so puzzle 5 is the last one and Next is hidden.
            users().saveOrUpdate(50, 60, 0, 0, 1, i);
        }
        showScore(5, 50, 0, 0);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.next_button).getVisibility());
        // Home on the last puzzle sends the review broadcast that MainActivity listens for.
        click(R.id.home_button);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("market://details?id=com.miredor.mathtsumex",
                shadowOf(activity).getNextStartedActivity().getData().toString());
    }

    @Test
    public void userRecordsRules() {
        UserDatabaseHelper users = users();
        // With no records, puzzle 1 is next.
        assertEquals(1, users.getNextAvailableUnfinishIndex());
        for (int i : new int[]{1, 2, 5}) {
            users.saveOrUpdate(10, 60, 0, 0, 1, i);
        }
        // Next follows the highest finished index, so it is 6, not the gap at 3.
        assertEquals(6, users.getNextAvailableUnfinishIndex());
        assertEquals(5, users.getLastPassedIndex());
        // counted against the number finished (3), not the highest id
        assertTrue(users.isUnCompletedPractices(4));
        assertFalse(users.isUnCompletedPractices(3));
        // Clears puzzle 2 using the current uptime in seconds.
        users.clearDataAt(2, SystemClock.uptimeMillis() / 1000);
        assertEquals(0, users.isFinished(2));
        assertEquals(0, users.getScore(2));
        // A puzzle with no record reports -1.
        assertEquals(-1, users.isFinished(3));
        // Puzzles 1 and 5 keep 10 points each: 10 + 10 = 20.
        assertEquals(20, users.getTotalScore());
    }

    private void showScore(int index, long seconds, int rank, int errors) {
        // The last argument gives no hints.
        ScoreFragment score = ScoreFragment.newInstance(index, seconds, rank, errors, 0);
        score.setInterstitialAd(new InterstitialAd(activity));
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.container, score).commit();
        idle();
    }

    private View row(ListView list, int position) {
        // Builds a row straight from the adapter, without waiting for the ListView to lay out.
        return list.getAdapter().getView(position, null, list);
    }

    private void assertDigits(int containerId, String... names) {
        ViewGroup container = activity.findViewById(containerId);
        assertEquals(names.length, container.getChildCount());
        for (int i = 0; i < names.length; i++) {
            // Finds each expected drawable by name and compares it with the resource each
            // ImageView was built from.
            int resId = activity.getResources().getIdentifier(names[i], "drawable", activity.getPackageName());
            ImageView digit = (ImageView) container.getChildAt(i);
            assertEquals(names[i], resId, shadowOf(digit.getDrawable()).getCreatedFromResId());
        }
    }
}
