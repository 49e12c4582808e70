/* Stand-in for the thanosfisherman WifiUtils library (not served here): connects, disconnects and removes networks through Android's WifiManager and reports to the callbacks on the main thread. */
package com.thanosfisherman.wifiutils.wifiConnect;

public interface ConnectionSuccessListener {
    void success();

    void failed(ConnectionErrorCode errorCode);
}
