/* Stand-in for the com.eldeza.ble BLE library (not served here): what EasyBLE reports to registered observers.
 * Every method has an empty body; an implementation overrides what it needs. The thread a method runs on is taken
 * from its cn.wandersnail.commons.poster.RunOn annotation, else from the builder's default thread mode. */
package com.eldeza.ble;

import java.util.UUID;

public interface EventObserver {
    /** BluetoothAdapter.STATE_ON / STATE_OFF / STATE_TURNING_ON / STATE_TURNING_OFF */
    default void onBluetoothAdapterStateChanged(int state) {
    }

    default void onConnectionStateChanged(Device device) {
    }

    default void onConnectFailed(Device device, int failType) {
    }

    default void onConnectTimeout(Device device, int type) {
    }

    /** the link dropped with a GATT error status */
    default void onConnectionError(Device device, int status) {
    }

    default void onNotificationChanged(Request request, boolean isEnabled) {
    }

    default void onCharacteristicWrite(Request request, byte[] value) {
    }

    default void onCharacteristicChanged(Device device, UUID service, UUID characteristic, byte[] value) {
    }

    default void onMtuChanged(Request request, int mtu) {
    }

    default void onRequestFailed(Request request, int failType, int gattStatus, Object value) {
    }
}
