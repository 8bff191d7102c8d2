/*
 * Runs Google Play in-app billing (API version 3) purchases and sends each receipt to a server.
 * ActivityCallbacks binds the billing service whenever ActivityStorage registers an activity.
 * startPurchase then launches the buy activity, and onActivityResult passes the receipt to
 * PurchaseTask, which posts it to the server, consumes it on success and hands a PurchaseResult to
 * finishPurchase. checkOrphanedReceipt takes a similar path for purchases still owned from earlier
 * runs. The inProgress and currentSequence fields allow one named sequence at a time, and
 * notifyPurchaseFinished is the single exit that reports to the listener.
 */
package com.ralnevan.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcelable;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;
import com.ralnevan.android.activity.GoogleInAppBillingV3Activity;
import com.ralnevan.android.jp.BalanceController;
import com.ralnevan.android.lang.SDKException;
import com.ralnevan.android.utils.Logger;
import com.ralnevan.android.utils.RemoteLogger;
import com.ralnevan.android.utils.Text;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import jp.obtarel.android.http.HttpClient;
import jp.obtarel.android.http.HttpRequest;
import jp.obtarel.android.http.HttpResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton that implements PluginInterface. Its state is held in instance fields, so
 * createInstance must run before getInstance returns anything usable.
 */
public class GoogleInAppBillingV3Controller implements PluginInterface {
	static String TAG = "GoogleInAppBillingV3Controller";

	/**
	 * Assigned by createInstance, which replaces any earlier instance on each call.
	 */
	private static GoogleInAppBillingV3Controller instance;
	/**
	 * Order id that Purchase.parse uses when the receipt JSON has no "orderId" field.
	 */
	private static String defaultOrderId = "dummy";
	/**
	 * Set only by beginSequence and cleared only by endSequence, so at most one sequence runs at a
	 * time.
	 */
	private boolean inProgress = false;
	/**
	 * endSequence resets this to the literal text "null", not to a null reference, so log lines
	 * still print a name.
	 */
	private String currentSequence = "";
	/**
	 * Set true only in onServiceConnected; unbindBillingService does nothing while this is false.
	 */
	boolean serviceBound = false;
	private Timer timer = null;
	/**
	 * Key for every RemoteLogger stage and passed to the buy activity as "mbgaOrderId".
	 * startPurchase sets it, and checkOrphanedReceipt resets it to an empty string.
	 */
	String orderId = null;
	/**
	 * Receives one outcome and is then cleared by notifyPurchaseFinished.
	 */
	private PurchaseListener purchaseListener;
	private ActivityCallbacks activityCallbacks = new ActivityCallbacks();
	private ActivityProgressDialog progressDialog;
	/**
	 * Records the activity the current dialog was shown on, so onProgressUpdate can tell when the
	 * top activity has changed.
	 */
	private Activity progressActivity;
	/**
	 * Written only in onServiceConnected, so it stays false until the service connects and
	 * isBillingSupported returns 0.
	 */
	boolean billingSupported;
	ServiceConnection serviceConnection;
	/**
	 * Null until onServiceConnected and again after a disconnect; canStartPurchase refuses to
	 * start while it is null.
	 */
	IInAppBillingService billingService;
	/**
	 * Starts true and is read through isConsumeEnabled.
	 */
	private boolean enabled = true;

	private GoogleInAppBillingV3Controller() {
	}

	/**
	 * A missing RESPONSE_CODE extra counts as 0 (OK). An Integer or Long is narrowed to int, and
	 * any other type throws a RuntimeException instead of guessing a code.
	 */
	private int getResponseCodeFromIntent(Intent i) {
		Object response = i.getExtras().get("RESPONSE_CODE");
		if (response == null) {
			Logger.error(TAG, "Intent with no response code, assuming OK (known issue)");
			return 0;
		}

		if (response instanceof Integer) {
			return ((Integer) response).intValue();
		}
		else if (response instanceof Long) {
			// The cast keeps only the low 32 bits; billing response codes are small, so they
			// survive it unchanged.
			return (int) ((Long) response).longValue();
		}
		else {
			Logger.error(TAG, "Unexpected type for intent response code.");
			Logger.error(TAG, response.getClass().getName());
			throw new RuntimeException("Unexpected type for intent response code: " + response.getClass().getName());
		}
	}

	/**
	 * Same rules as getResponseCodeFromIntent, applied to a Bundle returned by a billing service
	 * call. A null code counts as 0, so callers go on to read the bundle's other keys.
	 */
	private int getResponseCodeFromBundle(Bundle bundle) {
		Object responseObj = bundle.get("RESPONSE_CODE");

		if (responseObj == null) {
			Logger.debug(TAG, "Bundle with null response code, assuming OK (known issue)");
			return 0;
		}

		if (responseObj instanceof Integer) {
			return ((Integer) responseObj).intValue();
		}
		else if (responseObj instanceof Long) {
			return (int) ((Long) responseObj).longValue();
		}
		else {
			Logger.error(TAG, "Unexpected type for bundle response code.");
			Logger.error(TAG, responseObj.getClass().getName());
			throw new RuntimeException("Unexpected type for bundle response code: "
					+ responseObj.getClass().getName());
		}
	}

	/**
	 * Builds the developer payload sent with the buy request: a JSON object string with "key"
	 * taken from reportingSKU and "unitPrice" from currency, for example
	 * {"key":"A1","unitPrice":"JPY"}. startPurchase passes its orderId as reportingSKU. If a put
	 * fails, the error is only logged and the partly filled object is still returned.
	 */
	private String buildProductJson(final String reportingSKU, final String productTitle, final String currency) {
		JSONObject json = new JSONObject();
		try {
			json.put("key", reportingSKU);
			json.put("unitPrice", currency);
		}
		catch (JSONException e) {
			Logger.warn(TAG, "json serialize error:", e);
		}
		return json.toString();
	}

