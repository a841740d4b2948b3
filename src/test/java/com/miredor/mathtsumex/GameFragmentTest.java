/*
 * Plays puzzle 1 through its boxes and buttons and checks the results in the game's counters and
 * the user database. It covers a full solve, wrong rows with auto-check on and then off, a hint on
 * a selected box, saving and restoring on leaving, and how MathEquation splits a display equation.
 */
package com.miredor.mathtsumex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.CheckBox;

import org.junit.Test;

import java.time.Duration;
import java.util.List;

public class GameFragmentTest extends AppTestCase {

    @Test
    public void playingPuzzleOneToTheEndOpensTheScoreAndFinishesIt() {
        // On new storage the next unfinished puzzle is 1.
        click(R.id.play_button);
        GameFragment game = shown();
        assertEquals(1, game.getIndex());
        // Puzzle 1 has 12 boxes across its rows, and 3 of its characters are hidden.
        assertEquals(12, game.getQuestionBoxes().size());
        assertEquals(3, game.getOptionBoxes().size());
        solve(game);
        assertTrue(shown() instanceof ScoreFragment);
        assertEquals(1, users().isFinished(1));
        assertEquals(48, users().getScore(1));
    }

    @Test
    public void aWrongEquationCountsAnErrorAndGivesItsCharactersBack() {
        click(R.id.play_button);
        GameFragment game = shown();
        List<CellView> boxes = game.getQuestionBoxes();
        // auto-check on: "15+3=12" is checked as soon as its row is full
        click(R.id.auto_check_box);
        // Tapping the box also wrote the preference.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean(GlobalConstant.AUTO_CHEKC_FUNC_ON, false));
        // With nothing selected, "5" goes into box 1 and "2" into box 6, the two blanks of row 0,
        // which makes that row wrong.
        tapOption(game, "5");
        tapOption(game, "2");
        assertEquals(1, game.getNumOfError());
        // Both characters went back, so no blank is filled.
        assertEquals(0, game.getFilledCount());
        assertTrue(boxes.get(1).isEmpty() && boxes.get(6).isEmpty());

        // auto-check off: the same row is checked only once the board is full
        ((CheckBox) activity.findViewById(R.id.auto_check_box)).setChecked(false);
        tapOption(game, "5");
        tapOption(game, "2");
        // Row 0 is full and wrong again, but one blank in another row is still empty, so nothing
        // is checked yet.
        assertEquals(1, game.getNumOfError());
        // The last option, another "2", fills box 7 in the next row. The board is now full, so
        // every row is checked.
        tapOption(game, "2");
        assertEquals(2, game.getNumOfError());
        // Only row 0 failed, so box 7 keeps its "2".
        assertEquals(1, game.getFilledCount());
        assertTrue(boxes.get(1).isEmpty() && boxes.get(6).isEmpty());
        assertEquals("2", boxes.get(7).getCharacter());
    }

    @Test
    public void aHintFillsTheSelectedBoxAndCostsPoints() {
        click(R.id.play_button);
        GameFragment game = shown();
        CellView box = game.getQuestionBoxes().get(6);
        // Selecting box 6 makes the hint fill it rather than the first empty blank, box 1.
        box.performClick();
        click(R.id.hint_button);
        assertEquals("5", box.getCharacter());
        assertEquals(1, game.getNumOfHint());
        solve(game);
        // rank 0, no time, one hint: 48 - 60 is raised to 1
        assertEquals(1, users().getScore(1));
    }

    @Test
    public void leavingAGameAndPlayingAgainRestoresItsBoard() {
        click(R.id.play_button);
        GameFragment game = shown();
        // "5" fills box 1, the first empty blank.
        tapOption(game, "5");
        // Advancing the looper clock also advances SystemClock.elapsedRealtime, so this counts as
        // 7 seconds of play.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        // Popping the game pauses it, and an unfinished game saves itself then.
        activity.getSupportFragmentManager().popBackStack();
        idle();
        assertTrue(activity.getFileStreamPath(GlobalConstant.GAME_DATA_DOC_NAME).exists());

        click(R.id.play_button);
        GameFragment resumed = shown();
        assertEquals("5", resumed.getQuestionBoxes().get(1).getCharacter());
        assertEquals(1, resumed.getFilledCount());
        // The 7 seconds went into the save as whole seconds and came back.
        assertEquals(7, resumed.getUpdatedTime());
        int left = 0;
        for (CellView option : resumed.getOptionBoxes()) {
            left += option.isEmpty() ? 0 : 1;
        }
        // Three options, one placed, so two still hold characters.
        assertEquals(2, left);
    }

    @Test
    public void mathEquationSplitsDisplayOperatorsAtTheFirstEqualSign() {
        MathEquation equation = new MathEquation("12\u00d73\u22126\u00f72=33");
        assertEquals("12*3-6/2", equation.getLeft());
        assertEquals("33", equation.getRight());
        // The '=' comes after the 8 characters "12", op, "3", op, "6", op, "2", so it sits at
        // index 8.
        assertEquals(8, equation.getEqualSignPoistion());
        assertFalse(equation.getEquation().contains("\u00d7"));
    }
}
