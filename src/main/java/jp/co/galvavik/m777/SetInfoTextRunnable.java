/*
 * Updates the info text area: an empty string hides it, and any other text shows it. It does
 * nothing once the fragment's view is gone, and it hands any exception to ErrorReporter instead of
 * letting it propagate.
 */
package jp.co.galvavik.m777;

import android.view.View;
import android.widget.TextView;

import jp.co.galvavik.m777.b.ErrorReporter;

/**
 * 情報／エラー表示エリアを変更する。
 *
 */
final class SetInfoTextRunnable implements Runnable {

    final BaseGameFragment fragment;
    final String text;

    /**
     * コンストラクタ。
     * @param fragment 実行先Fragment
     * @param text TextView に設定する文字列
     */
    SetInfoTextRunnable(BaseGameFragment fragment, String text) {
        this.fragment = fragment;
        this.text = text;
    }

    @Override
    public final void run() {
        try {
            // The view can already be gone when this runs, for example after the fragment is
            // detached.
            if (fragment.getView() == null) {
                return;
            }
            TextView infoText = (TextView)
                    fragment.getView().findViewById(R.id.m777_info_text);
            // The literal comes first, so a null text does not throw here and takes the visible
            // branch.
            if ("".equals(text)) {
                infoText.setVisibility(View.GONE);
            } else {
                infoText.setVisibility(View.VISIBLE);
                infoText.setText(text);
            }
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

}
