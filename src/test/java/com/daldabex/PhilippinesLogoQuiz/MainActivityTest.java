/*
 * Robolectric tests that start the home screen as the launcher does and press each button. Play
 * must open StagesActivity only after its animation has run. More games and the related app must
 * start store or app intents. Remove ads must go through the billing stub, which leaves it unpaid
 * until onPurchasesUpdated reports remove_ads. Tracker and stub output are checked by searching
 * the log that Robolectric captures, so these assertions depend on the exact text that
 * FedApplication and the stubs write.
 */
package com.daldabex.PhilippinesLogoQuiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.android.billingclient.api.Purchase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Must match the package that MainActivity passes to RelatedAppLauncher, or the related-app
     * tests look for the wrong app.
     */
    private static final String RELATED_APP = "com.SampleStudio.LogoQuiz";

    /** Starts the activity that the manifest names for the launcher, as Android's launcher does. */
    static MainActivity startFromLauncher() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class comes from the manifest's launcher entry, so asSubclass throws
        // ClassCastException if that entry stops being MainActivity or a subclass of it.
        Class<?> launcher = Class.forName(launch.getComponent().getClassName());
        // setup() drives the activity through create, start and resume, so onCreate's billing
        // connection and button listeners are in place before a test clicks anything.
        return (MainActivity) Robolectric.buildActivity(launcher.asSubclass(MainActivity.class), launch).setup().get();
    }

    private static boolean removeAdsSaved(MainActivity activity) {
        return PreferenceManager.getDefaultSharedPreferences(activity)
                .getBoolean(activity.getString(R.string.pref_remove_ads_key), false);
    }

    /**
     * Matches by substring, so a message only has to contain the text; QuizActivityTest imports
     * this helper too.
     */
    static boolean logged(String tag, String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(message)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void launcherOpensTheHomeScreenWithTheAppAsTracker() throws Exception {
        MainActivity activity = startFromLauncher();
        // assertSame proves the tracker is the Application object itself, not another instance.
        assertSame(activity.getApplication(), activity.tracker);
        assertTrue(activity.tracker instanceof FedApplication);
    }

    @Test
    public void playOpensTheStageGridWhenItsAnimationEnds() throws Exception {
        MainActivity activity = startFromLauncher();
        activity.findViewById(R.id.btnPlay).performClick();
        // Nothing has started yet, because the click only begins the grow animation.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Advancing the main looper clock by one second lets the animation end and run its end
        // listener.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(StagesActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(logged("Tracker", "screen /Stages"));
    }

    @Test
    public void moreGamesSearchesTheStoreForTheDeveloper() throws Exception {
        MainActivity activity = startFromLauncher();
        activity.findViewById(R.id.btnMoreGames).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("market://search?q=pub:SampleStudio", started.getDataString());
    }

    @Test
    public void relatedAppStartsWhenInstalled() throws Exception {
        // Registers a launcher activity for the related package, so the package manager treats the
        // app as installed and can give a launch intent for it.
        ComponentName main = new ComponentName(RELATED_APP, RELATED_APP + ".Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.addActivityIfNotPresent(main);
        packages.addIntentFilterForActivity(main, filter);

        MainActivity activity = startFromLauncher();
        activity.findViewById(R.id.btnRelatedApp).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(main, started.getComponent());
        // The installed case tracks nothing under /RelatedApp/; only the missing case does.
        assertFalse(logged("Tracker", "/RelatedApp/"));
    }

    @Test
    public void missingRelatedAppIsTrackedAndItsStorePageOpensLater() throws Exception {
        MainActivity activity = startFromLauncher();
        activity.findViewById(R.id.btnRelatedApp).performClick();
        assertTrue(logged("Tracker", "screen /RelatedApp/" + RELATED_APP));
        // The store page is not opened straight away, even though the tracking has already
        // happened.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // After 700 ms of main-looper time the delayed fallback has run; the delay therefore lies
        // within that window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=" + RELATED_APP, started.getDataString());
    }

    @Test
    public void removeAdsIsUnpaidUntilARemoveAdsPurchaseArrives() throws Exception {
        MainActivity activity = startFromLauncher();
        activity.findViewById(R.id.btnRemoveAds).performClick();
        // The button tracks an event whose value is null, which the log shows as the text null.
        assertTrue(logged("Tracker", "event App/Purchase/no_ads_home/null"));
        assertTrue(logged("BillingClient", "launchBillingFlow remove_ads"));
        // The stub answers launchBillingFlow with response 3 and no purchases, which MainActivity
        // ignores, so nothing is saved.
        assertFalse(removeAdsSaved(activity));

        // The stub Purchase reads its SKU from productId in this JSON; the signature is unused.
        Purchase removeAds = new Purchase("{\"productId\":\"remove_ads\"}", "");
        activity.onPurchasesUpdated(0, Collections.singletonList(removeAds));
        assertTrue(removeAdsSaved(activity));
    }

    @Test
    public void lostBillingConnectionShowsItsToast() throws Exception {
        MainActivity activity = startFromLauncher();
        // Called directly, because the billing stub never disconnects on its own.
        new MainBillingListener(activity).onBillingServiceDisconnected();
        assertEquals(activity.getString(R.string.billing_connection_failure), ShadowToast.getTextOfLatestToast());
    }
}
