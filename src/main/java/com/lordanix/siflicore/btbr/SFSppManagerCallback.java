package com.lordanix.siflicore.btbr;

import com.lordanix.siflicore.error.SFError;

/**
 * Events of SFSppManager. For SPP the socket connection is the handshake.
 */
public interface SFSppManagerCallback {
    void onDeviceConnectFail(SFError error);

    void onDeviceConnected(String macAddress);

    void onNotifyData(byte[] data);

    void onWriteFail(SFError error);

    void onWriteListDataDone();

    void onDeviceDisconnected(SFError error);
}
