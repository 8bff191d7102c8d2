package jp.co.galvavik.m777.client;

/**
 * ホスト情報設定用クラス
 */
final class HostConfig {

    // ホスト設定
    String host;
    // 認証タイプ
    int type;
    // HTTP/HTTPS 使い分け
    private boolean useHttps;

    /**
     * コンストラクタ
     *
     * @param host
     */
    HostConfig(String host) {
        this.host = host;
        this.type = 0; // 認証タイプ
        // Defaults: type 0 selects the default-trust-manager path in initHosts, and HTTPS is on.
        this.useHttps = true; // HTTP/HTTPS 使い分け
    }

    @Override
    public final String toString() {
        return "[ HOST:" + host + ", TYPE:" + type + ", HTTPS:" + useHttps + " ]";
    }
}
