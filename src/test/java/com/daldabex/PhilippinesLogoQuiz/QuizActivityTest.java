/*
 * Robolectric tests that open QuizActivity for a stage, passing the stage number as a string
 * extra, and drive it by tapping views found by resource name. There are fourteen letter choices,
 * txtInput_1 to 14, and eleven answer slots, txtOutput_1 to 11. The tests check scoring, saved
 * progress, hints, lives, the timer thread, ads and billing through the views, the default shared
 * preferences, toasts and captured log lines. Preferences use highScore as a string, st_N as a
 * solved flag and tm_N as a best time in seconds. Stage answers used here include JOLLIBEE (1),
 * CALTEX (2), PLDT (5), SSS (15) and MOUNTAINDEW (82).
 */
package com.daldabex.PhilippinesLogoQuiz;

import static com.daldabex.PhilippinesLogoQuiz.MainActivityTest.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.billingclient.api.Purchase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class QuizActivityTest {

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** Opens a stage as StagesActivity does. */
    private static ActivityController<QuizActivity> open(int stage) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuizActivity.class);
        // The stage goes in as a string extra, e.g. "7", which is the form StagesActivityTest sees
        // StagesActivity send.
        intent.putExtra("stage", "" + stage);
        return Robolectric.buildActivity(QuizActivity.class, intent).setup();
    }

    private static QuizActivity start(int stage) {
        return open(stage).get();
    }

    private static TextView view(QuizActivity activity, String name) {
        // Looks views up by resource name, so a renamed id fails here at run time rather than at
        // compile time.
        return (TextView) activity.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
    }

    private static String text(QuizActivity activity, String name) {
        return view(activity, name).getText().toString();
    }

    /**
     * Empty slots add nothing, so the length counts the letters placed. After typing JO and
     * tapping slot 1 the result is "O", because slot 1 is now empty and slot 2 still holds O.
     */
    private static String slots(QuizActivity activity) {
        StringBuilder answer = new StringBuilder();
        for (int n = 1; n <= 11; n++) {
            answer.append(text(activity, "txtOutput_" + n));
        }
        return answer.toString();
    }

    /**
     * Also asserts that all fourteen choices are visible. The letters are sorted, so two calls can
     * be compared regardless of where the letters sit.
     */
    private static String choices(QuizActivity activity) {
        char[] letters = new char[14];
        for (int n = 1; n <= 14; n++) {
            assertEquals(View.VISIBLE, view(activity, "txtInput_" + n).getVisibility());
            letters[n - 1] = text(activity, "txtInput_" + n).charAt(0);
        }
        Arrays.sort(letters);
        return new String(letters);
    }

    /** Taps the choice letters that spell the word. */
    private static void type(QuizActivity activity, String word) {
        for (char letter : word.toCharArray()) {
            for (int n = 1; n <= 14; n++) {
                TextView choice = view(activity, "txtInput_" + n);
                if (choice.getText().toString().equals("" + letter)) {
                    choice.performClick();
                    break;
                }
            }
        }
    }

    @Test
    public void stageShowsItsLogoSlotsAndFourteenLettersHoldingTheAnswer() {
        QuizActivity activity = start(2);
        assertTrue(logged("Tracker", "screen /Game/caltex"));
        assertTrue(text(activity, "txtInfo").startsWith("Caltex"));
        assertNotNull(((ImageView) activity.findViewById(R.id.im_A)).getDrawable());
        assertNotNull(((ImageView) activity.findViewById(R.id.imgStageLevel)).getDrawable());
        // The slot count follows the answer length: CALTEX has six letters, so slot 6 shows and
        // slot 7 is gone.
        assertEquals(View.VISIBLE, view(activity, "txtOutput_6").getVisibility());
        assertEquals(View.GONE, view(activity, "txtOutput_7").getVisibility());
        String letters = choices(activity);
        // Each letter is removed once after it is found, so a doubled letter in an answer needs
        // two copies among the choices.
        for (char letter : "CALTEX".toCharArray()) {
            assertTrue(letters.indexOf(letter) >= 0);
            letters = letters.replaceFirst("" + letter, "");
        }
    }

    @Test
    public void rightAnswerScoresOnceAndSavesTheStage() {
        QuizActivity activity = start(1);
        type(activity, "JOLLIBEE");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lnrCorrect).getVisibility());
        // The score goes from 0 to 1 and is saved as the string "1", not as an int.
        assertEquals("1", text(activity, "txScore"));
        assertEquals("1", prefs().getString("highScore", null));
        assertTrue(prefs().getBoolean("st_1", false));
        assertTrue(prefs().contains("tm_1"));
        assertTrue(logged("Tracker", "event Game/Finish2/1.9/stage_1/"));
        assertTrue(logged("FirebaseAnalytics", "logEvent Game"));

        // Refresh hides the success panel and empties the slots. Solving the same stage again
        // leaves the score at 1, so a stage scores only once.
        activity.findViewById(R.id.btnRefresh).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.lnrCorrect).getVisibility());
        assertEquals("", slots(activity));
        type(activity, "JOLLIBEE");
        assertEquals("1", text(activity, "txScore"));

        // MOUNTAINDEW has eleven letters, so it fills every slot; this is the longest answer the
        // layout can hold.
        QuizActivity longest = start(82);
        type(longest, "MOUNTAINDEW");
        assertEquals("MOUNTAINDEW", slots(longest));
        assertEquals(View.VISIBLE, longest.findViewById(R.id.lnrCorrect).getVisibility());
    }

    @Test
    public void wrongFullAnswerIsLoggedAndFullSlotsTakeNoMoreLetters() {
        QuizActivity activity = start(5);
        String letters = choices(activity);
        // Removing one P, L and D before taking four letters keeps the typed word from spelling
        // PLDT, stage 5's answer (see the skip test).
        String wrong = letters.replaceFirst("P", "").replaceFirst("L", "").replaceFirst("D", "").substring(0, 4);
        type(activity, wrong);
        assertEquals(4, slots(activity).length());
        assertEquals(View.GONE, activity.findViewById(R.id.lnrCorrect).getVisibility());
        assertTrue(logged("Tracker", "event Wrong/Wrong2/1.9/5/"));

        // With all four slots full, tapping every choice must add no letter.
        for (int n = 1; n <= 14; n++) {
            view(activity, "txtInput_" + n).performClick();
        }
        assertEquals(4, slots(activity).length());
    }

    @Test
    public void slotTapGivesItsLetterBack() {
        QuizActivity activity = start(1);
        type(activity, "JO");
        view(activity, "txtOutput_1").performClick();
        assertEquals("O", slots(activity));
        TextView returned = null;
        for (int n = 14; n >= 1; n--) {
            if (text(activity, "txtInput_" + n).equals("J")) {
                returned = view(activity, "txtInput_" + n);
            }
        }
        assertEquals(View.VISIBLE, returned.getVisibility());
    }

    @Test
    public void hintCostsFiveCoinsAndNeedsCoinsAndLettersLeft() {
        // Fresh preferences mean a score of 0, so the hint is refused and no slot fills.
        QuizActivity poor = start(1);
        poor.findViewById(R.id.btnHint).performClick();
        assertEquals("No more coins :P", ShadowToast.getTextOfLatestToast());
        assertEquals("", slots(poor));

        prefs().edit().putString("highScore", "12").commit();
        QuizActivity activity = start(1);
        // From a score of 12 the hint costs 5, leaving 7 on screen and in the preferences, and it
        // fills the first letter, J.
        activity.findViewById(R.id.btnHint).performClick();
        assertEquals("J", slots(activity));
        assertEquals("7", text(activity, "txScore"));
        assertEquals("7", prefs().getString("highScore", null));

        type(activity, "OLLIBE");
        // J plus OLLIBE fills seven of JOLLIBEE's eight slots, yet the hint is refused and charges
        // nothing.
        activity.findViewById(R.id.btnHint).performClick();
        assertEquals("No hints! C'mon guess it already :P", ShadowToast.getTextOfLatestToast());
        assertEquals("7", text(activity, "txScore"));
    }

    @Test
    public void clearAndShuffleEmptyTheSlotsAndShowAllLetters() {
        QuizActivity activity = start(1);
        String letters = choices(activity);
        type(activity, "JOL");
        activity.findViewById(R.id.btnClear).performClick();
        assertEquals("", slots(activity));
        assertEquals(letters, choices(activity));

        type(activity, "JOL");
        activity.findViewById(R.id.btnShuffle).performClick();
        assertEquals("", slots(activity));
        assertEquals(letters, choices(activity));
    }

    @Test
    public void skipsCostLivesUntilGameOverShowsTheScore() {
        prefs().edit().putString("highScore", "3").commit();
        QuizActivity activity = start(1);
        // Four skips from stage 1 lead to stage 5, PLDT, and the quiz stays open.
        for (int skip = 1; skip <= 4; skip++) {
            activity.findViewById(R.id.btnSkip).performClick();
        }
        assertTrue(text(activity, "txtInfo").startsWith("PLDT"));
        assertFalse(activity.isFinishing());

        // The fifth skip ends the game. The score of 3 is not reduced by skipping and is handed to
        // GameOverActivity.
        activity.findViewById(R.id.btnSkip).performClick();
        assertTrue(activity.isFinishing());
        Intent gameOver = shadowOf(activity).getNextStartedActivity();
        assertEquals(GameOverActivity.class.getName(), gameOver.getComponent().getClassName());
        // Builds GameOverActivity from the captured intent to check how the score is handed over.
        GameOverActivity screen = Robolectric.buildActivity(GameOverActivity.class, gameOver).setup().get();
        assertEquals("3", ((TextView) screen.findViewById(R.id.txGameOverScore)).getText().toString());
    }

    @Test
    public void nextGoesToTheNextStageAndLeavesAfterALevelsLastStage() {
        QuizActivity activity = start(1);
        type(activity, "JOLLIBEE");
        activity.findViewById(R.id.imNextStage).performClick();
        assertTrue(text(activity, "txtInfo").startsWith("Caltex"));
        assertEquals(View.GONE, activity.findViewById(R.id.lnrCorrect).getVisibility());
        assertFalse(activity.isFinishing());

        // Stage 15 is the last of its level, so Next finishes the quiz instead of loading stage
        // 16.
        QuizActivity last = start(15);
        type(last, "SSS");
        last.findViewById(R.id.imNextStage).performClick();
        assertTrue(last.isFinishing());
    }

    @Test
    public void timerCountsUntilSolvedAndASolvedStageShowsItsBestTime() throws Exception {
        prefs().edit().putInt("tm_15", 65).commit();
        QuizActivity activity = start(15);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lnrBestTime).getVisibility());
        // A saved time of 65 seconds shows as 01:05 (one minute, five seconds).
        assertEquals("01:05", text(activity, "txTimeBefore"));

        // The timer runs on its own thread, so real time has to pass; idle() then runs the updates
        // it posted to the main looper.
        Thread.sleep(1300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotEquals("00:00", text(activity, "txTimer"));

        type(activity, "SSS");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Great! Your New Best time."));
        int saved = prefs().getInt("tm_15", 0);
        assertTrue(saved > 0 && saved < 65);

        activity.findViewById(R.id.btnRefresh).performClick();
        // Setting the field makes this solve slower than the saved best, so tm_15 must stay
        // unchanged.
        activity.elapsedSeconds = saved + 60;
        type(activity, "SSS");
        assertEquals(saved, prefs().getInt("tm_15", 0));
    }

    @Test
    public void closingTheQuizEndsItsTimerThread() throws Exception {
        ActivityController<QuizActivity> controller = open(1);
        TimerThread timer = null;
        // Finds the TimerThread tied to this activity among all live threads. If there is none,
        // timer stays null and join throws.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof TimerThread && ((TimerThread) thread).activity == controller.get()) {
                timer = (TimerThread) thread;
            }
        }
        controller.destroy();
        timer.join(3000);
        assertFalse(timer.isAlive());
    }

    @Test
    public void adStaysUnpaidUntilARemoveAdsPurchaseHidesIt() throws Exception {
        QuizActivity activity = start(1);
        View ad = activity.findViewById(R.id.adView);
        assertTrue(logged("AdView", "loadAd"));
        String key = activity.getString(R.string.pref_remove_ads_key);

        // Both purchase buttons go through the billing stub, which never pays, so the ad stays
        // visible and nothing is saved.
        activity.findViewById(R.id.btnNoAds).performClick();
        activity.findViewById(R.id.btnBuyCoins).performClick();
        assertEquals(View.VISIBLE, ad.getVisibility());
        assertFalse(prefs().getBoolean(key, false));

        activity.onPurchasesUpdated(0, Collections.singletonList(new Purchase("{\"productId\":\"remove_ads\"}", "")));
        assertEquals("Thanks for your purchase :)", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, ad.getVisibility());
        assertTrue(prefs().getBoolean(key, false));

        // The log is cleared first, so only a quiz opened after the purchase is checked. The saved
        // preference then keeps loadAd from being called when the quiz is created.
        ShadowLog.clear();
        start(1);
        assertFalse(logged("AdView", "loadAd"));
    }

    @Test
    public void backClosesTheQuiz() {
        QuizActivity activity = start(1);
        activity.findViewById(R.id.btnBack).performClick();
        assertTrue(activity.isFinishing());
    }
}
