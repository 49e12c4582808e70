/* Stand-in for the thanosfisherman WifiUtils library (not served here): connects, disconnects and removes networks through Android's WifiManager and reports to the callbacks on the main thread. */
package com.thanosfisherman.wifiutils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import com.thanosfisherman.wifiutils.wifiConnect.ConnectionErrorCode;
import com.thanosfisherman.wifiutils.wifiConnect.ConnectionScanResultsListener;
import com.thanosfisherman.wifiutils.wifiConnect.ConnectionSuccessListener;
import com.thanosfisherman.wifiutils.wifiDisconnect.DisconnectionErrorCode;
import com.thanosfisherman.wifiutils.wifiDisconnect.DisconnectionSuccessListener;
import com.thanosfisherman.wifiutils.wifiRemove.RemoveErrorCode;
import com.thanosfisherman.wifiutils.wifiRemove.RemoveSuccessListener;

import java.util.List;

/**
 * WifiUtils.withContext(ctx) then one job: isWifiConnected, disconnect, remove, or a connect
 * (connectWith / connectWithScanResult ... onConnectionResult(...).start()).
 */
@SuppressWarnings({"deprecation", "MissingPermission"})
public final class WifiUtils {
    /** How long a scan or a connect may take before it is reported as failed. */
    public static long TIMEOUT_MILLIS = 30_000L;

    private final Context context;
    private final WifiManager wifiManager;
    private final Handler main = new Handler(Looper.getMainLooper());
    private String ssid;
    private String password;
    private ConnectionScanResultsListener scanResultsListener;
    private ConnectionSuccessListener connectionListener;
    private long timeoutMillis = TIMEOUT_MILLIS;
    private boolean finished;
    private BroadcastReceiver receiver;
    private Runnable timeout;

    private WifiUtils(Context context) {
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
        this.wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
    }

    public static WifiUtils withContext(Context context) {
        return new WifiUtils(context);
    }

    private static String unquote(String s) {
        if (s != null && s.length() >= 2 && s.startsWith("\"") && s.endsWith("\"")) return s.substring(1, s.length() - 1);
        return s;
    }

    /** Whether the phone is connected to the network with this SSID. */
    public boolean isWifiConnected(String ssid) {
        if (wifiManager == null || ssid == null) return false;
        WifiInfo info = wifiManager.getConnectionInfo();
        return info != null && ssid.equals(unquote(info.getSSID())) && info.getNetworkId() != -1;
    }

    public boolean isWifiConnected() {
        if (wifiManager == null) return false;
        WifiInfo info = wifiManager.getConnectionInfo();
        return info != null && info.getNetworkId() != -1;
    }

    public void enableWifi() {
        if (wifiManager != null) wifiManager.setWifiEnabled(true);
    }

    public void disableWifi() {
        if (wifiManager != null) wifiManager.setWifiEnabled(false);
    }

    public void disconnect(final DisconnectionSuccessListener listener) {
        if (wifiManager == null) {
            post(new Runnable() { public void run() { listener.failed(DisconnectionErrorCode.COULD_NOT_GET_WIFIMANAGER); } });
            return;
        }
        final boolean ok = wifiManager.disconnect();
        post(new Runnable() {
            @Override
            public void run() {
                if (ok) listener.success();
                else listener.failed(DisconnectionErrorCode.COULD_NOT_DISCONNECT);
            }
        });
    }

    /** Removes the saved network(s) with this SSID. */
    public void remove(String ssid, final RemoveSuccessListener listener) {
        if (wifiManager == null) {
            post(new Runnable() { public void run() { listener.failed(RemoveErrorCode.COULD_NOT_GET_WIFIMANAGER); } });
            return;
        }
        boolean removed = false;
        List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
        if (configs != null) {
            for (WifiConfiguration c : configs) {
                if (ssid != null && ssid.equals(unquote(c.SSID)) && wifiManager.removeNetwork(c.networkId)) removed = true;
            }
        }
        if (removed) wifiManager.saveConfiguration();
        final boolean ok = removed;
        post(new Runnable() {
            @Override
            public void run() {
                if (ok) listener.success();
                else listener.failed(RemoveErrorCode.COULD_NOT_REMOVE);
            }
        });
    }

