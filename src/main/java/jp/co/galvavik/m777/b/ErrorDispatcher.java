package jp.co.galvavik.m777.b;

import android.content.Context;
import android.os.Handler;

import jp.co.galvavik.m777.client.NetworkThread;

/**
 * エラーダイアログの表示を行う
 */
public final class ErrorDispatcher {

	/** エラー発生時のアクセスコード */
	public int resultCode = 0;

	/** エラー処理 */
	public ServerResponse result = null;

	/** 処理依頼サービス */
	public final NetworkThread service;

	/** コンテキスト */
	protected Context context = null;

	/** コンテキストを返す */
	public final Context getContext() {
		return this.context;
	}

	/**
	 * エラーダイアログの表示を行う
	 *
	 * @param context
	 *            コンテキスト
	 * @param service
	 *            処理依頼サービス
	 */
	public ErrorDispatcher(Context context, final NetworkThread service) {
		this.context = context;
		this.service = service;
	}

	/**
	 * メインスレッドでエラーダイアログを表示する
	 *
	 * @param result
	 *            {@link ServerResponse エラー処理}
	 * @param accessCode
	 *            アクセスコード
	 * @return false 常にfalseを返す
	 */
	public final boolean dispatch(ServerResponse result, int accessCode) {

		this.resultCode = accessCode;
		this.result = result;

		// Posting to the main looper lets any thread trigger the dialog. The task reads resultCode
		// and result when it runs, so both are set before posting.
		Handler hdr = new Handler(this.context.getMainLooper());
		hdr.post(new ShowErrorDialogTask(this));

		return false;
	}
}
