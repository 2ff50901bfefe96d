/*
 * Stand-in for the IDS app, the sign-in app that RP apps get their tokens from; it is not rebuilt.
 * install() puts it on the Robolectric device as another package, as the host would: its token
 * request receiver, its confirm activity and its token provider. Tests only.
 */
package com.meltera.idsstub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.meltera.ssosublibrary.data.RPToken;
import com.meltera.ssosublibrary.interfaces.Constants;
import com.meltera.ssosublibrary.interfaces.ErrorConstants;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPackageManager;

import unnamed.TokenUris;

public class IdsApp {
    public static final String PACKAGE = "com.meltera.ids";
    /**
     * The IDS token of the user signed in to the IDS app; null while nobody is signed in.
     */
    public static String idsToken;

    public static void install(Application app) {
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        IntentFilter filter = new IntentFilter(Constants.ACTION_REQUEST_TOKEN);
        ComponentName receiver = new ComponentName(PACKAGE, TokenRequestReceiver.class.getName());
        pm.addReceiverIfNotPresent(receiver);
        pm.addIntentFilterForReceiver(receiver, filter);
        app.registerReceiver(new TokenRequestReceiver(), filter, Constants.PERMISSION_REQUEST_TOKEN, null);

        IntentFilter confirm = new IntentFilter(Constants.ACTION_REQUEST_TOKEN);
        confirm.addCategory(Intent.CATEGORY_DEFAULT);
        ComponentName activity = new ComponentName(PACKAGE, ConfirmActivity.class.getName());
        pm.addActivityIfNotPresent(activity);
        pm.addIntentFilterForActivity(activity, confirm);

        Robolectric.setupContentProvider(TokenProvider.class, TokenUris.TOKEN_URI.getAuthority());
        // The RP app requests the permission that the replies are sent with; a device grants it.
        shadowOf(app).grantPermissions(Constants.PERMISSION_RECEIVE_TOKEN);
    }

    /**
     * Answers a token request: an RPToken made from it for the signed-in user, else
     * ERROR_HOST_NOT_LOGIN.
     */
    static void answer(Context context, Intent request) {
        Intent reply = new Intent(Constants.ACTION_RECEIVE_TOKEN);
        if (idsToken == null) {
            reply.putExtra(Constants.ERROR_KEY, ErrorConstants.ERROR_HOST_NOT_LOGIN);
        } else {
            RPToken token = new RPToken(request.getStringExtra(Constants.TENANT_ID_KEY) + "/"
                    + request.getStringExtra(Constants.RP_USERNAME_KEY),
                    idsToken + "/" + request.getStringExtra(Constants.FACET_ID_KEY));
            reply.putExtra(Constants.TOKEN_KEY, token.toJson());
        }
        context.sendBroadcast(reply, Constants.PERMISSION_RECEIVE_TOKEN);
    }
}
