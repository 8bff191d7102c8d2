/*
 * Sends HttpRequest objects either in the background through RequestTask or on the calling thread
 * through executeSync, using one shared set of settings: base URL, timeouts, User-Agent, default
 * headers, retry count and an optional SSL socket factory. Both paths first call
 * HttpRequest.openConnection, which returns a map holding the opened connection and, for a POST or
 * PUT with a non-empty body, the body text. prepareConnection then adds the client's headers and
 * timeouts. The background path also records each task under the current Context and prunes
 * finished tasks on every call.
 */
package jp.obtarel.android.http;

import android.content.Context;
import android.os.AsyncTask;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.lang.ref.WeakReference;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.CookieStore;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.WeakHashMap;

import javax.net.ssl.SSLSocketFactory;

public class HttpClient {
    private int maxRetries = 5;
    private int maxConcurrent = 10;
    private String baseUrl;
    private SSLSocketFactory sslSocketFactory = null;
    private Context context = null;
    private Map<String, String> defaultHeaders = null;
    /**
     * Keyed weakly by Context so an entry disappears once its Context is no longer strongly
     * reachable; tasks are held through WeakReference so the lists never keep a finished task
     * alive.
     */
    private final Map<Context, List<WeakReference<RequestTask>>> requestsByContext;
    /**
     * Both timeouts are in milliseconds, as HttpURLConnection expects: 30 seconds to connect and
     * 10 seconds per read.
     */
    private int connectTimeout = 30 * 1000;
    private int readTimeout = 10 * 1000;
    private String userAgent;

    /**
     * String.format fills the placeholder once when the class loads, and each new client starts
     * with that value.
     */
    private static final String userAgentFormat = String.format("ralnevan-http-client/%s",
    		"1.4.0");

    public HttpClient() {
        this.userAgent = userAgentFormat;
        this.baseUrl = "";
        this.context = null;
        this.defaultHeaders = HttpClient.createDefaultHeaders();

		requestsByContext = new WeakHashMap<Context, List<WeakReference<RequestTask>>>();
    }
    /* Reads the whole stream into memory and returns a new stream over the bytes read */
    private ByteArrayInputStream readStream(InputStream responseStream) throws IOException {
        // Returning null for a missing stream (e.g. getErrorStream with no error body) lets the
        // caller skip body parsing.
        if(responseStream == null) {
            return null;
        }
        int byteRead;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Copies one byte per read call until read returns -1, so the whole response is held in
        // memory before it is parsed.
        do {
            byteRead = responseStream.read();
            if(byteRead == -1) {
                break;
            }
            baos.write(byteRead);
        } while(true);
        return new ByteArrayInputStream(baos.toByteArray());
    }
    private HttpURLConnection prepareConnection(Map<String, Object> specs) {
		HttpURLConnection conn = (HttpURLConnection) specs.get("connection");
        if (conn != null) {
            // setRequestProperty replaces a value already set, so these defaults override an
            // Accept or Accept-Charset header the HttpRequest set itself.
            for (String key : defaultHeaders.keySet()) {
                conn.setRequestProperty(key, defaultHeaders.get(key));
            }
            // The User-Agent is only filled in when the request did not set one, so a per-request
            // value wins over the client's.
            if(conn.getRequestProperty("User-Agent") == null) {
            	conn.setRequestProperty("User-Agent", getUserAgent());
            }
            conn.setConnectTimeout(getConnectTimeout());
            conn.setReadTimeout(getReadTimeout());
        }
        return conn;
}
private void writeBody (HttpURLConnection conn, String body) throws IOException {
        // write the data to the body
        OutputStream os  = new BufferedOutputStream(conn.getOutputStream());
        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
        writer.write(body);
        
        // ensure we write everything
        writer.flush();
        // Closing the writer also flushes and closes the stream beneath it.
        writer.close();        
        os.close();
}

