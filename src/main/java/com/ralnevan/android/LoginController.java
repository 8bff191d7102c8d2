/*
 * Holds one process-wide login controller reached through getInstance, which throws SDKException
 * until setInstance has installed a subclass. The base class keeps only two plain strings, vcName
 * and vcUnit, and a helper that registers broadcast receivers on the app-local broadcast manager;
 * every login, logout, token, dialog and lifecycle operation is abstract. Several entry points
 * take their input as a JSON string.
 */
package com.ralnevan.android;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.ralnevan.android.Ralnevan.OnLogoutComplete;
import com.ralnevan.android.lang.SDKException;

/**
 * Login, logout and session handling; a region's subclass does the work.
 */
public abstract class LoginController {
    private static LoginController instance = null;

    /**
     * Plain holders with no checks; both stay null until their setters run.
     */
    private String vcName;
    private String vcUnit;

    /**
     * Fails fast instead of returning null; setInstance(null) puts the controller back into this
     * state.
     */
    public static LoginController getInstance() throws SDKException {
        if (instance == null) {
            throw new SDKException("LoginController is not initialized.");
        }
        return instance;
    }

    public static void setInstance(LoginController controller) {
        instance = controller;
    }

    /**
     * Registers the receiver for the broadcasts the SDK sends within the app
     * (RalnevanProxyActivity sends them through LocalBroadcastManager).
     */
    protected void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // Reaches the application context through ActivityStorage's current activity, so
        // ActivityStorage must be created and hold a current activity before this runs, or the
        // chain dereferences null. Registering on the application context keeps the receiver from
        // being tied to that one activity.
        LocalBroadcastManager.getInstance(
                ActivityStorage.getInstance().getCurrentActivity().getApplicationContext())
                .registerReceiver(receiver, filter);
    }

    public String getVcName() {
        return vcName;
    }

    public void setVcName(String vcName) {
        this.vcName = vcName;
    }

    public String getVcUnit() {
        return vcUnit;
    }

    public void setVcUnit(String vcUnit) {
        this.vcUnit = vcUnit;
    }

    public abstract void reportError(Error error);

    public abstract void logout(OnLogoutComplete complete);

    public abstract void logoutWithWebView(OnLogoutComplete complete, AuthWebViewClient client);

    public abstract void login(String login, String password);

    public abstract void setOfflineMode(boolean cancelable) throws SDKException;

    public abstract void cancelLogout(OnLogoutComplete complete);

    public abstract void setDialogVisible(boolean erase);

    public abstract void loginWithPassword(String json) throws SDKException;

    public abstract void loginWithToken(String json) throws SDKException;

    public abstract void loginWithCode(String json) throws SDKException;

    public abstract void showLoginDialog() throws SDKException;

    public abstract void hideLoginDialog();

    public abstract void hideSplashScreen();

    public abstract void notifyLoginFailed(String json);

    public abstract void suspend();

    public abstract void reset();

    public abstract void pause();

    public abstract void setAccessToken(String json);

    public abstract void addListener(String json);

    public abstract void refreshToken();

    public abstract boolean isLinked(String host);

    public abstract void unlink(String userId);

    public abstract void destroy();
}
