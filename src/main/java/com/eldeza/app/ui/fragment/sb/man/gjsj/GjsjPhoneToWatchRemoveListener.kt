/*
 * Logs whether removing the watch Wi-Fi network succeeded or failed; it is passed to
 * WifiUtils.remove after a failed connection and changes no state.
 */
package com.eldeza.app.ui.fragment.sb.man.gjsj

import com.eldeza.app.util.LogUtils
import com.thanosfisherman.wifiutils.wifiRemove.RemoveErrorCode
import com.thanosfisherman.wifiutils.wifiRemove.RemoveSuccessListener

/**
 * 移除wifi热点结果监听
 */
class GjsjPhoneToWatchRemoveListener(private val activity: GjsjAc) : RemoveSuccessListener {
    override fun success() {
        LogUtils.d(activity.TAG, "--wifi热点移除成功--")
    }

    override fun failed(errorCode: RemoveErrorCode) {
        LogUtils.d(activity.TAG, "--wifi热点移除失败--")
    }

}
