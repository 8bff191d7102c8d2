/*
 * A server-response listener that expires the item for the chapter given at construction, through
 * the accessor's item manager, whenever a result arrives.
 */
package jp.co.galvavik.m777;

import java.util.List;

import jp.co.galvavik.m777.client.StringListListener;

/**
 * 結果受信時にアイテムを失効させるコールバック。
 *
 */
final class ChapterResultCallback implements StringListListener {

    final ParlorBaseAccessor accessor;
    final int chapter;

    /**
     * コンストラクタ。
     * @param accessor リクエストを送信する Accessor
     * @param chapter リクエスト中の章
     */
    ChapterResultCallback(ParlorBaseAccessor accessor, int chapter) {
        this.accessor = accessor;
        this.chapter = chapter;
    }

    @Override
    public final void onStringsReceived(List<String> results) {
        // The result list is never read, so an empty or null list has the same effect as a full
        // one.
        accessor.itemManager.expireItem(chapter);
    }
}
