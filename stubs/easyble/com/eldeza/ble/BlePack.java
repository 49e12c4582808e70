/* Stand-in for the com.eldeza.ble BLE library (not served here): what EasyBLE remembers about one address. */
package com.eldeza.ble;

public class BlePack {
    /** true once a connection to this address reached SERVICE_DISCOVERED */
    public boolean hasConnectOnce;
}
