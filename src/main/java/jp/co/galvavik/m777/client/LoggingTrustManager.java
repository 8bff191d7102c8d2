/*
 * X509 trust manager that walks each certificate in a chain, then leaves the actual decision to
 * the platform's default X509 trust manager. Every call looks up a fresh default manager through
 * TrustManagerFactory, so nothing is kept between calls. If that lookup fails, a
 * CertificateException is raised, which rejects the chain.
 */
package jp.co.galvavik.m777.client;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * 証明書を既定の TrustManager で検証し、ログを出力するクラス
 */
final class LoggingTrustManager implements X509TrustManager {

    /**
     * クライアント証明書検証
     *
     * @param chain
     * @param authType
     * @throws CertificateException
     */
    @Override
    public final void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // Iterating a null chain throws NullPointerException before the platform check runs.
        for (X509Certificate certificate : chain) {
            new StringBuilder("checkClientTrusted chain:").append(certificate);
        }
        platformTrustManager().checkClientTrusted(chain, authType);
    }

    /**
     * サーバー証明書検証
     *
     * @param chain
     * @param authType
     * @throws CertificateException
     */
    @Override
    public final void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        for (X509Certificate certificate : chain) {
            new StringBuilder("checkServerTrusted chain:").append(certificate);
        }
        platformTrustManager().checkServerTrusted(chain, authType);
    }

    @Override
    public final X509Certificate[] getAcceptedIssuers() {
        try {
            return platformTrustManager().getAcceptedIssuers();
        } catch (CertificateException e) {
            return new X509Certificate[0];
        }
    }

    private static X509TrustManager platformTrustManager() throws CertificateException {
        try {
            final TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore initialises the factory with the system's default trust store; the
            // first X509 manager found is used.
            tmf.init((KeyStore) null);
            for (TrustManager tm : tmf.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    return (X509TrustManager) tm;
                }
            }
        } catch (GeneralSecurityException e) {
            throw new CertificateException(e);
        }
        throw new CertificateException("No default X509TrustManager");
    }
}
