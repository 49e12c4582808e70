/*
 * Listens to the phone's access point. When it starts, its SSID and password are stored on the
 * activity. Stop and failure only log.
 */
package com.eldeza.app.ui.fragment.sb.man.yy

import android.net.wifi.WifiConfiguration
import com.eldeza.app.util.LogUtils
import com.eldeza.app.util.WifiHotUtils

class OpenFtpWifiListener(val yyAc: YyAc) : WifiHotUtils.OnWifiAPListener {

    override fun onStarted(wifiConfig: WifiConfiguration?) {
        // wifiHotUtils must already be set, or !! throws here.
        yyAc.apName = yyAc.wifiHotUtils!!.getApWifiSSID()
        yyAc.apPass = yyAc.wifiHotUtils!!.getApWifiPwd()
        LogUtils.d(yyAc.TAG, "--wifi 开始打开--")
    }

    override fun onStopped() {
        LogUtils.d(yyAc.TAG, "--wifi 停止--")
    }

    override fun onFailed(reason: Int) {
        LogUtils.d(yyAc.TAG, "wifi 失败--:$reason")
    }
}
