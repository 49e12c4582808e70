package com.eldeza.app.task.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.wifi.WifiManager
import com.eldeza.app.inface.RouGjsj
import com.eldeza.app.util.LogUtils
import com.silencedut.router.Router

/**
 * Wi-Fi on/off (registered for WIFI_STATE_CHANGED_ACTION by the screens that push files to the
 * watch over Wi-Fi): RouGjsj.rouWifiState(true) once Wi-Fi is enabled, false once it is disabled.
 */
class WifiChangedReceiver : BroadcastReceiver() {

    companion object {
        private const val TAG = "WifiChangedReceiver"
    }

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != WifiManager.WIFI_STATE_CHANGED_ACTION) {
            return
        }
        val state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN)
        LogUtils.d(TAG, "wifi state:$state")
        when (state) {
            WifiManager.WIFI_STATE_ENABLED -> Router.instance().getReceiver(RouGjsj::class.java).rouWifiState(true)
            WifiManager.WIFI_STATE_DISABLED -> Router.instance().getReceiver(RouGjsj::class.java).rouWifiState(false)
        }
    }
}
