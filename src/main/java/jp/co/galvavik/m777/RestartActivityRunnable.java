package jp.co.galvavik.m777;

import android.content.Intent;

/**
 * 休憩通信の後、モバドルを買うアイテムショップを開く。
 *
 */
final class RestartActivityRunnable implements Runnable {
    final RestartAfterResultCallback callback;

    /**
     * コンストラクタ。
     * @param callback 生成元のコールバック
     */
    RestartActivityRunnable(RestartAfterResultCallback callback) {
        this.callback = callback;
    }

    /**
     * After the rest request the item shop opens for request 105, whose result
     * (extra "mobadollar") the fragment's onActivityResult takes back.
     */
    @Override
    public final void run() {
        BaseGameFragment fragment = callback.owner.fragment;
        fragment.startActivityForResult(new Intent(fragment.getActivity(),
                jp.co.galvavik.m777.shop.ItemShopActivity.class)
                .putExtra("mobadollar", (int) fragment.userState.mDollar), 105);
    }

}
