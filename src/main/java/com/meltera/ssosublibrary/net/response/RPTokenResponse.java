/*
 * Gson target for a successful login reply; ShareTokenRequest copies both tokens into an RPToken.
 */
package com.meltera.ssosublibrary.net.response;

public class RPTokenResponse extends BaseResponse {

    public String rpToken;
    public String idToken;
}
