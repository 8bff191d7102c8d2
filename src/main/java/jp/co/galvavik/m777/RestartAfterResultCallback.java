/*
 * After the reset request replies, decrements the stored counter for the fragment's activity. It
 * then posts RestartActivityRunnable to the Handler that DialogResultHandler created, which opens
 * the item shop.
 */
package jp.co.galvavik.m777;

import android.os.Handler;

import java.util.List;

import jp.co.galvavik.m777.client.StringListListener;
import jp.co.galvavik.m777.preference.CounterStore;

/**
 * 処理完了後に Activity の再起動を依頼するコールバック。
 *
 *
 */
final class RestartAfterResultCallback implements StringListListener {

    final DialogResultHandler owner;
    final Handler handler;

    /**
     * コンストラクタ。
     * @param owner 生成元のハンドラ
     * @param handler 再起動処理をポストするハンドラ
     */
    RestartAfterResultCallback(DialogResultHandler owner, Handler handler) {
        this.owner = owner;
        this.handler = handler;
    }

    @Override
    public final void onStringsReceived(List<String> results) {
        // The decrement runs on the callback's own thread, before the post.
        CounterStore.decrement(owner.fragment.getActivity());
        // Posting moves the activity launch onto the Handler's thread.
        handler.post(new RestartActivityRunnable(this));
    }
}
