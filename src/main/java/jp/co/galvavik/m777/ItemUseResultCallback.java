/*
 * Applies the server's reply to using the skip item. It clears the item's in-use flag, re-enables
 * bonus skip, drops the item from the owned list when its count reaches zero or below, and always
 * drops it from the in-use list. It then posts a refresh if a listener is registered. The reply
 * strings are not read.
 */
package jp.co.galvavik.m777;

import java.util.List;

import jp.co.galvavik.m777.client.StringListListener;
import jp.co.galvavik.m777.item.ItemData2;
import jp.co.galvavik.m777.item.ItemRefreshTask;
import jp.co.galvavik.m777.item.ItemManager;

/**
 * アイテム使用結果を反映するコールバック。
 *
 */
final class ItemUseResultCallback implements StringListListener {

    final RequestItemRunnable owner;

    /**
     * コンストラクタ。
     * @param owner このコールバックを持つオーナー
     */
    ItemUseResultCallback(RequestItemRunnable owner) {
        this.owner = owner;
    }

    @Override
    public final void onStringsReceived(List<String> results) {
        ItemManager itemManager = owner.accessor.itemManager;
        ItemData2 skipItem =
                itemManager.getItem(this.owner.accessor.itemManager.getSkipItemId());
        skipItem.mUsing = false;
        itemManager.setBonusSkipUsable(true);
        // 所持数がなくなったアイテムは一覧から外す
        if (skipItem.mItemNumber <= 0) {
            itemManager.items.remove(skipItem);
        }
        itemManager.usingItems.remove(skipItem);
        if (itemManager.listener != null) {
            // The refresh is posted to the manager's handler rather than run here, so it happens
            // on that handler's thread after this callback returns.
            itemManager.handler.post(new ItemRefreshTask(itemManager));
        }
    }
}
