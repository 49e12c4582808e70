package com.lordanix.siflicore.blecore;

import com.lordanix.siflicore.error.SFError;

/**
 * Events of SFBLEManager, delivered on its own worker thread.
 */
public interface SFBLEManagerCallback {
    void onDeviceConnectFail(SFError error);

    void onDeviceConnected(String macAddress);

    /**
     * Services found, notifications on and MTU agreed: the link is ready for data.
     */
    void onHandShake(int mtu);

    /**
     * MTU changed again after the handshake.
     */
    void onMtuChanged(int mtu);

    void onHandShakeFail(SFError error);

    void onNotifyData(byte[] data);

    void onWriteFail(SFError error);

    /**
     * Every buffer of one writeListData call has been written.
     */
    void onWriteListDataDone();

    void onDeviceDisconnected(SFError error);
}
