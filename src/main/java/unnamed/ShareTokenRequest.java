/*
 * Logs in with shared data. It reads the host's token from a content provider and posts the
 * caller's payload to the login URL with that token in a bearer header. The reply becomes an
 * RPToken for the caller's TokenResultCallback. The object is itself the ResultCallback of its
 * HTTP request, so onSuccess and onError run on the main thread when the task ends. With no stored
 * token, nothing is sent and the caller gets ERROR_HOST_NOT_LOGIN at once.
 */
package unnamed;

import android.database.Cursor;
import android.text.TextUtils;

import com.meltera.ssosublibrary.RpSSOApi;
import com.meltera.ssosublibrary.data.RPToken;
import com.meltera.ssosublibrary.interfaces.ErrorConstants;
import com.meltera.ssosublibrary.interfaces.TokenResultCallback;
import com.meltera.ssosublibrary.net.response.RPTokenResponse;

import org.apache.http.client.HttpClient;

/**
 * 使用数据登录，封装通用调用逻辑，使用方式很简单
 * {@link ShareTokenRequest#execute()}
 */
public class ShareTokenRequest implements ResultCallback {

    private static final String TAG = ShareTokenRequest.class.getSimpleName();

    private String payload;
    private TokenResultCallback callback;
    /**
     * When null, JsonHttpClient creates its own client from the login URL's scheme.
     */
    private HttpClient httpClient;

    public ShareTokenRequest(String payload, TokenResultCallback callback) {
        this(null, payload, callback);
    }

    public ShareTokenRequest(HttpClient client, String payload, TokenResultCallback callback) {
        super();
        if (TextUtils.isEmpty(payload)) {
            throw new IllegalArgumentException("payload, can not be null");
        }
        this.payload = payload;
        this.callback = callback;
        httpClient = client;
    }

    public void execute() {
        String token = readStoredToken();
        if (TextUtils.isEmpty(token)) {
            //假如令牌为空，则返回错误
            if (callback != null) {
                callback.requestError(ErrorConstants.ERROR_HOST_NOT_LOGIN);
            }
            return;
        }
        // Reading ServerConfig.loginUrl here triggers ServerConfig's static load on first use.
        JsonHttpClient<RPTokenResponse> requester = new JsonHttpClient<>(httpClient);
        requester.postWithHeaders(
                ServerConfig.loginUrl,
                ServerConfig.authHeaders(token), payload, this, RPTokenResponse.class
        );
    }

    /**
     * 读取本地的IDS令牌
     */
    private String readStoredToken() {
        String token = null;
        // A null cursor or an empty result leaves the token null; only the "token" column of the
        // first row is read.
        Cursor cursor = RpSSOApi.getApplicationContext().getContentResolver()
                .query(TokenUris.TOKEN_URI, null, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                token = cursor.getString(cursor.getColumnIndex("token"));
            }
            cursor.close();
        }
        return token;
    }

    @Override
    public void onSuccess(Object response) {
        if (callback != null) {
            // The cast holds because HttpPostTask parses successful replies into RPTokenResponse,
            // the class passed to postWithHeaders.
            RPTokenResponse obj = (RPTokenResponse) response;
            callback.requestSuccess(new RPToken(obj.rpToken, obj.idToken));
        }
    }

    @Override
    public void onError(int errorNum) {
        if (callback != null) {
            callback.requestError(errorNum);
        }
    }
}
