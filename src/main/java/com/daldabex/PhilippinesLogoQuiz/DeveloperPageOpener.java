/*
 * Opens the store's page for one developer id. It first tries a market: URI, which needs an
 * installed store app to handle it. If no activity can take that intent, it opens the store's web
 * address for the same developer page instead.
 */
package com.daldabex.PhilippinesLogoQuiz;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

class DeveloperPageOpener implements Runnable {

    final MainActivity activity;

    DeveloperPageOpener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        final String developerId = "SampleStudio";
        Uri uri = Uri.parse("market://search?q=pub:" + developerId);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            activity.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/developer?id=" + developerId)));
        }
    }

}
