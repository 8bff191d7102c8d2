package jp.co.galvavik.m777;

import java.util.List;

import jp.co.galvavik.m777.client.StringListListener;
import jp.co.galvavik.m777.parser.DownloadInfoParser;

final class RefreshOnUpdate implements StringListListener {

  /** オーナー. */
  final LoadingFragment fragment;

  /**
   * コンストラクタ.
   *
   * @param fragment owner
   */
  RefreshOnUpdate(LoadingFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onStringsReceived(List<String> contentStrings) {
    // The download info is parsed before runNextStep, so the next step sees the parsed result.
    DownloadInfoParser.parseDownloadInfo(contentStrings);
    fragment.runNextStep();
  }
}
