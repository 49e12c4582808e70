package com.eldeza.app.ui.fragment.sb.man

import android.bluetooth.BluetoothDevice
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.ToastUtils
import com.eldeza.app.R
import com.eldeza.app.base.fg.BaseFragment
import com.eldeza.app.bean.DeviceUpgrade
import com.eldeza.app.ble.BleUtils
import com.eldeza.app.inface.RouLocal
import com.eldeza.app.inface.RouMapUiIsUpgrade
import com.eldeza.app.inface.RouSb
import com.eldeza.app.inface.RouSwitchState
import com.eldeza.app.inface.RouSys
import com.eldeza.app.inface.RouXx
import com.eldeza.app.inface.female.RouDial
import com.eldeza.app.util.AllUtils
import com.eldeza.app.util.LogUtils
import com.eldeza.ble.ConnectionState
import com.eldeza.ble.EasyBLE
import com.eldeza.ble.EventObserver
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.dialogs.PopNotification
import com.kongzue.dialogx.dialogs.WaitDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.kongzue.dialogx.util.TextInfo
import java.util.Timer
import java.util.TimerTask

/**
 * Device-management screen. It observes BLE events and implements several route interfaces. The
 * unbind dialogs below call its rouSetSbJcbd(true) to unbind without a live connection.
 */
