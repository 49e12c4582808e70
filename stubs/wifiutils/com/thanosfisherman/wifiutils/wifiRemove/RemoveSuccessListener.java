/* Stand-in for the thanosfisherman WifiUtils library (not served here): connects, disconnects and removes networks through Android's WifiManager and reports to the callbacks on the main thread. */
package com.thanosfisherman.wifiutils.wifiRemove;

public interface RemoveSuccessListener {
    void success();

    void failed(RemoveErrorCode errorCode);
}
