/* Stand-in for the com.eldeza.ble BLE library (not served here): a BLE device as found by a scan (name, address,
 * advertising record) and, once connected, its Connection. */
package com.eldeza.ble;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;

@SuppressLint("MissingPermission")
public class Device {
    final BluetoothDevice originDevice;
    String name;
    final String address;
    byte[] scanRecord;
    int rssi;
    Connection connection;

    Device(BluetoothDevice originDevice, String name, byte[] scanRecord, int rssi) {
        this.originDevice = originDevice;
        this.address = originDevice.getAddress();
        this.name = name == null ? "" : name;
        this.scanRecord = scanRecord;
        this.rssi = rssi;
    }

    public BluetoothDevice getOriginDevice() {
        return originDevice;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public byte[] getScanRecord() {
        return scanRecord;
    }

    public void setScanRecord(byte[] scanRecord) {
        this.scanRecord = scanRecord;
    }

    public int getRssi() {
        return rssi;
    }

    public int getBondState() {
        try {
            return originDevice.getBondState();
        } catch (SecurityException e) {
            return BluetoothDevice.BOND_NONE;
        }
    }

    /** the connection made to this device, or null */
    public Connection getConnection() {
        return connection;
    }

    public ConnectionState getConnectionState() {
        return connection == null ? ConnectionState.DISCONNECTED : connection.getConnectionState();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Device && address.equals(((Device) o).address);
    }

    @Override
    public int hashCode() {
        return address.hashCode();
    }

    @Override
    public String toString() {
        return "Device{" + name + ", " + address + "}";
    }
}
