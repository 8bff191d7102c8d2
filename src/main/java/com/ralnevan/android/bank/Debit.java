package com.ralnevan.android.bank;

import com.ralnevan.android.Error;
import com.ralnevan.android.jp.api.BankDebitApi;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <!-- LJDOC --> 
 * <div id="ja_jp"> <!-- BEGIN
 * LANG="ja_jp" -->
 * Debitクラスは、プラットフォームで管理されている通貨のトランザクションを処理するためのメソッドが含まれます。
 * このクラスは以下の操作を行うメソッドを含みます。
 * <OL>
 * <LI>新規のトランザクションを作成する</LI>
 * <LI>特定のトランザクションを開く</LI>
 * <LI>特定のトランザクションの処理を継続する</LI>
 * <LI>特定のトランザクションを受け取る</LI>
 * <LI>特定のトランザクションを終了する</LI>
 * <LI>特定のトランザクションをキャンセルする</LI>
 * </OL>
 * </div> <!-- LJDOC -->
 */
public final class Debit {

	/**
	 * <!-- LJDOC --> 
	 * <div
	 * id="ja_jp"> <!-- BEGIN LANG="ja_jp" -->
	 * OnProcessTransactionWithDialogCompleteインタフェースは、トランザクションのデビットポップアップダイアログ表示の
	 * 完了時に呼ばれるメソッドを指示します（note:ダイアログ表示のエラーやキャンセルによっても終了します）。
	 * </div> <!-- LJDOC -->
	 *
	 */
	public interface OnProcessTransactionWithDialogComplete {
		/**
		 * <!-- LJDOC --> 
		 * <div id="ja_jp"> <!-- BEGIN LANG="ja_jp" -->
		 * デビットポップアップダイアログ表示が正常に完了した場合に呼ばれます。
		 * </div> <!-- LJDOC -->
		 * @param transaction 表示完了したトランザクション
		 */
		public void onSuccess(Transaction transaction);

		/**
		 * <!-- LJDOC --> 
		 * <div id="ja_jp"> <!-- BEGIN LANG="ja_jp" -->
		 * ダイアログ表示中にエラーが発生した場合に呼ばれます（異常終了）。
		 * コールバックメソッドのerrorパラメータは、エラーの詳細を示します。
		 * </div> <!-- LJDOC -->
		 * 
		 * @param error エラーの詳細（エラーコードとエラーメッセージは Errorクラスを参照）
		 */
		public void onError(Error error);

		/**
		 * <!-- LJDOC --> 
		 * <div id="ja_jp"> <!-- BEGIN LANG="ja_jp" -->
		 * ダイアログ表示がキャンセルされた場合に呼ばれます。
		 * </div> <!-- LJDOC -->
		 */
		public void onCancel();
	}

	/**
	 * <!-- LJDOC --> 
	 * <div
	 * id="ja_jp"> <!-- BEGIN LANG="ja_jp" -->
	 * OnProcessTransactionCompleteインタフェースは、トランザクションの処理が完了
	 * した時に呼ばれるメソッドを指示します。
	 * </div> <!-- LJDOC -->
	 */
	public interface OnProcessTransactionComplete {
        /**
         * <!-- LJDOC -->
         * <div id="ja_jp"> <!-- BEGIN LANG="ja_jp" -->
         * トランザクションの処理が正常に完了した場合に呼ばれます。
         * </div> <!-- LJDOC -->
         * @param transaction 完了したトランザクション
         * @see Transaction
         */
        public void onSuccess(Transaction transaction);

        /**
         * <!-- LJDOC -->
         * <div id="ja_jp"> <!-- BEGIN LANG="ja_jp" -->
         * トランザクション処理してエラーが発生した場合に呼ばれます。
         * </div> <!-- LJDOC -->
         * @param error エラーの詳細を持つインスタンス
         * @see Error
         */
        public void onError(Error error);
	}

	/**
	 * <!-- LJDOC --> 
	 * <div
	 * id="ja_jp"> <!-- BEGIN LANG="ja_jp" -->
	 * Transactionクラスは、Debitクラスの各メソッドで受け渡しされるトランザクションの情報を格納しています。
	 * このクラスでは、トランザクションの情報の格納/取得と、JSONオブジェクトからデータの変換を行います。
	 * </div> <!-- LJDOC -->
	 */
	public static class Transaction {
        /**
         * 識別ID
         */
        String id = "";
        /**
         * コメント
         */
        String comment = "";
        /**
         * 状態
         */
        String state = "";
        /**
         * トランザクション生成日時
         */
        String published = "";
        /**
         * トランザクション最終更新日時
         */
        String updated = "";
        /**
         * 商品、数量リスト
         */
        ArrayList<BillingItem> items;

