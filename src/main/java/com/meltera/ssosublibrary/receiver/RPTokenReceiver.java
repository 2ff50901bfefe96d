/*
 * Routes the host app's token reply. If a request left a callback in pendingCallback, the error
 * extra decides between requestSuccess with the parsed RPToken and requestError. The callback is
 * then cleared so it runs once. With no pending callback, a successful token string is re-sent as
 * a broadcast limited to this app, and errors are dropped.
 */
package com.meltera.ssosublibrary.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.meltera.ssosublibrary.data.RPToken;
import com.meltera.ssosublibrary.interfaces.Constants;
import com.meltera.ssosublibrary.interfaces.ErrorConstants;
import com.meltera.ssosublibrary.interfaces.TokenResultCallback;

import unnamed.Logger;

/**
 * 接收从IDS app返回的RP token
 * <receiver android:name=".receiver.RPTokenReceiver"
 * android:permission="com.meltera.RECEIVE_TOKEN_PERMISSION">
 * <intent-filter>
 * <action android:name="com.meltera.ACTION_RECEIVE_TOKEN"/>
 * </intent-filter>
 * </receiver>
 */
public class RPTokenReceiver extends BroadcastReceiver {
    private static final String TAG = RPTokenReceiver.class.getSimpleName();

    /**
     * Written by RpSSOApi's request methods and cleared here after one delivery; it holds one
     * callback at a time.
     */
    public static TokenResultCallback pendingCallback;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Logger.log(TAG, "token receiver received action: " + action);
        // Any other action is only logged.
        if (Constants.ACTION_RECEIVE_TOKEN.equals(action)) {
            handleTokenIntent(context, intent);
        }
    }

    private void handleTokenIntent(Context context, Intent intent) {
        // A missing error extra reads as SUCCESS.
        int error = intent.getIntExtra(Constants.ERROR_KEY, ErrorConstants.SUCCESS);
        if (pendingCallback != null) {
            Logger.log(TAG, "has token callback,error: " + error);
            synchronized (pendingCallback) {
                if (error == ErrorConstants.SUCCESS) {
                    String raw = intent.getStringExtra(Constants.TOKEN_KEY);
                    // The token extra is the JSON form that RPToken.fromJson turns back into both
                    // tokens.
                    RPToken data = RPToken.fromJson(raw);
                    Logger.log(TAG, "get token: " + data);
                    pendingCallback.requestSuccess(data);
                } else {
                    pendingCallback.requestError(error);
                }
                pendingCallback = null;
            }
        } else {
            if (error == ErrorConstants.SUCCESS) {
                // Lets components of this app pick up a token that arrived with no waiting
                // callback; the raw JSON string is passed on unchanged.
                Intent response = new Intent(Constants.ACTION_RP_TOKEN_RECEIVED);
                response.putExtra(Constants.TOKEN_KEY, intent.getStringExtra(Constants.TOKEN_KEY));
                //为了安全，不使用隐式intent
                response.setPackage(context.getPackageName());
                context.sendBroadcast(response);
            }
        }
    }
}
