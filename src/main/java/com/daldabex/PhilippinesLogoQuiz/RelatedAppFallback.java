/*
 * Runnable that opens the store page for the package name held by a RelatedAppLauncher: first
 * through a market: link, and, when no activity handles that, through the web address of the Play
 * store.
 */
package com.daldabex.PhilippinesLogoQuiz;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the related app's store page when the app is not installed.
 */
class RelatedAppFallback implements Runnable {

    final RelatedAppLauncher launcher;

    RelatedAppFallback(RelatedAppLauncher launcher) {
        this.launcher = launcher;
    }

    @Override
    public void run() {
        // The package and the activity are read from the launcher when this runs, not when it is
        // built.
        final String packageName = launcher.packageName;
        try {
            launcher.activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            launcher.activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

}
