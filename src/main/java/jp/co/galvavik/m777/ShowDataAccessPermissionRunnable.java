/*
 * Shows a confirm dialog asking for storage permission. The dialog is built for the first fragment
 * in the given manager and shown through the activity's own fragment manager under the tag
 * permission_dialog.
 */
package jp.co.galvavik.m777;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import jp.co.galvavik.m777.dialog.ConfirmDialog;

/**
 * データアクセスの許可を確認するダイアログを表示するためのRunnable。
 *
 */
final class ShowDataAccessPermissionRunnable implements Runnable {

    final StartActivity activity;
    final FragmentManager manager;

    /**
     * コンストラクタ。
     * @param activity ダイアログを表示する Activity
     * @param manager ダイアログの対象となる Fragment を持つ FragmentManager
     */
    ShowDataAccessPermissionRunnable(StartActivity activity, FragmentManager manager) {
        this.activity = activity;
        this.manager = manager;
    }

    @Override
    public final void run() {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        // get(0) requires the manager to hold at least one fragment; an empty list throws
        // IndexOutOfBoundsException.
        ConfirmDialog.create((Fragment) this.manager.getFragments().get(0),
                "データアクセス許可のお願い",
                "アプリのデータにアクセスする為に [ 権限：ストレージ ] "
                + "の許可が必要となります。").show(fragmentManager, "permission_dialog");
    }
}
