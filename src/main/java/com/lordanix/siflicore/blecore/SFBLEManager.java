/*
 * Keeps a single BLE link to one watch and drives it from disconnected through service discovery,
 * notification setup and an MTU request to a handshaken state. After the handshake it streams
 * write buffers one at a time and forwards notifications. connectToMAC, disconnect and
 * writeListData only post work to a single-thread worker, and every GATT callback is posted there
 * as well, so the link state is changed by one thread without locks. Each link gets its own
 * LinkCallback; handlers compare its link with the current gatt and drop events of a closed link.
 * A connect timer covers both connect and handshake, a separate scheduler arms a timeout for each
 * buffer write, and init must run before connecting.
 */
package com.lordanix.siflicore.blecore;

import android.annotation.SuppressLint;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import com.eldeza.ble.EasyBLE;
import com.eldeza.ble.GattLink;
import com.lordanix.siflicore.blecore.queue.GBDevice;
import com.lordanix.siflicore.error.SFError;
import com.lordanix.siflicore.error.SFErrorCode;
import com.lordanix.siflicore.log.SFLog;
import com.lordanix.siflicore.util.ByteUtil;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * The BLE core: one GATT link to the watch's serial-transport service. The link is the app's BLE
 * library's GattLink (EasyBLE.openGattLink): android.bluetooth's BluetoothGatt, or the device
 * stand-in installed for that address where there is no radio (Robolectric).
 * <p>
 * Connecting: connect → onConnectionStateChange(CONNECTED) → discoverServices →
 * find {@link #SERVICE_UUID} with {@link #WRITE_UUID} (write / write without response) and
 * {@link #NOTIFY_UUID} (notify) → notification on (CCCD descriptor write) →
 * requestMtu({@link #REQUEST_MTU}) → onMtuChanged: handshake done ({@link SFBLEManagerCallback#onHandShake}).
 * Writes: writeListData writes each buffer to the write characteristic, the next one after
 * onCharacteristicWrite of the last, then reports onWriteListDataDone. Notifications of the notify
 * characteristic go to onNotifyData. Every GATT callback is moved onto one worker thread, and the
 * manager callback is called there.
 */
public class SFBLEManager implements SFCountDownTimer.SFCountDownTimerCallback {
    private static final String TAG = "SFBLEManager";

    /** serial-transport service of the watch */
    public static final UUID SERVICE_UUID = UUID.fromString("53460001-4c44-4e58-8000-00805f9b34fb");
    /** phone → watch */
    public static final UUID WRITE_UUID = UUID.fromString("53460002-4c44-4e58-8000-00805f9b34fb");
    /** watch → phone */
    public static final UUID NOTIFY_UUID = UUID.fromString("53460003-4c44-4e58-8000-00805f9b34fb");
    /**
     * The standard Client Characteristic Configuration descriptor UUID.
     */
    public static final UUID CCCD_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /**
     * Only asked for; the value in force comes from onMtuChanged and can be smaller.
     */
    public static final int REQUEST_MTU = 247;
    private static final int CONNECT_TIME_OUT = 30;
    /**
     * How long one buffer may wait for its onCharacteristicWrite before the whole write fails.
     */
    private static final long WRITE_TIME_OUT_MS = 5000;

    /**
     * Created lazily under the class lock by getInstance.
     */
    private static SFBLEManager mInstance;

    private Application mContext;
    private BluetoothAdapter bluetoothAdapter;
    private SFBLEManagerCallback managerCallback;
    /**
     * Started for each connect attempt and stopped by handshakeDone or closeGatt; on expiry it
     * calls onTimeOut.
     */
    private final SFCountDownTimer connectTimer = new SFCountDownTimer(this, TAG);
    /**
     * Its daemon thread only waits out write timeouts and then posts the check back to the worker,
     * so it never reads link state itself.
     */
    private static final ScheduledExecutorService WATCH = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "SFBLEWriteWatch");
            t.setDaemon(true);
            return t;
        }
    });
    private final ExecutorService worker = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "SFBLEManager");
            t.setDaemon(true);
            return t;
        }
    });

    // state below is touched on the worker thread only
    private GattLink gatt;
    /**
     * Null while there is no link; holds the upper-cased address from the start of a connect, not
     * only once connected.
     */
    private GBDevice device;
    /**
     * Set once the serial service is found; its properties choose the write type.
     */
    private BluetoothGattCharacteristic writeCharacteristic;
    private boolean useHighSpeedMode;
    /**
     * Volatile because getIsHandShake reads it from caller threads.
     */
    private volatile boolean isHandShake;
    /**
     * 23 is the default ATT MTU; it is reset on every connect.
     */
    private int mtu = 23;
    /** buffers to write; a null entry marks the end of one writeListData call */
    private final ArrayDeque<byte[]> writeQueue = new ArrayDeque<>();
    /**
     * Marks the end of one writeListData list and is recognised by identity, so a caller's own
     * empty array is written as data.
     */
    private static final byte[] END_OF_LIST = new byte[0];
    /**
     * True while one buffer is sent and waiting for its onCharacteristicWrite.
     */
    private boolean writing;
    /**
     * Bumped when a write starts, completes or fails and on close, so a write timeout armed with
     * an older number finds a mismatch and does nothing.
     */
    private int writeSerial;

    public static synchronized SFBLEManager getInstance() {
        if (mInstance == null) {
            mInstance = new SFBLEManager();
        }
        return mInstance;
    }

    private SFBLEManager() {
    }

    /**
     * Called once from Application.onCreate (by the OTA and reader managers); calling it again
     * only refreshes the adapter.
     */
    public void init(Application application) {
        mContext = application;
        BluetoothManager bluetoothManager = (BluetoothManager) application.getSystemService(Context.BLUETOOTH_SERVICE);
        // Falls back to the default adapter when the system service is missing.
        bluetoothAdapter = bluetoothManager != null ? bluetoothManager.getAdapter() : BluetoothAdapter.getDefaultAdapter();
        SFLog.i(TAG, "init adapter=%s", bluetoothAdapter != null);
    }

    public void setManagerCallback(SFBLEManagerCallback managerCallback) {
        this.managerCallback = managerCallback;
    }

    public SFBLEManagerCallback getManagerCallback() {
        return managerCallback;
    }

    private BluetoothAdapter adapter() {
        if (bluetoothAdapter == null) {
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }
        return bluetoothAdapter;
    }

    /**
     * A SecurityException counts as Bluetooth being off.
     */
    @SuppressLint("MissingPermission")
    public boolean isBleEnable() {
        try {
            BluetoothAdapter a = adapter();
            return a != null && a.isEnabled();
        } catch (SecurityException e) {
            SFLog.e(TAG, "isBleEnable " + e);
            return false;
        }
    }

    /**
     * True once the link is ready for data (see the class comment).
     */
    public boolean getIsHandShake() {
        return isHandShake;
    }

    public int getMtu() {
        return mtu;
    }

    public String getConnectedMac() {
        // Read once into a local so a concurrent close cannot null it between the check and the
        // call; returns the address while a connect is still in progress, too.
        GBDevice d = device;
        return d == null ? null : d.getAddress();
    }

    /**
     * Connects and handshakes with mac. If that watch is already connected and handshaken, the
     * handshake is reported again at once; any other link is dropped first.
     */
    public void connectToMAC(final String mac, final boolean highSpeedMode) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                doConnect(mac, highSpeedMode);
            }
        });
    }

    @SuppressLint("MissingPermission")
    private void doConnect(String mac, boolean highSpeedMode) {
        SFLog.i(TAG, "connectToMAC %s,highSpeed=%s", mac, highSpeedMode);
        useHighSpeedMode = highSpeedMode;
        // The address is compared ignoring case; a match counts only with a live link, and then no
        // new connect is made.
        if (isHandShake && device != null && device.getAddress().equalsIgnoreCase(mac) && gatt != null) {
            SFLog.i(TAG, "already handshaken with %s", mac);
            SFBLEManagerCallback cb = managerCallback;
            if (cb != null) {
                cb.onHandShake(mtu);
            }
            return;
        }
        // The current link is dropped before any check, so even a call with an invalid mac ends an
        // existing connection.
        closeGatt();
        if (mContext == null) {
            fail(new SFError(SFErrorCode.BLE_EXCEPTION, "SFBLEManager not init"), false);
            return;
        }
        BluetoothAdapter a = adapter();
        if (a == null || !isBleEnable()) {
            fail(new SFError(SFErrorCode.BLE_NOT_ENABLE, "bluetooth is not enabled"), false);
            return;
        }
        // checkBluetoothAddress accepts only upper-case hex, hence the upper-casing.
        if (mac == null || !BluetoothAdapter.checkBluetoothAddress(mac.toUpperCase())) {
            fail(new SFError(SFErrorCode.BLE_NO_MAC, "invalid mac:" + mac), false);
            return;
        }
        device = new GBDevice(mac.toUpperCase());
        device.setState(GBDevice.State.CONNECTING);
        mtu = 23;
        // Started before connecting so one timeout covers both the connect and the handshake.
        connectTimer.startTimer(CONNECT_TIME_OUT);
        try {
            BluetoothDevice remote = a.getRemoteDevice(device.getAddress());
            LinkCallback callback = new LinkCallback();
            GattLink g = EasyBLE.openGattLink(mContext, remote, callback);
            // Handlers run on this same worker after doConnect returns, so even an event fired
            // during openGattLink finds link and gatt already set.
            callback.link = g;
            gatt = g;
            // A refused connect goes through fail, which closes the link and reports
            // onDeviceConnectFail.
            if (!g.connect()) {
                fail(new SFError(SFErrorCode.BLE_FAIL_TO_CONNECT, "connect returned false"), false);
            }
        } catch (Exception e) {
            SFLog.e(TAG, "connectGatt error " + e);
            // The exception text is passed along as the error detail.
            fail(new SFError(SFErrorCode.BLE_FAIL_TO_CONNECT, "连接失败,请检查蓝牙权限和错误信息", e.toString()), false);
        }
    }

    /**
     * Drops the link without reporting a disconnection (the caller asked for it).
     */
    public void disconnect() {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                SFLog.i(TAG, "disconnect");
                // closeGatt reports nothing, and later events of the closed link no longer match
                // gatt and are dropped, so no disconnection is reported.
                closeGatt();
            }
        });
    }

    /**
     * Clears the write state and bumps the serial so a pending write timeout is void; gatt is
     * nulled before disconnect and close, so that link's events are treated as stale, and any
     * exception from them is only logged.
     */
    private void closeGatt() {
        connectTimer.stopTimer();
        isHandShake = false;
        writeQueue.clear();
        writing = false;
        writeSerial++;
        writeCharacteristic = null;
        if (device != null) {
            device.setState(GBDevice.State.NOT_CONNECTED);
            device = null;
        }
        if (gatt != null) {
            GattLink g = gatt;
            gatt = null;
            try {
                g.disconnect();
                g.close();
            } catch (Exception e) {
                SFLog.e(TAG, "close gatt " + e);
            }
        }
    }

    /**
     * Writes every buffer in order, then reports onWriteListDataDone once.
     */
    public void writeListData(final ArrayList<byte[]> data) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                // Refused unless handshaken; the caller gets onWriteFail and no
                // onWriteListDataDone.
                if (data == null || gatt == null || writeCharacteristic == null || !isHandShake) {
                    SFBLEManagerCallback cb = managerCallback;
                    if (cb != null) {
                        cb.onWriteFail(new SFError(SFErrorCode.BLE_DEVICE_NOT_HANDSHAKE, "device is not handshaken"));
                    }
                    return;
                }
                // Lists queue behind one another, each with its own end marker, so two calls give
                // two onWriteListDataDone; an empty list reports done at once when no write is in
                // progress.
                writeQueue.addAll(data);
                writeQueue.add(END_OF_LIST);
                if (!writing) {
                    writeNext();
                }
            }
        });
    }

    /**
     * Sends at most one buffer per call: end markers ahead of it are reported and skipped, and
     * after a real buffer is sent the loop returns, and handleWrite calls it again. With [a, b,
     * end], a is written, b follows a's completion, then end reports done and the empty queue
     * clears writing.
     */
    private void writeNext() {
        while (true) {
            byte[] next = writeQueue.poll();
            if (next == null) {
                writing = false;
                return;
            }
            if (next == END_OF_LIST) {
                SFBLEManagerCallback cb = managerCallback;
                if (cb != null) {
                    cb.onWriteListDataDone();
                }
                continue;
            }
            // If the link is gone, the rest of the queue is dropped without a report.
            if (gatt == null || writeCharacteristic == null) {
                writing = false;
                writeQueue.clear();
                return;
            }
            writing = true;
            final int serial = ++writeSerial;
            int props = writeCharacteristic.getProperties();
            // Uses write without response when the characteristic supports it, else a normal
            // write; either way the next buffer waits for onCharacteristicWrite.
            int writeType = (props & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) != 0
                    ? BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE : BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT;
            boolean ok;
            try {
                ok = gatt.writeCharacteristic(SERVICE_UUID, WRITE_UUID, next, writeType);
            } catch (Exception e) {
                SFLog.e(TAG, "writeCharacteristic " + e);
                ok = false;
            }
            if (!ok) {
                writeFailed(new SFError(SFErrorCode.BLE_WRITE_CHARICTER_FAIL, "writeCharacteristic failed"));
                return;
            }
            // the next buffer follows onCharacteristicWrite; a write that never completes fails
            connectTimerWriteWatch(serial);
            return;
        }
    }
    private void connectTimerWriteWatch(final int serial) {
        // The timeout fires on the scheduler thread but checks on the worker, and it fails the
        // write only if that same write is still pending; handleWrite bumps the serial, so a write
        // that completed leaves its timeout with nothing to do.
        WATCH.schedule(new Runnable() {
            @Override
            public void run() {
                worker.execute(new Runnable() {
                    @Override
                    public void run() {
                        if (writing && serial == writeSerial) {
                            writeFailed(new SFError(SFErrorCode.BLE_WRITE_CHARICTER_FAIL, "write time out"));
                        }
                    }
                });
            }
        }, WRITE_TIME_OUT_MS, TimeUnit.MILLISECONDS);
    }

    /**
     * Clears the whole queue, including later lists and their end markers, so none of them reports
     * onWriteListDataDone.
     */
    private void writeFailed(SFError error) {
        writing = false;
        writeQueue.clear();
        writeSerial++;
        SFBLEManagerCallback cb = managerCallback;
        if (cb != null) {
            cb.onWriteFail(error);
        }
    }

    /**
     * Connect or handshake failure: the link is dropped and the callback told.
     */
    private void fail(SFError error, boolean afterConnected) {
        SFLog.e(TAG, "fail %s", error);
        // Closed before the callback runs, so the callback already sees isHandShake false and
        // getConnectedMac null.
        closeGatt();
        SFBLEManagerCallback cb = managerCallback;
        if (cb != null) {
            if (afterConnected) {
                cb.onHandShakeFail(error);
            } else {
                cb.onDeviceConnectFail(error);
            }
        }
    }

    @Override
    public void onTimeOut() {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                // A timer that fires after the handshake is ignored.
                if (isHandShake) return;
                // Connected but not handshaken gives a handshake timeout reported as
                // onHandShakeFail; not yet connected gives a connect timeout reported as
                // onDeviceConnectFail.
                boolean connected = device != null && device.isConnected();
                fail(new SFError(connected ? SFErrorCode.BLE_HANDSHAKE_TIMEOUT : SFErrorCode.BLE_FAIL_TO_CONNECT,
                        connected ? "handshake time out" : "connect time out"), connected);
            }
        });
    }

    // ---------------------------------------------------------------- GATT events (worker thread)

    private void handleConnectionStateChange(GattLink g, int status, int newState) {
        // Events of a link that is no longer current are dropped.
        if (g != gatt) {
            SFLog.w(TAG, "state change of an old gatt ignored");
            return;
        }
        SFLog.i(TAG, "onConnectionStateChange status=%d,newState=%d", status, newState);
        if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
            device.setState(GBDevice.State.CONNECTED);
            SFBLEManagerCallback cb = managerCallback;
            if (cb != null) {
                cb.onDeviceConnected(device.getAddress());
            }
            if (!g.discoverServices()) {
                fail(new SFError(SFErrorCode.BLE_EXCEPTION, "discoverServices failed"), true);
            }
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED || status != BluetoothGatt.GATT_SUCCESS) {
            // State is captured before closeGatt resets it: a drop after the handshake reports
            // onDeviceDisconnected, a drop while connected but not handshaken reports
            // onHandShakeFail, and a drop before connecting reports onDeviceConnectFail.
            boolean wasReady = isHandShake;
            boolean wasConnected = device != null && device.isConnected();
            closeGatt();
            SFBLEManagerCallback cb = managerCallback;
            if (cb == null) return;
            if (wasReady) {
                cb.onDeviceDisconnected(new SFError(SFErrorCode.BLE_DISCONNECTED, "蓝牙断开了,status=" + status));
            } else if (wasConnected) {
                cb.onHandShakeFail(new SFError(SFErrorCode.BLE_DISCONNECTED, "disconnected before handshake,status=" + status));
            } else {
                cb.onDeviceConnectFail(new SFError(SFErrorCode.BLE_FAIL_TO_CONNECT, "连接失败,status=" + status));
            }
        }
    }

    private void handleServicesDiscovered(GattLink g, int status) {
        if (g != gatt) return;
        BluetoothGattService service = null;
        // If several services match, the last one is used.
        for (BluetoothGattService s : g.getServices()) {
            if (SERVICE_UUID.equals(s.getUuid())) service = s;
        }
        BluetoothGattCharacteristic write = service == null ? null : service.getCharacteristic(WRITE_UUID);
        BluetoothGattCharacteristic notify = service == null ? null : service.getCharacteristic(NOTIFY_UUID);
        if (status != BluetoothGatt.GATT_SUCCESS || write == null || notify == null) {
            fail(new SFError(SFErrorCode.BLE_CHARICTER_NOT_FOUND, "serial transport service not found,status=" + status), true);
            return;
        }
        // The write characteristic is known now, but isHandShake is still false, so writeListData
        // keeps refusing.
        writeCharacteristic = write;
        boolean written = false;
        try {
            // When the notification write starts, onDescriptorWrite goes on to the MTU request; a
            // failed notification setup does not fail the handshake.
            written = g.setNotification(SERVICE_UUID, NOTIFY_UUID, true);
        } catch (Exception e) {
            SFLog.w(TAG, "setNotification " + e);
        }
        if (!written) {
            // no descriptor to wait for: go on with the MTU
            requestMtu(g);
        }
    }

    private void requestMtu(GattLink g) {
        // If the request is refused, the handshake completes with the MTU already in force, 23
        // after a fresh connect.
        if (!g.requestMtu(REQUEST_MTU)) {
            SFLog.w(TAG, "requestMtu returned false, keep mtu %d", mtu);
            handshakeDone(mtu);
        }
    }

    private void handleMtuChanged(GattLink g, int newMtu, int status) {
        if (g != gatt) return;
        SFLog.i(TAG, "onMtuChanged mtu=%d,status=%d", newMtu, status);
        // A failed MTU exchange keeps the old MTU but still completes the handshake; later changes
        // after the handshake are reported as onMtuChanged.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            mtu = newMtu;
        }
        if (!isHandShake) {
            handshakeDone(mtu);
        } else {
            SFBLEManagerCallback cb = managerCallback;
            if (cb != null) {
                cb.onMtuChanged(mtu);
            }
        }
    }

    private void handshakeDone(int mtu) {
        // The timer is stopped first so a late timeout cannot fail a ready link.
        connectTimer.stopTimer();
        isHandShake = true;
        SFBLEManagerCallback cb = managerCallback;
        if (cb != null) {
            cb.onHandShake(mtu);
        }
    }

    private void handleWrite(GattLink g, int status) {
        // Ignored when no write is pending, e.g. after a write timeout, so a late completion
        // cannot restart a cleared queue.
        if (g != gatt || !writing) return;
        if (status != BluetoothGatt.GATT_SUCCESS) {
            writeFailed(new SFError(SFErrorCode.BLE_WRITE_CHARICTER_FAIL, "onCharacteristicWrite status=" + status));
            return;
        }
        writing = false;
        // Bumping the serial voids this buffer's write timeout before the next buffer is sent.
        writeSerial++;
        writeNext();
    }

    private void handleNotify(GattLink g, UUID uuid, byte[] value) {
        // Only notifications of the notify characteristic on the current link reach the callback.
        if (g != gatt || value == null || !NOTIFY_UUID.equals(uuid)) return;
        SFLog.d(TAG, "onNotify %s", ByteUtil.hexSummary(value));
        SFBLEManagerCallback cb = managerCallback;
        if (cb != null) {
            cb.onNotifyData(value);
        }
    }

    /** one link's events, moved onto the worker thread; events of a link no longer current are dropped there */
    private class LinkCallback implements GattLink.Callback {
        /**
         * Set once, right after openGattLink; it tells this callback's events apart from those of
         * newer links.
         */
        volatile GattLink link;

        @Override
        public void onConnectionStateChange(final int status, final int newState) {
            worker.execute(new Runnable() {
                @Override
                public void run() {
                    handleConnectionStateChange(link, status, newState);
                }
            });
        }

        @Override
        public void onServicesDiscovered(final int status) {
            worker.execute(new Runnable() {
                @Override
                public void run() {
                    handleServicesDiscovered(link, status);
                }
            });
        }

        @Override
        public void onDescriptorWrite(UUID service, UUID characteristic, UUID descriptor, byte[] value, int status) {
            worker.execute(new Runnable() {
                @Override
                public void run() {
                    // Moves on to the MTU request whatever the descriptor write's status.
                    if (link == gatt && !isHandShake) {
                        requestMtu(link);
                    }
                }
            });
        }

        @Override
        public void onMtuChanged(final int mtu, final int status) {
            worker.execute(new Runnable() {
                @Override
                public void run() {
                    handleMtuChanged(link, mtu, status);
                }
            });
        }

        @Override
        public void onCharacteristicWrite(UUID service, final UUID characteristic, byte[] value, final int status) {
            worker.execute(new Runnable() {
                @Override
                public void run() {
                    // Only writes to the write characteristic advance the queue.
                    if (WRITE_UUID.equals(characteristic)) {
                        handleWrite(link, status);
                    }
                }
            });
        }

        @Override
        public void onCharacteristicChanged(UUID service, final UUID characteristic, byte[] value) {
            // Copied on the calling thread so later changes to the caller's array cannot alter
            // what the worker delivers.
            final byte[] copy = value == null ? null : value.clone();
            worker.execute(new Runnable() {
                @Override
                public void run() {
                    handleNotify(link, characteristic, copy);
                }
            });
        }
    }
}
