/*
 * Reports the billing connection state on the quiz screen. The setup result code is only logged. A
 * lost service connection shows a short toast, with text from the app's string resources, and logs
 * a warning.
 */
package com.daldabex.PhilippinesLogoQuiz;

import android.util.Log;
import android.widget.Toast;

import com.android.billingclient.api.BillingClientStateListener;

class QuizBillingListener implements BillingClientStateListener {

    final QuizActivity activity;

    QuizBillingListener(QuizActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBillingSetupFinished(int result) {
        Log.i("InAppBilling", "onBillingSetupFinished() response: " + result);
    }

    @Override
    public void onBillingServiceDisconnected() {
        Toast.makeText(activity, activity.getResources().getString(R.string.billing_connection_failure), Toast.LENGTH_SHORT).show();
        Log.w("InAppBilling", "onBillingServiceDisconnected()");
    }

}
