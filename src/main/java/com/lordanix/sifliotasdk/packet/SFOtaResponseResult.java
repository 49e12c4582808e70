/*
 * Mutable holder pairing a success flag with the response packet and the error from one OTA
 * exchange.
 */
package com.lordanix.sifliotasdk.packet;

import com.lordanix.siflicore.error.SFError;

public class SFOtaResponseResult {
    private boolean success;
    private SFOtaResponsePacket response;
    private SFError error;

    public SFOtaResponseResult(boolean success, SFOtaResponsePacket response, SFError error) {
        this.success = success;
        this.response = response;
        this.error = error;
    }

    /**
     * Leaves success false and both references null until the setters fill them.
     */
    public SFOtaResponseResult() {

    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public SFOtaResponsePacket getResponse() {
        return response;
    }

    public void setResponse(SFOtaResponsePacket response) {
        this.response = response;
    }

    public SFError getError() {
        return error;
    }

    public void setError(SFError error) {
        this.error = error;
    }
}
