/*
 * Completion callback handed to the menu image loader, which reaches the loading fragment through
 * its owning callback and runs the next step.
 */
package jp.co.galvavik.m777;

// ガジェットの読み込みが完了したタイミングで次の処理へ移動
final class FinishAfterGadgetRunnable implements Runnable {
    final GadgetInitCallback callback;

    FinishAfterGadgetRunnable(final GadgetInitCallback c) {
        this.callback = c;
    }

    @Override
    public void run() {
        callback.fragment.runNextStep();
    }
}
