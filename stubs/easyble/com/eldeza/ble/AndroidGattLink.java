/* Stand-in for the com.eldeza.ble BLE library (not served here): GattLink over android.bluetooth.BluetoothGatt. */
package com.eldeza.ble;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.Build;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

@SuppressLint("MissingPermission")
class AndroidGattLink implements GattLink {
    private final Context context;
    private final BluetoothDevice device;
    private final Callback callback;
    private BluetoothGatt gatt;

    AndroidGattLink(Context context, BluetoothDevice device, Callback callback) {
        this.context = context;
        this.device = device;
        this.callback = callback;
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            callback.onConnectionStateChange(status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            callback.onServicesDiscovered(status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            callback.onCharacteristicWrite(c.getService().getUuid(), c.getUuid(), c.getValue(), status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            BluetoothGattCharacteristic c = d.getCharacteristic();
            callback.onDescriptorWrite(c.getService().getUuid(), c.getUuid(), d.getUuid(), d.getValue(), status);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
            callback.onCharacteristicChanged(c.getService().getUuid(), c.getUuid(), c.getValue());
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            callback.onMtuChanged(mtu, status);
        }
    };

    @Override
    public boolean connect() {
        if (gatt != null) {
            return gatt.connect();
        }
        if (Build.VERSION.SDK_INT >= 23) {
            gatt = device.connectGatt(context, false, gattCallback, BluetoothDevice.TRANSPORT_LE);
        } else {
            gatt = device.connectGatt(context, false, gattCallback);
        }
        return gatt != null;
    }

    @Override
    public void disconnect() {
        if (gatt != null) gatt.disconnect();
    }

    @Override
    public void close() {
        if (gatt != null) gatt.close();
        gatt = null;
    }

    @Override
    public boolean discoverServices() {
        return gatt != null && gatt.discoverServices();
    }

    @Override
    public List<BluetoothGattService> getServices() {
        return gatt == null ? Collections.<BluetoothGattService>emptyList() : gatt.getServices();
    }

    @Override
    public boolean requestMtu(int mtu) {
        return gatt != null && gatt.requestMtu(mtu);
    }

    private BluetoothGattCharacteristic find(UUID service, UUID characteristic) {
        if (gatt == null) return null;
        BluetoothGattService s = gatt.getService(service);
        return s == null ? null : s.getCharacteristic(characteristic);
    }

    @Override
    public boolean setNotification(UUID service, UUID characteristic, boolean enable) {
        BluetoothGattCharacteristic c = find(service, characteristic);
        if (c == null || !gatt.setCharacteristicNotification(c, enable)) return false;
        BluetoothGattDescriptor d = c.getDescriptor(CCCD);
        if (d == null) return false;
        boolean indicate = (c.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0
                && (c.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) == 0;
        d.setValue(!enable ? BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE
                : indicate ? BluetoothGattDescriptor.ENABLE_INDICATION_VALUE
                : BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        return gatt.writeDescriptor(d);
    }

    @Override
    public boolean writeCharacteristic(UUID service, UUID characteristic, byte[] value, int writeType) {
        BluetoothGattCharacteristic c = find(service, characteristic);
        if (c == null) return false;
        c.setWriteType(writeType);
        c.setValue(value);
        return gatt.writeCharacteristic(c);
    }
}
