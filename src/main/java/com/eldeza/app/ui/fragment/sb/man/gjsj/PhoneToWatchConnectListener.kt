/*
 * Handles the outcome of a WifiUtils attempt to join the access point named by ac.ssid. On success
 * it clears the shared failure counter, sends a BLE OTA file-transfer request carrying the size of
 * all.bin, and switches the screen to its transmitting state. On failure it asks WifiUtils to
 * remove that network and increments the counter. Up to three failures hand control back to
 * ac.phoneToWatchFail(); the fourth resets the counter and shows the upgrade-failed state on the
 * UI thread. The counter lives on ac, so PhoneToWatchRetryConnectListener reads and writes the
 * same value.
 */
package com.eldeza.app.ui.fragment.sb.man.gjsj

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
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

/*连接wifi热点的回调监听*/
class PhoneToWatchConnectListener : ConnectionSuccessListener {

    /**
     * Screen object that every callback here reads or writes, supplying views, resources, ssid,
     * the failure counter and the retry method.
     */
    private val ac: GjsjAc

    internal constructor(ac: GjsjAc) {
        this@PhoneToWatchConnectListener.ac = ac
    }

    override fun success() {
        LogUtils.d(ac.TAG, "--wifi-监听-连接成功-文件传输请求-")
        // Clearing here makes the limit in failed() count only consecutive failures, not every
        // failure in the session.
        ac.connectWifiFailedCount = 0
        // The size is the length in bytes of all.bin under Config.BIN, read when the connection
        // succeeds; for java.io.File, length() is 0 when the file does not exist.
        BleUtils.sIntance.setOtaFtp("OTA", FileUtils.getFileByPath(Config.BIN+ File.separator+"all.bin").length(), "")
        // These seven model checks choose the button gradient. The same list appears again in
        // failed() and in the retry listener, so a new model must be added in every copy.
        if(AllUtils.isFitness2() || AllUtils.isRunner2() || AllUtils.isRunner3() || AllUtils.isGolf2() || AllUtils.isDOF16() || AllUtils.isConquer2() || AllUtils.isWhistler2()) {
            ac.findViewById<SkinCompatShapeTextView>(R.id.shaDl).getShapeDrawableBuilder()
                .setSolidGradientColors(
                    ColorUtils.getColor(R.color.btn_click_start_color_fitness),
                    ColorUtils.getColor(R.color.btn_click_end_color_fitness)
                ) //设置渐变色起始和结束颜色
                .intoBackground()
        } else {
            ac.findViewById<SkinCompatShapeTextView>(R.id.shaDl).getShapeDrawableBuilder()
                .setSolidGradientColors(
                    ColorUtils.getColor(R.color.btn_click_start_color),
                    ColorUtils.getColor(R.color.btn_click_end_color)
                ) //设置渐变色起始和结束颜色
                .intoBackground()
        }
        // Makes the prompt, firmware-sending text and divider visible, so the transmitting texts
        // set below can be seen.
        ac.findViewById<TextView>(R.id.tvTs).visibility = View.VISIBLE//提示
        ac.findViewById<TextView>(R.id.tvGjfh).visibility = View.VISIBLE//固件发送文字
        ac.findViewById<View>(R.id.view).visibility = View.VISIBLE//灰线
        ac.findViewById<TextView>(R.id.tvTs).setText(ac.resources.getString(R.string.common_prompt))
        ac.findViewById<TextView>(R.id.tvGjfh).setText(ac.resources.getString(R.string.gj_transmissioning))//固件正在发送
        ac.findViewById<SkinCompatShapeTextView>(R.id.shaDl).setText(ac.resources.getString(R.string.gj_upgradeing))
        ac.findViewById<TextView>(R.id.tvZt).setText(ac.resources.getString(R.string.gj_transmissioning))
        // The imgSbtp image stays hidden while the transfer runs.
        ac.findViewById<AppCompatImageView>(R.id.imgSbtp).visibility = View.GONE
    }

    override fun failed(errorCode: ConnectionErrorCode) {
        LogUtils.d(ac.TAG, "--wifi-监听-连接失败-手动拒绝连接wifi-")
        // Removes the network for ac.ssid so the next attempt does not start from it. The result
        // of the removal only reaches the log through PhoneToWatchConnectRemoveListener, and the
        // code below does not wait for it.
        WifiUtils.withContext(ac.applicationContext).remove(ac.ssid, PhoneToWatchConnectRemoveListener(ac))
        // Example: starting from 0, the first three failures give 1, 2 and 3, and each one calls
        // ac.phoneToWatchFail(). The fourth gives 4, takes the else branch, and no further attempt
        // is started from here.
        ac.connectWifiFailedCount++

        if (ac.connectWifiFailedCount <= 3) {
            ac.phoneToWatchFail()
        } else {
            // Resetting the counter gives the next sequence of attempts another three retries.
            ac.connectWifiFailedCount = 0
            // Every view change for the final failure is posted to the UI thread through
            // ThreadUtils.
            ThreadUtils.runOnUiThread {
                ac.findViewById<TextView>(R.id.tvTs).setText(ac.resources.getString(R.string.yy_ts))
                ac.findViewById<TextView>(R.id.tvGjfh).setText(ac.resources.getString(R.string.IDS_update_app_fail))
                ac.findViewById<SkinCompatShapeTextView>(R.id.shaDl).setText(ac.resources.getString(R.string.common_retry))
                ac.findViewById<TextView>(R.id.tvZt).setText(ac.resources.getString(R.string.IDS_update_app_fail))//升级失败
                ac.isSbErr()

                // Progress goes back to zero, so a later attempt starts its display from the
                // beginning.
                ac.findViewById<CircleProgress>(R.id.circleprogress).setProgress(0f, true)//进度归零

                // The same model check as in success() restores the button gradient for the failed
                // state.
                if(AllUtils.isFitness2() || AllUtils.isRunner2() || AllUtils.isRunner3() || AllUtils.isGolf2() || AllUtils.isDOF16() || AllUtils.isConquer2() || AllUtils.isWhistler2()) {
                    ac.findViewById<SkinCompatShapeTextView>(R.id.shaDl).getShapeDrawableBuilder()
                        .setSolidGradientColors(
                            ColorUtils.getColor(R.color.btn_click_start_color_fitness),
                            ColorUtils.getColor(R.color.btn_click_end_color_fitness)
                        ) //设置渐变色起始和结束颜色
                        .intoBackground()
                } else {
                    ac.findViewById<SkinCompatShapeTextView>(R.id.shaDl).getShapeDrawableBuilder()
                        .setSolidGradientColors(
                            ColorUtils.getColor(R.color.btn_click_start_color),
                            ColorUtils.getColor(R.color.btn_click_end_color)
                        ) //设置渐变色起始和结束颜色
                        .intoBackground()
                }
            }
        }
    }
}
