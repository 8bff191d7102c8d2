/*
 * Runs queued API requests one at a time on a background thread. Callers add entries through
 * enqueueRequest or enqueueDownload into a seven-slot ring buffer. run polls that buffer every 100
 * ms and executes the head entry with up to four attempts. It delivers either the response split
 * into lines or the downloaded bytes to the entry's listener. Responses flagged as errors leave
 * the entry at the head and go to the error listener, which may clear ready to pause polling until
 * removeRequest or clearQueue sets it again.
 */
package jp.co.galvavik.m777.client;

import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.Response;
import jp.co.galvavik.m777.api.request.ApiRequest;
import jp.co.galvavik.m777.b.ServerResponse;
import jp.co.galvavik.m777.util.AppLauncher;
import jp.co.galvavik.m777.util.SaveDataStore;

public class NetworkThread extends Thread
{
  /**
   * Volatile so run sees a finish() call made from another thread.
   */
  protected volatile boolean finished;
  public boolean started;
  /**
   * One queued job: the request, a string callback for normal requests or a byte callback for
   * downloads, an error listener, and a progress callback that run invokes at start and finish.
   */
  public final class RequestEntry
  {
    public StringListListener callback;
    public ByteChunkListener downloadCallback;
    public ErrorListener errorListener;
    public ApiRequest request;
    public ProgressCallback progress;
  }
  /**
   * Seven slots, but one always stays empty to tell full from empty, so at most six entries wait
   * at once.
   */
  private final int capacity;
  // requests are kept in a ring buffer between head and tail
  public RequestEntry[] queue;
  /**
   * head is the slot run executes next and tail is the slot the next enqueue fills; equal values
   * mean the queue is empty.
   */
  private volatile int head;
  private volatile int tail;
  /**
   * Counts consecutive error responses and out-of-memory failures and is passed to the error
   * listener; a successful non-download response resets it to zero.
   */
  private int retryCount;
  /**
   * When false, run takes no entries; ResultForwarder clears it, and removeRequest or clearQueue
   * set it again.
   */
  volatile boolean ready;

  public NetworkThread()
  {
    this.started = false;
    this.finished = false;
    this.capacity = 7;
    queue = new RequestEntry[this.capacity];
    head = 0;
    tail = 0;
    retryCount = 0;
    this.ready = true;
  }

  /**
   * Copies each header whose name contains Set-Cookie into CookieManager under the base URL, then
   * persists the store with CookieSyncManager below API 21 or with flush otherwise. For example,
   * sid=1 from host api.x is stored as "sid=1; domain=api.x".
   */
  private static void setCookies(Headers response, String domain)
  {
    int count = response.size();
    int i = 0;

    while (i < count)
    {
      if (response.name(i).contains("Set-Cookie"))
      {
        String cookie = response.value(i);

        // cookies without a domain get the host of the request
        if (!cookie.contains("domain="))
          cookie = cookie + "; domain=" + domain;

        CookieManager.getInstance().setCookie(AppLauncher.getBaseUrl(), cookie);
      }

      i++;
    }

    if (Build.VERSION.SDK_INT < 21)
      CookieSyncManager.getInstance().sync();
    else
      CookieManager.getInstance().flush();
  }

