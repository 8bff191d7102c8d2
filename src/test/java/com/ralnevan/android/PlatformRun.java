package com.ralnevan.android;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.ralnevan.android.utils.TestUtils;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import standin.PlatformServer;
import standin.WebEngine;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: the SDK set up as the game sets it up (Ralnevan.initialize, the lifecycle calls, a
 * platform listener), its debug host config pointing at the platform stand-in, and a user signed
 * in through the SDK's debug login or its sign-in pages.
 */
public final class PlatformRun {
    public static final String USER = "1001";

    public final PlatformServer server;
    public final Activity activity;
    public final AtomicReference<String> loggedIn = new AtomicReference<>();

    private PlatformRun(PlatformServer server, Activity activity) {
        this.server = server;
        this.activity = activity;
    }

    /** The stand-in and the SDK in the sandbox-staging mode, whose hosts the debug config sets. */
    public static PlatformRun start() throws Exception {
        PlatformServer server = PlatformServer.start();
        server.addAccount("tester", "secret", USER, "Tester");
        File dir = Environment.getExternalStorageDirectory();
        dir.mkdirs();
        server.writeHostConfig(dir);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PlatformRun run = new PlatformRun(server, activity);
        Ralnevan.initialize(Ralnevan.Region.JP, Ralnevan.ServerMode.RESERVED5, "standin-client",
                "standin-secret", "12026583", activity, true);
        Ralnevan.onCreate(activity);
        Ralnevan.onStart(activity);
        Ralnevan.onResume(activity);
        Ralnevan.addPlatformListener(activity, new Ralnevan.PlatformListener() {
            public void onLoginRequired() {}
            public void onLoginComplete(String userId) { run.loggedIn.set(userId); }
            public void onLoginCancel() {}
            public void onSplashComplete() {}
            public void onLoginError(com.ralnevan.android.Error error) {}
        });
        // the game checks the login status next: nobody is signed in yet
        Ralnevan.checkLoginStatus();
        run.waitUntil(() -> run.serveLoginPage("/_sdk_chk_and_auth"));
        return run;
    }

    /** Signs the stand-in's account in through the SDK's debug login. */
    public PlatformRun signIn() {
        TestUtils.loginWithUsernameAndPassword("tester", "secret");
        waitUntil(() -> USER.equals(loggedIn.get()));
        return this;
    }

    /** Signs the stand-in's account in on the web, then the SDK through the sign-in pages, as the app's start does. */
    public PlatformRun signInOnPage() {
        server.signInOnWeb(USER);
        Ralnevan.checkLoginStatus();
        waitUntil(() -> serveLoginPage("/_sdk_chk_and_auth"));
        waitUntil(() -> serveLoginPage("/_sdk_auth"));
        waitUntil(() -> USER.equals(loggedIn.get()));
        return this;
    }

    public void stop() {
        com.ralnevan.android.ui.PartialViewController.getInstance().dismiss();
        server.stop();
    }

    /** Runs the main looper until cond holds (10 s at most). */
    public void waitUntil(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10000;
        boolean done;
        while (!(done = cond.getAsBoolean()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue("timed out", done);
    }

    private final java.util.Set<String> served = new java.util.HashSet<>();

    /**
     * Plays the web engine for the login controller's hidden WebViews: serves the page at path that
     * one of them was last told to load, once. Returns false while there is none.
     */
    public boolean serveLoginPage(String path) {
        try {
            java.lang.reflect.Field f = com.ralnevan.android.jp.JPLoginController.class.getDeclaredField("loginDialog");
            f.setAccessible(true);
            com.ralnevan.android.jp.LoginDialog dialog = (com.ralnevan.android.jp.LoginDialog) f.get(LoginController.getInstance());
            for (int i = 0; i < 2; i++) {
                WebView web = dialog.getWebView(i);
                String url = web == null ? null : shadowOf(web).getLastLoadedUrl();
                if (url != null && url.startsWith(server.url() + path) && served.add(url)) {
                    WebEngine.load(web, url);
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The WebView of the dialog on top. */
    public static WebView dialogWebView() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null ? null : findWebView(dialog.getWindow().getDecorView());
    }

    public static WebView findWebView(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = findWebView(((ViewGroup) v).getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }
}
