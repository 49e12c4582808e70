/*
 * Logs whether removing the watch hotspot's saved network worked. It is handed to WifiUtils.remove
 * after a failed hotspot connection and changes no state.
 */
package com.eldeza.app.ui.fragment.mi.conquer.route.detail

import com.eldeza.app.util.LogUtils
import com.thanosfisherman.wifiutils.wifiRemove.RemoveErrorCode
import com.thanosfisherman.wifiutils.wifiRemove.RemoveSuccessListener

class HotspotRemoveListener(
    private val activity: RouteLocusDetailAc
) : RemoveSuccessListener {

    override fun success() {
        LogUtils.d(activity.TAG, "--wifi热点移除成功--")
    }

    override fun failed(errorCode: RemoveErrorCode) {
        LogUtils.d(activity.TAG, "--wifi热点移除失败--")
    }
}
