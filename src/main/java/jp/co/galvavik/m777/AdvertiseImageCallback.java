/*
 * Receives the downloaded advertisement image for a LoadingFragment. It decodes the first chunk
 * into the fragment's bitmap and writes the same bytes to a cache file. It then queues UI work on
 * the fragment's handler and advances the loading sequence.
 */
package jp.co.galvavik.m777;

import android.graphics.BitmapFactory;

import java.util.List;

import jp.co.galvavik.m777.client.ByteChunkListener;
import jp.co.galvavik.m777.util.AppLauncher;

/** 広告画像取得コールバック. */
final class AdvertiseImageCallback implements ByteChunkListener {

  /** オーナー. */
  final LoadingFragment fragment;

  /**
   * コンストラクタ.
   *
   * @param fragment owner
   */
  AdvertiseImageCallback(LoadingFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onChunksReceived(List<byte[]> chunks) {
    // Only the first chunk is used, and a null first chunk is treated as a failed fetch, which
    // queues the failure toast.
    if (chunks.get(0) != null) {
      fragment.bitmap =
          BitmapFactory.decodeByteArray(
              chunks.get(0),
              0,
              chunks.get(0).length);
      AppLauncher.writeFile(
          fragment.getActivity(),
          "advertise_image_cache",
          chunks.get(0));
    } else {
      fragment.handler.post(new ShowLoadFailureToast(this));
    }
    // Posted in both branches, so the spinner and hall image are hidden even after a failure.
    fragment.handler.post(new ShowAdvertiseImage(this));
    fragment.runNextStep();
  }
}
