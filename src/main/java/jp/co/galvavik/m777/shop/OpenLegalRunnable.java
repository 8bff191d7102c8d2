/*
 * Opens the legal document through the social SDK's Service with a listener that ignores
 * dismissal; ShopJavascriptInterface.openLegalDocument posts it to the main looper.
 */
package jp.co.galvavik.m777.shop;

import com.ralnevan.android.social.jp.Service;

final class OpenLegalRunnable implements Runnable {
    final ShopJavascriptInterface shopInterface;

    OpenLegalRunnable(ShopJavascriptInterface shopInterface) {
        this.shopInterface = shopInterface;
    }
    
    @Override
    public final void run() {
        Service.openDocument(Service.DocumentType.LEGAL, new LegalDialogListener(this));
    }
}
