/*
 * Robolectric tests of the FAQ screen's URL and of how two web clients answer an SSL error.
 * Handler records whether the client called proceed or cancel. Each test presses a button on the
 * latest AlertDialog, idles the looper and then reads those flags. pointHostAtThisMachine writes
 * the host lock and registers the current activity with AppLauncher, which the FAQ URL is built
 * from.
 */
package jp.co.galvavik.m777;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import jp.co.galvavik.m777.util.AppLauncher;
import net.m777.town.M7WebView;
import net.m777.town.M7WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 5: the FAQ screen (the in-game web dialog's "m7" object is in InGameScreensTest). */
@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {

    static final class Handler extends SslErrorHandler {
        /**
         * Both flags start false and stay so if the client neither proceeds nor cancels.
         */
        boolean proceeded, cancelled;
        @Override public void proceed() { proceeded = true; }
        @Override public void cancel() { cancelled = true; }
    }

    private static void pointHostAtThisMachine(android.app.Activity current) {
        // the debug host lock that HostSelectFragment writes
        current.getSharedPreferences("COMMIT", 0).edit().putBoolean("CF", true).putString("CHN", "127.0.0.1:8443").commit();
        AppLauncher.setCurrentActivity(current);
    }

    @Test
    public void faqLoadsItsPageAndAsksBeforeABadCertificate() {
        AppCompatActivity game = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        pointHostAtThisMachine(game);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FaqActivity.class).putExtra("url", "/_faq_list");
        FaqActivity faq = Robolectric.buildActivity(FaqActivity.class, intent).setup().get();
        // The FAQ WebView is found as the first child of the content view, so the test relies on
        // it being added there directly.
        WebView web = (WebView) ((android.view.ViewGroup) faq.findViewById(android.R.id.content)).getChildAt(0);
        // The expected URL is AppLauncher's scheme, the locked host and the "url" extra, joined in
        // that order.
        assertEquals(AppLauncher.getScheme() + "://127.0.0.1:8443/_faq_list", shadowOf(web).getLastLoadedUrl());

        Handler ssl = new Handler();
        // The error is passed as null, so this path runs without any SslError details.
        shadowOf(web).getWebViewClient().onReceivedSslError(web, ssl, null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ssl.cancelled && !ssl.proceeded); // "yes" still keeps the bad certificate out

        Handler refused = new Handler();
        shadowOf(web).getWebViewClient().onReceivedSslError(web, refused, null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(refused.cancelled);
        // Refusing cancels the handler and also finishes the FAQ activity.
        assertTrue(faq.isFinishing());
    }

    @Test
    public void webDialogKeepsABadCertificateOutWhenTheUserSaysYes() {
        AppCompatActivity game = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        M7WebView web = new M7WebView(game);
        // A real SSL_UNTRUSTED error for the locked host, unlike the null error given to the FAQ
        // client.
        SslError error = new SslError(SslError.SSL_UNTRUSTED, new SslCertificate("127.0.0.1", "127.0.0.1", "", ""), "https://127.0.0.1:8443/");
        Handler ssl = new Handler();
        new M7WebViewClient(game, web).onReceivedSslError(web, ssl, error);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ssl.cancelled && !ssl.proceeded);
    }
}
