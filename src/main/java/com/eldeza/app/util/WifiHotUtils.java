/*
 * Wraps WifiManager for a hotspot and reports its lifecycle to one optional OnWifiAPListener.
 * startWifiAp stores the active configuration in apConfig, which the three getters read;
 * closeWifiAp releases any local-only reservation and clears it, so they return null again. From
 * Android 8 the configuration arrives later on the main thread, so the getters stay null until
 * onStarted; earlier versions store and report the given one at once.
 */
package com.eldeza.app.util;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.blankj.utilcode.util.Utils;

import java.lang.reflect.Method;

/**
 * The phone's Wi-Fi hotspot the watch joins for file and FTP transfers. From Android 8 the system
 * picks the name and password of a local-only hotspot (reported through the listener and
 * getApWifiSSID/getApWifiPwd); before that the given configuration is applied as it is.
 */
public class WifiHotUtils {

    public interface OnWifiAPListener {
        void onStarted(WifiConfiguration wifiConfig);

        void onStopped();

        void onFailed(int reason);
    }

    private final WifiManager wifiManager;
    /**
     * Should be set before startWifiAp; the callbacks read this field when they fire, so a
     * listener set afterwards still gets the later events.
     */
    private OnWifiAPListener listener;
    /**
     * Held so the local-only hotspot stays up until closeWifiAp closes it.
     */
    private WifiManager.LocalOnlyHotspotReservation reservation;
    private WifiConfiguration apConfig;

    public WifiHotUtils() {
        this(Utils.getApp());
    }

    public WifiHotUtils(Context context) {
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /** A WPA2 (type 9 and above) or open configuration for ssid/pwd. */
    public static WifiConfiguration createWifiConfigToAp(String ssid, String pwd, int type) {
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = ssid;
        // Any type above 1 gets a WPA-PSK key from pwd; 1 or less gives an open network and pwd is
        // ignored.
        if (type > 1) {
            config.preSharedKey = pwd;
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        } else {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        }
        return config;
    }

    /** Whether the user's own (system) hotspot is on. */
    public static boolean isHotSpotApOpen(Context context) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        try {
            // isWifiApEnabled is looked up by reflection; any failure, including a missing method,
            // reports false.
            Method m = WifiManager.class.getDeclaredMethod("isWifiApEnabled");
            m.setAccessible(true);
            return (Boolean) m.invoke(wm);
        } catch (Throwable e) {
            return false;
        }
    }

    public WifiConfiguration getWifiApConfiguration() {
        return apConfig;
    }

    public void setOnWifiAPListener(OnWifiAPListener listener) {
        this.listener = listener;
    }

    public boolean startWifiAp(WifiConfiguration config, String unused) {
        return startWifiAp(config);
    }

    public boolean startWifiAp(WifiConfiguration config) {
        // No WifiManager call is made on this path; onStarted fires before this method returns.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            apConfig = config;
            if (listener != null) listener.onStarted(config);
            return true;
        }
        try {
            wifiManager.startLocalOnlyHotspot(new WifiManager.LocalOnlyHotspotCallback() {
                @Override
                public void onStarted(WifiManager.LocalOnlyHotspotReservation r) {
                    reservation = r;
                    apConfig = r.getWifiConfiguration();
                    if (listener != null) listener.onStarted(apConfig);
                }

                @Override
                public void onStopped() {
                    if (listener != null) listener.onStopped();
                }

                @Override
                public void onFailed(int reason) {
                    if (listener != null) listener.onFailed(reason);
                }
            }, new Handler(Looper.getMainLooper()));
            return true;
        } catch (RuntimeException e) {
            if (listener != null) listener.onFailed(-1);
            return false;
        }
    }

    public void closeWifiAp() {
        if (reservation != null) {
            reservation.close();
            // Cleared so a second close does nothing.
            reservation = null;
        }
        apConfig = null;
    }

    public String getApWifiSSID() {
        return apConfig == null ? null : apConfig.SSID;
    }

    public String getApWifiPwd() {
        return apConfig == null ? null : apConfig.preSharedKey;
    }
}
