/*
 * Checks, under Robolectric, that after a token update on a signed-in platform run, the
 * remember-me token can be fetched by another app through the shared key-value store service. The
 * test binds this app's store service the way a foreign app would, with every call going through
 * raw binder transactions. It then fetches the value by key over the recent apps list. The fetched
 * token must resolve to the signed-in user on the run's server and carry this app's package as its
 * origin.
 */
package com.ralnevan.android.utils;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.ralnevan.android.PlatformRun;
import com.ralnevan.android.Ralnevan;
import com.ralnevan.android.utils.apptoappsso.RecentAppsList;
import com.ralnevan.android.utils.apptoappsso.Token;
import com.ralnevan.android.utils.sharedkeyvaluestore.SharedKeyValueStoreManager;
import com.ralnevan.android.utils.sharedkeyvaluestore.SharedKeyValueStoreService;
import com.ralnevan.android.utils.sharedkeyvaluestore.Value;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The remember-me token, kept for the other apps of the same signature and fetched from them. */
@RunWith(RobolectricTestRunner.class)
public class SharedTokenJobsTest {
    /**
     * Started and signed in before each test and stopped after it, so each test works on its own
     * run.
     */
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
    public void rememberMeTokenFromThePlatformIsServedToAppsOfTheSameSignature() {
        // a token update from the platform brings a remember-me token
        Ralnevan.onPause(run.activity);
        // After the pause and resume, the check page and then the auth page must be served, in
        // that order, before the token is read.
        Ralnevan.onResume(run.activity);
        run.waitUntil(() -> run.serveLoginPage("/_sdk_chk2"));
        run.waitUntil(() -> run.serveLoginPage("/_sdk_auth"));

        Application app = RuntimeEnvironment.getApplication();
        List<String> recent = new RecentAppsList().readRecentApps();
        // The same list is handed to the fetch below, so this app's package must be among its
        // candidates for its own store to be reached.
        assertTrue(recent.contains(app.getPackageName()));
        // another app binds this app's store service, as it finds it in the recent apps list
        Intent bind = new Intent("com.ralnevan.android.utils.sharedkeyvaluestore.action.getvalue")
                .addCategory("com.ralnevan.android.utils.sharedkeyvaluestore.category.service")
                .setPackage(app.getPackageName());
        IBinder service = Robolectric.setupService(SharedKeyValueStoreService.class).onBind(bind);
        // Wrapping the binder makes each call go through transact with parcels, as a caller in
        // another process would, instead of a direct local call.
        IBinder acrossProcesses = new Binder() { // reached through transactions, as from another app
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                return service.transact(code, data, reply, flags);
            }
        };
        // Robolectric returns the wrapping binder for any bindService that matches this intent, so
        // the manager's bind reaches the real service through transactions.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, SharedKeyValueStoreService.class), acrossProcesses);
        AtomicReference<Value> got = new AtomicReference<>();
        new SharedKeyValueStoreManager(app).fetchRemoteValue("remember_me_token", recent, got::set);
        // The callback only sets the reference; waitUntil keeps the run going until it is
        // non-null.
        run.waitUntil(() -> got.get() != null);
        String token = Token.fromValue(got.get()).getToken();
        // The server must map the token back to the signed-in user, which ties the fetched value
        // to the login that produced it.
        assertEquals(PlatformRun.USER, run.server.rememberedUser(token));
        assertEquals(app.getPackageName(), Token.fromValue(got.get()).getOrigin());
    }
}
