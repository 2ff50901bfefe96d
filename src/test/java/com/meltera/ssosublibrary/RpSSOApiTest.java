/*
 * Checks RpSSOApi's static setup and helpers on a Robolectric application: that init keeps the
 * context, that the IDS server URL round-trips through shared preferences and sets the server
 * config's login URL, that an overall logout sends a broadcast, and what the facet id is built
 * from. setUp runs init and resets the saved URL to null before each test, so every test starts
 * from the same application and no URL.
 */
package com.meltera.ssosublibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.util.Base64;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.security.MessageDigest;
import java.util.List;

import unnamed.ServerConfig;

@RunWith(RobolectricTestRunner.class)
public class RpSSOApiTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        RpSSOApi.init(app);
        // Resetting the URL here lets idsUrlIsSavedAndGivesTheLoginUrl begin from null.
        RpSSOApi.setIdsUrl(app, null);
    }

    @Test
    public void initKeepsTheContextAndRefusesNull() {
        assertSame(app, RpSSOApi.getApplicationContext());
        try {
            RpSSOApi.init(null);
            throw new AssertionError("init(null) passed");
        } catch (IllegalArgumentException expected) {
            // A refused null must leave the context from setUp in place.
            assertSame(app, RpSSOApi.getApplicationContext());
        }
    }

    @Test
    public void idsUrlIsSavedAndGivesTheLoginUrl() {
        assertNull(RpSSOApi.getIdsUrl(app));
        RpSSOApi.setIdsUrl(app, "http://ids.example");
        assertEquals("http://ids.example", RpSSOApi.getIdsUrl(app));
        // The URL is kept in the "ids_http_url" preferences file under the key "http".
        assertEquals("http://ids.example", app.getSharedPreferences("ids_http_url", 0).getString("http", null));
        // The login URL is the saved base with /api/agent/rp_login appended, the path IdsServer
        // answers on.
        assertEquals("http://ids.example/api/agent/rp_login", ServerConfig.loginUrl);
    }

    @Test
    public void logoutOverallBroadcastsSlo() {
        RpSSOApi.logoutOverall();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Only the most recent broadcast is checked, and it must carry the SLO action.
        assertEquals("com.meltera.rp.ACTION_SLO", sent.get(sent.size() - 1).getAction());
    }

    @Test
    public void facetIdIsPackageAndCertificateDigest() throws Exception {
        // getFacetId's result depends on the certificate installed here, so this must come first.
        SigningCertificate.sign(app);
        // Expected id: SHA-1 of the DER bytes, Base64 with no padding or wrapping, joined to the
        // package name with a dash, then the whole string Base64 URL-safe encoded; URL_SAFE
        // without NO_WRAP keeps Android's wrapping, so it ends in a newline.
        String digest = Base64.encodeToString(MessageDigest.getInstance("SHA-1").digest(SigningCertificate.DER),
                Base64.NO_PADDING | Base64.NO_WRAP);
        String expected = Base64.encodeToString(("com.meltera.ssosublibrary-" + digest).getBytes(), Base64.URL_SAFE);
        assertEquals(expected, RpSSOApi.getFacetId());
    }
}
