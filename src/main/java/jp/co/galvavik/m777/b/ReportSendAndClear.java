/*
 * Sends one error report and then empties the error_report preferences.
 */
package jp.co.galvavik.m777.b;

import android.content.Context;
import android.content.SharedPreferences;

import jp.co.galvavik.m777.api.request.ErrorReportRequest;
import jp.co.galvavik.m777.client.RedirectChecker;

/**
 * 送信し、保存分のエラーログを消す
 */
public final class ReportSendAndClear implements Runnable {

	/** Context */
	final Context context;

	/** 送信内容 */
	final ErrorReportRequest report;

	/** コンストラクタ */
	public ReportSendAndClear(ErrorReportRequest report, Context c) {
		this.report = report;
		this.context = c;
	}

	/**
	 * サーバーに送信を試み、保存分のエラーログを消す
	 */
	@Override
	public final void run() {
		RedirectChecker.tryRequest(this.report, 0);

		// 保存分のエラーログを消す
		SharedPreferences prefs = this.context.getSharedPreferences("error_report", Context.MODE_PRIVATE);
		SharedPreferences.Editor e = prefs.edit();
		// clear removes every key in that preferences file, not only the report keys, and runs
		// whatever the send returned.
		e.clear();
		e.commit();
	}
}
