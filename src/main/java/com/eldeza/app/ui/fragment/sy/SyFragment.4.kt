/*
 * Reconnects the saved Bluetooth device on the home page, or refreshes GPS data when a device is
 * already connected. When connected, reConnect either downloads GPS through the presenter or only
 * refreshes. When disconnected, it either reconnects a connection that is waiting to reconnect, or
 * releases that connection and starts a scan whose listener connects the device it finds. When
 * that scan stops, the fragment may open the system Bluetooth settings and register two receivers:
 * a PairingDialogWatcher, whose flag makes reConnect and onStopScan stand down while a pairing
 * dialog is active, and a shared high-priority pairing-request receiver. Each registration is
 * guarded so it happens once, and onDestroy removes the scan listener and unregisters both
 * receivers.
 */
package com.eldeza.app.ui.fragment.sy

import android.app.Activity.RESULT_CANCELED
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Paint
import android.provider.Settings
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.constant.TimeConstants
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.eldeza.app.R
import com.eldeza.app.base.fg.BaseFragment
import com.eldeza.app.ble.BleUtils
import com.eldeza.app.inface.RouSb
import com.eldeza.app.inface.RouSy
import com.eldeza.app.inface.female.RouAloneBreathe
import com.eldeza.app.inface.female.RouAloneTemperature
import com.eldeza.app.inface.female.RouSyData
import com.eldeza.app.inface.heal.RouAloneHealth
import com.eldeza.app.inface.heal.RouAlonePerforman
import com.eldeza.app.ui.fragment.mi.marathon.RouMarathon
import com.eldeza.app.ui.fragment.mi.trainplan.TrainPlanListAc
import com.eldeza.app.util.AllUtils
import com.eldeza.app.util.LogUtils
import com.eldeza.app.view.skin.SkinCompatShapeRelativeLayout
import com.eldeza.ble.ConnectionState
import com.eldeza.ble.Device
import com.eldeza.ble.EasyBLE
import com.eldeza.ble.callback.ScanListener
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.hjq.shape.layout.ShapeConstraintLayout
import com.hjq.shape.layout.ShapeLinearLayout
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.silencedut.router.Router
import java.util.Locale

/**
 * Besides SyView for the presenter, the fragment implements several router receiver interfaces, so
 * other modules can reach it through Router.
 */
