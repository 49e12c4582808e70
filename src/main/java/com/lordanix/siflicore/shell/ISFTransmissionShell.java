package com.lordanix.siflicore.shell;

/**
 * What the managers use of a shell, whichever transport (BLE or SPP) it runs on.
 */
public interface ISFTransmissionShell {
    void setCallback(SFBleShellCallback callback);

    void stop();

    boolean isBusy();

    int getShellStatus();

    void setUseHighSpeedMode(boolean useHighSpeedMode);
}
