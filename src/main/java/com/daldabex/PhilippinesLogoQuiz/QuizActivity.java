/*
 * Runs one logo-guessing stage at a time: loadStage picks the logo and description for stageIndex,
 * builds 14 shuffled letter tiles from the answer plus random filler letters, and sizes the answer
 * row to the answer's length. Tapping a tile (AnswerClick) moves its letter to the first empty
 * answer slot, and tapping a slot (OutputClick) sends the letter back, until the slots spell the
 * answer or are full. A solved stage adds a point the first time, and records completion and the
 * best time in default SharedPreferences under keys "st_N" and "tm_N", where N is stageIndex+1.
 * Skipping costs one of five lives, and hints cost points from the same score, which is saved as
 * "highScore". The activity also drives banner ads, a Google Play Billing "remove_ads" purchase
 * that hides them, sound effects through a single MediaPlayer, and event logging through the
 * application object and Firebase Analytics.
 */
package com.daldabex.PhilippinesLogoQuiz;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.daldabex.PhilippinesLogoQuiz.util.FlagHolder;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Acts as its own PurchasesUpdatedListener, so the billing client built in onCreate reports
 * purchase results to onPurchasesUpdated.
 */
public class QuizActivity extends AppCompatActivity implements PurchasesUpdatedListener {

    /************************************************
     * AD VARIABLES
     ***********************************************/

    private SharedPreferences adPrefs;
    /**
     * Set from the saved remove-ads preference or a purchase; once true, loadAds returns without
     * touching the AdView.
     */
    private boolean adsRemoved = false;
    /**
     * Only read in ButtonHint; nothing in this class assigns it, so it stays false unless that
     * changes.
     */
    private boolean hasFreeHints = false;
    private Context activityContext;
    /**
     * Taken from getApplication() in onCreate and cast, so the manifest must declare
     * FedApplication as the application class; used for screen and event tracking.
     */
    protected FedApplication fedApplication;


    /*************************************************
    * Images and multi-arrays
    ***********************************************/
    private String[] logoNames;
    /**
     * Parallel to logoNames: entry i describes the logo at index i, so both arrays must keep the
     * same order and length.
     */
    private String[] logoDescriptions;
    /**
     * Prepended to a logo name to form its drawable resource name, for example "logo_" plus "kfc"
     * gives "logo_kfc".
     */
    private String logoPrefix = "logo_";



    /*************************************************
     * VIEWS VARIABLES
     ***********************************************/

    private LinearLayout
            answerRow, skipsRow;
    /**
     * Shown in place of the skips row once the stage is solved, and hidden again by loadStage.
     */
    private LinearLayout correctBanner;
    private TextView
            answerSlot1,
            answerSlot2,
            answerSlot3,
            answerSlot4,
            answerSlot5,
            answerSlot6,
            answerSlot7,
            answerSlot8,
            answerSlot9,
            answerSlot10,
            answerSlot11,
            scoreText, choiceView1,
            choiceView2,
            choiceView3,
            choiceView4,
            choiceView5,
            choiceView6,
            choiceView7,
            choiceView8,
            choiceView9,
            choiceView10,
            choiceView11,
            choiceView12,
            choiceView13,
            choiceView14;
    /**
     * hintButton is made visible on every loadStage; livesIcon shows the drawable "lives_" plus
     * livesLeft.
     */
    private ImageView hintButton, logoImage, nextStageIcon, correctIcon, livesIcon;

    /**
     * At most one player exists at a time: playSound always calls stopSound before creating a new
     * one.
     */
    private MediaPlayer soundPlayer;
    private TextView infoText;
    TextView timerText;
    private SharedPreferences prefs;

    /*************************************************
    * GAME VARIABLES
    ***********************************************/

    private String[]
            answerLetters,
            choiceLetters;

    private Random random = new Random();
    /**
     * Points taken from score for each hint; a score below this blocks hints unless hasFreeHints
     * is set.
     */
    private int hintCost = 5;
    /**
     * Starts at 5 for each activity instance, is not saved, and loseLife ends the game when it
     * drops below 1.
     */
    private int livesLeft = 5;
    private Handler handler;
    /**
     * Nothing in this class assigns it, so the removeCallbacks call in ButtonNextGame only runs if
     * code elsewhere sets it.
     */
    private Runnable pendingRunnable = null;

    // 35 minutes in seconds
    private int maxTime = 60 * 35;
    private int hintsUsed = 0;
    /**
     * Lower-case logo name with underscores removed, set by loadStage; its length drives the slot
     * layout and all the "full answer" checks.
     */
    private String answer = "";
    /**
     * Zero-based index into logoNames; the stage number shown in preference keys and logs is
     * stageIndex+1.
     */
    private int stageIndex = -1;

    /**
     * Pool for the random filler tiles that pad the answer's letters up to 14 choices.
     */
    private String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private int alphabetLength = alphabet.length();
    private Random letterRandom = new Random();

    /**
     * Best solve time in seconds for the current stage, read from "tm_N" in loadStage; 0 means no
     * time has been recorded yet.
     */
    private int bestTime;
    /**
     * Created in startTimer and interrupted in onDestroy, so onDestroy assumes startTimer has
     * already run.
     */
    private Thread timerThread;
    /**
     * Package-visible like timerText and solved, and reset to 0 by loadStage; AnswerClick saves
     * and logs whatever value it holds at the moment of solving.
     */
    int elapsedSeconds = 0;


    /**
     * Doubles as the coin balance: solving adds 1, a hint subtracts hintCost, and each change is
     * saved under the "highScore" preference.
     */
    private int score = 0;
    /**
     * Set when the slots spell the answer; while true, letter taps only wiggle, until loadStage
     * clears it.
     */
    boolean solved = false;
    /**
     * Fetched lazily in logEvent on first use; it stays null if getInstance throws, and the next
     * call tries again.
     */
    private FirebaseAnalytics analytics = null;

    /*************************************************
     * INAPP BILLING
     ***********************************************/

    private BillingClient billingClient;
    /**
     * Stages are grouped in levels of 15: ButtonNextGame closes the activity after stage 15, 30
     * and so on, and loadStage picks the level image from this value.
     */
    private int stagesPerLevel = 15;
    /**
     * Prefixed to analytics labels, for example "1.9/stage_5/37".
     */
    private String appVersion = "1.9";
    private AdView adView;


