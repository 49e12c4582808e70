/* Stand-in for the com.eldeza.ble BLE library (not served here): one queued GATT operation (enable notification,
 * write characteristic, change MTU), handed back to EventObserver callbacks. */
package com.eldeza.ble;

import java.util.UUID;

public class Request {
    public enum Type { SET_NOTIFICATION, WRITE_CHARACTERISTIC, CHANGE_MTU }

    final Device device;
    final Type type;
    final UUID service;
    final UUID characteristic;
    final byte[] value;
    final Object tag;
    /** notification on/off, or the MTU asked for */
    final int arg;

    Request(Device device, Type type, UUID service, UUID characteristic, byte[] value, int arg, Object tag) {
        this.device = device;
        this.type = type;
        this.service = service;
        this.characteristic = characteristic;
        this.value = value;
        this.arg = arg;
        this.tag = tag;
    }

    public Device getDevice() {
        return device;
    }

    public Type getType() {
        return type;
    }

    public UUID getService() {
        return service;
    }

    public UUID getCharacteristic() {
        return characteristic;
    }

    public byte[] getValue() {
        return value;
    }

    public Object getTag() {
        return tag;
    }
}
