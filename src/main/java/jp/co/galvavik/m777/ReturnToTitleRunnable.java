/*
 * Finishes the activity when the host M777Activity is paused. Otherwise it dismisses the resource
 * move dialog and continues with the next loading step.
 */
package jp.co.galvavik.m777;

final class ReturnToTitleRunnable implements Runnable {
    final LoadingFragment fragment;

    ReturnToTitleRunnable(final LoadingFragment f) {
        this.fragment = f;
    }

    @Override
    public void run() {
        if (((M777Activity) fragment.getActivity()).paused) {
            fragment.finishActivity();
        } else {
            LoadingFragment.dismissResourceMoveDialog(fragment);
            fragment.runNextStep();
        }
    }
}
