/*
 * Receives the dismissal of the legal document dialog and takes no action; it keeps the
 * OpenLegalRunnable that opened the dialog.
 */
package jp.co.galvavik.m777.shop;

import com.ralnevan.android.social.jp.Service;

final class LegalDialogListener implements Service.OnDialogComplete {
    final OpenLegalRunnable parent;
    
    LegalDialogListener(OpenLegalRunnable parent) {
        this.parent = parent;
    }
    
    @Override
    public final void onDismiss() {}
}
