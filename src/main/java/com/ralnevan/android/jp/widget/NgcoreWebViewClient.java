package com.ralnevan.android.jp.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.Toast;

import com.ralnevan.android.ActivityStorage;
import com.ralnevan.android.AuthWebViewClient;
import com.ralnevan.android.ConfirmDialogController;
import com.ralnevan.android.LoginController;
import com.ralnevan.android.Ralnevan;
import com.ralnevan.android.Platform;
import com.ralnevan.android.ServerConfig;
import com.ralnevan.android.SessionState;
import com.ralnevan.android.activity.RalnevanDashboardActivity;
import com.ralnevan.android.activity.RalnevanProxyActivity;
import com.ralnevan.android.jp.JPLoginController;
import com.ralnevan.android.lang.SDKException;
import com.ralnevan.android.utils.DisplayUtils;
import com.ralnevan.android.utils.Logger;
import com.ralnevan.android.utils.Text;
import com.ralnevan.android.utils.UrlUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class NgcoreWebViewClient extends AuthWebViewClient {

    private static final String TAG = "JPWebViewClient";

    /**
     * Callback passed to showConnectionErrorDialog, which wraps it in a ClientCallbackAdapter for
     * the dialog's button.
     */
    public interface RetryListener {
        public void onTimeout();
    }

    /**
     * Timeout in milliseconds used when a page starts. Zero or less disables every timer, because
     * scheduleTimeout returns before arming when this is not positive, and that includes the
     * 3-second wait in onPageFinished.
     */
    private int kickTimeout = 0;

    RetryListener retryListener = null;

    /**
     * Receives page events before this client acts on them. setCallback replaces it on every load,
     * and openInNewView sets it to null.
     */
    protected PageEventListener pageListener = null;

    /**
     * Created anew by each scheduleTimeout call on the calling thread, so that thread needs a
     * Looper. It is cleared together with the timer.
     */
    Handler timeoutHandler = null;

    Timer timeoutTimer = null;

    private String mUserAgent;

    /**
     * When true, the next onPageFinished arms a 3-second timer instead of leaving the timeout
     * cancelled, then clears this flag.
     */
    private boolean pageWaitPending = false;


    /**
     * Default no-op for mailto: links, reached from shouldOverrideUrlLoading, which then reports
     * the URL as handled so the WebView never loads it.
     */
    protected void handleMailto(String url) {
        Logger.warn(TAG,
                "mailto: link detected. handleMailtoLink need to be overridden.");
    }

    protected void handleMinimailSent(String url) {
        Logger.warn(TAG, "handleDiaryWriterResponse need to be overridden.");
    }

    protected void handleDiaryWritten(String url) {
        Logger.warn(TAG, "handleMinimailSenderResponse need to be overridden.");
    }

    /**
     * Subclass hooks. onPageLoading runs for each accepted page start, and the URL-taking hooks
     * receive the whole ngcore command string unparsed. resetPendingState is called on page
     * finish, on load error, on SSL error and on every reset path.
     */
    protected abstract void onPageLoading();

    protected abstract void onSessionCallback(String url) throws SDKException;

    protected abstract void onOauthCallback(String url) throws SDKException;

    protected abstract void onLoginSession(String url) throws SDKException;

    protected abstract void onLoginCancel(String url) throws SDKException;

    protected abstract void onLogout(String url) throws SDKException;

    protected abstract void onLoginSdkOutCallback(String url) throws SDKException;

    protected abstract void onIabPurchase(String url) throws SDKException;

    protected abstract void resetPendingState();

    protected abstract void onNotificationCountUpdate(int notifyNum,
            int gameNotifyNum) throws SDKException;

    /**
     * The WebView this client serves, used when a caller passes no view and as the target of some
     * JavaScript replies.
     */
    WebView webView;



    public NgcoreWebViewClient(WebView parentWebView) {
        super();
        webView = parentWebView;

        // Read once at construction; in this class the value is only logged.
        mUserAgent = webView.getSettings().getUserAgentString();
        Logger.verbose(TAG, "mUserAgent=" + mUserAgent);
        kickTimeout = 0;
    }

    public void setRetryListener(RetryListener listener) {
        retryListener = listener;
    }
    /**
     * Returns the raw resource as one Base64 line, or null when resources is null or the id is 0,
     * which is what getIdentifier yields for a missing name. The buffer is sized by available()
     * and filled by a single read. NO_WRAP keeps line breaks out of the result so it can sit
     * inside a single-quoted JavaScript string.
     */
    private String loadResourceAsBase64(Resources resources, int resourceId) {
        String result = null;
        if (resources == null || resourceId == 0) {
            Logger.info(TAG,"Invalid resource.");
            return result;
        }

        // Read the resource binaries.
        InputStream is = resources.openRawResource(resourceId);
        byte[] buf = null;
        try {
            if (is != null) {
                buf = new byte[is.available()];
                is.read(buf);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (null != is) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        if (buf != null) {
            result = Base64.encodeToString(buf, Base64.NO_WRAP);
        }

        return result;
    }
    /**
     * Only these two base names get a landscape-specific drawable variant in setLocalFiles.
     */
    boolean isProfileImage(String fileName) {
        return "login_img".equals(fileName) ||
                "nickname_img".equals(fileName);
    }

    private static String escapeJsString(String value) {
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')
                    || (c >= '0' && c <= '9') || c == '.' || c == '_' || c == '-') {
                sb.append(c);
            } else {
                sb.append(String.format(Locale.US, "\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

    /**
     * Any running timer is always cancelled first, even when kickTimeout then disables arming, so
     * calling this with kickTimeout 0 simply stops the timeout. The time argument may differ from
     * kickTimeout, as in the 3-second wait; kickTimeout only acts as the on/off switch.
     */
    private synchronized void scheduleTimeout(int time) {
        Logger.debug(TAG, "kick Webview timeout:" + time + "msec");

        if (timeoutTimer != null) {
            cancelTimeout();
        }

        if (kickTimeout <= 0) {
            return;
        }

        timeoutHandler = new Handler();
        // Non-daemon timer; TimeoutTimerTask receives this client and fires once after time
        // milliseconds.
        timeoutTimer = new Timer(false);
        timeoutTimer.schedule(new TimeoutTimerTask(this), time);
    }

    /**
     * Answers a get_local_files command by calling the page's setLocalFile(name, dataUrlOrNull)
     * once per requested file. The names parameter is a comma-separated list such as
     * "login_img.png,icon.jpg".
     */
    private void setLocalFiles(WebView view, String command) throws SDKException {
        Context context = view.getContext();
        Bundle b = UrlUtils.parseUrlToBundle(command);

        String names = b.getString("names");
        if (names == null) {
            Logger.info(TAG, "Failed to get image files' name");
            return;
        }

        for (String name : names.split(",")) {
            String originalName = name.trim();
            // Exactly one dot is required, so "a.b.png" and "noext" are skipped with no callback
            // to the page for them.
            String[] ids = originalName.split("\\.");
            if (ids == null || ids.length != 2) {
                Logger.info(TAG, "Failed to get image file's name");
                continue;
            }

            name = ids[0];
            boolean isProfile = isProfileImage(name);
            String extension = ids[1];
            // Drawable names are built from a fixed prefix plus suffixes. For login_img on a
            // dialog-size display in landscape the name is
            // ralnevan_custom_login_img_tablet_landscape, while icon in the same state gets only
            // _tablet.
            String resourceName =
                    "ralnevan_custom_" + name;

            if (DisplayUtils.fitsDialogSize()) {
                resourceName += "_tablet";
            }

            if (DisplayUtils.isLandscape() && isProfile) {
                resourceName +=
                        "_landscape";
            }

            int id = context.getResources().getIdentifier(resourceName,
                   "drawable", context.getPackageName());

            // load image into webview
            String imageSource = loadResourceAsBase64(context.getResources(),
                    id);

            String callbackUrl = null;
            // A missing drawable still gets a callback, with null, so the page can tell "not
            // found" from "no answer".
            if (imageSource == null) {
                callbackUrl = "javascript:setLocalFile('" + escapeJsString(originalName) + "', null)";
            } else {
                callbackUrl = "javascript:setLocalFile('" + escapeJsString(originalName) + "', " +
                        "'data:image/" + escapeJsString(extension)
                        + ";base64," + imageSource + "')";
            }
            view.loadUrl(callbackUrl);
        }
    }

    /**
     * Returns an empty string when ServerConfig throws, so callers build URLs with an empty host
     * rather than failing.
     */
    private String getServerHost() {
        try {
            return ServerConfig.getInstance().getBaseHost();
        } catch (SDKException e) {
            Logger.error(TAG, "ServerConfig is not initialized.", e);
            return "";
        }
    }

    private String getNetworkErrorHtml() {
        String html = "<html lang='ja'><head><meta content='text/html; charset=utf-8' http-equiv='Content-Type'><title>"
                + "ネットワークエラー"
                + "</title></head><body onload=\"(function(){document.body.style.backgroundColor='#ffffff';})();\"><div "
                + "onClick=\"(function(){location.replace('ngcore:///dismiss_window');})();\" "
                + "style=\"width:100%; height:100%;\"><div align='center'><h3>"
                + "ネットワークエラー"
                + "</h3><p>"
                + "インターネット接続を確認してください。有効な場合、時間をおいてからお試し下さい。"
                + "</p></div></div></body></html>";
        return html;
    }

    /**
     * Synchronized with scheduleTimeout so a cancel cannot interleave with arming; purge drops the
     * cancelled task from the timer's queue.
     */
    final synchronized void cancelTimeout() {
        if (timeoutTimer == null) {
            return;
        }

        timeoutTimer.cancel();
        timeoutTimer.purge();
        timeoutHandler = null;
        timeoutTimer = null;
    }

    protected ArrayList<String> getFragmentValues(String url,
            String fragmentName) throws SDKException {
        ArrayList<String> valueList = new ArrayList<String>();
        if (url != null) {
            Uri uri = Uri.parse(url);
            HashMap<String, String> parameters = null;

            if (uri.getEncodedFragment() != null) {
                parameters = parseFragmentParams(uri.getEncodedFragment());
            }
            String firendsIdString = parameters == null ? null : parameters.get(fragmentName);
            if (firendsIdString != null) {
                String[] buf = firendsIdString.split(",");
                for (String id : buf) {
                    valueList.add(id);
                }
            }
        } else {
            Logger.debug(TAG, "URL is null");
        }
        return valueList;
    }

    public void setKickTimeout(int timeout) {
        kickTimeout = timeout;
    }

    /**
     * A null argument falls back to this client's own WebView; loading empty HTML replaces a page
     * that was just rejected.
     */
    public void showBlankPage(WebView ngcoreWebView) {
        WebView webview = ngcoreWebView == null ? webView : ngcoreWebView;
        webview.loadData("<html></html>", "text/html", null);
    }

    void dispatchNgcoreCommand(WebView view, String command) throws SDKException {
        handleNgcoreCommand(view, command, null);
    }

    /**
     * First matching prefix wins, so a new command whose name starts with an existing one would be
     * swallowed by it. Every command, including an unknown one, cancels the timeout and clears the
     * pending-wait flag before it is routed; an unknown command does nothing more.
     */
    protected void handleNgcoreCommand(WebView view, String command, Bundle extras) throws SDKException {
        Logger.verbose(TAG, "handleNgcoreCommand command=" + command);
        cancelTimeout();
        setPageWaitPending(false);
        if (command.startsWith("ngcore:///session_callback")) {
            onSessionCallback(command);
        }else if (command.startsWith("ngcore:///oauth_callback")) {
            onOauthCallback(command);
        }else if (command.startsWith("ngcore:///login_session")) {
            onLoginSession(command);
        }else if (command.startsWith("ngcore:///login_cancel")) {
            onLoginCancel(command);
        }else if (command.startsWith("ngcore:///logout")) {
            onLogout(command);
        }else if (command.startsWith("ngcore:///out")) {
            handleOutLink(command);
        } else if (command.startsWith("ngcore:///can_launch")) {
            handleCanLaunch(view, command);
        } else if (command.startsWith("ngcore:///iab_purchase")) {
            onIabPurchase(command);
        } else if (command.startsWith("ngcore:///webview_api")) {
            Uri commandUri = Uri.parse(command);
            String fragment = commandUri.getEncodedFragment();
            HashMap<String, String> params = parseFragmentParams(fragment);
            // Only can_execute_onetime_command gets a reply. It is sent to this client's own
            // webView, not the view parameter, and other command values are ignored.
            String callbackFuncCommand = params == null ? null : params.get("command");
            if (callbackFuncCommand != null) {
                if (callbackFuncCommand.equals("can_execute_onetime_command")) {
                    webView.loadUrl("javascript: recv_can_execute_onetime_command(1)");
                }
            }

        } else if (command.startsWith("ngcore:///open_with_new_view")) {
            Uri commandUri = Uri.parse(command);
            String fragment = commandUri.getEncodedFragment();
            HashMap<String, String> params = parseFragmentParams(fragment);
            // The target comes from the fragment, as in "#url=https%3A%2F%2Fexample.com", already
            // decoded by parseFragmentParams.
            String newUrl = params == null ? null : params.get("url");
            if (newUrl != null) {
                openInNewView(newUrl);
            }
        } else if (command.startsWith("ngcore:///notification_num_update")) {
            // For "#num=3&num_game=1" the hook gets (3, 1), and a missing or empty num_game gives
            // 0. An unparsable num logs and returns without calling the hook.
            Uri commandUri = Uri.parse(command);
            String fragment = commandUri.getEncodedFragment();
            HashMap<String, String> params = parseFragmentParams(fragment);

            int notifyNum = 0;
            int gameNotifyNum = 0;
            try {
                // Without a fragment params is null, and parseInt(null) fails like a bad count.
                notifyNum = Integer.parseInt(params == null ? null : params.get("num"));
                String gameNumStr = params.get("num_game");
                if (gameNumStr != null && gameNumStr.length() > 0) {
                    gameNotifyNum = Integer.parseInt(gameNumStr);
                }
            } catch (NumberFormatException e) {
                Logger.info(TAG, "Failed to get notification count");
                return;
            }
            onNotificationCountUpdate(notifyNum, gameNotifyNum);
        } else if (command.startsWith("ngcore:///minimail_sent")) {
            handleMinimailSent(command);
        } else if (command.startsWith("ngcore:///diary_written")) {
            handleDiaryWritten(command);
        } else if (command.startsWith("ngcore:///get_local_files")) {
            setLocalFiles(view, command);
        } else if (command.startsWith("ngcore:///login_sdk_out_callback")) {
            onLoginSdkOutCallback(command);
        }
    }//: end of handleNgcoreCommand method

    public void setPageListener(PageEventListener pageListener) {
        this.pageListener = pageListener;
    }

    /**
     * Loads a URL with a new listener. A disallowed URL is reported to that callback as
     * ERROR_BAD_URL and nothing is loaded; otherwise the listener is installed before the load is
     * posted to the stored activity's UI thread.
     */
    @Override
    public void setCallback(String url, PageEventListener callback) {
        if (!UrlUtils.isAllowedUrl(url)) {
            Logger.error(TAG, "Could not load the url:" + url);
            if (callback != null) {
                callback.onReceivedError(webView, ERROR_BAD_URL,
                        "Could not load the url via the SDK.", url);
            }// :~ end if

            return;
        }// :~ end if

        setPageListener(callback);

        // If posting fails, for example because no activity is stored, all timeout state is reset
        // as in clearState, a dialog is shown and a local error page is loaded so the view is not
        // left blank.
        try {
            Logger.verbose(TAG, "loadUrl.url=" + url);
            ActivityStorage.getInstance().getActivity()
                    .runOnUiThread(new LoadUrlTask(this, url));
        } catch (Exception e) {
            Logger.error(TAG, "loadUrl Error", e);
            resetPendingState();
            cancelTimeout();
            setKickTimeout(0);
            setPageWaitPending(false);
            showConnectionError();
            webView.loadDataWithBaseURL("", getNetworkErrorHtml(),
                    "text/html", "UTF-8", "");
        }
    }// :~ end of setCallback method

    /**
     * The URL, when given, is appended on its own line under the message; the listener reaches the
     * dialog's button through ClientCallbackAdapter.
     */
    void showConnectionErrorDialog(String url, RetryListener listener) {
        String connectionFailure = Text.getText("インターネット接続を確認してください。インターネット接続が有効な場合、時間をおいてからお試しください。");
        String dialogMessage = (url != null) ? connectionFailure + "\n" + url : connectionFailure;
        try {
            ConfirmDialogController.getInstance().showSimpleDialog(Text.getText("サーバー接続エラー"), dialogMessage, "OK",
                    new ClientCallbackAdapter(this, listener));
        } catch (SDKException e) {
            Logger.error(TAG, "ConnectionAlertDialog initialize error:", e);
        }
    }

    public void setPageWaitPending(boolean isPageWaitPending) {
        this.pageWaitPending = isPageWaitPending;
    }

    /**
     * Answers can_launch with a 1-based index. With packages "a.b:c.d" and only c.d able to handle
     * the url, the page gets can_launch(2); with no listed package installed it gets 0. Without a
     * packages list it gets 1 if any app can handle the url, else 0. When the command has no url
     * key, the page gets no reply at all.
     */
    protected void handleCanLaunch(WebView view, String url) {
        Bundle b = UrlUtils.parseUrlToBundle(url);
        Logger.verbose(TAG, "urlBundle=" + b);

        if (b.containsKey("url")) {
            String uriString = b.getString("url");
            Uri uri = Uri.parse(uriString);
            int existPackage = 0; // index
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            PackageManager packageManager = ActivityStorage.getInstance().getActivity().getPackageManager();
            List<ResolveInfo> installAppList = packageManager.queryIntentActivities(intent, 0);
            Logger.debug(TAG, "installAppList" + installAppList);
            List<String> packageNameList = new ArrayList<String>();
            for (ResolveInfo resolveInfo : installAppList) {
                packageNameList.add(resolveInfo.activityInfo.packageName);
            }
            String[] supportPackageList = null;
            if (b.containsKey("packages")) {
                String packageString = b.getString("packages");
                if (packageString != null && packageString.length() > 0) {
                    supportPackageList = packageString.split(":");
                }
            }
            if (supportPackageList != null) {
                for (int i = 0; i < supportPackageList.length; i ++) {
                    String packageName = supportPackageList[i];
                    Logger.debug(TAG,"packageName=" + packageName);
                    if (packageNameList.contains(packageName)) {
                        existPackage = i + 1;
                        break;
                    }
                }
            } else if (packageNameList.size() > 0) {
                existPackage = 1;
            }
            String callbackUrl = "javascript:can_launch(" + existPackage + ");";
            view.loadUrl(callbackUrl);
            Logger.verbose(TAG, "loading url:" + callbackUrl);
        }
    } // end of method handleCanLaunch


    /**
     * Same reset as on load errors but leaves the page loaded; resetWebView also stops loading on
     * the UI thread.
     */
    public void clearState() {
        resetPendingState();
        cancelTimeout();
        setKickTimeout(0);
        setPageWaitPending(false);
    }

    public void resetWebView() {
        resetPendingState();
        cancelTimeout();
        setKickTimeout(0);
        setPageWaitPending(false);
        if (webView != null) {
            ActivityStorage.getInstance().getActivity().runOnUiThread(
                    new StopLoadingTask(this));
        }// :~ end if
    }// :~ end of resetWebView method

    protected void showConnectionError() {
        showConnectionErrorDialog(null, null);
    }

    public boolean isPageWaitPending() {
        return pageWaitPending;
    }

    /**
     * Opens an external URL from an out command. Scheme ralnevan-jp gets this app's package name
     * appended as a query parameter. The app-id schemes first dismiss an open dashboard and then
     * continue to launch. If no dashboard is open, the jp variant unlinks the current session
     * token and returns without launching anything, while the kr variant goes on to launch.
     */
    protected void handleOutLink(String url) throws SDKException {
        Bundle b = UrlUtils.parseUrlToBundle(url);
        Logger.verbose(TAG, "urlBundle=" + b);

        if (b.containsKey("url")) {
            Activity activity = ActivityStorage.getInstance().getActivity();
            String urlStr = b.getString("url");
            Uri uri = Uri.parse(urlStr);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            String clientId = Platform.getInstance().getAppId();
            if (intent.getScheme().equals("ralnevan-jp")) {
                uri = Uri.parse(urlStr + "&packageName=" + activity.getComponentName().getPackageName());
                intent = new Intent(Intent.ACTION_VIEW, uri);
            } else if (intent.getScheme().equals("ralnevan-kr-" + clientId) || intent.getScheme().equals("ralnevan-jp-" + clientId)) {
                Activity currentRalnevanDashboardActivity = ActivityStorage.getInstance().getCurrentActivity();
                if (currentRalnevanDashboardActivity != null && (currentRalnevanDashboardActivity.getLocalClassName().equals(RalnevanDashboardActivity.class.getCanonicalName()))) {
                    ((RalnevanDashboardActivity) currentRalnevanDashboardActivity).dismissDashboard();
                } else if (intent.getScheme().equals("ralnevan-jp-" + clientId)) {
                    try {
                        LoginController.getInstance().unlink(SessionState.getInstance().getToken());
                        return;
                    } catch (SDKException e) {
                        Logger.error(TAG, "Ralnevan system is not ready." , e);
                        return;
                    }
                }
            }
            Logger.verbose(TAG, "handleNgcoreCommand out uri=" + uri);
            Logger.verbose(TAG, "handleNgcoreCommand out intent=" + intent);
            List<ResolveInfo> apps = activity.getPackageManager().queryIntentActivities(intent, 0);
            Logger.debug(TAG, "installAppList" + apps);
            List<String> packageNameList = new ArrayList<String>();
            for (ResolveInfo resolveInfo : apps) {
                packageNameList.add(resolveInfo.activityInfo.packageName);
                Logger.debug(TAG, " packageNameList.add(" + resolveInfo.activityInfo.packageName);
            }
            String[] supportPackageList = null;
            if (b.containsKey("packages")) {
                String packageString = b.getString("packages");
                if (packageString != null && packageString.length() > 0) {
                    supportPackageList = packageString.split(":");
                }
            }
            // Without a packages list, any handler will do and the system chooses. With a list,
            // the intent is pinned to the first listed package that is installed, so list order
            // sets priority. Either way, when nothing matches, a toast is shown instead.
            if (supportPackageList == null) {
                if (packageNameList.size() > 0) {
                    RalnevanProxyActivity.startActivityViaProxy(activity, intent);
                } else {
                    Logger.debug(TAG, "No available activity for" + intent);
                    String label = Text.getText("端末に該当アプリが設置されていません。");
                    Toast.makeText(activity, label, Toast.LENGTH_SHORT).show();
                }
            } else {
                boolean startApp = false;
                for (int i = 0; i < supportPackageList.length; i++) {
                    String packageName = supportPackageList[i];
                    Logger.debug(TAG, "startActivity packageName=" + packageName);
                    if (packageNameList.contains(packageName)) {
                        Logger.debug(TAG, "startActivity packageName found");
                        intent.setPackage(packageName);
                        RalnevanProxyActivity.startActivityViaProxy(activity, intent);
                        startApp = true;
                        break;
                    }
                }
                if (!startApp) {
                    Logger.debug(TAG, "No available activity for" + intent);
                    String label = Text.getText("端末に該当アプリが設置されていません。");
                    Toast.makeText(activity, label, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Loads in this same WebView, not a new one, and because setCallback installs the given
     * listener, the current pageListener is cleared to null.
     */
    public void openInNewView(String url) {
        setCallback(url, (PageEventListener)null);
    }

    /**
     * Returns null only for a null fragment, and callers rely on that to tell "no fragment" apart.
     * "a=1&b=x%20y&c&d=1=2&e=" yields {a=1, b=x y}: pairs without exactly one '=' are dropped, and
     * "e=" also drops because split discards the trailing empty value. A repeated key keeps its
     * last value.
     */
    protected HashMap<String, String> parseFragmentParams(String fragment) {
        if (fragment == null) {
            return null;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        String[] array = fragment.split("&");
        for (String arr : array) {
            String[] param = arr.split("=");
            if (param.length == 2) {
                params.put(Uri.decode(param[0]), Uri.decode(param[1]));
            }
        }
        return params;
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        Logger.verbose(TAG, "onLoadResource=" + url);
        // Resources failing isNotFileUrl abort the entire page, not just the one resource.
        if (!UrlUtils.isNotFileUrl(url)) {
            Logger.error(TAG, "Could not load the resource url:" + url);
            if (pageListener != null) {
                pageListener.onReceivedError(webView, ERROR_BAD_URL, "Could not load the resource url via the SDK.",
                        url);
            }// :~ end if

            view.stopLoading();
            showBlankPage(view);
        } else {
            super.onLoadResource(view, url);
        }// :~ end if
    }// :~ end of onLoadResource method

    @Override
    public void onPageFinished(WebView view, String url) {
        Logger.verbose(TAG, "onPageFinished.url=" + url);

        if (pageListener != null) {
            pageListener.onPageFinished(view, url);
        }

        super.onPageFinished(view, url);
        // Flushes cookies set by the finished page so later requests see them.
        CookieSyncManager.getInstance().sync();
        this.resetPendingState();
        this.cancelTimeout();

        // A page that requested a wait gets 3 more seconds after finishing before TimeoutTimerTask
        // fires, provided kickTimeout is still positive.
        if (isPageWaitPending()) {
            this.scheduleTimeout(3 * 1000); // 3 seconds
            this.setPageWaitPending(false);

        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        Logger.verbose(TAG, "onPageStarted=" + url);

        // reject urls that the SDK does not allow to browse
        boolean reject = !UrlUtils.isNotFileUrl(url);

        if (reject) {
            Logger.error(TAG, "Could not load the url:" + url);

            if (pageListener != null) {
                pageListener.onReceivedError(webView, ERROR_BAD_URL,
                        "Could not load the url via the SDK.", url);
            }// :~ end if

            view.stopLoading();
            showBlankPage(view);
        } else {
            if (pageListener != null) {
                pageListener.onPageStarted(view, url, favicon);
            }

            // Arms the timeout for this page; when kickTimeout is 0 this only cancels any earlier
            // timer.
            this.scheduleTimeout(kickTimeout); // Webview timeout
            onPageLoading();
            super.onPageStarted(view, url, favicon);
        }// :~ end if
    }// :~ end of onPageStarted method

    @Override
    public void onReceivedError(WebView view, int errorCode,
            String description, String failingUrl) {
        Logger.error(TAG, "onReceivedError" + errorCode + ":" + description);
        Logger.verbose(TAG, " in " + failingUrl);

        if (pageListener != null) {
          pageListener.onReceivedError(view,errorCode, description,failingUrl);
        }

        this.resetPendingState();
        this.cancelTimeout();
        // Zeroing kickTimeout also disables timers on later page loads until setKickTimeout is
        // called again.
        this.setKickTimeout(0); // stop loading timer
        this.setPageWaitPending(false);
    }// :~ end of onReceivedError method

    /**
     * Uses credentials the WebView has stored for this host and realm first. Otherwise it takes
     * the first basicAuth entry in the internal config whose host and realm both equal the
     * request's. An entry missing any of host, realm, id or password throws, and that cancels the
     * request even if a later entry would match.
     */
    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler,
            String host, String realm) {
        Logger.verbose(TAG, "onReceivedHttpAuthRequest:" + host + ":" + realm);

        String[] creds = view.getHttpAuthUsernamePassword(host, realm);
        if (creds == null) {
            Logger.info(TAG, "Http Auth is required");
            boolean found = false;
            JSONObject internalConfig = Ralnevan.readInternalConfig();
            if (internalConfig == null) {
                handler.cancel();
                Logger.verbose(TAG, "There is no development config");
            } else {
                try {
                    JSONArray basicAuth = internalConfig.getJSONArray("basicAuth");
                    for (int i = 0; i < basicAuth.length(); i++) {
                        JSONObject auth = basicAuth.getJSONObject(i);
                        String authHost = auth.getString("host");
                        String authRealm = auth.getString("realm");
                        Logger.verbose(TAG, "Auth Candidate:" + authHost + ":" + authRealm);
                        String authId = auth.getString("id");
                        String authPw = auth.getString("password");
                        if (authHost.equals(host) && authRealm.equals(realm))  {
                            handler.proceed(authId, authPw);
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        handler.cancel();
                        Logger.verbose(TAG, "There is no auth info in file.  cannot process HTTP Auth");
                    }
                } catch (JSONException e) {
                    handler.cancel();
                    Logger.verbose(TAG, "cannot process HTTP Auth:" , e);
                }
            }
        } else {
            handler.proceed(creds[0], creds[1]);
        }

    }// :~ end of onReceivedHttpAuthRequest method

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler,
            SslError error) {
        Logger.error(TAG, "onReceivedSslError:" + error.toString());
        Logger.info(TAG, "Please check and correct your phone time and date.");

        // A listener that receives the error must itself call proceed or cancel on the handler;
        // without a listener the load is always cancelled.
        if (pageListener != null) {
            pageListener.onReceivedSslError(view, handler, error);
        } else {
            handler.cancel();
        }

        this.resetPendingState();
        this.cancelTimeout();
        this.setKickTimeout(0); // stop loading timer
        this.setPageWaitPending(false);
    }

    /**
     * Order matters: the listener may claim any URL first, then ngcore commands, then mailto, then
     * the host check. A URL is loaded in place only when JPLoginController reports its host as
     * linked; an SDKException there counts as not linked.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Logger.verbose(TAG, "webView.shouldOverrideUrlLoading=" + url);
        CookieManager cm = CookieManager.getInstance();

        Logger.verbose(TAG,"baseHost=" + getServerHost());
        Logger.verbose(TAG, "CookieManager.getCookie()=" + cm.getCookie(getServerHost() + "/"));
        Logger.verbose(TAG,"CookieManager.hasCookies()=" + cm.hasCookies());

        boolean cancelOverride = false;

        // let the client to handle the url first
        if (pageListener != null && pageListener.shouldOverrideUrl(view, url)) {
            return true;
        }
        if (url != null && url.startsWith("ngcore://"))
        {

            // handle the command
            try {
                dispatchNgcoreCommand(view, url);
            } catch (SDKException e) {
                Logger.error(TAG, "Unexpected exception is found.", e);
            }

            Logger.verbose(TAG, "shouldOverrideUrlLoading return "
                    + !cancelOverride + " `" + url);
            // cancelOverride never changes, so command URLs always return true and are never
            // loaded by the WebView itself.
            return !cancelOverride;
        } else if (url.startsWith("mailto:")) {
            handleMailto(url);
            return true;
        } else {
            String host = Uri.parse(url).getHost();
            boolean isLinked = false;
            if (host == null)
                host = "";
            try {
                isLinked = JPLoginController.getInstance().isLinked(host);
            } catch (SDKException e) {
            }
            if (!isLinked) {
                try {
                    String redirectUrl = "https://" + getServerHost() + "/_sdk_out?url=" + URLEncoder.encode(url, "UTF-8");
                    Logger.verbose(TAG,"REDIRECTING by CLIENT SIDE:\n" + url + " to "+ redirectUrl);
                    openInNewView(redirectUrl);
                    return true;
                } catch (UnsupportedEncodingException e) {
                    //cannot occur
                }
            }
            Logger.verbose(TAG, "shouldOverrideUrlLoading return false:"
                    + url);
            return false;
        }
    }//:~ end of shouldOverrideUrlLoading method

    /**
     * No-op listener that leaves every URL to the client and always refuses SSL errors.
     */
    public static class DefaultPageListener implements PageEventListener {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // empty method; override if necessary.
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // empty method; override if necessary.
        }

        @Override
        public boolean shouldOverrideUrl(WebView view, String url) {
            // returning false here to pass the control to the SDK.
            return false;
        }

        @Override
        public
        void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            handler.cancel();
        }

        @Override
        public
        void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // empty method; override if necessary.
        }

    }// :~ end of DefaultPageListener class

}//: end of NgcoreWebViewClient class