    /*************************************************
     * ANSWER SLOT OPERATIONS
     ***********************************************/


private void resetAnswerSlots() {
    // Empties all eleven slots first, so a reset also discards letters the player had placed; the
    // tiles are restored separately by showChoices.
    answerSlot1.setText("");
    answerSlot2.setText("");
    answerSlot3.setText("");
    answerSlot4.setText("");
    answerSlot5.setText("");
    answerSlot6.setText("");
    answerSlot7.setText("");
    answerSlot8.setText("");
    answerSlot9.setText("");
    answerSlot10.setText("");
    answerSlot11.setText("");
    // Slot 11 is only needed for answers of 11 letters or more; it is handled apart from the
    // cascade below, which only sets slots 1 to 10.
    answerSlot11.setVisibility(answer.length() > 10 ? View.VISIBLE : View.GONE);

    // Each branch shows exactly answer.length() slots and sets the row's weight sum to the same
    // number, so the visible slots share the row width evenly. For a 6-letter answer the "> 5"
    // branch shows slots 1 to 6 and uses a weight sum of 6.
    if (answer.length() > 9) {
        answerSlot1.setVisibility(View.VISIBLE);
        answerSlot2.setVisibility(View.VISIBLE);
        answerSlot3.setVisibility(View.VISIBLE);
        answerSlot4.setVisibility(View.VISIBLE);
        answerSlot5.setVisibility(View.VISIBLE);
        answerSlot6.setVisibility(View.VISIBLE);
        answerSlot7.setVisibility(View.VISIBLE);
        answerSlot8.setVisibility(View.VISIBLE);
        answerSlot9.setVisibility(View.VISIBLE);
        answerSlot10.setVisibility(View.VISIBLE);

        // Both 10- and 11-letter answers reach this branch; the weight sum follows slot 11's
        // visibility, so an 11-letter answer gets 11 equal columns.
        answerRow.setWeightSum(answer.length() > 10 ? 11 : 10);
    } else if (answer.length() > 8) {
        answerSlot1.setVisibility(View.VISIBLE);
        answerSlot2.setVisibility(View.VISIBLE);
        answerSlot3.setVisibility(View.VISIBLE);
        answerSlot4.setVisibility(View.VISIBLE);
        answerSlot5.setVisibility(View.VISIBLE);
        answerSlot6.setVisibility(View.VISIBLE);
        answerSlot7.setVisibility(View.VISIBLE);
        answerSlot8.setVisibility(View.VISIBLE);
        answerSlot9.setVisibility(View.VISIBLE);
        answerSlot10.setVisibility(View.GONE);

        answerRow.setWeightSum(9);

    } else if (answer.length() > 7) {
        answerSlot1.setVisibility(View.VISIBLE);
        answerSlot2.setVisibility(View.VISIBLE);
        answerSlot3.setVisibility(View.VISIBLE);
        answerSlot4.setVisibility(View.VISIBLE);
        answerSlot5.setVisibility(View.VISIBLE);
        answerSlot6.setVisibility(View.VISIBLE);
        answerSlot7.setVisibility(View.VISIBLE);
        answerSlot8.setVisibility(View.VISIBLE);
        answerSlot9.setVisibility(View.GONE);
        answerSlot10.setVisibility(View.GONE);

        answerRow.setWeightSum(8);

    } else if (answer.length() > 6) {
        answerSlot1.setVisibility(View.VISIBLE);
        answerSlot2.setVisibility(View.VISIBLE);
        answerSlot3.setVisibility(View.VISIBLE);
        answerSlot4.setVisibility(View.VISIBLE);
        answerSlot5.setVisibility(View.VISIBLE);
        answerSlot6.setVisibility(View.VISIBLE);
        answerSlot7.setVisibility(View.VISIBLE);
        answerSlot8.setVisibility(View.GONE);
        answerSlot9.setVisibility(View.GONE);
        answerSlot10.setVisibility(View.GONE);

        answerRow.setWeightSum(7);
    } else if (answer.length() > 5) {
        answerSlot1.setVisibility(View.VISIBLE);
        answerSlot2.setVisibility(View.VISIBLE);
        answerSlot3.setVisibility(View.VISIBLE);
        answerSlot4.setVisibility(View.VISIBLE);
        answerSlot5.setVisibility(View.VISIBLE);
        answerSlot6.setVisibility(View.VISIBLE);
        answerSlot7.setVisibility(View.GONE);
        answerSlot8.setVisibility(View.GONE);
        answerSlot9.setVisibility(View.GONE);
        answerSlot10.setVisibility(View.GONE);

        answerRow.setWeightSum(6);
    } else if (answer.length() > 4) {
        answerSlot1.setVisibility(View.VISIBLE);
        answerSlot2.setVisibility(View.VISIBLE);
        answerSlot3.setVisibility(View.VISIBLE);
        answerSlot4.setVisibility(View.VISIBLE);
        answerSlot5.setVisibility(View.VISIBLE);
        answerSlot6.setVisibility(View.GONE);
        answerSlot7.setVisibility(View.GONE);
        answerSlot8.setVisibility(View.GONE);
        answerSlot9.setVisibility(View.GONE);
        answerSlot10.setVisibility(View.GONE);

        answerRow.setWeightSum(5);
    } else if (answer.length() > 3) {
        answerSlot1.setVisibility(View.VISIBLE);
        answerSlot2.setVisibility(View.VISIBLE);
        answerSlot3.setVisibility(View.VISIBLE);
        answerSlot4.setVisibility(View.VISIBLE);
        answerSlot5.setVisibility(View.GONE);
        answerSlot6.setVisibility(View.GONE);
        answerSlot7.setVisibility(View.GONE);
        answerSlot8.setVisibility(View.GONE);
        answerSlot9.setVisibility(View.GONE);
        answerSlot10.setVisibility(View.GONE);

        answerRow.setWeightSum(4);
    } else if (answer.length() > 2) {
        answerSlot1.setVisibility(View.VISIBLE);
        answerSlot2.setVisibility(View.VISIBLE);
        answerSlot3.setVisibility(View.VISIBLE);
        answerSlot4.setVisibility(View.GONE);
        answerSlot5.setVisibility(View.GONE);
        answerSlot6.setVisibility(View.GONE);
        answerSlot7.setVisibility(View.GONE);
        answerSlot8.setVisibility(View.GONE);
        answerSlot9.setVisibility(View.GONE);
        answerSlot10.setVisibility(View.GONE);

        answerRow.setWeightSum(3);
    } else {
        // Answers of two letters or fewer fall to this branch, which shows ten slots with a weight
        // sum of 10.
        answerSlot1.setVisibility(View.VISIBLE);
        answerSlot2.setVisibility(View.VISIBLE);
        answerSlot3.setVisibility(View.VISIBLE);
        answerSlot4.setVisibility(View.VISIBLE);
        answerSlot5.setVisibility(View.VISIBLE);
        answerSlot6.setVisibility(View.VISIBLE);
        answerSlot7.setVisibility(View.VISIBLE);
        answerSlot8.setVisibility(View.VISIBLE);
        answerSlot9.setVisibility(View.VISIBLE);
        answerSlot10.setVisibility(View.VISIBLE);

        answerRow.setWeightSum(10);

    }
}

    /*************************************************
     * SOUND
     ***********************************************/
    private void stopSound() {
        // Guarded because the player is only non-null after a playSound whose create call
        // succeeded.
        if (soundPlayer != null) {
            // The player is released and its reference cleared, so a released instance is never
            // started again; playSound always builds a new one.
            soundPlayer.reset();
            soundPlayer.release();
            soundPlayer = null;
        }
    }


    private void loadAds() {
        // Checked first so that a user who removed ads never triggers an ad request.
        if (adsRemoved)
            return;
        try {
            adView = (AdView) findViewById(R.id.adView);

            // Devices listed through addTestDevice are served test ads; their IDs come from string
            // resources, not from code.
            AdRequest adRequest = new AdRequest.Builder()

                    .addTestDevice(getString(R.string.adk_1))
                    .addTestDevice(getString(R.string.adk_2))
                    .addTestDevice(getString(R.string.adk_3))
                    .addTestDevice(getString(R.string.adk_4))
                    .addTestDevice(getString(R.string.adk_5))
                    .build();

            adView.loadAd(adRequest);
        } catch (Exception ex) {
            // Any failure while finding the view or requesting the ad is only logged under the tag
            // "ad err"; the activity keeps running without an ad.
            String errMsg = ex.getMessage();
            if (errMsg == null) {
                errMsg = "SD Card failed";
            }
            Log.e("ad err", errMsg);
        }
    }

    String formatTime(int seconds) {
        // Whole hours are dropped before splitting, so only minutes and seconds appear: 125
        // seconds gives "02:05", and 3725 seconds gives "02:05" as well.
        int secs = seconds % (60 * 60);
        int min = secs / 60;
        secs = secs % 60;

        // minutes
        String format = ((min < 10) ? "0" : "") + min;
        // seconds
        format += ":" + ((secs < 10) ? "0" : "") + secs;
        // Both parts are zero-padded to two digits, matching the "00:00" that loadStage writes to
        // the timer.
        return format;
    }

    private void releaseViews(View v) {
        // Clearing the drawable's callback stops the background from holding a reference back to
        // its view after the activity is destroyed.
        if (v.getBackground() != null) {
            v.getBackground().setCallback(null);
        }
        // Children are walked depth-first before removeAllViews, so every nested view is cleared
        // before being detached from its parent.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                releaseViews(((ViewGroup) v).getChildAt(i));
            }

