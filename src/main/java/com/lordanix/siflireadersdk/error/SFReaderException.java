package com.lordanix.siflireadersdk.error;

/**
 * Thrown by the response factory; code is an SFReaderErrorCode value.
 */
public class SFReaderException extends Exception {
    private final int code;

    public SFReaderException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "SFReaderException{code=" + code + ", message=" + getMessage() + "}";
    }
}
