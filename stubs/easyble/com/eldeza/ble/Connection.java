/* Stand-in for the com.eldeza.ble BLE library (not served here): the GATT connection to one Device. It connects,
 * discovers services, and runs requests (enable notification through the CCCD descriptor, write characteristic split
 * into MTU-sized pieces, change MTU) one at a time from a queue; every result goes to the EventObservers. All work
 * runs on the main looper. */
package com.eldeza.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

public class Connection {
    public static final int REQUEST_FAIL_TYPE_REQUEST_FAILED = 0;
    public static final int REQUEST_FAIL_TYPE_CHARACTERISTIC_NOT_EXIST = 1;
    public static final int REQUEST_FAIL_TYPE_GATT_STATUS_FAILED = 3;
    public static final int REQUEST_FAIL_TYPE_REQUEST_TIMEOUT = 6;
    public static final int REQUEST_FAIL_TYPE_CONNECTION_DISCONNECTED = 7;
    public static final int CONNECT_FAIL_TYPE_CONNECTION_IS_UNSUPPORTED = 3;
    public static final int TIMEOUT_TYPE_CANNOT_CONNECT = 0;
    public static final int TIMEOUT_TYPE_CANNOT_DISCOVER_SERVICES = 1;

    private static final long REQUEST_TIMEOUT = 3000;
    private static final long CONNECT_TIMEOUT = 10000;
    private static final long RECONNECT_DELAY = 3000;

    private final EasyBLE easyBle;
    private final Device device;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final LinkedList<Request> queue = new LinkedList<>();
    private GattLink link;
    private volatile ConnectionState state = ConnectionState.DISCONNECTED;
    private int mtu = 23;
    private boolean userDisconnect;
    private boolean released;
    private Request current;
    private List<byte[]> pieces;
    private int pieceIndex;

    Connection(EasyBLE easyBle, Device device) {
        this.easyBle = easyBle;
        this.device = device;
        device.connection = this;
    }

    public Device getDevice() {
        return device;
    }

    public ConnectionState getConnectionState() {
        return state;
    }

    public int getMtu() {
        return mtu;
    }

    public List<BluetoothGattService> getGattServices() {
        return link == null ? Collections.<BluetoothGattService>emptyList() : link.getServices();
    }

    public BluetoothGattService getGattService(UUID service) {
        for (BluetoothGattService s : getGattServices()) {
            if (s.getUuid().equals(service)) return s;
        }
        return null;
    }

    public boolean isNotificationOrIndicationEnabled(UUID service, UUID characteristic) {
        return enabled.contains(service + "/" + characteristic);
    }

    private final List<String> enabled = new ArrayList<>();

    private final GattLink.Callback callback = new GattLink.Callback() {
        @Override
        public void onConnectionStateChange(final int status, final int newState) {
            handler.post(() -> handleConnectionState(status, newState));
        }

        @Override
        public void onServicesDiscovered(final int status) {
            handler.post(() -> {
                handler.removeCallbacks(connectTimeout);
                if (link == null) return;
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    setState(ConnectionState.SERVICE_DISCOVERED);
                    easyBle.getBlePack(device.address).hasConnectOnce = true;
                    next();
                } else {
                    easyBle.dispatch("onConnectionError", new Class[]{Device.class, int.class},
                            o -> o.onConnectionError(device, status));
                    link.disconnect();
                }
            });
        }

