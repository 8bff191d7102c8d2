package jp.co.galvavik.m777.client;

import android.content.Context;
import android.os.Handler;

import jp.co.galvavik.m777.b.ServerResponse;

/**
 * An error listener that pauses the network queue and posts the failed response to the main
 * thread, together with its consecutive failure count.
 */
public final class ResultForwarder
  implements ErrorListener
{
  final Context context;
  final NetworkThread thread;

  public ResultForwarder(Context paramContext, NetworkThread paramNetworkThread)
  {
    this.context = paramContext;
    this.thread = paramNetworkThread;
  }

  @Override
  public final void onError(ServerResponse response, int retryCount)
  {
    // the queue is paused until the error has been dealt with on the main thread
    thread.ready = false;

    new Handler(this.context.getMainLooper()).post(new DeliverTask(this, response, retryCount));
  }
}
