/*
 * Ends the network thread once the app check started in ItemShopActivity.onRestart gets its reply;
 * the reply content is not inspected.
 */
package jp.co.galvavik.m777.shop;

import java.util.List;

import jp.co.galvavik.m777.client.NetworkThread;
import jp.co.galvavik.m777.client.StringListListener;

/**
 * アプリチェックのレスポンス受信時にタスクを終了する
 *
 */
final class ServerResponseHandler implements StringListListener {

    final ItemShopActivity activity;
    final NetworkThread task;

    ServerResponseHandler(final ItemShopActivity activity, final NetworkThread task) {
        this.activity = activity;
        this.task = task;
    }

    @Override
    public final void onStringsReceived(final List<String> result) {
        task.finish();
    }

}
