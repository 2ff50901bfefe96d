/*
 * Pairs the relying-party token with the id token and converts the pair to and from JSON with
 * Gson, using the field names rpToken and idToken; RPTokenReceiver builds one from the token extra
 * of a reply broadcast.
 */
package com.meltera.ssosublibrary.data;

import com.google.gson.Gson;

/**
 * 从IDS获取到的RP token及id token
 */
@SuppressWarnings("unused")
public class RPToken {

    private String rpToken;
    private String idToken;

    public RPToken(String rpToken, String idToken) {
        this.rpToken = rpToken;
        this.idToken = idToken;
    }

    public String getRpToken() {
        return rpToken;
    }

    public String getIdToken() {
        return idToken;
    }

    public String toJson() {
        return new Gson().toJson(this);
    }

    public static RPToken fromJson(String json) {
        return new Gson().fromJson(json, RPToken.class);
    }

}
