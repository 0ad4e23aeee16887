/*
 * Application subclass that records screens and events only as info lines in the Android log,
 * under the tag Tracker.
 */
package com.daldabex.PhilippinesLogoQuiz;

import android.app.Application;
import android.util.Log;

/**
 * The app's tracker: screens and events of every screen are written to the Android log.
 */
public class FedApplication extends Application {

    public void trackScreen(String path) {
        Log.i("Tracker", "screen " + path);
    }

    /**
     * Fields are joined with slashes, and a null label or value prints as null, e.g.
     * App/Purchase/no_ads_home/null.
     */
    public void trackEvent(String category, String action, String label, Long value) {
        Log.i("Tracker", "event " + category + "/" + action + "/" + label + "/" + value);
    }
}
