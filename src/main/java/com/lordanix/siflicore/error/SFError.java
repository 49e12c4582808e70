package com.lordanix.siflicore.error;

/**
 * Error handed to callbacks: an SFErrorCode / SFOTAErrorCode value, a message and an optional
 * detail (for example the exception text).
 */
public class SFError {
    private final int code;
    private final String message;
    private final String detail;

    public SFError(int code, String message) {
        this(code, message, null);
    }

    public SFError(int code, String message, String detail) {
        this.code = code;
        this.message = message;
        this.detail = detail;
    }

    /**
     * A non-zero result code sent by the device in a response packet (code 16); the device code
     * is kept in the message.
     */
    public static SFError makeDevError(int deviceCode) {
        return new SFError(SFErrorCode.SF_DEVICE_ERROR_CODE, "device error code:" + deviceCode, String.valueOf(deviceCode));
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getDetail() {
        return detail;
    }

    public void printStackTrace() {
        new Exception(toString()).printStackTrace();
    }

    @Override
    public String toString() {
        return "SFError{code=" + code + ", message=" + message + (detail == null ? "" : ", detail=" + detail) + "}";
    }
}
