/*
 * Sends one error report and, only when the send returns false, stores its report text and timer
 * string in the private error_report preferences.
 */
package jp.co.galvavik.m777.b;

import android.content.Context;
import android.content.SharedPreferences;

import jp.co.galvavik.m777.api.request.ErrorReportRequest;
import jp.co.galvavik.m777.client.RedirectChecker;

/**
 * ログ送信に失敗した場合に、プリファレンスに内容を保存する
 */
public final class ReportSaver implements Runnable {

	/** Context */
	final Context context;

	/** 送信内容 */
	final ErrorReportRequest report;

	/** error_reportの内容 */
	final String sendReport;

	/** error_reportの内容 */
	final String sendTimer;

	/** コンストラクタ */
	public ReportSaver(ErrorReportRequest report, Context c, String sendReport, String sendTimer) {
		this.report = report;
		this.context = c;
		this.sendReport = sendReport;
		this.sendTimer = sendTimer;
	}

	/**
	 * サーバーに送信を試みる。失敗したら保存する
	 */
	@Override
	public final void run() {
		boolean result = RedirectChecker.tryRequest(this.report, 0);

		if (!result) {
			SharedPreferences prefs = this.context.getSharedPreferences("error_report", Context.MODE_PRIVATE);
			SharedPreferences.Editor e = prefs.edit();
			// putString replaces any earlier values under these keys, so only the latest failed
			// report is kept; commit writes synchronously on this thread.
			e.putString("send_report", this.sendReport);
			e.putString("send_timer", this.sendTimer);
			e.commit();
		}
	}
}