    private static Map<String, String> createDefaultHeaders() {
        Map<String, String> defaultHeaders = new HashMap<String, String>();
        defaultHeaders.put("Accept", "application/json");
        defaultHeaders.put("Accept-Charset", "utf-8");
        return defaultHeaders;
    }
    public String getBaseUrl() {
        return this.baseUrl;
    }
    public void setMaxRetries(int newMax) {
        this.maxRetries = newMax;
    }
    public void setBaseUrl(String url) {
        // Null becomes an empty string because openConnection passes the base URL to the
        // StringBuffer constructor, which rejects null.
        this.baseUrl = (url == null) ? "" : url;
    }
    /** 
     * Installs a cookie manager with the given store and the default policy
     * as the system-wide cookie handler.
     * 
     * @param cookies
     *            - The cookie container
     */
    public void setCookieStore(CookieStore cookies) {
        setCookieStore(cookies, null);
	}
    public void setCookieStore(CookieStore cookies, CookiePolicy policy) {
		// CookieHandler.setDefault is process-wide, so this affects every HttpURLConnection, not
		// only this client's; a null policy makes CookieManager accept only cookies from the
		// original server.
		CookieHandler.setDefault(new CookieManager(cookies, policy));
	}
    /**
	 * 
	 * @param params
	 *            - The params to be sent to the server
	 * @param responseHandler
	 *            - The handler to process the request
	 */
	public void execute(HttpRequest params, ResponseHandler responseHandler) {
		Map<String, Object> specs = params.openConnection(baseUrl,
				sslSocketFactory);
        if (specs != null) {
            HttpURLConnection conn = prepareConnection(specs);
            // The body is present only for a POST or PUT with non-empty text, which is also the
            // only case where openConnection enabled output, so RequestTask writes only then.
            RequestTask task = new RequestTask(conn, responseHandler, params, (String) specs.get("body"), maxRetries);
            if (context != null) {
                //checks every time we make a request
            	List<WeakReference<RequestTask>> contextQueue = getRequestsByContext().get(context);
                // The first request for a Context creates its list; later requests append to it.
                if(contextQueue == null) {
                	contextQueue = new LinkedList<WeakReference<RequestTask>>();
                	getRequestsByContext().put(context, contextQueue);
                }
                contextQueue.add(new WeakReference<RequestTask>(task));
            }
            // drop references to tasks that are gone or finished
            for(Context contextClientAware : getRequestsByContext().keySet()) {
                Iterator<WeakReference<RequestTask>> tasks = getRequestsByContext().get(contextClientAware).iterator();
                while(tasks.hasNext()) {
                    WeakReference<RequestTask> task_ = tasks.next();
                    if((task_.get() == null )|| task_.get().getStatus() == AsyncTask.Status.FINISHED) {
                        tasks.remove();
                    }
                }
            }
            
            // THREAD_POOL_EXECUTOR lets tasks run in parallel, whereas plain execute runs them one
            // at a time on newer Android versions.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR); // allows >1 running at a time.
        } else {
            if(responseHandler != null) {
                // This failure is reported directly, so onStart and onFinish are not called for
                // it.
                responseHandler.onFailure(new IllegalStateException("Could not create respone handler!"), null);
            }
        }
    }
    public Context getContext() {
		return context;
	}
    /**
     * 
     * @param params
     * @return - the <code>HttpResponse</code> of the call
     * @throws IOException
     */
    public HttpResponse executeSync(HttpRequest params) throws IOException {
        // statusCode stays -1 and body stays null unless the steps below reach them.
        final HttpResponse response = new HttpResponse();
		Map<String, Object> specs = params.openConnection(baseUrl,
				sslSocketFactory);
        if (specs == null) {
            throw new IOException("Could not open connection");
        }
        HttpURLConnection conn = prepareConnection(specs);
        try {
            conn.connect();
            String body = (String) specs.get("body");
            // Written after connect and before getResponseCode, because reading the response
            // closes the request for output.
            if (body != null) {
                writeBody(conn, body);
            }

			InputStream responseStream = null;
			response.statusCode = conn.getResponseCode();
			response.headers = conn.getHeaderFields();
			// HttpURLConnection keeps the status line, e.g. "HTTP/1.1 404 Not Found", under the
			// null header key.
			response.statusLine = conn.getHeaderField(null);
            try {
                // getInputStream throws for error statuses such as 404 or 500, so the error stream
                // is read instead; if that is also null, body stays null.
                responseStream = readStream(conn.getInputStream());
            } catch(IOException ex) {
                responseStream = readStream(conn.getErrorStream());
            }
            if (responseStream != null) {
                Scanner scanner = null;
                // The delimiter \A matches only at the start of input, so next returns the whole
                // text; an empty stream has no token and yields "".
                scanner = new Scanner(responseStream).useDelimiter("\\A");
                response.body = scanner.hasNext() ? scanner.next() : "";
            }
        } catch (IOException e) {
            // Callers see the original exception only through this message text.
            throw new IOException(e.toString());
        } finally {
            if (conn != null){
                // Runs on success and on failure, so the connection is always released once the
                // call ends.
                conn.disconnect();
            }
        }
        return response;
    }
    public void setConnectTimeout(int connectTimeout) {
		this.connectTimeout = connectTimeout;
	}
	public void setUserAgent(String custom) {
		this.userAgent = custom;
	}
	public int getConnectTimeout() {
		return connectTimeout;
	}
    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }
    public String getUserAgent() {
    	return this.userAgent;
    }
    public int getReadTimeout() {
        return readTimeout;
    }
	public Map<Context, List<WeakReference<RequestTask>>> getRequestsByContext() {
		return requestsByContext;
	}
}
