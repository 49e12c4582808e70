/*
 * Logs the outcome of removing a saved hotspot network. Neither callback changes any state, and
 * the error code is not read.
 */
package com.eldeza.app.ui.fragment.sb.man.yy

import com.eldeza.app.util.LogUtils
import com.thanosfisherman.wifiutils.wifiRemove.RemoveErrorCode
import com.thanosfisherman.wifiutils.wifiRemove.RemoveSuccessListener

class RemoveHotspotCancelListener(val yyAc: YyAc) : RemoveSuccessListener {

    override fun success() {
        LogUtils.d(yyAc.TAG, "--wifi热点移除成功--")
    }

    override fun failed(errorCode: RemoveErrorCode) {
        LogUtils.d(yyAc.TAG, "--wifi热点移除失败--")
    }
}