        @Override
        public void onCharacteristicWrite(UUID service, UUID characteristic, byte[] value, final int status) {
            handler.post(() -> {
                Request r = current;
                if (r == null || r.type != Request.Type.WRITE_CHARACTERISTIC) return;
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    fail(r, REQUEST_FAIL_TYPE_GATT_STATUS_FAILED, status);
                } else if (++pieceIndex < pieces.size()) {
                    writePiece(r);
                } else {
                    done();
                    easyBle.dispatch("onCharacteristicWrite", new Class[]{Request.class, byte[].class},
                            o -> o.onCharacteristicWrite(r, r.value));
                }
            });
        }

        @Override
        public void onDescriptorWrite(UUID service, UUID characteristic, UUID descriptor, byte[] value, final int status) {
            handler.post(() -> {
                Request r = current;
                if (r == null || r.type != Request.Type.SET_NOTIFICATION) return;
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    fail(r, REQUEST_FAIL_TYPE_GATT_STATUS_FAILED, status);
                    return;
                }
                String k = r.service + "/" + r.characteristic;
                enabled.remove(k);
                if (r.arg != 0) enabled.add(k);
                done();
                easyBle.dispatch("onNotificationChanged", new Class[]{Request.class, boolean.class},
                        o -> o.onNotificationChanged(r, r.arg != 0));
            });
        }

        @Override
        public void onCharacteristicChanged(final UUID service, final UUID characteristic, final byte[] value) {
            final byte[] copy = value == null ? new byte[0] : value.clone();
            easyBle.dispatch("onCharacteristicChanged", new Class[]{Device.class, UUID.class, UUID.class, byte[].class},
                    o -> o.onCharacteristicChanged(device, service, characteristic, copy));
        }

        @Override
        public void onMtuChanged(final int newMtu, final int status) {
            handler.post(() -> {
                Request r = current;
                if (status == BluetoothGatt.GATT_SUCCESS) mtu = newMtu;
                if (r == null || r.type != Request.Type.CHANGE_MTU) return;
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    fail(r, REQUEST_FAIL_TYPE_GATT_STATUS_FAILED, status);
                    return;
                }
                done();
                easyBle.dispatch("onMtuChanged", new Class[]{Request.class, int.class}, o -> o.onMtuChanged(r, newMtu));
            });
        }
    };

    private final Runnable connectTimeout = this::onConnectTimeout;

    private void onConnectTimeout() {
        final int type = state == ConnectionState.CONNECTING ? TIMEOUT_TYPE_CANNOT_CONNECT : TIMEOUT_TYPE_CANNOT_DISCOVER_SERVICES;
        easyBle.dispatch("onConnectTimeout", new Class[]{Device.class, int.class}, o -> o.onConnectTimeout(device, type));
        closeLink();
        afterDrop();
    }

    private final Runnable requestTimeout = () -> {
        if (current != null) fail(current, REQUEST_FAIL_TYPE_REQUEST_TIMEOUT, 0);
    };

    private final Runnable reconnect = this::connect;

    /** opens the link (again) to the device */
    public void connect() {
        runOnMain(() -> {
            if (released) return;
            if (state == ConnectionState.CONNECTING || state == ConnectionState.CONNECTED
                    || state == ConnectionState.SERVICE_DISCOVERING || state == ConnectionState.SERVICE_DISCOVERED) {
                return;
            }
            handler.removeCallbacks(reconnect);
            userDisconnect = false;
            if (link == null) link = easyBle.openLink(device, callback);
            setState(ConnectionState.CONNECTING);
            if (link == null || !link.connect()) {
                closeLink();
                easyBle.dispatch("onConnectFailed", new Class[]{Device.class, int.class},
                        o -> o.onConnectFailed(device, CONNECT_FAIL_TYPE_CONNECTION_IS_UNSUPPORTED));
                setState(ConnectionState.DISCONNECTED);
                return;
            }
            handler.postDelayed(connectTimeout, CONNECT_TIMEOUT);
        });
    }

    /** drops the link and connects again */
    public void reconnect() {
        runOnMain(() -> {
            if (released) return;
            closeLink();
            // not reported as a drop (observers that reconnect after one would answer every reconnect with another):
            // the link is connecting again at once
            state = ConnectionState.DISCONNECTED;
            connect();
        });
    }

    /** forgets the discovered services (the link is made anew) and reconnects */
    public void refresh() {
        reconnect();
    }

    public void disconnect() {
        runOnMain(() -> {
            userDisconnect = true;
            handler.removeCallbacks(reconnect);
            handler.removeCallbacks(connectTimeout);
            if (link != null) {
                link.disconnect();
                closeLink();
            }
            if (state != ConnectionState.DISCONNECTED && state != ConnectionState.RELEASED) {
                setState(ConnectionState.DISCONNECTED);
            }
        });
    }

    void release() {
        runOnMain(() -> {
            disconnect();
            released = true;
            setState(ConnectionState.RELEASED);
        });
    }

    public void clearRequestQueue() {
        runOnMain(queue::clear);
    }

    /** turns notifications of a characteristic on or off (local switch plus the CCCD descriptor write) */
    public void setNotification(UUID service, UUID characteristic, boolean enable, Object tag) {
        enqueue(new Request(device, Request.Type.SET_NOTIFICATION, service, characteristic, null, enable ? 1 : 0, tag));
    }

    /** writes a value; longer values go out in pieces of MTU - 3 bytes, reported once when the last piece is written */
    public void writeCharacteristic(UUID service, UUID characteristic, byte[] value, Object tag) {
        enqueue(new Request(device, Request.Type.WRITE_CHARACTERISTIC, service, characteristic, value.clone(), 0, tag));
    }

    public void changeMtu(int mtu, Object tag) {
        enqueue(new Request(device, Request.Type.CHANGE_MTU, null, null, null, mtu, tag));
    }

    private void enqueue(Request r) {
        runOnMain(() -> {
            queue.add(r);
            next();
        });
    }

    private void next() {
        if (current != null || queue.isEmpty() || link == null || state != ConnectionState.SERVICE_DISCOVERED) return;
        final Request r = queue.poll();
        current = r;
        handler.postDelayed(requestTimeout, REQUEST_TIMEOUT);
        switch (r.type) {
            case SET_NOTIFICATION:
                if (!link.setNotification(r.service, r.characteristic, r.arg != 0)) {
                    fail(r, REQUEST_FAIL_TYPE_CHARACTERISTIC_NOT_EXIST, 0);
                }
                break;
            case CHANGE_MTU:
                if (!link.requestMtu(r.arg)) fail(r, REQUEST_FAIL_TYPE_REQUEST_FAILED, 0);
                break;
            case WRITE_CHARACTERISTIC:
                pieces = split(r.value, Math.max(1, mtu - 3));
                pieceIndex = 0;
                writePiece(r);
                break;
        }
    }

    private void writePiece(Request r) {
        BluetoothGattService s = getGattService(r.service);
        BluetoothGattCharacteristic c = s == null ? null : s.getCharacteristic(r.characteristic);
        int writeType = c != null && (c.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE) == 0
                && (c.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) != 0
                ? BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE : BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT;
        handler.removeCallbacks(requestTimeout);
        handler.postDelayed(requestTimeout, REQUEST_TIMEOUT);
        if (!link.writeCharacteristic(r.service, r.characteristic, pieces.get(pieceIndex), writeType)) {
            fail(r, c == null ? REQUEST_FAIL_TYPE_CHARACTERISTIC_NOT_EXIST : REQUEST_FAIL_TYPE_REQUEST_FAILED, 0);
        }
    }

    static List<byte[]> split(byte[] value, int size) {
        List<byte[]> list = new ArrayList<>();
        if (value.length == 0) {
            list.add(value);
            return list;
        }
        for (int i = 0; i < value.length; i += size) {
            int n = Math.min(size, value.length - i);
            byte[] b = new byte[n];
            System.arraycopy(value, i, b, 0, n);
            list.add(b);
        }
        return list;
    }

    private void done() {
        handler.removeCallbacks(requestTimeout);
        current = null;
        next();
    }

    private void fail(final Request r, final int failType, final int gattStatus) {
        handler.removeCallbacks(requestTimeout);
        current = null;
        easyBle.dispatch("onRequestFailed", new Class[]{Request.class, int.class, int.class, Object.class},
                o -> o.onRequestFailed(r, failType, gattStatus, r.value));
        next();
    }

    private void handleConnectionState(int status, int newState) {
        if (link == null) return;
        if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
            setState(ConnectionState.CONNECTED);
            setState(ConnectionState.SERVICE_DISCOVERING);
            if (!link.discoverServices()) link.disconnect();
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED || status != BluetoothGatt.GATT_SUCCESS) {
            handler.removeCallbacks(connectTimeout);
            boolean wasConnecting = state == ConnectionState.CONNECTING;
            closeLink();
            if (status != BluetoothGatt.GATT_SUCCESS) {
                if (wasConnecting) {
                    easyBle.dispatch("onConnectFailed", new Class[]{Device.class, int.class}, o -> o.onConnectFailed(device, status));
                } else {
                    easyBle.dispatch("onConnectionError", new Class[]{Device.class, int.class}, o -> o.onConnectionError(device, status));
                }
            }
            afterDrop();
        }
    }

    /** after a drop the user did not ask for: scan for the device again when auto-connect is on */
    private void afterDrop() {
        if (!userDisconnect && !released && easyBle.isAutoConnect()) {
            setState(ConnectionState.SCANNING_FOR_RECONNECTION);
            handler.postDelayed(reconnect, RECONNECT_DELAY);
        } else {
            setState(ConnectionState.DISCONNECTED);
        }
    }

    private void closeLink() {
        handler.removeCallbacks(requestTimeout);
        if (current != null) {
            final Request r = current;
            current = null;
            easyBle.dispatch("onRequestFailed", new Class[]{Request.class, int.class, int.class, Object.class},
                    o -> o.onRequestFailed(r, REQUEST_FAIL_TYPE_CONNECTION_DISCONNECTED, 0, r.value));
        }
        queue.clear();
        enabled.clear();
        mtu = 23;
        if (link != null) {
            link.close();
            link = null;
        }
    }

    private void setState(ConnectionState s) {
        if (state == s) return;
        state = s;
        easyBle.log("connection " + device.address + " -> " + s);
        easyBle.dispatch("onConnectionStateChanged", new Class[]{Device.class}, o -> o.onConnectionStateChanged(device));
    }

    private void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) r.run();
        else handler.post(r);
    }
}
