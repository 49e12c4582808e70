/* Stand-in for the com.eldeza.ble BLE library (an easyble-x derivative, not served here): the states a Connection
 * passes through, reported to EventObserver.onConnectionStateChanged. */
package com.eldeza.ble;

public enum ConnectionState {
    DISCONNECTED,
    CONNECTING,
    SCANNING_FOR_RECONNECTION,
    CONNECTED,
    SERVICE_DISCOVERING,
    SERVICE_DISCOVERED,
    RELEASED
}
