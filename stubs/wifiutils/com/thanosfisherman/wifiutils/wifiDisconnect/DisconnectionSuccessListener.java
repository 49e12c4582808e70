/* Stand-in for the thanosfisherman WifiUtils library (not served here): connects, disconnects and removes networks through Android's WifiManager and reports to the callbacks on the main thread. */
package com.thanosfisherman.wifiutils.wifiDisconnect;

public interface DisconnectionSuccessListener {
    void success();

    void failed(DisconnectionErrorCode errorCode);
}
