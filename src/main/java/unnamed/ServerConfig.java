/*
 * Keeps the server base URL in static fields backed by a private preferences file, and derives the
 * login URL by appending the rp_login path. The static initializer loads the saved URL the first
 * time the class is used, through RpSSOApi's stored Context, so RpSSOApi.init must run first.
 * saveBaseUrl writes the field and the preference, then recomputes loginUrl.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.meltera.ssosublibrary.RpSSOApi;

import java.util.Map;

/**
 * 管理RP和IDS服务器端交互的服务器配置
 */
public class ServerConfig {
    public static String baseUrl;
    public static String loginUrl;

    static {
        initLoginUrl(RpSSOApi.getApplicationContext());
    }

    private static void initLoginUrl(Context context) {
        try {
            loadBaseUrl(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Computed whether or not loading succeeded; saveBaseUrl calls this again so that loginUrl
        // follows a new base URL.
        loginUrl = baseUrl + "/api/agent/rp_login";
    }

    public static String loadBaseUrl(Context context) throws Exception {
        // Preferences are read only while the field is empty; after a load or a save, the cached
        // value is returned.
        if (TextUtils.isEmpty(baseUrl)) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("ids_http_url", Context.MODE_PRIVATE);
            baseUrl = sharedPreferences.getString("http", null);
            if (TextUtils.isEmpty(baseUrl)) {
                //假如加载baseUrl失败，输出个exception，调用类手动catch
                throw new Exception("you must config ids server in you string.xml");
            }
        }
        return baseUrl;
    }

    public static void saveBaseUrl(Context context, String url) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("ids_http_url", Context.MODE_PRIVATE);
        baseUrl = url;
        sharedPreferences.edit().putString("http", url).apply();
        initLoginUrl(context);
    }

    public static Map<String, String> authHeaders(String token) {
        Map<String, String> headers = new ArrayMap<>();
        headers.put("Authorization", "bearer " + token);
        return headers;
    }
}
