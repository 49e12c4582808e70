package com.eldeza.app.ui.fragment.sy

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.wandersnail.commons.observer.Observe
import cn.wandersnail.commons.poster.RunOn
import cn.wandersnail.commons.poster.ThreadMode
import com.blankj.utilcode.constant.TimeConstants
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.TimeUtils
import com.eldeza.app.R
import com.eldeza.app.adapter.MyProAdapter
import com.eldeza.app.base.fg.BaseFragment
import com.eldeza.app.ble.BleUtils
import com.eldeza.app.inface.RouSb
import com.eldeza.app.inface.RouSy
import com.eldeza.app.inface.female.RouAloneBreathe
import com.eldeza.app.inface.female.RouAloneTemperature
import com.eldeza.app.inface.female.RouSyData
import com.eldeza.app.inface.heal.RouAloneHealth
import com.eldeza.app.inface.heal.RouAlonePerforman
import com.eldeza.app.ui.activity.MainActivity
import com.eldeza.app.ui.fragment.mi.marathon.RouMarathon
import com.eldeza.app.util.AllUtils
import com.eldeza.app.util.HexUtil
import com.eldeza.app.util.LogUtils
import com.eldeza.app.view.skin.SkinCompatShapeButton
import com.eldeza.ble.ConnectionState
import com.eldeza.ble.Device
import com.eldeza.ble.EasyBLE
import com.eldeza.ble.Request
import com.eldeza.ble.callback.ScanListener
import com.hjq.shape.layout.ShapeConstraintLayout
import com.hjq.shape.layout.ShapeRelativeLayout
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.silencedut.router.Router
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import skin.support.content.res.SkinCompatResources

