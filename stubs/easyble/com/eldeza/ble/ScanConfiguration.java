/* Stand-in for the com.eldeza.ble BLE library (not served here): scan parameters. */
package com.eldeza.ble;

import android.bluetooth.le.ScanSettings;

public class ScanConfiguration {
    /** how long one scan runs before it stops by itself, in ms (a field: the code assigns it directly) */
    public int scanPeriodMillis = 10000;
    ScanSettings scanSettings;
    boolean acceptSysConnectedDevice;
    boolean onlyAcceptBleDevice;
    boolean abortOnLeakPermission = true;

    public ScanConfiguration setScanSettings(ScanSettings scanSettings) {
        this.scanSettings = scanSettings;
        return this;
    }

    public ScanConfiguration setScanPeriodMillis(int scanPeriodMillis) {
        this.scanPeriodMillis = scanPeriodMillis;
        return this;
    }

    public ScanConfiguration setAcceptSysConnectedDevice(boolean acceptSysConnectedDevice) {
        this.acceptSysConnectedDevice = acceptSysConnectedDevice;
        return this;
    }

    public ScanConfiguration setOnlyAcceptBleDevice(boolean onlyAcceptBleDevice) {
        this.onlyAcceptBleDevice = onlyAcceptBleDevice;
        return this;
    }

    public ScanConfiguration setAbortOnLeakPermission(boolean abortOnLeakPermission) {
        this.abortOnLeakPermission = abortOnLeakPermission;
        return this;
    }
}
