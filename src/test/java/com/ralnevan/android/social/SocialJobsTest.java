/*
 * Runs the social API on a signed-in platform run with a second account "2002" befriended and a
 * "weekly" leaderboard added. Every request goes through call, which passes a dynamic proxy as the
 * callback, waits until any callback method fires, and returns the arguments of onSuccess or fails
 * the test with the name and arguments of any other method. tearDown checks that every RPC the
 * server recorded carried an OAuth signature, so each test also covers request signing. Within a
 * test, later reads depend on earlier writes, so the order of calls matters.
 */
package com.ralnevan.android.social;

import com.ralnevan.android.PlatformRun;
import com.ralnevan.android.jp.social.ProfanityApi;
import com.ralnevan.android.social.common.Appdata;
import com.ralnevan.android.social.common.Blacklist;
import com.ralnevan.android.social.common.Leaderboard;
import com.ralnevan.android.social.common.LeaderboardResponse;
import com.ralnevan.android.social.common.LeaderboardTopScore;
import com.ralnevan.android.social.common.People;
import com.ralnevan.android.social.common.Profanity;
import com.ralnevan.android.social.common.RemoteNotification;
import com.ralnevan.android.social.common.RemoteNotificationPayload;
import com.ralnevan.android.social.common.RemoteNotificationResponse;
import com.ralnevan.android.social.jp.Textdata;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.junit.Assert.assertTrue;

/** The social calls: each reaches the platform signed and its reply reaches the callback. */
@RunWith(RobolectricTestRunner.class)
public class SocialJobsTest {
    private PlatformRun run;

    @Before
    public void setUp() throws Exception {
        run = PlatformRun.start().signIn();
        run.server.addAccount("friend", "pw", "2002", "Friend");
        run.server.addFriend(PlatformRun.USER, "2002");
        run.server.addLeaderboard("weekly", "Weekly");
    }

    @After
    public void tearDown() {
        // Every RPC recorded during the test is checked before the run is stopped.
        for (JSONObject call : run.server.rpcCalls) {
            assertTrue(call.optString("authorization").contains("oauth_signature="));
        }
        run.stop();
    }

    /** Makes the call with a callback of type cb and returns the arguments of its onSuccess. */
    private <T> Object[] call(Class<T> cb, Consumer<T> request) {
        // The callback may fire on another thread while waitUntil polls, so the result is held in
        // an AtomicReference.
        AtomicReference<Object[]> got = new AtomicReference<>();
        request.accept(cb.cast(Proxy.newProxyInstance(cb.getClassLoader(), new Class<?>[] {cb}, (p, m, args) -> {
            // Methods declared on Object are answered without counting as a reply: equals compares
            // identity and the others return 0.
            if (m.getDeclaringClass() == Object.class) return m.getName().equals("equals") ? p == args[0] : 0;
            // A no-argument onSuccess yields an empty array so got still becomes non-null; any
            // other method is turned into a "failed: " string so the wait also ends on an error
            // reply.
            got.set(m.getName().equals("onSuccess") ? (args == null ? new Object[0] : args)
                    : new Object[] {"failed: " + m.getName() + Arrays.toString(args)});
            return null;
        })));
        run.waitUntil(() -> got.get() != null);
        Object[] r = got.get();
        // An empty array means onSuccess had no arguments, so r[0] is only read when present.
        if (r.length > 0 && String.valueOf(r[0]).startsWith("failed: ")) {
            fail(String.valueOf(r[0]));
        }
        return r;
    }

