/*
 * Receives Ralnevan SDK callbacks for the start screen and starts loading only after both login
 * and splash have completed, in either order. Each completion sets its own flag and calls
 * proceedIfReady. When both flags are set, it clears them, sends any stored error report on a
 * background thread, then calls StartActivity.startLoading unless the owning StartFragment is
 * stopped. A cancelled login finishes the activity, and a login error goes to ErrorDispatcher.
 */
package jp.co.galvavik.m777;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralnevan.android.Ralnevan;

import jp.co.galvavik.m777.api.request.ErrorReportRequest;
import jp.co.galvavik.m777.b.ErrorDispatcher;
import jp.co.galvavik.m777.b.ErrorReporter;
import jp.co.galvavik.m777.b.ReportSendAndClear;
import jp.co.galvavik.m777.b.ServerResponse;

final class RalnevanLoginListener implements Ralnevan.PlatformListener {
    final StartFragment owner;
    final StartActivity activity;
    boolean loggedIn;
    boolean splashDone;

    RalnevanLoginListener(StartFragment f, StartActivity a) {
        owner = f;
        activity = a;
        loggedIn = false;
        splashDone = false;
    }

    public final void onLoginCancel() {
        final StartActivity a = activity;
        if (a != null) {
            a.finish();
        }
    }

    public final void onLoginComplete(final String notice) {
        activity.pendingNotice = notice;
        loggedIn = true;
        proceedIfReady();
    }

    public final void onLoginError(com.ralnevan.android.Error error) {
        StringBuilder sb = new StringBuilder();
        sb.append("Ralnevan Login failed. ").append(error.getDescription());
        // Any SDK login failure is reported through ErrorDispatcher as the fixed code "9999",
        // whatever the error's description says.
        ServerResponse sr = new ServerResponse(new String[]{"9999"});
        ErrorDispatcher ed = new ErrorDispatcher(activity, activity.getManager());
        ed.dispatch(sr, 0);
    }

    public final void onLoginRequired() {
        Ralnevan.showLoginDialog();
    }

    public final void onSplashComplete() {
        Ralnevan.hideSplashScreen();
        splashDone = true;
        proceedIfReady();
    }

    private void proceedIfReady() {
        StringBuilder sb = new StringBuilder();
        sb.append("Ralnevan checkOnComplete.  login:").append(loggedIn).append(", splash:")
                .append(splashDone).append(", runstate:").append(owner.stopped.get());
        if (loggedIn && splashDone) {
            // Both flags are cleared before acting, so a later run needs both callbacks to arrive
            // again.
            splashDone = false;
            loggedIn = false;
            Context c = activity.getApplicationContext();
            SharedPreferences errorData = c.getSharedPreferences("error_report", Context.MODE_PRIVATE);
            // Send the stored error report, if any
            if (!errorData.getAll().isEmpty()) {
                SharedPreferences pref = c.getSharedPreferences("error_report", Context.MODE_PRIVATE);
                String countData = pref.getString("send_report", "0");
                // When the values are absent, the count defaults to "0" and the timer defaults to
                // the current timestamp.
                String timerData = pref.getString("send_timer", ErrorReporter.timestamp());
                ErrorReportRequest eReq = new ErrorReportRequest(countData, timerData);
                // Runs on a new thread so sending the report does not hold up the call to
                // startLoading below.
                Thread eThread = new Thread(new ReportSendAndClear(eReq, c));
                eThread.start();
            }
            // Skipped while the fragment is between onStop and onResume; onResume then calls
            // checkLoginStatus again, so the callbacks get another chance to start loading.
            if (!owner.stopped.get()) {
                activity.startLoading();
            }
        }
    }
}
