/*
 * Asks the server to use the skip item, with a progress dialog and error forwarder bound to the
 * requester's context. The reply goes to ItemUseResultCallback, which reaches the item manager
 * back through this runnable's accessor.
 */
package jp.co.galvavik.m777;

import jp.co.galvavik.m777.client.RegularRequester;
import jp.co.galvavik.m777.client.ResultForwarder;
import jp.co.galvavik.m777.client.ProgressDialogController;

/**
 * アイテムスキップリクエストを行うためのRunnable。
 *
 */
final class RequestItemRunnable implements Runnable {

    final ParlorBaseAccessor accessor;

    /**
     * コンストラクタ。
     * @param accessor リクエストを送信する Accessor
     */
    RequestItemRunnable(ParlorBaseAccessor accessor) {
        this.accessor = accessor;
    }

    @Override
    public final void run() {
        RegularRequester requester = this.accessor.requester;
        // The skip item id is read each time run executes, not at construction.
        int skipItemId = this.accessor.itemManager.getSkipItemId();
        ItemUseResultCallback callback = new ItemUseResultCallback(this);
        requester.useItem(skipItemId, new ProgressDialogController(requester.context), callback,
                new ResultForwarder(requester.context, requester.sender), 0L);
    }
}
