/*
 * Carries status changes, progress as a progress/total pair, and the final success flag and error.
 */
package com.lordanix.siflicore.shell;

import com.lordanix.siflicore.error.SFError;

/**
 * Shell events for its manager.
 */
public interface SFBleShellCallback {
    void bleShellOnStatusChanged(int status);

    void bleShellOnProgress(long progress, long total);

    void bleShellComplete(boolean success, SFError error);
}
