/*
 * Satisfies the result-listener interface with a handler that ignores both the response and the
 * fragment it holds.
 */
package jp.co.galvavik.m777;

import java.util.List;

import jp.co.galvavik.m777.client.StringListListener;

/**
 * 結果を受け取っても何もしないコールバック。
 *
 */
final class EmptyResultCallback implements StringListListener {

    final BaseGameFragment fragment;

    /**
     * コンストラクタ。
     * @param fragment 対象のFragment
     */
    EmptyResultCallback(BaseGameFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onStringsReceived(List<String> results) {
    }
}
