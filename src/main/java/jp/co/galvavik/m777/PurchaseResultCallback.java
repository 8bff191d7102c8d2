/*
 * Parses the purchase response into a case info record and copies only its dollar value into the
 * fragment's user state.
 */
package jp.co.galvavik.m777;

import java.util.List;

import jp.co.galvavik.m777.client.StringListListener;
import jp.co.galvavik.m777.api.dto.CaseInfoDto;
import jp.co.galvavik.m777.parser.ParseUtils;

/**
 * 受け取った結果からドル数を更新するコールバック。
 *
 */
final class PurchaseResultCallback implements StringListListener {

    final BaseGameFragment fragment;

    /**
     * コンストラクタ。
     * @param fragment 更新先のFragment
     */
    PurchaseResultCallback(BaseGameFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onStringsReceived(List<String> results) {
        CaseInfoDto caseInfo =
                ParseUtils.parseEntryWithDefaults(results);
        // The value is overwritten rather than added to, so the parsed figure replaces the local
        // balance.
        fragment.userState.mDollar = caseInfo.dollar;
    }
}
