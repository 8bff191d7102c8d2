package com.ralnevan.android.jp.api;

import com.ralnevan.android.social.common.Service;

/**
 * Holds the item balance check so a dismissed dialog can reach its request's listener.
 */
class DialogCancelListenerAlt implements Service.OnDialogComplete {
  final BankApi.ItemRequest.ItemBalanceCheck owner;

  DialogCancelListenerAlt(BankApi.ItemRequest.ItemBalanceCheck check) {
    owner = check;
  }

  // Dismissing the dialog reports a cancel to the item request's listener.
  @Override
  public void onDismiss() {
    owner.owner.onFinish().onCancel();
  }
}
