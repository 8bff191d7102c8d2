/*
 * Checks how GoogleInAppBillingV3Controller.checkOrphanedReceipt reports its result through the
 * four PurchaseListener callbacks, first with no billing service bound and then after one that
 * owns nothing has been bound. Recorder turns each callback into a "method:code" string in a
 * blocking queue, so the test can wait up to five seconds for an answer that arrives
 * asynchronously. The strings, ActivityStorage and its current activity are set up before the
 * controller is created. The second check runs only after initialize and a main-looper idle, so
 * the work the bind posts has run first.
 */
package com.ralnevan.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.ralnevan.android.jp.JapanesePurchaseStrings;
import com.ralnevan.android.utils.Text;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.PlayBillingService;

@RunWith(RobolectricTestRunner.class)
public class GoogleInAppBillingV3ControllerTest {

    /** Records which listener method got which code, as "method:code". */
    static class Recorder implements GoogleInAppBillingV3Controller.PurchaseListener {
        /**
         * A blocking queue lets poll wait for a callback that may come from another thread or from
         * a posted task.
         */
        final LinkedBlockingQueue<String> results = new LinkedBlockingQueue<String>();

        public void onSuccess(int code, String message) { results.add("onSuccess:" + code); }
        public void onOtherResult(int code, String message) { results.add("onOtherResult:" + code); }
        public void onError(int code, String message) { results.add("onError:" + code); }
        public void onCanceled(int code, String message) { results.add("onCanceled:" + code); }
    }

    @Test
    public void orphanCheckRoutesNoBillingToOtherResultAndNoOrphanToError() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Text.setInstance(JapanesePurchaseStrings.newInstance());
        ActivityStorage.createInstance();
        ActivityStorage.getInstance().setCurrentActivity(activity);
        GoogleInAppBillingV3Controller iab = GoogleInAppBillingV3Controller.createInstance();

        // Billing service not bound: -1012, which the bank page just dismisses on.
        Recorder unbound = new Recorder();
        iab.checkOrphanedReceipt(unbound);
        // poll gives null when no callback arrives within five seconds, so a missing answer fails
        // this assertion instead of hanging the test.
        assertEquals("onOtherResult:-1012", unbound.results.poll(5, TimeUnit.SECONDS));

        // Registering with the storage binds the store's service; it owns nothing: -4, which
        // opens the ordinary coin page.
        new PlayBillingService(activity).bind(RuntimeEnvironment.getApplication());
        iab.initialize(activity);
        // Runs the tasks posted to the main looper, such as the service connection from the bind,
        // before the second check starts.
        shadowOf(Looper.getMainLooper()).idle();
        Recorder bound = new Recorder();
        iab.checkOrphanedReceipt(bound);
        assertEquals("onError:-4", bound.results.poll(5, TimeUnit.SECONDS));
    }
}
