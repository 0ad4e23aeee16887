/*
 * Logs a purchase event and then starts the purchase flow for the remove_ads in-app product. The
 * main activity's billing client must already be set up.
 */
package com.daldabex.PhilippinesLogoQuiz;

import android.view.View;

import com.android.billingclient.api.BillingFlowParams;

class RemoveAdsClickListener implements View.OnClickListener {

    final MainActivity activity;

    RemoveAdsClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.tracker.trackEvent("App", "Purchase", "no_ads_home", null);
        BillingFlowParams params = BillingFlowParams.newBuilder().setSku("remove_ads").setType("inapp").build();
        activity.billingClient.launchBillingFlow(activity, params);
    }
}
