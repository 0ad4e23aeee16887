/*
 * Tries to open another app by its package name. If the package manager returns a launch intent,
 * the app starts in a new task. Otherwise a fallback is posted for 700 ms later and a tracked
 * screen view is recorded under the package name.
 */
package com.daldabex.PhilippinesLogoQuiz;

import android.content.Intent;
import android.os.Handler;

class RelatedAppLauncher implements Runnable {

    final MainActivity activity;
    final String packageName;

    RelatedAppLauncher(MainActivity activity, String packageName) {
        this.activity = activity;
        this.packageName = packageName;
    }

    @Override
    public void run() {
        Intent launchIntent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
        if (null != launchIntent) {
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(launchIntent); //null pointer check in case package name was not found
        }
        else {
            // The no-argument Handler binds to the calling thread's looper, so run must be called
            // on a thread that has one.
            new Handler().postDelayed(new RelatedAppFallback(this), 700);
            activity.tracker.trackScreen("/RelatedApp/" + packageName);
        }
    }

}
