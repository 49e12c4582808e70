package com.eldeza.app.ui.fragment.sy

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.le.ScanResult
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.ToastUtils
import com.eldeza.app.R
import com.eldeza.app.base.fg.BaseFragment
import com.eldeza.app.bean.ProBean
import com.eldeza.app.inface.RouSy
import com.eldeza.app.inface.female.RouAloneBreathe
import com.eldeza.app.inface.female.RouAloneTemperature
import com.eldeza.app.inface.female.RouSyData
import com.eldeza.app.inface.heal.RouAloneHealth
import com.eldeza.app.inface.heal.RouAlonePerforman
import com.eldeza.app.ui.activity.MainActivity
import com.eldeza.app.ui.fragment.mi.marathon.RouMarathon
import com.eldeza.app.util.AllUtils
import com.eldeza.app.util.DisplayUtil
import com.eldeza.app.util.LogUtils
import com.eldeza.app.view.skin.SkinCompatShapeRelativeLayout
import com.eldeza.ble.ConnectionState
import com.eldeza.ble.EasyBLE
import com.eldeza.ble.callback.ScanListener
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.kongzue.dialogx.dialogs.GuideDialog
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import skin.support.content.res.SkinCompatResources
import java.util.Arrays

/**
 * Home page that shows the saved device's pairing and connection state, requests the permissions
 * it needs, and runs a one-time guide before reconnecting.
 */
