package com.meltera.ssosublibrary;

import com.meltera.ssosublibrary.data.RPToken;
import com.meltera.ssosublibrary.interfaces.TokenResultCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * An RP app's callback that keeps every result it gets: RPTokens and error codes.
 */
class RecordingCallback implements TokenResultCallback {
    final List<Object> results = new ArrayList<>();

    @Override
    public void requestSuccess(RPToken token) {
        results.add(token);
    }

    @Override
    public void requestError(int errorCode) {
        results.add(errorCode);
    }
}
