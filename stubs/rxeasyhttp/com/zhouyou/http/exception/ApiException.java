/* Stand-in for the zhouyou RxEasyHttp library (not served here): the error handed to CallBack.onError. The code is
 * the HTTP status for a reply outside 2xx, else one of the ERROR values below. */
package com.zhouyou.http.exception;

import com.google.gson.JsonParseException;

import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

public class ApiException extends Exception {

    public static final class ERROR {
        public static final int UNKNOWN = 1000;
        public static final int PARSE_ERROR = 1001;
        public static final int NETWORD_ERROR = 1002;
        public static final int HTTP_ERROR = 1003;
        public static final int SSL_ERROR = 1005;
        public static final int TIMEOUT_ERROR = 1006;
    }

    private final int code;

    public ApiException(Throwable throwable, int code) {
        super(throwable == null ? null : throwable.getMessage(), throwable);
        this.code = code;
    }

    public ApiException(String message, int code) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public String getDisplayMessage() {
        return getMessage();
    }

    /** Wraps any failure of a request into an ApiException with a matching code. */
    public static ApiException handleException(Throwable e) {
        if (e instanceof ApiException) return (ApiException) e;
        int code;
        if (e instanceof SocketTimeoutException || e instanceof InterruptedIOException) {
            code = ERROR.TIMEOUT_ERROR;
        } else if (e instanceof ConnectException || e instanceof UnknownHostException) {
            code = ERROR.NETWORD_ERROR;
        } else if (e instanceof SSLException) {
            code = ERROR.SSL_ERROR;
        } else if (e instanceof JsonParseException) {
            code = ERROR.PARSE_ERROR;
        } else if (e instanceof java.io.IOException) {
            code = ERROR.NETWORD_ERROR;
        } else {
            code = ERROR.UNKNOWN;
        }
        return new ApiException(e, code);
    }
}
