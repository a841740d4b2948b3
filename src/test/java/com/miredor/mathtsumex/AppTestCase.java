/*
 * Gives each test a fully set-up MainActivity and helpers that tap views, run pending main-looper
 * work and return the fragment in R.id.container. Two of the helpers play a GameFragment through
 * its option boxes. After each test, the database helpers' cached instances are closed and cleared
 * by reflection, so the next test opens its own.
 */
package com.miredor.mathtsumex;

import static org.robolectric.Shadows.shadowOf;

import android.database.sqlite.SQLiteOpenHelper;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/**
 * Starts MainActivity on a fresh install for each test; the database helpers' shared instances
 * are dropped afterwards, as each test gets new app storage.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected MainActivity activity;

    @Before
    public void startApp() {
        // setup() takes the activity through create, start and resume.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void dropDatabaseHelpers() throws Exception {
        for (Class<?> helper : new Class<?>[]{MathTsumeDatabaseHelper.class, UserDatabaseHelper.class}) {
            // Reads the private static field named mInstance by reflection, so renaming that field
            // breaks this cleanup.
            Field instance = helper.getDeclaredField("mInstance");
            instance.setAccessible(true);
            if (instance.get(null) != null) {
                ((SQLiteOpenHelper) instance.get(null)).close();
            }
            // Clearing the field makes the next getInstance build a new helper.
            instance.set(null, null);
        }
    }

    protected static void idle() {
        // Runs the main-looper tasks already due. Delayed posts wait until the clock is advanced.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void click(int id) {
        activity.findViewById(id).performClick();
        // Idling lets a fragment transaction committed by the click take effect before the test
        // looks at the screen.
        idle();
    }

    @SuppressWarnings("unchecked")
    protected <T extends Fragment> T shown() {
        // The cast is unchecked, so T comes from the caller's variable. A different fragment fails
        // with ClassCastException at the assignment.
        return (T) activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    protected UserDatabaseHelper users() {
        return UserDatabaseHelper.getInstance(activity);
    }

    /**
     * Taps the option box that holds character; it goes into the selected or first empty box.
     */
    protected static void tapOption(GameFragment game, String character) {
        // Taps the first option holding the character. Emptied options hold "", so they never
        // match a real character.
        for (CellView option : game.getOptionBoxes()) {
            if (option.getCharacter().equals(character)) {
                option.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no option " + character);
    }

    protected static void solve(GameFragment game) {
        // Blanks are visited in board order and no box is selected, so each tap fills the first
        // empty blank, which is the box being visited. Once the last fill finishes the game, the
        // rest of the loop finds nothing empty.
        for (CellView box : game.getQuestionBoxes()) {
            if (box.isBlank() && box.isEmpty()) {
                tapOption(game, box.getAnswer());
            }
        }
    }
}