            ((ViewGroup) v).removeAllViews();
        }
    }

    private void handlePurchase(Purchase purchase) {
        // Only the "remove_ads" SKU is acted on; a purchase with any other SKU, including the coin
        // pack that buyCoins requests, passes through without any change here.
        if (purchase.getSku().equals("remove_ads")) {
            Toast.makeText(this, "Thanks for your purchase :)", Toast.LENGTH_LONG).show();
            // commit() writes synchronously, so the flag is on disk before the ads are torn down;
            // restoreAdsState reads the same key on the next launch.
            adPrefs.edit().putBoolean(getResources().getString(R.string.pref_remove_ads_key), true).commit();
            FlagHolder.setEnabled(true);
            disableAds();
        }
    }

    private void showLogo(String logoName, ImageView logoView) {

        // loadDrawable lower-cases the name and returns null when no matching drawable exists, in
        // which case the view gets a null image.
        Drawable drawable = loadDrawable(logoPrefix + logoName);

        try {
            logoView.setImageDrawable(drawable);
            // The tag records which logo the view is showing, keyed by the plain name without the
            // prefix.
            logoView.setTag(logoName);

        } catch (Exception e) {
        }

    }

    /*
   * Tracking
   * */
    private void logEvent(String category, String action, String label, long value) {
        // The two trackers sit in separate try blocks, so a failure in the application's tracker
        // never stops the Firebase event.
        try {
            fedApplication.trackEvent(category, action, label, value);
        } catch (Exception ex) {
        }

        // Firebase receives category as the event name and a single parameter whose key is action
        // and whose value is label; value is only passed to the application tracker. For example,
        // ("App", "Purchase", "no_ads", 1) logs event "App" with Purchase="no_ads".
        try {
            Bundle params = new Bundle();
            params.putString(action, label);

            // The instance is fetched on first use and kept in the field for later calls.
            if (analytics == null)
                try {
                    analytics = FirebaseAnalytics.getInstance(activityContext);
                } catch (Exception ex) {
                    analytics = null;
                }

            if (analytics != null)
                analytics.logEvent(category, params);

        } catch (Exception ex) {
        }
    }

    private Drawable loadDrawable(String logoName) {
        // The name is lower-cased because Android resource names are lower case; "Stage_2" and
        // "stage_2" resolve to the same drawable.
        String uri = "drawable/" + logoName.toLowerCase();
        // getIdentifier returns 0 when no resource matches, and getDrawable(0) then throws, which
        // the catch below turns into a toast and a null result.
        int imageResource = getResources().getIdentifier(uri, null, getPackageName());
        Drawable res = null;
        try {
            // A missing resource shows a short "Drawable err" toast naming the drawable and
            // returns null, so callers must accept a null image.
            res = getResources().getDrawable(imageResource);
        } catch (Exception ex) {
            Toast.makeText(activityContext, "Drawable err: " + logoName, Toast.LENGTH_SHORT).show();
        }

        return res;
    }

    private void playSound(String soundName) {

        // Stopping first keeps a single active player, so a new sound cuts off the previous one
        // instead of overlapping it.
        stopSound();

        // Sounds are raw resources named "sound_" plus the lower-cased name, for example "win"
        // resolves to "sound_win".
        soundName = "sound_" + soundName.toLowerCase();
        Resources resources = activityContext.getResources();
        try {
            final int resourceId = resources.getIdentifier(soundName, "raw", activityContext.getPackageName());

            // MediaPlayer.create returns null when the resource cannot be prepared; start() then
            // throws and the empty catch leaves the sound silent.
            soundPlayer = MediaPlayer.create(getApplicationContext(), resourceId);

            soundPlayer.start();

        } catch (Exception e) {
        }

    }


    /**
     * TIMER
     **/
    private void startTimer() {
        // The thread receives this activity; onDestroy interrupts it.
        timerThread = new TimerThread(this);
        timerThread.start();
    }

    /*************************************************
     * UPON CREATE
     ***********************************************/

    private void bindViews(){
        // Must run after setContentView and before loadStage or any click handler, since every
        // game method reads these fields without a null check.
        timerText = (TextView) findViewById(R.id.txTimer);
        /*
        Answer Slots
         */
        answerSlot1 = (TextView) findViewById(R.id.txtOutput_1);
        answerSlot2 = (TextView) findViewById(R.id.txtOutput_2);
        answerSlot3 = (TextView) findViewById(R.id.txtOutput_3);
        answerSlot4 = (TextView) findViewById(R.id.txtOutput_4);
        answerSlot5 = (TextView) findViewById(R.id.txtOutput_5);
        answerSlot6 = (TextView) findViewById(R.id.txtOutput_6);
        answerSlot7 = (TextView) findViewById(R.id.txtOutput_7);
        answerSlot8 = (TextView) findViewById(R.id.txtOutput_8);
        answerSlot9 = (TextView) findViewById(R.id.txtOutput_9);
        answerSlot10 = (TextView) findViewById(R.id.txtOutput_10);
        answerSlot11 = (TextView) findViewById(R.id.txtOutput_11);
        /*
        Choices
         */
        choiceView1 = (TextView) findViewById(R.id.txtInput_1);
        choiceView2 = (TextView) findViewById(R.id.txtInput_2);
        choiceView3 = (TextView) findViewById(R.id.txtInput_3);
        choiceView4 = (TextView) findViewById(R.id.txtInput_4);
        choiceView5 = (TextView) findViewById(R.id.txtInput_5);
        choiceView6 = (TextView) findViewById(R.id.txtInput_6);
        choiceView7 = (TextView) findViewById(R.id.txtInput_7);
        choiceView8 = (TextView) findViewById(R.id.txtInput_8);
        choiceView9 = (TextView) findViewById(R.id.txtInput_9);
        choiceView10 = (TextView) findViewById(R.id.txtInput_10);
        choiceView11 = (TextView) findViewById(R.id.txtInput_11);
        choiceView12 = (TextView) findViewById(R.id.txtInput_12);
        choiceView13 = (TextView) findViewById(R.id.txtInput_13);
        choiceView14 = (TextView) findViewById(R.id.txtInput_14);

        infoText = (TextView) findViewById(R.id.txtInfo);

        nextStageIcon = (ImageView) findViewById(R.id.imNextStage);
        correctIcon = (ImageView) findViewById(R.id.imCorrect);
        livesIcon = (ImageView) findViewById(R.id.imLives);

        scoreText = (TextView) findViewById(R.id.txScore);
        hintButton = (ImageView) findViewById(R.id.btnHint);

        logoImage = (ImageView) findViewById(R.id.im_A);

        correctBanner = (LinearLayout) findViewById(R.id.lnrCorrect);
        skipsRow = (LinearLayout) findViewById(R.id.lnrSkips);
        answerRow = (LinearLayout) findViewById(R.id.lnrOutput);
    }

    private void restoreAdsState(){
        // Reads the same key that handlePurchase, restorePurchases and onPurchasesUpdated write,
        // with false when no purchase was ever recorded.
        Boolean shouldRemoveAds = adPrefs.getBoolean(
                getResources().getString(R.string.pref_remove_ads_key), false);

        if (shouldRemoveAds) {
            adsRemoved = true;
        }
    }

    private void restorePurchases(){
        // Asks the billing client for in-app purchases it already holds; any "remove_ads" entry
        // re-applies the purchase, which covers reinstalls and cleared preferences.
        Purchase.PurchasesResult result = billingClient.queryPurchases("inapp");
        if (result != null) {
            List<Purchase>
                    purchases = result.getPurchasesList();

            // An empty or null list changes nothing, so a user without purchases keeps the ads.
            if (purchases != null && !purchases.isEmpty()) {
                for (Purchase p : purchases) {
                    if (p.getSku().equals("remove_ads")) {
                        adPrefs.edit().putBoolean(
                                getResources().getString(R.string.pref_remove_ads_key), true).commit();
                        FlagHolder.setEnabled(true);
                        disableAds();
                    }
                }
            }
        }
    }

    private void disableAds(){
        adsRemoved = true;
        // Destroys the loaded ad if loadAds ran, then hides the view found by ID; that second
        // lookup also hides the ad area when no ad was ever loaded.
        if (adView != null) {
            adView.destroy();
        }
        AdView adView = (AdView) findViewById(R.id.adView);
        adView.setVisibility(View.GONE);
    }

    private void loadHighScore(){
        // Stored as a string, defaulting to "0", so a first launch starts at a score of 0.
        String savedHighScore = PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                .getString("highScore", "0");

        if (savedHighScore != null) {
            // Integer.valueOf throws on non-numeric text, so the stored value must stay what
            // saveHighScore writes.
            score = Integer.valueOf(savedHighScore);
        }
    }

    private void saveHighScore(){
        SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
        // apply() saves in the background; each solve or hint calls this, so the balance survives
        // restarts.
        e.putString("highScore", String.valueOf(score));
        e.apply();
    }

    private void showChoices(){
        // Assumes choiceLetters has at least 14 entries; loadStage always builds 14 for answers up
        // to 14 letters.
        choiceView1.setText(""+choiceLetters[0]);
        choiceView2.setText(""+choiceLetters[1]);
        choiceView3.setText(""+choiceLetters[2]);
        choiceView4.setText(""+choiceLetters[3]);
        choiceView5.setText(""+choiceLetters[4]);
        choiceView6.setText(""+choiceLetters[5]);
        choiceView7.setText(""+choiceLetters[6]);
        choiceView8.setText(""+choiceLetters[7]);
        choiceView9.setText(""+choiceLetters[8]);
        choiceView10.setText(""+choiceLetters[9]);
        choiceView11.setText(""+choiceLetters[10]);
        choiceView12.setText(""+choiceLetters[11]);
        choiceView13.setText(""+choiceLetters[12]);
        choiceView14.setText(""+choiceLetters[13]);

        // Tiles are hidden once their letter moves into a slot, so every tile is made visible
        // again alongside its restored letter.
        choiceView1.setVisibility(View.VISIBLE);
        choiceView2.setVisibility(View.VISIBLE);
        choiceView3.setVisibility(View.VISIBLE);
        choiceView4.setVisibility(View.VISIBLE);
        choiceView5.setVisibility(View.VISIBLE);
        choiceView6.setVisibility(View.VISIBLE);
        choiceView7.setVisibility(View.VISIBLE);
        choiceView8.setVisibility(View.VISIBLE);
        choiceView9.setVisibility(View.VISIBLE);
        choiceView10.setVisibility(View.VISIBLE);
        choiceView11.setVisibility(View.VISIBLE);
        choiceView12.setVisibility(View.VISIBLE);
        choiceView13.setVisibility(View.VISIBLE);
        choiceView14.setVisibility(View.VISIBLE);
    }

    /***
     * INIT STUFF
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order of onCreate matters: views must be bound before loadHighScore updates the
        // score text, loadStage needs prefs and the views, and trackScreen reads the answer that
        // loadStage sets.
        super.onCreate(savedInstanceState);
        fedApplication = (FedApplication) this.getApplication();


        this.setContentView(R.layout.activity_quiz);

        activityContext = this;

        // Each entry is both the drawable suffix after "logo_" and the answer the player must
        // spell; the inline letters mark groups of six.
        logoNames = new String[]{
                // A
                "jollibee", //1
                "caltex",
                "unioil",
                "ryoaki",
                "pldt",
                "ucpb", //6
                // B
                "chowking",
                "hsbc",
                "pcso",
                "unilever",
                "nso",
                "pagcor", //12
                // C
                "lazada",
                "jco",
                "sss",
                "shell",
                "tesda",
                "psbank", //18
                // D
                "rcbc",
                "kfc",
                "globe",
                "wendys",
                "knorr",
                "kamiseta", //24
                // E
                "seair",
                "openrice",
                "selecta",
                "binalot",
                "andoks",
                "smart", //30
                // F
                "lbc",
                "puregold",
                "hapchan",
                "maggi",
                "imarflex",
                "figaro", //36
                // G
                "cabalen",
                "bpi",
                "savory",
                "pagasa",
                "tobys",
                "maynilad", //42
                // H
                "vikings",
                "nuvali",
                "chanel",
                "facebook",
                "lacoste",
                "petron", //48
                // I
                "omega",
                "pringles",
                "reebok",
                "rolex",
                "skechers",
                "ayala", //54
                // J
                "resort",
                "nestle",
                "camella",
                "pnb",
                "angkas",
                "grab", //60
                // K
                "shopee",
                "lalamove",
                "kitkat",
                "honda",
                "pfizer",
                "cebuana", //66
                // L
                "contis",
                "waze",
                "meralco",
                "cdrking",
                "myphone",
                "abscbn", //72
                // M
                "gma",
                "luckyme",
                "air21",
                "gonuts",
                "alaska",
                "zagu", //78
                // N
                "henlin",
                "hangten",
                "zesto",
                "mountaindew",
                "baby",
                "apple", //84
                // O
                "adamson",
                "bajaj",
                "bonchon",
                "cdo",
                "dakki",
                "doh",//90
                // P
                "ferrari",
                "kodak",
                "leylam",
                "kymco",
                "lipton",
                "intel",//96
                // Q
                "hyundai",
                "mapua",
                "metro",
                "mazda",
                "quickly",
                "subaru",//102
                // R
                "sym",
                "pup",
                "peugeot",
                "wwf",
                "kawasaki",
                "kuyaj",//108
                // S
                "zalora",
                "jrs",
                "isetann",
                "ptv4",
                "uratex",
                "kata",//114
                // T
                "huawei",
                "seagate",
                "dove",
                "solaire",
                "okada"

        };//end logoNames

        // Must list one description for every entry in logoNames and in the same order, because
        // loadStage indexes both arrays with stageIndex.
        logoDescriptions = new String[]{
                // A
                "Jollibee is a Filipino multinational chain of fast food restaurants",
                "Caltex is a petroleum brand name of Chevron Corporation",
                "Unioil Petroleum Philippines, Inc. offers oil and gas distribution and marketing services.",
                "RyoAki TAXI provide professional taxi and car rental services.",
                "PLDT is the largest telecommunications and digital services company in the Philippines and most known internet service provider",
                "United Coconut Planters Bank (UCPB ), or by its old name, Cocobank, is one of the largest banks in the Philippines.",
                // B
                "Chowking is a restaurant chain which combines Western fast food service with Chinese food menu.",
                "HSBC Bank is one of the largest banking and financial services organisations in the world.",
                "PCSO Lottery Draw is a game television program in the Philippines.",
                "Its products include food and beverages, cleaning agents, beauty products, and personal care products.",
                "NSO - National Statistics Office (Philippines)",
                "Philippine Amusement and Gaming Corporation ( PAGCOR ) is the owner of all the Casino Filipino all over the Philippines.",
                // C
                "Launched in 2012, Lazada is the number-one online shopping and selling destination in Southeast Asia.",
                "J.CO Donuts & Coffee is a cafe restaurant chain originating from Indonesia that specializes in donuts, coffee and frozen yogurt.",
                "Social Security System is a state-run, social insurance program in the Philippines.",
                "Shell is global group of energy and petrochemicals companies with an average of 86,000 employees in more than 70 countries",
                "TESDA - Technical Education and Skills Development Authority",
                "Philippine Savings Bank is a bank based in the Philippines. It is a subsidiary of Metrobank and is the 2nd largest bank in the Philippines.",
                // D
                "Rizal Commercial Banking Corporation (RCBC) is a development bank and is one of the largest universal banks in Philippines.",
                "KFC, also known as Kentucky Fried Chicken, is an American fast food restaurant chain that specializes in fried chicken.",
                "Globe Telecom, commonly shortened as Globe, is a major provider of telecommunications services in the Philippines.",
                "Wendy's is an American international fast food restaurant chain founded by Dave Thomas on November 15, 1969, in Columbus, Ohio.",
                "Knorr is a German food and beverage brand.",
                "Kamiseta is the leading specialty retailer of fashionable casual apparel in the Philippines.",
                // E
                "Seair is a low-cost airline serving the Philippines.",
                "OpenRice is a food and restaurant guide website",
                "Selecta is a Filipino dairy products brand owned by RFM Corporation. Its milk business is operated by RFM Corporation.",
                "Binalot is a food chain that is known for serving classic Filipino food wrapped in banana leaves.",
                "ANDOK'S is in business of selling litson manok (roasted chicken).",
                "Smart is a wholly owned wireless communications and digital services.",
                // F
                "LBC Express, Inc. is a courier company based in the Philippines.",
                "Puregold Price Club, Inc. or simply Puregold is a chain of supermarkets in the Philippines.",
                "Hap Chan Teahouse is a showcase of the superior food quality and friendly neighborhood service.",
                "Maggi is an international brand of seasonings, instant soups, and noodles that originated in Switzerland.",
                "Imarflex is appliances company.",
                "The Figaro Coffee Company is a Philippine coffee company and coffeehouse chain.",
                // G
                "Cabalen is a Philippine buffet restaurant chain primarily serving traditional Filipino entrees",
                "BPI - Bank of the Philippine Islands is the first bank in the Philippines.",
                "Classic Savory is the restaurant serving Filipino & Chinese dishes, from classic to contemporary.",
                "The Philippine Atmospheric, Geophysical and Astronomical Services Administration (PAGASA )",
                "Toby's Sports Philippines' largest store for sports and fitness.",
                "Maynilad is the water and wastewater services provider in the Philippines.",
                // H
                "Vikings is the absolute best buffet experience in the country.",
                "Nuvali is an eco-city development in Laguna.",
                "Chanel S.A. is a French privately held company.",
                "Facebook is an American online social media and social networking service company.",
                "Lacoste is a French company.",
                "Petron Corporation is the largest oil refining and marketing company in the Philippines.",
                // I
                "Omega SA is a Swiss luxury watchmaker based in Biel/Bienne, Switzerland.",
                "Pringles is an American brand of potato and wheat-based stackable snack chips.",
                "Reebok is an English footwear and apparel company.",
                "Rolex SA is a Swiss luxury watch manufacturer based in Geneva, Switzerland.",
                "Skechers USA, Inc. is an American lifestyle and performance footwear company.",
                "Ayala Land, Inc. is a real estate firm based in the Philippines.",
                // J
                "Resorts World Manila is an integrated resort.",
                "Nestl\u00e9 S.A. is a Swiss multinational food and drink company.",
                "Camella is the largest house and lot developer in the Philippines.",
                "Philippine National Bank is one of the largest banks in the Philippines.",
                "Angkas Biker is a curb-side delivery service, where users can book a biker to get a safe and efficient service.",
                "Grab is a transportation network company.",
                // K
                "Shopee is an e-commerce platform headquartered in Singapore under Sea Group, which was founded in 2009 by Forrest Li.",
                "Lalamove is Manila's fastest same day delivery app.",
                "Kit Kat is a chocolate-covered wafer bar confection.",
                "Honda Motor Company, Ltd. is a Japanese public multinational conglomerate corporation.",
                "Pfizer Inc. is an American multinational pharmaceutical corporation.",
                "Cebuana Lhuillier",
                // L
                "Conti's Bakeshop & Restaurant",
                "Waze is a GPS navigation software app owned by Google.",
                "Meralco, is an electric power distribution company in the Philippines.",
                "CD-R King is a Filipino retail chain that sells discounted computer parts and gadgets, electronic appliances, and accessories.",
                "MyPhone is a Philippine mobile phone brand and multimedia company by MySolid Technologies & Devices Corp. of Solid Group Incorporated.",
                "ABS-CBN Corporation, commonly known as ABS-CBN, is a Filipino media and entertainment group based in Quezon City, Philippines.",
                // M
                "GMA Network Inc. is a Filipino media company based in Diliman, Quezon City, Philippines.",
                "Lucky Me! is an instant noodle brand first introduced in 1989 and is currently owned and marketed by Monde Nissin.",
                "Air 21 is a door to door delivery and other logistics needs.",
                "Go Nuts Donuts is a doughnut-shop chain based in the Philippines.",
                "Alaska Milk Corporation is a manufacturer of milk products in the Philippines.",
                "Zagu Foods Corporation is one of the leading Pearl Shakes industries in the Philippines.",
                // N
                "Home of Authentic Asian Goodness in the Philippines.",
                "Hang Ten is a Hong Kong-owned lifestyle and apparel company.",
                "Zest-O Corporation is a beverage company in the Philippines. It was founded in 1981.",
                "Mountain Dew is a carbonated soft drink brand produced and owned by PepsiCo.",
                "Baby Company started as a department store section for infant accessories and furniture inside SM Malls.",
                "Apple is an American technology company which made iPhone, iPad and Apple watch.",
                // O
                "Adamson University is a private and Catholic university in Manila, Philippines.",
                "Bajaj Auto Limited is a global two-wheeler and three-wheeler manufacturing company based in India.",
                "Bonchon Chicken is a South Korean-based international fried chicken restaurant franchise.",
                "CDO products include sausages, hams, bacon, hamburger patties, loaves and sweet preserve.",
                "Dakki Classics Concepts, Inc. has fast become a byword in the creation of quality vacuumed-packed pillows in the Philippines.",
                "The Philippine Department of Health is the executive department of the Philippine government.", //90
                // P
                "Ferrari is an Italian luxury sports car manufacturer based in Maranello.",
                "The Eastman Kodak Company is an American technology company that produces camera-related products with its historic basis on photography.",
                "Leylam shawarma is a nationwide chain selling Beef Shawarma, Chicken Shawarma, Shawarma Rice, etc.",
                "KYMCO or Kwang Yang Motor Co, Ltd, is a Taiwanese company that manufactures motor scooters, motorcycles, and ATVs for worldwide distribution",
                "Lipton is a British brand of tea, owned by Unilever.",
                "Intel Corporation is an American multinational corporation and technology company.",
                // Q
                "The Hyundai Motor Company, commonly known as Hyundai Motors, is a South Korean multinational automotive manufacturer headquartered in Seoul.",
                "Mapua University is a non-sectarian, research-oriented, Filipino university.",
                "Metro Retail Stores Group Inc. is a retail company based in Mandaue, Cebu, Philippines.",
                "Mazda Motor Corporation, commonly referred to as simply Mazda.",
                "Quickly is one of the largest tapioca milk tea franchises in the world.",
                "Subaru is the automobile manufacturing division of Japanese transportation conglomerate Subaru Corporation.",
                // R
                "Sanyang Motor Co., Ltd. was founded in Taipei in 1954 by Huang Chi-Chun and Chang Kuo An.",
                "Polytechnic University of the Philippines is a research and coeducational state university in the Philippines.",
                "Peugeot is a French automotive manufacturer, part of Groupe PSA.",
                "The World Wide Fund for Nature is an international non-governmental organization.",
                "Kawasaki Motors Philippines Corporation is a subsidiary of Kawasaki Heavy Industries, Ltd. under the Motorcycle and Engine division.",
                "Kuya J Restaurant, formerly known as \u201cAng Kan-anan ni Kuya J,\u201d started as a humble eatery along the streets of Cebu.",
                // S
                "Zalora Group is an e-retailer founded by Kinnevik AB and Rocket Internet with operations in several South East Asian countries.",
                "JRS is the leading courier company when it comes to next-day delivery service anywhere in the country.",
                "Isetann Department Store, Inc. is one of the retail operators in Metro Manila, the Philippines.",
                "People's Television Network (abbreviated PTV) is the flagship public television network owned by the Philippine Government.",
                "Uratex manufacturing quality foams and mattresses that help everyone sleep better.",
                "Kata makes life easy by bringing you innovative products that focuses on the customers' needs.",
                // T
                "Huawei Technologies is a Chinese multinational technology company that provides telecommunications equipment and sells consumer electronics,",
                "Seagate Technology PLC is an American data storage company. It was incorporated in 1978, as Shugart Technology.",
                "Dove is a personal care brand owned by Unilever originating in the United Kingdom.",
                "Solaire Resort & Casino is a resort and casino located at Paranaque",
                "Okada Manila is a casino resort and hotel complex located on the Entertainment City gaming strip in Para\u00f1aque, Metro Manila, Philippines."
        };
        /*
        * INSTANTIATE VARIABLES
        * */
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // Binds views before loadHighScore, whose score then goes straight into scoreText.
        bindViews();
        loadHighScore();

        scoreText.setText(""+score);

        // Shows the starting lives image, for example "lives_5" when livesLeft is 5.
        Drawable drawable = loadDrawable("lives_"+livesLeft);
        livesIcon.setImageDrawable(drawable);

        // Load logo and all views
        Intent intent = getIntent();
        // The stage number arrives as a string extra "stage"; an absent value defaults to "1", and
        // parseInt throws on non-numeric text.
        Bundle bundle = intent.getExtras();
        String imageName = bundle.getString("stage");
        if (imageName == null) {
            imageName = "1";
        }
        // Stage numbers are one-based and converted to a zero-based index just below, so "1" gives
        // stageIndex 0.
        int imageNumber = Integer.parseInt(imageName);
        stageIndex = imageNumber;

        stageIndex--;

        if (stageIndex < -1) {
            stageIndex = -1;
        }

        // Runs before the billing and ad setup, so the first stage is on screen while those start.
        loadStage();

        // Placed after loadStage because it reports the current answer as part of the screen path,
        // for example "/Game/kfc".
        fedApplication.trackScreen("/Game/" + answer);


        // Must be assigned before restorePurchases and restoreAdsState, which both read or write
        // it.
        adPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        billingClient = BillingClient.newBuilder(this).setListener(this).build();

        // The listener object receives this activity; the connection is opened here, before
        // restorePurchases queries the client.
        billingClient.startConnection(new QuizBillingListener(this));

        // Purchases are restored first and the saved flag second, and both run before loadAds so
        // it can skip loading when ads were removed.
        restorePurchases();
        restoreAdsState();

        /*
         Load Advertisement
         */
        loadAds();
        // The timer starts last, once the stage and ads are set up.
        startTimer();

    }

    /*************************************************
     * CLEAN UP
     ***********************************************/

    @Override
    public void onDestroy() {
        // The AdView is destroyed before the activity goes away so it releases its resources.
        if (adView != null) {
            adView.destroy();
        }
        // Interrupting the thread started in onCreate; this relies on startTimer having run.
        timerThread.interrupt();
        stopSound();

        // Views are released after super.onDestroy, walking down from the RootView layout.
        super.onDestroy();
        // releaseViews is handed whatever view has ID RootView in the layout.
        View v = findViewById(R.id.RootView);
        releaseViews(v);
        System.gc();
    }

    @Override
    public void onPause() {
        // Ad refreshes are paused while the activity is in the background and resumed in onResume.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        // Calls super first, then resumes the AdView paused in onPause.
        super.onResume();
        if (adView != null) {
            adView.resume();
        }

    }


    /*************************************************
     * ANSWER SLOT OPERATIONS
     ***********************************************/

    /*
 * Return first empty slot from top.
 */
    public  TextView firstEmptyAnswerSlot(){
        // Slots are checked from 1 to 11 and the first one with empty text wins; if all are
        // filled, answerSlot1 comes back. A gap left by OutputClick in the middle is filled before
        // later slots.
        TextView targetSlot = this.answerSlot1; //Default return;
        String currentAnswer;

        // Hidden slots have empty text too, so this relies on AnswerClick refusing input once the
        // slots already hold answer.length() letters.
        currentAnswer=answerSlot1.getText().toString();
        if (currentAnswer.isEmpty()) { targetSlot= answerSlot1;}
        else { currentAnswer=answerSlot2.getText().toString();
            if (currentAnswer.isEmpty()) { targetSlot= answerSlot2;}
            else {currentAnswer=answerSlot3.getText().toString();
                if (currentAnswer.isEmpty()) { targetSlot= answerSlot3;}
                else {currentAnswer=answerSlot4.getText().toString();
                    if (currentAnswer.isEmpty()) { targetSlot= answerSlot4;}
                    else {currentAnswer=answerSlot5.getText().toString();
                        if (currentAnswer.isEmpty()) { targetSlot= answerSlot5;}
                        else {currentAnswer=answerSlot6.getText().toString();
                            if (currentAnswer.isEmpty()) { targetSlot= answerSlot6;}
                            else { currentAnswer=answerSlot7.getText().toString();
                                if (currentAnswer.isEmpty()) { targetSlot= answerSlot7;}
                                else {currentAnswer=answerSlot8.getText().toString();
                                    if (currentAnswer.isEmpty()) { targetSlot= answerSlot8;}
                                    else { currentAnswer=answerSlot9.getText().toString();
                                        if (currentAnswer.isEmpty()) { targetSlot= answerSlot9;}
                                        else {currentAnswer=answerSlot10.getText().toString();
                                            if (currentAnswer.isEmpty()) { targetSlot= answerSlot10;}
                                            else if (answerSlot11.getText().toString().isEmpty()) { targetSlot= answerSlot11;}
                                        }}}}}}}}}

        // AnswerClick writes the tapped letter straight into this view.
        return  targetSlot;
    }
    /*
* Return first empty Input View
*/
    public  TextView firstEmptyChoiceView(){
        // Tiles are scanned from 1 to 14; an emptied tile has blank text, so the first blank one
        // takes a returned letter, and choiceView1 is the fallback when none is blank.
        TextView targetView = this.choiceView1; //Default return;
        String currentChoice;

        currentChoice=choiceView1.getText().toString();
        if (currentChoice.isEmpty()) { targetView= choiceView1;}
        else { currentChoice=choiceView2.getText().toString();
            if (currentChoice.isEmpty()) { targetView= choiceView2;}
            else {currentChoice=choiceView3.getText().toString();
                if (currentChoice.isEmpty()) { targetView= choiceView3;}
                else {currentChoice=choiceView4.getText().toString();
                    if (currentChoice.isEmpty()) { targetView= choiceView4;}
                    else {currentChoice=choiceView5.getText().toString();
                        if (currentChoice.isEmpty()) { targetView= choiceView5;}
                        else {currentChoice=choiceView6.getText().toString();
                            if (currentChoice.isEmpty()) { targetView= choiceView6;}
                            else { currentChoice=choiceView7.getText().toString();
                                if (currentChoice.isEmpty()) { targetView= choiceView7;}
                                else {currentChoice=choiceView8.getText().toString();
                                    if (currentChoice.isEmpty()) { targetView= choiceView8;}
                                    else { currentChoice=choiceView9.getText().toString();
                                        if (currentChoice.isEmpty()) { targetView= choiceView9;}
                                        else {currentChoice=choiceView10.getText().toString();
                                            if (currentChoice.isEmpty()) { targetView= choiceView10;}
                                            else {currentChoice=choiceView11.getText().toString();
                                                if (currentChoice.isEmpty()) { targetView= choiceView11;}
                                                else {currentChoice=choiceView12.getText().toString();
                                                    if (currentChoice.isEmpty()) { targetView= choiceView12;}
                                                    else {currentChoice=choiceView13.getText().toString();
                                                        if (currentChoice.isEmpty()) { targetView= choiceView13;}
                                                        else {currentChoice=choiceView14.getText().toString();
                                                            if (currentChoice.isEmpty()) { targetView= choiceView14;}
                                                        }
                                                    }}}}}}}}}}}}

        // OutputClick puts the returned letter here, so letters come back to the first free tile,
        // not necessarily to the tile they came from.
        return   targetView;
    }


    /**
     * Click handler for a letter tile: it moves the tile's letter into the answer and, once the
     * slots are full, checks the result.
     */
    public void AnswerClick(View view) {
        // Get Answer String
        if(solved){
            // A solved stage ignores further letters until the next loadStage.
            view.startAnimation(AnimationUtils.loadAnimation(activityContext,R.anim.wiggle));
            return;}
        // Joins all eleven slots; hidden slots are empty, so the length counts only letters
        // already placed.
        String currAnswer = answerSlot1.getText().toString() + answerSlot2.getText().toString() + answerSlot3.getText().toString() + answerSlot4.getText().toString() + answerSlot5.getText().toString() + answerSlot6.getText().toString() + answerSlot7.getText().toString() + answerSlot8.getText().toString() + answerSlot9.getText().toString() + answerSlot10.getText().toString() + answerSlot11.getText().toString();
        // Full slots reject the tap with a wiggle and the "wrong" sound, which keeps the letter
        // count from ever passing answer.length().
        if (currAnswer.length() >= answer.length()) {
            // cannot take input
            view.startAnimation(AnimationUtils.loadAnimation(activityContext, R.anim.wiggle));
            playSound("wrong");
            return;
        }

        // Clears any pending animation on the tapped tile before its letter is taken.
        view.clearAnimation();
        TextView tv = (TextView) view;

        // Move to first Empty slot
        firstEmptyAnswerSlot().setText(tv.getText());
        // Clear tab clicked
        tv.setText("");
        // The tile turns INVISIBLE rather than GONE, so it keeps its place in the grid and the
        // other tiles do not shift.
        tv.setVisibility(View.INVISIBLE);
        tv.clearAnimation();
        tv.startAnimation(AnimationUtils.loadAnimation(activityContext,R.anim.letter_shrink));

        // Validate input

        String fullAnswer = answerSlot1.getText().toString() + answerSlot2.getText().toString() + answerSlot3.getText().toString() + answerSlot4.getText().toString() + answerSlot5.getText().toString() + answerSlot6.getText().toString() + answerSlot7.getText().toString() + answerSlot8.getText().toString() + answerSlot9.getText().toString() + answerSlot10.getText().toString() + answerSlot11.getText().toString();

            // The comparison ignores case, since tiles hold upper-case letters and the answer is
            // lower case. It runs after every placed letter, so the check succeeds as soon as the
            // last correct letter lands.
            if(fullAnswer.toUpperCase().equals(answer.toUpperCase())){
                solved=true;
                // right answer

                correctBanner.setVisibility(View.VISIBLE);
                skipsRow.setVisibility(View.GONE);
                nextStageIcon.startAnimation(AnimationUtils.loadAnimation(activityContext,R.anim.slide_right));
                correctIcon.startAnimation(AnimationUtils.loadAnimation(activityContext,R.anim.slide_left));

                // Add points or not
                int points = prefs.getBoolean("st_"+(stageIndex+1), false)?0:1;
                // A stage already marked "st_N" yields 0 points, so replaying a solved stage never
                // raises the score; a first solve adds 1 and saves it.
                if(points>0){
                    score = points + score;
                    scoreText.setText(""+score);
                    saveHighScore();
                }

                // Play audio
                playSound("win");

                // Save level status and time
                SharedPreferences.Editor edit = prefs.edit();
                // Marks the stage as solved; the next solve of the same stage therefore earns no
                // point.
                edit.putBoolean("st_"+(stageIndex+1), true);
                // A new time is stored when none exists yet (bestTime 0) or when this solve is
                // faster; for example, with a best of 40 and 33 seconds now, "tm_N" becomes 33.
                if(bestTime==0 || elapsedSeconds < bestTime)
                    edit.putInt("tm_"+(stageIndex+1), elapsedSeconds);
                edit.commit();

                // The toast only appears when an earlier record existed and was beaten, so a first
                // solve sets the time without announcing it.
                if(bestTime>0 && (elapsedSeconds < bestTime)) {
                    Toast.makeText(this, "Great! Your New Best time. "+formatTime(elapsedSeconds), Toast.LENGTH_SHORT).show();
                    timerText.startAnimation(AnimationUtils.loadAnimation(activityContext,R.anim.wiggle));
                }


                // Label format is version/stage_N/seconds, for example "1.9/stage_5/37" for
                // stageIndex 4 solved in 37 seconds.
                String label = appVersion+"/stage_"+(stageIndex+1)+"/"+elapsedSeconds;
                logEvent("Game","Finish2",label,1);

            }
            else {
                // A full set of slots that does not match counts as wrong and is logged; fewer
                // letters just play the pick sound and wait for more input.
                if(fullAnswer.length()==answer.length()){
                    // wrong answer
                    playSound("wrong");

                    String label = appVersion+"/"+(stageIndex+1)+"/"+elapsedSeconds;
                    logEvent("Wrong","Wrong2",label,1);

                }else {
                    // A partial answer only plays the pick sound; nothing is logged.
                    playSound("pick");
                }

            }




    }

    /**
     * Only gives a wiggle for feedback; it changes no state.
     */
    public void ButtonAClick(View view) {
        view.startAnimation(AnimationUtils.loadAnimation(activityContext,R.anim.wiggle));
    }

    public void ButtonBClick(View view) {
        view.startAnimation(AnimationUtils.loadAnimation(activityContext,R.anim.wiggle));


    }

    /**
     * Finishes this activity without saving anything beyond what earlier solves and hints already
     * stored.
     */
    public void ButtonBack(View view) {
        finish();
    }

    /**
     * Starts the Play Billing flow for the coin pack through buyCoins.
     */
    public void ButtonBuyCoins(View view) {
        buyCoins();
    }

    public void ButtonClear(View view) {
        // Empties the slots, then restores all 14 tiles from choiceLetters, so the tiles keep
        // their current order.
        resetAnswerSlots();
        showChoices();
    }

    /**
     * Only wiggles when the stage is solved; otherwise the tap does nothing.
     */
    public void ButtonClick(View view) {
        if(solved) {
            view.startAnimation(AnimationUtils.loadAnimation(activityContext, R.anim.wiggle));
            return;
        }
    }

    /**
     * A hint costs hintCost points and places the next correct letter into the first empty slot.
     */
    public void ButtonHint(View view) {
        // With score 3 and hintCost 5 the hint is refused; only when hasFreeHints is set does the
        // code continue past this check and still subtract the cost.
        if(score < hintCost){
            scoreText.startAnimation(AnimationUtils.loadAnimation(activityContext,R.anim.wiggle));
            // When hints are refused, the toast explains why after the wiggle on the score.
            if(!hasFreeHints){
                Toast.makeText(this, "No more coins :P", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // Counts the letters already placed, in the same way AnswerClick does.
        String currAnswer = answerSlot1.getText().toString() + answerSlot2.getText().toString() + answerSlot3.getText().toString() + answerSlot4.getText().toString() + answerSlot5.getText().toString() + answerSlot6.getText().toString() + answerSlot7.getText().toString() + answerSlot8.getText().toString() + answerSlot9.getText().toString() + answerSlot10.getText().toString() + answerSlot11.getText().toString();
        // Hints stop one letter short of the full answer: for a 5-letter answer, 4 placed letters
        // already refuse another hint, so the player always places the last letter.
        if (currAnswer.length() >= answer.length()-1) {
            Toast.makeText(this, "No hints! C'mon guess it already :P", Toast.LENGTH_LONG).show();
            return;
        }

        // Counted per stage and reset to 0 by loadStage.
        hintsUsed++;

        // The cost is saved at once with the score, so leaving the stage does not refund it.
        score = score - hintCost;
        saveHighScore();
        scoreText.setText(""+score);
        playSound("correct");

        // The hint only fills a slot; the tiles are left as they are.
        revealHintLetter();

    }

    public void ButtonLivesClick(View view) {
        view.startAnimation(AnimationUtils.loadAnimation(activityContext,R.anim.wiggle));
    }

    /**
     * Advances to the next stage unless the current one ends a level of stagesPerLevel.
     */
    public void ButtonNextGame(View view) {
        // (stageIndex + 1) % 15 == 0 on stages 15, 30 and so on, so the activity closes at the end
        // of each level instead of moving on.
        if((stageIndex + 1) % stagesPerLevel==0){
            finish();
        }else{
            nextStage();

            // cancel any pending callback
            if(pendingRunnable!=null){
                // Cleared after moving on, so a callback queued for the previous stage does not
                // act on the new one.
                handler.removeCallbacks(pendingRunnable);
            }
        }

    }

    /**
     * Logs the purchase intent, then launches the Play Billing flow for the "remove_ads" item.
     */
    public void ButtonNoAds(View view) {
        logEvent("App", "Purchase","no_ads",1);
        purchaseItem("remove_ads");
    }

    public void ButtonPlusClicked(View view) {
        view.startAnimation(AnimationUtils.loadAnimation(activityContext,R.anim.wiggle));
    }

    public void ButtonQuiz(View view) {
        this.finish();
    }

    /**
     * Reloads the same stage, which resets the timer and hint count and draws new random filler
     * letters.
     */
    public void ButtonRefresh(View view) {
        loadStage();
    }

    /**
     * Shuffles the tiles in place and then resets the slots, so letters already placed go back to
     * the tiles in the new order.
     */
    public void ButtonShuffle(View view) {
        // Arrays.asList wraps the existing array, so the shuffle reorders choiceLetters itself
        // before the copy is taken.
        List<String> list = Arrays.asList(choiceLetters);
        Collections.shuffle(list);
        choiceLetters = list.toArray(new String[0]);

        // The slots are cleared before the tiles are redrawn, so no letter appears in both places.
        resetAnswerSlots();
        showChoices();
    }

    /**
     * Skipping always costs a life, and the next stage is loaded by loseLife.
     */
    public void ButtonSkipGame(View view) {
        loseLife();
    }

    /**
     * Click handler for an answer slot: it sends the slot's letter back to a tile.
     */
    public void OutputClick(View view) {
        if(solved){
            view.startAnimation(AnimationUtils.loadAnimation(activityContext,R.anim.wiggle));
            return;
        }
        TextView tv = (TextView) view;

        // Tapping an empty or hidden slot does nothing.
        String letter = tv.getText().toString();
        if(letter.isEmpty()) // slot is empty
            return;

        // Clear tab clicked
        tv.setText("");

        // Move to first Empty slot
        TextView targetSlot = firstEmptyChoiceView();
        // The letter goes to the first blank tile, which is made visible again with a grow
        // animation.
        targetSlot.setText(letter);
        targetSlot.setVisibility(View.VISIBLE);
        targetSlot.clearAnimation();
        targetSlot.startAnimation(AnimationUtils.loadAnimation(activityContext,R.anim.letter_grow));
    }

    public void SkipGame(View view) {
        loseLife();
    }

    public void WordsUPClick(View view) {
    }

    /**
     * INAPP BILLING
     **/
    @Override
    public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
        // Response codes follow the billing library constants: 0 is OK, 1 is user canceled and 7
        // is item already owned.
        Log.i("InAppBilling", "onPurchasesUpdated() response: " + responseCode);

        // Only a successful result with a purchase list is handed to handlePurchase, one purchase
        // at a time.
        if (responseCode == 0 && purchases != null) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        } else if (responseCode == 1) {
            // A canceled flow changes nothing and is only logged.
            Log.d("InAppBilling", "User Canceled" + responseCode);
        } else if (responseCode == 7) {
            // item already owned
            adPrefs.edit().putBoolean(getResources().getString(R.string.pref_remove_ads_key), true).commit();
            // An "already owned" answer is treated like a purchase of remove_ads: the flag is
            // saved and the ads are removed.
            FlagHolder.setEnabled(true);

            disableAds();

        } else {
            Log.d("InAppBilling", "Other code" + responseCode);
        }

        // Every result is logged with its code, for example "c:1" for a cancel.
        logEvent("App", "OnPurchase","c:"+responseCode,1);
    }

    /**
     * Both purchase buttons go through here with a SKU of type "inapp"; the outcome arrives later
     * in onPurchasesUpdated.
     */
    public void purchaseItem(String itemId) {
        BillingFlowParams
                params = BillingFlowParams.newBuilder().setSku(itemId).setType("inapp").build();

        // This activity is the host for the purchase flow.
        billingClient.launchBillingFlow(this, params);
    }

    /**
     * Moves to the next stage without costing a life.
     */
    public void nextStage() {

        // Past the last logo the index wraps to 0, so play cycles through the list.
        stageIndex++;
        if (stageIndex >= logoNames.length)
            stageIndex = 0;
        loadStage();

        logoImage.startAnimation(AnimationUtils.loadAnimation(activityContext,R.anim.grow));

    }

    /*
    * Load current stage
    * */

    public void loadStage() {

        // Resets per-stage state first so a leftover solved flag or time from the previous stage
        // never carries over.
        solved = false;
        elapsedSeconds = 0;
        hintsUsed = 0;
        // Reads the best time saved for this stage number; 0 means none, which hides the best-time
        // row below.
        bestTime = prefs.getInt("tm_"+(stageIndex+1),0);
        timerText.setText("00:00");

        // The best-time row is shown only when a previous time exists.
        boolean showBest=bestTime>0;
        if(showBest){
            ((TextView) findViewById(R.id.txTimeBefore)).setText(formatTime(bestTime));
        }

        ((LinearLayout)findViewById(R.id.lnrBestTime)).setVisibility(showBest?View.VISIBLE:View.GONE);

        // stageIndex must lie between 0 and logoNames.length-1 here, since it indexes both arrays
        // directly.
        String description = logoDescriptions[stageIndex];
        // Underscores are removed from the stored name, so only letters need to be placed.
        answer = logoNames[stageIndex].replace("_","");

        infoText.setText(description);

        showLogo(answer, logoImage);

        // Animated
        logoImage.startAnimation(AnimationUtils.loadAnimation(activityContext,R.anim.grow));

        // The answer is upper-cased so every tile and hint letter is a capital.
        char[] charArray = answer.toUpperCase().toCharArray();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < charArray.length; i++) {
            sb.append(charArray[i]);
        }

        // The lookahead "(?!^)" splits before every character except the first, giving one string
        // per letter; "KFC" becomes "K", "F", "C".
        answerLetters = sb.toString().split("(?!^)");

        sb = new StringBuilder();
        for (int i = 0; i < charArray.length; i++)
            sb.append(charArray[i]);

        // Fill the remaining choices with random letters
        for(int i=charArray.length; i<14; i++){
            // Pads the tiles up to 14: a 3-letter answer gets 11 random capitals, so the tiles
            // always contain every answer letter plus decoys.
            sb.append(alphabet.charAt(letterRandom.nextInt(alphabetLength)));
        }
        // Answer letters first, filler after; the order is randomized just below.
        String choiceDisplay=sb.toString();

        // The same one-letter split, then a shuffle so the answer letters are mixed among the
        // decoys.
        List<String> list = Arrays.asList(choiceDisplay.split("(?!^)"));
        Collections.shuffle(list);
        choiceLetters = list.toArray(new String[0]);

        // Slots are sized to the new answer before the tiles are shown.
        resetAnswerSlots();

        // Each tile's tag holds the letter first placed on it; shuffling later does not update
        // these tags.
        choiceView1.setTag(""+choiceLetters[0]);
        choiceView2.setTag(""+choiceLetters[1]);
        choiceView3.setTag(""+choiceLetters[2]);
        choiceView4.setTag(""+choiceLetters[3]);
        choiceView5.setTag(""+choiceLetters[4]);
        choiceView6.setTag(""+choiceLetters[5]);
        choiceView7.setTag(""+choiceLetters[6]);
        choiceView8.setTag(""+choiceLetters[7]);
        choiceView9.setTag(""+choiceLetters[8]);
        choiceView10.setTag(""+choiceLetters[9]);
        choiceView11.setTag(""+choiceLetters[10]);
        choiceView12.setTag(""+choiceLetters[11]);
        choiceView13.setTag(""+choiceLetters[12]);
        choiceView14.setTag(""+choiceLetters[13]);

        // Writes the 14 letters onto the tiles and makes them all visible again.
        showChoices();

        // Restores the controls a previous solve changed and hides the correct banner.
        hintButton.setVisibility(View.VISIBLE);
        skipsRow.setVisibility(View.VISIBLE);
        correctBanner.setVisibility(View.GONE);

        // Load the level image
        int currentLevel = stageIndex%stagesPerLevel;
        // Picks the level image: stageIndex 17 gives 17 % 15 = 2 and (17 - 2) / 15 + 1 = 2, so
        // "stage_2" is shown.
        int levelIndex = (stageIndex-currentLevel)/stagesPerLevel + 1;
        ImageView levelImage =(ImageView) findViewById(R.id.imgStageLevel);

        // Level images are drawables named "stage_" plus the one-based level number.
        String path = "stage_"+levelIndex;
        Drawable levelDrawable = loadDrawable(path);
        try {
            levelImage.setImageDrawable(levelDrawable);

        } catch (Exception e) {
        }


    }


    /**
     * Starts the game-over screen with the current score passed as the string extra "score".
     */
    public void showGameOver(){
        Intent in = new Intent(activityContext, GameOverActivity.class);
        in.putExtra("score",""+score);

        // Finishes this activity before starting the next one, so back navigation does not return
        // to the finished game.
        finish();
        startActivity(in);

    }

    /*
    * Remove a life instead of level when skipping game. When Lives left is zero, show GameOver.
    * */
    public void loseLife(){
        // Lives go 5, 4, 3 and so on; the fifth skip reaches 0 and ends the game.
        livesLeft--;
        // At 0 lives the stage is not advanced; the game-over screen replaces this activity.
        if(livesLeft <1){
            showGameOver();
        }else {
            // update lives icon
            Drawable drawable = loadDrawable("lives_"+livesLeft);
            // Shows the remaining lives image, for example "lives_4" after the first skip.
            livesIcon.setImageDrawable(drawable);
            livesIcon.startAnimation(AnimationUtils.loadAnimation(activityContext,R.anim.wiggle));

            // Advances the same way as nextStage, wrapping to 0 after the last logo.
            stageIndex++;
            if (stageIndex >= logoNames.length)
                stageIndex = 0;
            loadStage();

            logoImage.startAnimation(AnimationUtils.loadAnimation(activityContext,R.anim.grow));

        }
    }

    /**
     * Finds the first empty slot from 1 to 11 and writes the answer letter belonging to that
     * position, so a hint is always correct for its slot even when other slots already hold
     * letters. It does nothing when all slots are filled.
     */
    public void revealHintLetter(){
        // Index i of answerLetters fills slot i+1; ButtonHint's length check keeps the hint from
        // ever filling the last letter.
        if(answerSlot1.getText().toString().isEmpty()){
            answerSlot1.setText(""+answerLetters[0]);
        }else if(answerSlot2.getText().toString().isEmpty()){
            answerSlot2.setText(answerLetters[1]);
        }else if(answerSlot3.getText().toString().isEmpty()){
            answerSlot3.setText(answerLetters[2]);
        }else if(answerSlot4.getText().toString().isEmpty()){
            answerSlot4.setText(answerLetters[3]);
        }else if(answerSlot5.getText().toString().isEmpty()){
            answerSlot5.setText(answerLetters[4]);
        }else if(answerSlot6.getText().toString().isEmpty()){
            answerSlot6.setText(answerLetters[5]);
        }else if(answerSlot7.getText().toString().isEmpty()){
            answerSlot7.setText(answerLetters[6]);
        }else if(answerSlot8.getText().toString().isEmpty()){
            answerSlot8.setText(answerLetters[7]);
        }else if(answerSlot9.getText().toString().isEmpty()){
            answerSlot9.setText(answerLetters[8]);
        }else if(answerSlot10.getText().toString().isEmpty()){
            answerSlot10.setText(answerLetters[9]);
        }else if(answerSlot11.getText().toString().isEmpty()){
            answerSlot11.setText(answerLetters[10]);
        }
    }

    /**
     * Logs the purchase intent, then launches billing for the coin pack item.
     */
    public void buyCoins(){
        logEvent("App", "Purchase","buy_coins",1);
        // handlePurchase ignores this SKU, so a completed coin purchase changes no state in this
        // activity.
        purchaseItem("buy_coins_50");
    }
}
