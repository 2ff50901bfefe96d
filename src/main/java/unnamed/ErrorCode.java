package unnamed;

import com.meltera.ssosublibrary.interfaces.ErrorConstants;

/**
 * Results of a request to the IDS server. The codes reach TokenResultCallback.requestError, so
 * they are ErrorConstants codes.
 */
public enum ErrorCode {
    //errorNum 0
    Success(ErrorConstants.SUCCESS),
    //no reply at all
    NetworkError(ErrorConstants.ERROR_GET_RP_TOKEN_FAILED),
    //the IDS server refused the stored IDS token with 401
    TokenError(ErrorConstants.ERROR_HOST_LOGIN_TIMEOUT),
    ServerError(ErrorConstants.ERROR_GET_TOKEN_SERVER_ERROR);

    public final int code;

    ErrorCode(int code) {
        this.code = code;
    }

    /**
     * An errorNum that matches no entry gives ServerError.
     */
    public static ErrorCode fromCode(int code) {
        for (ErrorCode error : values()) {
            if (error.code == code) {
                return error;
            }
        }
        return ServerError;
    }
}
