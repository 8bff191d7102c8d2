package com.ralnevan.android.jp.api;

import com.ralnevan.android.social.common.Service;

/**
 * Holds the item balance check so a dismissed dialog can reach its request's listener.
 */
class DialogCancelListenerAlt implements Service.OnDialogComplete {
  final BankDebitApi.ItemPurchase.ItemBalanceCheck owner;

  DialogCancelListenerAlt(BankDebitApi.ItemPurchase.ItemBalanceCheck check) {
    owner = check;
  }

  // Dismissing the dialog reports a cancel to the item request's listener.
  @Override
  public void onDismiss() {
    owner.owner.getCallback().onCancel();
  }
}
