package jp.co.galvavik.m777.client;

import android.content.Context;

import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;

import java.io.IOException;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import config.build.DebugFlags;
import jp.co.galvavik.m777.util.AppLauncher;

/**
 * HTTP クライアントの管理を行う。 HTTP
 * リクエスト実行時に必要なクライアントの生成をラップする。
 */
public final class HttpClientManager {
    // セッション管理用クッキー
    private static a.o cookieJar = null;

    // インスタンス
    private a.ac client = null;

    // スレッドセーフ用ロックオブジェクト
    private static final Object lock = new Object();

    /** ユーザーエージェント */
    private static String userAgent = System.getProperty("http.agent");

    // ホスト毎クライアントクラスを保持しておく
    private static final Map<String, ClientHolder> clientsByHost = new HashMap<String, ClientHolder>();

    /**
     * コンストラクタ 指定ホストのクライアントインスタンスを保持する
     *
     * @param targetHost
     *            　ターゲットホスト
     * @throws Exception
     */
    public HttpClientManager(String targetHost) throws Exception {
        // initHosts must already have registered this host, or construction throws.
        final ClientHolder holder = clientsByHost.get(targetHost);
        if (holder == null) {
            throw new Exception("Target client not found. HOST:" + targetHost);
        } else if (holder.client == null) {
            a.ac.a_2 builder = new a.ac.a_2()//
                    .a(10000L, TimeUnit.MILLISECONDS)//
                    .b(10000L, TimeUnit.MILLISECONDS);

            long timeout = 10000L;
            builder.z = a.a.c_2.a("timeout", timeout, TimeUnit.MILLISECONDS);

            builder.v = false;
            builder.u = false;

            // The cookie jar is attached only if initCookieJar ran before this host's client was
            // built.
            if (cookieJar != null) {
                final a.o c = cookieJar;
                if (c == null) throw new NullPointerException("cookieJar == null");
                builder.i = c;
            }
            builder.a(new UserAgentInterceptor());
            // デバッグ用
            if (AppLauncher.isDebuggable()) {
                builder.a(new LoggingInterceptor());
            }
            holder.client = builder.a();

        }
        client = holder.client;

    }

    /**
     * 指定 URL のクッキーをヘッダ用の文字列にする
     *
     * @param url
     *            対象 URL
     * @return クッキー文字列、無い場合は null
     */
    public static String getCookieHeader(a.z url) {
        // Returns null when there is no jar, no URL or no cookie.
        if (cookieJar == null) {
            return null;
        }
        if (url == null) {
            return null;
        }
        final List<a.n> lst = cookieJar.a(url);
        if (lst.isEmpty()) {
            return null;
        }
        String cookie = "";
        for (a.n c : lst) {
            // Produces pairs like "a=1;b=2;", each pair ending in a semicolon.
            cookie += c.a_5 + "=" + c.b + ";";
        }
        return cookie;
    }

    public static void reset() {
    }

    /**
     * クッキーを保持する CookieJar を生成する
     *
     */
    public static void initCookieJar(Context context) {
        // Only the first call creates the jar. Later calls, even with another Context, do nothing.
        if (cookieJar != null) {
            return;
        }
        cookieJar = new PersistentCookieJar(new SetCookieCache(), new SharedPrefsCookiePersistor(context));
        ((PersistentCookieJar) cookieJar).a();
    }

    /**
     *
     * ユーザーエージェント設定を行う
     *
     * @param userAgent
     */
    public static void setUserAgent(String userAgent) {
        // Takes effect on the next request, because UserAgentInterceptor reads this static on
        // every call.
        HttpClientManager.userAgent = userAgent;
    }

