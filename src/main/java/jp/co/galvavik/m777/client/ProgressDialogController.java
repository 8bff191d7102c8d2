/*
 * ProgressCallback that shows a non-cancelable progress dialog. onStart posts ShowDialogTask to
 * the main looper of the given context, progress updates are ignored, and onFinish cancels the
 * dialog on the calling thread.
 */
package jp.co.galvavik.m777.client;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;

public final class ProgressDialogController
  implements ProgressCallback
{
  protected ProgressDialog dialog;
  protected final Handler handler;

  public ProgressDialogController(Context paramContext)
  {
    this.handler = new Handler(paramContext.getMainLooper());

    this.dialog = new NetworkProgressDialog(this, paramContext);
    this.dialog.setTitle("通信中");
    this.dialog.setMessage("しばらくお待ちください");
    this.dialog.setIndeterminate(false);
    this.dialog.setProgressStyle(0);
    this.dialog.setMax(100);
    // These progress values stay fixed, because onProgress does nothing.
    this.dialog.incrementProgressBy(30);
    this.dialog.incrementSecondaryProgressBy(70);
    this.dialog.setCancelable(false);
  }

  @Override
  public final void onStart()
  {
    this.handler.post(new ShowDialogTask(this));
  }

  @Override
  public final void onProgress(long totalSize, long currentSize)
  {
  }

  @Override
  public final void onFinish()
  {
    this.dialog.cancel();
  }
}
