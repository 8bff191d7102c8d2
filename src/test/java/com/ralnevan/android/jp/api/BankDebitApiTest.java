/*
 * Exercises BankDebitApi's callbacks directly with hand-made server replies, with no network.
 * setUp initializes the SDK for the JP sandbox, sets the currency name and unit that appear in
 * dialog text, and gives an ItemPurchase an item priced 100 bought 3 at a time, so the total is
 * 300. Outcomes are read from the Result listener and from the latest AlertDialog Robolectric
 * recorded. Button clicks on a dialog only take effect once the main looper has been idled.
 */
package com.ralnevan.android.jp.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.ralnevan.android.Error;
import com.ralnevan.android.LoginController;
import com.ralnevan.android.Ralnevan;
import com.ralnevan.android.ServerConfig;
import com.ralnevan.android.bank.Debit;
import com.ralnevan.android.jp.BalanceFactory.Balance;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The debit flow's decisions on the server's replies: bank stopped, transaction not debitable,
 * balance restricted, balance short, and the purchase confirmation.
 */
@RunWith(RobolectricTestRunner.class)
public class BankDebitApiTest {
    /**
     * Records outcomes instead of asserting: error keeps only the latest onError, and cancels
     * counts every onCancel, so a test can check that a cancel came with no error.
     */
    static class Result implements Debit.OnProcessTransactionWithDialogComplete {
        Error error;
        int cancels;

        @Override public void onSuccess(Debit.Transaction transaction) {}
        @Override public void onError(Error error) { this.error = error; }
        @Override public void onCancel() { cancels++; }
    }

    private Result result;
    private BankDebitApi.ItemPurchase purchase;

    @Before
    public void setUp() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Ralnevan.initialize(Ralnevan.Region.JP, Ralnevan.ServerMode.SANDBOX, "1.0", "client", "secret",
                activity, false);
        // Dialog clicks run through the main looper, which also runs the SDK's queued init report:
        // the host setting points that at this machine.
        ServerConfig.getInstance().loadConfigFromJson(new JSONObject("{\"spWebDomain\":\"127.0.0.1\"}"));
        LoginController.getInstance().setVcName("モバコイン");
        LoginController.getInstance().setVcUnit("枚");
        result = new Result();
        purchase = new BankDebitApi.ItemPurchase(result);
        // the item as bankinventory.get returned it: price 100, bought 3 at a time
        purchase.setItem(Debit.BillingItem.createFromJson(new JSONObject(
                "{\"item\":{\"id\":\"i1\",\"name\":\"メダル\",\"price\":100},\"quantity\":3}")));
    }

    private void balanceReply(String json) throws Exception {
        // Hands the parsed balance to the purchase's balance-check callback as if the server had
        // just answered.
        purchase.getBalanceCheck().onSuccess(Balance.createFromJson(new JSONObject(json)));
    }

    private static AlertDialog shownDialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void stoppedBankAndUndebitableTransactionsAreRefused() throws Exception {
        // A reply with "enabled" false is refused with code 503.
        purchase.getBankStatusCallback().handleObject(new JSONObject("{\"enabled\":false}"));
        assertEquals(503, result.error.getCode());

        // This transaction reports to the same Result, so each following reply overwrites error
        // and only the latest code is checked.
        BankDebitApi.DialogTransaction transaction = new BankDebitApi.DialogTransaction(result);
        new BankDebitApi.GetTransactionCallback(transaction.getProcessCallback()).handleObject(new JSONObject(
                "{\"id\":\"t1\",\"state\":\"open\",\"items\":[{\"item\":{\"id\":\"i1\"},\"quantity\":1}]}"));
        // A transaction in state "open" is refused with 409; the next reply, state "new" with two
        // items, gets 400.
        assertEquals(409, result.error.getCode());
        new BankDebitApi.GetTransactionCallback(transaction.getProcessCallback()).handleObject(new JSONObject(
                "{\"id\":\"t1\",\"state\":\"new\",\"items\":[{\"item\":{\"id\":\"i1\"}},{\"item\":{\"id\":\"i2\"}}]}"));
        assertEquals(400, result.error.getCode());
    }

    @Test
    public void restrictedBalanceIsRefusedWithAWarning() throws Exception {
        balanceReply("{\"state\":\"restricted\",\"balance\":1000}");
        assertEquals(409, result.error.getCode());
        assertEquals("購入制限", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    @Test
    public void shortBalanceOffersTheBankAndClosingCancels() throws Exception {
        // 299 is one below the total of 100 × 3 = 300, the largest balance that is still short.
        balanceReply("{\"state\":\"enabled\",\"balance\":299}");
        assertEquals("モバコインが足りないため購入する事ができません",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        shownDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling runs the work the click posted to the main looper before cancels is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, result.cancels);
        assertNull(result.error);
    }

    @Test
    public void enoughBalanceAsksForConfirmationAndCancelReportsCancel() throws Exception {
        // A balance of exactly 300 equals the total, so an equal balance counts as enough and the
        // confirmation is shown.
        balanceReply("{\"state\":\"enabled\",\"balance\":300}");
        String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertTrue(message, message.startsWith("「メダル」3個を300 枚で購入します。"));
        assertTrue(message, message.endsWith("現在の残高：300 枚"));
        shownDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, result.cancels);
        assertNull(result.error);
    }
}
