/*
 * Runs on the main thread, posted by ErrorDispatcher.dispatch, and shows a ChoiceDialog built from
 * that dispatcher.
 */
package jp.co.galvavik.m777.b;

import android.support.v4.app.FragmentManager;

import jp.co.galvavik.m777.M777Activity;
import jp.co.galvavik.m777.HostSelectFragment;
import jp.co.galvavik.m777.dialog.ChoiceDialog;
import jp.co.galvavik.m777.util.AppLauncher;

/**
 * エラーダイアログを表示する
 */
final class ShowErrorDialogTask implements Runnable {

	final ErrorDispatcher dispatcher;

	ShowErrorDialogTask(ErrorDispatcher dispatcher) {
		this.dispatcher = dispatcher;
	}

	@Override
	public final void run() {

		// デバッグ用機能
		if (AppLauncher.isDebuggable() && HostSelectFragment.isCfChecked(this.dispatcher.context)) {
			HostSelectFragment.clearLockedHost(this.dispatcher.context);
		}

		// The context must be an M777Activity; the tag check keeps a second error dialog from
		// opening while one is already attached.
		FragmentManager mgr = ((M777Activity) this.dispatcher.context).getSupportFragmentManager();
		if (mgr.findFragmentByTag("error_dialog") == null) {
			ChoiceDialog.newInstance(this.dispatcher).show(mgr, "error_dialog");
		}
	}
}
