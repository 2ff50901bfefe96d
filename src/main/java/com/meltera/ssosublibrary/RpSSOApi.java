/*
 * Static entry point for a relying-party app. init stores an application Context, and later calls
 * read it through getApplicationContext, which throws until init has run. A token request either
 * broadcasts an intent carrying username, tenant id and facet id to receivers that hold the
 * request permission, or starts a confirmation activity. Both paths first park the caller's
 * callback in RPTokenReceiver.pendingCallback, where the receiver picks up the reply. Share-data
 * login goes through ShareTokenRequest instead, and the server address helpers delegate to
 * ServerConfig.
 */
package com.meltera.ssosublibrary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.meltera.ssosublibrary.interfaces.Constants;
import com.meltera.ssosublibrary.interfaces.ErrorConstants;
import com.meltera.ssosublibrary.interfaces.TokenResultCallback;
import com.meltera.ssosublibrary.receiver.RPTokenReceiver;

import java.util.List;

import org.apache.http.client.HttpClient;

import unnamed.FacetIdProvider;
import unnamed.Logger;
import unnamed.ServerConfig;
import unnamed.ShareTokenRequest;

/**
 * 单点登录提供给RP的接口，有关单点登录相关的请求一律在此类声明
 */
public class RpSSOApi {
    private static final String TAG = RpSSOApi.class.getSimpleName();
    /**
     * Set by init and read by every call that takes no Context of its own; only one value is kept,
     * so a second init replaces the first.
     */
    private static Context applicationContext;

    /**
     * 初始化SDK，推荐在自定义的Application{@link android.app.Application#onCreate()}中初始化
     * 可以在AndroidManifest.xml关于Application的manifest节点下指定自定义的Application：
     * <application android:name="您自定义的Application名字">
     *
     * @param context 必须是applicationContext
     */
    public static void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("init context can not be null");
        }
        applicationContext = context;
    }

    /**
     * Touching ServerConfig for the first time runs its static initializer, which calls
     * getApplicationContext, so init must have run before this. Saving also recomputes the login
     * URL.
     */
    public static void setIdsUrl(Context context, String config) {
        ServerConfig.saveBaseUrl(context, config);
    }

    public static String getIdsUrl(Context context) {
        String config = null;
        // loadBaseUrl throws when no URL is stored; that case and any other failure both yield
        // null.
        try {
            config = ServerConfig.loadBaseUrl(context);
        } catch (Exception ignore) {
            //exception is fine
        }
        return config;
    }

    /**
     * 请求令牌，用户名或租户为空，则返回错误，界面无跳转发生
     */
    public static int requestToken(String tenantId, String username, TokenResultCallback callback) {
        // An empty username or tenant id returns the error code at once; the callback is neither
        // stored nor called.
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(tenantId)) {
            return ErrorConstants.ERROR_REQUEST_USER_EMPTY;
        }
        // Stored before sending so the receiver can find it; a newer request overwrites a callback
        // that has not yet been answered.
        RPTokenReceiver.pendingCallback = callback;
        String facetId = FacetIdProvider.buildFacetId(getApplicationContext());
        Logger.log(TAG, "request token username: " + username + " facetId: " + facetId);
        Intent intent = new Intent(Constants.ACTION_REQUEST_TOKEN);
        intent.putExtra(Constants.RP_USERNAME_KEY, username);
        intent.putExtra(Constants.TENANT_ID_KEY, tenantId);
        intent.putExtra(Constants.FACET_ID_KEY, facetId);
        // Returns ERROR_NO_HOST_FIND when no receiver matches the action, otherwise SUCCESS; the
        // token itself arrives later through the callback.
        return broadcast(intent);
    }

    /**
     * 请求令牌，跳转到IDS界面由用户确认
     *
     * @param appName 用于引导显示的应用名
     */
    public static int requestTokenWithConfirm(Activity sender, String tenantId, String username, String appName,
                                              TokenResultCallback callback) {
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(tenantId)) {
            return ErrorConstants.ERROR_REQUEST_USER_EMPTY;
        }
        RPTokenReceiver.pendingCallback = callback;
        // Built from the Activity, so this path does not read the stored application Context.
        String facetId = FacetIdProvider.buildFacetId(sender);
        Intent intent = new Intent(Constants.ACTION_REQUEST_TOKEN);
        intent.putExtra(Constants.APP_NAME_KEY, appName);
        intent.putExtra(Constants.RP_USERNAME_KEY, username);
        intent.putExtra(Constants.TENANT_ID_KEY, tenantId);
        intent.putExtra(Constants.FACET_ID_KEY, facetId);
        // Checked first so that a missing handler returns an error code rather than letting
        // startActivity throw ActivityNotFoundException.
        if (intent.resolveActivity(sender.getPackageManager()) == null) {
            return ErrorConstants.ERROR_NO_HOST_FIND;
        }
        sender.startActivity(intent);
        return ErrorConstants.SUCCESS;
    }

    /**
     * 分享数据登录，读取本地的IDS令牌，携带payload请求RP登录接口获取RP token
     *
     * @param cli 自定义的HttpClient，为空时根据接口地址自动创建
     */
    public static void requestTokenShareData(HttpClient cli, String payload, TokenResultCallback callback) {
        // Runs asynchronously and reports through the callback; the constructor throws
        // IllegalArgumentException for an empty payload.
        new ShareTokenRequest(cli, payload, callback).execute();
    }

    public static void requestTokenShareData(String payload, TokenResultCallback callback) {
        new ShareTokenRequest(payload, callback).execute();
    }

    /**
     * 单点登出，发送一个登出广播
     */
    public static void logoutOverall() {
        Logger.log(TAG, "slo");
        // The logout broadcast carries no extras and is sent without a required permission.
        Intent intent = new Intent(Constants.ACTION_RP_SLO);
        getApplicationContext().sendBroadcast(intent);
    }

    /**
     * 返回本机当前RP sdk的facet id
     *
     * @return 本机的facet id
     */
    public static String getFacetId() {
        return FacetIdProvider.buildFacetId(getApplicationContext());
    }

    /**
     * Every path that uses the stored Context fails fast here with IllegalStateException when init
     * was skipped.
     */
    public static Context getApplicationContext() {
        if (applicationContext == null) {
            throw new IllegalStateException("you must init RpSDK in your custom Application, " +
                    "see RpSSOApi.init(Context)");
        }
        return applicationContext;
    }

    private static int broadcast(Intent intent) {
        // Receivers are queried before sending because sendBroadcast gives no sign of whether
        // anyone is listening.
        List list = getApplicationContext().getPackageManager().queryBroadcastReceivers(intent,
                PackageManager.GET_INTENT_FILTERS);
        if (list == null || list.size() <= 0) {
            return ErrorConstants.ERROR_NO_HOST_FIND;
        }
        // Only receivers in apps holding the request permission get this intent, which carries the
        // username, tenant id and facet id.
        getApplicationContext().sendBroadcast(intent, Constants.PERMISSION_REQUEST_TOKEN);
        return ErrorConstants.SUCCESS;
    }
}
