/*
 * A click listener that closes the dialog passed to it. The owning ConfirmDialogFragment is kept
 * but never read here.
 */
package jp.co.galvavik.m777;

import android.app.Dialog;
import android.view.View;

/** ダイアログを閉じるリスナー. */
final class CancelDialogListener implements View.OnClickListener {

  /** 親. */
  final HostSelectFragment.ConfirmDialogFragment owner;

  /** ダイアログ. */
  final Dialog dialog;

  /**
   * コンストラクタ.
   *
   * @param owner 親
   * @param dialog 対象ダイアログ
   */
  CancelDialogListener(HostSelectFragment.ConfirmDialogFragment owner, Dialog dialog) {
    this.owner = owner;
    this.dialog = dialog;
  }

  @Override
  public final void onClick(View v) {
    // Closes only the stored dialog, whichever view was clicked.
    dialog.dismiss();
  }
}
