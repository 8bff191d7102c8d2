package jp.co.galvavik.m777;

import android.widget.Toast;

import jp.co.galvavik.m777.util.AppLauncher;

/** 広告画像の取得失敗をデバッグ時に通知する. */
final class ShowLoadFailureToast implements Runnable {

  final AdvertiseImageCallback callback;

  /**
   * コンストラクタ.
   *
   * @param advertiseImageCallback callback object.
   */
  ShowLoadFailureToast(AdvertiseImageCallback advertiseImageCallback) {
    callback = advertiseImageCallback;
  }

  @Override
  public final void run() {
    // Posted on the fragment's handler. The failure toast appears only in debuggable builds.
    if (AppLauncher.isDebuggable()) {
      Toast.makeText(
          callback.fragment.getActivity(), "広告画像の取得に失敗しました", Toast.LENGTH_LONG)
          .show();
    }
  }
}
