/*
 * Turns a dialog click into a commit request. The shop, item, callback and progress dialog are
 * captured at construction, and each click calls `DebitManager.sendCommitRequest` with them.
 * Unlike the confirm listener, it carries no item id, and it ignores which button was pressed.
 */
package jp.co.galvavik.m777.shop.dialog;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import jp.co.galvavik.m777.client.NetworkThread;
import jp.co.galvavik.m777.shop.DebitManager;
import jp.co.galvavik.m777.shop.ShopJavascriptInterface;

public final class ProgressClickListener implements DialogInterface.OnClickListener {

    final DebitManager shop;
    final NetworkThread item;
    final ShopJavascriptInterface.DebitParams callback;
    final ProgressDialog progressDialog;

    public ProgressClickListener(DebitManager shop,
                                 NetworkThread item, ShopJavascriptInterface.DebitParams callback,
                                 ProgressDialog progressDialog) {
        this.shop = shop;
        this.item = item;
        this.callback = callback;
        this.progressDialog = progressDialog;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Each click sends another request, and nothing here stops a second click from doing so.
        shop.sendCommitRequest(item, callback, progressDialog);
    }
}
