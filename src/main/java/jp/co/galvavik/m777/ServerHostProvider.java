/*
 * Supplies a fixed host label to callers of Labeled.getLabel. The stored activity is not read, so
 * the result never depends on it.
 */
package jp.co.galvavik.m777;

import jp.co.galvavik.m777.client.Labeled;

/**
 * サーバーのホスト名を返すプロバイダー。
 *
 */
final class ServerHostProvider implements Labeled {

    final StartActivity activity;

    /**
     * コンストラクタ。
     * @param activity プロパティを公開する Activity
     */
    ServerHostProvider(StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public final String getLabel() {
        return "stg.server.example";
    }
}
