package com.lordanix.siflicore.error;

/**
 * Checked exception carrying the same codes as SFError, so a catch can turn it into one.
 */
public class SFException extends Exception {
    private final int code;

    public SFException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "SFException{code=" + code + ", message=" + getMessage() + "}";
    }
}
