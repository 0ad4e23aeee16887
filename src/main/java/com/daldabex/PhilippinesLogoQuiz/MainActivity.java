/*
 * Home screen that uses the Application as its tracker and builds a billing client with itself as
 * the purchase listener, then connects it through MainBillingListener. Play starts a grow
 * animation, and only when that ends are the screen tracked and StagesActivity opened. The
 * more-games and related-app buttons hand Runnables to the UI thread. A purchase update that shows
 * remove_ads saves a preference and switches FlagHolder on.
 */
package com.daldabex.PhilippinesLogoQuiz;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.daldabex.PhilippinesLogoQuiz.util.FlagHolder;

import java.util.List;

/**
 * Home screen: play, more games, a related app and remove ads.
 */
public class MainActivity extends AppCompatActivity implements PurchasesUpdatedListener {

    FedApplication tracker;
    BillingClient billingClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The cast needs the manifest to name FedApplication as the application class; otherwise
        // onCreate throws ClassCastException.
        tracker = (FedApplication) getApplication();

        billingClient = BillingClient.newBuilder(this).setListener(this).build();
        billingClient.startConnection(new MainBillingListener(this));

        findViewById(R.id.btnRemoveAds).setOnClickListener(new RemoveAdsClickListener(this));
    }

    public void ButtonPlay(View view) {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.grow);
        animation.setAnimationListener(new AnimationEndListener(this, "Stages"));
        view.startAnimation(animation);
    }

    public void ButtonMoreGames(View view) {
        runOnUiThread(new DeveloperPageOpener(this));
    }

    public void ButtonRelatedApp(View view) {
        runOnUiThread(new RelatedAppLauncher(this, "com.SampleStudio.LogoQuiz"));
    }

    /**
     * The screen name only shapes the tracked path ("Stages" gives "/Stages"); StagesActivity
     * opens whatever the name is.
     */
    void handleAnimationEnd(String screen) {
        tracker.trackScreen("/" + screen);
        startActivity(new Intent(this, StagesActivity.class));
    }

    @Override
    public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
        Log.i("InAppBilling", "onPurchasesUpdated() response: " + responseCode);
        // Response 7 alone turns ads off, with no purchase list needed; response 0 (OK) turns them
        // off only when some purchase has the SKU remove_ads.
        boolean removeAds = responseCode == 7;
        if (responseCode == 0 && purchases != null) {
            for (Purchase purchase : purchases) {
                // The |= keeps the flag once it is set, so later purchases in the list can't clear
                // it.
                removeAds |= purchase.getSku().equals("remove_ads");
            }
        }
        if (removeAds) {
            // commit writes synchronously, so the preference can be read as soon as this returns;
            // this method only ever stores true.
            PreferenceManager.getDefaultSharedPreferences(this).edit()
                    .putBoolean(getString(R.string.pref_remove_ads_key), true).commit();
            FlagHolder.setEnabled(true);
        }
    }
}
