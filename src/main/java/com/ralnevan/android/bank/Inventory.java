package com.ralnevan.android.bank;

import com.ralnevan.android.Error;
import com.ralnevan.android.jp.api.InventoryApi;

/**
 * <!-- LJDOC --> 
 * <div id="ja_jp"> <!-- BEGIN LANG="ja_jp" -->
 * Inventoryクラスは、プラットフォーム上に登録されたアイテム情報を取得するメソッドが含まれます。
 * </div> <!-- LJDOC -->
 */
public final class Inventory {

	/**
	 * <!-- LJDOC --> 
	 * <div id="ja_jp"> <!-- BEGIN LANG="ja_jp" -->
	 * OnGetItemCompleteインタフェースは、アイテムデータを読み込む処理が完了したときに呼ばれるメソッドを指示しています。
	 * </div> <!-- LJDOC -->
	 */
	public interface OnGetItemComplete {
		/**
		 * <!-- LJDOC --> 
		 * <div id="ja_jp"> <!-- BEGIN LANG="ja_jp" -->
		 * アイテムデータが取得できた時に呼ばれます。コールバックメソッドの引数itemには、請求されたアイテムオブジェクトが格納されます。
		 * </div> <!-- LJDOC -->
		 * @param item 請求されたアイテムデータ
		 */
		public void onSuccess(ItemData item);

		/**
		 * <!-- LJDOC --> 
		 * <div id="ja_jp"> <!-- BEGIN LANG="ja_jp" -->
		 * アイテムデータの取得中にエラーが発生した時に呼ばれます。
		 * エラーの詳細はerrorオブジェクトを参照してください。
		 * </div> <!-- LJDOC -->
         * @param error アイテムデータ取得に関するエラー情報を持つインスタンス
         * @see Error
		 */
		public void onError(Error error);
	}

	/**
	 * <!-- LJDOC --> 
	 * <div id="ja_jp"> <!-- BEGIN LANG="ja_jp" -->
	 * ItemIDに対応するアイテムデータを取得します。
	 * アイテムデータはItemDataクラスのインスタンスとして渡されます。
	 * </div> <!-- LJDOC -->
     *
     * @param itemId 取得対象のアイテムID
	 * @param complete 実行結果が通知されるコールバックのインスタンス
     * @see ItemData
	 */   
    public static void getItem(final java.lang.String itemId,
            final OnGetItemComplete complete) {
        // Neither the itemId nor the callback is checked here. Both go to InventoryApi unchanged,
        // and the callback receives either the parsed ItemData or the error.
        InventoryApi.getItem(itemId, complete);
    }
}