class SyFragment : BaseFragment<SyPresenter>(), RouSy, SyView, RouSyData, RouAloneHealth,
    RouAloneTemperature, RouAloneBreathe,
    RouAlonePerforman, RouMarathon {

    private var mPls = 60 //爬楼 总台阶
    private var mRealTimePls = 13 //爬楼 实时台阶

    private var mRealTimeZgqd = 5 //最高强度 实时组数
    private var mZgqd = 10 //最高强度 总组数

    private val TAG = "SyFragment"  //消息的tag

    private var isVi = false

    /**
     * Created lazily by registerBroadcastReceiver and cleared in onDestroy; while it is null,
     * reConnect and onStopScan treat no pairing dialog as showing.
     */
    private var watcher: PairingDialogWatcher? = null

    /**
     * Records whether this fragment registered UIHelper.mPairingRequestReceiver, so it is
     * registered and unregistered at most once each.
     */
    private var isPairingReceiverRegistered = false

    override fun isFirst(): Boolean {
        return true
    }

    //回到首页重连
    private fun reConnect() {
        // When connected, all work is skipped while the watcher reports an open pairing dialog;
        // only a connection event clears that flag.
        if (AllUtils.isBleConnected()) {
            LogUtils.d(TAG, "isShowPair:" + watcher?.isShowPair())
            if (watcher == null || !watcher!!.isShowPair()) {
                //独立版和女士版：GPS超过一天未更新才重新下载
                if (AllUtils.isAloneMan() || AllUtils.isWoman()) {
                    cancel()
                    val oldTime = SPUtils.getInstance().getString("gpsTime")
                    // The stored gpsTime is compared in whole days, and getTimeSpan(now, stored,
                    // DAY) truncates. A value 30 hours old gives 1, plus 1 is 2, so GPS is
                    // downloaded. A value 20 hours old gives 0 + 1 = 1, so only refreshHandler
                    // runs. An empty stored value always downloads.
                    if (oldTime.isEmpty() || TimeUtils.getTimeSpan(
                            TimeUtils.getNowString(),
                            SPUtils.getInstance().getString("gpsTime"),
                            TimeConstants.DAY
                        ).toInt() + 1 >= 2
                    ) {
                        // Pull-to-refresh is disabled before the presenter starts the GPS
                        // download.
                        requireView().findViewById<SmartRefreshLayout>(R.id.srl).setEnableRefresh(false)
                        presenter.downLoadGps(this)
                    } else {
                        refreshHandler()
                    }
                } else {
                    // Other versions leave the GPS freshness check to BleUtils, tagged "connect".
                    BleUtils.getSIntance().getGPSIsOut("connect")
                }
            }
        } else {
            val easyBLE = EasyBLE.getInstance()
            // The connection is looked up by the upper-cased saved address; a null result means no
            // connection is tracked for it, so a scan is needed.
            val connection = easyBLE.getConnection(SPUtils.getInstance().getString("DEVICE").uppercase(Locale.ROOT))
            var rescan = connection == null
            if (connection != null ) {
                //该机型连接已断开时改为扫描回连
                if (DeviceUtils.getModel() == "ADY-AL00") {
                    // On this model, a lookup by the address as stored (not upper-cased) that
                    // reports DISCONNECTED also forces a scan.
                    val oldConnection = EasyBLE.getInstance().getConnection(SPUtils.getInstance().getString("DEVICE", ""))
                    if (oldConnection?.connectionState == ConnectionState.DISCONNECTED) {
                        rescan = true
                    }
                }
                if (!rescan) {
                    LogUtils.d(TAG, "sy连接状态：" + EasyBLE.getInstance().getConnection(SPUtils.getInstance().getString("DEVICE"))?.connectionState)
                    // Only a connection in SCANNING_FOR_RECONNECTION gets a direct reconnect; a
                    // connection in any other state is left alone.
                    if (EasyBLE.getInstance().getConnection(SPUtils.getInstance().getString("DEVICE"))?.connectionState == ConnectionState.SCANNING_FOR_RECONNECTION) {
                        LogUtils.i(TAG, "--扫描-触发直连--")
                        easyBLE.reconnect(SPUtils.getInstance().getString("DEVICE").uppercase(Locale.ROOT))
                    }
                }
            }
            if (rescan) {
                LogUtils.i(TAG, "--回连mac地址--" + SPUtils.getInstance().getString("DEVICE"))
                // With no saved address there is nothing to scan for, so the method ends without
                // doing anything.
                if (SPUtils.getInstance().getString("DEVICE").isNotEmpty()) {
                    // All four location and Bluetooth permissions must be granted; otherwise no
                    // scan starts and nothing is reported.
                    if (XXPermissions.isGranted(
                            requireContext(),
                            Permission.ACCESS_COARSE_LOCATION,
                            Permission.ACCESS_FINE_LOCATION,
                            Permission.BLUETOOTH_SCAN,
                            Permission.BLUETOOTH_CONNECT
                        )
                    ) {
                        // If the system has dropped the bond while Bluetooth is on, scanning is
                        // skipped, and RouSb's receiver is called with true instead.
                        if (EasyBLE.getInstance().getBondState(SPUtils.getInstance().getString("DEVICE")) == BluetoothDevice.BOND_NONE && EasyBLE.getInstance().isBluetoothOn) {
                            LogUtils.i(TAG, "--reConnect-系统已解绑--")
                            Router.instance().getReceiver(RouSb::class.java).rouSetSbJcbd(true)
                            return
                        }
                        LogUtils.i(TAG, "--扫描-触发回连--")
                        LogUtils.i(
                            TAG,
                            "isScanning:" + EasyBLE.getInstance().isScanning()
                        )
                        //mac地址存在-先去连接，连接不上再去回连
                        if (!EasyBLE.getInstance().isScanning()) {
                            //不在扫描后回连
                            easyBLE.releaseConnection(SPUtils.getInstance().getString("DEVICE")) //关闭已连接状态
                            // The old connection is released first, then the scan period is set
                            // and the listener is added, all before startScan, so the listener
                            // receives this scan's callbacks; stopScanQuietly runs right before
                            // the start.
                            EasyBLE.getInstance().scanConfiguration.setScanPeriodMillis(60000000)
                            EasyBLE.getInstance().addScanListener(scanListener)
                            EasyBLE.getInstance().stopScanQuietly<Any?>()
                            EasyBLE.getInstance().startScan()
                        }
                    }
                }
            }
        }
    }

    /**
     * Added in reConnect and removed only in onDestroy, so the listener stays attached across
     * repeated reconnect scans.
     */
    private val scanListener: ScanListener = object : ScanListener() {
        override fun onFailed(i: Int) {
            LogUtils.i(TAG, "--回连-直连跳转扫描--onFailed--$i")
        }

        override fun onStartScan() {
            LogUtils.d(TAG, "-回连-直连跳转扫描-")
            LogUtils.d(TAG, "-回连-正在扫描--onStartScan-")
        }

        override fun onStopScan() {
            LogUtils.d(TAG, "--回连-onStopScan--")
            //手环重连不上之后，自动触发配对
            if (SyUtils.syjjpd() && (watcher == null || !watcher!!.isShowPair())) {
                // When SyUtils.syjjpd() holds and no pairing dialog is flagged, the user is sent
                // to the system Bluetooth settings, and both receivers are registered so that the
                // pairing dialog and the connection result can be observed.
                requireContext().startActivity(Intent(Settings.ACTION_BLUETOOTH_SETTINGS))
                registerBroadcastReceiver()
                registerDynamicBroadcastReceiver()
            }
        }

        override fun onDeviceFound(device: Device) {
            LogUtils.d(TAG, "--回连-onDeviceFound--")
            //获取mac地址,去连接
            if (device.connection != null) {
                // connect() is called only off the main thread; on the main thread the device is
                // only inspected.
                if (!EasyBLE.getInstance().isMainThread) {
                    device.connection.connect()
                }
                // The state is read right after connect(), so typeByte is saved only when the
                // connection already reports CONNECTED.
                if (device.connection.connectionState == ConnectionState.CONNECTED) {
                    LogUtils.d(
                        TAG,
                        "--加入已连接--" + EasyBLE.getInstance().isScanning()
                    )
                    SPUtils.getInstance().put("typeByte", device.getTypeByte())
                } else {
                    LogUtils.d(
                        TAG,
                        "--未连接--$device"
                    )
                }
            } else {
                LogUtils.d(
                    TAG,
                    "--连接为空-device:$device"
                )
            }
        }

        override fun onDeviceUpdate(device: Device) {
            LogUtils.d(
                TAG,
                "onDeviceUpdate -device:$device"
            )
        }
    }

    /**
     * A nested receiver that holds one flag: pairing-request and bond-state broadcasts set it, the
     * app's connection event clears it, and any other action is ignored. A new instance starts
     * with the flag false.
     */
    class PairingDialogWatcher : BroadcastReceiver() {
        private var isShowPair = false

        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.getAction()) {
                BluetoothDevice.ACTION_PAIRING_REQUEST, BluetoothDevice.ACTION_BOND_STATE_CHANGED -> {
                    isShowPair = true
                    LogUtils.d("pairing", "弹窗配对开启")
                }

                ConnectionEvent.ACTION_CONNECTION_EVENT -> {
                    isShowPair = false
                    LogUtils.d("pairing", "弹窗配对结束")
                }
                else -> {
                }
            }
        }

        fun isShowPair(): Boolean {
            return isShowPair
        }
    }

    //注册广播：用来检测弹窗系统配对的动作
    open fun registerBroadcastReceiver() {
        // The null check keeps one watcher registered per fragment; onDestroy nulls it, so a later
        // call registers a fresh one.
        if (watcher == null) {
            watcher = SyFragment.PairingDialogWatcher()
            val filter =  IntentFilter() //更多的配对动作，可以仿照这段来设置
            filter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);
            filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
            filter.addAction(ConnectionEvent.ACTION_CONNECTION_EVENT) //整个apk的连接状态会发出广播
            requireContext().registerReceiver(watcher, filter)
        }
    }

    open fun registerDynamicBroadcastReceiver() {
        if (isPairingReceiverRegistered) {
            return
        }
        //动态注册配对类型
        val filter = IntentFilter(BluetoothDevice.ACTION_PAIRING_REQUEST)
        // System-high priority lets this receiver get the ordered pairing-request broadcast ahead
        // of receivers with lower priority.
        filter.priority = IntentFilter.SYSTEM_HIGH_PRIORITY
        requireContext().registerReceiver(UIHelper.mPairingRequestReceiver, filter)
        isPairingReceiverRegistered = true
    }

    override fun onDestroy() {
        // The scan listener is removed first, so a late onStopScan cannot call requireContext on a
        // destroyed fragment. Each receiver is then unregistered only if it was registered, which
        // avoids the IllegalArgumentException thrown for an unknown receiver.
        EasyBLE.getInstance().removeScanListener(scanListener)
        watcher?.let { requireContext().unregisterReceiver(it) }
        watcher = null
        if (isPairingReceiverRegistered) {
            requireContext().unregisterReceiver(UIHelper.mPairingRequestReceiver)
            isPairingReceiverRegistered = false
        }
        super.onDestroy()
    }

}
