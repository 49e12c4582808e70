package com.lordanix.sifliotasdk.manager;

import com.lordanix.siflicore.error.SFError;

/**
 * Events of SFOtaV3Manager, on the main thread.
 */
public interface ISFOtaV3ManagerCallback {
    /**
     * The shell status: 0 idle, 1 connecting, 2 sending.
     */
    void onManagerStatusChanged(int status);

    void onProgress(long current, long total);

    void onComplete(boolean success, SFError error);
}
