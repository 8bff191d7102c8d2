package jp.co.galvavik.m777;

import android.view.View;
import android.widget.ImageView;

/** 広告画像を表示. */
final class ShowAdvertiseImage implements Runnable {

  /** 所有者. */
  final AdvertiseImageCallback callback;

  /**
   * コンストラクタ.
   *
   * @param callback 呼び出し元
   */
  ShowAdvertiseImage(AdvertiseImageCallback callback) {
    this.callback = callback;
  }

  @Override
  public final void run() {
    // The spinner and hall image are hidden even when bitmap is null. The advertise view then
    // keeps whatever visibility it had.
    callback.fragment.getActivity().findViewById(R.id.loadingProgressSpinner).setVisibility(View.INVISIBLE);

    callback.fragment.getActivity().findViewById(R.id.hallImageView).setVisibility(View.GONE);

    callback.fragment.imageView =
        (ImageView) callback.fragment.getActivity().findViewById(R.id.advertiseImageView);
    if (callback.fragment.bitmap != null) {
      callback.fragment.imageView.setImageBitmap(callback.fragment.bitmap);
      callback.fragment.imageView.setVisibility(View.VISIBLE);
    }
  }
}