	/**
	 * Single reporting point for every flow. A null callback falls back to the stored
	 * purchaseListener. If both are null it returns after logging the 09 stage, before the
	 * listener is cleared and before forceExitSequence runs.
	 */
	private void notifyPurchaseFinished(final int responseCode, final String errorMessage, PurchaseListener callback) {
		if (callback == null)
			callback = purchaseListener;

		Logger.debug(TAG, "onPurchaseFinished: " + responseCode + ", " + errorMessage);
		RemoteLogger.logStageWithData(orderId, "09:IABFinished", responseCode + ", " + errorMessage);
		if (callback == null) {
			Logger.warn(TAG, "onPurchaseFinished callback listener is null.");
			return;
		}

		// -4..-2: nothing to do or already processed, -1/0: success, 1: user canceled, others: errors
		switch (responseCode) {
			case -4:
			case -3:
			case -2:
				callback.onError(responseCode, errorMessage);
				break;
			case -1:
			case 0:
				callback.onSuccess(responseCode, errorMessage);
				break;
			case 1:
				callback.onCanceled(responseCode, errorMessage);
				break;
			// For example -1012 (not supported), 7 (item already owned) and -1008 all land here,
			// in onOtherResult.
			default:
				callback.onOtherResult(responseCode, errorMessage);
				break;
		}

		// Clearing the listener and ending the sequence lets the next startPurchase or
		// checkOrphanedReceipt begin a new sequence without a -1011 rejection.
		purchaseListener = null;
		forceExitSequence();
	}

	/**
	 * Unbinds only when a connection is live. The flag and connection are cleared together so
	 * bindBillingService starts from a clean state.
	 */
	private void unbindBillingService(Context context) {
		if (!serviceBound) {
			Logger.debug(TAG, "billing service is not bind yet.");
			return;
		}
		if (serviceConnection != null) {
			context.unbindService(serviceConnection);
			serviceConnection = null;
			serviceBound = false;
		}
	}

	/**
	 * Moves the binding to the newly registered activity's context; it is called from
	 * ActivityCallbacks.onRegistered.
	 */
	private void rebindBillingService(Context oldContext, Context newContext) {
		unbindBillingService(oldContext);
		bindBillingService(newContext);
	}

	/**
	 * Confirming the localized notice re-sends the receipt through launchVirtualCurrencyFlow. If
	 * the dialog cannot be shown, the receipt is re-sent at once, so an owned purchase still
	 * reaches the server.
	 */
	private void showResendDialog(final Purchase purchase) {
		String waitResponseTitle = localize("注文データ再送");
		String waitResponseMessage = localize("処理が完了していない注文データがあるため、\n注文データを再送します");
		final String okMessage = localize("送信");
		try {
			ConfirmDialogController.getInstance().showSimpleDialog(waitResponseTitle, waitResponseMessage, okMessage,
					new ConfirmDialogController.DialogDoneCallback() {
						@Override
						public void onDone() {
							Logger.info(TAG, "Resend orphaned receipt.");
							launchVirtualCurrencyFlow(purchase);
						}
					});
		} catch (SDKException e) {
			Logger.warn(TAG, "show resending dialog failed.", e);
			launchVirtualCurrencyFlow(purchase);
		}
	}

	/**
	 * Rejects a second sequence with code -1011, which describeResponseCode reports as another
	 * sequence running. Callers route that exception to finishPurchase.
	 */
	private void beginSequence(String sequence) throws IabException {
		if (inProgress) {
			Logger.error(TAG, "Can't start " + sequence + " sequence" + " because " + currentSequence + " is in progress.");
			throw new IabException(-1011, "Cannot enter into " + sequence + " sequence.");
		}
		currentSequence = sequence;
		inProgress = true;
		Logger.debug(TAG, "Starting " + sequence + " sequence.");
	}

	/**
	 * failed on remote errors.
	 */
	private void launchPurchaseFlow(String sku, String developerPayload) {
		// SKUs with the "not_accounted." prefix return here without starting a sequence or
		// notifying any listener.
		Logger.debug(TAG, "launching IAB purchase flow: " + sku + " : " + developerPayload);

		if (sku.startsWith("not_accounted.")) {
			Logger.debug(TAG, "Ignored IAB purchase flow.");
			return;
		}

		// Any failure while starting the sequence or building the intent is passed to
		// finishPurchase with the exception's code, which also force-exits the sequence that was
		// just begun.
		try {
			beginPurchaseSequence();
			Intent i = createBuyIntent(sku, developerPayload);
			RemoteLogger.logStage(orderId, "02:launchingIABActivity");
			activityCallbacks.getCurrentActivity().startActivity(i);
		}
		catch (IabException e) {
			Logger.warn(TAG, e.message + "\nDesc: " + describeResponseCode(e.response), e);
			finishPurchase(e.response, e.message);
			return;
		}
	}

	/**
	 * failed on remote errors.
	 */
	private Intent createBuyIntent(String sku, String developerPayload) throws IabException {
		// Requests a buy bundle for API version 3, type "inapp". A RemoteException becomes -1001
		// and a non-zero response code is rethrown as-is, for example 7 when the item is already
		// owned.
		Bundle bundle;
		try {
			bundle = billingService.getBuyIntent(3, activityCallbacks.getCurrentActivity().getPackageName(), sku, "inapp",
					developerPayload);
		}
		catch (RemoteException e) {
			Logger.warn(TAG, "RemoteException while launching purchase flow", e);
			throw new IabException(-1001,
					"Remote exception while starting purchase flow");
		}

		int responseCode = getResponseCodeFromBundle(bundle);
		if (responseCode != 0) {
			Logger.error(TAG, "Unable to buy item, Error response: " + describeResponseCode(responseCode));
			throw new IabException(responseCode, "Unable to buy item");
		}

		Activity activity = activityCallbacks.getCurrentActivity();
		// Wraps the pending BUY_INTENT in an explicit intent for GoogleInAppBillingV3Activity,
		// together with the order id used for logging.
		Intent i = new Intent(activity.getApplicationContext(), GoogleInAppBillingV3Activity.class);
		i.putExtra("BUY_INTENT", (Parcelable) bundle.getParcelable("BUY_INTENT"));
		i.putExtra("mbgaOrderId", orderId);
		Logger.debug(TAG, "Launching buy activity for " + sku + ".");
		return i;
	}

	/**
	 * Path chosen by market type: "/_vc_iab_done" on the Google market, otherwise
	 * "/_coin_iab_done".
	 */
	public static String getDoneUrl() {
		if (Platform.isGoogleMarket()) {
			return "/_vc_iab_done";
		}
		return "/_coin_iab_done";
	}

	/**
	 * Appends the app id to an error path whose query string marks the receipt as processed, for
	 * example "/_vc_iab_err?Err=1&ErrProcessedCoin=1&app_id=" followed by the id.
	 */
	public static String getProcessedErrorUrl() {
		return (Platform.isGoogleMarket() ? "/_vc_iab_err?Err=1&ErrProcessedCoin=1&app_id=" : "/_coin_iab_err?Err=1&ErrProcessedCoin=1&app_id=")
				+ Platform.getInstance().getAppId();
	}

