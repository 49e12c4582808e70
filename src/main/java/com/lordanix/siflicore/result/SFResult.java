/*
 * Immutable pair of a success flag and an error: ok() carries a null error, while fail(error)
 * keeps whatever error it is given.
 */
package com.lordanix.siflicore.result;

import com.lordanix.siflicore.error.SFError;

/**
 * Outcome of a check: success, or failure with its error.
 */
public class SFResult {
    private final boolean success;
    private final SFError error;

    public SFResult(boolean success, SFError error) {
        this.success = success;
        this.error = error;
    }

    public static SFResult ok() {
        return new SFResult(true, null);
    }

    public static SFResult fail(SFError error) {
        return new SFResult(false, error);
    }

    public boolean isSuccess() {
        return success;
    }

    /**
     * Null for every result built by ok().
     */
    public SFError getError() {
        return error;
    }
}
