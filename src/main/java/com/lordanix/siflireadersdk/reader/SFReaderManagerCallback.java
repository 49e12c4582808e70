/*
 * Listener for SDK clients; SFReaderManager invokes each method on the main thread through its
 * handler.
 */
package com.lordanix.siflireadersdk.reader;

import com.lordanix.siflicore.error.SFError;
import com.lordanix.siflireadersdk.result.SFReaderResult;

public interface SFReaderManagerCallback {
    void onManagerStatusChanged(int status);
    void onComplete(boolean success, SFReaderResult result, SFError error);
    void onProgress(long currentProgress, long sumProgress);
}
