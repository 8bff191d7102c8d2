/*
 * When the dialog's button is clicked, this listener applies the host selection and debug settings
 * that were captured when it was built. If a host was chosen, it becomes the static
 * HostSelectFragment.host and, if requested, is added to a comma-separated list in the "HOSTS"
 * preferences. Every click then writes the debug switches to the "COMMIT" preferences and pushes
 * the optional overrides into ApiRequest, DebugFlags, LoadingFragment and StartActivity. It
 * finishes by dismissing the dialog and resuming HostSelectFragment's loading when a callback is
 * waiting.
 */
package jp.co.galvavik.m777;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.view.View;

import jp.co.galvavik.m777.api.request.ApiRequest;

/**
 * 選択されたホストと各種デバッグ設定を保存してダイアログを閉じる
 */
/* package */ final class AlertMessageTask implements View.OnClickListener {
    /**
     * Only the value 1 makes onClick store hostName; any other value skips the host step but still
     * saves the settings.
     */
    final int action;
    final String hostName;
    final boolean saveHost;
    final boolean saveChannel;
    final boolean msItem;
    final boolean adpFlag;
    final Dialog dialog;
    final String appId;
    final String appVersionCode;
    final String muId;
    final HostSelectFragment.ConfirmDialogFragment owner;

    AlertMessageTask(
            final HostSelectFragment.ConfirmDialogFragment owner,
            final int action,
            final String hostName,
            final boolean saveHost,
            final boolean saveChannel,
            final boolean msItem,
            final boolean adpFlag,
            final String appId,
            final String appVersionCode,
            final String muId,
            final Dialog dialog) {
        super();
        this.owner = owner;
        this.action = action;
        this.hostName = hostName;
        this.saveHost = saveHost;
        this.saveChannel = saveChannel;
        this.msItem = msItem;
        this.adpFlag = adpFlag;
        this.appId = appId;
        this.appVersionCode = appVersionCode;
        this.muId = muId;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(final View v) {
            // 受け取ったホスト名を保存
            if (action == 1
                    && hostName != null) {
                // The static field is set before the "HOSTS" list is written, so the chosen host
                // applies even when saveHost is false.
                HostSelectFragment.host = hostName;
                if (saveHost) {
                    SharedPreferences storage = owner.getActivity().getSharedPreferences(
                            "HOSTS",
                            Context.MODE_PRIVATE);
                    // Appends without checking for duplicates, so a name already in the list is
                    // added again. Example: stored "" plus host "a" gives ",a", and the next step
                    // trims it to "a".
                    String newName = storage.getString("NAMES", "")
                            + ","
                            + HostSelectFragment.host;
                    // Only the first append to an empty list leaves a leading comma, because the
                    // stored default is the empty string.
                    if (newName.startsWith(",")) {
                        newName = newName.substring(1,
                                newName.length());
                    }
                    Editor editor = storage.edit();
                    editor.putString("NAMES", newName);
                    editor.apply();
                }
            }

            // 各種設定を保存する
            final Editor editor = owner.getActivity()
                    .getSharedPreferences(
                            "COMMIT",
                            Context.MODE_PRIVATE)
                    .edit();
            // Reads the static host, so a host chosen in an earlier dialog is still saved here
            // even when hostName is null.
            if (saveChannel) {
                editor.putBoolean("CF", true);
                if (HostSelectFragment.host != null) {
                    editor.putString("CHN", HostSelectFragment.host);
                }
            }
            editor.putBoolean("MSITEM", msItem);
            editor.putBoolean("ADP", adpFlag);
            // Each override stores a boolean switch alongside its value, so a null value turns the
            // switch off while any earlier string stays stored.
            editor.putBoolean("APIDsw", appId != null);
            if (appId != null) {
                // Integer.parseInt throws NumberFormatException on non-numeric text, which ends
                // onClick before apply, so none of these edits are saved and the dialog stays
                // open.
                ApiRequest.setOverrideAppId(Integer.parseInt(appId));
                editor.putString("APID", appId);
                DebugFlags.setFlag("MOCK_OTHER_APP", true);
            }
            editor.putBoolean("APVCsw", appVersionCode != null);
            if (appVersionCode != null) {
                editor.putString("APVC", appVersionCode);
                // appVersionCode must be numeric for the same reason, and its string is put in the
                // editor before parsing.
                LoadingFragment.setDebugVersionCode(Integer.parseInt(appVersionCode));
            }
            editor.putBoolean("MUIDsw", (muId != null));
            if (muId != null) {
                editor.putString("MUID", muId);
                StartActivity.setDebugLabel(muId);
            }
            // apply commits every key in one asynchronous write, after all the in-memory overrides
            // above have already taken effect.
            editor.apply();

            // Dialogを破棄する
            dialog.dismiss();

            // Runs after dismiss, so loading continues with the dialog closed and with the host
            // and overrides already in place.
            if (HostSelectFragment.callback != null) {
                HostSelectFragment.continueLoading();
            }
        }
}