class SbFragment : BaseFragment<Sbresenter>(), EventObserver, RouSys, RouSb, RouXx,
    SbView, RouSwitchState, RouMapUiIsUpgrade, RouDial, RouLocal {

    private var d: DeviceUpgrade.Data? = null
    private var timer: Timer? = null
    private var TAG = "SbFragment"

    // Shows the unbind dialog that fits the watch's Bluetooth, bond and connection state
    private fun wacthJcbd() {
        // With Bluetooth off, only a notice is shown and no dialog opens. The bond and connection
        // lookups below never run in that case.
        if (!EasyBLE.getInstance().isBluetoothOn) {
            LogUtils.d(TAG, "--蓝牙未打开--")
            PopNotification.show(getString(R.string.watch_open_ble)).setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER)).showLong()
            return
        }
        // The saved address is upper-cased before lookup, so the key matches however it was
        // stored.
        if (EasyBLE.getInstance().getConnection(SPUtils.getInstance().getString("DEVICE").uppercase()) == null) {
            LogUtils.d(TAG, "-解绑-无连接状态--")
            // With no connection and no bond there is nothing to unbind. The dialog only asks the
            // user to bind, and its button just closes it.
            if (EasyBLE.getInstance().getBondState(SPUtils.getInstance().getString("DEVICE").uppercase()) == BluetoothDevice.BOND_NONE){
                LogUtils.d(TAG, "-解绑-手表未配对--")
                // All dialogs share layout_custom_msg_but. Hiding the title, the direct-unbind
                // button and the extra views leaves one message and one button.
                CustomDialog.show(object : OnBindView<CustomDialog>(R.layout.layout_custom_msg_but){
                    override fun onBind(dialog: CustomDialog, v: View) {
                        val tvTitle = v.findViewById<TextView>(R.id.tvTitle)
                        val tvTitle2 = v.findViewById<TextView>(R.id.tvTitle2)
                        val tvGh = v.findViewById<TextView>(R.id.tvGh)
                        val tvMsg = v.findViewById<TextView>(R.id.tvMsg)
                        val tvZj = v.findViewById<TextView>(R.id.tvZj)
                        val viewZj = v.findViewById<View>(R.id.viewZj)
                        val viewGt = v.findViewById<View>(R.id.viewGt)
                        tvTitle.visibility = View.GONE
                        tvZj.visibility = View.GONE
                        viewZj.visibility = View.GONE
                        viewGt.visibility = View.GONE
                        tvTitle2.visibility = View.GONE
                        tvMsg.text = getString(R.string.watch_unbind_please_bind)
                        tvGh.text = getString(R.string.common_know)
                        tvGh.setOnClickListener {
                            dialog.dismiss()
                        }
                    }
                })
                    .setMaskColor(resources.getColor(R.color.color_transparent_50))
                    .setFullScreen(true)
            }else{
                // Bonded but not connected: confirming unbinds through rouSetSbJcbd(true) instead
                // of sending a command to the watch.
                LogUtils.d(TAG, "-解绑-手表未连接已配对--")
                CustomDialog.show(object : OnBindView<CustomDialog>(R.layout.layout_custom_msg_but){
                    override fun onBind(dialog: CustomDialog, v: View) {
                        val tvTitle = v.findViewById<TextView>(R.id.tvTitle)
                        val tvTitle2 = v.findViewById<TextView>(R.id.tvTitle2)
                        val tvGh = v.findViewById<TextView>(R.id.tvGh)
                        val tvMsg = v.findViewById<TextView>(R.id.tvMsg)
                        val tvZj = v.findViewById<TextView>(R.id.tvZj)
                        val viewZj = v.findViewById<View>(R.id.viewZj)
                        val viewGt = v.findViewById<View>(R.id.viewGt)
                        tvTitle.visibility = View.GONE
                        tvZj.visibility = View.GONE
                        viewZj.visibility = View.GONE
                        viewGt.visibility = View.GONE
                        tvTitle2.visibility = View.GONE
                        tvMsg.text = getString(R.string.sy_no_bind_tips)
                        tvGh.text = getString(R.string.common_confirm)
                        tvGh.setOnClickListener {
                            LogUtils.d(TAG, "未连接状态下解绑")
                            rouSetSbJcbd(true)
                            dialog.dismiss()
                        }
                    }
                })
                    .setMaskColor(resources.getColor(R.color.color_transparent_50))
                    .setFullScreen(true)
            }
        } else {
            LogUtils.d(TAG, "-解绑-有连接状态--")
            val connection = EasyBLE.getInstance().getConnection(SPUtils.getInstance().getString("DEVICE", ""))!!
            // Only SERVICE_DISCOVERED counts as usable for a direct unbind. Reconnect scanning and
            // connecting get the same dialog as a bonded, disconnected watch. Any other state
            // opens no dialog at all.
            when (connection.connectionState) {
                ConnectionState.SCANNING_FOR_RECONNECTION -> {
                    LogUtils.d(TAG, "-解绑-正在搜索重连--")
                    CustomDialog.show(object : OnBindView<CustomDialog>(R.layout.layout_custom_msg_but){
                        override fun onBind(dialog: CustomDialog, v: View) {
                            val tvTitle = v.findViewById<TextView>(R.id.tvTitle)
                            val tvTitle2 = v.findViewById<TextView>(R.id.tvTitle2)
                            val tvGh = v.findViewById<TextView>(R.id.tvGh)
                            val tvMsg = v.findViewById<TextView>(R.id.tvMsg)
                            val tvZj = v.findViewById<TextView>(R.id.tvZj)
                            val viewZj = v.findViewById<View>(R.id.viewZj)
                            val viewGt = v.findViewById<View>(R.id.viewGt)
                            tvTitle.visibility = View.GONE
                            tvZj.visibility = View.GONE
                            viewZj.visibility = View.GONE
                            viewGt.visibility = View.GONE
                            tvTitle2.visibility = View.GONE
                            tvMsg.text = getString(R.string.sy_no_bind_tips)
                            tvGh.text = getString(R.string.common_confirm)
                            tvGh.setOnClickListener {
                                LogUtils.d(TAG, "未连接状态下解绑")
                                rouSetSbJcbd(true)
                                dialog.dismiss()
                            }
                        }
                    })
                        .setMaskColor(resources.getColor(R.color.color_transparent_50))
                        .setFullScreen(true)
                }
                // A connection still in progress cannot take the unbind command yet, so this
                // offers the offline unbind like the reconnect case.
                ConnectionState.CONNECTING -> {
                    CustomDialog.show(object : OnBindView<CustomDialog>(R.layout.layout_custom_msg_but){
                        override fun onBind(dialog: CustomDialog, v: View) {
                            val tvTitle = v.findViewById<TextView>(R.id.tvTitle)
                            val tvTitle2 = v.findViewById<TextView>(R.id.tvTitle2)
                            val tvGh = v.findViewById<TextView>(R.id.tvGh)
                            val tvMsg = v.findViewById<TextView>(R.id.tvMsg)
                            val tvZj = v.findViewById<TextView>(R.id.tvZj)
                            val viewZj = v.findViewById<View>(R.id.viewZj)
                            val viewGt = v.findViewById<View>(R.id.viewGt)
                            tvTitle.visibility = View.GONE
                            tvZj.visibility = View.GONE
                            viewZj.visibility = View.GONE
                            viewGt.visibility = View.GONE
                            tvTitle2.visibility = View.GONE
                            tvMsg.text = resources.getString(R.string.sy_no_bind_tips)
                            tvGh.text = resources.getString(R.string.common_confirm)
                            tvGh.setOnClickListener {
                                rouSetSbJcbd(true)
                                dialog.dismiss()
                            }
                        }
                    })
                        .setMaskColor(resources.getColor(R.color.color_transparent_50))
                        .setFullScreen(true)
                }
                // Here the GATT services are discovered, so an unbind command can go to the watch
                // over the live connection.
                ConnectionState.SERVICE_DISCOVERED -> {
                    LogUtils.d(TAG, "-解绑-手表已连接已配对--")
                    CustomDialog.show(object : OnBindView<CustomDialog>(R.layout.layout_custom_msg_but){
                        override fun onBind(dialog: CustomDialog, v: View) {
                            val tvTitle = v.findViewById<TextView>(R.id.tvTitle)
                            val tvTitle2 = v.findViewById<TextView>(R.id.tvTitle2)
                            val tvGh = v.findViewById<TextView>(R.id.tvGh)
                            val tvMsg = v.findViewById<TextView>(R.id.tvMsg)
                            val tvZj = v.findViewById<TextView>(R.id.tvZj)
                            val viewZj = v.findViewById<View>(R.id.viewZj)
                            tvTitle.visibility = View.GONE
                            // This branch shows the direct-unbind button and its divider and hides
                            // the single-button row. tvTitle2 becomes the cancel action.
                            tvZj.visibility = View.VISIBLE
                            viewZj.visibility = View.VISIBLE
                            tvGh.visibility = View.GONE
                            // The message wraps the stored device name between two tip strings.
                            tvMsg.text =
                                getString(R.string.sy_is_bind_tips) + SPUtils.getInstance().getString("deviceName") + getString(R.string.sy_is_bind_tips2)
                            tvZj.text = getString(R.string.watch_direct_unbinding)
                            tvTitle2.text = getString(R.string.common_cancel)
                            tvGh.text = getString(R.string.common_synchronous_data)
                            tvTitle2.setOnClickListener {
                                dialog.dismiss()
                            }
                            tvGh.setOnClickListener {
                                // The current dialog is dismissed before JcbdOnBind opens, so only
                                // one full-screen dialog is up at a time.
                                dialog.dismiss()
                                CustomDialog.show(JcbdOnBind(this@SbFragment))
                                    .setMaskColor(resources.getColor(R.color.color_transparent_50))
                                    .setFullScreen(true)
                            }
                            tvZj.setOnClickListener {
                                LogUtils.d(TAG, "正常解绑")
                                // Direct unbind is reachable only from the SERVICE_DISCOVERED
                                // branch. All other branches use rouSetSbJcbd(true).
                                BleUtils.getSIntance().setJcbd()
                                dialog.dismiss()
                            }
                        }
                    })
                        .setMaskColor(resources.getColor(R.color.color_transparent_50))
                        .setFullScreen(true)
                }
                ConnectionState.DISCONNECTED -> {
                    // Disconnected repeats the bond check from the no-connection branch, so both
                    // paths give the same two dialogs for the same bond state.
                    if (EasyBLE.getInstance().getBondState(SPUtils.getInstance().getString("DEVICE").uppercase()) == BluetoothDevice.BOND_NONE) {
                        LogUtils.d(TAG, "-解绑-手表断开未配对--")
                        CustomDialog.show(object : OnBindView<CustomDialog>(R.layout.layout_custom_msg_but){
                            override fun onBind(dialog: CustomDialog, v: View) {
                                val tvTitle = v.findViewById<TextView>(R.id.tvTitle)
                                val tvTitle2 = v.findViewById<TextView>(R.id.tvTitle2)
                                val tvGh = v.findViewById<TextView>(R.id.tvGh)
                                val tvMsg = v.findViewById<TextView>(R.id.tvMsg)
                                val tvZj = v.findViewById<TextView>(R.id.tvZj)
                                val viewZj = v.findViewById<View>(R.id.viewZj)
                                val viewGt = v.findViewById<View>(R.id.viewGt)
                                tvTitle.visibility = View.GONE
                                tvZj.visibility = View.GONE
                                viewZj.visibility = View.GONE
                                viewGt.visibility = View.GONE
                                tvTitle2.visibility = View.GONE
                                tvMsg.text = getString(R.string.watch_unbind_please_bind)
                                tvGh.text = getString(R.string.common_know)
                                tvGh.setOnClickListener {
                                    dialog.dismiss()
                                }
                            }
                        })
                            .setMaskColor(resources.getColor(R.color.color_transparent_50))
                            .setFullScreen(true)
                    } else {
                        LogUtils.d(TAG, "-解绑-手表断开已配对--")
                        CustomDialog.show(object : OnBindView<CustomDialog>(R.layout.layout_custom_msg_but){
                            override fun onBind(dialog: CustomDialog, v: View) {
                                val tvTitle = v.findViewById<TextView>(R.id.tvTitle)
                                val tvTitle2 = v.findViewById<TextView>(R.id.tvTitle2)
                                val tvGh = v.findViewById<TextView>(R.id.tvGh)
                                val tvMsg = v.findViewById<TextView>(R.id.tvMsg)
                                val tvZj = v.findViewById<TextView>(R.id.tvZj)
                                val viewZj = v.findViewById<View>(R.id.viewZj)
                                val viewGt = v.findViewById<View>(R.id.viewGt)
                                tvTitle.visibility = View.GONE
                                tvZj.visibility = View.GONE
                                viewZj.visibility = View.GONE
                                viewGt.visibility = View.GONE
                                tvTitle2.visibility = View.GONE
                                tvMsg.text = getString(R.string.sy_no_bind_tips)
                                tvGh.text = getString(R.string.common_confirm)
                                tvGh.setOnClickListener {
                                    LogUtils.d(TAG, "未连接状态下解绑")
                                    rouSetSbJcbd(true)
                                    dialog.dismiss()
                                }
                            }
                        })
                            .setMaskColor(resources.getColor(R.color.color_transparent_50))
                            .setFullScreen(true)
                    }
                }
                else -> {}
            }
        }
    }


    /**
     * Returns true, after showing a toast, when BLE is not connected. Callers stop their action on
     * true and go on only on false.
     */
    private fun disTips(): Boolean {
        return if (!AllUtils.isBleConnected()) {
            ToastUtils.showShort(resources.getString(R.string.common_ble_tips))
            true
        } else false
    }

    /**
     * Gives a connection attempt 10 seconds (1000 × 10 = 10,000 ms). If it is not cancelled by
     * then, the wait dialog closes and the status shows failure with a reconnect prompt.
     */
    private fun startTimer() {
        timer = Timer()
        timer?.schedule(object : TimerTask() {
            override fun run() {
                // TimerTask runs on the Timer's own thread, so view changes are posted to the UI
                // thread.
                ThreadUtils.runOnUiThread(Runnable {
                    WaitDialog.dismiss()
                    // requireView throws IllegalStateException if the fragment's view no longer
                    // exists when this runs.
                    requireView().findViewById<TextView>(R.id.tvLjbz).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tvLjzt).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tvLjzt).text = getString(R.string.pd_dis_fail)
                    requireView().findViewById<TextView>(R.id.tvLjbz).text = getString(R.string.watch_reconnect)
                    requireView().findViewById<ImageView>(R.id.imgDl).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.tvDl).visibility = View.GONE
                    // The task is one-shot. Cancelling here ends the Timer thread and clears the
                    // field once the timeout has been shown.
                    cancelTimer()
                })
            }
        }, 1000L * 10)
    }

    /**
     * Does nothing when no timer is set. The field is cleared because a cancelled Timer cannot
     * schedule again, so startTimer must build a new one.
     */
    private fun cancelTimer() {
        timer?.cancel()
        timer = null
    }
}
