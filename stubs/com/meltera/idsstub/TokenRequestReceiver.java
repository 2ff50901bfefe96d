/*
 * Stand-in for the IDS app's receiver of silent token requests (see IdsApp). Tests only.
 */
package com.meltera.idsstub;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class TokenRequestReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        IdsApp.answer(context, intent);
    }
}
