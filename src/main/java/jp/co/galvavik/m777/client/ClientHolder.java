/*
 * Per-host bundle of an OkHttp client and the TLS pieces used to build it;
 * HttpClientManager.initHosts fills it and the HttpClientManager constructor reads it.
 */
package jp.co.galvavik.m777.client;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import jp.co.galvavik.m777.DebugFlags;

final class ClientHolder {

    int protocolType;
    // HTTP クライアント
    okhttp3.OkHttpClient client;
    // SSLSocketFactory
    SSLSocketFactory sslSocketFactory;
    // TrustManager
    TrustManager trustManager;
    // HostMatcher
    HostnameVerifier hostnameVerifier;
    // ホスト設定
    private HostConfig config;
    // ホスト名
    String host;

    /**
     * コンストラクタ
     *
     * @param config
     */
    public ClientHolder(HostConfig config) {
        this.config = config;
        host = this.config.host;
        // When DebugFlags.enabled is true the verifier stays null, so HttpClientManager leaves
        // OkHttp's default verifier in place.
        if (!DebugFlags.enabled) {
            hostnameVerifier = new HostMatcher(this);
        }
    }
}
