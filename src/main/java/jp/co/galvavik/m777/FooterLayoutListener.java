/*
 * A one-shot layout listener that copies the footer view's height into the fragment's
 * itemStateLayoutState after a layout pass. It then unregisters itself so that later layouts do
 * not overwrite the value. The stored observer is not used for removal; the view's current
 * observer is used instead.
 */
package jp.co.galvavik.m777;

import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * フッターの高さが決まった時点でその値を保存するリスナー。
 *
 */
final class FooterLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final BaseGameFragment fragment;
    final View footerView;
    final ViewTreeObserver observer;

    /**
     * コンストラクタ。
     * @param fragment 更新先の Fragment
     * @param footerView 測定するフッタービュー
     * @param observer オブザーバ
     */
    FooterLayoutListener(BaseGameFragment fragment, View footerView, ViewTreeObserver observer) {
        this.fragment = fragment;
        this.footerView = footerView;
        this.observer = observer;
    }

    @SuppressWarnings("deprecation")
    @Override
    public final void onGlobalLayout() {
        // getHeight is 0 until the view has been laid out, which is why the height is read in the
        // global-layout callback.
        fragment.itemStateLayoutState = this.footerView.getHeight();
        new StringBuilder().append("Footer Height Decided. : ")
                .append(fragment.itemStateLayoutState);
        // API 16 introduced removeOnGlobalLayoutListener. The older, deprecated name is kept for
        // earlier devices, which is why the warning is suppressed.
        if (Build.VERSION.SDK_INT >= 16) {
            this.footerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        } else {
            this.footerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
    }
}
