/*
 * Drives the purchase flow by queuing requests on a NetworkThread, with callbacks that carry this
 * manager along. startTransaction begins with an auth request carrying an empty verifier.
 * sendAuthRequest repeats auth with a verifier, sendCommitRequest creates a transaction for the
 * item and quantity, and sendDebitRequest closes it, as DebitCompleteListener does after the bank
 * dialog succeeds. The processing flag blocks a second purchase while one runs, and the package's
 * callbacks clear it. UI work in this class is posted to the context's main looper.
 */
package jp.co.galvavik.m777.shop;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.support.v4.app.FragmentManager;

import jp.co.galvavik.m777.client.NetworkThread;
import jp.co.galvavik.m777.auth.response.AuthRequest;
import jp.co.galvavik.m777.transaction.CloseTransactionRequest;
import jp.co.galvavik.m777.net.transaction.CreateTransactionRequest;
import jp.co.galvavik.m777.api.request.ApiRequest;

public final class DebitManager {

    /** 購入商品名 */
    String description = "";    
    
    /** 処理中 */
    boolean processing = false;
    /** 中断 */
    boolean paused = false;
    
    /**
     * Its main looper receives the UI posts, and callbacks such as DebitErrorHandler reach it
     * through this field.
     */
    final Context context;
    final FragmentManager fragmentManager;
    final TransactionCallback callback;
    final ProgressDialog progressDialog;

    /**
     * コンストラクタ<br>
     * 各種インスタンス初期化処理 
     * @param context コンテキスト
     * @param fragmentManager フラグメントマネージャー
     * @param callback トランザクションコールバック
     */
	DebitManager(Context context, FragmentManager fragmentManager, TransactionCallback callback) {
	    this.context = context;
	    this.fragmentManager = fragmentManager;
	    this.callback = callback;
	    // Built once and reused across purchases. Because it is not cancelable, it stays up until
	    // a callback dismisses it, so failure paths must dismiss it or hand it on.
	    this.progressDialog = new ProgressDialog(this.context);
		this.progressDialog.setMessage("購入処理中");
		this.progressDialog.setCancelable(false);
	}

	/**
	 * DEBITリクエスト送信処理
	 * @param task ネットワークタスク
	 * @param verifier 仮証明書
	 * @param params DEBITパラメータ
	 * @param progressDialog プログレスダイアログ
	 */
    public final void sendDebitRequest (final NetworkThread task, final String verifier,
    		final ShopJavascriptInterface.DebitParams params, final ProgressDialog progressDialog) {
    	// DEBIT処理
        CloseTransactionRequest debitReq = new CloseTransactionRequest(ApiRequest.getUid(), verifier);
        // The close request needs the verifier obtained earlier in the flow. Its reply comes back
        // through DebitSuccessHandler on success and through DebitErrorHandler on failure.
        task.enqueueRequest(debitReq,
        new DebitSuccessHandler(this, task, params, progressDialog, verifier),
        new DebitErrorHandler(this, progressDialog, task, params)
        );
    }
	
    /**
     * ＤＥＢＩＴトランザクション開始
     * @param task ネットワークタスク
     * @param params DEBITパラメータ
     */
	public final void startTransaction(final NetworkThread task, final ShopJavascriptInterface.DebitParams params) {
		// Skips the post while the dialog is already showing, so a second call does not show it
		// again.
		if (!progressDialog.isShowing()) {
		    new Handler(context.getMainLooper()).post(new ShowProgressRunnable(this));
		}

		// The first auth step goes out with an empty verifier; VerifyTokenResultCallback and
		// PurchaseErrorCallback receive the reply.
		task.enqueueRequest(
		        new AuthRequest(""),
                new VerifyTokenResultCallback(this, task, params),
                new PurchaseErrorCallback(this, task, params));
	}

    /**
     * トランザクション作成リクエスト送信処理
     *
     * @param task ネットワークタスク
     * @param params DEBITパラメータ
     * @param progressDialog プログレスダイアログ
     */
	public final void sendCommitRequest(final NetworkThread task, final ShopJavascriptInterface.DebitParams params, final ProgressDialog progressDialog) {
	    // Combines the current uid with the item id and quantity that the page supplied through
	    // DebitParams.
	    CreateTransactionRequest req = new CreateTransactionRequest(
                ApiRequest.getUid(),
                params.itemId,
                params.quantity);
        task.enqueueRequest(
                req,
                new ConsumeResultCallback(this, task, params, progressDialog),
                new ConsumeErrorCallback(this, task, params, progressDialog));
    }

    /**
     * Authリクエスト送信処理
     * @param task ネットワークタスク
     * @param params DEBITパラメータ
     * @param verifier 仮証明書
     * @param progressDialog プログレスダイアログ
     */
    final void sendAuthRequest(final NetworkThread task, final ShopJavascriptInterface.DebitParams params, String verifier, final ProgressDialog progressDialog) {
        // Same auth request type as startTransaction, this time carrying the verifier and with
        // different result callbacks.
        task.enqueueRequest(
                new AuthRequest(verifier),
                new PurchaseResultCallback(this, task, params, progressDialog),
                new PurchaseErrorListener(this, task, params, progressDialog));

    }

    /**
     * 購入失敗ダイアログ表示処理（UIスレッドで表示する）
     */
    final void showPurchaseFailure(final Context context, final NetworkThread task,
            final ShopJavascriptInterface.DebitParams params, final ProgressDialog progressDialog, final String code) {
        // Uses the context passed in, not the field, and posts to its main looper so callers on
        // any thread can show the failure dialog.
        new Handler(context.getMainLooper()).post(new ShowPurchaseFailureRunnable(this, context, task, params, progressDialog, code));
    }
}
