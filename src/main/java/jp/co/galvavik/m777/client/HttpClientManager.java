/*
 * Builds and shares one OkHttp client per host and runs requests through it. initHosts must run
 * first: it registers a ClientHolder for the first two HostConfig entries and attaches TLS
 * settings chosen by each config's type. The constructor looks up the holder for a host and builds
 * its client once. That client gets 10 s timeouts, no redirects, the holder's TLS settings, the
 * shared cookie jar and a User-Agent interceptor, and it is cached in the holder. The static
 * cookie jar, User-Agent and host map serve every instance, and execute passes each call through
 * one static lock.
 */
package jp.co.galvavik.m777.client;

import android.content.Context;

import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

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

import jp.co.galvavik.m777.DebugFlags;
import jp.co.galvavik.m777.util.AppLauncher;

/**
 * HTTP クライアントの管理を行う。 HTTP
 * リクエスト実行時に必要なクライアントの生成をラップする。
 */
public final class HttpClientManager {
    // セッション管理用クッキー
    private static CookieJar cookieJar = null;

    // インスタンス
    private OkHttpClient client = null;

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
        // An unregistered host fails here, so initHosts must have registered the host before any
        // instance is created.
        final ClientHolder holder = clientsByHost.get(targetHost);
        if (holder == null) {
            throw new Exception("Target client not found. HOST:" + targetHost);
        } else if (holder.client == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder()//
                    .connectTimeout(10000L, TimeUnit.MILLISECONDS)//
                    .readTimeout(10000L, TimeUnit.MILLISECONDS);

            long timeout = 10000L;
            builder.writeTimeout(timeout, TimeUnit.MILLISECONDS);

            // Redirects are not followed, so a 3xx response comes back to the caller as is.
            builder.followSslRedirects(false);
            builder.followRedirects(false);
            // initHosts で用意した TLS 設定を適用する
            if (holder.sslSocketFactory != null) {
                // The cast expects the X509TrustManager that initHosts stored next to the socket
                // factory.
                builder.sslSocketFactory(holder.sslSocketFactory, (X509TrustManager) holder.trustManager);
            }
            if (holder.hostnameVerifier != null) {
                builder.hostnameVerifier(holder.hostnameVerifier);
            }

            // The jar is attached only when the client is built. If initCookieJar runs later, this
            // client never saves response cookies into the jar, although UserAgentInterceptor
            // still reads the static jar on each request.
            if (cookieJar != null) {
                builder.cookieJar(cookieJar);
            }
            // Added before the logging interceptor, so the logged request already carries the
            // User-Agent and Cookie headers.
            builder.addInterceptor(new UserAgentInterceptor());
            // デバッグ用
            if (AppLauncher.isDebuggable()) {
                builder.addInterceptor(new LoggingInterceptor());
            }
            holder.client = builder.build();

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
    public static String getCookieHeader(HttpUrl url) {
        if (cookieJar == null) {
            return null;
        }
        if (url == null) {
            return null;
        }
        final List<Cookie> lst = cookieJar.loadForRequest(url);
        // An empty list yields null rather than an empty string, so callers can skip the header.
        if (lst.isEmpty()) {
            return null;
        }
        String cookie = "";
        for (Cookie c : lst) {
            // Each cookie is appended as name=value with a trailing semicolon; cookies a=1 and b=2
            // give a=1;b=2;.
            cookie += c.name() + "=" + c.value() + ";";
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
        // The jar is created once per process; later calls keep the first jar and its Context.
        if (cookieJar != null) {
            return;
        }
        // Persists cookies in SharedPreferences, and clearSession right after creation drops
        // non-persistent session cookies, so each process starts without them.
        cookieJar = new PersistentCookieJar(new SetCookieCache(), new SharedPrefsCookiePersistor(context));
        ((PersistentCookieJar) cookieJar).clearSession();
    }

    /**
     *
     * ユーザーエージェント設定を行う
     *
     * @param userAgent
     */
    public static void setUserAgent(String userAgent) {
        // Takes effect on the next request, since UserAgentInterceptor reads the static field on
        // every call. The initial value is the http.agent system property.
        HttpClientManager.userAgent = userAgent;
    }

    /***
     * ホスト毎のクライアント情報を初期化する
     *
     * @param hosts
     */
    static final void initHosts(HostConfig[] hosts) {
        // Reads exactly hosts[0] and hosts[1]. A shorter array throws
        // ArrayIndexOutOfBoundsException, and any further entries are ignored.
        for (int i = 0; i < 2; i++) {
            final HostConfig config = hosts[i];
            // ホスト名をキーとしてクライアントインスタンスを保持
            final ClientHolder defaultHolder = clientsByHost.get(config.host);
            // A host whose holder already has a built client is skipped. Otherwise a fresh holder
            // replaces any earlier one, so a host repeated later in the array overwrites the first
            // entry.
            if (defaultHolder == null || defaultHolder.client == null) {
                ClientHolder holder = null;
                holder = new ClientHolder(config);
                clientsByHost.put(config.host, holder);

                try {
                    // セットアップ処理
                    final String host = config.host;
                    final int certType = config.type;
                    // Type -1 leaves the holder with no TLS settings, so the client keeps OkHttp's
                    // defaults.
                    if (certType != -1) {
                        // Re-reads the holder just stored under the same key, so h is the holder
                        // created above.
                        final ClientHolder h = clientsByHost.get(host);
                        if (h == null) {
                            throw new Exception(host + " is not registered.");
                        }
                        // 認証タイプの代入
                        h.protocolType = certType;
                        // Type 0 pairs a TlsSocketFactory over a default TLS context with the
                        // platform's single X509 trust manager; OkHttp needs both when a factory
                        // is given.
                        if (certType == 0) {
                            // 既定の TrustManager を利用する HTTPS の適用
                            h.sslSocketFactory = new TlsSocketFactory();
                            TrustManagerFactory tmf = null;

                            tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                            tmf.init((KeyStore) null);
                            TrustManager[] trustManagers = tmf.getTrustManagers();
                            if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
                                throw new IllegalStateException("Unexpected default trust managers:" + Arrays.toString(trustManagers));
                            }
                            h.trustManager = (X509TrustManager) trustManagers[0];
                        } else {
                            // ログ出力付き TrustManager を利用する HTTPS の適用
                            final X509TrustManager trustManager;
                            // Only type 3 with DebugFlags.enabled false gets LoggingTrustManager.
                            // Any other non-zero type, and debug mode, reach the throw below and
                            // end setup for this host.
                            if (certType == 3 && !DebugFlags.enabled) {
                                trustManager = new LoggingTrustManager();
                            } else {
                                trustManager = null;
                            }

                            if (trustManager != null) {
                                final SSLContext sslContext;
                                sslContext = SSLContext.getInstance("TLS");
                                // Wraps a TLS context whose only trust manager is
                                // LoggingTrustManager in TlsSocketFactory, which limits the
                                // enabled protocols.
                                sslContext.init(null, new TrustManager[]{trustManager}, null);
                                h.sslSocketFactory = new TlsSocketFactory(sslContext.getSocketFactory());
                                h.trustManager = trustManager;
                            } else {
                                throw new Exception("trustManager is null.");
                            }
                        }
                    }
                } catch (Exception e) {
                    // A setup failure is caught here and not rethrown; the holder stays registered
                    // with whatever fields were set before the failure.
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
    public Response execute(Request httpRequest) throws Exception {
        // One static lock covers all instances and hosts, so only one request runs at a time in
        // the whole class, and a slow call delays every other caller.
        synchronized (lock) {
            return client.newCall(httpRequest).execute();
        }
    }

    /***
     * デバッグ時にリクエストとレスポンスのログ文字列を組み立てる
     *
     */
    final class LoggingInterceptor implements Interceptor {
        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            final Request request = chain.request();
            final long t1 = System.nanoTime();
            String bodies = "";
            // Only form bodies are listed, using their encoded names and values; any other body
            // shows as empty.
            if (request.body() instanceof FormBody) {
                final FormBody formBody = (FormBody) request.body();
                for (int i = 0; i < formBody.size(); i++) {
                    bodies += formBody.encodedName(i) + "=" + formBody.encodedValue(i) + ";";
                }
            }
            String.format(Locale.JAPAN, "Sending request %s on ChainConnection:%s%nHeaders:%s%nBodies:%s", request.url(), chain.connection(), request.headers(),
                    bodies);

            final Response response = chain.proceed(request);
            final long t2 = System.nanoTime();
            // t1 to t2 spans the rest of the chain including the network call, converted to
            // milliseconds by dividing by 1e6.
            String.format(Locale.JAPAN, "Received response for %s in %.1fms%n%s", response.request().url(), (t2 - t1) / 1e6d, response.headers());
            return response;
        }
    }

    /**
     * User-Agent とクッキーをリクエストヘッダに設定する
     *
     */
    final class UserAgentInterceptor implements Interceptor {
        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            final Request originalRequest = chain.request();
            String cookie = null;
            if (cookieJar != null) {
                cookie = getCookieHeader(originalRequest.url());
            }
            // userAgentをヘッダに設定
            final Request.Builder requestBuilder = originalRequest.newBuilder().header("User-Agent", userAgent);
            // クッキー設定を行う
            if (cookie != null) {
                requestBuilder.header("Cookie", cookie);
            }
            final Request requestWithUserAgent = requestBuilder.build();
            return chain.proceed(requestWithUserAgent);
        }
    }
}
