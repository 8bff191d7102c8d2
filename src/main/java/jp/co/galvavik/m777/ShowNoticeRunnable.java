/*
 * Builds a calc confirmation dialog instance for the fragment, with the false option, each time it
 * runs.
 */
package jp.co.galvavik.m777;

import jp.co.galvavik.m777.dialog.CalcConfirmDialog;

/**
 * <p> 計算確認ダイアログを生成するRunnable。</p>
 *
 */
final class ShowNoticeRunnable implements Runnable {

    final BaseGameFragment fragment;

    /**
     * コンストラクタ。
     * @param fragment もとになったFragment
     */
    ShowNoticeRunnable(BaseGameFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        CalcConfirmDialog.newInstance(fragment, false);
    }

}
