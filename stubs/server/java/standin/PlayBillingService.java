/*
 * Stands in for the Play Store's in-app billing service (IInAppBillingService v3, bound through
 * the intent com.android.vending.billing.InAppBillingService.BIND of package com.android.vending)
 * and for its purchase screen. Under Robolectric, bind() registers it for that intent (which the
 * test runs' application otherwise declares unbindable, as on a device without the Play Store). It answers
 * unpaid: no purchases are owned and the purchase screen ends without a buy, unless a test's own
 * call sets a purchase (own) or has the user pay on the screen (payOnScreen). Receipts are signed
 * with a key made per instance (publicKey), as Play signs them.
 */
package standin;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowInstrumentation;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import static org.robolectric.Shadows.shadowOf;

public class PlayBillingService extends IInAppBillingService.Stub {
    public static final String SCREEN_ACTION = "standin.play.PURCHASE_SCREEN";

    private final KeyPair keys;
    private final Context context;
    private final Map<String, String[]> owned = new LinkedHashMap<>(); // token -> {data, signature, sku}
    private boolean payOnScreen;
    private int screens; // purchase screens made; each one's PendingIntent request code, so none shares extras

    public PlayBillingService(Context context) throws GeneralSecurityException {
        this.context = context;
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        gen.initialize(2048);
        keys = gen.generateKeyPair();
    }

    /** Makes this the service that binding the Play Store's billing intent reaches. */
    public PlayBillingService bind(android.app.Application app) {
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        intent.setPackage("com.android.vending");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName("com.android.vending", getClass().getName()), this);
        shadowOf(ShadowInstrumentation.getInstrumentation()).getUnbindableActions().remove(intent.getAction());
        return this;
    }

    public PublicKey publicKey() {
        return keys.getPublic();
    }

    /** A test's call: the user owns sku, bought earlier and not consumed. */
    public synchronized void own(String sku, String developerPayload) throws Exception {
        receipt(sku, developerPayload);
    }

    /** A test's call: on the next purchase screen the user pays. */
    public synchronized void payOnScreen() {
        payOnScreen = true;
    }

    public synchronized boolean owns(String sku) {
        for (String[] p : owned.values()) {
            if (p[2].equals(sku)) return true;
        }
        return false;
    }

    /**
     * The purchase screen that activity started for a result: answers it as the user does, paid
     * only after payOnScreen(), else cancelled.
     */
    public void answerScreen(Activity activity) throws Exception {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        if (started == null || !SCREEN_ACTION.equals(started.intent.getAction())) {
            throw new IllegalStateException("no purchase screen was started");
        }
        Intent result = new Intent();
        int code;
        synchronized (this) {
            if (payOnScreen) {
                payOnScreen = false;
                String[] r = receipt(started.intent.getStringExtra("sku"), started.intent.getStringExtra("payload"));
                result.putExtra("RESPONSE_CODE", 0);
                result.putExtra("INAPP_PURCHASE_DATA", r[0]);
                result.putExtra("INAPP_DATA_SIGNATURE", r[1]);
                code = Activity.RESULT_OK;
            } else {
                result.putExtra("RESPONSE_CODE", 1); // user cancelled
                code = Activity.RESULT_CANCELED;
            }
        }
        shadowOf(activity).receiveResult(started.intent, code, result);
    }

    private String[] receipt(String sku, String payload) throws JSONException, GeneralSecurityException {
        String token = UUID.randomUUID().toString();
        String data = new JSONObject().put("orderId", "GPA." + token.substring(0, 8))
                .put("packageName", context.getPackageName()).put("productId", sku)
                .put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                .put("developerPayload", payload).put("purchaseToken", token).toString();
        Signature s = Signature.getInstance("SHA1withRSA");
        s.initSign(keys.getPrivate());
        s.update(data.getBytes(StandardCharsets.UTF_8));
        String[] r = {data, Base64.getEncoder().encodeToString(s.sign()), sku};
        owned.put(token, r);
        return r;
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return apiVersion == 3 && "inapp".equals(type) ? 0 : 3;
    }

    @Override
    public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
            String developerPayload) {
        Bundle b = new Bundle();
        if (owns(sku)) {
            b.putInt("RESPONSE_CODE", 7); // already owned
            return b;
        }
        Intent screen = new Intent(SCREEN_ACTION).putExtra("sku", sku).putExtra("payload", developerPayload);
        b.putInt("RESPONSE_CODE", 0);
        b.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, ++screens, screen, PendingIntent.FLAG_IMMUTABLE));
        return b;
    }

    @Override
    public synchronized Bundle getPurchases(int apiVersion, String packageName, String type,
            String continuationToken) {
        ArrayList<String> skus = new ArrayList<>();
        ArrayList<String> data = new ArrayList<>();
        ArrayList<String> signatures = new ArrayList<>();
        for (String[] p : owned.values()) {
            data.add(p[0]);
            signatures.add(p[1]);
            skus.add(p[2]);
        }
        Bundle b = new Bundle();
        b.putInt("RESPONSE_CODE", 0);
        b.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
        b.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        b.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return b;
    }

    @Override
    public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return owned.remove(purchaseToken) != null ? 0 : 8; // 8: item not owned
    }
}
