/*
 * Lets a module ask its shell to disconnect, reconnect or send bytes, report file progress and the
 * final result, and query the handshake state.
 */
package com.lordanix.siflicore.module;

import com.lordanix.siflicore.error.SFError;

/**
 * What a module asks of its shell.
 */
public interface SFModuleCallback {
    void sfModuleDisconnectRequest(IModule module);

    void sfModuleReconnectRequest(IModule module);

    void sfModuleSendDataRequest(IModule module, byte[] data);

    void sfModuleFileProgress(IModule module, long uploadedCount, long totalSize);

    void sfModuleCompletion(IModule module, boolean success, SFError error);

    boolean sfModuleIsHandShake();
}
