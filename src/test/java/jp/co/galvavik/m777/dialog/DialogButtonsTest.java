/*
 * Robolectric tests that show the app's dialog fragments inside a real M777Activity, click their
 * buttons by view id and check where each click lands: on a target fragment's onActivityResult, on
 * a handler registered for the dialog, in a finishing activity, or in a started market intent.
 * host() attaches a Target that records the last result, and click() drains the main looper around
 * the click so the show transaction and any posted work have run. The server-error tests go
 * through ErrorDispatcher with a ServerResponse and then find the ChoiceDialog it shows under the
 * "error_dialog" tag.
 */
package jp.co.galvavik.m777.dialog;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import jp.co.galvavik.m777.M777Activity;
import jp.co.galvavik.m777.R;
import jp.co.galvavik.m777.b.ErrorDispatcher;
import jp.co.galvavik.m777.b.ServerResponse;
import jp.co.galvavik.m777.client.NetworkThread;
import jp.co.galvavik.m777.dialog2.ActionHandler;
import jp.co.galvavik.m777.dialog2.ActionRegistry;
import jp.co.galvavik.m777.util.AppLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 7: the dialogs' buttons reach what they name. */
@RunWith(RobolectricTestRunner.class)
public class DialogButtonsTest {

    /**
     * Fragment that only records the last onActivityResult call; -1 in request and result means no
     * call arrived, which the second half of the first test relies on.
     */
    public static class Target extends Fragment {
        int request = -1, result = -1;
        Intent data;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            request = requestCode;
            result = resultCode;
            this.data = data;
        }
    }

    private static M777Activity host(Target target) {
        M777Activity activity = Robolectric.buildActivity(M777Activity.class).setup().get();
        // commitNow attaches the fragment synchronously, so it is already in the manager when a
        // dialog is created with it as target.
        activity.getSupportFragmentManager().beginTransaction().add(target, "target").commitNow();
        return activity;
    }

    private static void click(android.support.v4.app.DialogFragment dialog, int id) {
        // The first idle lets the pending show() transaction create the dialog, since getDialog()
        // is null until it runs; the second lets anything the click posts run before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        dialog.getDialog().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void buttonIndexReachesTheTargetUnlessARegisteredActionTakesIt() {
        Target target = new Target();
        M777Activity activity = host(target);
        QuitDialog quit = QuitDialog.newInstance(target, "権限エラー", "設定画面で許可してください");
        quit.show(activity.getSupportFragmentManager(), "dialog");
        click(quit, R.id.m7_dialog_button_negative_top);
        // QuitDialog's negative-top button arrives as request code 11000 with result 2, and the
        // title given to newInstance comes back as the "title" extra.
        assertEquals(11000, target.request);
        assertEquals(2, target.result);
        assertEquals("権限エラー", target.data.getStringExtra("title"));

        Target other = new Target();
        activity.getSupportFragmentManager().beginTransaction().add(other, "other").commitNow();
        final int[] taken = {-1};
        DollarExchangeDialog exchange = DollarExchangeDialog.create(other, 120);
        // The handler returns true to take the click; the neutral-top button reaches it as which
        // 1, so other.request must stay at -1.
        exchange.registerCallback(new ActionHandler() {
            @Override
            public boolean handle(DefaultDialogFragment dialog, int which) {
                taken[0] = which;
                return true;
            }
        });
        try {
            exchange.show(activity.getSupportFragmentManager(), "dialog2");
            click(exchange, R.id.m7_dialog_button_neutral_top);
        } finally {
            // Registering null under the same key in finally keeps the handler out of the static
            // registry for later tests, even when the click throws.
            ActionRegistry.register(1041, null);
        }
        assertEquals(1, taken[0]);
        assertEquals(-1, other.request);
    }

    @Test
    public void internalErrorEndsTheGame() {
        M777Activity activity = host(new Target());
        // The activity is given to AppLauncher before the dialog shows; the positive button must
        // then leave this same activity finishing.
        AppLauncher.setCurrentActivity(activity);
        InternalErrorDialog dialog = InternalErrorDialog.create();
        dialog.show(activity.getSupportFragmentManager(), "error_dialog");
        click(dialog, R.id.m7_dialog_button_positive);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void serverErrorChoiceOpensTheTownStoreAndEnds() {
        M777Activity activity = host(new Target());
        AppLauncher.setCurrentActivity(activity);
        // a communication failure: start the town app, end, or retry
        new ErrorDispatcher(activity, new NetworkThread()).dispatch(new ServerResponse(new String[] {"52"}), 0);
        // dispatch only starts the dialog; idling commits it so findFragmentByTag can see it.
        shadowOf(Looper.getMainLooper()).idle();
        ChoiceDialog dialog = (ChoiceDialog) activity.getSupportFragmentManager().findFragmentByTag("error_dialog");
        // For error 52 the neutral-top button is visible, so the dialog offers three choices.
        assertEquals(View.VISIBLE, dialog.getDialog().findViewById(R.id.m7_dialog_button_neutral_top).getVisibility());
        click(dialog, R.id.m7_dialog_button_positive_top);
        Intent started = shadowOf(activity).getNextStartedActivity();
        // The positive-top choice starts a market details intent for
        // AppLauncher.getMarketPackage() and also finishes the activity.
        assertEquals("market://details?id=" + AppLauncher.getMarketPackage(), started.getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void serverErrorWithCodeAndTitleOnlyShowsItsDialog() {
        M777Activity activity = host(new Target());
        AppLauncher.setCurrentActivity(activity);
        // A two-element response carries the error code first and its title second.
        new ErrorDispatcher(activity, new NetworkThread()).dispatch(new ServerResponse(new String[] {"30", "着席エラー"}), 0);
        shadowOf(Looper.getMainLooper()).idle();
        ChoiceDialog dialog = (ChoiceDialog) activity.getSupportFragmentManager().findFragmentByTag("error_dialog");
        // The dialog's title argument joins the two as code, colon and title.
        assertEquals("30: 着席エラー", dialog.getArguments().getString("title"));
    }
}
