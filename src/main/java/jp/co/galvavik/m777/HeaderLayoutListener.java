/*
 * A one-shot layout listener that copies the header view's height into the fragment's
 * headerLayoutState after a layout pass. It then unregisters itself so that later layouts do not
 * overwrite the value. The stored observer is not used for removal; the view's current observer is
 * used instead.
 */
package jp.co.galvavik.m777;

import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * ヘッダーの高さが決まった時点でその値を保存するリスナー。
 *
 */
final class HeaderLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final BaseGameFragment fragment;
    final View headerView;
    final ViewTreeObserver observer;

    /**
     * コンストラクタ。
     * @param fragment 更新先の Fragment
     * @param headerView 測定するビュー
     * @param observer 対象となるオブザーバ
     */
    HeaderLayoutListener(BaseGameFragment fragment, View headerView, ViewTreeObserver observer) {
        this.fragment = fragment;
        this.headerView = headerView;
        this.observer = observer;
    }

    @SuppressWarnings("deprecation")
    @Override
    public final void onGlobalLayout() {
        // getHeight is 0 until the view has been laid out, which is why the height is read in the
        // global-layout callback.
        fragment.headerLayoutState = this.headerView.getHeight();
        new StringBuilder().append("Header Height Decided. : ").append(fragment.headerLayoutState);
        // API 16 introduced removeOnGlobalLayoutListener. The older, deprecated name is kept for
        // earlier devices, which is why the warning is suppressed.
        if (Build.VERSION.SDK_INT >= 16) {
            this.headerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        } else {
            this.headerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
    }
}
