/*
 * Routes button presses from the download dialogs by the integer stored under
 * dialog_identifier_key in the fragment's arguments. Depending on the dialog, a press cancels the
 * download, retries it with a resource taken from InfoLogger or the manager's list, exits the app,
 * or opens another dialog.
 */
package jp.co.galvavik.m777.client;

import jp.co.galvavik.m777.dialog2.ActionHandler;
import jp.co.galvavik.m777.dialog2.InfoLogger;
import jp.co.galvavik.m777.dialog.DefaultDialogFragment;
import jp.co.galvavik.m777.util.AppLauncher;

final class DialogClickHandler extends ActionHandler {

    final ResourceDownloadManager owner;

    DialogClickHandler(ResourceDownloadManager owner) {
        this.owner = owner;
    }

    @Override
    public final boolean handle(DefaultDialogFragment fragment, int which) {
        // getArguments must be non-null; a missing key reads as 0, which matches no case and does
        // nothing.
        final int identifier = fragment.getArguments().getInt("dialog_identifier_key");
        // which == 0 is treated as the positive button, and the second flag comes from isTypeTwo.
        // Each case tests the two flags independently.
        final boolean positive = which == 0;
        final boolean dismiss = isTypeTwo(which);

        switch (identifier) {
            case 20:
                // Only a positive press acts, and the three static calls run in this order.
                if (positive) {
                    ResourceDownloadManager.markCancelled(owner);
                    ResourceDownloadManager.clearCurrentTask();
                    ResourceDownloadManager.postAborted(owner);
                }
                break;
            case 10:
                // もう一度試す
                if (dismiss) {
                    // Retries with the first entry of resources, so the list must not be empty
                    // here or get(0) throws.
                    final ResourceInfo first = owner.resources.get(0);
                    ResourceDownloadManager.showDownloadConfirm(owner, first);
                }
                if (positive) {
                    AppLauncher.exitGame();
                }
                break;
            case 80:
            case 99:
                if (positive) {
                    AppLauncher.exitGame();
                }
                break;
            case 70:
                if (dismiss) {
                    // Reads the resource stored under CurrentResourceInfo. The cast throws if
                    // another type was stored there, and a null result goes to startDownload
                    // unchanged.
                    final ResourceInfo info = (ResourceInfo) InfoLogger.get("CurrentResourceInfo");
                    ResourceDownloadManager.startDownload(owner, info);
                }
                if (positive) {
                    AppLauncher.exitGame();
                }
                break;
            case 1:
                // 再試行
                if (dismiss) {
                    // Unlike case 70, this reads the resource stored under the ResourceInfo key.
                    final ResourceInfo info = (ResourceInfo) InfoLogger.get("ResourceInfo");
                    ResourceDownloadManager.startDownload(owner, info);
                }
                // 終了
                if (positive) {
                    // Here a positive press does not exit at once; it opens another dialog through
                    // owner.showDialog.
                    final String title = "終了";
                    final String message = "アプリを終了します。";
                    final String button = "OK";
                    owner.showDialog(title, message, button);
                }
                break;
        }
        // Returns false for every identifier, including ones not listed.
        return false;
    }
}
