/*
 * Runnable that makes a single send attempt for one error report and ignores whether it succeeded.
 */
package jp.co.galvavik.m777.b;

import jp.co.galvavik.m777.api.request.ErrorReportRequest;
import jp.co.galvavik.m777.client.RedirectChecker;

/**
 * ログ送信のみを行う
 */
final class ReportSender implements Runnable {

	/** 送信内容 */
	final ErrorReportRequest report;

	/** コンストラクタ */
	ReportSender(ErrorReportRequest report) {
		this.report = report;
	}

	/**
	 * サーバーに送信を試みる
	 */
	@Override
	public final void run() {
		RedirectChecker.tryRequest(this.report, 0);
	}
}
