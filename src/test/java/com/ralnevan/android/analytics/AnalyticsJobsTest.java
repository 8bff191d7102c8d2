/*
 * Checks three reporting paths of a signed-in run. Heartbeat events are batched and flushed on
 * pause to the server's pipe lines. Stage logs are posted through RemoteLogger, and a custom ad
 * event is sent as a JSON-RPC call. Each test waits on the server's recorded lists because the
 * sends are asynchronous.
 */
package com.ralnevan.android.analytics;

import android.os.Looper;

import com.ralnevan.android.Error;
import com.ralnevan.android.PlatformRun;
import com.ralnevan.android.Ralnevan;
import com.ralnevan.android.ad.RalnevanAdEventReporter;
import com.ralnevan.android.utils.RemoteLogger;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Analytics: the heartbeat batch, the remote logger's stage logs, the custom event. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsJobsTest {
    private PlatformRun run;

    @Before
    public void setUp() throws Exception {
        run = PlatformRun.start().signIn();
    }

    @After
    public void tearDown() {
        run.stop();
    }

    @Test
    public void heartbeatEventsAreBatchedAndSentOnPause() throws Exception {
        // what Platform.initAnalytics does with the analytics URL, which the host config cannot set
        EventReporter.initialize(run.activity.getApplicationContext(), run.server.url());
        HeartbeatController.start(run.activity);
        HeartbeatController.getInstance().startHeartbeat();
        // Advances the main looper's clock by 61 s so the heartbeat's timed work runs before any
        // pause.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        // onPause is called again on each poll, so every flush sends what has been batched so far
        // until the server holds at least two lines.
        run.waitUntil(() -> {
            Ralnevan.onPause(run.activity);
            return run.server.pipeLines.size() >= 2;
        });
        for (String line : run.server.pipeLines) {
            // Every received line, however many there are, must carry the heartbeat's evid.
            assertEquals("SHB", new JSONObject(line).getString("evid"));
        }
    }

    @Test
    public void stageLogsAndCustomEventsReachThePlatform() throws Exception {
        RemoteLogger.logStageWithData("order-9", "06-1:sendIABReceipt", "receipt-data");
        run.waitUntil(() -> !run.server.loggerBodies.isEmpty());
        JSONObject log = new JSONObject(run.server.loggerBodies.get(0));
        // The logger body carries the order id, the data and the signed-in user's id, which the
        // call itself does not pass.
        assertEquals("order-9", log.getString("order_id"));
        assertEquals("receipt-data", log.getString("log_data"));
        assertEquals(PlatformRun.USER, log.getString("user_id"));

        AtomicReference<String> result = new AtomicReference<>();
        RalnevanAdEventReporter.sendCustomEvent("tutorial_done", new RalnevanAdEventReporter.OnSendCustomEventComplete() {
            public void onSuccess() { result.set("ok"); }
            public void onError(Error error) { result.set("error " + error); }
        });
        // A success callback alone is not enough; the server must also have seen
        // app.fireCustomEvent with this event id.
        run.waitUntil(() -> result.get() != null);
        assertEquals("ok", result.get());
        assertTrue(run.server.rpcCalls.stream().anyMatch(c -> c.optString("method").equals("app.fireCustomEvent")
                && c.optJSONObject("params").optString("eventId").equals("tutorial_done")));
    }
}
