/*
 * A click listener that dismisses the dialog given at construction. The owner reference is stored
 * but not used by the click.
 */
package jp.co.galvavik.m777;

import android.app.Dialog;
import android.view.View;

/** ダイアログを閉じるクリックリスナー. */
final class DismissDialogListener implements View.OnClickListener {

  /** 親. */
  final HostSelectFragment.ConfirmDialogFragment owner;

  /** 閉じるダイアログ. */
  final Dialog dialog;

  /**
   * コンストラクタ.
   *
   * @param owner 親
   * @param dialog 閉じるダイアログ
   */
  DismissDialogListener(HostSelectFragment.ConfirmDialogFragment owner, Dialog dialog) {
    this.owner = owner;
    this.dialog = dialog;
  }

  @Override
  public final void onClick(View v) {
    // The clicked view is ignored, so one instance can serve several buttons of the same dialog.
    dialog.dismiss();
  }
}
