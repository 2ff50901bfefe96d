/*
 * Exercises RpSSOApi's broadcast-based token requests against the IDS package installed on the
 * Robolectric device: the silent request answered by the IDS receiver, the confirm path through
 * the IDS activity, refusals for an empty user or a missing IDS app, a single delivery of an error
 * reply, and the rebroadcast inside the app when no callback was given. setUp signs the app so its
 * facet id is fixed, clears RPTokenReceiver's pending callback and signs in an IDS user; replies
 * arrive as broadcasts, so tests idle the main looper before checking.
 */
package com.meltera.ssosublibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.meltera.idsstub.ConfirmActivity;
import com.meltera.idsstub.IdsApp;
import com.meltera.ssosublibrary.data.RPToken;
import com.meltera.ssosublibrary.interfaces.Constants;
import com.meltera.ssosublibrary.interfaces.ErrorConstants;
import com.meltera.ssosublibrary.receiver.RPTokenReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TokenRequestTest {
    private Application app;
    private final RecordingCallback callback = new RecordingCallback();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        RpSSOApi.init(app);
        SigningCertificate.sign(app);
        // pendingCallback is static, so it is reset here rather than carried over from an earlier
        // request.
        RPTokenReceiver.pendingCallback = null;
        IdsApp.idsToken = "ids-token";
    }

    private void assertTokenFor(String tenantId, String username) {
        // The IDS answer builds rpToken as tenant/username and idToken as IDS token/facet id;
        // tenant and alice give "tenant/alice".
        RPToken token = (RPToken) callback.results.get(0);
        assertEquals(1, callback.results.size());
        assertEquals(tenantId + "/" + username, token.getRpToken());
        assertEquals("ids-token/" + RpSSOApi.getFacetId(), token.getIdToken());
    }

    private List<Intent> sent(String action) {
        // Filters a copy, keeping only intents whose action equals the one asked for.
        List<Intent> intents = new ArrayList<>(shadowOf(app).getBroadcastIntents());
        intents.removeIf(intent -> !action.equals(intent.getAction()));
        return intents;
    }

    @Test
    public void requestTokenGetsTheTokenFromTheIdsApp() {
        IdsApp.install(app);
        // SUCCESS means the request went out; the token itself arrives later as a reply broadcast.
        assertEquals(ErrorConstants.SUCCESS, RpSSOApi.requestToken("tenant", "alice", callback));
        // Idling delivers the request to the IDS receiver and its reply back before the callback
        // is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTokenFor("tenant", "alice");
    }

    @Test
    public void requestTokenWithConfirmStartsTheIdsActivity() {
        IdsApp.install(app);
        Activity rp = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals(ErrorConstants.SUCCESS,
                RpSSOApi.requestTokenWithConfirm(rp, "tenant", "bob", "RP App", callback));
        // The confirm path starts an activity from the RP activity instead of broadcasting, and
        // passes the app name as an extra.
        Intent started = shadowOf(rp).getNextStartedActivity();
        assertEquals(Constants.ACTION_REQUEST_TOKEN, started.getAction());
        assertEquals("RP App", started.getStringExtra(Constants.APP_NAME_KEY));
        // ConfirmActivity answers in onCreate, so creating it with the started intent is enough to
        // send the reply.
        Robolectric.buildActivity(ConfirmActivity.class, started).create();
        shadowOf(Looper.getMainLooper()).idle();
        assertTokenFor("tenant", "bob");
    }

    @Test
    public void emptyUserOrNoIdsAppIsRefused() {
        Activity rp = Robolectric.buildActivity(Activity.class).setup().get();
        // The IDS app isn't installed in this test, yet empty tenant and null username both give
        // ERROR_REQUEST_USER_EMPTY, so the user check runs before the IDS app is looked up.
        assertEquals(ErrorConstants.ERROR_REQUEST_USER_EMPTY, RpSSOApi.requestToken("", "alice", callback));
        assertEquals(ErrorConstants.ERROR_REQUEST_USER_EMPTY,
                RpSSOApi.requestTokenWithConfirm(rp, "tenant", null, "RP App", callback));
        // Without IdsApp.install nothing handles ACTION_REQUEST_TOKEN, which gives
        // ERROR_NO_HOST_FIND.
        assertEquals(ErrorConstants.ERROR_NO_HOST_FIND, RpSSOApi.requestToken("tenant", "alice", callback));
        assertEquals(ErrorConstants.ERROR_NO_HOST_FIND,
                RpSSOApi.requestTokenWithConfirm(rp, "tenant", "alice", "RP App", callback));
        // None of the refusals sends a request broadcast or starts an activity.
        assertTrue(sent(Constants.ACTION_REQUEST_TOKEN).isEmpty());
        assertNull(shadowOf(rp).getNextStartedActivity());
    }

    @Test
    public void errorReplyReachesTheCallbackOnce() {
        IdsApp.install(app);
        IdsApp.idsToken = null;
        RpSSOApi.requestToken("tenant", "alice", callback);
        shadowOf(Looper.getMainLooper()).idle();
        // The error reply reaches the callback once and leaves no pending callback behind.
        assertEquals(Collections.singletonList(ErrorConstants.ERROR_HOST_NOT_LOGIN), callback.results);
        assertNull(RPTokenReceiver.pendingCallback);

        // A second request with no callback must not call the earlier callback again, and its
        // error reply is not rebroadcast inside the app.
        RpSSOApi.requestToken("tenant", "alice", null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, callback.results.size());
        assertTrue(sent(Constants.ACTION_RP_TOKEN_RECEIVED).isEmpty());
    }

    @Test
    public void replyWithoutCallbackIsResentInsideTheApp() {
        IdsApp.install(app);
        // With no callback, the raw reply is rebroadcast as ACTION_RP_TOKEN_RECEIVED carrying the
        // same token JSON.
        RpSSOApi.requestToken("tenant", "alice", null);
        shadowOf(Looper.getMainLooper()).idle();
        String raw = sent(Constants.ACTION_RECEIVE_TOKEN).get(0).getStringExtra(Constants.TOKEN_KEY);
        Intent resent = sent(Constants.ACTION_RP_TOKEN_RECEIVED).get(0);
        // The rebroadcast is addressed to this app's own package only.
        assertEquals(app.getPackageName(), resent.getPackage());
        assertEquals(raw, resent.getStringExtra(Constants.TOKEN_KEY));
    }
}