        /**
         * JSONオブジェクトをパースして、トランザクションのインスタンスを作成します。
         * @param json トランザクションの情報を格納したJSONオブジェクト
         * @return トランザクションのインスタンス
         */
        public static Transaction createFromJson(final JSONObject json) {
            // The instance starts from the field defaults, and setFromJson then overwrites every
            // field.
            Transaction transaction = new Transaction();
            transaction.setFromJson(json);
            return transaction;
        }

		public String getComment() {
			return comment;
		}

		public String getId() {
			return id;
		}

		public ArrayList<BillingItem> getItems() {
			return items;
		}

		public String getPublished() {
			return published;
		}

		public String getState() {
			return state;
		}
		
		/**
		 * getUpdate and getUpdated both return the same updated field.
		 */
		public String getUpdate() {
			return  updated;
		}

		public String getUpdated() {
			return updated;
		}

		public void setComment(final String c) {
			comment = c;
		}

        /**
         * JSONオブジェクトをパースして、インスタンスのフィールドを設定します。
         * このメソッドは id, comment, state, published, updated, items
         * のフィールドに値を設定します。
         * @param json トランザクションの情報を格納したJSONオブジェクト
         */
		public void setFromJson(final JSONObject json) {
            // optString turns missing keys into empty strings, matching the field defaults.
            setId(json.optString("id"));
            setComment(json.optString("comment"));
            setState(json.optString("state"));
            setPublished(json.optString("published"));
            setUpdated(json.optString("updated"));

            // A fresh list replaces any items set earlier, so repeated parsing does not append.
            ArrayList<BillingItem> items = new ArrayList<BillingItem>();
            // The "items" key should hold a JSON array. optJSONArray yields null for a missing or
            // non-array value, which leaves the list empty.
            JSONArray itemsArray = json.optJSONArray("items");
            for(int i = 0; itemsArray != null && i < itemsArray.length(); i++) {
                JSONObject itemJSON = itemsArray.optJSONObject(i);
                items.add(BillingItem.createFromJson(itemJSON));
            }
            setItems(items);
        }

		public void setId(final String a) {
			id = a;
		}

		public void setItems(final ArrayList<BillingItem> b) {
			items = b;
		}

		public void setPublished(final String e) {
			published = e;
		}

		public void setState(final String d) {
			state = d;
		}
		
		/**
		 * setUpdate and setUpdated both write the same updated field.
		 */
		public void setUpdate(final String f) {
			updated = f;
		}

		public void setUpdated(final String f) {
			updated = f;
		}

	}

	/**
	 * <!-- LJDOC --> 
	 * <div
	 * id="ja_jp"> <!-- BEGIN LANG="ja_jp" -->
	 * BillingItem
	 * クラスは、Transactionクラスで扱う商品情報と数量を表すクラスです。ItemDataのインスタンスと数量をメンバに持ちます。

	 * </div> <!-- LJDOC -->
	 */
	public static class BillingItem {

		/**
		 * Stays 0 when the JSON has no quantity, because optInt falls back to 0.
		 */
		private int quantity = 0;
		/**
		 * 商品情報
		 */
		private ItemData item;

        /**
         * JSONオブジェクトをパースして、BillingItemのインスタンスを作成します。
         * @param json BillingItem情報を格納したJSONオブジェクト
         */
		public static BillingItem createFromJson(final JSONObject json) {
            BillingItem bi = new BillingItem();
            bi.setFromJson(json);
			return bi;
		}

		public ItemData getItem() {
			return item;
		}

		public int getQuantity() {
			return quantity;
		}

        /**
         * JSONオブジェクトをパースして、インスタンスのフィールドを設定します。
         * このメソッドは quantity,item
         * のフィールドに値を設定します。
         * @param json BillingItem情報を格納したJSONオブジェクト
         */

		public void setFromJson(final JSONObject json) {
            // The nested "item" object is parsed into ItemData. Its flat fields are read by
            // ItemData.setFromJson, not here.
            setItem(ItemData.createFromJson(json.optJSONObject("item")));
            setQuantity(json.optInt("quantity"));
		}

		public void setItem(final ItemData a) {
			item = a;
		}

		public void setQuantity(final int b) {
			quantity = b;
		}

