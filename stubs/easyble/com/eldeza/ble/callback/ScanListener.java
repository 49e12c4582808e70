/* Stand-in for the com.eldeza.ble BLE library (not served here): scan callbacks, delivered on the main thread. */
package com.eldeza.ble.callback;

import com.eldeza.ble.Device;

public interface ScanListener {
    /** location permission missing */
    int ERROR_LACK_LOCATION_PERMISSION = 0;
    /** location service off */
    int ERROR_LOCATION_SERVICE_CLOSED = 1;
    /** the scanner failed to start */
    int ERROR_SCAN_FAILED = 2;
    /** scan permission missing */
    int ERROR_LACK_SCAN_PERMISSION = 3;

    default void onScanStart() {
    }

    default void onScanStop() {
    }

    /**
     * @param isConnectedBySys true when the device was already connected by the system (not found by the scan)
     */
    default void onScanResult(Device device, boolean isConnectedBySys) {
    }

    default void onScanError(int errorCode, String errorMsg) {
    }
}