class SyFragment : BaseFragment<SyPresenter?>(), RouSy, SyView, RouSyData, RouAloneHealth,
    RouAloneTemperature, RouAloneBreathe, RouAlonePerforman, RouMarathon {
    private val TAG = javaClass.simpleName
    private var isCan = false

    /**
     * 扫描记录中的配对状态：RT500 平台与 SFLI 平台的未配对/已配对值
     */
    private val PAIRED_STATUS_UNPAIRED = "42"
    private val PAIRED_STATUS_PAIRED = "41"
    private val PAIRED_STATUS_UNPAIRED_SFLI = "52"
    private val PAIRED_STATUS_PAIRED_SFLI = "51"

    /**
     * 扫描回调
     */
    private lateinit var scanListener: ScanListener

    @Observe
    @RunOn(value = ThreadMode.MAIN)
    override fun onConnectionStateChanged(device: Device) {
        when (device.connectionState) {
            ConnectionState.DISCONNECTED -> {
                LogUtils.i(TAG, "--蓝牙-断开连接--")
                // The saved connection is released before the bond state decides which icons to
                // show.
                EasyBLE.getInstance().disconnectConnection(SPUtils.getInstance().getString("DEVICE"))
                // Bond state 10 is handled as not bonded: the status icon is hidden and the scan
                // icon is shown instead.
                if (EasyBLE.getInstance()
                        .getBondState(SPUtils.getInstance().getString("DEVICE").uppercase()) == 10
                ) {
                    LogUtils.i(TAG, "--断开连接-未绑定")
                    if (ObjectUtils.isNotEmpty(requireView().findViewById<View?>(R.id.imZt))) {
                        requireView().findViewById<View>(R.id.imZt).visibility = View.GONE
                    }
                    requireView().findViewById<View>(R.id.imS).visibility = View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.imS)
                        .setImageResource(R.mipmap.ima_sys)
                } else {
                    LogUtils.i(TAG, "--断开连接-已绑定")
                    if (ObjectUtils.isNotEmpty(requireView().findViewById<View?>(R.id.imZt))) {
                        requireView().findViewById<View>(R.id.imZt).visibility = View.VISIBLE
                        requireView().findViewById<ImageView>(R.id.imZt)
                            .setImageResource(R.mipmap.hd)
                    }
                    requireView().findViewById<View>(R.id.imS).visibility = View.GONE
                }
                if (SPUtils.getInstance().getString("DEVICE").isNotEmpty()) {
                    // The bond and reconnect decision waits 1000 ms after the disconnect, then
                    // reads the saved "DEVICE" address again.
                    ThreadUtils.runOnUiThreadDelayed({
                        // Bond state 10 with Bluetooth still on is treated as the system having
                        // removed the bond, so no reconnect is tried.
                        if (EasyBLE.getInstance()
                                .getBondState(SPUtils.getInstance().getString("DEVICE")) == 10 && EasyBLE.getInstance().isBluetoothOn
                        ) {
                            LogUtils.i(TAG, "--系统已解绑--")
                            Router.instance().getReceiver(RouSb::class.java).rouSetSbJcbd(true)
                        } else {
                            LogUtils.i(TAG, "--触发回连--")
                            // With no connection object left, the device is found again by
                            // scanning; otherwise the existing connection is reconnected directly.
                            if (EasyBLE.getInstance()
                                    .getConnection(SPUtils.getInstance().getString("DEVICE")) == null) {
                                LogUtils.i(TAG, "--有连接状态-触发回连开始扫描--")
                                // 60 * 1000 * 1000 ms is 60,000,000 ms, about 16.7 hours, so the
                                // reconnect scan is not cut short by the scan period.
                                EasyBLE.getInstance().scanConfiguration.setScanPeriodMillis(60 * 1000 * 1000)
                                EasyBLE.getInstance().addScanListener(scanListener)
                                // Any running scan is stopped first so that startScan begins a
                                // fresh scan with the new period and listener.
                                EasyBLE.getInstance().stopScanQuietly()
                                EasyBLE.getInstance().startScan()
                            } else {
                                LogUtils.i(TAG, "--连接断开-触发直连--")
                                EasyBLE.getInstance()
                                    .reconnect(SPUtils.getInstance().getString("DEVICE").uppercase())
                            }
                            // This is set after either kind of reconnect attempt, scan or direct.
                            isCan = true
                        }
                    }, 1000)
                }
            }

            // The icons are switched to the connected state only after services are discovered,
            // not on the bare link.
            ConnectionState.SERVICE_DISCOVERED -> {
                LogUtils.i(TAG, "--已连接--")
                // 刷新UI
                requireView().findViewById<View>(R.id.imZt).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.imZt)
                    .setImageResource(R.mipmap.ld)
                requireView().findViewById<View>(R.id.imS).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.imS)
                    .setImageResource(R.mipmap.hx)
            }

            else -> {}
        }
    }

    /**
     * 判断显示在可视界面还是app最顶面
     */
    private fun isShowSyFragment(): Boolean {
        var isShow = false
        // Returns false whenever the top activity is not MainActivity.
        if (ActivityUtils.getTopActivity() is MainActivity) {
            isShow = (ActivityUtils.getTopActivity() as MainActivity).isShowingSyFragment()
        }
        return isShow
    }

    /**
     * 通知开启后根据扫描记录中的配对状态判断平台，
     * 未配对时直接下发星历文件，已配对时检测星历文件是否需要更新
     */
    @RunOn(value = ThreadMode.MAIN)
    override fun onNotificationChanged(request: Request, isEnabled: Boolean) {
        if (isEnabled) {
            // Notifications from this service are ignored; only the others drive the platform
            // check and the ephemeris download.
            if (request.service?.toString() != "0f0e0e0d-0c0b-0a09-0807-060544332211") {
                val str: String = HexUtil.formatHexString(request.device.scanRecord)
                // The status byte sits 16 hex chars (8 bytes) from the start of the "08ffd420"
                // marker, so it is the 4th byte after the 4-byte marker. Only these two chars (one
                // byte) are read.
                val index = str.indexOf("08ffd420", ignoreCase = false) + 16
                val hex: String = str.substring(index, index + 2).also {
                    LogUtils.d(
                        TAG,
                        "onNotificationChanged: hex=$it"
                    )
                }
                // 配对状态
                val pairedStatus: String = hex

                // 检查是否为 RT500 平台
                if (pairedStatus == PAIRED_STATUS_PAIRED || pairedStatus == PAIRED_STATUS_UNPAIRED) {
                    LogUtils.d(TAG, "--RT500平台--")
                    SPUtils.getInstance().put("platform", "RT500")
                }

                // 检查是否为 SFLI 平台
                if (pairedStatus == PAIRED_STATUS_PAIRED_SFLI || pairedStatus == PAIRED_STATUS_UNPAIRED_SFLI) {
                    LogUtils.d(TAG, "--思澈平台--")
                    SPUtils.getInstance().put("platform", "SFLI")
                }

                // 检查设备是否处于未配对状态
                val isUnpaired = pairedStatus == PAIRED_STATUS_UNPAIRED

                if (isUnpaired) { // 设备处于未配对状态
                    //直接下发星历文件
                    LogUtils.d(TAG, "--RT500未配对状态，直接下发星历文件--")
                    val new1 = str.substring(0, index)
                    val new2 = str.substring(index + 2)
                    // The Int 31 is concatenated as the text "31", replacing the RT500 unpaired
                    // value "42" in the stored scan record so it no longer reports unpaired. The
                    // record is then converted back to bytes.
                    val updatedHex = new1 + 31 + new2

                    request.device.setScanRecord(HexUtil.hexStringToBytes(updatedHex))

                    handleUnpairedState()
                    return
                }
                // 检查是否为 SFLI 平台未配对状态
                if (pairedStatus == PAIRED_STATUS_UNPAIRED_SFLI) {
                    LogUtils.d(TAG, "--思澈未配对状态，直接下发星历文件--")
                    val new1 = str.substring(0, index)
                    val new2 = str.substring(index + 2)
                    // Same rewrite for SFLI: the unpaired value "52" is replaced by the text "41".
                    val updatedHex = new1 + 41 + new2
                    request.device.setScanRecord(HexUtil.hexStringToBytes(updatedHex))
                    handleUnpairedState()
                    return
                }

                // 配对状态
                if (isShowSyFragment()) { //SyFragment 通知开启 在可视界面
                    LogUtils.d(TAG, "--SyFragment--通知开启--属于可视界面--")
                    if (SPUtils.getInstance().getString("birthdayYear")
                            .isNotEmpty()
                    ) {
                        LogUtils.i(TAG, "--设置个人信息--")
                        BleUtils.getSIntance().setUser()
                    }
                    // These user types check the age of the local GPS file; all others ask the
                    // device for its GPS time, and the answer arrives in rouGpsIsOut.
                    if (AllUtils.isAloneMan() || AllUtils.isWoman()) {
                        // 抽取的重复检测更新星历文件逻辑
                        checkAndUpdateGpsIfNeeded()
                    } else {
                        // 获取GPS時間
                        BleUtils.getSIntance().getGPSIsOut("notification")
                    }
                    showFitness2()
                } else { //SyFragment 通知开启 非可视界面
                    LogUtils.d(TAG, "SyFragment--通知开启--属于非可视界面--")
                    if (AllUtils.isAloneMan() || AllUtils.isWoman()) {
                        // When the fragment is not visible, nothing happens if no update is
                        // needed; there is no auto-refresh.
                        if (isGpsUpdateRequired()) {
                            cancel()
                            requireView().findViewById<SmartRefreshLayout>(R.id.srl)
                                .setEnableRefresh(false)
                            LogUtils.i(TAG, "--大于2天触发更新星历文件--")
                            presenter.downLoadGps(this)
                        }
                    } else {
                        // 获取GPS時間
                        BleUtils.getSIntance().getGPSIsOut("notification")
                    }
                }
            }
        }
    }

    /**
     * 处理未配对状态的公共方法
     */
    private fun handleUnpairedState() {
        cancel()
        // Pull-to-refresh stays disabled while the GPS file downloads.
        requireView().findViewById<SmartRefreshLayout>(R.id.srl).setEnableRefresh(false)
        presenter.downLoadGps(this)
    }

    /**
     * 检查并更新GPS文件的公共方法
     * 如果需要更新，触发下载；否则自动刷新
     */
    private fun checkAndUpdateGpsIfNeeded() {
        if (isGpsUpdateRequired()) {
            cancel()
            requireView().findViewById<SmartRefreshLayout>(R.id.srl).setEnableRefresh(false)
            LogUtils.i(TAG, "--大于2天触发更新星历文件--")
            presenter.downLoadGps(this)
        } else {
            BleUtils.getSIntance().getMapUiIsUpgrade()
            requireView().findViewById<SmartRefreshLayout>(R.id.srl).autoRefresh()
        }
    }

    /**
     * 判断是否需要更新GPS文件
     * @return true 如果需要更新，false 如果不需要
     */
    private fun isGpsUpdateRequired(): Boolean {
        val timespan = TimeUtils.getTimeSpan(
            TimeUtils.getNowString(),
            SPUtils.getInstance().getString("gpsTime"),
            TimeConstants.DAY
        ).toInt()
        // True once at least one full day has passed since "gpsTime". For example, 30 hours gives
        // timespan 1, and 1 + 1 >= 2 is true; 23 hours gives 0 and is false. An empty "gpsTime"
        // also forces an update.
        return (timespan + 1) >= 2 || SPUtils.getInstance().getString("gpsTime").isEmpty()
    }

    /**
     * 获取gps時期 是否在有效期内
     */
    override fun rouGpsIsOut(isOut: Boolean, distinguish: String) {
        LogUtils.i(TAG, (if (isOut) "--GPS正常--" else "--GPS已过期--") + "方式-" + distinguish + "--")
        // isOut true is handled as the GPS data still being valid, matching the log text above.
        if (isOut) { //未过期
            // The "connect" caller refreshes through refreshHandler; any other caller, such as
            // "notification", checks the map UI upgrade and auto-refreshes the list.
            if (distinguish == "connect") {
                cancel()
                refreshHandler()
            } else {
                BleUtils.getSIntance().getMapUiIsUpgrade()
                requireView().findViewById<SmartRefreshLayout>(R.id.srl).autoRefresh()
            }
        } else { //过期了
            LogUtils.i(TAG, "--GPS过期，开始下载--")
            cancel()
            requireView().findViewById<SmartRefreshLayout>(R.id.srl).setEnableRefresh(false)
            presenter.downLoadGps(this)
        }
    }

    /**
     * 显示权限说明弹窗
     */
    private fun showProDialog() {
        CustomDialog.show(object : OnBindView<CustomDialog>(R.layout.dialog_promission) {
            override fun onBind(dialog: CustomDialog, v: View) {
                val ivExit = v.findViewById<ImageView>(R.id.ivExit)
                val tvNextPage = v.findViewById<SkinCompatShapeButton>(R.id.tvNextPage)
                val rvPro = v.findViewById<RecyclerView>(R.id.rvPro)
                val sclTop = v.findViewById<ShapeConstraintLayout>(R.id.sclTop)
                val sclList = v.findViewById<ShapeRelativeLayout>(R.id.sclList)

                sclTop.getShapeDrawableBuilder()
                    .setSolidColor(SkinCompatResources.getColor(context, R.color.windowBackground))
                    .intoBackground()
                sclList.getShapeDrawableBuilder()
                    .setSolidColor(SkinCompatResources.getColor(context, R.color.layoutView_bgColor))
                    .intoBackground()

                // The exit icon is hidden and the dialog is not cancelable, so tvNextPage is the
                // only way to close it, and it always calls getPro() first.
                ivExit.setVisibility(View.GONE)

                val adapter = MyProAdapter()
                rvPro.setLayoutManager(LinearLayoutManager(context))
                //分割线
                rvPro.addItemDecoration(
                    HorizontalDividerItemDecoration.Builder(context)
                        .color(resources.getColor(R.color.lineColor))
                        .sizeResId(R.dimen.dp_0_1)
                        .build()
                )
                rvPro.setAdapter(adapter)

                adapter.data = getProData()

                tvNextPage.setOnClickListener(View.OnClickListener { v1: View? ->
                    getPro()
                    dialog.dismiss()
                })
                ivExit.setOnClickListener(View.OnClickListener { v1: View? ->
                    dialog.dismiss()
                })
            }
        })
            .setMaskColor(resources.getColor(R.color.color_transparent_50))
            .setFullScreen(true).setFullScreen(false).setCancelable(false)
        // The flag is stored as soon as the dialog is shown, before any button is pressed.
        SPUtils.getInstance().put("sy", true)
    }
}