    public WifiUtils connectWith(String ssid, String password) {
        this.ssid = ssid;
        this.password = password;
        return this;
    }

    public WifiUtils connectWithScanResult(String password, ConnectionScanResultsListener listener) {
        this.password = password;
        this.scanResultsListener = listener;
        return this;
    }

    public WifiUtils setTimeout(long timeOutMillis) {
        this.timeoutMillis = timeOutMillis;
        return this;
    }

    public WifiUtils onConnectionResult(ConnectionSuccessListener listener) {
        this.connectionListener = listener;
        return this;
    }

    /** Scans, picks the network, joins it and reports success once the phone is on it. */
    public void start() {
        if (wifiManager == null) {
            finish(false, ConnectionErrorCode.COULD_NOT_ENABLE_WIFI);
            return;
        }
        if (!wifiManager.isWifiEnabled() && !wifiManager.setWifiEnabled(true)) {
            finish(false, ConnectionErrorCode.COULD_NOT_ENABLE_WIFI);
            return;
        }
        timeout = new Runnable() {
            @Override
            public void run() {
                finish(false, receiver == null ? ConnectionErrorCode.DID_NOT_FIND_NETWORK_BY_SCANNING : ConnectionErrorCode.TIMEOUT_OCCURRED);
            }
        };
        main.postDelayed(timeout, timeoutMillis);
        if (!tryConnect()) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    if (finished) return;
                    if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(intent.getAction())) tryConnect();
                    else checkConnected();
                }
            };
            IntentFilter filter = new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
            filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            filter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
            context.registerReceiver(receiver, filter);
            wifiManager.startScan();
        }
    }

    /** Picks a network from the latest scan and joins it; false when none was picked. */
    private boolean tryConnect() {
        ScanResult chosen = null;
        List<ScanResult> results = wifiManager.getScanResults();
        if (scanResultsListener != null) {
            if (results != null && !results.isEmpty()) chosen = scanResultsListener.onConnectWithScanResult(results);
            if (chosen == null) return false;
            ssid = chosen.SSID;
        } else if (ssid == null) {
            return false;
        }
        if (isWifiConnected(ssid)) {
            finish(true, null);
            return true;
        }
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"" + ssid + "\"";
        String caps = chosen == null || chosen.capabilities == null ? "" : chosen.capabilities;
        boolean open = password == null || password.isEmpty() || (chosen != null && !caps.contains("WPA") && !caps.contains("WEP") && !caps.contains("PSK") && !caps.contains("SAE"));
        if (open) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else if (caps.contains("WEP")) {
            config.wepKeys[0] = "\"" + password + "\"";
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else {
            config.preSharedKey = "\"" + password + "\"";
        }
        // On Android 10 and later, WifiManager.addNetwork always returns -1 for an app that
        // targets that level, so this stub then reports COULD_NOT_CONNECT. The WifiUtils library
        // instead joins through a ConnectivityManager network request built with a
        // WifiNetworkSpecifier on those versions.
        int id = wifiManager.addNetwork(config);
        if (id == -1 || !wifiManager.enableNetwork(id, true)) {
            finish(false, ConnectionErrorCode.COULD_NOT_CONNECT);
            return true;
        }
        wifiManager.reconnect();
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    if (!finished) checkConnected();
                }
            };
            IntentFilter filter = new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            filter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
            context.registerReceiver(receiver, filter);
        }
        checkConnected();
        return true;
    }

    private void checkConnected() {
        if (ssid == null) {
            tryConnect();
            return;
        }
        if (isWifiConnected(ssid)) finish(true, null);
    }

    private void finish(final boolean success, final ConnectionErrorCode code) {
        if (finished) return;
        finished = true;
        if (timeout != null) main.removeCallbacks(timeout);
        if (receiver != null) {
            try {
                context.unregisterReceiver(receiver);
            } catch (IllegalArgumentException ignored) {
                // already gone
            }
        }
        final ConnectionSuccessListener l = connectionListener;
        if (l == null) return;
        post(new Runnable() {
            @Override
            public void run() {
                if (success) l.success();
                else l.failed(code);
            }
        });
    }

    private void post(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) r.run();
        else main.post(r);
    }
}
