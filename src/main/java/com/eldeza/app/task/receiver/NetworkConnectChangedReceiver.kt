package com.eldeza.app.task.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.blankj.utilcode.util.NetworkUtils
import com.eldeza.app.inface.RouNet
import com.eldeza.app.util.LogUtils
import com.silencedut.router.Router

/**
 * Network changes (MainActivity registers it for CONNECTIVITY_CHANGE and the Wi-Fi state actions).
 * When the phone has lost its network, RouNet receivers (e.g. the watch-face market) are told.
 */
class NetworkConnectChangedReceiver : BroadcastReceiver() {

    companion object {
        private const val TAG = "NetworkChangedReceiver"
    }

    override fun onReceive(context: Context, intent: Intent) {
        val connected = NetworkUtils.isConnected()
        LogUtils.d(TAG, "${intent.action} connected:$connected")
        if (!connected) {
            Router.instance().getReceiver(RouNet::class.java).rouNet()
        }
    }
}
