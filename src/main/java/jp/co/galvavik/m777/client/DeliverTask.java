/*
 * Carries a server response and an int from ResultForwarder onto the main looper. When run, it
 * builds an ErrorDispatcher from the forwarder's context and network thread and dispatches both
 * values.
 */
package jp.co.galvavik.m777.client;

import jp.co.galvavik.m777.b.ErrorDispatcher;
import jp.co.galvavik.m777.b.ServerResponse;

final class DeliverTask
  implements Runnable
{
  final ServerResponse result;
  final ResultForwarder forwarder;
  final int index;

  DeliverTask(ResultForwarder paramResultForwarder, ServerResponse paramServerResponse, int paramInt)
  {
    this.forwarder = paramResultForwarder;
    this.result = paramServerResponse;
    this.index = paramInt;
  }

  @Override
  public final void run()
  {
    new ErrorDispatcher(this.forwarder.context, this.forwarder.thread).dispatch(this.result, this.index);
  }
}
