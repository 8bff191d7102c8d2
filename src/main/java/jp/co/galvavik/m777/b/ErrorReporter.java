/*
 * Turns a throwable into a JSON report and sends it with a timestamp on a background thread;
 * toJson keeps the exception's string form and up to five stack frames from the app's own
 * packages.
 */
package jp.co.galvavik.m777.b;

import java.text.SimpleDateFormat;
import java.util.Date;

import jp.co.galvavik.m777.api.request.ErrorReportRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * エラーの内容を送る機能を持つ
 */
public final class ErrorReporter {

	/** タイムスタンプを返す */
	public static String timestamp() {
		long time = System.currentTimeMillis();
		// A fresh formatter per call avoids sharing SimpleDateFormat, which is not thread-safe;
		// output is to the second, in local time, with no offset.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		String timestamp = sdf.format(new Date(time));
		return timestamp;
	}

	/**
	 * サーバーにログを送信する
	 *
	 * @param t
	 *            エラーを起こした例外
	 */
	public static void report(Throwable t) {
		ErrorReportRequest req = new ErrorReportRequest(toJson(t), timestamp());
		// Sent on a new thread so the caller does not wait; the outcome of the send is not
		// reported back.
		Thread th = new Thread(new ReportSender(req));
		th.start();
	}

	/**
	 * エラー報告内容をJSONに変換する
	 *
	 * @param err
	 *            送信するエラー
	 * @return JSON文字列
	 */
	public static String toJson(Throwable err) {

		while (true) {
			JSONObject root = new JSONObject();
			JSONArray account = new JSONArray();

			StackTraceElement[] traces = err.getStackTrace();
			// Caps the matching frames kept: 12 frames with 8 matches give 5 entries, and 3 frames
			// give at most 3.
			int max = Math.min(5, traces.length);

			try {
				root.put("message", err);

				for (StackTraceElement t : traces) {
					String trace = t.toString();
					boolean founds = trace.indexOf("jp.co.galvavik.m777") != -1 || trace.indexOf("jp.obdelor") != -1;
					// 対象パッケージのスタックトレースのみ含める

					if (founds) {
						account.put(t.toString());
						if (account.length() >= max) {
							break;
						}
					}
				}

				root.put("traces", account);

				String trace = root.toString();
			} catch (JSONException e) {
				String trace = "{\"message\":\"" + e + "\"}";
				return trace;
			} catch (Exception e) {
				// 別の例外が発生した場合は、その例外で作り直す
				err = e;
				continue;
			}

			return root.toString();
		}
	}
}
