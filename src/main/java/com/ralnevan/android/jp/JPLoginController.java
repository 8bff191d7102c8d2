/*
 * Drives the SDK's web-based login, logout and access-token lifecycle. It writes device and app
 * identification cookies into the WebView cookie store, builds OAuth-signed URLs against the login
 * server and loads them in a LoginDialog, then reacts to the callback parameters the server pages
 * hand back through loginWithCode, notifyLoginFailed, addListener and setAccessToken. Token
 * responses pass through onTokenUpdated into SessionState, restart a Timer that re-requests the
 * token at 75% of its lifetime, and notify PlatformListeners once per awaited login. A remember-me
 * token is kept in a shared key-value store and attached to login and token requests. Activity
 * changes, proxy-activity broadcasts and pause or suspend calls rebuild dialogs, resume the splash
 * screen and trigger on-resume token checks.
 */
package com.ralnevan.android.jp;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.firebase.jobdispatcher.JobParameters;
import com.ralnevan.android.ActivityStorage;
import com.ralnevan.android.AuthWebViewClient;
import com.ralnevan.android.DialogOptions;
import com.ralnevan.android.LoginController;
import com.ralnevan.android.Ralnevan;
import com.ralnevan.android.Ralnevan.OnLogoutComplete;
import com.ralnevan.android.Ralnevan.PlatformListener;
import com.ralnevan.android.Platform;
import com.ralnevan.android.ServerConfig;
import com.ralnevan.android.SessionState;
import com.ralnevan.android.TrackingReceiver;
import com.ralnevan.android.WebDialogController;
import com.ralnevan.android.activity.RalnevanDashboardActivity;
import com.ralnevan.android.activity.RalnevanProxyActivity;
import com.ralnevan.android.ad.advertisingid.AdIdHelper;
import com.ralnevan.android.analytics.DeviceInfo;
import com.ralnevan.android.fcm.RemoteNotificationController;
import com.ralnevan.android.jp.widget.NgcoreWebViewClient;
import com.ralnevan.android.lang.SDKException;
import com.ralnevan.android.ui.PartialViewController;
import com.ralnevan.android.ui.WebViewDialog;
import com.ralnevan.android.utils.Credentials;
import com.ralnevan.android.utils.DisplayUtils;
import com.ralnevan.android.utils.Logger;
import com.ralnevan.android.utils.OAuthSigner;
import com.ralnevan.android.utils.UrlUtils;
import com.ralnevan.android.utils.apptoappsso.RememberMeTokenStore;
import com.ralnevan.android.utils.apptoappsso.Token;
import com.ralnevan.android.utils.sharedkeyvaluestore.SharedKeyValueStoreManager;
import com.ralnevan.android.utils.sharedkeyvaluestore.Value;

import java.io.UnsupportedEncodingException;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

