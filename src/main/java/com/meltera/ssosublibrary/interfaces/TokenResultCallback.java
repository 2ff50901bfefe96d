package com.meltera.ssosublibrary.interfaces;

import com.meltera.ssosublibrary.data.RPToken;

/**
 * 请求结果回调
 */
public interface TokenResultCallback {

    /**
     * 请求成功
     *
     * @param token rp token
     */
    void requestSuccess(RPToken token);

    /**
     * 请求错误，具体的错误码，请参见{@link com.meltera.ssosublibrary.interfaces.ErrorConstants}
     *
     * @param errorCode 错误码
     */
    void requestError(int errorCode);

}
