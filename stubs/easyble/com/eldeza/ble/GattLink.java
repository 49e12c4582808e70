/* Stand-in for the com.eldeza.ble BLE library (not served here): the GATT client one Connection talks through.
 * By default it is android.bluetooth.BluetoothGatt (AndroidGattLink); a device stand-in may install a Factory
 * (EasyBLE.setGattLinkFactory) that answers for the addresses it owns, so the same Connection code runs against
 * it where there is no radio (Robolectric). Callbacks may come on any thread. */
package com.eldeza.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattService;
import android.content.Context;

import java.util.List;
import java.util.UUID;

public interface GattLink {
    /** Client Characteristic Configuration descriptor */
    UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    interface Callback {
        /** newState: BluetoothProfile.STATE_CONNECTED / STATE_DISCONNECTED */
        void onConnectionStateChange(int status, int newState);

        void onServicesDiscovered(int status);

        void onCharacteristicWrite(UUID service, UUID characteristic, byte[] value, int status);

        void onDescriptorWrite(UUID service, UUID characteristic, UUID descriptor, byte[] value, int status);

        void onCharacteristicChanged(UUID service, UUID characteristic, byte[] value);

        void onMtuChanged(int mtu, int status);
    }

    interface Factory {
        /** @return a link to the device, or null when this factory does not serve it */
        GattLink open(Context context, BluetoothDevice device, Callback callback);
    }

    boolean connect();

    void disconnect();

    void close();

    boolean discoverServices();

    List<BluetoothGattService> getServices();

    boolean requestMtu(int mtu);

    /** local enable plus the CCCD descriptor write; completion comes through onDescriptorWrite */
    boolean setNotification(UUID service, UUID characteristic, boolean enable);

    boolean writeCharacteristic(UUID service, UUID characteristic, byte[] value, int writeType);
}