		/**
		 * Writes the same "item" and "quantity" keys that setFromJson reads, so output can be
		 * parsed back. Returns null if a put throws, and item must be set first.
		 */
		public JSONObject toJsonObject() {
			JSONObject json = null;
			try {
				json = new JSONObject();
				json.put("item", getItem().toJsonObject());
				json.put("quantity", getQuantity());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return json;

		}
	}

    /**
     * <!-- LJDOC -->
     * <div id="ja_jp"> <!-- BEGIN LANG="ja_jp" -->
     * トランザクションの処理を中止します。
     * </div> <!-- LJDOC -->
     * @param transactionId トランザクションの識別子
     * @param complete 結果が通知されるコールバック
     */
    public static void cancelTransaction(final String transactionId,
            final OnProcessTransactionComplete complete) {
        // Delegates directly; the result or error arrives only through complete.
        BankDebitApi.cancelTransaction(transactionId, complete);
    }

    /**
     * <!-- LJDOC -->
     * <div id="ja_jp"> <!-- BEGIN LANG="ja_jp" -->
     * トランザクションの処理を終了します。
     * </div> <!-- LJDOC -->
     * @param transactionId トランザクションの識別子
     * @param complete 結果が通知されるコールバック
     */
    public static void closeTransaction(final String transactionId,
            final OnProcessTransactionComplete complete) {
        // Delegates directly; the result or error arrives only through complete.
        BankDebitApi.closeTransaction(transactionId, complete);
    }

    /**
     * <!-- LJDOC -->
     * <div id="ja_jp"> <!-- BEGIN LANG="ja_jp" -->
     * 現在の実装では、このメソッドは何も行いません。
     * </div> <!-- LJDOC -->
     * @param complete 結果が通知されるコールバック
     */
    public static void getPendingTransactions(final OnProcessTransactionComplete complete) {
    }

    /**
     * <!-- LJDOC -->
     * <div id="ja_jp"> <!-- BEGIN LANG="ja_jp" -->
     * トランザクションを受け取ります。
     *
     * トランザクションIDを元にして、トランザクションのインスタンス（Transaction）を返します。
     * （Getメソッド群の詳細は{@link com.ralnevan.android.bank.Debit.Transaction Transaction} を参照してください）。
     * </div> <!-- LJDOC -->
     *
     * @param transactionId トランザクションの識別子
     * @param complete 結果が通知されるコールバック
     * @see Transaction
     */
    public static void getTransaction(final String transactionId,
            final OnProcessTransactionComplete complete) {
        // Delegates directly; the parsed Transaction arrives through complete.onSuccess.
        BankDebitApi.getTransaction(transactionId, complete);
    }

    /**
     * <!-- LJDOC -->
     * <div id="ja_jp"> <!-- BEGIN LANG="ja_jp" -->
     * トランザクションを開きます。
     * </div> <!-- LJDOC -->
     * @param transactionId トランザクションの識別子
     * @param complete 結果が通知されるコールバック
     */
    public static void openTransaction(final String transactionId,
            final OnProcessTransactionComplete complete) {
        // Opening maps to BankDebitApi.reopenTransaction.
        BankDebitApi.reopenTransaction(transactionId, complete);
    }

    /**
     * <!-- LJDOC -->
     * <div id="ja_jp"> <!-- BEGIN LANG="ja_jp" -->
     * ポップアップダイアログを表示し、トランザクションの処理を継続します。
     * </div> <!-- LJDOC -->
     * @param transactionId トランザクションの識別子
     * @param complete 結果が通知されるコールバック
     */
    public static void continueTransaction(final String transactionId,
            final OnProcessTransactionWithDialogComplete complete) {
        // Continuing maps to processWithDialog, so the caller also receives onCancel when the
        // dialog is dismissed.
        BankDebitApi.processWithDialog(transactionId, complete);
    }

    /**
     * <!-- LJDOC -->
     * <div id="ja_jp"> <!-- BEGIN LANG="ja_jp" -->
     * 指定されたアイテムのトランザクションを作成します。
     * </div> <!-- LJDOC -->
     *
     * @param items 購入するアイテムと数量のリスト
     * @param payload ペイロード文字列
     * @param listener このメソッドの実行に関するイベントを通知する
     *        {@link com.ralnevan.android.bank.Debit.OnProcessTransactionWithDialogComplete} のオブジェクト
     */
    public static void createTransaction(ArrayList<BillingItem> items, final String payload,
            final OnProcessTransactionWithDialogComplete listener) {
        // Creation maps to purchaseItems. The items list and payload are passed through as given,
        // with no checks here.
        BankDebitApi.purchaseItems(items, payload, listener);
    }
}
