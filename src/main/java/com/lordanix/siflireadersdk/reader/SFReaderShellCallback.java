/*
 * Reports one finished reader task, with its result and error, from SFReaderShell to
 * SFReaderManager.
 */
package com.lordanix.siflireadersdk.reader;

import com.lordanix.siflicore.error.SFError;
import com.lordanix.siflireadersdk.result.SFReaderResult;

public interface SFReaderShellCallback {
    void readerShellComplete(boolean success, SFReaderResult result, SFError error);
}
