/*
 * Dismiss callback for the community UI opened by ShowCommunityRunnable. It keeps its owner, and
 * its dismiss handler has no statements.
 */
package jp.co.galvavik.m777;

import com.ralnevan.android.social.common.Service;

final class CommunityDismissListener implements Service.OnDialogComplete {
    final ShowCommunityRunnable owner;

    CommunityDismissListener(ShowCommunityRunnable owner) {
        this.owner = owner;
    }
    @Override
	public final void onDismiss() {
        // コミュニティを閉じた時の処理をここに書く(必要ならば)
    }
}
