package jp.co.galvavik.m777;

import jp.co.galvavik.m777.client.ErrorListener;
import jp.co.galvavik.m777.b.ServerResponse;

/** リスナー. */
final class NoOpListener implements ErrorListener {

  /** Owner. */
  final LoadingFragment fragment;

  /**
   * コンストラクタ.
   *
   * @param fragment owner.
   */
  NoOpListener(LoadingFragment fragment) {
    this.fragment = fragment;
  }

  /**
   * Errors are ignored here. This path never calls runNextStep, so loading does not advance from
   * it.
   */
  @Override
  public final void onError(ServerResponse errorInfo, int mode) {
    // nothing to do.
  }
}
