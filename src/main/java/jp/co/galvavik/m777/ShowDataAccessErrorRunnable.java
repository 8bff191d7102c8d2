/*
 * Shows a quit dialog saying that storage permission is missing and the app cannot start. The
 * dialog is built for the first fragment in the given manager and shown through the activity's own
 * fragment manager under the tag permission_dialog.
 */
package jp.co.galvavik.m777;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import jp.co.galvavik.m777.dialog.QuitDialog;

/**
 * データアクセスエラーのダイアログを表示するためのRunnable。
 *
 */
final class ShowDataAccessErrorRunnable implements Runnable {

    final StartActivity activity;
    final FragmentManager manager;

    /**
     * コンストラクタ。
     * @param activity ダイアログを表示する Activity
     * @param manager ダイアログの対象となる Fragment を持つ FragmentManager
     */
    ShowDataAccessErrorRunnable(StartActivity activity, FragmentManager manager) {
        this.activity = activity;
        this.manager = manager;
    }

    @Override
    public final void run() {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        // get(0) requires the manager to hold at least one fragment; an empty list throws
        // IndexOutOfBoundsException.
        QuitDialog.newInstance((Fragment) this.manager.getFragments().get(0),
                "データアクセスエラー",
                "データアクセスの許可が得られていない為、アプリを起動することができません。\n\n"
                + "アプリ設定画面の「権限」や「許可」等の項目内にある"
                + "「ストレージ」を有効にしてください。").show(fragmentManager, "permission_dialog");
    }
}
