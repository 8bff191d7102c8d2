/*
 * Turns the string list of an error response into a title, message and action list. A fixed table
 * of local codes supplies the text first; otherwise text comes from the list or from a JSON array
 * in its first element, and actions come from ActionTable, with ShutDown for unknown codes.
 * isError decides beforehand whether a response is an error at all.
 */
package jp.co.galvavik.m777.b;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import jp.co.galvavik.m777.client.NetworkThread;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * サーバーからのレスポンスに含まれる応答コードを元に、エラーのタイトル・メッセージ・処理を決定する
 */
public final class ServerResponse {

	/**
	 * Rows are code, title, message; every code here also has an entry in ActionTable, so a match
	 * always yields a non-null action list.
	 */
	private static final String[][] responseTable = {
		{"50", "メモリ不足エラー", "空きメモリが足りません。アプリを再起動してください。"},
		{"51", "タイムアウトエラー", "通信に失敗しました。高速で移動中に通信を行っている際には、一度停止してから再度実行をしていただけますようお願いいたします。"},
		{"52", "通信障害エラー", "通信に失敗しました。電波の良いところで再度実行していただけますようお願いいたします。"},
		{"53", "通信データ取得エラー", "データの受信に失敗しました。電波の良いところで再度実行をしていただけますようお願いいたします。"},
		{"152", "通信接続エラー", "通信に失敗しました。電波の良いところで再度実行していただけますようお願いいたします。"},
		{"999", "アプリ内内部エラー", "アプリ内で想定外のエラーが発生しました。"},
		{"9999", "通信障害エラー", "通信に失敗しました。電波の良いところで再度実行していただけますようお願いいたします。"},
	};

	/** 応答コードと、取る処理のテーブル */
	private static final Map<String, ActionList> handlers = new ActionTable();

	/** 応答コード */
	protected String code;

	/**
	 * Actions are kept in the order given, and the first one is used as the default.
	 */
	public static final class ActionList {
		public final List<Action> actions = new ArrayList<Action>();

		public ActionList(Action... acts) {
			for (Action a : acts) {
				this.actions.add(a);
			}
		}
	}

	/**
	 * エラー処理クラス
	 */
	public enum Action {

		/** 何もしない */
		None("OK"),

		/** モバ７を起動する */
		StartTown("モバ７起動"),

		/** マーケットを開く */
		StartMarket("OK"),

		/** 停止する */
		ShutDown("終了"),

		/** 再試行 */
		retry("リトライ"),

		/** ログアウトをする */
		logout("ログアウト");

		/** 表示名 */
		public String mActionName;

		private Action(String nm) {
			mActionName = nm;
		}
	}

	/**
	 * Null when built through the String[] constructor.
	 */
	public final NetworkThread.RequestEntry listener;

	protected String title;

	protected String message;

	public ActionList actionList;

	protected Action action;

	public final String getTitle() {
		return this.title;
	}

	public final String getMessage() {
		return this.message;
	}

	public final String getCode() {
		return this.code;
	}

	/**
	 * コンストラクタ
	 *
	 * @param errs
	 *            エラーが含まれたレスポンス
	 * @param listener
	 *            認証系のエラーの場合に利用
	 */
	public ServerResponse(List<String> errs, NetworkThread.RequestEntry listener) {

		// An empty list throws IndexOutOfBoundsException here.
		this.code = errs.get(0);
		this.action = Action.None;
		this.listener = listener;

		for (String[] res : responseTable) {// resにはcode title messageの順で入っている
			if (res[0].equals(this.code)) {
				this.title = res[1];
				this.message = res[2];
				this.actionList = handlers.get(this.code);
				// On this path action is left as None.
				return;
			}
		}

		if (this.title == null) {
			// When there is more than one element, the list is read as code, title and, if a third
			// element is present, message.
			if (errs.size() > 1) {
				this.title = errs.get(1);
				if (errs.size() > 2) {
					this.message = errs.get(2);
				}
			}
			// Example: a single element ["30","T","M"] gives title T and message M, but code stays
			// the whole string, so the lookup below finds no entry and ShutDown is chosen.
			if (errs.get(0).startsWith("[")) {
				try {
					JSONArray json = new JSONArray(errs.get(0));
					if (json.length() > 1) {
						this.title = json.getString(1);
					}
					if (json.length() > 2) {
						this.message = json.getString(2);
					}
				} catch (JSONException e) {
					// サーバーからのレスポンスがおかしく、配列でない可能性
				}
			}

			// Example: code "10" gives actions StartTown and logout, with StartTown as the action.
			if (!handlers.containsKey(this.code)) {
				this.actionList = new ActionList(Action.ShutDown);
				this.action = Action.ShutDown;// 未知のコードの場合は終了する
			} else {
				this.actionList = handlers.get(this.code);
				this.action = this.actionList.actions.get(0);
			}
		}
	}

	/**
	 * コンストラクタ
	 *
	 * @param errs
	 *            エラーが含まれたレスポンス
	 */
	public ServerResponse(String[] errs) {
		this(Arrays.asList(errs), null);
	}

	/**
	 * レスポンスから、エラー有無を判定する
	 *
	 * @param res
	 *            レスポンス
	 * @return true:エラーあり false:エラーなし
	 */
	public static boolean isError(List<String> res) {

		// Any exception, such as from an empty list or a null code, counts as an error.
		try {
			String code = res.get(0);

			boolean ok = (code.equals("00") || code.equals("OK") || code.startsWith("[0") || code.startsWith("[\"00") || code.startsWith("['00'"));

			if (ok) {
				// 成功
				return false;
			} else {
				// エラーあり
				return true;
			}
		} catch (Exception e) {
			// レスポンスコードが取得できない場合はエラー
			return true;
		}
	}
}
