package com.ralnevan.android.jp;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ralnevan.android.LoginController;
import com.ralnevan.android.Ralnevan;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The login controller's host allow-list, which decides whether a link stays in the SDK's web
 * views or is bounced through /_sdk_out.
 */
@RunWith(RobolectricTestRunner.class)
public class JPLoginControllerTest {
    private JPLoginController controller;

    @Before
    public void setUp() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Ralnevan.initialize(Ralnevan.Region.JP, Ralnevan.ServerMode.SANDBOX, "1.0", "client", "secret",
                activity, false);
        // The cast depends on initialize having been called with Region.JP just above.
        controller = (JPLoginController) LoginController.getInstance();
    }

    @Test
    public void linksThePlatformHostAndItsPrefixedFormsOnly() {
        assertTrue(controller.isLinked("sb-sp.obdelor.jp"));
        assertTrue(controller.isLinked("ssl.sp.pf.sb-sp.obdelor.jp"));
        assertFalse(controller.isLinked("evil.example"));
        assertFalse(controller.isLinked("sb-sp.obdelor.jp.evil.example"));
        assertFalse(controller.isLinked("www.sb-sp.obdelor.jp"));
    }

    @Test
    public void serverAllowedHostsMatchAsDomainSuffix() {
        controller.setAllowedHosts("partner.example,other.example");
        assertTrue(controller.isLinked("partner.example"));
        assertTrue(controller.isLinked("img.other.example"));
        // "evilpartner.example" ends in the text "partner.example", so the match must stop at a
        // dot boundary.
        assertFalse(controller.isLinked("evilpartner.example"));
        assertFalse(controller.isLinked("partner.example.evil"));
    }
}
