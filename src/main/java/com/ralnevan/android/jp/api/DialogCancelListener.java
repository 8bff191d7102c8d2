package com.ralnevan.android.jp.api;

import com.ralnevan.android.social.common.Service;

/**
 * Holds the balance check so a dismissed dialog can reach its transaction's listener.
 */
class DialogCancelListener implements Service.OnDialogComplete {
  final BankDebitApi.DialogTransaction.TransactionBalanceCheck owner;

  DialogCancelListener(BankDebitApi.DialogTransaction.TransactionBalanceCheck check) {
    owner = check;
  }

  // Dismissing the dialog reports a cancel to the transaction's listener.
  @Override
  public void onDismiss() {
    owner.owner.getCallback().onCancel();
  }
}
