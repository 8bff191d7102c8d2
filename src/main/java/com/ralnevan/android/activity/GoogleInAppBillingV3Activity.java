/*
 * Hosts the Google In-App Billing V3 buy screen so that its result comes back to this activity and
 * is passed on to GoogleInAppBillingV3Controller. onCreate and onNewIntent each launch the
 * PendingIntent found in the "BUY_INTENT" extra. onActivityResult hands the result to the
 * controller and finishes once the controller accepts it. If the activity is destroyed before any
 * result was accepted, onDestroy sends the controller a substitute result, so the controller
 * always hears back once per launch.
 */
package com.ralnevan.android.activity;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;

import com.ralnevan.android.GoogleInAppBillingV3Controller;
import com.ralnevan.android.utils.Logger;
import com.ralnevan.android.utils.RemoteLogger;

/**
 * Launches the Google InAppBilling V3 buy screen in its own activity, so that
 * this activity receives the purchase result and hands it to
 * GoogleInAppBillingV3Controller.
 */
public class GoogleInAppBillingV3Activity extends Activity {

    /**
     * False from each launch until a result has reached the controller, either the real one or the
     * substitute from onDestroy; it keeps onDestroy from reporting twice.
     */
    private boolean resultHandled;

    /**
     * Launches the buy intent carried by the given intent.
     * 
     * @param activtyStartIntent
     */
    private void launchBuyIntent(Intent activtyStartIntent) {
        // Reset per launch, so a buy intent delivered through onNewIntent gets its own result
        // tracking.
        resultHandled = false;

        try {
            PendingIntent buyIntent = activtyStartIntent.getParcelableExtra("BUY_INTENT");
            Logger.debug(GoogleInAppBillingV3Activity.class.getSimpleName(), "Launching buy intent. Request code: 0");

            // Records the "03:invokeIAB" stage against the order id carried in the "mbgaOrderId"
            // extra.
            RemoteLogger.logStage(activtyStartIntent.getStringExtra("mbgaOrderId"), "03:invokeIAB");

            // Request code 0 (the value the debug line above logs), an empty fill-in intent, and
            // zero flag mask, flag values and extra flags; the result arrives in onActivityResult.
            startIntentSenderForResult(
                buyIntent.getIntentSender(),
                0,
                new Intent(),
                Integer.valueOf(0),
                Integer.valueOf(0),
                Integer.valueOf(0));
        } catch (IntentSender.SendIntentException e) {
            Logger.error(GoogleInAppBillingV3Activity.class.getSimpleName(), "SendIntentException while launching purchase flow", e);
            // The failure is reported to the controller with code -1004 only if it exists;
            // otherwise it is just logged.
            if (GoogleInAppBillingV3Controller.isInstanceCreated()) {
                GoogleInAppBillingV3Controller.getInstance().finishPurchase(-1004, "Failed to send intent.");
            } else {
                Logger.warn(GoogleInAppBillingV3Activity.class.getSimpleName(), "GoogleInAppBillingV3Controller is not created yet.");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.debug(GoogleInAppBillingV3Activity.class.getSimpleName(), "IABv3 onActivityResult()");

        // Without a controller there is no one to give the result to, so it returns without
        // calling finish().
        if (!GoogleInAppBillingV3Controller.isInstanceCreated()) {
            return;
        }
        // finish() is called only when the controller reports the result as its own; otherwise the
        // result goes to the default Activity handling.
        if (GoogleInAppBillingV3Controller.getInstance().onActivityResult(requestCode, resultCode, data)) {
            Logger.debug(GoogleInAppBillingV3Activity.class.getSimpleName(), "onActivityResult handled by GoogleInAppBillingV3Controller.");
            resultHandled = true;
            finish();
        } else {
            Logger.warn(GoogleInAppBillingV3Activity.class.getSimpleName(), "could not handle onActivityResult by GoogleInAppBillingV3Controller.");
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.debug(GoogleInAppBillingV3Activity.class.getSimpleName(), "onCreate()");
        super.onCreate(savedInstanceState);
        launchBuyIntent(getIntent());
    }

    @Override
    protected void onDestroy() {
        Logger.debug(GoogleInAppBillingV3Activity.class.getSimpleName(), "onDestroy()");
        super.onDestroy();

        // Nothing to report if a result was already delivered or there is no controller to receive
        // it.
        if (resultHandled || !GoogleInAppBillingV3Controller.isInstanceCreated()) {
            return;
        }

        // No result
        Intent returnData = new Intent();
        returnData.putExtra("RESPONSE_CODE", Integer.valueOf(1));

        // Request code 0 with resultCode 0 (Activity.RESULT_CANCELED) and RESPONSE_CODE 1 stands
        // in for the result the buy flow never returned.
        GoogleInAppBillingV3Controller.getInstance().onActivityResult(0, 0, returnData);
        Logger.debug(GoogleInAppBillingV3Activity.class.getSimpleName(), "Sent dummy onActivityResult to GoogleInAppBillingV3Controller on finish.");
        resultHandled = true;
    }

    /**
     * Called when a buy intent is needs to be launched.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        Logger.debug(GoogleInAppBillingV3Activity.class.getSimpleName(), "onNewIntent()");
        // Starts the new buy flow in the existing instance; launchBuyIntent resets resultHandled
        // for it.
        launchBuyIntent(intent);
    }

}