  /**
   * Reads the body one byte at a time into memory. Progress is reported first as (total, 0) and
   * then each time the whole percentage changes. For a 1000-byte body, byte 10 moves percent from
   * 0 to 1 and triggers a report. When contentLength is not positive (-1 means unknown), percent
   * stays 0 and only the first report is made.
   */
  private byte[] readBody(Response response, ProgressCallback callback) throws IOException
  {
    long l = response.body().contentLength();
    callback.onProgress(l, 0L);

    new StringBuilder("getByteDataFromInputStream() totalSize: ").append(l).append(" currentSize: 0");

    InputStream inputStream = response.body().byteStream();
    long currentSize = 0L;

    try
    {
      BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream, 1024);
      ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

      try
      {
        BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(byteArrayOutputStream, 1024);
        try
        {
          ProgressTracker progressTracker = new ProgressTracker();
          while (true)
          {
            int read = bufferedInputStream.read();
            if (read < 0)
              break;

            bufferedOutputStream.write(read);
            currentSize++;
            progressTracker.lastPercent = progressTracker.percent;
            if (l > 0)
              progressTracker.percent = (int)((double) currentSize / l * 100.0);

            // progress is only reported when the percentage changes
            if (progressTracker.percent != progressTracker.lastPercent)
              callback.onProgress(l, currentSize);
          }
        }
        finally
        {
          bufferedOutputStream.flush();
          bufferedOutputStream.close();
        }

        byte[] byteData = byteArrayOutputStream.toByteArray();
        return byteData;
      }
      finally
      {
        byteArrayOutputStream.flush();
        byteArrayOutputStream.close();
        bufferedInputStream.close();
      }
    }
    finally
    {
      inputStream.close();
    }
  }

  /**
   * Sends the request and returns its body, or null once the attempt with retry 3 fails, so a call
   * from 0 makes at most four attempts. Each attempt registers the API host and a resource host
   * with HttpClientManager, and calls reset in finally once a client was built. Retries recurse
   * from inside the try, so this attempt's response is closed and its client reset only after the
   * nested attempts return.
   */
  private final byte[] executeWithRetry(ApiRequest request, ProgressCallback callback, int retry)
  {
    if (retry > 3)
      return null;

    new StringBuilder().append(retry + 1).append("回目の通信 ").append(System.currentTimeMillis() / 60000L % 60L).append(":").append(System.currentTimeMillis() / 1000L % 60L);

    HttpClientManager httpClient = null;

    try
    {
      Request httpRequest = request.toHttpRequest();
      HttpClientManager.initHosts(new HostConfig[] {new HostConfig(ApiRequest.getHost()), new HostConfig("resource-server.example")});
      httpClient = new HttpClientManager(ApiRequest.getHost());

      String cookieStr = HttpClientManager.getCookieHeader(httpRequest.url());

      new StringBuilder("Request:").append(request.getType()).append(", url:").append(httpRequest.url()).append(" => cookieStr: ").append(cookieStr);

      Response serverResponse = httpClient.execute(httpRequest);

      try
      {
        // Any status of 300 or more retries immediately, with no pause and no cookies stored.
        if (serverResponse.code() >= 300)
          return executeWithRetry(request, callback, retry + 1);

        setCookies(serverResponse.headers(), httpRequest.url().host());
        byte[] body = readBody(serverResponse, callback);
        return body;
      }
      finally
      {
        try
        {
          serverResponse.close();
        }
        catch (Exception ignored)
        {
        }
      }
    }
    catch (Exception e)
    {
      // Exceptions from building, sending or reading the request retry after a 250 ms pause.
      try
      {
        Thread.sleep(250L);
      }
      catch (Throwable ignored)
      {
      }

      byte[] retried = executeWithRetry(request, callback, retry + 1);
      return retried;
    }
    finally
    {
      if (httpClient != null)
        HttpClientManager.reset();
    }
  }

  /**
   * Clears the head slot and advances head, wrapping from 6 back to 0.
   */
  private synchronized void removeHead()
  {
    queue[head] = null;
    head = (head + 1) % queue.length;
  }

  /**
   * Splits the body on newlines, decoding it with the platform default charset. When every attempt
   * fails, a built-in three-line reply beginning with 52 is used instead, so the caller always
   * receives a list.
   */
  public List<String> fetchStrings(ApiRequest request, ProgressCallback callback)
  {
    byte[] responseBody = executeWithRetry(request, callback, 0);

    if (responseBody == null)
    {
      responseBody = "52\n通信障害エラー\n通信に失敗しました。電波の良いところで再度実行していただけますようお願いいたします。"
          .getBytes();
    }

    return Arrays.asList(new String(responseBody).split("\n"));
  }

  public final boolean isFinished()
  {
    return this.finished;
  }

  /**
   * Uses a shared DefaultProgress, created on first use, as the progress callback.
   */
  public final synchronized boolean enqueueRequest(ApiRequest request, StringListListener stringListener, ErrorListener errorListener)
  {
    if (DefaultProgress.instance == null)
    {
      DefaultProgress.instance = new DefaultProgress();
    }
    return enqueueRequest(request, DefaultProgress.instance, stringListener, errorListener);
  }

  /**
   * Returns false without queuing when advancing tail would reach head; with head 2 and tail 1, (1
   * + 1) % 7 equals 2, so the buffer is full. Otherwise the entry is stored at tail and tail
   * advances. The lock is shared with removeHead and the other enqueue method.
   */
  public final synchronized boolean enqueueDownload(ApiRequest request,  ProgressCallback progress, ByteChunkListener listener, ErrorListener errorListener)
  {
    new StringBuilder("Network#setDownloadRequest nid=").append(request.getType());

    if ((tail + 1) % this.queue.length == this.head) {
      new StringBuilder("Network#setDownloadRequest request buffer is full. entry cancelled ID:").append(request.getType());
      return false;
    }

    int index = tail;
    tail = (index + 1) % this.queue.length;
    RequestEntry entry = new RequestEntry();
    entry.downloadCallback = listener;
    entry.errorListener = errorListener;
    entry.progress = progress;
    entry.request = request;
    this.queue[index] = entry;

    return true;
  }

  /**
   * Uses the same ring-buffer insert as enqueueDownload, but fills the string callback instead of
   * the download callback.
   */
  public final synchronized boolean enqueueRequest(ApiRequest request,  ProgressCallback progress, StringListListener stringListener, ErrorListener errorListener)
  {
    new StringBuilder("Network#setRequest nid=").append(request.getType());

    if ((tail + 1) % this.queue.length == this.head) {
        new StringBuilder("Network#setRequest request buffer is full. entry cancelled ID:").append(request.getType());
        return false;
    }

    int index = tail;
    tail = (index + 1) % this.queue.length;
    RequestEntry entry = new RequestEntry();
    entry.request = request;
    entry.callback = stringListener;
    entry.progress = progress;
    entry.errorListener = errorListener;
    this.queue[index] = entry;

    return true;
  }

  /**
   * Sets head to the first slot, counting from index 0, whose entry has the same hashCode as the
   * given one; that slot stays filled. With no match, head is unchanged. It then sets ready so run
   * resumes, and it returns true for any non-null entry.
   */
  public final synchronized boolean removeRequest(RequestEntry entry)
  {
    if (entry == null) { return false;
    }
    int i = 0;
    while (i < this.queue.length)
    {
      if ((this.queue[i] != null) && (this.queue[i].hashCode() == entry.hashCode())) {
        head = i;
        break;
      }
      i++;
    }
    this.ready = true;
    return true;
  }

  /**
   * Resets both indices to 0 without nulling the slots, which later enqueues overwrite, and
   * resumes polling.
   */
  public final synchronized boolean clearQueue()
  {
    this.ready = true;
    head = 0;
    tail = 0;
    return true;
  }

  /**
   * Only sets the flag; run exits at its next loop check, after any entry in progress.
   */
  public final void finish()
  {
    new StringBuilder().append(getClass().getSimpleName()).append("#finish()");

    this.finished = true;
  }

  /**
   * While not finished and when ready and non-empty, takes the head entry under the lock and drops
   * null slots. Otherwise it sleeps 100 ms. Each executed entry gets onStart before the request
   * and onFinish afterwards, including when an exception escapes the loop.
   */
  @Override
  public void run()
  {
    boolean debug = AppLauncher.isDebuggable();

    if (debug) this.setName("M7 NETWORK Thread");
    this.started = true;

    while (!this.finished)
      if ((this.ready) && (this.head != this.tail))
      {
        NetworkThread.RequestEntry entry;
        synchronized (this) { entry = this.queue[this.head]; }
        if (entry == null) {
          removeHead();
        }
        else
        {
          try
          {
            try
            {
              entry.progress.onStart();

              ApiRequest request = entry.request;

              // Every type other than DOWNLOAD_RESOURCE goes through the string path.
              if (request.getType() != ApiEndpoint.DOWNLOAD_RESOURCE)
              {
                List<String> strings = fetchStrings(entry.request, entry.progress);

                if (debug)
                {
                  new StringBuilder().append(getClass().getSimpleName()).append("# ").append(request.getType().mNid);

                  if ((strings != null) && (strings.size() > 0))
                  {
                    new StringBuilder().append(getClass().getSimpleName()).append("# ArrayLength:").append(strings.size());
                  }

                  int i = 0;
                  for (String str : strings)
                  {
                    new StringBuilder().append(getClass().getSimpleName()).append("# ").append(i).append(":").append(str);
                    i++;
                  }
                }

                // head is not advanced here, so if the listener leaves ready true, the same entry
                // runs again on the next pass.
                if (ServerResponse.isError(strings))
                {
                  // the entry stays queued until the error has been handled
                  retryCount += 1;
                  entry.errorListener.onError(new ServerResponse(strings, entry), retryCount);
                }
                else
                {
                  removeHead();
                  retryCount = 0;
                  request.getType();
                  entry.callback.onStringsReceived(strings);

                  // After delivery, these response types also clear the current activity's saved
                  // data.
                  if (request.getType().mNid.equals("1002") 
                      || request.getType().mNid.equals("1009") 
                      || request.getType().mNid.equals("9000")
                      || request.getType().mNid.equals("9003") 
                      || request.getType().mNid.equals("9004") 
                      || request.getType().mNid.equals("9005"))
                  {
                    SaveDataStore.clearSaveData(AppLauncher.getCurrentActivity());
                  }
                }
              }
              else
              {
                // A download leaves the queue before it runs and is delivered as a one-element
                // list, whose element is null when every attempt failed.
                removeHead();
                List<byte[]> download = new ArrayList<byte[]>();
                download.add(executeWithRetry(request, entry.progress, 0));
                request.getType();
                entry.downloadCallback.onChunksReceived(download);
              }
            }
            catch (OutOfMemoryError restartRequest)
            {
              // If the error happens before removeHead, the entry stays at head and runs again on
              // a later pass.
              retryCount += 1;
            }
          }
          finally
          {
            entry.progress.onFinish();

            if (ready)
              new StringBuilder().append(getClass().getSimpleName()).append("# finally request:").append(entry.request.getType());
            else
              new StringBuilder().append(getClass().getSimpleName()).append("# error request:").append(entry.request.getType());
          }
        }
      }
      else
      {
        // Idle wait used while polling is paused or the queue is empty.
        try {
          sleep(100L);
        } catch (Throwable th) {
          new StringBuilder("M7Net#run wait err ").append(th);
        }
      }
  }

  /**
   * Holds the current and previous whole percentage for readBody's change test.
   */
  private final class ProgressTracker
  {
    int percent;
    int lastPercent;

    private ProgressTracker() { this.percent = 0;
      this.lastPercent = 0; }
  }
}
