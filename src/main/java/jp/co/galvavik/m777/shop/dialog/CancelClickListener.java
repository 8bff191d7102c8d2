package jp.co.galvavik.m777.shop.dialog;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {

    final RetryErrorDialog owner;

    CancelClickListener(RetryErrorDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Cancel closes the progress dialog first and then calls finish on the item.
        this.owner.progressDialog.dismiss();
        this.owner.item.finish();
    }

}
