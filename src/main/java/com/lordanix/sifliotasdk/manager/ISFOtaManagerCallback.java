package com.lordanix.sifliotasdk.manager;

import com.lordanix.siflicore.error.SFError;

/**
 * Events of SFOtaManager, on the main thread.
 */
public interface ISFOtaManagerCallback {
    void onManagerStatusChanged(int status);

    /**
     * @param stage SFOTAProgressStage value, -1 when the stage is not told apart
     */
    void onProgress(int stage, long progress, long total);

    void onComplete(boolean success, SFError error);
}
