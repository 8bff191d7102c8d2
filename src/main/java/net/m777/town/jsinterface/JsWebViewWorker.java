/*
 * Lets page JavaScript reach the game screen: the constructor looks up the main fragment by tag
 * once, and the bridge methods forward item queries and item use to it. Using an item dismisses
 * the open web dialog and decrements the fragment's screen status counter. Without a fragment, the
 * list query returns a fixed string and item calls only close the dialog.
 */
package net.m777.town.jsinterface;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;
import android.webkit.JavascriptInterface;

import jp.co.galvavik.m777.BaseGameFragment;
import jp.co.galvavik.m777.StartActivity;
import jp.co.galvavik.m777.dialog.WebViewDialog;

/**
 * JSからほかのActivityやDialogを操作するためのインターフェイス
 */
public class JsWebViewWorker {
    /**
     * Stays null when the activity is not an AppCompatActivity or no fragment has the tag; every
     * method checks it.
     */
    private BaseGameFragment mainFragment = null;

    public JsWebViewWorker(Activity activity) {
        if (activity instanceof AppCompatActivity) {
            mainFragment = (BaseGameFragment) ((AppCompatActivity) activity)
                    .getSupportFragmentManager()
                    .findFragmentByTag(StartActivity.FragmentKey.MAIN_FRAGMENT.toString());
        }
        new StringBuilder("JsWebViewWorker const. mainFragment:").append(mainFragment);
    }

    /**
     * ブラウザのダイアログを閉じたことを通知
     */
    public final void onAnotherScreenClosed() {
        WebViewDialog dialog = WebViewDialog.getInstance();
        if (dialog != null) {
            dialog.dismiss();
        }
        if (mainFragment != null) {
            new StringBuilder("anotherScreenClosed. status::").append(mainFragment.screenStatus);
            mainFragment.screenStatus--;
        }
    }

    /**
     * 所持アイテムリスト取得
     */
    @JavascriptInterface
    public String getItemStateList() {
        return (mainFragment != null) ?
                mainFragment.getUsableItemIds() :
                "Java側から取得した文字列";
    }

    /**
     * アイテム使用
     */
    @JavascriptInterface
    public void useItem(final String itemId) {
        new StringBuilder("useItem(").append(itemId)
                .append(")がJsから呼ばれました。");

        if (mainFragment != null) {
            // itemId must be a decimal integer string, or parseInt throws and the dialog is left
            // open.
            mainFragment.runItemAction(Integer.parseInt(itemId), 0L);
        }
        onAnotherScreenClosed();
    }

    @JavascriptInterface
    public void useSkillItem(final String itemId, final String skillType) {
        new StringBuilder("useSkillItem(").append(itemId).append(", ").append(skillType)
                .append(")がJsから呼ばれました。");

        if (mainFragment != null) {
            // skillType is parsed as a long, e.g. "3" gives 3L; useItem passes 0L instead.
            mainFragment.runItemAction(Integer.parseInt(itemId), Long.parseLong(skillType));
        }
        onAnotherScreenClosed();
    }
}
