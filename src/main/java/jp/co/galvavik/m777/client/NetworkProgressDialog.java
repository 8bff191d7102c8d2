/*
 * Progress dialog used by ProgressDialogController that sets M777Activity's dialog-showing flag to
 * true in onStart and to false in onStop, so the flag follows the dialog's time on screen.
 */
package jp.co.galvavik.m777.client;

import android.app.ProgressDialog;
import android.content.Context;

import jp.co.galvavik.m777.M777Activity;

final class NetworkProgressDialog extends ProgressDialog
{
  final ProgressDialogController owner;

  NetworkProgressDialog(ProgressDialogController paramProgressDialogController, Context paramContext)
  {
    super(paramContext);
    this.owner = paramProgressDialogController;
  }

  @Override
  public final void onStart()
  {
    M777Activity.setDialogShowing(true);
  }

  @Override
  public final void onStop()
  {
    M777Activity.setDialogShowing(false);
  }
}
