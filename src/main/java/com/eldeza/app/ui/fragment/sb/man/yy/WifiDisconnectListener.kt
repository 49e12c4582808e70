/*
 * Logs the outcome of a Wi-Fi disconnect request. Neither callback changes any state, and the
 * failure error code is not read.
 */
package com.eldeza.app.ui.fragment.sb.man.yy

import com.eldeza.app.util.LogUtils
import com.thanosfisherman.wifiutils.wifiDisconnect.DisconnectionErrorCode
import com.thanosfisherman.wifiutils.wifiDisconnect.DisconnectionSuccessListener

class WifiDisconnectListener(val yyAc: YyAc) : DisconnectionSuccessListener {

    override fun success() {
        LogUtils.d(yyAc.TAG, "--wifi断开成功--")
    }

    override fun failed(errorCode: DisconnectionErrorCode) {
        LogUtils.d(yyAc.TAG, "--wifi断开移除成功--")
    }
}
