/*
 * Maps Japanese UI message keys to display strings and serves them through lookup, which overrides
 * the one declared by Text. The constructor fills the map once, and every entry maps a string to
 * an identical copy of itself, so a hit returns text equal to its key. Code outside the package
 * obtains instances only through newInstance, because the constructor is package-private.
 */
package com.ralnevan.android.jp;

import java.util.HashMap;

import com.ralnevan.android.utils.Text;

/**
 * Provides Japanese localized strings for the Ralnevan UI.
 **/
public class JapanesePurchaseStrings extends Text {
    /**
     * Key-to-text table, filled by the constructor and read by lookup; subclasses can reach it
     * directly or add entries through putString.
     */
    protected HashMap<String,String> strings;
    
    /**
     * Creates and returns a new instance of this class
     * 
     */
    public static JapanesePurchaseStrings newInstance() {
    	return new JapanesePurchaseStrings();
    }
    
    /**
     * Registers the whole message set eagerly, so each instance holds its own full copy of the
     * table.
     */
    JapanesePurchaseStrings() {
        // Must run before the first putString call, which dereferences this map and would throw
        // NullPointerException if it were still null.
        strings = new HashMap<String, String>();
        putString("コイン", "コイン");
        putString("アイテム購入確認", "アイテム購入確認");
        // The %1$s to %6$s positional placeholders stay in the returned value, so a caller has to
        // pass the result through String.format with six arguments in the order string, int, int,
        // string, int, string.
        putString("「%1$s」%2$d個を%3$d %4$sで購入します。\n現在の残高：%5$d %6$s", "「%1$s」%2$d個を%3$d %4$sで購入します。\n現在の残高：%5$d %6$s");
        putString("購入", "購入");
        putString("キャンセル", "キャンセル");
        putString("が足りないため購入する事ができません", "が足りないため購入する事ができません");
        putString("購入ページへ", "購入ページへ");
        putString("閉じる", "閉じる");
        putString("購入制限", "購入制限");
        putString("購入制限のため購入する事ができません", "購入制限のため購入する事ができません");
        putString("販売停止", "販売停止");
        putString("現在このゲームではアイテム販売を停止しております", "現在このゲームではアイテム販売を停止しております");
        putString("ログアウト", "ログアウト");
        putString("ログアウトします。よろしいですか？", "ログアウトします。よろしいですか？");
        putString("OK", "OK");
        putString("この機能を利用するにはモバゲーアプリが必要です。モバゲーアプリをダウンロードしますか？", "この機能を利用するにはモバゲーアプリが必要です。モバゲーアプリをダウンロードしますか？");
        putString("モバゲーアプリを起動します。よろしいですか？", "モバゲーアプリを起動します。よろしいですか？");
        putString("モバゲーアプリでプロフィールページを開きます。", "モバゲーアプリでプロフィールページを開きます。");
        putString("この機能はSandbox上では確認できません。", "この機能はSandbox上では確認できません。");
        putString("モバゲーアプリをダウンロードしますか？", "モバゲーアプリをダウンロードしますか？");
        putString("モバゲーアプリを開きます。", "モバゲーアプリを開きます。");
        putString("プロフィールページを開くにはモバゲーアプリが必要です。モバゲーアプリをダウンロードしますか？", "プロフィールページを開くにはモバゲーアプリが必要です。モバゲーアプリをダウンロードしますか？");
        // This key was already added earlier; HashMap keeps a single entry, so the table ends with
        // one fewer entry than there are putString calls.
        putString("モバゲーアプリでプロフィールページを開きます。", "モバゲーアプリでプロフィールページを開きます。");
        putString("この端末ではIn App Billing決済を利用できません。Googleアカウントが端末に設定されている事をご確認ください。", "この端末ではIn App Billing決済を利用できません。Googleアカウントが端末に設定されている事をご確認ください。");
        putString("購入できませんでした。\n\nしばらくしてから\n再度購入ボタンを押して下さい。", "購入できませんでした。\n\nしばらくしてから\n再度購入ボタンを押して下さい。");
        putString("読み込み中\nしばらくお待ちください", "読み込み中\nしばらくお待ちください");
        putString("サーバー接続エラー", "サーバー接続エラー");
        putString("インターネット接続を確認してください。インターネット接続が有効な場合、時間をおいてからお試しください。", "インターネット接続を確認してください。インターネット接続が有効な場合、時間をおいてからお試しください。");
        putString("送信確認", "送信確認");
        putString("処理が完了していない注文データがあります。いますぐデータを送信し、注文処理を完了させますか？", "処理が完了していない注文データがあります。いますぐデータを送信し、注文処理を完了させますか？");
        putString("送信", "送信");
        putString("購入データを\n送信中です...", "購入データを\n送信中です...");
        putString("購入データを送信中です...", "購入データを送信中です...");
        putString("購入データが送信\nできませんでした。\n\n再送するため、\nネットワーク接続を確認して\n再度購入ボタンを押して下さい。", "購入データが送信\nできませんでした。\n\n再送するため、\nネットワーク接続を確認して\n再度購入ボタンを押して下さい。");
        putString("ネットワークエラー", "ネットワークエラー");
        putString("購入データが送信\nできませんでした。\n\nネットワーク接続を確認して\n再試行してください。", "購入データが送信\nできませんでした。\n\nネットワーク接続を確認して\n再試行してください。");
        putString("再試行", "再試行");
        putString("購入情報が正しくないか、\n既に購入済みです。\n(", "購入情報が正しくないか、\n既に購入済みです。\n(");
        putString(")", ")");
        putString("購入エラー", "購入エラー");
        putString("Error.", "Error.");
        putString("loading...", "loading...");
        putString("インターネット接続を確認してください。有効な場合、時間をおいてからお試し下さい。", "インターネット接続を確認してください。有効な場合、時間をおいてからお試し下さい。");
        putString("購入準備中です", "購入準備中です");
        putString("システムエラー", "システムエラー");
        putString("商品情報が見つかりません。管理者にお問い合わせください。", "商品情報が見つかりません。管理者にお問い合わせください。");
        putString("iTunes Storeに接続できません。ネットワーク接続を確認してください。", "iTunes Storeに接続できません。ネットワーク接続を確認してください。");
        putString("%sウォンを決済しますか?", "%sウォンを決済しますか?");
        putString("コイン購入", "コイン購入");
        putString("いいえ", "いいえ");
    }
    
    @Override
    public String lookup(String key) {
        // Returns null for any key that was never registered, instead of falling back to the key.
        return strings.get(key);
    }
    
    protected void putString(String key, String value) {
        // A repeated key silently replaces the earlier value.
        strings.put(key, value);
    }
}
