/*
 * Listens for network changes. On any connection it waits 2000 ms on the main thread and then asks
 * the presenter to sync the current line to the watch. Disconnects are ignored.
 */
package com.eldeza.app.ui.fragment.mi.conquer.route.detail

import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ThreadUtils
import com.eldeza.app.util.LogUtils

/**
 * 网络监听
 */
class NetworkStatusListener(val ac: RouteLocusDetailAc) : NetworkUtils.OnNetworkStatusChangedListener {
    override fun onConnected(networkType: NetworkUtils.NetworkType?) {
        LogUtils.d(ac.TAG, "WIFI连接成功")
        ThreadUtils.runOnUiThreadDelayed(Runnable {
            ac.presenter.syncToWatch(ac.lineId)
        }, 2000)
    }

    override fun onDisconnected() {
    }

}
