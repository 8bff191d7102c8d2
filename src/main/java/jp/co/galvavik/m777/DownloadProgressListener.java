/*
 * Turns byte counts reported during a content download into positions on the LoadingFragment's sub
 * progress bar. Start and finish events are ignored.
 */
package jp.co.galvavik.m777;

import jp.co.galvavik.m777.client.ProgressCallback;

/** コンテンツダウンロードのプログレス. */
final class DownloadProgressListener implements ProgressCallback {

  /** owner. */
  final LoadingFragment fragment;

  /**
   * コンストラクタ.
   *
   * @param fragment 親
   */
  DownloadProgressListener(LoadingFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onStart() {
    // nothing to do.
  }

  @Override
  public final void onProgress(long total, long curSize) {
    int progress;
    // If more bytes than the total arrive, the bar is pinned at its maximum.
    if (curSize > total) {
      progress = fragment.subProgressBar.getMax();
    } else {
      // The division is done in double: 250 of 1000 bytes with a max of 100 gives 25, and 0 of 0
      // gives NaN, which casts to 0.
      progress = (int) ((double) curSize / total * fragment.subProgressBar.getMax());
    }
    // The bar is set only when the value changes, so repeated equal reports do nothing.
    if (fragment.subProgressBar.getProgress() != progress) {
      fragment.subProgressBar.setProgress(progress);
    }
  }

  @Override
  public final void onFinish() {
    // nothing to do.
  }
}
