/*
 * Posted by ProgressDialogController.onStart; shows the dialog only when it is not already
 * showing, so repeated posts open it once.
 */
package jp.co.galvavik.m777.client;

final class ShowDialogTask
  implements Runnable
{
  final ProgressDialogController owner;

  ShowDialogTask(ProgressDialogController paramProgressDialogController)
  {
    this.owner = paramProgressDialogController;
  }

  @Override
  public final void run()
  {
    if (!this.owner.dialog.isShowing())
      this.owner.dialog.show();
  }
}
