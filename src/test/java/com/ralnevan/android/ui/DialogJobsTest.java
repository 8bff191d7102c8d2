/*
 * Drives the platform's dialogs on a signed-in run with a befriended account "2002". Each test
 * opens a dialog through the SDK; finishPage waits for a new dialog web view, loads its page
 * through WebEngine, checks the path of the last page the server served and taps a ngcore link on
 * it, and await collects whatever the caller's callback stored. web and page carry over between
 * calls, so close taps on the current page and the next finishPage waits for a different web view.
 */
package com.ralnevan.android.ui;

import android.webkit.WebView;

import com.ralnevan.android.ActivityStorage;
import com.ralnevan.android.ConfirmDialogController;
import com.ralnevan.android.PlatformRun;
import com.ralnevan.android.Ralnevan;
import com.ralnevan.android.social.common.Service;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import standin.WebEngine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The platform's dialogs over the game: each page's answer reaches the caller's callback. */
@RunWith(RobolectricTestRunner.class)
public class DialogJobsTest {
    private PlatformRun run;
    /**
     * await clears this with getAndSet(null), so each await waits for a fresh value and a stale
     * one cannot satisfy the next flow.
     */
    private final AtomicReference<Object> result = new AtomicReference<>();

    @Before
    public void setUp() throws Exception {
        run = PlatformRun.start().signIn();
        run.server.addAccount("friend", "pw", "2002", "Friend");
        run.server.addFriend(PlatformRun.USER, "2002");
    }

    @After
    public void tearDown() {
        run.stop();
    }

    private WebView web;
    private String page;

    /** Loads the page the dialog on top shows, checks its path, and taps its link. */
    private void finishPage(String path, String link) throws Exception {
        // Requiring a view other than the last one keeps a following dialog from reusing the page
        // of the previous one.
        run.waitUntil(() -> PlatformRun.dialogWebView() != null && PlatformRun.dialogWebView() != web);
        web = PlatformRun.dialogWebView();
        page = WebEngine.load(web);
        // The server's latest page is checked only after loading, so it is the page this dialog
        // requested.
        String last = run.server.pages.get(run.server.pages.size() - 1);
        assertTrue(last, last.startsWith(path));
        WebEngine.tap(web, page, link);
    }

    /** The page's close link. */
    private void close() throws Exception {
        WebEngine.tap(web, page, "ngcore:///dismiss_window");
    }

    private Object await() {
        run.waitUntil(() -> result.get() != null);
        return result.getAndSet(null);
    }

    @Test
    public void nicknameRegistrationAndUpgrade() throws Exception {
        Ralnevan.showNicknameRegistrationDialog("Tess", registered -> result.set(registered));
        finishPage("/_sdk_nm_reg?hint=Tess", "ngcore:///dismiss_window");
        assertEquals(true, await());
        Ralnevan.openUpgradeDialog(Ralnevan.TargetUserGrade.GRADE2, () -> result.set("dismissed"));
        // GRADE2 is expected to appear as grade=2 in the page path.
        finishPage("/_quick_upgrade_sdk_pf?grade=2", "ngcore:///upgrade_callback");
        assertEquals("dismissed", await());
    }

    @Test
    public void noticeWithNoCurrentActivityStillReportsDone() throws Exception {
        // an SDK screen has paused and none has resumed yet
        ActivityStorage.getInstance().setCurrentActivity(null);
        // Even with no current activity, the done callback must still run.
        ConfirmDialogController.getInstance().showSimpleDialog("Notice", "Try again later.", "OK",
                () -> result.set("done"));
        assertEquals("done", await());
    }

    @Test
    public void playerInviterFriendRequestAndShareMessage() throws Exception {
        Service.openPlayerInviter("Play with me", "Come", new Service.OnPlayerInviterComplete() {
            public void onDismiss() {}
            public void onInviteSent(List<String> list) { result.set(list); }
        });
        finishPage("/_player_inviter", "ngcore:///invitation_sent");
        assertEquals(Arrays.asList("2002"), await());
        close();

        // Dialogs opened through the kr and jp services run in the same signed-in session as the
        // common one.
        com.ralnevan.android.social.kr.Service.openFriendRequestSender(new ArrayList<>(Arrays.asList("2002")),
                ids -> result.set(ids));
        finishPage("/_pf_friend_request_sender?user_ids=2002", "ngcore:///friend_request_sent");
        close();
        assertEquals(Arrays.asList("2002"), await());

        com.ralnevan.android.social.jp.Service.shareMessage("Big win!", null, null, () -> result.set("shared"));
        finishPage("/_pf_share_message", "ngcore:///share_message_sent");
        close();
        assertEquals("shared", await());
    }
}
