package com.lordanix.siflicore.module;

import com.lordanix.siflicore.error.SFError;
import com.lordanix.siflicore.task.SFTaskBase;

/**
 * One job run by a shell (an OTA upgrade, a reader command, ...). The shell forwards BLE events to
 * it, and it reports back through SFModuleCallback.
 */
public interface IModule {
    String getName();

    void setCallback(SFModuleCallback callback);

    void onBleSearchTimeout();

    void onBleFailedToConnect(SFError error);

    void onBleHandShake();

    void onBleDisconnected(SFError error);

    void onNotifyData(byte[] data);

    void onBleWriteDone();

    void clear();

    SFTaskBase getCurrentTask();
}
