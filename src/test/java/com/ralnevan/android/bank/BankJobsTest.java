/*
 * Runs the bank calls (balance, debit transactions, inventory and token authorisation) on a run
 * that signs in through the sign-in pages, with a named currency. Every callback, success or
 * failure, stores its argument in the single result reference. await waits for that value and
 * clears it, so each call must be awaited before the next one starts, or results would mix. Debit
 * calls that need the user's agreement show an alert dialog, which press waits for and answers.
 */
package com.ralnevan.android.bank;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.ralnevan.android.Error;
import com.ralnevan.android.PlatformRun;
import com.ralnevan.android.social.common.Auth;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The bank over JSON-RPC: balance, debits with their dialogs, inventory, token authorisation. */
@RunWith(RobolectricTestRunner.class)
public class BankJobsTest {
    private PlatformRun run;
    /**
     * Holds whatever the last callback gave: a Transaction, an Error, "cancel", a balance, an item
     * or a verifier.
     */
    private final AtomicReference<Object> result = new AtomicReference<>();

    @Before
    public void setUp() throws Exception {
        run = PlatformRun.start();
        // The currency name set here is the text the shortage dialog's message begins with.
        run.server.setCurrency("ゴールド", "G");
        run.signInOnPage();
        run.server.addItem("medal10", "10 medals", 100);
    }

    @After
    public void tearDown() {
        run.stop();
    }

    private Debit.OnProcessTransactionWithDialogComplete dialogFlow() {
        return new Debit.OnProcessTransactionWithDialogComplete() {
            public void onSuccess(Debit.Transaction t) { result.set(t); }
            public void onError(Error e) { result.set(e); }
            public void onCancel() { result.set("cancel"); }
        };
    }

    private Debit.OnProcessTransactionComplete flow() {
        return new Debit.OnProcessTransactionComplete() {
            public void onSuccess(Debit.Transaction t) { result.set(t); }
            public void onError(Error e) { result.set(e); }
        };
    }

    private Object await() {
        run.waitUntil(() -> result.get() != null);
        // getAndSet(null) empties the slot so the next await waits for a new answer.
        return result.getAndSet(null);
    }

    private String state() {
        // The cast makes an Error or "cancel" fail here with ClassCastException instead of
        // yielding a state.
        return ((Debit.Transaction) await()).getState();
    }

    private void press(int button) {
        // Waits for a dialog that exists and is showing, since the latest one can be null or an
        // earlier one already dismissed.
        run.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
    }

    @Test
    public void unpaidUserGetsTheShortageDialogNamingTheCurrencyAndIsNotDebited() throws Exception {
        Account.getBalance(new Account.OnGetBalanceComplete() {
            public void onSuccess(int balance) { result.set(balance); }
            public void onError(Error error) { result.set(error); }
        });
        // A balance of 0 cannot pay the debit below, which costs 1 × 100.
        assertEquals(0, await());
        String id = run.server.openDebit(PlatformRun.USER, "medal10", 1);
        Debit.continueTransaction(id, dialogFlow());
        // The negative button declines the shortage dialog; its message is read afterwards from
        // the same latest dialog.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("ゴールド"));
        assertEquals("cancel", await());
        // The server's debit is still in state new, so nothing was taken.
        assertEquals("new", run.server.debit(id).optString("state"));
    }

    @Test
    public void confirmedDebitIsAuthorisedThenClosedAgainstTheBalance() throws Exception {
        run.server.setBalance(PlatformRun.USER, 300);
        // Two medal10 at 100 each cost 200, so the balance of 300 leaves 100 once the debit is
        // closed.
        String id = run.server.openDebit(PlatformRun.USER, "medal10", 2);
        Debit.continueTransaction(id, dialogFlow());
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("authorized", state());
        Debit.closeTransaction(id, flow());
        assertEquals("closed", state());
        assertEquals(100, run.server.balance(PlatformRun.USER));
    }

    @Test
    public void createdDebitCanBeOpenedFetchedAndCancelled() throws Exception {
        run.server.setBalance(PlatformRun.USER, 100);
        ArrayList<Debit.BillingItem> items = new ArrayList<>();
        items.add(Debit.BillingItem.createFromJson(
                new JSONObject("{\"item\":{\"id\":\"medal10\",\"price\":100},\"quantity\":1}")));
        Debit.createTransaction(items, "order-1", dialogFlow());
        press(DialogInterface.BUTTON_POSITIVE);
        // Confirming the dialog authorises the created debit straight away, as the state check
        // below requires.
        Debit.Transaction created = (Debit.Transaction) await();
        assertEquals("authorized", created.getState());
        Debit.openTransaction(created.getId(), flow());
        assertEquals("open", state());
        Debit.cancelTransaction(created.getId(), flow());
        // Cancel's own result is only drained; the state is checked on a fresh fetch.
        await();
        Debit.getTransaction(created.getId(), flow());
        assertEquals("canceled", state());
        // The balance is still the 100 set at the start, since the debit was cancelled and not
        // closed.
        assertEquals(100, run.server.balance(PlatformRun.USER));
    }

    @Test
    public void inventoryItemAndTokenAuthorisation() {
        Inventory.getItem("medal10", new Inventory.OnGetItemComplete() {
            public void onSuccess(ItemData item) { result.set(item); }
            public void onError(Error error) { result.set(error); }
        });
        ItemData item = (ItemData) await();
        assertEquals("10 medals", item.getName());
        assertEquals(100, item.getPrice());
        Auth.authorizeToken("game-token-1", new Auth.OnAuthorizeTokenComplete() {
            public void onSuccess(String verifier) { result.set(verifier); }
            public void onError(Error error) { result.set(error); }
        });
        // Only the verifier's type is checked, not its value, together with the server having seen
        // accesstoken.authorizeToken with the game's token.
        assertTrue(await() instanceof String);
        assertTrue(run.server.rpcCalls.stream().anyMatch(c -> c.optString("method").equals("accesstoken.authorizeToken")
                && c.optJSONObject("params").optString("token").equals("game-token-1")));
    }
}
