/*
 * Holds one item's id, name, price, description and image URL. createFromJson or setFromJson reads
 * them from a JSON object, and toJsonObject writes them back under the same five keys, so a round
 * trip keeps the values.
 */
package com.ralnevan.android.bank;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <!-- LJDOC --> 
 * <div id="ja_jp"> <!-- BEGIN LANG="ja_jp" -->
 * プラットフォーム上に登録されたアイテム(商品)を表すクラスです。
 * 各アイテムはアイテムID・アイテム名・説明・価格・サムネイル画像のURLなどの情報を含みます。
 *
 * </div> <!-- LJDOC -->
 */
public final class ItemData {
    /**
     * ItemID
     */
	String id = "";
    /**
     * アイテム名
     */
	String name = "";
    /**
     * 価格
     */
	int price = 0;
    /**
     * アイテムの説明
     */
	String description = "";
    /**
     * サムネイルURL
     */
	String imageUrl = "";

    /**
     * JSONオブジェクトより、インスタンスを作成します。
     * @param json アイテム情報を持つJSONオブジェクト
     * @return 作成されたアイテムのインスタンス
     */
	public static ItemData createFromJson(final JSONObject json) {
		// Delegates to setFromJson so both entry points parse the same way.
		ItemData i = new ItemData();
		i.setFromJson(json);
		return i;
	}

	public final String getDescription() {
		return description;
	}

	public final String getId() {
		return id;
	}

	public final String getImageUrl() {
		return imageUrl;
	}

	public final String getName() {
		return name;
	}

	public final int getPrice() {
		return price;
	}

	public final void setDescription(final String d) {
		description = d;
	}

    /**
     * JSONオブジェクトから情報を読み込み、このインスタンスのフィールドを設定します。
     * このメソッドは、インスタンスが持つ、id・name・price・description・imageUrlの各フィールドに情報をセットします。
     * @param json アイテム情報を持つJSONオブジェクト
     */
	public final void setFromJson(final JSONObject json) {
		// Missing keys do not throw: optString yields an empty string and optInt yields 0, so a
		// sparse object overwrites every field with those defaults. The json argument itself must
		// not be null.
		setId(json.optString("id"));
		setName(json.optString("name"));
		// optInt also coerces a numeric string such as "120" to 120; a non-numeric value gives 0.
		setPrice(json.optInt("price"));
		setDescription(json.optString("description"));
		setImageUrl(json.optString("imageUrl"));
	}

    /**
     * IDを更新します。
     * @param a 設定するID
     */
	public final void setId(final String a) {
		id = a;
	}

    /**
     * 画像URLを更新します。
     * @param e 設定するURL
     */
	public final void setImageUrl(final String e) {
		imageUrl = e;
	}

    /**
     * アイテム名を更新します。
     * @param b 設定するアイテム名
     */
	public final void setName(final String b) {
		name = b;
	}

    /**
     * アイテムの価格を更新します。
     * @param c 設定する価格
     */
	public final void setPrice(final int c) {
		price = c;
	}

    /**
     * JSONオブジェクトにインスタンスの情報を書き込みます。
     * このメソッドは、インスタンスが持つ、id・name・price・description・imageUrlの各フィールドの情報を
     * JSONオブジェクトに設定します。
     * @return id・name・price・description・imageUrlの各フィールドを設定したJSONオブジェクト
     */
	public final JSONObject toJsonObject() {
		// If a put throws JSONException, the trace is printed and the object is returned holding
		// only the keys put before it.
		JSONObject json = null;
		try {
			json = new JSONObject();
			json.put("id", getId());
			json.put("name", getName());
			json.put("price", getPrice());
			json.put("description", getDescription());
			json.put("imageUrl", getImageUrl());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;

	}
}
