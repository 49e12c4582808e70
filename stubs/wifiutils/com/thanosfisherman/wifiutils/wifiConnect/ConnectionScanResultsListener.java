/* Stand-in for the thanosfisherman WifiUtils library (not served here): connects, disconnects and removes networks through Android's WifiManager and reports to the callbacks on the main thread. */
package com.thanosfisherman.wifiutils.wifiConnect;

import android.net.wifi.ScanResult;

import java.util.List;

/** Picks the network to join from the scan results (null: none). */
public interface ConnectionScanResultsListener {
    ScanResult onConnectWithScanResult(List<ScanResult> scanResults);
}
