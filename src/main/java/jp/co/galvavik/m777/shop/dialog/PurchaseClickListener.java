/*
 * Turns a dialog click into the start of a purchase. It stores the shop, item and callback, and on
 * any button calls `DebitManager.startTransaction`. It has no progress dialog, unlike the debit
 * and commit listeners.
 */
package jp.co.galvavik.m777.shop.dialog;

import android.content.DialogInterface;

import jp.co.galvavik.m777.client.NetworkThread;
import jp.co.galvavik.m777.shop.DebitManager;
import jp.co.galvavik.m777.shop.ShopJavascriptInterface;

public final class PurchaseClickListener implements DialogInterface.OnClickListener {

    final DebitManager shop;
    final NetworkThread item;
    final ShopJavascriptInterface.DebitParams callback;

    public PurchaseClickListener(DebitManager shop, NetworkThread item, ShopJavascriptInterface.DebitParams callback) {
        this.shop = shop;
        this.item = item;
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The dialog and `which` arguments are not used.
        shop.startTransaction(item, callback);
    }
}