    /***
     * ホスト毎のクライアント情報を初期化する
     *
     * @param hosts
     */
    static final void initHosts(HostConfig[] hosts) {
        // Reads exactly the first two entries. An array shorter than two throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < 2; i++) {
            final HostConfig config = hosts[i];
            // ホスト名をキーとしてクライアントインスタンスを保持
            final ClientHolder defaultHolder = clientsByHost.get(config.host);
            // A host is re-registered with a new holder when none exists or its client is not yet
            // built.
            if (defaultHolder == null || defaultHolder.client == null) {
                ClientHolder holder = null;
                holder = new ClientHolder(config);
                clientsByHost.put(config.host, holder);

                try {
                    // セットアップ処理
                    final String host = config.host;
                    final int certType = config.type;
                    // Type -1 registers the host but leaves TLS setup unset.
                    if (certType != -1) {
                        final ClientHolder h = clientsByHost.get(host);
                        if (h == null) {
                            throw new Exception(host + " is not registered.");
                        }
                        // 認証タイプの代入
                        h.protocolType = certType;
                        if (certType == 0) {
                            // 既定の TrustManager を利用する HTTPS の適用
                            h.sslSocketFactory = new TlsSocketFactory();
                            TrustManagerFactory tmf = null;

                            tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                            tmf.init((KeyStore) null);
                            TrustManager[] trustManagers = tmf.getTrustManagers();
                            // Requires exactly one default trust manager, and it must be an
                            // X509TrustManager.
                            if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
                                throw new IllegalStateException("Unexpected default trust managers:" + Arrays.toString(trustManagers));
                            }
                            h.trustManager = (X509TrustManager) trustManagers[0];
                        } else {
                            // ログ出力付き TrustManager を利用する HTTPS の適用
                            final X509TrustManager trustManager;
                            // Only type 3 with debug flags off gets a trust manager. Any other
                            // type throws below.
                            if (certType == 3 && !DebugFlags.enabled) {
                                trustManager = new LoggingTrustManager();
                            } else {
                                trustManager = null;
                            }

                            if (trustManager != null) {
                                final SSLContext sslContext;
                                sslContext = SSLContext.getInstance("TLS");
                                sslContext.init(null, new TrustManager[]{trustManager}, null);
                                h.sslSocketFactory = new AlertMessageTask(sslContext.getSocketFactory());
                                h.trustManager = trustManager;
                            } else {
                                throw new Exception("trustManager is null.");
                            }
                        }
                    }
                } catch (Exception e) {
                    new StringBuilder("initM7UseHosts host:").append(config.host).append(", init failed.");
                }
            }
        }
    }

    /**
     * HTTPリクエスト共通実行メソッド
     *
     * @param httpRequest
     * @return リクエストに対するレスポンス情報
     * @throws Exception
     */
    public a.aj execute(a.ag httpRequest) throws Exception {
        // The lock is static, so requests from all instances and hosts run one at a time.
        synchronized (lock) {
            return a.af.a(client, httpRequest, false).a();
        }
    }

    /***
     * デバッグ時にリクエストとレスポンスのログ文字列を組み立てる
     *
     */
    final class LoggingInterceptor implements a.aa {
        @Override
        public a.aj a(a.aa.a_2 chain) throws IOException {
            final a.ag request = chain.a();
            // Elapsed time is converted to ms. For example, 12,345,678 ns prints as 12.3ms.
            final long t1 = System.nanoTime();
            String bodies = "";
            final a.w formBody = (a.w) request.d;
            if (formBody != null) {
                for (int i = 0; i < formBody.a_5.size(); i++) {
                    bodies += formBody.a_5.get(i) + "=" + formBody.b.get(i) + ";";
                }
            }
            String.format(Locale.JAPAN, "Sending request %s on ChainConnection:%s%nHeaders:%s%nBodies:%s", request.a_5, chain.b(), request.c,
                    bodies);

            final a.aj response = chain.a(request);
            final long t2 = System.nanoTime();
            String.format(Locale.JAPAN, "Received response for %s in %.1fms%n%s", response.a_5.a_5, (t2 - t1) / 1e6d, response.f);
            return response;
        }
    }

    /**
     * User-Agent とクッキーをリクエストヘッダに設定する
     *
     */
    final class UserAgentInterceptor implements a.aa {
        @Override
        public a.aj a(a.aa.a_2 chain) throws IOException {
            // The user agent and cookies are read on every request, so no client rebuild is needed
            // when they change.
            final a.ag originalRequest = chain.a();
            String cookie = null;
            if (cookieJar != null) {
                cookie = getCookieHeader(originalRequest.a_5);
            }
            // userAgentをヘッダに設定
            final a.ag.a_2 requestBuilder = originalRequest.a().b("User-Agent", userAgent);
            // クッキー設定を行う
            if (cookie != null) {
                requestBuilder.b("Cookie", cookie);
            }
            final a.ag requestWithUserAgent = requestBuilder.a();
            return chain.a(requestWithUserAgent);
        }
    }
}
