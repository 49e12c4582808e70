/*
 * Receives the result of a WifiUtils connection attempt to the network named in activity.ssid. A
 * success triggers the Bluetooth OTA file request for all.bin. A failure removes that network,
 * bumps the activity's shared connectWifiFailedCount and either reconnects through phoneToWatch
 * or, after three retries, clears the count and shows the failure screen.
 */
package com.eldeza.app.ui.fragment.sb.man.gjsj

import android.widget.TextView
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.ThreadUtils
import com.eldeza.app.R
import com.eldeza.app.base.Config
import com.eldeza.app.ble.BleUtils
import com.eldeza.app.util.AllUtils
import com.eldeza.app.util.LogUtils
import com.eldeza.app.view.circleprogress.CircleProgress
import com.eldeza.app.view.skin.SkinCompatShapeTextView
import com.thanosfisherman.wifiutils.WifiUtils
import com.thanosfisherman.wifiutils.wifiConnect.ConnectionErrorCode
import com.thanosfisherman.wifiutils.wifiConnect.ConnectionSuccessListener
import java.io.File

class GjsjPhoneToWatchConnectListener(private val activity: GjsjAc) : ConnectionSuccessListener {
    /**
     * The request sends the byte size of all.bin from the Config.BIN folder; a missing file
     * reports 0 through File.length().
     */
    override fun success() {
        LogUtils.d(activity.TAG, "--wifi-连接成功-文件传输请求-")
        //发送文件请求
        BleUtils.sIntance.setOtaFtp("OTA", FileUtils.getFileByPath(Config.BIN + File.separator + "all.bin").length(), "")
    }

    override fun failed(errorCode: ConnectionErrorCode) {
        LogUtils.d(activity.TAG, "--wifi-连接失败-手动拒绝连接wifi-")
        // Drops the saved network for activity.ssid so the next attempt does not reuse it;
        // GjsjPhoneToWatchRemoveListener only logs the result.
        WifiUtils.withContext(activity.applicationContext)
            .remove(activity.ssid, GjsjPhoneToWatchRemoveListener(activity))
        // Counter trace: starting at 0, failures one to three give counts 1 to 3 and call
        // phoneToWatch again. The fourth failure gives 4, falls through to the reset and shows the
        // error state.
        activity.connectWifiFailedCount++
        if (activity.connectWifiFailedCount <= 3) {
            activity.phoneToWatch()
        } else {
            activity.connectWifiFailedCount = 0
            // Every view change in the failure branch runs inside runOnUiThread: the hint and
            // status texts, the retry label, isSbErr and the progress ring reset to 0.
            ThreadUtils.runOnUiThread {
                activity.findViewById<TextView>(R.id.tvTs).text = activity.resources.getString(R.string.yy_ts)
                activity.findViewById<TextView>(R.id.tvGjfh).text = activity.resources.getString(R.string.IDS_update_app_fail)
                /*自定义按钮样式*/
                activity.findViewById<SkinCompatShapeTextView>(R.id.shaDl).text = activity.resources.getString(R.string.common_retry)
                activity.findViewById<TextView>(R.id.tvZt).text = activity.resources.getString(R.string.IDS_update_app_fail)
                activity.isSbErr()
                /*自定义圆环*/
                activity.findViewById<CircleProgress>(R.id.circleprogress).setProgress(0f, true)
                // Chooses the retry button gradient by watch model: the listed models use the
                // fitness colours and all others use the default ones.
                if (!AllUtils.isFitness2() && !AllUtils.isRunner2() && !AllUtils.isRunner3() && !AllUtils.isGolf2() && !AllUtils.isDOF16() && !AllUtils.isConquer2() && !AllUtils.isWhistler2()) {
                    activity.findViewById<SkinCompatShapeTextView>(R.id.shaDl).shapeDrawableBuilder.setSolidGradientColors(ColorUtils.getColor(R.color.btn_click_start_color), ColorUtils.getColor(R.color.btn_click_end_color))
                        .intoBackground()
                } else {
                    activity.findViewById<SkinCompatShapeTextView>(R.id.shaDl).shapeDrawableBuilder
                        .setSolidGradientColors(
                            ColorUtils.getColor(R.color.btn_click_start_color_fitness),
                            ColorUtils.getColor(R.color.btn_click_end_color_fitness)
                        )
                        .intoBackground()
                }
            }
        }
    }

}
