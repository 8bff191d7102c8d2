/*
 * Posted by the download completion path when finishing loading throws. It shows the internal
 * error dialog under the tag error_dialog through the hosting activity's fragment manager.
 */
package jp.co.galvavik.m777;

import jp.co.galvavik.m777.dialog.InternalErrorDialog;

final class ErrorDialogRunnable implements Runnable {
    final DownloadCompletionRunnable completion;
    final Exception exception;

    ErrorDialogRunnable(final DownloadCompletionRunnable c, final Exception e) {
        this.completion = c;
        this.exception = e;
    }

    @Override
    public void run() {
        InternalErrorDialog.create().show(
                completion.executor.fragment.getActivity().getSupportFragmentManager(),
                "error_dialog");
    }
}
