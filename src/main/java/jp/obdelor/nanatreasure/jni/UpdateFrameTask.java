/*
 * Runnable that NanaGameView.onUpdate posts so the shared bridge's onUpdateFrame runs on the
 * handler's thread.
 */
package jp.obdelor.nanatreasure.jni;

final class UpdateFrameTask implements Runnable {
    final NanaGameView owner;

    UpdateFrameTask(NanaGameView nanaGameView) {
        this.owner = nanaGameView;
    }

    @Override
    public final void run() {
        NanaGameView.bridge.onUpdateFrame();
    }
}
