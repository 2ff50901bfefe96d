/*
 * Intent extra keys, permission names and broadcast actions shared with the host app. RpSSOApi
 * writes the request keys. RPTokenReceiver reads TOKEN_KEY and ERROR_KEY, and re-sends tokens
 * under ACTION_RP_TOKEN_RECEIVED.
 */
package com.meltera.ssosublibrary.interfaces;

public interface Constants {

    //RP相关
    String RP_USERNAME_KEY = "username";
    //应用名称
    String APP_NAME_KEY = "app_name";
    //facet id
    String FACET_ID_KEY = "facet_id";
    //token
    String TOKEN_KEY = "token";
    //error
    String ERROR_KEY = "error";
    String TENANT_ID_KEY = "tenant_id";

    String PERMISSION_REQUEST_TOKEN = "com.meltera.REQUEST_TOKEN_PERMISSION";
    String PERMISSION_RECEIVE_TOKEN = "com.meltera.RECEIVE_TOKEN_PERMISSION";
    String PERMISSION_SLO = "com.meltera.SLO_PERMISSION";

    String ACTION_REQUEST_TOKEN = "com.meltera.ACTION_REQUEST_TOKEN";
    String ACTION_RECEIVE_TOKEN = "com.meltera.ACTION_RECEIVE_TOKEN";

    String ACTION_RP_TOKEN_RECEIVED = "com.meltera.rp.ACTION_TOKEN_RECEIVED";
    String ACTION_RP_SLO = "com.meltera.rp.ACTION_SLO";

}