import jp.obtarel.android.http.HttpClient;
import jp.obtarel.android.http.HttpRequest;
import jp.obtarel.android.http.ResponseHandler;
import jp.obtarel.android.http.util.PersistentCookieStore;
import jp.obtarel.android.http.util.NameValuePair;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JPLoginController extends LoginController {
  /**
   * Query-parameter names shared by the login URLs built here and by the broadcast and intent URIs
   * parsed in the constructor and pause(), so changing one changes both what the server receives
   * and what is read back.
   */
  public static String userUpgradableKey = "user_upgradable";
  public static String skipBrowserSsoKey = "skip_browser_sso";
  public static String redirectUriKey = "redirect_uri";
  public static String ssoKey = "sso";
  public static String tokenKey = "token";
  public static String providerKey = "provider";
  public static String rememberMeTokenKey = "remember_me_token";
  public static String bundleSeedIdKey = "bundle_seed_id";

  /**
   * The handler to be used by the Login Logout thread to handle updating the token and other
   * interactions with the UI thread.
   */
  Handler handler = null;
  /** The timer task to be used by the Login thread to manage periodical access token update. */
  Timer tokenTimer = null;

  /**
   * Login page dialog, rebuilt for each newly resumed activity by setupLoginDialog; every signed
   * URL in this class is loaded through it by loadUrlWithCallback.
   */
  private LoginDialog loginDialog;
  /**
   * Separate dialog used by showPopupLogin for the info-view popup.
   */
  private WebViewDialog webDialog;
  /**
   * Created lazily from the current activity's application context on the first remember-me load,
   * save or removal.
   */
  SharedKeyValueStoreManager kvsManager;
  /**
   * Path from the latest enabled info_view, appended to the server base URL by showPopupLogin.
   */
  private String popupUrl;
  /**
   * While true, login callbacks send listeners onLoginRequired instead of completing, and
   * setOfflineMode shows the popup instead of the login page; cleared when the popup is dismissed
   * or a logout starts.
   */
  private boolean infoViewPending;
  
  /**
   * Null until showSplashScreen runs; the activity listener and suspend use it to resume or pause
   * the splash countdown.
   */
  SplashScreen splashScreen = null;

  /**
   * Set only by refreshToken.
   */
  boolean destroyed = false;

  /**
   * Set by parseFeedbacks when the server sends a remote_notification_token_update feedback entry.
   */
  private boolean hasNotificationToken;

  /**
   * False until the first pause() call and again after a proxy broadcast; pause() requests an
   * on-resume token check only when it is already true.
   */
  boolean resumed;
  private boolean dashboardShown; 
  /**
   * Set by the /login_complete broadcast, consumed and reset by the next pause() call that does
   * not return early.
   */
  boolean pendingCredentialsReload;
  /**
   * Set together with outgoingUrl by addListener; onTokenUpdated then opens that URL instead of
   * reporting login completion, and clears both.
   */
  private boolean launchOutgoingUrl;
  private String outgoingUrl;
  /**
   * False while the logout dialog of cancelLogout is up, so openUri refuses to load login pages
   * underneath it.
   */
  private boolean loginDialogEnabled;

  /**
   * Guards notifyLoginComplete so listeners get onLoginComplete once per login started by
   * showLoginDialog, setOfflineMode or login.
   */
  private boolean waitingLoginComplete;

  /**
   * Needs a current activity in ActivityStorage: it builds the dialogs for it, writes the SP_SDK_*
   * cookies through hideLoginDialog, and seeds the remember-me token from local storage.
   */
  public JPLoginController() throws SDKException {
    Logger.verbose("JPLoginController", "constructor of JPLoginController called");
    final Activity activity = ActivityStorage.getInstance().getCurrentActivity();
    setupLoginDialog(activity);
    hasNotificationToken = false;
    resumed = false;
    pendingCredentialsReload = false;
    dashboardShown = false;
    launchOutgoingUrl = false;
    outgoingUrl = null;
    loginDialogEnabled = true;
    hideLoginDialog();
    waitingLoginComplete = false;
    // Both host lists must exist before isLinked or setAllowedHosts run; isLinked fills
    // allowedHostSuffixes on its first successful call.
    allowedHosts = new ArrayList<String>();
    allowedHostSuffixes = new ArrayList<String>();
    loginSequence = LoginSequence.NOT_IN_SEQUENCE;
    affAppLaunch = false;

    // Loads a stored remember-me token, which also creates kvsManager; the value is null when none
    // is stored or the stored one is not valid.
    setToken(loadRememberMeTokenLocal());
    
    // Follows activity resumes so the dialogs always belong to the visible activity.
    ActivityStorage.getInstance().addListener(new ActivityStorage.ActivityListener() {
      private Activity currentActivity = activity;
      @Override
      public void onActivityResumed(Activity activity) {
        // Dialogs are rebuilt only when a different activity resumes, so returning to the same one
        // keeps an open login dialog.
        if (currentActivity != activity) {
          currentActivity = activity;
          try {
            setupLoginDialog(activity);
          } catch (SDKException e) {
            Logger.warn("JPLoginController", "cannot setup LoginDialog.", e);
          }
        }
        // A splash paused by suspend restarts its two-second countdown here.
        if (splashScreen != null && splashScreen.getState() == SplashScreen.PAUSED) {
          // resume a splash screen that was paused
          splashScreen.resume();
        }
      }
    });
    
    IntentFilter filter = new IntentFilter();
    filter.addAction(RalnevanProxyActivity.getBroadcastAction());
    // Receives URL commands relayed by RalnevanProxyActivity; the path of the url_command extra
    // alone selects the action.
    registerReceiver(new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        final String url = intent.getStringExtra("url_command");
        if (url == null) {
          Logger.debug("JPLoginController", "Cannot get url_command");
          return;
        }

        Uri uri = Uri.parse(url);
        String path = uri.getPath();
        if (path != null) {
          // Marks the credentials for checking on the next pause() call; clearing resumed makes
          // that call skip the on-resume token request.
          if (path.equals("/login_complete")) {
            resumed = false;
            pendingCredentialsReload = true;
          } else if (path.equals("/sso_response")) {
            resumed = false;
            String redirectUrl = uri.getQueryParameter(redirectUriKey);
            String token = uri.getQueryParameter(tokenKey);
            String provider = uri.getQueryParameter(providerKey);
            handleSsoResponse(redirectUrl, token, provider);
          }

          // Checked apart from the two paths above: skip_browser_sso equal to "1" sets
          // affAppLaunch, any other value or its absence clears it, and the flag is copied into
          // later login and SSO-end URLs.
          if (path.equals("/from_aff_app_launch")) {
            String skipBrowserSso = uri.getQueryParameter(skipBrowserSsoKey);
            affAppLaunch = "1".equals(skipBrowserSso);
          }
        } else {
          Logger.debug("JPLoginController", "Cannot get path");
          return;
        }
      }
    }, filter);
  }

  /****************************************************************
   * SPLASH SCREEN METHODS
   ****************************************************************/
  /**
   * Displays the specified splash screen.
   * 
   * @param layoutId
   *          resource id of the splash screen layout xml
   */
  public void showSplashScreen(int layoutId) {
    // Replaces any earlier SplashScreen reference; the new one inflates the layout into the
    // current activity and starts its countdown.
    Logger.verbose("JPLoginController", "showing splash screen");
    splashScreen = new SplashScreen(ActivityStorage.getInstance().getCurrentActivity(), layoutId);
    splashScreen.show();
  }

  /**
   * This class implements the logic to display splash screen and hide it.
   */
  class SplashScreen {
    private View splashView = null;
    private Activity activity = null;
    
    /**
     * One of HIDDEN, DISPLAYED or PAUSED; show and resume set DISPLAYED, pause sets PAUSED and
     * hide sets HIDDEN.
     */
    private int state = HIDDEN;
    
    public static final int HIDDEN = 0;
    public static final int DISPLAYED = 1;
    public static final int PAUSED = 2;    
    
    /**
     * Non-null only while a two-second countdown is pending; accessed through the synchronized
     * timer methods.
     */
    private Timer timer = null;
    /**
     * Created in show on the calling thread so notifySplashComplete runs there; cleared when the
     * countdown ends.
     */
    private Handler handler = null;

    /**
     * Runs on the timer thread, hands notifySplashComplete to the handler's thread and then ends
     * the timer, so it fires at most once per countdown.
     */
    class SplashTimerTask extends TimerTask {
      private SplashTimerTask() {}

      @Override
      public void run() {
        Logger.verbose("JPLoginController", "SplashTimerTask runs");
        // After terminateTimer has nulled the handler, a countdown restarted by resume posts
        // nothing; for example, suspending and resuming after the splash already completed does
        // not notify again.
        if (handler != null) {
          handler.post(new Runnable() {
            @Override
            public void run() {
              Logger.verbose("JPLoginController", "SplashHandler runs");
              Platform.getInstance().notifySplashComplete();
            }
          });
        }
        SplashScreen.this.terminateTimer();
      }
    }

    public SplashScreen(Activity activity, int layoutId) {
      this.activity = activity;
      LayoutInflater inflater = activity.getLayoutInflater();
      // Inflated without a parent; show attaches it to the activity later.
      splashView = inflater.inflate(layoutId, null);
    }

    /**
     * Cancels and drops the pending countdown but keeps the handler, so a later resume can still
     * post completion.
     */
    private synchronized void pauseTimer() {
      if (timer == null) {
        return;
      }
      Logger.verbose("JPLoginController", "SplashTimer pausing...");
      timer.cancel();
      timer.purge();
      timer = null;
    }

    /**
     * Starts a fresh full two-second countdown, not the remaining time, because pauseTimer keeps
     * no elapsed time.
     */
    private synchronized void resumeTimer() {
      SplashScreen.this.timer = new Timer(false);
      Logger.verbose("JPLoginController", "SplashTimer resuming...");
      timer.schedule(new SplashTimerTask(), 2 * 1000); 
    }

    /**
     * Nulling the handler as well marks the splash as finished for any later countdown.
     */
    private synchronized void terminateTimer() {
      if (SplashScreen.this.timer == null) {
        return;
      }
      Logger.verbose("JPLoginController", "SplashTimer terminating...");
      SplashScreen.this.timer.cancel();
      SplashScreen.this.timer.purge();
      SplashScreen.this.timer = null;
      handler = null;
    }

    public int getState() {
      return state;
    }
    
    /**
     * Sets the image, attaches the view at full size over the activity content, then starts the
     * countdown; it creates a Handler, so it must run on a thread with a Looper.
     */
    public synchronized void show() {
      setSplashImage(splashView, activity);
      activity.addContentView(splashView,
          new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
              LinearLayout.LayoutParams.FILL_PARENT));
      handler = new Handler();
      timer = new Timer(false);
      Logger.verbose("JPLoginController", "SplashTimer starts...");
      timer.schedule(new SplashTimerTask(), 2 * 1000); 
      state = DISPLAYED;
    }

    /**
     * Called from suspend, and only in the DISPLAYED state.
     */
    public void pause() {
      pauseTimer();
      state = PAUSED;
    }
    
    public void resume() {
      resumeTimer();
      state = DISPLAYED;
    }
    
    /**
     * Hides the view but neither detaches it nor stops a running countdown.
     */
    public void hide() {
      if (splashView != null) splashView.setVisibility(View.INVISIBLE);
      state = HIDDEN;
    }
  }

  /**
   * Picks a drawable named ralnevan_splash_[landscape_]WxH from four sizes in ascending order,
   * keeping the last one found and stopping at the first found whose width covers the display. For
   * a 1280x720 landscape display with only the 800x480 and 1920x1080 images present, 800x480 is
   * kept but is too narrow, then 1920x1080 is found and chosen. Returns 0 when no candidate
   * exists.
   */
  private int findSplashImageResource(Activity activity) {
    Display display = activity.getWindowManager().getDefaultDisplay();

    @SuppressWarnings("deprecation")
    int displayWidth = display.getWidth();
    @SuppressWarnings("deprecation")
    int displayHeight = display.getHeight();
    // Orientation comes from the display dimensions alone; a square display counts as portrait.
    boolean isLandscape = displayWidth > displayHeight;

    Logger.debug("JPLoginController", "display width = " + displayWidth + ", height = "
        + displayHeight + ", isLandscape = " + isLandscape);

    final String[] SIZES = (isLandscape) ? 
        new String[] {"800x480", "960x540", "1280x720", "1920x1080"} :
        new String[] {"480x800", "540x960", "720x1280", "1080x1920"};
    String resourceName = null;
    int resourceId = 0;
    String name;
    int id;
    for (String size : SIZES) {
      name = "ralnevan_splash_" + ((isLandscape) ? "landscape_" : "") + size;
      id = activity.getResources().getIdentifier(name, "drawable", activity.getPackageName());
      if (id != 0) {
        Logger.debug("JPLoginController", "found splash image: name = " + name);
        resourceName = name;
        resourceId = id;
        // The width is the number before 'x', which in landscape is the first and larger value.
        int width = Integer.parseInt(size.substring(0, size.indexOf('x')));
        // Breaking keeps this image; without a break the loop ends holding the largest image
        // found.
        if (width >= displayWidth) break;
      }
    }
    if (resourceId != 0) {
      Logger.debug("JPLoginController", "using splash image: " + resourceName);
      return resourceId;
    }
    return 0;
  }

  /**
   * Finds the ImageView by the resource name image_view; when it or a matching drawable is
   * missing, the layout's own image stays.
   */
  private void setSplashImage(View root, Activity activity) {
    ImageView imageView =
        (ImageView) root.findViewById(activity.getResources().getIdentifier("image_view", "id",
            activity.getPackageName()));
    if (imageView != null) {
      int resourceId = findSplashImageResource(activity);
      if (resourceId != 0) {
        imageView.setImageResource(resourceId);
      }
    }
  }
  
  /****************************************************************
   * Login LoginDialog UI METHODS
   ****************************************************************/
  public void setupLoginDialog(Context activity) throws SDKException {
    // Any showing dialog is dismissed before being replaced, so no window of the previous activity
    // stays open; the new login dialog is not cancelable until setOfflineMode changes that.
    Logger.debug("JPLoginController", "setting up LoginDialog for " + activity);
    if (loginDialog != null && loginDialog.isShowing()) {
      loginDialog.dismiss();
    }
    loginDialog = new LoginDialog(activity);
    loginDialog.setCancelable(false);
    if (webDialog != null && webDialog.isShowing()){
      webDialog.dismiss();
    }
    webDialog = new WebViewDialog(activity);
  }

  /***************************************
   * Login Login Logout Protocol Methods *
   ***************************************/
  /**
   * Ends the login sequence and notifies the platform listeners of the error.
   */
  @Override
  public void reportError(com.ralnevan.android.Error fe) {

    // Ends the login sequence; loginWithCode ignores a no_reload callback only while a sequence is
    // running.
    loginSequence = LoginSequence.NOT_IN_SEQUENCE;

    // Notifies the PlatformListeners
    Set<PlatformListener> listenerSet = Platform.getInstance().copyActiveListeners();
    if (listenerSet != null) {
      Iterator<PlatformListener> it = listenerSet.iterator();
      while (it.hasNext()) {
        PlatformListener listener = it.next();
        listener.onLoginError(fe);
      }
    }

  }

  /**
   * Uses back and close buttons without rotation; the login dialog picks the web view client for
   * these options and logoutWithWebView attaches the logout handling to it.
   */
  @Override
  public void logout(final OnLogoutComplete complete) {
    DialogOptions logoutOptions = new DialogOptions();
    logoutOptions.skipConfirm = false;
    logoutOptions.showBackButton = true;
    logoutOptions.showCloseButton = true;
    logoutOptions.allowRotation = false;
    
    AuthWebViewClient client = loginDialog.selectClient(logoutOptions);
    logoutWithWebView(complete, client);
  }

  /**
   * When the login base URL is unavailable it reports onCancel and stops; otherwise it passes the
   * /_logout URL and a page listener to client.setCallback. A null client skips the listener, but
   * infoViewPending is still cleared.
   */
  @Override
  public void logoutWithWebView(final OnLogoutComplete complete, AuthWebViewClient client) {
    
    String url;
    try {
      url = ServerConfig.getInstance().getLoginBaseUrl() + "/_logout";
    } catch (SDKException e) {
      if (complete != null) {
          complete.onCancel();
      }
      e.printStackTrace();
      return;
    }

    // We will use the already shown webview.

    if (client != null) {
      client.setCallback(url, new NgcoreWebViewClient.DefaultPageListener() {
        // Clears the session, erases cookies and the remember-me token through
        // setDialogVisible(true), reports success and reloads the notification badge; reached
        // after a load error or an SSL error.
        private void finishLogout() {
          setDialogVisible(true);

          if (complete != null) complete.onSuccess();
              
          try {
            CommunityButtonController cbc = CommunityButtonController.getInstance();
            cbc.loadBadge();
          } catch (RuntimeException e) {
            Logger.debug("JPLoginController", "Could not update notification badge.");
          }
        }
        @Override
        public void onReceivedError(WebView view, int errorCode,
            String description, String failingUrl) {
          Logger.verbose("JPLoginController", "onReceivedError:" + failingUrl + ":" + description);
          finishLogout();
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
          // The superclass decides how the SSL error is handled; the logout is finished either
          // way.
          super.onReceivedSslError(view, handler, error);
          finishLogout();
        }
        
        @Override
        public boolean shouldOverrideUrl(WebView view, String url) {
          Logger.verbose("JPLoginController", "shouldOverrideUrlLoading:" + url);
          Bundle urlBundle = UrlUtils.parseUrlToBundle(url);

          // A please_login parameter in any URL the page navigates to means the server session is
          // gone, so the session is cleared as in finishLogout, cookies are written to storage and
          // the partial view is closed.
          if (urlBundle.containsKey("please_login")) {
            Logger.verbose("JPLoginController", "please_login found.  Maybe login session was expired.");
            setDialogVisible(true);
            CookieSyncManager.getInstance().sync();
            if (complete != null) complete.onSuccess();

            try {
              CommunityButtonController cbc = CommunityButtonController.getInstance();
              cbc.loadBadge();
            } catch (RuntimeException e) {
              Logger.debug("JPLoginController", "Could not update notification badge.");
            }
            
            PartialViewController.getInstance().dismiss();
          }

          // Returning false lets the WebView go on loading the URL in every case.
          return false;
        }
      });
    }
    
    // always hide any info view that might have been born.
    setInfoViewPending(false);

  }
  
  /**
   * Makes a call to the server to get access token.
   * 
   * @throws SDKException
   */
  public void getAccessToken(State state) throws SDKException {
    // Signs /_sdk_auth with the consumer credentials and an empty token and secret, adds a valid
    // local remember-me token, and loads the result in the login dialog without back or close
    // buttons.
    Logger.verbose("JPLoginController", "getting access token");

    try {
      URLEncoder.encode(ActivityStorage.getInstance().getCurrentActivity().getComponentName().getPackageName(), "UTF-8");
    } catch (UnsupportedEncodingException e) {
      // ignored
    }

    // Rewrites the SP_SDK_* cookies before the server page loads.
    hideLoginDialog();

    // OAuth authenticate process
    try {
      String baseurl = ServerConfig.getInstance().getLoginBaseUrl() + "/_sdk_auth";
      OAuthSigner signer = new OAuthSigner();
      // State.ON_RESUME is the only state that changes the base parameters.
      TreeMap<String, String> params = buildBaseParams(state);
      // In OAuth 1.0 oauth_callback names where the server sends the user back; here it is a URL
      // on the ngcore scheme.
      params.put("oauth_callback", "ngcore:///oauth_callback");
      if (isRememberMeEnabled()) {
        Token rememberMeToken = loadRememberMeTokenLocal();
        if (rememberMeToken != null) {
          params.put(rememberMeTokenKey, rememberMeToken.getValue());
        }
      }

      // Send no token
      Credentials cred = new Credentials(SessionState.getInstance().getStore());
      // Blanking token and secret on this Credentials object means the request is signed and sent
      // without a user token.
      cred.setToken("");
      cred.setTokenSecret("");
      signer.setCredentials(cred);
      signer.addOAuthParams("GET", baseurl, params);
      String normalized = signer.getNormalizedParams();
      // The signed parameters, OAuth ones included, become the query string.
      baseurl += ("?" + normalized);

      DialogOptions options = new DialogOptions();
      options.skipConfirm = false;
      options.showBackButton = false;
      options.showCloseButton = false;
      options.allowRotation = false;
      loadUrl(baseurl, options);
    } catch (SDKException e) {
      throw e;
    }
  }

  
  /**
   * A Login function for debugging purpose only.
   * It updates the Access Token with the Login/Password pair which is validated by the debugging API.
   *
   * @param login The login id of the account
   * @param password The password of the account
   */
  @Override
  public void login(String login, String password){
    // Debug login path; waitingLoginComplete is set first so a successful response ends in
    // onLoginComplete. On failure the flag stays set and no listener hears of it.
    waitingLoginComplete = true;
    try{
      String baseurl = ServerConfig.getInstance().getLoginBaseUrl() + "/_sdk_debug_auth";
      OAuthSigner signer = new OAuthSigner();
      TreeMap<String, String> params = new TreeMap<String, String>();
      params.put("debug_login_id", login);
      params.put("debug_login_pw", password);
      params.put("oauth_callback", "ngcore:///oauth_callback");
      signer.setCredentials(SessionState.getInstance().getStore());
      signer.addOAuthParams("GET", baseurl, params);
      String normalized = signer.getNormalizedParams();
      baseurl += ("?" + normalized);
      // Only the path is logged; the query holding the password and signature is cleared.
      Logger.verbose("JPLoginController", "url:" + Uri.parse(baseurl).buildUpon().clearQuery().build());

      HttpClient httpclient = new HttpClient();
      final String host = ServerConfig.getInstance().getHost();
      // WebView cookies for the host are copied into a new store so the HTTP request shares the
      // browser session.
      CookieStore cookieStore = new java.net.CookieManager().getCookieStore();
      copyCookiesFromWeb(host, cookieStore);
      httpclient.setCookieStore(cookieStore);

      httpclient.setBaseUrl(baseurl);
      // Uses the user agent of the login dialog's web view at index 1 so the server sees the same
      // client as for the login pages.
      httpclient.setUserAgent(loginDialog.getWebView(1).getSettings().getUserAgentString());
      httpclient.execute(new HttpRequest(), new ResponseHandler(){
        @Override
        public void onSuccess(String response){
          Logger.verbose("JPLoginController", "onSuccess");
          try {
          // The lifetime is fixed at one hour, so startTokenUpdater refreshes every 2,700 seconds
          // (45 minutes).
          int duration = 60*60;
          // Cookies set by the response are read from the process-wide default CookieHandler,
          // which must be a java.net.CookieManager for this cast, and pushed back into the
          // WebView.
          java.net.CookieManager cookieManager = (java.net.CookieManager) java.net.CookieHandler.getDefault();
          CookieStore cookieStore = cookieManager.getCookieStore();
          pushCookiesToWeb(host, cookieStore);

          // A missing user_id, oauth_token or oauth_token_secret throws JSONException and is
          // reported as error 500.
          final JSONObject json = new JSONObject(response);
          final String userId = json.getString("user_id");
          final String accessToken = json.getString("oauth_token");
          final String accessTokenSecret = json.getString("oauth_token_secret");
          SessionState.getInstance().updateAccessToken(userId);
          onTokenUpdated(accessToken, accessTokenSecret, duration, "");
          } catch (JSONException e) {
            e.printStackTrace();
            reportError(new com.ralnevan.android.Error(500, "invalid response"));
          }
        }
        // Only logs; no listener is told of the failure.
        @Override
        public void onFailure(Throwable e, String response){
          Logger.warn("JPLoginController", "onFailure:" + e.toString());
        }
      });
    } catch (SDKException e) {
      Logger.warn("JPLoginController", "Ralnevan system is not ready.", e);
    }
  }

  /**
   * Updates the Access Token and restarts the periodical access token update.
   */
  public void setAuthToken(String accessToken, String accessTokenSecret, int duration) {
    // Stores the token pair, refreshes the push notification token when
    // RemoteNotificationController says it is due, and restarts the token timer at 75% of
    // duration.
    Logger.verbose("JPLoginController", "on setAuthToken()");
    SessionState.getInstance().setCredentials(accessToken, accessTokenSecret);

    final Activity activity = ActivityStorage.getInstance().getCurrentActivity();
    if (RemoteNotificationController.isTokenUpdateRequired(activity.getApplicationContext())) {
      RemoteNotificationController.updateToken(activity.getApplicationContext(), (JobParameters) null);
    }

    // Set up the timer for periodical access token updating.
    startTokenUpdater(duration);
  }

  /**
   * Common end of each token response: stores credentials and restarts the timer, applies the app
   * info, then either opens the pending outgoing URL or notifies login completion, never both.
   */
  public void onTokenUpdated(String token, String secret, int duration, String appInfo) {
    setAuthToken(token, secret, duration);
    handleAppInfo(appInfo);
    // Armed by addListener; the URL opens through the proxy activity and both fields are cleared
    // even when the URL is empty, so this applies to a single token update.
    if (launchOutgoingUrl) {
      if (!TextUtils.isEmpty(outgoingUrl)) {
        final Uri uri = Uri.parse(outgoingUrl);
        final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        final Activity activity = ActivityStorage.getInstance().getCurrentActivity();
        RalnevanProxyActivity.startActivityViaProxy(activity, intent);
      } else {
        Logger.error("JPLoginController", "The outgoing url is not defined.");
      }
      outgoingUrl = null;
      launchOutgoingUrl = false;
      return;
    }

    // Listeners hear of it only while a login is awaited; see notifyLoginComplete.
    notifyLoginComplete(SessionState.getInstance().getToken());
  }

  /**
   * show the login dialog and provide a way of cancellation.
   * 
   * @param cancelable Whether or not the login page can be canceled.
   */
  @Override
  public synchronized void setOfflineMode(boolean cancelable) throws SDKException {
    // Shows the info-view popup when one is pending, otherwise opens the login page with the given
    // cancelability; that page uses the remember-me path because isRememberMeEnabled always
    // returns true.
    hideLoginDialog();

    if (infoViewPending){
      // The login dialog is closed so the popup is the only dialog shown.
      dismissLoginDialog();
      showPopupLogin();
    } else {
      waitingLoginComplete = true;
      loginDialog.setCancelable(cancelable);
      // launchLogin may call back later, after a remember-me token arrives from another app, and
      // only then is the URL opened.
      launchLogin(new UriCallback() {
        @Override
        public void onUri(Uri uri) {
          openLoginUrl(uri);
        }
      }, true);
    }
  }
  
  /**
   * Identical to openLogoutUrl; both sign and load through openUri.
   */
  void openLoginUrl(Uri uri) {
    openUri(uri);
  }

  /**
   * Logs out of the current session and open the Ralnevan logout page.
   * 
   * @param complete The complete listener for the logout operation. Its onSuccess or
   *        onCancel is called depending on success or failure respectively.
   */
  @Override
  public void cancelLogout(final OnLogoutComplete complete) {
    // Shows the server logout page in the shared web dialog. The callback is registered before the
    // page is shown, the login dialog is disabled only once showing succeeded, and each outcome
    // re-enables it.
    final String logoutUrl;
    final WebDialogController logoutDialog;
    try {
      logoutUrl = ServerConfig.getInstance().getLoginBaseUrl() + "/_sdk_logout";
      logoutDialog = WebDialogController.getInstance();
    } catch (SDKException e) {
      setLoginDialogEnabled(true);
      if (complete != null) {
        complete.onCancel();
      }
      Logger.warn("JPLoginController", "Ralnevan system is not ready.", e);
      return;
    }

    logoutDialog.showWebDialog(new WebDialogController.WebDialogCallback() {
      // Set only by a logout_complete result; onDialogClosed uses it to choose between success and
      // cancellation.
      boolean logoutCompleted = false;

      @Override
      public void onDialogClosed() {
        Logger.debug("JPLoginController", "LogoutDialog is dismissed:" + logoutCompleted);
        // On success the partial view is closed, the caller gets onSuccess and destroy() sends
        // listeners onLoginRequired.
        if (logoutCompleted) {
          try {
            CommunityButtonController cbc = CommunityButtonController.getInstance();
            cbc.loadBadge();
          } catch (RuntimeException e) {
            Logger.debug("JPLoginController", "Could not update notification badge.");
          }
          
          // close the partial view if not closed already.
          PartialViewController.getInstance().dismiss();
          setLoginDialogEnabled(true);
          if (complete != null) complete.onSuccess();
          destroy();
        } else {
          setLoginDialogEnabled(true);
          if (complete != null) complete.onCancel();
        }
        logoutDialog.setClient(this);
        // Writes the cookie changes of the logout to persistent storage.
        CookieSyncManager.getInstance().sync();
      }

      @Override
      public void onDialogResult(String resultString) {}

      @Override
      public void onDialogResultWithParams(String resultString,
          HashMap<String, String> params) {
        if (resultString == null) {
          return;
        }
        // Result names compare case-insensitively. The session is cleared without erasing cookies,
        // through setDialogVisible(false), before the dialog closes, so onDialogClosed sees
        // logoutCompleted as true.
        if (resultString.equalsIgnoreCase("logout_complete")) {
          logoutCompleted = true;
          // invalidate session
          setDialogVisible(false);
          setLoginDialogEnabled(true);
          logoutDialog.close();

        } else if (resultString.equalsIgnoreCase("dismiss_window")) {
          // For dismiss_window an optional out parameter is opened as an external view intent, and
          // the logout counts as cancelled.
          if (params != null) {
            String outUrl = params.get("out");
            if (outUrl != null) {
              // call out
              Activity activity = ActivityStorage.getInstance().getCurrentActivity();
              final Uri uri = Uri.parse(outUrl);
              final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
              RalnevanProxyActivity.startActivityViaProxy(activity, intent);
            }
          }
          logoutCompleted = false;
          setLoginDialogEnabled(true);
          logoutDialog.close();
        }
      }

      @Override
      public void onDialogError(com.ralnevan.android.Error fe) {}
    });

    DialogOptions options = new DialogOptions();
    // Unlike the login page options, the confirmation is skipped and both back and close buttons
    // are shown.
    options.skipConfirm = true;
    options.showBackButton = true;
    options.showCloseButton = true;
    options.allowRotation = false;
    try {
      logoutDialog.showDialog(logoutUrl, options);
      logoutDialog.setCloseable(true);    
    } catch (SDKException e) {
      // A load failure re-enables the login dialog and reports onCancel.
      Logger.error("JPLoginController", "Fail to load logout URL");
      Logger.verbose("JPLoginController", "loading url is:" + logoutUrl);
      setLoginDialogEnabled(true);
      if (complete != null) {
        complete.onCancel();
      }
      return;
    }
    // always hide any info view that might have been born.
    setInfoViewPending(false);
    // Reached only when showDialog returned normally; openUri ignores login URLs until the dialog
    // reports a result or closes.
    setLoginDialogEnabled(false);
  }

  /**
   * Sends the Access Token to the API method server to update various tokens for the session.
   * 
   * @throws SDKException
   */
  public void getAccessTokenOnResume(State state) throws SDKException {
    // Signs /_sdk_chk2 with the stored user token so the server can check the current session;
    // with State.ON_RESUME the on_resume parameter is "1".
    Logger.verbose("JPLoginController", "getting access token");

    hideLoginDialog();
    String baseurl = ServerConfig.getInstance().getLoginBaseUrl() + "/_sdk_chk2";
    OAuthSigner signer = new OAuthSigner();
    TreeMap<String, String> params = buildBaseParams(state);

    // Send current token
    signer.setCredentials(SessionState.getInstance().getStore());
    signer.addOAuthParams("GET", baseurl, params);
    String normalized = signer.getNormalizedParams();
    baseurl += ("?" + normalized);

    DialogOptions options = new DialogOptions();
    options.skipConfirm = false;
    options.showBackButton = false;
    options.showCloseButton = false;
    options.allowRotation = false;
    loadUrl(baseurl, options);
  }
  
  /**
   * Stores the consumer key and secret used when the OAuthSigner calls sign with the stored
   * credentials.
   */
  public void setConsumerInfo(String consumerKey, String consumerSecret) {
    Logger.verbose("JPLoginController", "on setConsumerInfo()");
    SessionState.getInstance().storeCredentials(consumerKey, consumerSecret);
  }

  /**
   * 
   * @param erase : true if cookies are deleted.
   */
  @Override
  public void setDialogVisible(boolean erase) {
    // Clears the session and stops the token timer, optionally erases host-domain cookies, always
    // removes the remember-me token, and after an erase writes the SP_SDK_* cookies again so the
    // next server request still identifies the device.
    Logger.verbose("JPLoginController", "Deleting user session data.");
    clearSessionState();

    if (erase) {
        Logger.verbose("JPLoginController", "Deleting cookies.");
        eraseSdkCookies();
    }

    Logger.verbose("JPLoginController", "Deleting the SSO token.");
    removeRememberMeToken();

    if (erase) {
        Logger.verbose("JPLoginController", "Refreshing cookies.");
        hideLoginDialog();
    }
  }

  /**
   * Used by handleSsoResponse to load the SSO result page.
   */
  void openLogoutUrl(Uri uri) {
    openUri(uri);
  }

  /**
   * Signs the given URI with the stored credentials and an empty token secret, then loads it
   * in the login dialog.
   */
  void openUri(Uri uri) {
    // Silently ignored while cancelLogout's dialog is showing.
    if (!loginDialogEnabled) {
      Logger.debug("JPLoginController", "Login dialog disabled between displaying Logout dialog.");
      return;
    }
    DialogOptions options = new DialogOptions();
    options.skipConfirm = true;
    options.showBackButton = true;
    options.showCloseButton = false;
    options.allowRotation = false;
    OAuthSigner signer = new OAuthSigner(SessionState.getInstance().getStore());
    signer.getCredentials().setTokenSecret("");
    TreeMap<String, String> params = new TreeMap<String, String>();
    // Query parameters are moved into the map so the signature covers them, and the URL is rebuilt
    // from the path plus the signer's normalized query; a repeated query key keeps only its last
    // value.
    String baseurl = uri.buildUpon().query(null).build().toString();
    for (NameValuePair<String, String> pair : UrlUtils.parseQueryList(uri.getQuery())) {
      params.put(pair.first, pair.second);
    }
    signer.addOAuthParams("GET", baseurl, params);
    loadUrl(baseurl + "?" + signer.getNormalizedParams(), options);
  }

  /**
   * The JSON argument is not read; this only cancels a showing login dialog.
   */
  @Override
  public void loginWithPassword(String json) throws SDKException {
    if (loginDialog != null && loginDialog.isShowing()) {
      loginDialog.cancel();
    }
  }

  /**
   * Same handling as loginWithCode.
   */
  @Override
  public void loginWithToken(String json) throws SDKException {
    loginWithCode(json);
  }

  /**
   * Handles the server's callback parameters: it first stores user id, refresh token, logged-in
   * flag, feedbacks, allowed hosts and info view, then takes the first matching action in the
   * order no_reload, please_login, login_complete, logged_in with credentialsInfo, already_login.
   */
  @Override
  public void loginWithCode(String json) throws SDKException {
    Bundle urlBundle = UrlUtils.parseUrlToBundle(json);
    Logger.verbose("JPLoginController", "urlBundle=" + urlBundle.keySet());
    // The previous sequence is kept because no_reload is honoured only when a login sequence was
    // already running.
    final LoginSequence oldSequence = loginSequence;
    loginSequence = LoginSequence.CALLBACK_RECEIVED;

    String userId = urlBundle.getString("user_id");
    if (userId != null) {
      SessionState.getInstance().updateAccessToken(userId);
    }

    String refreshToken = urlBundle.getString("user_id_hash");
    if (refreshToken != null) {
      SessionState.getInstance().setRefreshToken(refreshToken);
    }

    // has_nickname equal to "1" marks the user logged in; any other value present marks them not
    // logged in.
    String loggedIn = urlBundle.getString("has_nickname");
    if (loggedIn != null) {
      SessionState.getInstance().setLoggedIn("1".equals(loggedIn));
    }

    String feedback = urlBundle.getString("feedbacks");
    if (feedback != null) {
      parseFeedbacks(feedback);
    }

    String allowed_hosts = urlBundle.getString("allowed_hosts");
    if (allowed_hosts != null){
      setAllowedHosts(allowed_hosts);
    }
    String info_view = urlBundle.getString("info_view");
    if (info_view != null){
      // The non-short-circuit & evaluates isIdle() even when the view is disabled; the popup
      // becomes pending only when enabled and no login dialog, partial view or dashboard is
      // showing.
      setInfoViewPending(parseInfoView(info_view) & isIdle());
    }

    if ((oldSequence != LoginSequence.NOT_IN_SEQUENCE) &&
        urlBundle.containsKey("no_reload")) {
      Logger.verbose("JPLoginController", "There is no_reload param.  Nothing to do.");
    }
    else if (urlBundle.containsKey("please_login")) {
      Logger.verbose("JPLoginController", "please_login received");
      // other_user restarts login without remember-me; otherwise listeners are told a login is
      // required.
      if (urlBundle.containsKey("other_user")) {
        launchLogin(new UriCallback() {
          @Override
          public void onUri(Uri uri) {
            openLoginUrl(uri);
          }
        }, false);
      } else {
        destroy();
      }
    } else if (urlBundle.containsKey("login_complete")) {
      Logger.verbose("JPLoginController", "login_complete: user_id=[" + userId + "]");
      // Moves the sequence to LOGIN_DONE and requests an access token.
      unlink(userId);
    } else if (urlBundle.containsKey("logged_in") && urlBundle.containsKey("credentialsInfo")) {
      // OAuth access token update
      if (!infoViewPending){
        Logger.verbose("JPLoginController", "updating credentials info...");
        String credentialsInfo = urlBundle.getString("credentialsInfo");
        String appInfo = urlBundle.getString("app_info");
        // The old auth token is cleared before credentialsInfo is parsed, so a malformed payload
        // leaves the session without a token.
        clearAuthToken();
        handleCredentials(credentialsInfo);
        handleAppInfo(appInfo);
        dismissLoginDialog();
      } else {
        // user info view before showing popup
        Logger.verbose("JPLoginController", "to show the info view, invoking onLoginRequired().");
        // A pending info view takes precedence over the credentials; listeners get
        // onLoginRequired, and the next setOfflineMode shows the popup.
        destroy();
      }
    } else if (urlBundle.containsKey("already_login")) {
      if (!infoViewPending){
        Logger.verbose("JPLoginController", "already_login: user_id=[" + userId + "]");
        dismissLoginDialog();
        Logger.verbose("JPLoginController", "already_login received");
        // Requests a fresh access token in the same way as unlink.
        onAlreadyLoggedIn(userId);
      } else {
        // user info view before showing popup
        destroy();
      }
    }
    // Reset after each callback; pause() sets it again from the dashboard activity.
    dashboardShown = false;
  }

  /**
   * Starts a login check: clears the user token, rewrites the cookies, marks the sequence STARTED
   * and awaits completion, then loads /_sdk_chk_and_auth signed with the consumer credentials and
   * the now empty token.
   */
  @Override
  public void showLoginDialog() throws SDKException {
    Logger.verbose("JPLoginController", "checking login status");
    clearAuthToken();
    hideLoginDialog();
    
    loginSequence = LoginSequence.STARTED;
    waitingLoginComplete = true;

    String sdkType = "";
    String packageName = "";

    try {
      // UTF-8 support is required of every Java platform, so in practice the catch does not fire
      // and both values are URL-encoded.
      sdkType = URLEncoder.encode(DeviceInfo.getSdkType(), "UTF-8");
      packageName = URLEncoder.encode(ActivityStorage.getInstance().getCurrentActivity().getComponentName().getPackageName(), "UTF-8");
    } catch (UnsupportedEncodingException e) {
      // the package name stays empty
    }

    String baseurl = ServerConfig.getInstance().getLoginBaseUrl() + "/_sdk_chk_and_auth";
    OAuthSigner signer = new OAuthSigner();
    TreeMap<String, String> params = buildBaseParams(State.ON_LAUNCH);
    params.put("SP_SDK_BUNDLE_IDENTIFIER", packageName);
    params.put("SP_SDK_RALNEVAN_BUNDLE_IDENTIFIER", DeviceInfo.getBundleId());
    params.put("SP_SDK_TYPE", sdkType);
    // The push token type is always sent as FCM.
    params.put("SP_SDK_NOTIFICATION_TOKEN_TYPE", "FCM");
    
    signer.setCredentials(SessionState.getInstance().getStore());
    signer.addOAuthParams("GET", baseurl, params);
    String normalized = signer.getNormalizedParams();
    baseurl += ("?" + normalized);

    DialogOptions options = new DialogOptions();
    options.skipConfirm = false;
    options.showBackButton = false;
    options.showCloseButton = false;
    options.allowRotation = false;
    loadUrl(baseurl, options);
  }

  /**
   * Writes the SP_SDK_* identification cookies into the WebView store for the base URL with domain
   * '.'+host, so pages on the host and its subdomains receive them. Nothing is written when
   * ServerConfig is not ready. A current activity is needed for the package name, ad id and
   * install referrer.
   */
  @Override
  public void hideLoginDialog() {
    final String gameId = Platform.getInstance().getAppId();
    final int versionCode = Platform.getInstance().getVersionCode();

    final String baseurl;
    final String domain;
    try {
      baseurl = ServerConfig.getInstance().getBaseUrl() + "/";
      domain = "." + ServerConfig.getInstance().getHost();
    } catch (SDKException e) {
      Logger.warn("JPLoginController", "ServerConfig is not initialized:", e);
      return;
    }
    
    final CookieManager cookieManager = CookieManager.getInstance();
    cookieManager.setCookie(baseurl, 
        "SP_SDK_DEVICE_ID=" + DeviceInfo.getDeviceId() + ";domain=" + domain);
    cookieManager.setCookie(baseurl, 
        "SP_SDK_TYPE=" + DeviceInfo.getSdkType() + ";domain=" + domain);
    cookieManager.setCookie(baseurl,
        "SP_SDK_VERSION=" + Ralnevan.getSdkVersion() + ";domain=" + domain);
    cookieManager.setCookie(baseurl, 
        "SP_SDK_GAME_ID=" + gameId + ";domain=" + domain);
    final String packageName = ActivityStorage.getInstance().getCurrentActivity().getComponentName().getPackageName();
    cookieManager.setCookie(baseurl, 
        "SP_SDK_ANDROID_PACKAGE=" + packageName + ";domain=" + domain);
    cookieManager.setCookie(baseurl, 
        "SP_SDK_BUNDLE_IDENTIFIER=" + packageName + ";domain=" + domain);
    cookieManager.setCookie(baseurl,
        "SP_SDK_RALNEVAN_BUNDLE_IDENTIFIER=" + DeviceInfo.getBundleId() + ";domain=" + domain);
    cookieManager.setCookie(baseurl, 
        "SP_SDK_APP_IDENTIFIER=android:" + packageName + ";domain=" + domain);
    cookieManager.setCookie(baseurl,
        "SP_SDK_A_ID=" + AdIdHelper.getAdId(ActivityStorage.getInstance().getCurrentActivity(), null) + ";domain=" + domain);
    cookieManager.setCookie(baseurl, 
        "SP_SDK_VERSION_CODE=" + versionCode + ";domain=" + domain);
    cookieManager.setCookie(baseurl, 
        "SP_SDK_DUID=" + DeviceInfo.getSignedDuid() + ";domain=" + domain);
    cookieManager.setCookie(baseurl,
        "SP_SDK_SIGNATURE=" + Platform.getInstance().getGeneratedHash() + ";domain=" + domain);
    cookieManager.setCookie(baseurl, 
        "SP_SDK_PLAYABLE_WITHOUT_LOGIN=" + Platform.getInstance().getSplashState()
            + ";domain=" + domain);
    final String referrer = TrackingReceiver.getInstallReferrer(ActivityStorage.getInstance().getCurrentActivity());
    // The referrer cookie is written only when one was recorded; otherwise any earlier value is
    // left as it is.
    if (referrer != null) {
      cookieManager.setCookie(baseurl, 
          "SP_SDK_INSTALL_REFERRER=" + referrer + ";domain=" + domain);
    }
    cookieManager.setCookie(baseurl,
        "SP_SDK_USE_VC=" + ((Platform.isGoogleMarket()) ? "1" : "0") + ";domain=" + domain);

    Logger.verbose("JPLoginController", baseurl + "'s cookies:" + CookieManager.getInstance().getCookie(baseurl));
  }

  /**
   * Only hides the view; a pending splash countdown keeps running.
   */
  @Override
  public void hideSplashScreen() {
    Logger.verbose("JPLoginController", "hides splash screen");
    if (splashScreen != null) {
      splashScreen.hide();
    }
  }

  /**
   * Parses a token response: stores the user id, then the token pair with its lifetime and the app
   * info through onTokenUpdated, then saves a returned remember-me token and reloads it so the
   * token field holds the stored, validated copy. oauth_expires_in must be present and numeric, or
   * Integer.parseInt throws before the token pair is stored.
   */
  @Override
  public void notifyLoginFailed(String json) {
    dismissLoginDialog();
    Bundle urlBundle = UrlUtils.parseUrlToBundle(json);
    String userId = urlBundle.getString("user_id");
    if (userId != null) {
      SessionState.getInstance().updateAccessToken(userId);
    }
    String accessToken = urlBundle.getString("oauth_token");
    String accessTokenSecret = urlBundle.getString("oauth_token_secret");
    int duration = Integer.parseInt(urlBundle.getString("oauth_expires_in"));
    String appInfo = urlBundle.getString("app_info");
    String rememberMeToken = urlBundle.getString("remember_me_token");
    Logger.verbose("JPLoginController","at handleTokenUpdateResponse:appInfo:" + appInfo);
    onTokenUpdated(accessToken, accessTokenSecret, duration, appInfo);
    // Saved only after onTokenUpdated, so listeners are notified before the new remember-me token
    // is stored.
    if(isRememberMeEnabled() && !TextUtils.isEmpty(rememberMeToken)){      
      saveRememberMeToken(rememberMeToken);
      setToken(loadRememberMeTokenLocal());
    }
  }

  /**
   * Stops the login dialog's web views, the token timer and a displayed splash countdown; the
   * token timer starts again only on the next token update.
   */
  @Override
  public void suspend() {
    loginDialog.stopAll();
    stopTokenUpdater();
    if (splashScreen != null && splashScreen.getState() == SplashScreen.DISPLAYED) {
      splashScreen.pause();
    }
  }

  private void copyCookiesFromWeb(String host, CookieStore cookieStore) {
    String cookies = CookieManager.getInstance().getCookie("https://" + host);
    if (cookies == null) {
      return;
    }
    String[] cookieArray = cookies.split(";");
    for (int i = 0; i < cookieArray.length; ++i) {
      cookies = cookieArray[i].trim();
      String[] pair = cookies.split("=", 2);
      String name = pair[0];
      String value = pair.length > 1 ? pair[1] : "";
      java.net.HttpCookie sessionCookie = new java.net.HttpCookie(name, value);
      sessionCookie.setDomain(host);
      sessionCookie.setPath("/");
      // java.net.CookieStore accepts a null URI, adding the cookie without tying it to one.
      cookieStore.add(null, sessionCookie);
    }
  }

  /**
   * Accepts http and https in any letter case and also a URI with no scheme; only null or another
   * scheme is rejected.
   */
  public static boolean isHttpUri(Uri uri) {
    if (uri == null) {
      Logger.debug("JPLoginController", "null url");
      return false;
    }
    String scheme = uri.getScheme();
    if (scheme != null) {
      scheme = scheme.toLowerCase();
      if (!"http".equals(scheme) && !"https".equals(scheme)) {
        Logger.debug("JPLoginController", "Unexpected protocol:" + scheme);
        return false;
      }
    }
    return true;
  }

  /**
   * Receives the built login URI, possibly asynchronously.
   */
  interface UriCallback {
    public void onUri(Uri uri);
  }
  
  /**
   * Builds the login URL from the login base with user_upgradable=true, skip_browser_sso from
   * affAppLaunch, tablet=1 when the screen fits dialog size, and sso=begin. With remember-me
   * allowed the path is /_sdk_remember_me plus a remember_me_token when one is found, otherwise
   * /_lg. The callback runs synchronously unless the token has to be fetched from other apps.
   */
  private void launchLogin(final UriCallback callback, boolean allowRememberMe) throws SDKException {
    final Uri.Builder builder = Uri.parse(ServerConfig.getInstance().getLoginBaseUrl()).buildUpon();
    builder.appendQueryParameter(userUpgradableKey, "true").appendQueryParameter(skipBrowserSsoKey, affAppLaunch ? "1" : "0");
    if (DisplayUtils.fitsDialogSize()) {
      builder.appendQueryParameter("tablet", "1");
    }
    builder.appendQueryParameter(ssoKey, "begin");

    if (allowRememberMe && isRememberMeEnabled()) {
      // builder.path replaces the base URL's path; the query parameters added above stay.
      builder.path("/_sdk_remember_me");
      loadRememberMeToken(new TokenCallback() {
        
        @Override
        public void onToken(Token token) {
          if (token != null && !TextUtils.isEmpty(token.getValue())) {
            // The token found also becomes the controller's token field.
            setToken(token);
            builder.appendQueryParameter(rememberMeTokenKey, token.getValue());
          }

          if (callback != null) {
            callback.onUri(builder.build());
          }
        }
      });
    } else {
      builder.path("/_lg");
      if (callback != null) {
        callback.onUri(builder.build());
      }
    }
  }

  /**
   * A valid local token is delivered synchronously; otherwise other apps are asked through
   * RememberMeTokenStore, and their token, or null when none comes back or it cannot be converted,
   * is delivered from the result callback.
   */
  private void loadRememberMeToken(final TokenCallback callback) {
    Token localToken = loadRememberMeTokenLocal();
    if (localToken != null) {
      if(callback != null){
        Logger.verbose("JPLoginController","loadRememberMeToken_:calling callback");
        callback.onToken(localToken);
      }
      return;
    }
    Logger.verbose("JPLoginController","loadRememberMeToken_:could not get local value");
    RememberMeTokenStore.requestTokenFromSourceApps(kvsManager,new SharedKeyValueStoreManager.ValueCallback2() {
      @Override
      public void onResult(Value remoteValue) {
        Logger.verbose("JPLoginController","loadRememberMeToken_:got remote value:" + (remoteValue != null));
        if(remoteValue == null){
          if (callback != null) {
            Logger.verbose("JPLoginController","loadRememberMeToken_:calling callback");
            callback.onToken(null);
          }
          return;
        }
        else{
          Token remoteToken = Token.fromValue(remoteValue);
          if(null != remoteToken){
            Logger.verbose("JPLoginController","loadRememberMeToken_:got remote token");
            if (callback != null) {
              Logger.verbose("JPLoginController","loadRememberMeToken_:calling callback");
              callback.onToken(remoteToken);
            }
          } else if (callback != null) {
            callback.onToken(null);
          }
        }
      }
    });
    Logger.verbose("JPLoginController","loadRememberMeToken_:waiting for remote token");
  }

  interface TokenCallback {
    public void onToken(Token token);
  }

  private void setToken(Token token) {
    this.token = token;
  }

  private void loadUrl(String url, DialogOptions options) { 
    loadUrlWithCallback(url, options, null);
  }
  
  /**
   * Only the path is logged; the signed query is cleared.
   */
  private void loadUrlWithCallback(String url, DialogOptions options, AuthWebViewClient.PageEventListener callback) {
    Logger.verbose("JPLoginController", "loading url:" + Uri.parse(url).buildUpon().clearQuery().build());
    loginDialog.loadLoginPage(url, options, callback);
  }

  /**
   * Replaces any running timer. The Handler is created on the calling thread, which needs a
   * Looper, and each tick posts getAccessToken(State.DEFAULT) to it. The first run and the period
   * are both 75% of duration seconds: 3600 gives 2,700,000 ms, or 45 minutes. A duration of 0 or
   * less gives a non-positive period, and Timer.scheduleAtFixedRate throws
   * IllegalArgumentException.
   */
  private synchronized void startTokenUpdater(int duration) {
    if (tokenTimer != null) {
      stopTokenUpdater();
    }
    final Handler tokenHandler = new Handler();
    handler = tokenHandler;
    tokenTimer = new Timer(false);
    // 1000 * duration is an int product, then scaled in double and truncated to long.
    long interval = (long) (1000 * duration * 0.75);
    tokenTimer.scheduleAtFixedRate(new TimerTask() {
      @Override
      public void run() {
        tokenHandler.post(new Runnable() {
          @Override
          public void run() {
            try {
              Logger.debug("JPLoginController", "The access token updating now...");
              getAccessToken(State.DEFAULT);
            } catch (SDKException e) {
              Logger.error("JPLoginController", "Ralnevan is not initialized.");
            }
          }
        });
      }
    }, interval, interval);
  }

  /**
   * Does nothing without a timer; otherwise cancels it, purges its cancelled tasks and drops the
   * handler reference.
   */
  private synchronized void stopTokenUpdater() {
    if (tokenTimer == null) {
      return;
    }
    Logger.debug("JPLoginController", "Stop tokenUpdater.");
    tokenTimer.cancel();
    tokenTimer.purge();
    tokenTimer = null;
    handler = null;
  }

  /**
   * Without redirect_uri it builds the /_lg sso=end URL from token and provider; with one, the
   * host must pass isLinked. Either URI must then be http, https or schemeless before
   * openLogoutUrl signs and loads it.
   */
  private void handleSsoResponse(String redirectUri, String token, String provider) {
    final Uri openUri;
    if (redirectUri == null) {
      try {
        openUri = buildSsoEndUri(token, provider);
      } catch (SDKException e) {
        Logger.warn("JPLoginController", "Ralnevan is not initialized.", e);
        return;
      }
    } else {
      openUri = Uri.parse(redirectUri);
      String redirectHost = openUri.getHost();
      // The host is lower-cased before matching because the allow lists compare exactly.
      if (redirectHost == null || !isLinked(redirectHost.toLowerCase())) {
        Logger.error("JPLoginController", "Could not load the URL as SSO response." + openUri);
        return;
      }
    }

    if (!JPLoginController.isHttpUri(openUri)) {
      Logger.error("JPLoginController", "Could not load the URL as SSO response." + openUri);
      return;
    }
    openLogoutUrl(openUri);
  }
  
  /**
   * Remember-me token last loaded or found; set in the constructor, launchLogin and
   * notifyLoginFailed.
   */
  private Token token;

  /**
   * Copies only cookies whose domain equals host exactly, so a cookie stored for '.'+host or a
   * subdomain is skipped; the WebView store is synced afterwards.
   */
  private void pushCookiesToWeb(String host, CookieStore cookieStore) {
    List<HttpCookie> cookies = cookieStore.getCookies();
    HttpCookie cookie;
    CookieManager cookieManager = CookieManager.getInstance();
    for (HttpCookie httpCookie : cookies) {
      cookie = (HttpCookie) httpCookie;
      String domain = cookie.getDomain();
      if (host.equals(domain)) {
        cookieManager.setCookie(host, cookie.getName() + "=" + cookie.getValue());
      }
    }
    CookieSyncManager.getInstance().sync();
  }

  /**
   * For example token t and provider p give
   * base/_lg?sso=end&user_upgradable=true&skip_browser_sso=0&token=t&provider=p when affAppLaunch
   * is false; null values are left out.
   */
  private Uri buildSsoEndUri(String token, String provider) throws SDKException {
    Uri.Builder builder = Uri.parse(ServerConfig.getInstance().getLoginBaseUrl()).buildUpon();
    builder.path("/_lg").appendQueryParameter(ssoKey, "end")
        .appendQueryParameter(userUpgradableKey, "true")
        .appendQueryParameter(skipBrowserSsoKey, affAppLaunch ? "1" : "0");

    if (token != null) {
      builder.appendQueryParameter(tokenKey, token);
    }
    if (provider != null) {
      builder.appendQueryParameter(providerKey, provider);
    }

    return builder.build();
  }
  
  /**
   * on_launch is always sent empty, on_resume is "1" only for ON_RESUME, and game_id is the app
   * id; the TreeMap hands them to the signer ordered by key.
   */
  private TreeMap<String,String> buildBaseParams(State state){
    TreeMap<String, String> params = new TreeMap<String, String>();
    params.put("on_launch", "");
    params.put("on_resume", (state == State.ON_RESUME)? "1":"");
    params.put("game_id", Platform.getInstance().getAppId());

    return params;
  }

  private void setInfoViewPending(boolean infoViewPending) {
    this.infoViewPending = infoViewPending;
  }
  
  private void setLoginDialogEnabled(boolean enabled) {
    loginDialogEnabled = enabled;
  }

  /**
   * Empty strings rather than null, so signing with the stored credentials afterwards sends an
   * empty token.
   */
  private void clearAuthToken(){
    Logger.verbose("JPLoginController", "on clearAuthToken()");
    SessionState.getInstance().setCredentials("", "");
  }
  
  /**
   * Sets hasNotificationToken when any element has type remote_notification_token_update; a
   * malformed array or a non-object element stops parsing and is only logged, keeping a flag
   * already set.
   */
  private void parseFeedbacks(String feedbackString) {
    try {
      JSONArray feedbacks = new JSONArray(feedbackString);
      for (int i = 0; i < feedbacks.length(); i++) {
        JSONObject feedback = (JSONObject) feedbacks.get(i);
        if (feedback.has("type") && feedback.getString("type").equals("remote_notification_token_update")) {
          hasNotificationToken = true;
        }
      }
    } catch (Exception e) {
      Logger.warn("JPLoginController", "json serialize error:", e);
    }
  }

  /**
   * Idle means no login dialog showing, no partial view and no dashboard seen at the last pause().
   */
  private boolean isIdle() {
    boolean loginDialogShowing = (loginDialog != null) ? loginDialog.isShowing() : false;
    boolean hasDashboard = PartialViewController.getInstance().isShowing();
    return !loginDialogShowing && !hasDashboard && !dashboardShown;
  }

  /**
   * Fires onLoginComplete with the given id and reloads the badge only while waitingLoginComplete
   * is set, then clears it, so a later token update in the same login, such as a timer refresh, is
   * only logged.
   */
  private void notifyLoginComplete(String user_id){
    if (waitingLoginComplete) {
      Set<PlatformListener> listeners = Platform.getInstance().copyActiveListeners();
      if (listeners != null) {
        Iterator<PlatformListener> it = listeners.iterator();
        while (it.hasNext()) {
          PlatformListener listener = it.next();
          listener.onLoginComplete(user_id);
        }
      }

      try{
        CommunityButtonController cbc = CommunityButtonController.getInstance();
        cbc.loadBadge();
      } catch (RuntimeException e) {
        Logger.debug("JPLoginController", "Could not update notification badge.");
      }
      
      waitingLoginComplete = false;
    } else {
      Logger.debug("JPLoginController", "IsWaitingLoginComplete flag is false:" + user_id);
    }
  }
  
  /**
   * Splits the cookie header for url into a name-to-value map: "a=1; flag" gives a=1 and flag with
   * an empty value. A repeated name keeps the last value; a null header gives an empty map.
   */
  private static HashMap<String,String> parseCookies(String url) {
    String cookies = CookieManager.getInstance().getCookie(url);
    HashMap<String,String> cookieMap = new HashMap<String,String>();
    if (cookies == null) {
      return cookieMap;
    }

    String cookieArray[] = cookies.split(";");
    String[] cookie_pair;
    for (String aCookieArray : cookieArray) {
      cookie_pair = aCookieArray.split("=", 2);
      if (cookie_pair.length == 1) {
        cookieMap.put(cookie_pair[0].trim(),"");
      }
      if (cookie_pair.length == 2) {                
        cookieMap.put(cookie_pair[0].trim(),cookie_pair[1].trim());
      }
    }
    return cookieMap;
  }

  private void eraseSdkCookies(){

    String baseUrl, removedCookies;
    try {
      baseUrl = "https://" + ServerConfig.getInstance().getHost() + "/";
      removedCookies = "." + ServerConfig.getInstance().getHost();
  
      CookieManager cookieManager = CookieManager.getInstance();
      Logger.debug("JPLoginController", "cookies pre:" + cookieManager.getCookie(baseUrl));
  
      { 
        HashMap<String, String> cookies = parseCookies(baseUrl);
        java.util.Iterator<String> iterator = cookies.keySet().iterator();
        while (iterator.hasNext()) {
          String cookieName = iterator.next();
          Logger.verbose("JPLoginController", "removing:" + cookieName);
          cookieManager.setCookie(baseUrl, cookieName + "=null;expires=Thu, 01 Jan 1970 " + "00:00:00 " + "GMT;" + "domain=" + removedCookies);
        }
        cookieManager.removeExpiredCookie();
      }
  
      Logger.debug("JPLoginController", "cookies post:" + cookieManager.getCookie(baseUrl));
    } catch (SDKException e) {
      Logger.warn("JPLoginController", "eraseSdkCookie error:", e);
    }
  }

  /**
   * Stops the token timer too, so a cleared session is not refreshed.
   */
  private void clearSessionState(){
    SessionState.getInstance().clearSession();
    stopTokenUpdater();
  }

  /**
   * kvsManager is created here when needed, which requires a current activity.
   */
  private void saveRememberMeToken(String rememberMeToken) {
    Logger.verbose("JPLoginController","saveRememberMeToken:start processing");
    if(kvsManager == null){
      Logger.verbose("JPLoginController","saveRememberMeToken:creating kvs manager");
      kvsManager = new SharedKeyValueStoreManager(ActivityStorage.getInstance().getCurrentActivity().getApplicationContext());
    }
    RememberMeTokenStore.saveRememberMeToken(kvsManager,rememberMeToken);
    Logger.verbose("JPLoginController","saveRememberMeToken:done");
  }

  /**
   * Always true, so each remember-me branch in this class is taken.
   */
  private boolean isRememberMeEnabled() {
    return true;
  }

  /**
   * Reads only this app's store; returns null when no value, no convertible token or an invalid
   * token is stored.
   */
  private Token loadRememberMeTokenLocal(){
    if(kvsManager == null){
      Logger.verbose("JPLoginController","loadRememberMeTokenLocal:creating kvs manager");
      kvsManager = new SharedKeyValueStoreManager(ActivityStorage.getInstance().getCurrentActivity().getApplicationContext());
    }
    Value localValue = kvsManager.getLocalValue("remember_me_token");
    Logger.verbose("JPLoginController","loadRememberMeToken_:got local value:" + (localValue != null));
    if(localValue != null){
      Token localToken = Token.fromValue(localValue);
      if(localToken != null && localToken.isValid()){
        Logger.verbose("JPLoginController","loadRememberMeToken_:got local token");
        return localToken;
      }
    }
    return null;
  }

  /**
   * Clears the stored token through RememberMeTokenStore; the token field keeps its value.
   */
  private void removeRememberMeToken(){
    Logger.verbose("JPLoginController","removeRememberMeToken:start processing");
    if(kvsManager == null){
      Logger.verbose("JPLoginController","removeRememberMeToken:creating kvs manager");
      kvsManager = new SharedKeyValueStoreManager(ActivityStorage.getInstance().getCurrentActivity().getApplicationContext());
    }
    RememberMeTokenStore.clearRememberMeToken(kvsManager);
    Logger.verbose("JPLoginController","removeRememberMeToken:done");
  }

  /**
   * Only ON_RESUME changes the request parameters in buildBaseParams.
   */
  enum State {
    DEFAULT,
    ON_LOGIN,
    ON_LAUNCH,
    ON_RESUME,
    ON_INIT
  }
  
  /**
   * STARTED by showLoginDialog, CALLBACK_RECEIVED by loginWithCode, LOGIN_DONE by unlink and
   * onAlreadyLoggedIn, and NOT_IN_SEQUENCE again on reset and reportError.
   */
  private enum LoginSequence {
    NOT_IN_SEQUENCE,
    STARTED,
    CALLBACK_RECEIVED,
    LOGIN_DONE
  }
  
  private LoginSequence loginSequence;

  /**
   * Ends the login sequence and tells each active listener the login was cancelled.
   */
  @Override
  public void reset() {
    loginSequence = LoginSequence.NOT_IN_SEQUENCE;
    // Notify the PlatformListeners
    Set<PlatformListener> listenerSet = Platform.getInstance().copyActiveListeners();
    if (listenerSet != null) {
      Iterator<PlatformListener> it = listenerSet.iterator();
      while (it.hasNext()) {
        PlatformListener listener = it.next();
        listener.onLoginCancel();
      }
    }
  }

  /**
   * Runs on-resume checks against the current activity's intent: an SSO uri extra is handled and
   * ends the call at once; otherwise an on-resume token request is made when an earlier call has
   * run, and credentials flagged by a /login_complete broadcast are confirmed or refreshed.
   */
  @Override
  public void pause() {
    final Activity activity = ActivityStorage.getInstance().getCurrentActivity();
    Intent launchIntent = activity.getIntent();
    Logger.debug("JPLoginController", "onResume() intent=" + launchIntent);
    Logger.debug("JPLoginController", "onResume() data=" + launchIntent.getDataString());
    Bundle extras = launchIntent.getExtras();

    // Recorded here and read by isIdle when an info view arrives.
    dashboardShown = RalnevanDashboardActivity.isShowing();

    Logger.debug("JPLoginController", "Invoking intent=" + launchIntent.toString());
    Logger.debug("JPLoginController", "Intent data=" + launchIntent.getDataString());
    Logger.debug("JPLoginController", "Intent extras=" + launchIntent.getExtras());
    if (extras != null) {
      Logger.verbose("JPLoginController", "onResume() uri=" + extras.getString("uri"));
      try {
        // Returning early skips the token check and leaves resumed and pendingCredentialsReload
        // unchanged.
        if (extras != null && extras.getString("uri") != null) {
          Uri myUri = Uri.parse(extras.getString("uri"));
          handleSsoResponse(myUri.getQueryParameter(redirectUriKey),
              myUri.getQueryParameter(tokenKey), myUri.getQueryParameter(providerKey));
          return;
        }
      } catch (Exception e) {
        Logger.warn("JPLoginController", "failed to get token", e);
      }
    }

    Bundle bundle = launchIntent.getBundleExtra("RALNEVAN_API_CALL");
    if (bundle != null) {
      Logger.warn("JPLoginController", "NOT IMPLEMENTED YET!  onResume() bundle=" + bundle.toString());
      // Removed so the same activity intent does not log it again on the next call.
      launchIntent.removeExtra("RALNEVAN_API_CALL");
    }

    try {
      // False on the first call and after a broadcast, so those calls make no /_sdk_chk2 request.
      if (resumed) {
        getAccessTokenOnResume(State.ON_RESUME);
      }
    } catch (SDKException e) {
      Logger.info("JPLoginController", "updateAccessToken() failed.", e);
    }
    resumed = true;
    if (pendingCredentialsReload){
      Credentials credentials = SessionState.getInstance().getStore();
      // Both token and secret must be non-empty; otherwise unlink requests new tokens.
      if (credentials != null && 
          !TextUtils.isEmpty(credentials.getToken()) && 
          !TextUtils.isEmpty(credentials.getSecret())) {
        notifyLoginComplete(SessionState.getInstance().getToken());
      } else {
        Logger.warn("JPLoginController", "The credentials is not valid.  Fetching new tokens...");
        unlink(SessionState.getInstance().getToken());
      }
    }
    
    // Reset pending flag
    pendingCredentialsReload = false;

  }

  /**
   * Handles an outgoing url: the app's own scheme ralnevan-jp-<app id> triggers unlink and stops,
   * while the shared ralnevan-jp scheme gets the package name appended. The intent then starts
   * through the proxy activity, restricted to the first installed package of the colon-separated
   * packages list when one is given.
   */
  @Override
  public void setAccessToken(String json) {
    Bundle urlBundle = UrlUtils.parseUrlToBundle(json);
    Logger.verbose("JPLoginController", "urlBundle=" + urlBundle);
    if (urlBundle.containsKey("url")) {
      final Activity activity = ActivityStorage.getInstance().getCurrentActivity();

      String url = urlBundle.getString("url");
      Uri outUri = Uri.parse(url);
      Intent outIntent = new Intent(Intent.ACTION_VIEW, outUri);
      final String gameId = Platform.getInstance().getAppId();
      if (outIntent.getScheme().equals("ralnevan-jp-" + gameId)) {
        final LoginController loginController;
        try {
          loginController = LoginController.getInstance();
          loginController.unlink(SessionState.getInstance().getToken());
        } catch (SDKException e) {
          Logger.error("JPLoginController", "Ralnevan is not initialized.");
        }
        return;
      }

      // special treatment for inter-app's
      if (outIntent.getScheme().equals("ralnevan-jp")) {
        // The package name is appended with '&' to the existing url text.
        outUri = Uri.parse(url + "&packageName=" + activity.getPackageName());
        outIntent = new Intent(Intent.ACTION_VIEW, outUri);
      }

      Logger.verbose("JPLoginController", "handleNgcoreCommand out uri=" + outUri);
      Logger.verbose("JPLoginController", "handleNgcoreCommand out intent=" + outIntent);

      PackageManager pm = activity.getPackageManager();
      List<ResolveInfo> installAppList = pm.queryIntentActivities(outIntent, 0);

      Logger.debug("JPLoginController", "installAppList" + installAppList);

      List<String> packageNameList = new ArrayList<String>();
      for (ResolveInfo resolveInfo : installAppList) {
        packageNameList.add(resolveInfo.activityInfo.packageName);
        Logger.debug("JPLoginController", " packageNameList.add("
            + resolveInfo.activityInfo.packageName);

      }
      String[] packageNameArray = null;
      if (urlBundle.containsKey("packages")) {
        String packageString = urlBundle.getString("packages");
        if (packageString != null && packageString.length() > 0) {
          // For example packages "a:b" with only b among the resolving activities sets the
          // intent's package to b; when neither is installed nothing starts.
          packageNameArray = packageString.split(":");
        }
      }

      // Without a packages list the intent starts whenever any activity resolves it.
      if (packageNameArray == null) {
        if (packageNameList.size() > 0) {
          RalnevanProxyActivity.startActivityViaProxy(activity, outIntent);
        }
      } else {
        for (String packageName : packageNameArray) {
          Logger.debug("JPLoginController", "startActivity packageName=" + packageName);
          if (packageNameList.contains(packageName)) {
            Logger.debug("JPLoginController", "startActivity packageName found");
            outIntent.setPackage(packageName);
            RalnevanProxyActivity.startActivityViaProxy(activity, outIntent);
            break;
          }
        }
      }
    }
  }

  /**
   * Handles the login SDK-out callback: requests a token with ON_LOGIN, restores user id and
   * refresh token, and arms onTokenUpdated to open login base plus sdk_out instead of reporting
   * completion. A missing user_id or sdk_out stops before arming, after the token request has
   * already been made.
   */
  @Override
  public void addListener(String json) {
    Bundle urlBundle = UrlUtils.parseUrlToBundle(json);
    dismissLoginDialog();
    try {
      getAccessToken(State.ON_LOGIN);
    } catch (SDKException e) {
      e.printStackTrace();
    }

    String uid = urlBundle.getString("user_id");
    String sdkOut = urlBundle.getString("sdk_out");
    if (uid == null || sdkOut == null) {
      Logger.warn("JPLoginController", "Failed to restore user ID or outgoing path");
      return;
    }

    SessionState.getInstance().updateAccessToken(uid);
    String userIdHash = urlBundle.getString("user_id_hash");
    // A missing user_id_hash is logged and the earlier refresh token stays.
    if (userIdHash == null) {
      Logger.warn("JPLoginController", "Failed to restore user ID hash");
    } else {
      SessionState.getInstance().setRefreshToken(userIdHash);
    }

    String outgoingUrl = null;
    try {
      outgoingUrl = ServerConfig.getInstance().getLoginBaseUrl() + sdkOut;
    } catch (SDKException e) {
      e.printStackTrace();
    }

    if (outgoingUrl != null) {
      launchOutgoingUrl = true;
      this.outgoingUrl = outgoingUrl;
      Logger.verbose("JPLoginController", "handling login_sdk_out_callback command: "
          + "flagged launch-browser-on-token-updated and the url is "+ this.outgoingUrl);
    } else {
      Logger.warn("JPLoginController", "Failed to generate outgoing URL");
    }

    String feedback = urlBundle.getString("feedbacks");
    if (feedback != null) {
      parseFeedbacks(feedback);
    }
  }

  /**
   * Only sets the destroyed flag.
   */
  @Override
  public void refreshToken() {
    destroyed = true;
  }

  /**
   * Exact host names derived from the server host, filled by isLinked.
   */
  private List<String> allowedHostSuffixes;
  /**
   * Server-sent hosts from setAllowedHosts, matched exactly or as a parent domain.
   */
  private List<String> allowedHosts;
  
  /**
   * Copied into skip_browser_sso of the login and SSO-end URLs as 1 or 0.
   */
  boolean affAppLaunch;

  /**
   * The argument is compared as a host name, not as a URL.
   */
  @Override
  public boolean isLinked(String url) {

    // Built only while the list is empty: four prefixes times four subdomains give 16 names, such
    // as ssl.sp.pf.H for server host H. When the host is unavailable the call returns false and
    // the list stays empty for the next try.
    if (allowedHostSuffixes.isEmpty()) {
      String host;
      try {
        host = ServerConfig.getInstance().getHost();
      } catch (SDKException e) {
        Logger.warn("JPLoginController", "Ralnevan is not initialized.", e);
        return false;
      }
      String[] domains = new String[]{ "", "pf.", "kt.", "ff." };
      String[] protocols = new String[]{ "", "ssl.", "sp.", "ssl.sp." };
      for (int i = 0; i < domains.length; ++i) {
        for (int j = 0; j < protocols.length; ++j) {
          allowedHostSuffixes.add(protocols[j] + domains[i] + host);
        }
      }
    }

    String host = url;

    // Suffix list entries match only exactly.
    for (String allowedHost : allowedHostSuffixes) {
      if (host.equals(allowedHost)) {
        Logger.verbose("JPLoginController", host + " == " + allowedHost);
        return true;
      }
      else {
        Logger.verbose("JPLoginController", host + " != " + allowedHost);
      }
    }

    // For a server-sent host b.c, the name b.c itself and any name ending in .b.c, such as a.b.c,
    // match, but ab.c does not; shorter names never match.
    int urlLen = url.length();
    for (String allowedHost : allowedHosts) {
      int allowedHostLen = allowedHost.length();
      if (urlLen < allowedHostLen) {
        Logger.verbose("JPLoginController", host + " != " + allowedHost);
      }
      else if (urlLen == allowedHostLen){
        if (url.equals(allowedHost)) {
          Logger.verbose("JPLoginController", host + " == " + allowedHost);
          return true;
        }
        else{
          Logger.verbose("JPLoginController", host + " != " + allowedHost);
        }
      }
      else {
        if (url.endsWith("." + allowedHost)) {
          Logger.verbose("JPLoginController", host + " == " + allowedHost);
          return true;
        }
        else {
          Logger.verbose("JPLoginController", host + " != " + allowedHost);
        }
      }
    }

    return false;
  }

  /**
   * Closes the login dialog, marks the login done and requests an access token with ON_LOGIN.
   */
  @Override
  public void unlink(String user_id) {
    dismissLoginDialog();
    loginSequence = LoginSequence.LOGIN_DONE;
    try {
      getAccessToken(State.ON_LOGIN);
    } catch (SDKException e) {
      Logger.warn("JPLoginController", "getAccessToken error:", e);
    }
  }

  /**
   * Tells each active listener a login is required and closes the partial view.
   */
  @Override
  public void destroy() {
    // Notifies the PlatformListeners
    Set<PlatformListener> listenerSet = Platform.getInstance().copyActiveListeners();
    if (listenerSet != null) {
      Iterator<PlatformListener> it = listenerSet.iterator();
      while (it.hasNext()) {
        PlatformListener listener = it.next();
        listener.onLoginRequired();
      }
    }
    
    PartialViewController cdvController = PartialViewController.getInstance();
    cdvController.dismiss();
  }

  /**
   * Same steps as unlink.
   */
  public void onAlreadyLoggedIn(String user_id){
    dismissLoginDialog();
    loginSequence = LoginSequence.LOGIN_DONE;
    try {
      getAccessToken(State.ON_LOGIN);
    } catch (SDKException e) {
      Logger.warn("JPLoginController", "getAccessToken error:", e);
    }
  }
  
  /**
   * Loads base URL plus popupUrl in the web dialog. Cancelling it starts a new access token
   * request through unlink, and any dismissal clears infoViewPending so later callbacks proceed
   * normally.
   */
  public synchronized void showPopupLogin() throws SDKException {
    // popupUrl comes from parseInfoView and is empty when the info view had no url.
    String popupUrl = ServerConfig.getInstance().getBaseUrl() + this.popupUrl;
    if (webDialog != null && webDialog.isShowing()){
      webDialog.dismiss();
    }
    webDialog.loadUrl(popupUrl);
    webDialog.show();
    webDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
      @Override
      public void onCancel(DialogInterface dialog) {
        try {
          LoginController.getInstance().unlink(SessionState.getInstance().getToken());
        } catch (SDKException e) {
          e.printStackTrace();
        }
      }});
    webDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
       @Override
       public void onDismiss(DialogInterface arg0) {
         setInfoViewPending(false);
       }
    });
    Logger.verbose("JPLoginController", "popup url: " + popupUrl);
  }

  /**
   * An error field counts only when it is non-empty and not the text "null"; then error 500 is
   * reported. Otherwise a credentials object yields the token pair with a fixed 3600-second
   * lifetime, and without one nothing happens. A parse failure is only logged.
   */
  public void handleCredentials(String credentialsJson) {
    try {
      JSONObject json = new JSONObject(credentialsJson);
      // Read with a null default before the has check; that check keeps the equals calls away from
      // a null.
      String error = json.optString("error",null);
      if (json.has("error") &&
          !error.equals("") &&
          !error.equals("null")) {
        Logger.error("JPLoginController", "credentials json has some error:");
        Logger.verbose("JPLoginController", "json is " + json);
        reportError(new com.ralnevan.android.Error(500, "invalid sign"));
      } else {
        Logger.verbose("JPLoginController", "credentials json has no error");
        if (json.has("credentials")) {
          JSONObject info = json.getJSONObject("credentials");
          String accessToken = info.getString("oauth_token");
          String accessTokenSecret = info.getString("oauth_token_secret");
          Logger.verbose("JPLoginController", "successfully loading token");
          onTokenUpdated(accessToken, accessTokenSecret, 3600, "");
         }
      }
    } catch (JSONException e) {
      Logger.error("JPLoginController", "parse error...");
      Logger.verbose("JPLoginController", " creadentialsJson is " + credentialsJson);
    }
  }
  
  /**
   * Synchronized like setOfflineMode and showPopupLogin, which also touch the dialogs.
   */
  public synchronized void dismissLoginDialog() {
    if (loginDialog != null && loginDialog.isShowing()) {
      loginDialog.dismiss();
    }
  }
  
  /**
   * Passes vc_name and vc_unit_name to the LoginController singleton when present. An empty
   * string, as passed from login and handleCredentials, fails to parse and is only logged; a null
   * string is caught as NullPointerException.
   */
  public void handleAppInfo(String appInfoJson) {
    try {
      JSONObject info = new JSONObject(appInfoJson);

      if (info.has("vc_name")) {
        String vcName = info.getString("vc_name");
        LoginController.getInstance().setVcName(vcName);
      }

      if (info.has("vc_unit_name")) {
        String vcUnit = info.getString("vc_unit_name");
        LoginController.getInstance().setVcUnit(vcUnit);
      }

    } catch (JSONException e) {
      Logger.error("JPLoginController", "parse error...");
      Logger.verbose("JPLoginController", " appInfoJson is " + appInfoJson);
    } catch (SDKException e) {
      Logger.error("JPLoginController", "Ralnevan is not initialized.");
    } catch (NullPointerException e) {
      Logger.warn("JPLoginController", "appInfo is null", e);
    }
  }

  public void reportInitialize() {
    try {
      HttpClient httpclient = new HttpClient();

      String baseurl = ServerConfig.getInstance().getHost();
      baseurl = "https://" + baseurl + "/_sdk_chk_initialize?on_launch=1";
      PersistentCookieStore cookieHolder =
          new PersistentCookieStore(ActivityStorage.getInstance().getCurrentActivity());
      CookieManager cookieManager = CookieManager.getInstance();

      String sessionCookies = cookieManager.getCookie(baseurl);

      Logger.verbose("JPLoginController", "report initialize url " + baseurl);
      Logger.verbose("JPLoginController", "cookies " + sessionCookies);

      String cookieArray[] = sessionCookies.split(";");
      String[] cookie_pair;
      List<HttpCookie> originalCookies = new ArrayList<HttpCookie>();
      for (String aCookieArray : cookieArray) {
        cookie_pair = aCookieArray.trim().split("=", 2);
        // Parts without '=' are dropped here, whereas copyCookiesFromWeb keeps them with an empty
        // value.
        if (cookie_pair.length > 1) {
          HttpCookie cookie =
              new HttpCookie(cookie_pair[0], cookie_pair[1]);
          cookie.setDomain(ServerConfig.getInstance().getHost());
          cookie.setPath("/");
          originalCookies.add(cookie);
        }
      }

      cookieHolder.addCookies(URI.create(baseurl), originalCookies);

      httpclient.setBaseUrl(baseurl);
      httpclient.setUserAgent(loginDialog.getWebView(1).getSettings()
          .getUserAgentString());
      httpclient.setCookieStore(cookieHolder);

      HttpRequest request = new HttpRequest();
      httpclient.execute(request, new ResponseHandler() {
        @Override
        public void onSuccess(String response) {
          Logger.info("JPLoginController", "reportInitializeWithHttpClient.onsucess:" + response);
        }

        @Override
        public void onFailure(Throwable e, String chunk) {
          Logger.warn("JPLoginController", "reportInitializeWithHttpClient.error:" + e.toString());

        }
      });

    } catch (SDKException e) {
      Logger.warn("JPLoginController", "Ralnevan System is not ready.", e);
    }
  }
  
  /**
   * Replaces the list with the comma-separated parts as given, without trimming, so "a.b, c.d"
   * stores " c.d" with its leading space, which then matches no host.
   */
  public void setAllowedHosts(String allowed_hosts_string){
    allowedHosts.clear();
    for(String host : allowed_hosts_string.split(",")){
      allowedHosts.add(host);
    }
    Iterator<String> it = allowedHosts.iterator();
    while(it.hasNext()){
      String host = it.next();
      Logger.verbose("JPLoginController", "allowed_hosts:" + host);
    }
  }

  /**
   * True only when enabled is a number above 0; then popupUrl takes the url field, or an empty
   * string when it is absent. Bad JSON or a missing enabled field gives false and keeps the
   * earlier popupUrl.
   */
  public boolean parseInfoView(String string) {
    boolean result = false;
    try{
      JSONObject json = new JSONObject(string);
      int enable = json.getInt("enabled");
      result = (enable > 0);
      if (result){
        popupUrl = json.optString("url");
      }
    } catch (Exception e) {
      Logger.warn("JPLoginController", "json parse error:", e);
    }
    return result;
  }
}
