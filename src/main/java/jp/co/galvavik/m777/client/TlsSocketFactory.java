/*
 * SSLSocketFactory wrapper that forwards every socket creation to a peer factory, then limits the
 * enabled protocols on SSL sockets to TLSv1.1 and TLSv1.2. The no-argument constructor builds the
 * peer from a fresh TLS context with default managers. The other constructor takes an existing
 * factory, as initHosts does with LoggingTrustManager. Cipher suite queries pass straight through
 * to the peer.
 */
package jp.co.galvavik.m777.client;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public final class TlsSocketFactory extends SSLSocketFactory {

    /**
     * setEnabledProtocols throws IllegalArgumentException if the socket does not support a
     * protocol listed here.
     */
    private final String[] mProtocols = {"TLSv1.1", "TLSv1.2"};
    private SSLSocketFactory mPeerFactory;

    public TlsSocketFactory() throws KeyManagementException, NoSuchAlgorithmException {
        final SSLContext context = SSLContext.getInstance("TLS");
        // Null key managers, trust managers and random source make the context use the installed
        // providers' defaults.
        context.init(null, null, null);
        mPeerFactory = context.getSocketFactory();
    }

    public TlsSocketFactory(SSLSocketFactory peerFactory) {
        mPeerFactory = peerFactory;
    }

    private Socket enableTls(Socket socket) {
        // Null and non-SSL sockets pass through unchanged. The unconnected socket from
        // createSocket() also gets its protocols set before any handshake.
        if (socket != null && (socket instanceof SSLSocket)) {
            ((SSLSocket) socket).setEnabledProtocols(mProtocols);
        }
        return socket;
    }

    @Override
    public Socket createSocket() throws IOException {
        return enableTls(mPeerFactory.createSocket());
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
        return enableTls(mPeerFactory.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException, UnknownHostException {
        return enableTls(mPeerFactory.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return enableTls(mPeerFactory.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return enableTls(mPeerFactory.createSocket(address, port, localAddress, localPort));
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        return enableTls(mPeerFactory.createSocket(s, host, port, autoClose));
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return mPeerFactory.getSupportedCipherSuites();
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return mPeerFactory.getDefaultCipherSuites();
    }
}
