/* Stand-in for the thanosfisherman WifiUtils library (not served here): connects, disconnects and removes networks through Android's WifiManager and reports to the callbacks on the main thread. */
package com.thanosfisherman.wifiutils.wifiRemove;

public enum RemoveErrorCode {
    COULD_NOT_GET_WIFIMANAGER,
    COULD_NOT_REMOVE
}
