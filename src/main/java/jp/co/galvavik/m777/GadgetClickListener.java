/*
 * Click listener for a footer menu node. It forwards the node to the fragment only while the game
 * is idle, and enters the default wait state before handing off. Clicks that arrive while the game
 * is not idle are dropped.
 */
package jp.co.galvavik.m777;

import android.view.View;

final class GadgetClickListener implements View.OnClickListener {

    final BaseGameFragment fragment;
    final jp.co.galvavik.m777.gadget.MenuNode gadget;

    /**
     * コンストラクタ。
     * @param fragment 処理を行う Fragment
     * @param gadget クリックイベントを持つガジェット
     */
    GadgetClickListener(BaseGameFragment fragment, jp.co.galvavik.m777.gadget.MenuNode gadget) {
        this.fragment = fragment;
        this.gadget = gadget;
    }

    @Override
    public final void onClick(View v) {
        if (BaseGameFragment.isIdle()) {
            BaseGameFragment.beginWaitDefault();
            fragment.handleFooterAction(this.gadget);
        }
    }

}
