package jp.co.galvavik.m777.client;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

/**
 * ホスト名検証クラス
 */
final class HostMatcher implements HostnameVerifier {

    final ClientHolder holder;

    HostMatcher(ClientHolder holder) {
        this.holder = holder;
    }

    @Override
    public final boolean verify(String hostname, SSLSession session) {
        // クライアント保持情報のホスト名と検証対象のホスト名が同一の場合はtrue
        boolean result = false;
        // Exact, case-sensitive match against holder.host without its port (a host setting may be
        // "host:port"). A null holder.host throws NullPointerException.
        result = holder.host.replaceFirst(":[0-9]+$", "").equals(hostname);
        new StringBuilder("M7ClientHolder#HostnameVerifier hostname:").append(hostname).append(", session:").append(session)
                .append(", verify result:").append(result);
        return result;
    }
}
