package com.meltera.ssosublibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.meltera.idsstub.IdsApp;
import com.meltera.idsstub.IdsServer;
import com.meltera.ssosublibrary.data.RPToken;
import com.meltera.ssosublibrary.interfaces.ErrorConstants;

import org.apache.http.impl.client.DefaultHttpClient;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.ErrorCode;

@RunWith(RobolectricTestRunner.class)
public class ShareDataTest {
    private final RecordingCallback callback = new RecordingCallback();
    private IdsServer server;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RpSSOApi.init(app);
        IdsApp.install(app);
        // IdsServer replies 200 only when the Authorization header is "bearer " followed by this
        // token.
        IdsApp.idsToken = "ids-token";
        server = new IdsServer();
        RpSSOApi.setIdsUrl(app, server.url());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The reply comes on an AsyncTask: idles the main looper until the callback has it.
     */
    private Object result() throws InterruptedException {
        // Polls at most 1000 times, 10 ms apart, about ten seconds, running main-looper tasks each
        // round so the task's result can reach the callback.
        for (int i = 0; i < 1000 && callback.results.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Exactly one result must arrive; a second delivery fails here.
        assertEquals(1, callback.results.size());
        return callback.results.get(0);
    }

    @Test
    public void sharedDataGivesTheRpTokenFromTheIdsServer() throws Exception {
        RpSSOApi.requestTokenShareData("{\"user\":\"张三\"}", callback);
        RPToken token = (RPToken) result();
        // The server decodes the body as UTF-8 and prefixes it with "rp:", so the Chinese name
        // coming back intact shows the payload went out as UTF-8.
        assertEquals("rp:{\"user\":\"张三\"}", token.getRpToken());
        assertEquals("id:ids-token", token.getIdToken());
    }

    @Test
    public void refusedTokenThroughTheCallersClientGivesTokenError() throws Exception {
        DefaultHttpClient client = new DefaultHttpClient();
        // The interceptor overwrites the Authorization header on the caller's own client with a
        // token the server refuses, so the reply is 401.
        client.addRequestInterceptor((request, context) -> request.setHeader("Authorization", "bearer stale"));
        RpSSOApi.requestTokenShareData(client, "payload", callback);
        // A 401 reply maps to TokenError's code, ERROR_HOST_LOGIN_TIMEOUT.
        assertEquals(ErrorCode.TokenError.code, result());
    }

    @Test
    public void noServerGivesNetworkError() throws Exception {
        // Stopping the server before the request leaves its port with no listener.
        server.stop();
        RpSSOApi.requestTokenShareData("payload", callback);
        assertEquals(ErrorCode.NetworkError.code, result());
    }

    @Test
    public void noStoredTokenOrPayloadIsRefused() {
        // An empty payload throws at once instead of reaching the callback.
        assertThrows(IllegalArgumentException.class, () -> RpSSOApi.requestTokenShareData("", callback));
        IdsApp.idsToken = null;
        RpSSOApi.requestTokenShareData("payload", callback);
        // No looper idling precedes this check, so the missing-token error is delivered
        // synchronously.
        assertEquals(ErrorConstants.ERROR_HOST_NOT_LOGIN, callback.results.get(0));
    }
}
