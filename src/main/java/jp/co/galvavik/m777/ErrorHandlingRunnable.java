/*
 * Finishes the activity outright when the host M777Activity is paused. Otherwise it first
 * dismisses the resource move dialog and then shows the storage error dialog in its place.
 */
package jp.co.galvavik.m777;

import jp.co.galvavik.m777.dialog.StorageErrorDialog;

final class ErrorHandlingRunnable implements Runnable {
    final LoadingFragment fragment;

    ErrorHandlingRunnable(final LoadingFragment f) {
        this.fragment = f;
    }

    @Override
    public void run() {
        if (((M777Activity) fragment.getActivity()).paused) {
            fragment.finishActivity();
        } else {
            LoadingFragment.dismissResourceMoveDialog(fragment);
            StorageErrorDialog.create().show(
                    fragment.getActivity().getSupportFragmentManager(),
                    "error_dialog");
        }
    }
}