	/**
	 * Codes of -1000 or lower index iabMessages by distance below -1000; for example -1011 gives
	 * index 11, "-1011:Cannot start sequence…". Other codes are shifted by 4 into serverMessages:
	 * 7 gives 11, "7:Item Already Owned", and -1 gives 3, "-1:Complete Success". Indexes outside
	 * either table return "<code>:Unknown…", for example 9 gives index 13, which is past the 13
	 * entries.
	 */
	private static String describeResponseCode(int code) {
		String[] serverMessages = "-4:OK, Item not owend/-3:OK, Purchase already processed/-2:OK, Purchase already processed and consumed successfully/-1:Complete Success/0:OK/1:User Canceled/2:Unknown/3:Billing Unavailable/4:Item unavailable/5:Developer Error/6:Error/7:Item Already Owned/8:Item not owned"
		.split("/");
		String[] iabMessages = "0:OK/-1001:Remote exception during initialization/-1002:Bad response received/-1003:Purchase signature verification failed/-1004:Send intent failed/-1005:User cancelled/-1006:Unknown purchase response/-1007:Missing token/-1008:Bad response received from Ralnevan server/-1009:Some server error in Ralnevan server/-1010:Failed signature validation in Ralnevan server/-1011:Cannot start sequence because another sequence is running/-1012:Google in-app billing V3 is not supported in this device/-1013:Unknown error in Ralnevan server/-1014:Unknown error"
		.split("/");
		if (code <= -1000) {
			int index = -1000 - code;
			if (index >= 0 && index < iabMessages.length)
				return iabMessages[index];
			else
				return String.valueOf(code) + ":Unknown IAB Helper Error";
		}
		else {
			int index = code + 4;
			if (index >= 0 && index < serverMessages.length)
				return serverMessages[index];
			else
				return String.valueOf(code) + ":Unknown";
		}
	}

	/**
	 * Binding is asynchronous: billingService and billingSupported are set later in
	 * onServiceConnected. An existing connection is only logged and then overwritten.
	 */
	private void bindBillingService(Context context) {
		Logger.debug(TAG, "GoogleInAppBillingV3Controller.bindBillingService()");
		if (serviceConnection != null) {
			Logger.error(TAG, "Billing serviceConnection instance is still alive!");
		}
		serviceConnection = createServiceConnection(context);
		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		// Setting the package makes the intent explicit, as Android 5.0 and later require for
		// bindService.
		serviceIntent.setPackage("com.android.vending");
		context.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
	}

	/**
	 * After the user confirms, the listener receives -1012 (billing not supported), which
	 * notifyPurchaseFinished routes to onOtherResult. If the dialog cannot be shown, the same
	 * result is delivered at once.
	 */
	private void showNotSupportedDialog(final PurchaseListener listener) {
		final String message = localize("この端末ではIn App Billing決済を利用できません。Googleアカウントが端末に設定されている事をご確認ください。");
		final String okMessage = localize("OK");
		try {
			ConfirmDialogController.getInstance().showSimpleDialog("", message, okMessage, new ConfirmDialogController.DialogDoneCallback() {
				@Override
				public void onDone() {
					Logger.info(TAG, "confirmed:" + message);
					final String notSupportedError = "BillingService is not supported in this console.";
					Logger.warn(TAG, notSupportedError);
					notifyPurchaseFinished(-1012, notSupportedError,
							listener);
				}
			});
		} catch (SDKException e) {
			final String notSupportedError = "BillingService is not supported in this console.";
			Logger.warn(TAG, "showing confirm dialog error:", e);
			notifyPurchaseFinished(-1012, notSupportedError,
					listener);
		}
	}

	private void launchVirtualCurrencyFlow(final Purchase purchase) {
		// This check uses contains rather than startsWith, so "not_accounted." anywhere in the
		// product id skips sending the receipt.
		if (purchase.productId.contains("not_accounted.")) {
			Logger.debug(TAG, "Ignored virtual currency purchase flow.");
			return;
		}

		Logger.debug(TAG, "launching virtual currency purchase flow: " + purchase.signedData + " : " + purchase.signature);
		RemoteLogger.logStage(orderId, "05:invokeIABSendReceipt");
		try {
			// The coin sequence must begin before the task runs. onActivityResult and
			// consumeUnconsumedItems end their own sequences first, so this begin does not fail
			// with -1011.
			beginCoinSequence();
			new PurchaseTask().execute(new Purchase[] { purchase });
		}
		catch (IabException e) {
			Logger.warn(TAG, e.message + "\nDesc: " + describeResponseCode(e.response), e);
			finishPurchase(e.response, e.message);
			return;
		}
	}

	/**
	 * A null name means a forced exit from whatever is running. A name that does not match the
	 * current sequence only logs a warning; the state is reset in every case.
	 */
	private void endSequence(String sequence) {
		if (sequence == null) {
			Logger.debug(TAG, "Exit from any sequence.");
		} else {
			Logger.debug(TAG, "Exit from " + sequence + ".");
			if (!sequence.equals(currentSequence)) {
				Logger.warn(TAG, "In unexpected operation."
						+ "  Expected:" + sequence
						+ ", Now:" + currentSequence);
			}
		}
		currentSequence = "null";
		inProgress = false;
	}