class SyFragment : BaseFragment<SyPresenter>(), RouSy, SyView, RouSyData, RouAloneHealth, RouAloneTemperature,
    RouAloneBreathe, RouAlonePerforman, RouMarathon {

    private var watcher: PairingDialogWatcher? = null
    private val TAG = ""

    private var isPermission = false
    private var isVi = false

    @SuppressLint("MissingPermission")
    private val scanListener: ScanListener = object: ScanListener {
        override fun onScanStart() {
            LogUtils.d(TAG, "-同步开始扫描: -")
        }

        override fun onScanResult(device: BluetoothDevice, rssi: Int, record: ByteArray?) {
            LogUtils.d(TAG, "--同步找到设备: " + device.name)
        }

        override fun onScanStop() {
            LogUtils.d(TAG, "--同步结束扫描--")
        }

        override fun onScanFinished(scanResult: List<ScanResult>) {
            // The scan can finish after the fragment has left its activity; returning here keeps
            // the code below from touching views of a detached fragment.
            if(activity == null){
                return
            }
            // The scan callback may run off the main thread, so the view updates are posted to the
            // UI thread.
            ThreadUtils.runOnUiThread(Runnable {
                LogUtils.d(TAG, "--同步扫描定时到--:" + scanResult.size)
                if (requireView().findViewById<SmartRefreshLayout>(R.id.srl).isRefreshing) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
                }
                // Pull-to-refresh is enabled again every time a scan ends, whether or not a
                // refresh was showing.
                requireView().findViewById<SmartRefreshLayout>(R.id.srl).setEnableRefresh(true)
                if (ActivityUtils.getTopActivity() is MainActivity) {
                    val topActivity = ActivityUtils.getTopActivity() as MainActivity
                    // A failing upgrade check is only logged, so it cannot break the end-of-scan
                    // handling above.
                    try {
                        topActivity.syPresenter.chechUpgradeWithDfu(false)
                    } catch (e: Exception) {
                        val stackTrace = Arrays.toString(e.stackTrace)
                        LogUtils.e(
                            "AppCompatActivity",
                            "error-" + e.message + "-:" + stackTrace
                        )
                    }
                }
            })
        }
    }

    /***
     * 应该获取哪些权限
     */
    private fun getProData(): MutableList<ProBean> {
        val proList = mutableListOf<ProBean>()
        // An empty "DEVICE" means no device is saved. Location and Bluetooth permissions are then
        // not listed, and only the notification permission is checked.
        val isBand = SPUtils.getInstance().getString("DEVICE")
        if (isBand.isNotEmpty()) {
            if (!XXPermissions.isGranted(
                    requireContext(),
                    Permission.ACCESS_COARSE_LOCATION,
                    Permission.ACCESS_FINE_LOCATION
                )
            ) {
                proList.add(
                    ProBean(
                        R.mipmap.icon_pro_position,
                        getString(R.string.dialog_pro_position),
                        getString(R.string.dialog_pro_position_des)
                    )
                )
            }
            if (!XXPermissions.isGranted(
                    requireContext(),
                    Permission.NEARBY_WIFI_DEVICES,
                    Permission.BLUETOOTH_SCAN,
                    Permission.BLUETOOTH_CONNECT
                )
            ) {
                proList.add(
                    ProBean(
                        R.mipmap.icon_pro_device,
                        getString(R.string.dialog_pro_device),
                        getString(R.string.dialog_pro_device_des)
                    )
                )
            }
        }
        if (!XXPermissions.isGranted(
                requireContext(),
                Permission.NOTIFICATION_SERVICE
            )
        ) {
            proList.add(
                ProBean(
                    R.mipmap.icon_notice,
                    getString(R.string.xx_notice),
                    getString(R.string.dialog_notice_des)
                )
            )
        }
        // Empty when every relevant permission is already granted. The order is location, then
        // device, then notification.
        return proList
    }

    override fun initView() {
        requireView().findViewById<SkinCompatShapeRelativeLayout>(R.id.shapeSport).setVisibility(View.GONE)
        LogUtils.i(TAG, "--本地mac--:" + SPUtils.getInstance().getString("DEVICE"))
        if (!isAdded) {
            return
        }
        watcher = PairingDialogWatcher()
        watcher!!.register(ActivityUtils.getTopActivity())
        if (AllUtils.isOpenMap(requireContext())) {
            val isBand = SPUtils.getInstance().getString("DEVICE")
            val arr = if (isBand.isNotEmpty()) {
                arrayOf(
                    Permission.ACCESS_COARSE_LOCATION,
                    Permission.ACCESS_FINE_LOCATION,
                    Permission.NEARBY_WIFI_DEVICES,
                    Permission.BLUETOOTH_SCAN,
                    Permission.BLUETOOTH_CONNECT,
                    Permission.NOTIFICATION_SERVICE
                )
            } else {
                arrayOf(
                    Permission.NOTIFICATION_SERVICE
                )
            }
            // The explanation dialog is shown only while the "sy" flag is unset and at least one
            // permission is missing. Otherwise the request is made directly.
            if(!SPUtils.getInstance().getBoolean("sy") && !XXPermissions.isGranted(requireContext(), arrayOf(*arr))){//未授权权限
                showProDialog()
            }else{
                getPro()
            }
        } else {
            // With location services off, the user is sent to turn them on and no permission
            // request is made.
            AllUtils.oPenGps()
        }
    }

    //获取权限
    private fun getPro(){
        val isBand = SPUtils.getInstance().getString("DEVICE")
        val arr = if (isBand.isNotEmpty()) {
            arrayOf(
                Permission.ACCESS_COARSE_LOCATION,
                Permission.ACCESS_FINE_LOCATION,
                Permission.NEARBY_WIFI_DEVICES,
                Permission.BLUETOOTH_SCAN,
                Permission.BLUETOOTH_CONNECT,
                Permission.NOTIFICATION_SERVICE
            )
        } else {
            // the notification-only request is made once
            if (SPUtils.getInstance().getBoolean("IsSyStorage", false)) {
                return
            }
            // The flag is written before the request, so a denied prompt still counts and is not
            // asked again.
            SPUtils.getInstance().put("IsSyStorage", true)
            arrayOf(
                Permission.NOTIFICATION_SERVICE
            )
        }
        XXPermissions.with(this)
            .permission(arr)
            .request(object : OnPermissionCallback {
                override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                    // A partial grant leaves the icons unchanged and starts no reconnect.
                    if (!all) {
                        LogUtils.d(TAG, "授权部分的权限")
                        return
                    }
                    LogUtils.d(TAG, "获取文件管理权限，执行一段文字写入日记中")
                    if (EasyBLE.getInstance().isBluetoothOn) {
                        val isMac = SPUtils.getInstance().getString("DEVICE")
                        if (isMac.isNotEmpty()) {
                            val state = EasyBLE.getInstance().getBondState(SPUtils.getInstance().getString("DEVICE")!!)
                            // Without a bond, the scan icon is shown so the user can pair again.
                            // Any other bond state shows the status icon.
                            if (state == BluetoothDevice.BOND_NONE) {//取消绑定
                                requireView().findViewById<ImageView>(R.id.imS).setVisibility(View.VISIBLE)
                                requireView().findViewById<ImageView>(R.id.imS).setImageResource(R.mipmap.ima_sys)
                                requireView().findViewById<ImageView>(R.id.imZt).setVisibility(View.GONE)
                            } else {
                                requireView().findViewById<ImageView>(R.id.imS).setVisibility(View.GONE)
                                requireView().findViewById<ImageView>(R.id.imZt).setVisibility(View.VISIBLE)
                            }
                        } else {
                            requireView().findViewById<ImageView>(R.id.imZt).setVisibility(View.GONE)
                            requireView().findViewById<ImageView>(R.id.imS).setVisibility(View.VISIBLE)
                            requireView().findViewById<ImageView>(R.id.imS).setImageResource(R.mipmap.ima_sys)
                        }
                        // "sy_yd" defaults to true, meaning the guide has not been dismissed yet.
                        // While it is true, reconnecting waits until the guide is dismissed; once
                        // it is false, reconnecting happens right after the permissions are
                        // granted.
                        if (!SPUtils.getInstance().getBoolean("sy_yd", true)) {
                            LogUtils.d(TAG, "--权限-提示动画结束回连--")
                            reConnect()
                        } else {
                            monitorScrollView()
                        }
                    } else {
                        if (SPUtils.getInstance()
                                .getBoolean("enable_bluetooth", true)
                        ) {
                            // The flag is cleared before asking, so the system enable-Bluetooth
                            // prompt appears at most once. The toast below is shown every time.
                            SPUtils.getInstance()
                                .put("enable_bluetooth", false)
                            startActivityForResult(
                                Intent(
                                    BluetoothAdapter.ACTION_REQUEST_ENABLE
                                ),
                                1000
                            )
                        }
                        ToastUtils.showShort(getString(R.string.sb_ble_dis))
                    }
                }

                override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                    super.onDenied(permissions, never)
                }
            })
    }

    private fun connectionStatus(){
        // No connection object for the saved address: the bond state and the saved address decide
        // which icon is shown.
        if (EasyBLE.getInstance().getConnection(SPUtils.getInstance().getString("DEVICE")!!.uppercase()) == null){//未连接
            val state = EasyBLE.getInstance().getBondState(SPUtils.getInstance().getString("DEVICE")!!.uppercase())
            if (state == BluetoothDevice.BOND_NONE) {//取消绑定
                LogUtils.i(TAG, "--无连接状态-未绑定--")
                requireView().findViewById<ImageView>(R.id.imZt).setVisibility(View.GONE)
                requireView().findViewById<ImageView>(R.id.imS).setVisibility(View.VISIBLE)
                requireView().findViewById<ImageView>(R.id.imS).setImageResource(R.mipmap.ima_sys)
            } else {
                val isMac = SPUtils.getInstance().getString("DEVICE")
                // A bond can be reported while no address is saved. The scan icon is shown in that
                // case too.
                if(isMac.isEmpty()){
                    LogUtils.i(TAG, "--无连接状态-mac为空--")
                    requireView().findViewById<ImageView>(R.id.imZt).setVisibility(View.GONE)
                    requireView().findViewById<ImageView>(R.id.imS).setVisibility(View.VISIBLE)
                    requireView().findViewById<ImageView>(R.id.imS).setImageResource(R.mipmap.ima_sys)
                }else {
                    LogUtils.i(TAG, "--无连接状态-有绑定--")
                    requireView().findViewById<ImageView>(R.id.imZt).setVisibility(View.VISIBLE)
                    requireView().findViewById<ImageView>(R.id.imZt)
                        .setImageResource(R.mipmap.hd)
                    requireView().findViewById<ImageView>(R.id.imS).setVisibility(View.GONE)
                }
            }
        }else {
            val connection =
                EasyBLE.getInstance().getConnection(SPUtils.getInstance().getString("DEVICE", ""))
            // Only SERVICE_DISCOVERED counts as connected and gets the ld icon. DISCONNECTED and
            // every intermediate state show hd.
            when (connection!!.connectionState) {
                ConnectionState.DISCONNECTED -> {
                    LogUtils.i(TAG, "--有连接状态-断开连接-")
                    requireView().findViewById<ImageView>(R.id.imZt).setVisibility(View.VISIBLE)
                    requireView().findViewById<ImageView>(R.id.imZt)
                        .setImageResource(R.mipmap.hd)
                    requireView().findViewById<ImageView>(R.id.imS).setVisibility(View.GONE)
                }
                ConnectionState.SERVICE_DISCOVERED -> {
                    LogUtils.i(TAG, "--有连接状态-已连接-")
                    requireView().findViewById<ImageView>(R.id.imZt).setVisibility(View.VISIBLE)
                    requireView().findViewById<ImageView>(R.id.imZt)
                        .setImageResource(R.mipmap.ld)
                    requireView().findViewById<ImageView>(R.id.imS).setVisibility(View.GONE)
                }
                else -> {
                    LogUtils.i(TAG, "--有连接状态-其他连接-")
                    requireView().findViewById<ImageView>(R.id.imZt).setVisibility(View.VISIBLE)
                    requireView().findViewById<ImageView>(R.id.imZt)
                        .setImageResource(R.mipmap.hd)
                    requireView().findViewById<ImageView>(R.id.imS).setVisibility(View.GONE)
                }
            }
        }
    }

    private fun monitorScrollView() {
        ThreadUtils.runOnUiThreadDelayed({
            // Scroll distance is the content height minus the viewport height, so it lands at the
            // bottom: content 2400 px in a 1600 px viewport scrolls to 800. The 1000 ms delay
            // gives layout time to measure both.
            val i = requireView().findViewById<NestedScrollView>(R.id.scrollView).getChildAt(0)
                .height - requireView().findViewById<NestedScrollView>(R.id.scrollView).height
            requireView().findViewById<NestedScrollView>(R.id.scrollView).smoothScrollTo(0, i)
        }, 1000)

        // Runs 200 ms after the scroll starts so the guide is anchored to tv_edit_card near its
        // final position. "sy_yd" is read again here because it may have been cleared during the
        // delay.
        ThreadUtils.runOnUiThreadDelayed({
            if (SPUtils.getInstance().getBoolean("sy_yd", true)) {
                LogUtils.d(TAG, "scrollView--setOnScrollBottomListener--已到底部--")
                GuideDialog.show(
                    requireView().findViewById<TextView>(R.id.tv_edit_card),
                    GuideDialog.STAGE_LIGHT_TYPE.RECTANGLE,
                    SkinCompatResources.getDrawable(context, R.mipmap.sy_yd)
                )
                    .setStageLightFilletRadius(DisplayUtil.dip2px(context,  5f))
                    .setAlignBaseViewGravity(Gravity.TOP or Gravity.CENTER_HORIZONTAL)
                    .setBaseViewMarginBottom(DisplayUtil.dip2px(context,  60f))
                    .setOnBackgroundMaskClickListener { dialog, v ->
                        requireView().findViewById<NestedScrollView>(R.id.scrollView)
                            .smoothScrollTo(0, 0)
                        // Clearing the flag means the guide never shows again and later grants
                        // reconnect at once.
                        SPUtils.getInstance().put("sy_yd", false)
                        LogUtils.d(TAG, "--提示动画结束点击回连--")
                        reConnect()
                        false
                    }
                    .setOnStageLightPathClickListener { dialog, v ->
                        requireView().findViewById<NestedScrollView>(R.id.scrollView)
                            .smoothScrollTo(0, 0)
                        SPUtils.getInstance().put("sy_yd", false)
                        LogUtils.d(TAG, "--提示动画结束点击外围回连--")
                        reConnect()
                        // Tapping the highlighted area also performs the card's own click, on top
                        // of dismissing the guide.
                        requireView().findViewById<TextView>(R.id.tv_edit_card)
                            .callOnClick()
                        false
                    }
            }
        }, 1200)
    }

    /**
     * Leaving the page cancels pending work and stops any running scan. The listener is removed
     * only if a scan was running. Refresh is left enabled so a returning user can pull to rescan.
     */
    override fun onInvisible() {
        super.onInvisible()
        LogUtils.d(TAG, "onInvisible-是否是蓝牙配对框-${watcher?.isShowPair}")
        cancel()
        isVi = false
        isPermission = true
        if (EasyBLE.getInstance().isScanning) {
            EasyBLE.getInstance().stopScanQuietly()
            EasyBLE.getInstance().removeScanListener(scanListener)
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.srl).setEnableRefresh(true)
    }


}
