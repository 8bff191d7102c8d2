/*
 * Mirrors the power gauge's footer state on the handle icon: states 1 and 3 show it pressed, and
 * any other state shows it unpressed. The icon is looked up on every change, so the fragment's
 * view must exist whenever the state changes.
 */
package jp.co.galvavik.m777;

import android.widget.ImageView;

import jp.co.galvavik.m777.util.PowerGaugeView;

/**
 * 状態に応じてハンドルアイコンの押下表示を切り替えるリスナー。
 *
 */
final class PowerGaugeListener implements PowerGaugeView.FooterStateListener {

    final BaseGameFragment fragment;

    PowerGaugeListener(BaseGameFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onStateChanged(int footerState) {
        boolean pressed = footerState == 1
                || footerState == 3;
        ImageView handle = (ImageView)
                this.fragment.getView().findViewById(R.id.m777_game_button_handle_icon);
        handle.setPressed(pressed);
    }

}
