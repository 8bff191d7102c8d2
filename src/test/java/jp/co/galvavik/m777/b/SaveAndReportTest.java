/*
 * Robolectric tests of SaveDataStore's save and load round trip and of the error-report path. That
 * path keeps a report in SharedPreferences while the server fails, then sends it and clears it on
 * a later run. The encryption key is loaded from resources before any save or load. The report
 * test points the debug host lock at a local test server and stops the server in finally.
 */
package jp.co.galvavik.m777.b;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;

import jp.co.galvavik.m777.api.request.ApiRequest;
import jp.co.galvavik.m777.api.request.ErrorReportRequest;
import jp.co.galvavik.m777.client.HttpClientManager;
import jp.co.galvavik.m777.state.GameCount;
import jp.co.galvavik.m777.state.SaveData;
import jp.co.galvavik.m777.util.AppLauncher;
import jp.co.galvavik.m777.util.SaveDataStore;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import standin.GameServerStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The local save data, and the error report kept while the server cannot be reached. */
@RunWith(RobolectricTestRunner.class)
public class SaveAndReportTest {

    @Test
    public void saveDataIsReadBack() {
        Context context = RuntimeEnvironment.getApplication();
        SaveDataStore.loadEncryptionKey(context.getResources());
        SaveData user = new SaveData();
        user.mBall = 321;
        user.mDollar = 4567L;
        GameCount count = new GameCount();
        // One big bonus and one total game, each expected back as 1 from a fresh load.
        count.addBigBonusCount();
        count.addTotalCount();
        SaveDataStore.saveCaseData(context, "case,1,2");
        SaveDataStore.saveUserState(context, user);
        SaveDataStore.saveGameCount(context, count);

        assertEquals("case,1,2", SaveDataStore.loadCaseData(context));
        assertEquals(321, SaveDataStore.loadUserState(context).mBall);
        assertEquals(4567L, SaveDataStore.loadUserState(context).mDollar);
        assertEquals(1, SaveDataStore.loadGameCount(context).getBigBonusCount());
        assertEquals(1, SaveDataStore.loadGameCount(context).getTotalCount());

        SaveDataStore.clearSaveData(context);
        // After clearSaveData the user state loads as null, not as an empty SaveData.
        assertNull(SaveDataStore.loadUserState(context));
    }

    @Test
    public void reportIsKeptWhenTheSendFailsAndSentLater() throws Exception {
        GameServerStandIn server = GameServerStandIn.start();
        try {
            Context context = RuntimeEnvironment.getApplication();
            context.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
            context.getSharedPreferences("COMMIT", 0).edit()
                    .putBoolean("CF", true).putString("CHN", server.host()).commit();
            AppLauncher.setCurrentActivity(Robolectric.buildActivity(android.app.Activity.class).setup().get());
            HttpClientManager.setUserAgent("m777-test");
            ApiRequest.setUid("player1");

            // As SlotGameView does when the game view fails.
            String json = ErrorReporter.toJson(new IllegalStateException("reel"));
            String timestamp = ErrorReporter.timestamp();
            // The server fails its next 4 requests, so ReportSaver, run on the test thread, cannot
            // send and must keep the JSON under "send_report".
            server.unavailable = 4;
            new ReportSaver(new ErrorReportRequest(json, timestamp), context, json, timestamp).run();
            SharedPreferences prefs = context.getSharedPreferences("error_report", Context.MODE_PRIVATE);
            assertEquals(json, prefs.getString("send_report", null));
            assertTrue(server.errorReports.isEmpty());

            // As RalnevanLoginListener does after the next login.
            ErrorReportRequest saved = new ErrorReportRequest(prefs.getString("send_report", null),
                    prefs.getString("send_timer", null));
            new ReportSendAndClear(saved, context).run();
            assertEquals(json, server.errorReports.get(0));
            // After the send succeeds, the stored report is removed.
            assertNull(prefs.getString("send_report", null));
        } finally {
            server.stop();
        }
    }
}
