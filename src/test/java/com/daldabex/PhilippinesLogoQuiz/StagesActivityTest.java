/*
 * Robolectric tests for the stage grid of 117 cells. Each cell has a logo view (im_stage_N), a
 * number (tx_stage_N) and a time (tx_time_N). Solved stages come from st_N in the default
 * preferences and best times from tm_N. A solved cell gets a logo background, hides its number and
 * shows its time. The tests also check that a cell opens QuizActivity, that the locked cell only
 * animates, that debug mode draws every logo without saving anything, and that the grid redraws on
 * resume.
 */
package com.daldabex.PhilippinesLogoQuiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StagesActivityTest {

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private static View view(StagesActivity activity, String name) {
        return activity.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
    }

    private static View cell(StagesActivity activity, String tag) {
        // Searches the whole window by tag, because cells are identified by tag: the stage number
        // as a string, or "locked".
        return activity.getWindow().getDecorView().findViewWithTag(tag);
    }

    @Test
    public void progressShowsSolvedLogosAndSavedTimesAndRedrawsOnResume() {
        // 3725 seconds is 1 h 2 min 5 s, and it shows as 02:05, so the cell drops whole hours and
        // shows only minutes and seconds.
        prefs().edit().putBoolean("st_3", true).putInt("tm_3", 3725).commit();
        ActivityController<StagesActivity> controller = Robolectric.buildActivity(StagesActivity.class).setup();
        StagesActivity activity = controller.get();

        assertNotNull(view(activity, "im_stage_3").getBackground());
        assertEquals(View.GONE, view(activity, "tx_stage_3").getVisibility());
        assertEquals(View.VISIBLE, view(activity, "tx_time_3").getVisibility());
        assertEquals("02:05", ((TextView) view(activity, "tx_time_3")).getText().toString());

        // An unsolved stage has no background and shows its number instead of a time.
        assertNull(view(activity, "im_stage_4").getBackground());
        assertEquals(View.VISIBLE, view(activity, "tx_stage_4").getVisibility());
        assertEquals(View.GONE, view(activity, "tx_time_4").getVisibility());

        prefs().edit().putBoolean("st_117", true).putInt("tm_117", 59).commit();
        // Pausing and resuming the same activity must reread the preferences, so stage 117, saved
        // after creation, shows as solved with 59 seconds displayed as 00:59.
        controller.pause().resume();
        assertNotNull(view(activity, "im_stage_117").getBackground());
        assertEquals("00:59", ((TextView) view(activity, "tx_time_117")).getText().toString());
    }

    @Test
    public void stageCellOpensItsQuizAndTheLockedCellOnlyWiggles() {
        StagesActivity activity = Robolectric.buildActivity(StagesActivity.class).setup().get();
        cell(activity, "7").performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(QuizActivity.class.getName(), started.getComponent().getClassName());
        // The cell's tag becomes the stage extra unchanged, as a string.
        assertEquals("7", started.getStringExtra("stage"));

        View locked = cell(activity, "locked");
        locked.performClick();
        assertNotNull(locked.getAnimation());
        View lock = view(activity, "imUnlock");
        lock.performClick();
        assertNotNull(lock.getAnimation());
        // Neither the locked cell nor the lock icon starts an activity; each only gets an
        // animation.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void debugShowsEveryLogoWithoutSaving() {
        StagesActivity activity = Robolectric.buildActivity(StagesActivity.class).setup().get();
        activity.findViewById(R.id.btnDebug).performClick();
        for (int n = 1; n <= 117; n++) {
            assertNotNull(view(activity, "im_stage_" + n).getBackground());
            assertEquals(View.GONE, view(activity, "tx_stage_" + n).getVisibility());
        }
        // Debug changes only the view, so the preferences stay empty after all 117 logos are
        // drawn.
        assertTrue(prefs().getAll().isEmpty());
    }

    @Test
    public void levelCompletePanelHidesWhenTapped() {
        StagesActivity activity = Robolectric.buildActivity(StagesActivity.class).setup().get();
        View panel = activity.findViewById(R.id.lnrLevelComplete);
        panel.performClick();
        assertEquals(View.GONE, panel.getVisibility());
    }
}
