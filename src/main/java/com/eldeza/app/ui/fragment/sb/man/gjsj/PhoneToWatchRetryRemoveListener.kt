/*
 * Receives the result of removing the access point after a failed connect in
 * PhoneToWatchRetryConnectListener. Success and failure are only logged under ac.TAG, and nothing
 * else happens.
 */
package com.eldeza.app.ui.fragment.sb.man.gjsj

import com.eldeza.app.util.LogUtils
import com.thanosfisherman.wifiutils.wifiRemove.RemoveErrorCode
import com.thanosfisherman.wifiutils.wifiRemove.RemoveSuccessListener

/**连接失败后移除wifi热点的回调*/
class PhoneToWatchRetryRemoveListener : RemoveSuccessListener {

    private val ac: GjsjAc

    internal constructor(ac: GjsjAc) {
        this@PhoneToWatchRetryRemoveListener.ac = ac
    }

    override fun success() {
        LogUtils.d(ac.TAG, "--wifi热点移除成功--")

    }

    override fun failed(errorCode: RemoveErrorCode) {
        LogUtils.d(ac.TAG, "--wifi热点移除失败--")
    }
}