    @Test
    public void peopleAndLeaderboards() {
        // Each call is cast to its expected result type; a wrong type fails with
        // ClassCastException rather than an assertion message.
        User me = (User) call(People.OnGetUserComplete.class, c -> People.getCurrentUser(new User.Field[] {User.Field.NICKNAME}, c))[0];
        assertEquals("Tester", me.getNickname());
        ArrayList<?> friends = (ArrayList<?>) call(People.OnGetUsersComplete.class,
                c -> People.getFriends(PlatformRun.USER, new User.Field[] {User.Field.NICKNAME}, null, c))[0];
        assertEquals("Friend", ((User) friends.get(0)).getNickname());
        LeaderboardResponse board = (LeaderboardResponse) call(Leaderboard.OnGetLeaderboardComplete.class,
                c -> Leaderboard.getLeaderboard("weekly", new Leaderboard.Field[] {Leaderboard.Field.TITLE}, c))[0];
        assertEquals("weekly", board.getId());
        assertEquals("Weekly", board.getTitle());
        call(Leaderboard.OnUpdateCurrentUserScoreComplete.class, c -> Leaderboard.updateCurrentUserScore("weekly", 777, c));
        LeaderboardTopScore score = (LeaderboardTopScore) call(Leaderboard.OnGetScoreComplete.class,
                c -> Leaderboard.getScore("weekly", "@me", new Leaderboard.Field[] {Leaderboard.Field.VALUE}, c))[0];
        assertEquals(PlatformRun.USER, score.getUserId());
        // The delta form compares as floating point; a delta of 0 demands exactly 777.
        assertEquals(777, score.getValue(), 0);
        // Rank 1 follows because this user's score is the only one on the board.
        assertEquals(1, score.getRank());
        call(Leaderboard.OnDeleteCurrentUserScoreComplete.class, c -> Leaderboard.deleteCurrentUserScore("weekly", c));
        ArrayList<?> top = (ArrayList<?>) call(Leaderboard.OnGetTopScoresListComplete.class,
                c -> Leaderboard.getTopScoresList("weekly", new Leaderboard.Field[] {Leaderboard.Field.VALUE}, new PagingOption(), c))[0];
        // After the delete the board's top list is expected empty.
        assertTrue(top.isEmpty());
    }

    @Test
    public void appdataBlacklistAndProfanity() {
        HashMap<String, String> data = new HashMap<>();
        data.put("stage", "3");
        call(Appdata.OnUpdateEntriesComplete.class, c -> Appdata.updateEntries(data, c));
        ArrayList<String> keys = new ArrayList<>(Arrays.asList("stage"));
        // Reading back the written key must give exactly the map that was stored.
        assertEquals(data, call(Appdata.OnGetEntriesComplete.class, c -> Appdata.getEntries(keys, c))[0]);
        call(Appdata.OnDeleteEntriesComplete.class, c -> Appdata.deleteEntries(keys, c));
        // After deleteEntries the same key reads back as an empty map.
        assertTrue(((HashMap<?, ?>) call(Appdata.OnGetEntriesComplete.class, c -> Appdata.getEntries(keys, c))[0]).isEmpty());
        run.server.block(PlatformRun.USER, "2002");
        // Blocking on the server must make checkBlacklist return the blocked id.
        assertEquals(Arrays.asList("2002"), call(Blacklist.OnCheckBlacklistComplete.class,
                c -> Blacklist.checkBlacklist(PlatformRun.USER, "2002", new PagingOption(), c))[0]);
        run.server.addProfanity("badword");
        // The result is false for text containing a registered word and true for text without one.
        assertEquals(false, call(Profanity.OnCheckProfanityComplete.class, c -> ProfanityApi.checkProfanity("a badword here", c))[0]);
        assertEquals(true, call(Profanity.OnCheckProfanityComplete.class, c -> ProfanityApi.checkProfanity("hello", c))[0]);
    }

    @Test
    public void remoteNotificationsAndTextdata() {
        call(RemoteNotification.OnSetRemoteNotificationsEnabledComplete.class, c -> RemoteNotification.setRemoteNotificationsEnabled(false, c));
        // A method reference fits because getRemoteNotificationsEnabled takes only the callback.
        assertEquals(false, call(RemoteNotification.OnGetRemoteNotificationsEnabledComplete.class, RemoteNotification::getRemoteNotificationsEnabled)[0]);
        RemoteNotificationResponse sent = (RemoteNotificationResponse) call(RemoteNotification.OnSendComplete.class,
                c -> RemoteNotification.send("2002", new RemoteNotificationPayload("your turn"), c))[0];
        assertEquals("your turn", sent.getPayload().getMessage());
        // The send must also be recorded on the server, not only echoed in the response.
        assertEquals(1, run.server.sentNotifications.size());
        Textdata.TextdataEntry entry = new Textdata.TextdataEntry();
        entry.setData("hello board");
        Textdata.TextdataEntry made = (Textdata.TextdataEntry) call(Textdata.OnCreateEntryComplete.class,
                c -> Textdata.createEntry("board", entry, c))[0];
        assertEquals(PlatformRun.USER, made.getWriterId());
        ArrayList<?> read = (ArrayList<?>) call(Textdata.OnGetEntriesComplete.class,
                c -> Textdata.getEntries("board", new ArrayList<>(Arrays.asList(made.getEntryId())), c))[0];
        assertEquals("hello board", ((Textdata.TextdataEntry) read.get(0)).getData());
    }
}
