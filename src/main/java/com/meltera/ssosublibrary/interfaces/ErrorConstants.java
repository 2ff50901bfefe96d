package com.meltera.ssosublibrary.interfaces;

/**
 * SUCCESS is 0, which is also the default RPTokenReceiver reads when the error extra is missing.
 */
public interface ErrorConstants {
    int SUCCESS = 0;
    //用户还没有在IDS app上登录
    int ERROR_HOST_NOT_LOGIN = 101;
    //登录超时
    int ERROR_HOST_LOGIN_TIMEOUT = 102;
    //RP请求不合法
    int ERROR_REQUEST_TOKEN_ILLEGAL = 103;
    //获取令牌失败，服务器端错误
    int ERROR_GET_TOKEN_SERVER_ERROR = 104;
    //facet id验证错误
    int ERROR_FACET_ID_ERROR = 106;
    //获取RPToken失败
    int ERROR_GET_RP_TOKEN_FAILED = 111;
    //请求的内容为空
    int ERROR_REQUEST_USER_EMPTY = 112;
    //找不到匹配的接受者
    int ERROR_NO_HOST_FIND = 113;
}
