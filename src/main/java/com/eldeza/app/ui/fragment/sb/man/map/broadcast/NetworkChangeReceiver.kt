/*
 * A broadcast receiver that, on each broadcast, reads the active network from ConnectivityManager
 * and turns it into a Chinese status text. It then passes that text to the callback registered
 * through setCallbackNetWork, if there is one.
 */
package com.eldeza.app.ui.fragment.sb.man.map.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import com.eldeza.app.util.LogUtils

class NetworkChangeReceiver : BroadcastReceiver() {
    private val TAG = "NetworkChangeReceiver"
    private var typeName: String = ""
    private var callBackNetWork: CallbackNetWork? = null

    override fun onReceive(context: Context, intent: Intent) {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkinfo = connectivityManager.activeNetworkInfo
        if (networkinfo == null) {
            typeName = "当前无网络连接"
            callBackNetWork?.callback(typeName)
            LogUtils.e(TAG, "当前无网络连接")
            return
        }
        // Types other than Wi-Fi or mobile leave typeName unchanged, so the callback gets the text
        // kept from this receiver's previous broadcast.
        if (networkinfo.type == ConnectivityManager.TYPE_WIFI) {
            typeName = "当前正在使用WIFI"
        } else if (networkinfo.type == ConnectivityManager.TYPE_MOBILE) {
            typeName = "当前正在使用数据"
        }
        callBackNetWork?.callback(typeName)
    }

    fun setCallbackNetWork(callBackNetWork: CallbackNetWork?) {
        this.callBackNetWork = callBackNetWork
    }

    interface CallbackNetWork {
        fun callback(typeName: String)
    }
}