	/**
	 * The returned connection updates the shared service fields from the binder callbacks, and
	 * canStartPurchase reads those fields.
	 */
	private ServiceConnection createServiceConnection(final Context context) {
		return new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				Logger.debug(TAG, "Billing service connected.");
				billingService = IInAppBillingService.Stub.asInterface(service);
				String packageName = context.getPackageName();
				try {
					// A response of 0 means v3 "inapp" billing is supported. A RemoteException
					// leaves billingSupported at its previous value, but serviceBound is still set
					// to true.
					int response = billingService.isBillingSupported(3, packageName, "inapp");
					if (response == 0) {
						billingSupported = true;
						Logger.info(TAG, "Google in-app billing(v3) is supported.");
					} else {
						billingSupported = false;
						Logger.warn(TAG, "Google in-app billing(v3) is not supported in this terminal.");
					}
				} catch (RemoteException e) {
					Logger.error(TAG, "Cannot start checkBillingSupported.");
				}
				serviceBound = true;
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				Logger.debug(TAG, "Billing service disconnected.");
				// Clearing all three fields makes canStartPurchase fail until the service is bound
				// again.
				billingService = null;
				serviceConnection = null;
				serviceBound = false;
			}
		};
	}

	/**
	 * Same form as getProcessedErrorUrl, but with the ErrFailedCoin flag.
	 */
	public static String getFailedErrorUrl() {
		return (Platform.isGoogleMarket() ? "/_vc_iab_err?Err=1&ErrFailedCoin=1&app_id=" : "/_coin_iab_err?Err=1&ErrFailedCoin=1&app_id=")
				+ Platform.getInstance().getAppId();
	}

	public static GoogleInAppBillingV3Controller createInstance() {
		instance = new GoogleInAppBillingV3Controller();
		return instance;
	}

	public static boolean isInstanceCreated() {
		return instance != null;
	}

	/**
	 * A missing instance is logged with a fresh exception to record the caller's stack, and null
	 * is still returned.
	 */
	public static GoogleInAppBillingV3Controller getInstance() {
		if (instance == null) {
			Logger.info(TAG, "GoogleInAppBillingV3Controller's instance is not created yet.", new IllegalStateException());
		}
		return instance;
	}

	public static boolean isConsumeEnabled() {
		if (isInstanceCreated()) {
			return getInstance().enabled;
		}
		return false;
	}

	/**
	 * A NullPointerException from a platform that is not ready yet is treated as "not Google".
	 */
	public static boolean isGoogleMarket() {
		boolean isGoogle = false;
		try {
			isGoogle = (Platform.getInstance().getMarketCode() == Ralnevan.MarketCode.GOOGLE_ANDROID_MARKET);
		} catch (NullPointerException e) {
		}
		return isGoogle;
	}

	/**
	 * Falls back to the untranslated key when Text throws IllegalStateException.
	 */
	private String localize(String string) {
		try {
			return Text.getText(string);
		} catch (IllegalStateException e) {
			return string;
		}
	}

	/**
	 * failed on remote errors.
	 */
	private void consumeUnconsumedItems() {
		// The consume sequence begins on the caller's thread, so a clash is reported at once. The
		// getPurchases IPC then runs on a new thread.
		Logger.debug(TAG, "launching Consume unconsumed item flow");

		try {
			beginConsumeSequence();
			new Thread(new Runnable() {
				@Override
				public void run() {
					List<Purchase> consumeList = null;
					try {
						consumeList = queryUnconsumedPurchases();
					}
					catch (IabException e) {
						Logger.warn(TAG, e.message + "\nDesc: " + describeResponseCode(e.response), e);
						finishPurchase(e.response, e.message);
						return;
					}
					// The consume sequence ends before showResendDialog, because the re-send
					// begins a coin sequence and would otherwise be rejected.
					endConsumeSequence();
					if (consumeList == null || consumeList.isEmpty()) {
						// -4 ("Item not owned") reaches the listener as onError.
						finishPurchase(-4, "No unconsumed item found.");
						return;
					}

					// Only the first purchase is re-sent per call; any others stay owned.
					if (consumeList.size() > 1) {
						Logger.warn(TAG, "There are more than 1 unconsumed items...Processing the first one.");
					}
					final Purchase purchase = consumeList.get(0);
					showResendDialog(purchase);
				}
			}).start();
		}
		catch (IabException e) {
			Logger.warn(TAG, e.message + "\nDesc: " + describeResponseCode(e.response), e);
			finishPurchase(e.response, e.message);
			return;
		}
	}

	/**
	 * Gathers every owned "inapp" purchase page by page, then removes "not_accounted." products.
	 * Throws IabException with -1001 on a remote error, the service's own code on a non-zero
	 * response, or -1002 when a required list key is missing.
	 */
	final List<Purchase> queryUnconsumedPurchases() throws IabException {
		ArrayList<Purchase> consumeList = new ArrayList<Purchase>();
		String continueToken = null;

		do {
			Logger.debug(TAG, "Calling getPurchases with continuation token: " + continueToken);
			Activity activity = activityCallbacks.getCurrentActivity();
			Bundle ownedItems;
			try {
				ownedItems = billingService.getPurchases(3, activity.getPackageName(),
						"inapp", continueToken);
			}
			catch (RemoteException e) {
				Logger.warn(TAG, "Remote error on getPurchases().", e);
				throw new IabException(
						-1001,
						"Remote exception while consuming.");
			}

			int response = getResponseCodeFromBundle(ownedItems);
			Logger.debug(TAG, "Owned items response: " + String.valueOf(response));
			if (response != 0) {
				Logger.warn(TAG, "getPurchases() failed: "
						+ describeResponseCode(response));
				throw new IabException(response, "getPurchases() failed.");
			}
			if (!ownedItems.containsKey("INAPP_PURCHASE_ITEM_LIST")
					|| !ownedItems.containsKey("INAPP_PURCHASE_DATA_LIST")
					|| !ownedItems.containsKey("INAPP_DATA_SIGNATURE_LIST")) {
				Logger.error(TAG,
						"Bundle returned from getPurchases() doesn't contain required fields.");
				throw new IabException(
						-1002,
						"Corrupted response received on getPurchases().");
			}

			ArrayList<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
			ArrayList<String> signatureList = ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");

			// Data and signature lists are paired by index, so entry i of one matches entry i of
			// the other.
			for (int i = 0; i < purchaseDataList.size(); ++i) {
				String purchaseData = purchaseDataList.get(i);
				Purchase purchase = Purchase.parse(purchaseData, signatureList.get(i));
				consumeList.add(purchase);
				Logger.debug(TAG, "Added unconsumed receipt: " + purchaseData);
			}

			// A null or empty token ends the loop; any other token fetches the next page.
			continueToken = ownedItems.getString("INAPP_CONTINUATION_TOKEN");
			Logger.debug(TAG, "Continuation token: " + continueToken);
		}
		while (!TextUtils.isEmpty(continueToken));

		// After a removal, i is stepped back so the element shifted into slot i is checked. For
		// [not_accounted.a, b], index 0 is removed, i becomes -1, and the loop increment makes it
		// 0 again, so b is checked.
		for (int i=0; i<consumeList.size(); i++) {
			Purchase p = consumeList.get(i);
			if (p.productId.startsWith("not_accounted.")) {
				consumeList.remove(i);
				i -= 1;
				Logger.debug(TAG, "Removing receipt data of ignore item...");
			}
		}

		return consumeList;
	}

	/**
	 * Creates a non-daemon Timer that, after 5000 ms, runs BalanceController.updateButtons on the
	 * UI thread of the current top activity. Each call replaces the timer field with a new Timer.
	 */
	private void scheduleTimeout() {
		timer = new Timer(false);
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				ActivityStorage.getInstance().getTopActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						BalanceController.getInstance().updateButtons();
					}
				});
			}
		}, 5000L);
	}

	private boolean canStartPurchase() {
		if (!billingSupported) {
			Logger.warn(TAG, "cannot purchase in the device.");
		}
		if (inProgress) {
			Logger.warn(TAG, "Can't start purchase sequence" + " because " + currentSequence + " is in progress.");
		}
		if (billingService == null) {
			Logger.warn(TAG, "billing service unbound now..");
		}
		// All three conditions must hold; each failing one is logged separately above.
		return billingSupported && !inProgress && billingService != null;
	}

	/**
	 * The names given here must match the ones passed by the end methods, or endSequence logs a
	 * mismatch warning.
	 */
	private void beginPurchaseSequence() throws IabException {
		beginSequence("IAB Purchase");
	}

	private void endPurchaseSequence() {
		endSequence("IAB Purchase");
	}

	private void beginCoinSequence() throws IabException {
		beginSequence("Coin Purchase");
	}

	private void endCoinSequence() {
		endSequence("Coin Purchase");
	}

	private void beginConsumeSequence() throws IabException {
		beginSequence("Get Purchases");
	}

	final void endConsumeSequence() {
		endSequence("Get Purchases");
	}

	private void forceExitSequence() {
		if (inProgress) {
			Logger.warn(TAG, "Force exit from " + currentSequence + " sequence.");
		}
		endSequence(null);
	}

	/**
	 * Reports to the stored purchaseListener.
	 */
	public void finishPurchase(int responseCode, String errorMessage) {
		notifyPurchaseFinished(responseCode, errorMessage, null);
	}

	@Override
	public void initialize(Activity activity) {
		Logger.debug(TAG, "GoogleInAppBillingV3Controller.initialize()");
		// Binding happens later, when ActivityStorage calls onRegistered on activityCallbacks.
		ActivityStorage.getInstance().addListener(activityCallbacks);
	}

	/**
	 * The listener is stored before the capability check, but the not-supported path passes it
	 * directly and the stored copy stays until the next notifyPurchaseFinished.
	 */
	public void checkOrphanedReceipt(final PurchaseListener resultListener) {
		purchaseListener = resultListener;
		orderId = "";
		RemoteLogger.logStage(orderId, "08:checkIABOrphanedReceipt");
		if (canStartPurchase()) {
			consumeUnconsumedItems();
		}
		else {
			showNotSupportedDialog(resultListener);
		}
	}

	public void startPurchase(final String orderId, final String reportingSKU, final String productTitle,
			final String currency, final PurchaseListener resultListener) {

		Platform platform = Platform.getInstance();
		// Colon-separated device description, URL-encoded only for the 01 remote log stage.
		String userAgent = Platform.getDeviceModel() + ":"
				+ platform.getCarrierName() + ":"
				+ Platform.getCpuAbi() + ":"
				+ Platform.getOsVersion() + ":"
				+ platform.getVersionCode() + ":"
				+ platform.getSdkVersion();
		String enc = "";
		try {
			enc = URLEncoder.encode(userAgent, "UTF-8");
		}
		catch (UnsupportedEncodingException e) {
			//never happens
		}
		this.orderId = orderId;
		RemoteLogger.logStageWithData(this.orderId, "01:ngCommandReceived", enc);
		if (canStartPurchase()) {
			// The listener is stored only when the purchase can start; otherwise it is passed
			// straight to the not-supported dialog.
			purchaseListener = resultListener;
			launchPurchaseFlow(reportingSKU, buildProductJson(orderId, productTitle, currency));
		}
		else {
			showNotSupportedDialog(resultListener);
		}
	}

	/**
	 * Always returns true. The purchase sequence ends first so that launchVirtualCurrencyFlow can
	 * begin the coin sequence.
	 */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		RemoteLogger.logStage(orderId, "04:invokeIABGotReceipt");
		endPurchaseSequence();
		if (data == null) {
			Logger.error(TAG, "Null data in IAB activity result.");
			RemoteLogger.logStageWithData(orderId, "04-1:invokeIABGotReceiptFailed", "Null data in IAB result");
			finishPurchase(-1002, "Null data in IAB result");
			return true;
		}
		int responseCode = getResponseCodeFromIntent(data);
		// -1 and 0 are Activity.RESULT_OK and RESULT_CANCELED. A successful result with both
		// strings present moves on to the server step. A successful result with a missing string
		// reports -1014, a successful result with a non-zero code reports that code, a cancel
		// reports its code (1 becomes onCanceled), and any other result code reports -1006.
		if (resultCode == -1 && responseCode == 0) {
			Purchase purchase = Purchase.parse(
					data.getStringExtra("INAPP_PURCHASE_DATA"),
					data.getStringExtra("INAPP_DATA_SIGNATURE"));
			if (purchase != null) {
				Logger.debug(TAG, "Successful receiving resultCode from purchase activity.");
				Logger.debug(TAG, "Signed data: " + purchase.signedData);
				Logger.debug(TAG, "Signature: " + purchase.signature);
				Logger.debug(TAG, "Extras: " + data.getExtras());
				RemoteLogger.logStage(orderId, "04-3:invokeIABGotReceiptSuccess");
				launchVirtualCurrencyFlow(purchase);
				return true;
			} else {
				Logger.error(TAG, "BUG: either signedData or signature is null.");
				Logger.debug(TAG, "Extras: " + data.getExtras().toString());
				final String integrityError = "IAB returned null purchaseData or dataSignature";
				RemoteLogger.logStageWithData(orderId, "04-2:invokeIABGotReceiptFailed", integrityError);
				finishPurchase(-1014, integrityError);
				return true;
			}
		}
		else if (resultCode == -1) {
			final String mismatchError = "Result code was OK but in-app billing response was not OK: " + describeResponseCode(responseCode);
			Logger.warn(TAG, mismatchError);
			RemoteLogger.logStageWithData(orderId, "04-4:invokeIABFailed", mismatchError);
			finishPurchase(responseCode, "Problem purchashing item.");
			return true;
		}
		else if (resultCode == 0) {
			final String cancelError = "Purchase canceled - Response: " + describeResponseCode(responseCode);
			Logger.debug(TAG, cancelError);
			RemoteLogger.logStageWithData(orderId, "04-5:invokeIABCanceled", cancelError);
			finishPurchase(responseCode, "Purchase canceled.");
			return true;
		}
		else {
			final String processingError = "Purchase failed. Result code: " + Integer.toString(resultCode) + ". Response: " + describeResponseCode(responseCode);
			Logger.error(TAG, processingError);
			RemoteLogger.logStageWithData(orderId, "04-6:invokeIABFailed", processingError);
			finishPurchase(-1006, "Unknown purchase response.");
			return true;
		}
	}

	/**
	 * Carries a code from the same space that describeResponseCode understands, with the message
	 * kept in its own field.
	 */
	public class IabException extends Exception {
		public int response;
		public String message;
		private static final long serialVersionUID = 5124269356870952682L;

		public IabException(int response, String message) {
			this.response = response;
			this.message = message;
		}
	}

	/**
	 * Tracks the activity that ActivityStorage last registered, and moves the service binding with
	 * it.
	 */
	public class ActivityCallbacks extends ActivityStorage.ActivityListener {
		Activity registeredActivity = null;

		/**
		 * Returns ActivityStorage's current activity even when it differs from the registered one;
		 * the mismatch is only logged.
		 */
		public Activity getCurrentActivity() {
			Activity a = ActivityStorage.getInstance().getCurrentActivity();
			if (a != registeredActivity) {
				Logger.warn(TAG, "The current activity is ambiguous...");
			}
			return a;
		}

		@Override
		public void onRegistered(Activity activity) {
			Logger.info(TAG, "Re-registering Google IAB services. " + this + " : "
					+ GoogleInAppBillingV3Controller.this);
			// Rebinds before storing the new activity, so the unbind uses the previous registered
			// activity's context.
			rebindBillingService(registeredActivity, activity);
			registeredActivity = activity;
		}

		@Override
		public void onUnregistered(Activity activity) {
			Logger.info(TAG, "Unregistering Google IAB services.");
		}
		@Override
		public void onDestroyed(Activity activity) {
			// Unbinds only when the destroyed activity is the one holding the binding.
			if (registeredActivity == activity) {
				Logger.info(TAG, "Unregistering Google IAB services.");
				unbindBillingService(activity);
			}
		}
	}

	public static class Purchase {
		public String signedData = null;
		public String signature = null;

		public String orderId;
		public String packageName;
		public String productId;
		public long purchaseTime;
		public int purchaseState;
		public String developerPayload;
		public String purchaseToken;

		/**
		 * Returns null when either string is null or a required JSON field is missing; only
		 * orderId is optional. For example, signedData "{}" fails on "packageName" and yields
		 * null. Any other Throwable is logged and the partly filled purchase is still returned.
		 */
		public static Purchase parse(String signedData, String signature) {
			if (signedData == null || signature == null) {
				Logger.warn(TAG, "Invalid receipt data found.");
				return null;
			}
			Purchase purchase = new Purchase();
			purchase.signedData = signedData;
			purchase.signature = signature;
			try {
				JSONObject json = new JSONObject(purchase.signedData);
				purchase.orderId = json.optString("orderId", defaultOrderId);
				purchase.packageName = json.getString("packageName");
				purchase.productId = json.getString("productId");
				purchase.purchaseTime = json.getLong("purchaseTime");
				purchase.purchaseState = json.getInt("purchaseState");
				purchase.developerPayload = json.getString("developerPayload");
				purchase.purchaseToken = json.getString("purchaseToken");
			}
			catch (JSONException e) {
				Logger.warn(TAG, "Invalid receipt data found.", e);
				Logger.error(TAG, "SignedData :" + ((signedData == null) ? "null" : signedData));
				Logger.error(TAG, "Signature  :" + ((signature == null) ? "null" : signature));
				return null;
			}
			catch (Throwable t) {
				Logger.warn(TAG, "Unknown error.", t);
			}
			return purchase;
		}
	}

	/**
	 * Value pair passed from PurchaseTask's background work to its UI-thread result handling.
	 */
	public static class PurchaseResult {
		public int responseCode;
		public String message;
		public static PurchaseResult of(int responseCode, String message) {
			PurchaseResult result = new PurchaseResult();
			result.responseCode = responseCode;
			result.message = message;
			return result;
		}
	}

	/**
	 * Raw AsyncTask. onPreExecute and onPostExecute run on the UI thread and sendReceipt runs on a
	 * background thread; publishProgress values are only logged and used to keep the dialog on the
	 * top activity.
	 */
	public class PurchaseTask extends AsyncTask {
		Purchase purchase;
		private void showProgressDialog() {
			showProgress();
		}

		/**
		 * Posts the receipt, reads the JSON "status" and maps it to a result. Transport, HTTP and
		 * parse failures all become -1008, which handleResult turns into a retry dialog. Status 0
		 * or 200 also consumes the purchase: 0 gives -1 when consumed or 0 when not, and 200 gives
		 * -3 or -2. Status 100 gives -1009, 103 gives -1010, and anything else gives -1013.
		 */
		protected PurchaseResult sendReceipt(Purchase... pList) {
			purchase = pList[0];

			publishProgress(new Integer[] { 0 });
			String requestBody = buildRequestBody(purchase);
			Logger.debug(TAG, "Http request body is " + requestBody);
			publishProgress(new Integer[] { 10 });
			HttpResponse response = null;
			String payloadBody = null;

			try {
				RemoteLogger.logStageWithData(orderId, "06-1:sendIABReceipt", purchase.signedData);
				response = sendRequest(requestBody);
				RemoteLogger.logStage(orderId, "06-2:sendIABReceiptDone");
				publishProgress(new Integer[] { 50 });
			}
			catch (IOException e1) {
				Logger.warn(TAG, "doSendRequest error", e1);
				RemoteLogger.logStage(orderId, "06-4:sendIABReceiptFailed");
				return PurchaseResult.of(-1008,
						"Network error on doSendRequest()");
			}

			// sendRequest returns null when the server configuration is not ready.
			if (response == null) {
				RemoteLogger.logStage(orderId, "06-0:sendIABReceiptFailed");
				return PurchaseResult.of(-1008,
						"can't access endpoint url"); 
			}
			if (response.body != null && (response.statusCode).intValue() == 200) {
				Logger.debug(TAG, "sendPurchseRequest networking is ok.");
			} else {
				StringBuffer sb = new StringBuffer();
				Map headers = response.headers;
				if (headers != null) {
					for (Iterator it = headers.keySet().iterator(); it.hasNext();) {
						String name = (String) it.next();
						sb.append(name + ":" + headers.get(name) + "\n");
					}
				}
				Logger.error(TAG, "sendPurchseRequest network error:\n" + response.statusLine + "\n" + sb);
				RemoteLogger.logStageWithData(orderId, "06-5:sendIABReceiptFailed", response.statusLine);
				return PurchaseResult.of(-1008,
						"Bad response on sendPurchaseRequest()");
			}
			payloadBody = response.body;
			Logger.debug(TAG, "Http response is " + payloadBody);
			publishProgress(new Integer[] { 60 });
			JSONObject json = null;
			try {
				json = new JSONObject(payloadBody);
			}
			catch (JSONException e) {
				Logger.error(TAG, "Http response is not right json:" + payloadBody);
				RemoteLogger.logStage(orderId, "06-7:sendIABReceiptFailed");
				return PurchaseResult.of(-1008,
						"Response json error");
			}

			// A missing status defaults to 500, which falls to the final else branch (-1013).
			int status = json.optInt("status", 500);
			if (status == 0) {
				Logger.info(TAG, "This purchase data was processed successfully.");
				RemoteLogger.logStage(orderId, "06-8:sendIABReceiptSuccess");
				// The balance-button refresh is scheduled as soon as the server accepts the
				// receipt, before consuming.
				scheduleTimeout();
				publishProgress(new Integer[] { 70 });
				if (consumeWithRetry(purchase)) {
					RemoteLogger.logStageWithData(orderId, "06-9:sendIABReceiptSuccessConsumedSuccessfully", String.valueOf(status));
					PurchaseResult rs = PurchaseResult.of(-1, "Complete success.");
					publishProgress(new Integer[] { 90 });
					return rs;
				} 
				else {
					RemoteLogger.logStageWithData(orderId, "06-10:sendIABReceiptSuccessConsummingFailed", String.valueOf(status));
					PurchaseResult rs = PurchaseResult.of(0, "Success.");
					publishProgress(new Integer[] { 90 });
					return rs;
				}
			} 
			else if (status == 100) {
				Logger.error(TAG, "This purchase request was failed(" + status
						+ "):" + purchase.signedData);

				RemoteLogger.logStageWithData(orderId, "06-11:sendIABReceiptFailed", String.valueOf(status));
				return PurchaseResult.of(-1009,
						"Internal server error");
			} 
			else if (status == 103) {
				Logger.error(TAG, "This purchase signature was invalid("
						+ status + "):" + purchase.signedData);
				RemoteLogger.logStageWithData(orderId, "06-12:sendIABReceiptFailed", String.valueOf(status));
				return PurchaseResult.of(-1010,
						"Signature error");
			} 
			else if (status == 200) {
				Logger.info(TAG, "This purchase data was already processed.");
				RemoteLogger.logStageWithData(orderId, "06-13:sendIABReceiptAlreadyProcessed", String.valueOf(status));
				publishProgress(new Integer[] { 70 });
				// For example, status 200 with a successful consume gives -3, which
				// notifyPurchaseFinished delivers through onError.
				if(consumeWithRetry(purchase)) {
					RemoteLogger.logStageWithData(orderId, "06-14:sendIABReceiptAlreadyProcessedConsumedSuccessfully", String.valueOf(status));
					PurchaseResult rs = PurchaseResult.of(-3,
							"Complete success(Already processed).");
					publishProgress(new Integer[] { 90 });
					return rs;
				} 
				else {
					RemoteLogger.logStageWithData(orderId, "06-15:sendIABReceiptAlreadyProcessedConsummingFailed", String.valueOf(status));
					PurchaseResult rs = PurchaseResult.of(-2,
							"Success(Already processed).");
					publishProgress(new Integer[] { 90 });
					return rs;
				}
			} 
			else {
				Logger.error(TAG, "Unknown purchase api response("
						+ status + "):" + json.toString());
				RemoteLogger.logStageWithData(orderId, "06-16:sendIABReceiptFailed", String.valueOf(status));
				return PurchaseResult.of(-1013,
						"Signature error");
			}
		}

		/**
		 * POSTs the JSON body to "/_api_currency_purchase" on the configured base URL, with 10 s
		 * connect and read timeouts. Returns null when ServerConfig throws SDKException.
		 */
		private HttpResponse sendRequest(String postBody)
				throws IOException {
			String baseUrl;
			try {
				baseUrl = ServerConfig.getInstance().getApiBaseUrl();
			} catch (SDKException e) {
				Logger.warn(TAG, "SDK is not initialize yet", e);
				return null;
			}
			HttpClient httpClient = new HttpClient();
			httpClient.setBaseUrl(baseUrl);
			httpClient.setConnectTimeout(10000);
			httpClient.setReadTimeout(10000);

			HttpRequest request = new HttpRequest();
			request.requestPath = "/_api_currency_purchase";
			request.requestMethod = "POST";
			request.addHeader("Content-Type",
			"application/json; charset=utf-8");
			request.requestBody = postBody;
			addAuthHeader(Uri.parse(baseUrl).getHost(), request);
			return httpClient.executeSync(request);
		}

		/**
		 * Adds a Basic Authorization header from the first "basicAuth" entry whose host equals the
		 * API host, encoding "id:password" in Base64 with no line wraps. An entry missing host,
		 * realm, id or password throws JSONException, which silently ends the whole scan, so later
		 * entries are not checked.
		 */
		private void addAuthHeader(String apiHost, HttpRequest request) {
			JSONObject config = Ralnevan.readInternalConfig();
			if (config == null) 
				return;

			JSONArray auth;
			try {
				auth = config.getJSONArray("basicAuth");
				for (int i = 0; i < auth.length(); i++) {
					JSONObject json = auth.getJSONObject(i);
					Logger.verbose(TAG, "Auth Candidate:" + json.optString("host"));
					String host = json.getString("host");
					// an entry without a realm is rejected
					json.getString("realm");
					String id = json.getString("id");
					String password = json.getString("password");
					if (host.equals(apiHost)) {
						String token = id + ":" + password;
						request.addHeader("Authorization", "Basic "
								+ Base64.encodeToString(token.getBytes(),
										Base64.NO_WRAP));
						break;
					}
				}
			}
			catch (JSONException e) {
			}
		}

		/**
		 * Returns false without consuming for "not_accounted." products. With retry and maxRetry
		 * both 0, the loop makes exactly one consume attempt.
		 */
		private boolean consumeWithRetry(final Purchase purchase) {
			if (purchase.productId.startsWith("not_accounted.")) {
				Logger.debug(TAG, "Ignore consume flow...");
				return false;
			}
			int retry = 0;
			int maxRetry = 0;
			while (retry <= maxRetry) {
				try {
					consumePurchase(purchase);
					return true;
				}
				catch (IabException ex) {
					Logger.warn(TAG, retry + ": " + ex.message, ex);
				}
				retry++;
			}
			return false;
		}

		private void hideProgressDialog() {
			hideProgress();
		}

		/**
		 * Retry re-sends the same purchase; this works because handleResult has already ended the
		 * coin sequence. Cancel shows a second notice and then reports the original -1008 result,
		 * and the same result is reported if either dialog cannot be shown.
		 */
		private void showRetryDialog(final PurchaseResult result) {
			//task failed.
			RemoteLogger.logStage(orderId, "08:invokeIABSendReceiptRetry");
			final String errorTitle = localize("ネットワークエラー");
			final String errorMessage = localize("購入データが送信\nできませんでした。\n\nネットワーク接続を確認して\n再試行してください。");
			String retryMessage = localize("再試行");
			String cancelMessage = localize("キャンセル");
			try {
				ConfirmDialogController.getInstance().showConfirmDialog(errorTitle, errorMessage, retryMessage, cancelMessage, new ConfirmDialogController.ConfirmDialogCallback(){
					@Override
					public void onConfirm() {
						Logger.debug(TAG, "re-launching coin purchase flow.");
						RemoteLogger.logStage(orderId, "08-1:invokeIABSendReceiptRetryGo");
						launchVirtualCurrencyFlow(purchase);
					}

					@Override
					public void onCancel2() {
						RemoteLogger.logStage(orderId, "08-2:invokeIABSendReceiptRetryUserCanceled");
						String proceedConfirm = "購入データが送信\nできませんでした。\n\n再送するため、\nネットワーク接続を確認して\n再度購入ボタンを押して下さい。";
						final String message = localize(proceedConfirm);
						final String ok = localize("OK");
						try {
							ConfirmDialogController.getInstance().showSimpleDialog(errorTitle, message, ok, new ConfirmDialogController.DialogDoneCallback(){
								@Override
								public void onDone() {
									finishPurchase(result.responseCode, result.message);
								}});
						} catch (SDKException e) {
							Logger.info(TAG, "could not show retry-confirmation-dialog.", e);
							finishPurchase(result.responseCode, result.message);
						}
					}
				});
			} catch (SDKException e) {
				Logger.info(TAG, "could not show retry-confirmation-dialog.", e);
				finishPurchase(result.responseCode, result.message);
			}
		}

		/**
		 * Consumes by purchase token. A non-zero response is thrown with that code, and a
		 * RemoteException becomes -1001.
		 */
		private void consumePurchase(final Purchase purchase)
				throws IabException {
			String displayName = purchase.productId + "(" + purchase.purchaseToken + ")";
			try {
				Logger.debug(TAG, "Consuming " + displayName);
				RemoteLogger.logStageWithData(orderId, "07:invokeIABConsuming", purchase.purchaseToken);
				String purchaseToken = purchase.purchaseToken;
				Activity activity = activityCallbacks.getCurrentActivity();
				int response = billingService.consumePurchase(3, activity.getPackageName(),
						purchaseToken);
				if (response != 0) {
					Logger.error(TAG, "Error consuming " + displayName + ". "
							+ describeResponseCode(response));
					RemoteLogger.logStage(orderId, "07-2:invokeIABConsumingFailed");
					throw new IabException(response, "Error consuming " + displayName);
				}
				else {
					Logger.debug(TAG, "Successfully consumed " + displayName);
					RemoteLogger.logStage(orderId, "07-1:invokeIABConsumingSuccess");
				}
			}
			catch (RemoteException e) {
				Logger.warn(TAG, "Remote error on consuming " + displayName, e);
				RemoteLogger.logStageWithData(orderId, "07-3:invokeIABConsumingFailed", e.getMessage());
				throw new IabException(
						-1001,
						"Remote exception while consuming.");
			}
		}

		/**
		 * Request JSON with the method name, app id, session token as user_id, and the raw signed
		 * data and signature. "type" is added only on the Google market, and put failures are only
		 * logged.
		 */
		private String buildRequestBody(Purchase purchase) {
			Platform platform = Platform.getInstance();
			String appId = platform.getAppId();
			String userId = SessionState.getInstance().getToken();
			JSONObject json = new JSONObject();
			try {
				json.put("method", "google_checkout_v3");
				json.put("app_id", appId);
				json.put("user_id", userId);
				json.put("signed_data", purchase.signedData);
				json.put("signature", purchase.signature);
				if (Platform.isGoogleMarket()) {
					json.put("type", "4");
				}
			}
			catch (JSONException e) {
				Logger.warn(TAG, "json serialize error:", e);
			}
			return json.toString();
		}

		@Override
		protected void onPreExecute() {
			Logger.debug(TAG, "sending purchase data...");
			RemoteLogger.logStage(orderId, "06:sendIABReceipt");
			showProgressDialog();
		}

		@Override
		protected Object doInBackground(Object[] params) {
			return sendReceipt((Purchase[]) params);
		}

		@Override
		protected void onProgressUpdate(Object[] values) {
			Integer[] progress = (Integer[]) values;
			Logger.verbose(TAG, "PurchaseTask progress:" + progress[0]);
			// If the top activity has changed since the dialog was shown, showProgress moves the
			// dialog onto the new one.
			if (ActivityStorage.getInstance().getTopActivity() != progressActivity) {
				showProgressDialog();
			}
		}

		@Override
		protected void onPostExecute(Object input) {
			handleResult((PurchaseResult)input);
		}

		/**
		 * Ends the coin sequence before either branch, so a retry from the dialog can begin a new
		 * one. Only a -1008 result waits for the user before the listener is notified.
		 */
		protected void handleResult(PurchaseResult input) {
			hideProgressDialog();
			endCoinSequence();

			if (input.responseCode == -1008) {
				showRetryDialog(input);
			}
			else {
				finishPurchase(input.responseCode, input.message);
			}
		}
	}

	/**
	 * Hides any existing dialog first, so at most one is shown. With no top activity, nothing is
	 * shown and progressActivity stays null.
	 */
	public synchronized void showProgress() {
		hideProgress();
		Activity activity = ActivityStorage.getInstance().getTopActivity();
		if (activity != null) {
            progressActivity = activity;
            progressDialog = new ActivityProgressDialog(activity);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage(localize("購入データを\n送信中です..."));
            progressDialog.setCancelable(false);
            progressDialog.show();
		}
	}

	public synchronized void hideProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
			progressActivity = null;
		}
	}

	/**
	 * Exactly one of these methods is called per finished flow, chosen by responseCode in
	 * notifyPurchaseFinished.
	 */
	public interface PurchaseListener {
		public void onSuccess(int responseCode, String errorMessage);
		public void onOtherResult(int responseCode, String errorMessage);
		public void onError(int responseCode, String errorMessage);
		public void onCanceled(int responseCode, String errorMessage);
	}
}
