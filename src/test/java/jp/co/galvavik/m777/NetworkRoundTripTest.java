/*
 * Robolectric tests that send game requests through the activity's real NetworkThread to a local
 * test server. They check both the parameters that reach the server and what comes back to the UI.
 * Setup points HostSelectFragment.host at the server, sets the static user agent and the uid, hall
 * and case ids, and starts the thread. Teardown finishes the thread, stops the server and resets
 * the static host and display mode, so no state carries across tests. Replies reach replies
 * through collect, while server.requests holds each request's parameters in arrival order.
 */
package jp.co.galvavik.m777;

import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.support.v4.app.DialogFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import jp.co.galvavik.m777.api.request.ApiRequest;
import jp.co.galvavik.m777.api.request.TutorialRequest;
import jp.co.galvavik.m777.client.DefaultProgress;
import jp.co.galvavik.m777.client.HttpClientManager;
import jp.co.galvavik.m777.client.NetworkThread;
import jp.co.galvavik.m777.client.RegularRequester;
import jp.co.galvavik.m777.client.ResultForwarder;
import jp.co.galvavik.m777.client.StringListListener;
import jp.co.galvavik.m777.history.BonusHistory;
import jp.co.galvavik.m777.item.ItemData2;
import jp.co.galvavik.m777.state.CoinPack;
import jp.co.galvavik.m777.state.GameCount;
import jp.co.galvavik.m777.state.SaveData;
import jp.co.galvavik.m777.util.AppLauncher;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import standin.GameServerStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Game requests through the real network thread (OkHttp, HttpClientManager) to the game-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NetworkRoundTripTest {

    private GameServerStandIn server;
    private M777Activity activity;
    private NetworkThread thread;
    /**
     * Each reply is one list of strings; the tests wait for this list to become non-empty.
     */
    private final List<List<String>> replies = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void pointTheAppAtTheStandIn() throws Exception {
        server = GameServerStandIn.start();
        RuntimeEnvironment.getApplication().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        HostSelectFragment.host = server.host();
        activity = Robolectric.buildActivity(M777Activity.class).setup().get();
        AppLauncher.setCurrentActivity(activity);
        HttpClientManager.setUserAgent("m777-test");
        ApiRequest.setUid("player1");
        ApiRequest.setHallId(7);
        ApiRequest.setCaseId(77);
        thread = activity.getManager();
        thread.start();
    }

    @After
    public void stop() {
        thread.finish();
        server.stop();
        HostSelectFragment.host = null;
        DisplayMode.setMode(DisplayMode.ModeKind.NORMAL);
    }

    private final StringListListener collect = replies::add;

    private void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Up to 300 rounds of idling plus a 20 ms sleep, about 6 s in all; the final idle runs
        // main-thread work posted just as the condition came true.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void errorReplyReachesTheErrorDialogAndOkLetsTheQueueGoOn() throws Exception {
        RegularRequester requester = requester(new GameCount(), new SaveData());
        // Item 5 is refused by the server, so its reply goes through ResultForwarder to the error
        // dialog and never to collect.
        requester.useItem(5, new DefaultProgress(), collect, new ResultForwarder(activity, thread), 0L);
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("error_dialog") != null);

        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("error_dialog");
        assertEquals("このアイテムは持っていません", dialog.getArguments().getString("msg"));
        // One request and no reply: an error answer is not retried and nothing reaches the
        // listener.
        assertEquals(1, server.requests.size());
        assertTrue(replies.isEmpty());

        // OK: the queue goes on without the failed request, and the next one reaches the server.
        dialog.getDialog().findViewById(R.id.m7_dialog_button_positive_top).performClick();
        // This second use reaches the server only if the failed request was dropped from the queue
        // when OK was pressed.
        requester.useItem(99, new DefaultProgress(), collect, new ResultForwarder(activity, thread), 0L);
        waitFor(() -> !replies.isEmpty());
        assertEquals(2, server.requests.size());
        assertEquals("99", server.requests.get(1).get("item_id"));
    }

    @Test
    public void allAttemptsFailingGivesTheCommunicationErrorAndRetryResends() throws Exception {
        server.unavailable = 7; // four attempts fail; after retry, three more, then the reply
        thread.enqueueRequest(new TutorialRequest(1), collect, new ResultForwarder(activity, thread));
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("error_dialog") != null);

        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("error_dialog");
        assertEquals("52: 通信障害エラー", dialog.getArguments().getString("title"));
        assertEquals(4, server.requests.size());
        assertTrue(replies.isEmpty());

        // The player presses the retry button: the same request goes out again.
        dialog.getDialog().findViewById(R.id.m7_dialog_button_negative_top).performClick();
        waitFor(() -> !replies.isEmpty());
        // Eight requests in all: four before the dialog, then three more after the retry and
        // finally the answered one.
        assertEquals(8, server.requests.size());
        assertEquals("[00, 1]", replies.get(0).toString());
    }

    @Test
    public void regularRequestCarriesTheCounts() throws Exception {
        // SLOT mode is set for this test only; stop() puts NORMAL back.
        DisplayMode.setMode(DisplayMode.ModeKind.SLOT);
        GameCount count = new GameCount();
        // Each of the 350 rounds adds one to the current, total and own total counts, which go out
        // as rotate and pch_rotate, both "350".
        for (int i = 0; i < 350; i++) {
            count.addCurrentCount();
            count.addTotalCount();
            count.addMyTotalCount();
        }
        count.addBigBonusCount();
        SaveData user = new SaveData();
        user.mBall = 420;
        requester(count, user).requestRegular(collect);
        waitFor(() -> !replies.isEmpty());

        Map<String, String> sent = server.requests.get(0);
        assertEquals("1002", sent.get("nid"));
        assertEquals("player1", sent.get("m_uid"));
        assertEquals("420", sent.get("u_coin"));
        assertEquals("350", sent.get("rotate"));
        assertEquals("350", sent.get("pch_rotate"));
        assertEquals("1", sent.get("now_bns_cnt"));
        assertEquals("103", sent.get("seg"));
        // "histories:0" is what formatHistory below returns for an empty history list, so the data
        // field is built by the BonusController.
        assertEquals("histories:0", sent.get("data"));
        assertEquals("00", replies.get(0).get(0));
    }

    private RegularRequester requester(GameCount count, SaveData user) {
        // The anonymous BonusController always reports a big bonus, allows every item and does
        // nothing on display or use, so the request depends only on the counts and user passed in.
        return new RegularRequester(activity, thread, count, user, new BonusController() {
            public BonusType getCurrentBonusType() {
                return BonusType.BIG_BONUS;
            }
            public void setDisplayText(String text) {
            }
            public void useItem(ItemData2 item) {
            }
            public boolean canUseItem(ItemData2 item) {
                return true;
            }
            public String formatHistory(List<BonusHistory> historyList) {
                return "histories:" + historyList.size();
            }
        }, new CoinPack(0));
    }
}
