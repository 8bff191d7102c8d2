/*
 * Bridge the shop page calls to start purchases and open the legal document. A purchase starts
 * only while DebitManager.processing is false; the method that starts it sets the flag and begins
 * the flow on a network thread. The transaction callbacks clear the flag again. Pause and resume
 * only toggle DebitManager.paused.
 */
package jp.co.galvavik.m777.shop;

import android.content.Context;
import android.os.Handler;
import android.webkit.JavascriptInterface;
import android.support.v4.app.FragmentManager;

import jp.co.galvavik.m777.client.NetworkThread;

/**
 * WebView の JavaScript インタフェースクラス。
 *
 * DebitManager と JavaScript 実行部分のラッパーです。
 */
public class ShopJavascriptInterface {

    /**
     * Item id and quantity that go into the create-transaction request; itemId is the raw
     * parameter string the page sent.
     */
    public static final class DebitParams {
        /* package */ final String itemId;
        /* package */ final int quantity;

        /* package */ DebitParams(String itemId, int quantity) {
            this.itemId = itemId;
            this.quantity = quantity;
        }
    }

    private final Context context;
    private final DebitManager debitManager;

    public ShopJavascriptInterface(Context context, FragmentManager fragmentManager, TransactionCallback transactionCallback) {
        this.context = context;
        this.debitManager = new DebitManager(context, fragmentManager, transactionCallback);
    }

    /**onPauseでの処理*/
    public void onPause() {
        debitManager.paused = true;
    }

    /**onResumeでの処理*/
    public void onResume() {
        debitManager.paused = false;
    }

    /**法的文書の表示*/
    @JavascriptInterface
    public void openLegalDocument() {
        // UIスレッドで表示する
        new Handler(context.getMainLooper()).post(new OpenLegalRunnable(this));
    }

    /**購入のトランザクション開始*/
    @JavascriptInterface
    public void startDebitTransaction(String paramaters) {
        // The one-argument form uses a quantity of 1.
        startDebitTransaction(paramaters, 1);
    }

    /**購入のトランザクション開始*/
    @JavascriptInterface
    public void startDebitTransaction(String paramaters, int quantity) {
        // The flag is checked here and again in the three-argument overload, and only the latter
        // sets it.
        if (debitManager.processing) {
            return;
        }

        startDebitTransaction(paramaters, quantity, "");

    }

    /**
     * 購入のトランザクション開始
     */
    @JavascriptInterface
    public void startDebitTransaction(String parameters, int quantity, String description) {
        if (debitManager.processing) {
            return;
        }
        // The flag is set before the thread starts, so a further call from the page in the
        // meantime returns early.
        debitManager.processing = true;
        debitManager.description = description;

        DebitParams params = new DebitParams(parameters, quantity);

        final NetworkThread task = new NetworkThread();
        // The thread is running before startTransaction queues the first request.
        task.start();

        debitManager.startTransaction(task, params);
    }

    /**
     * This overload has no JavascriptInterface annotation, so the page cannot call it.
     */
    public void startDebitTransaction(String parameters, String description) {

    }

    /**デバッグ用の購入トランザクション開始*/
    public void startDebugDebitTransaction(String parameters, int quantity, MockServerTask serverTask) {
        // Same guard as startDebitTransaction, but the caller supplies the thread, such as a
        // MockServerTask. The description from an earlier purchase is kept, and this method is not
        // exposed to the page.
        if (debitManager.processing) {
            return;
        }
        debitManager.processing = true;

        DebitParams params = new DebitParams(parameters, quantity);

        serverTask.start();

        debitManager.startTransaction(serverTask, params);
    }
}
