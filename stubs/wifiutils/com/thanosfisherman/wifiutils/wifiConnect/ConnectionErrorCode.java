/* Stand-in for the thanosfisherman WifiUtils library (not served here): connects, disconnects and removes networks through Android's WifiManager and reports to the callbacks on the main thread. */
package com.thanosfisherman.wifiutils.wifiConnect;

public enum ConnectionErrorCode {
    COULD_NOT_ENABLE_WIFI,
    COULD_NOT_SCAN,
    DID_NOT_FIND_NETWORK_BY_SCANNING,
    AUTHENTICATION_ERROR_OCCURRED,
    TIMEOUT_OCCURRED,
    COULD_NOT_CONNECT,
    USER_CANCELLED
}
