/* Stand-in for the com.eldeza.ble BLE library (an easyble-x derivative, not served here): the entry point. It scans
 * through BluetoothLeScanner, keeps one Connection per address (connect, service discovery, notifications, queued
 * writes) and reports to registered EventObservers on the thread each observer method asks for (its
 * cn.wandersnail.commons.poster.RunOn annotation, else the builder's default mode).
 * The GATT client is android.bluetooth.BluetoothGatt unless a GattLink.Factory is installed
 * (setGattLinkFactory) that serves the address, as the watch stand-in does under Robolectric. */
package com.eldeza.ble;

import android.annotation.SuppressLint;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.eldeza.ble.callback.ScanListener;

import cn.wandersnail.commons.observer.Observe;
import cn.wandersnail.commons.poster.RunOn;
import cn.wandersnail.commons.poster.ThreadMode;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

@SuppressLint("MissingPermission")
public class EasyBLE {
    private static final String TAG = "EasyBLE";
    private static volatile EasyBLE instance;
    private static volatile GattLink.Factory gattLinkFactory;

    public final ScanConfiguration scanConfiguration;
    private final boolean observeAnnotationRequired;
    private final ThreadMode defaultThreadMode;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService background = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "EasyBLE-background");
        t.setDaemon(true);
        return t;
    });
    private final List<EventObserver> observers = new CopyOnWriteArrayList<>();
    private final List<ScanListener> scanListeners = new CopyOnWriteArrayList<>();
    private final Map<String, Connection> connections = new LinkedHashMap<>();
    private final Map<String, BlePack> packs = new LinkedHashMap<>();
    private final Map<String, Device> devices = new LinkedHashMap<>();
    private Application application;
    private boolean initialized;
    private boolean logEnabled;
    private boolean autoConnect = true;
    private boolean sendBattery;
    private volatile boolean scanning;
    private BluetoothLeScanner scanner;

    EasyBLE(EasyBLEBuilder builder) {
        scanConfiguration = builder.scanConfiguration != null ? builder.scanConfiguration : new ScanConfiguration();
        observeAnnotationRequired = builder.observeAnnotationRequired;
        defaultThreadMode = builder.methodDefaultThreadMode;
    }

    static synchronized EasyBLE create(EasyBLEBuilder builder) {
        if (instance == null || !instance.initialized) {
            EasyBLE old = instance;
            instance = new EasyBLE(builder);
            if (old != null) {
                instance.observers.addAll(old.observers);
                instance.scanListeners.addAll(old.scanListeners);
            }
        }
        return instance;
    }

    public static EasyBLE getInstance() {
        if (instance == null) {
            synchronized (EasyBLE.class) {
                if (instance == null) instance = new EasyBLE(new EasyBLEBuilder());
            }
        }
        return instance;
    }

    public static EasyBLEBuilder getBuilder() {
        return new EasyBLEBuilder();
    }

    /** installs the GATT client used for the addresses the factory serves (null: android.bluetooth only) */
    public static void setGattLinkFactory(GattLink.Factory factory) {
        gattLinkFactory = factory;
    }

    public static GattLink.Factory getGattLinkFactory() {
        return gattLinkFactory;
    }

    /** a GATT link for another BLE client of the app (the watch SDK's core): the installed factory's, else android.bluetooth's */
    public static GattLink openGattLink(Context context, BluetoothDevice device, GattLink.Callback callback) {
        GattLink.Factory f = gattLinkFactory;
        if (f != null) {
            GattLink link = f.open(context, device, callback);
            if (link != null) return link;
        }
        return new AndroidGattLink(context, device, callback);
    }

    private final BroadcastReceiver adapterReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
            if (state == BluetoothAdapter.STATE_OFF) {
                stopScanQuietly();
                for (Connection c : connectionList()) c.disconnect();
            }
            dispatch("onBluetoothAdapterStateChanged", new Class[]{int.class}, o -> o.onBluetoothAdapterStateChanged(state));
        }
    };

    public synchronized void initialize(Application application) {
        if (initialized) return;
        this.application = application;
        application.registerReceiver(adapterReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        initialized = true;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void setLogEnabled(boolean logEnabled) {
        this.logEnabled = logEnabled;
    }

    void log(String msg) {
        if (logEnabled) Log.d(TAG, msg);
    }

    public Context getContext() {
        return application;
    }

    public BluetoothAdapter getBluetoothAdapter() {
        if (application != null) {
            BluetoothManager bm = (BluetoothManager) application.getSystemService(Context.BLUETOOTH_SERVICE);
            if (bm != null && bm.getAdapter() != null) return bm.getAdapter();
        }
        return BluetoothAdapter.getDefaultAdapter();
    }

    public boolean isBluetoothOn() {
        BluetoothAdapter adapter = getBluetoothAdapter();
        try {
            return adapter != null && adapter.isEnabled();
        } catch (SecurityException e) {
            return false;
        }
    }

    public boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public boolean isAutoConnect() {
        return autoConnect;
    }

    /** reconnect by itself after a drop the user did not ask for */
    public void setAutoConnect(boolean autoConnect) {
        this.autoConnect = autoConnect;
    }

    public boolean isSendBattery() {
        return sendBattery;
    }

    public void setSendBattery(boolean sendBattery) {
        this.sendBattery = sendBattery;
    }

    // ---------------------------------------------------------------- observers

    public void registerObserver(EventObserver observer) {
        if (observer != null && !observers.contains(observer)) observers.add(observer);
    }

    public void unregisterObserver(EventObserver observer) {
        observers.remove(observer);
    }

    public boolean isObserverRegistered(Object observer) {
        return observers.contains(observer);
    }

    public void removeObservers(Object owner) {
        observers.remove(owner);
    }

    /**
     * Calls one observer method on every registered observer, each on the thread its override asks for.
     */
    void dispatch(String method, Class<?>[] types, Consumer<EventObserver> call) {
        for (final EventObserver o : observers) {
            ThreadMode mode = defaultThreadMode;
            try {
                Method m = o.getClass().getMethod(method, types);
                if (observeAnnotationRequired && m.getAnnotation(Observe.class) == null) continue;
                RunOn runOn = m.getAnnotation(RunOn.class);
                if (runOn != null && runOn.value() != ThreadMode.UNSPECIFIED) mode = runOn.value();
            } catch (Exception ignored) {
            }
            Runnable r = () -> {
                try {
                    call.accept(o);
                } catch (RuntimeException e) {
                    Log.e(TAG, "observer " + o.getClass().getName() + "." + method + " failed", e);
                }
            };
            if (mode == ThreadMode.MAIN) {
                if (isMainThread()) r.run();
                else mainHandler.post(r);
            } else if (mode == ThreadMode.BACKGROUND) {
                if (isMainThread()) background.execute(r);
                else r.run();
            } else if (mode == ThreadMode.ASYNC) {
                background.execute(r);
            } else {
                r.run();
            }
        }
    }

    // ---------------------------------------------------------------- scanning

    public void addScanListener(ScanListener listener) {
        if (listener != null && !scanListeners.contains(listener)) scanListeners.add(listener);
    }

    public void removeScanListener(ScanListener listener) {
        scanListeners.remove(listener);
    }

    public boolean isScanning() {
        return scanning;
    }

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            handleScanResult(result.getDevice(), result.getScanRecord() == null ? null : result.getScanRecord().getBytes(),
                    result.getScanRecord() == null ? null : result.getScanRecord().getDeviceName(), result.getRssi(), false);
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            for (ScanResult r : results) onScanResult(0, r);
        }

        @Override
        public void onScanFailed(int errorCode) {
            stopScanQuietly();
            postToListeners(l -> l.onScanError(ScanListener.ERROR_SCAN_FAILED, "scan failed: " + errorCode));
        }
    };

    private final Runnable stopScanRunnable = this::stopScan;

    public void startScan() {
        if (scanning || !isBluetoothOn()) return;
        BluetoothAdapter adapter = getBluetoothAdapter();
        scanner = adapter.getBluetoothLeScanner();
        if (scanner == null) {
            postToListeners(l -> l.onScanError(ScanListener.ERROR_SCAN_FAILED, "no BluetoothLeScanner"));
            return;
        }
        ScanSettings settings = scanConfiguration.scanSettings != null ? scanConfiguration.scanSettings
                : new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
        scanning = true; // before startScan: results may arrive while it runs
        try {
            scanner.startScan(null, settings, scanCallback);
        } catch (SecurityException e) {
            scanning = false;
            postToListeners(l -> l.onScanError(ScanListener.ERROR_LACK_SCAN_PERMISSION, String.valueOf(e.getMessage())));
            return;
        }
        log("scan started");
        postToListeners(ScanListener::onScanStart);
        if (scanConfiguration.acceptSysConnectedDevice && application != null) {
            BluetoothManager bm = (BluetoothManager) application.getSystemService(Context.BLUETOOTH_SERVICE);
            try {
                if (bm != null) {
                    for (BluetoothDevice d : bm.getConnectedDevices(BluetoothProfile.GATT)) {
                        handleScanResult(d, null, null, 0, true);
                    }
                }
            } catch (RuntimeException ignored) {
            }
        }
        mainHandler.removeCallbacks(stopScanRunnable);
        mainHandler.postDelayed(stopScanRunnable, Math.max(0, scanConfiguration.scanPeriodMillis));
    }

    public void stopScan() {
        if (stopScanQuietly()) postToListeners(ScanListener::onScanStop);
    }

    /** stops a running scan without calling onScanStop; true when a scan was running */
    public boolean stopScanQuietly() {
        mainHandler.removeCallbacks(stopScanRunnable);
        if (!scanning) return false;
        scanning = false;
        try {
            if (scanner != null) scanner.stopScan(scanCallback);
        } catch (RuntimeException ignored) {
        }
        log("scan stopped");
        return true;
    }

    private void handleScanResult(BluetoothDevice origin, byte[] record, String recordName, int rssi, final boolean bySys) {
        if (!scanning) return;
        String name = null;
        try {
            name = origin.getName();
        } catch (SecurityException ignored) {
        }
        if (name == null || name.isEmpty()) name = recordName;
        final Device device;
        synchronized (devices) {
            Device known = devices.get(origin.getAddress());
            if (known == null) {
                known = new Device(origin, name, record, rssi);
                devices.put(origin.getAddress(), known);
            } else {
                if (name != null) known.name = name;
                if (record != null) known.scanRecord = record;
                known.rssi = rssi;
            }
            device = known;
        }
        postToListeners(l -> l.onScanResult(device, bySys));
    }

    private void postToListeners(final Consumer<ScanListener> call) {
        Runnable r = () -> {
            for (ScanListener l : scanListeners) call.accept(l);
        };
        if (isMainThread()) r.run();
        else mainHandler.post(r);
    }

    // ---------------------------------------------------------------- connections

    GattLink openLink(Device device, GattLink.Callback callback) {
        GattLink.Factory f = gattLinkFactory;
        if (f != null) {
            GattLink link = f.open(application, device.originDevice, callback);
            if (link != null) return link;
        }
        if (application == null) return null;
        return new AndroidGattLink(application, device.originDevice, callback);
    }

    private static String key(String address) {
        return address == null ? "" : address.toUpperCase(Locale.ROOT);
    }

    /** connects to the device (reusing its Connection when there is one) */
    public synchronized Connection connect(Device device) {
        Connection c = connections.get(key(device.address));
        if (c == null) {
            c = new Connection(this, device);
            connections.put(key(device.address), c);
        }
        c.connect();
        return c;
    }

    public Connection connect(String address) {
        BluetoothAdapter adapter = getBluetoothAdapter();
        if (adapter == null || !BluetoothAdapter.checkBluetoothAddress(key(address))) return null;
        Device d;
        synchronized (devices) {
            d = devices.get(key(address));
        }
        if (d == null) d = new Device(adapter.getRemoteDevice(key(address)), null, null, 0);
        return connect(d);
    }

    public synchronized Connection getConnection(String address) {
        return connections.get(key(address));
    }

    public Connection getConnection(Device device) {
        return device == null ? null : getConnection(device.address);
    }

    public synchronized Connection getFirstConnection() {
        return connections.isEmpty() ? null : connections.values().iterator().next();
    }

    private synchronized List<Connection> connectionList() {
        return new ArrayList<>(connections.values());
    }

    public boolean isConnected(String address) {
        Connection c = getConnection(address);
        return c != null && (c.getConnectionState() == ConnectionState.CONNECTED
                || c.getConnectionState() == ConnectionState.SERVICE_DISCOVERING
                || c.getConnectionState() == ConnectionState.SERVICE_DISCOVERED);
    }

    public synchronized BlePack getBlePack(String address) {
        BlePack p = packs.get(key(address));
        if (p == null) {
            p = new BlePack();
            packs.put(key(address), p);
        }
        return p;
    }

    public void disconnectConnection(String address) {
        Connection c = getConnection(address);
        if (c != null) c.disconnect();
    }

    public void disconnectConnection(Device device) {
        if (device != null) disconnectConnection(device.address);
    }

    public void disconnect(String address) {
        disconnectConnection(address);
    }

    public void disconnectAllConnections() {
        for (Connection c : connectionList()) c.disconnect();
    }

    public void releaseConnection(String address) {
        Connection c;
        synchronized (this) {
            c = connections.remove(key(address));
        }
        if (c != null) c.release();
    }

    public void releaseConnection(Device device) {
        if (device != null) releaseConnection(device.address);
    }

    public void releaseAllConnections() {
        for (Connection c : connectionList()) releaseConnection(c.getDevice().address);
    }

    public void reconnect(String address) {
        Connection c = getConnection(address);
        if (c != null) c.reconnect();
    }

    /** releases every connection and forgets the devices found so far */
    public void clearDevices() {
        releaseAllConnections();
        synchronized (devices) {
            devices.clear();
        }
    }

    public int getBondState(String address) {
        BluetoothAdapter adapter = getBluetoothAdapter();
        if (adapter == null || !BluetoothAdapter.checkBluetoothAddress(key(address))) return BluetoothDevice.BOND_NONE;
        try {
            return adapter.getRemoteDevice(key(address)).getBondState();
        } catch (RuntimeException e) {
            return BluetoothDevice.BOND_NONE;
        }
    }

    public boolean removeBond(String address) {
        BluetoothAdapter adapter = getBluetoothAdapter();
        if (adapter == null || !BluetoothAdapter.checkBluetoothAddress(key(address))) return false;
        try {
            BluetoothDevice d = adapter.getRemoteDevice(key(address));
            Object r = d.getClass().getMethod("removeBond").invoke(d);
            return Boolean.TRUE.equals(r);
        } catch (Exception e) {
            return false;
        }
    }

    public synchronized void destroy() {
        stopScanQuietly();
        releaseAllConnections();
        if (initialized && application != null) {
            try {
                application.unregisterReceiver(adapterReceiver);
            } catch (RuntimeException ignored) {
            }
        }
        observers.clear();
        scanListeners.clear();
        initialized = false;
        synchronized (EasyBLE.class) {
            if (instance == this) instance = null;
        }
    }
}
