/*
 * Repeats an API request through HttpClientManager to learn whether the server accepts it, without
 * reading any response body.
 */
package jp.co.galvavik.m777.client;

import okhttp3.Request;
import okhttp3.Response;
import jp.co.galvavik.m777.api.request.ApiRequest;

public final class RedirectChecker
{
  /**
   * Checks whether a request gets a status below 300. Further attempts run up to i = 3 with no
   * delay, and the result of the last attempt made is returned.
   */
  public static boolean tryRequest(ApiRequest request, int i)
  {
    HttpClientManager httpClient1;

    if (i > 3)
      return false;

    new StringBuilder("NetworkErrorReport: ").append(i).append(1).append("回目の通信 ").append(System.currentTimeMillis() / 60000L % 60L).append(":").append(System.currentTimeMillis() / 1000L % 60L);

      Request httpRequest = null;
      httpClient1 = null;
      try
      {
        HttpClientManager.initHosts(new HostConfig[] {new HostConfig(ApiRequest.getHost()), new HostConfig("resource-server.example")});
        HttpClientManager httpClient = new HttpClientManager(ApiRequest.getHost());
        httpClient1 = httpClient;
        httpRequest = request.toHttpRequest();
        Response response = httpClient.execute(httpRequest);

        try
        {
          // The return inside try still runs finally, so this response closes only after any
          // nested attempt has returned; the client reset waits likewise.
          if (response.code() >= 300) {
              return tryRequest(request, 1 + i);
          } else {
            return true;
          }
        }
        finally
        {
          response.close();
        }
      }
      catch (Exception e)
      {
        // Exceptions from building or sending the request count as a failed attempt, so a call
        // starting at i = 0 makes at most four attempts.
        return tryRequest(request, 1 + i);
      } finally {
        if (httpClient1 != null)
          HttpClientManager.reset();
      }
  }
}
