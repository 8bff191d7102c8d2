/*
 * Runnable that advances the loading fragment to its next step.
 */
package jp.co.galvavik.m777;

final class FinishRunnable implements Runnable {
    final LoadingFragment fragment;

    FinishRunnable(final LoadingFragment f) {
        this.fragment = f;
    }

    @Override
    public void run() {
        fragment.runNextStep();
    }
}
