/*
 * Stand-in for the IDS app's confirm screen (see IdsApp): it answers the request that started it
 * as soon as it is created. Tests only.
 */
package com.meltera.idsstub;

import android.app.Activity;
import android.os.Bundle;

public class ConfirmActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IdsApp.answer(this, getIntent());
        finish();
    }
}
