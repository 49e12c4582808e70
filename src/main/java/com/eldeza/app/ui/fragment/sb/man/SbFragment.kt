/*
 * Runs the watch tab. It follows the watch saved under the "DEVICE" preference through EasyBLE
 * state events, reconnects by scanning when needed, and swaps the page between an add-watch prompt
 * and the settings list. Becoming visible starts a query chain: rouGetSbxh binds with the server
 * and calls getDl, and each later Router reply (dl, twlp, fall detection, yysz, dwsz, wrsz)
 * requests the next value only while reveal is true. The picker and the yy, dw and pdfs fields are
 * shared with the dialog binder classes. Dial lists, firmware prompts, permission flows, unbinding
 * and map-update reminders are handled here too.
 */
package com.eldeza.app.ui.fragment.sb.man

import android.Manifest
import android.Manifest.permission.ANSWER_PHONE_CALLS
import android.Manifest.permission.BIND_NOTIFICATION_LISTENER_SERVICE
import android.Manifest.permission.CALL_PHONE
import android.Manifest.permission.READ_CALL_LOG
import android.Manifest.permission.READ_CONTACTS
import android.Manifest.permission.READ_PHONE_STATE
import android.Manifest.permission.SYSTEM_ALERT_WINDOW
import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.addapp.pickers.picker.SinglePicker
import cn.wandersnail.commons.observer.Observe
import cn.wandersnail.commons.poster.RunOn
import cn.wandersnail.commons.poster.ThreadMode
import com.blankj.utilcode.constant.TimeConstants
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ServiceUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.eldeza.app.R
import com.eldeza.app.adapter.DialAdapter
import com.eldeza.app.adapter.MyProAdapter
import com.eldeza.app.base.Config
import com.eldeza.app.base.fg.BaseFragment
import com.eldeza.app.bean.Bind
import com.eldeza.app.bean.DeviceUpgrade
import com.eldeza.app.bean.EditMemberAccount
import com.eldeza.app.bean.ProBean
import com.eldeza.app.bean.bpsc.Dial
import com.eldeza.app.bean.bpsc.DialRemind
import com.eldeza.app.bean.female.DialQuery
import com.eldeza.app.ble.BleUtils
import com.eldeza.app.inface.RouGywb
import com.eldeza.app.inface.RouLocal
import com.eldeza.app.inface.RouMapUiIsUpgrade
import com.eldeza.app.inface.RouSb
import com.eldeza.app.inface.RouSwitchState
import com.eldeza.app.inface.RouSy
import com.eldeza.app.inface.RouSys
import com.eldeza.app.inface.RouXx
import com.eldeza.app.inface.female.RouDial
import com.eldeza.app.service.CallService
import com.eldeza.app.service.NotificationMonitorService
import com.eldeza.app.ui.fragment.mi.marathon.contact.EmergencyContactAc
import com.eldeza.app.ui.fragment.notify.XxAc
import com.eldeza.app.ui.fragment.sb.man.bpsc.CommonH5Ac
import com.eldeza.app.ui.fragment.sb.man.bpsc.DialService
import com.eldeza.app.ui.fragment.sb.man.bz.SysBzAc
import com.eldeza.app.ui.fragment.sb.man.gjsj.GjsjAc
import com.eldeza.app.ui.fragment.sb.man.gywb.GywbAc
import com.eldeza.app.ui.fragment.sb.man.jkjc.HealthCheckActivity
import com.eldeza.app.ui.fragment.sb.man.map.MapManagerActivity
import com.eldeza.app.ui.fragment.sb.man.map.broadcast.BroadcastManager
import com.eldeza.app.ui.fragment.sb.man.map.current.CurrentCity
import com.eldeza.app.ui.fragment.sb.man.nz.NzAc
import com.eldeza.app.ui.fragment.sb.man.sys.SysAc
import com.eldeza.app.ui.fragment.sb.man.tjwb.TjwbAc
import com.eldeza.app.ui.fragment.sb.man.tq.TqAc
import com.eldeza.app.ui.fragment.sb.man.wrsz.WrszAc
import com.eldeza.app.ui.fragment.sb.man.yy.YyAc
import com.eldeza.app.ui.fragment.sb.woman.mask.MaskAc
import com.eldeza.app.ui.fragment.sb.woman.rc.RcAc
import com.eldeza.app.util.AllUtils
import com.eldeza.app.util.DisplayUtil
import com.eldeza.app.util.LogUtils
import com.eldeza.app.view.SwitchButton
import com.eldeza.app.view.skin.SkinCompatShapeButton
import com.eldeza.app.view.skin.SkinCompatShapeLinearLayout
import com.eldeza.ble.Connection
import com.eldeza.ble.ConnectionState
import com.eldeza.ble.Device
import com.eldeza.ble.EasyBLE
import com.eldeza.ble.EventObserver
import com.eldeza.ble.Request
import com.eldeza.ble.callback.ScanListener
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.hjq.shape.layout.ShapeConstraintLayout
import com.hjq.shape.layout.ShapeRelativeLayout
import com.kongzue.dialogx.DialogX
import com.kongzue.dialogx.dialogs.BottomDialog
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.dialogs.GuideDialog
import com.kongzue.dialogx.dialogs.PopNotification
import com.kongzue.dialogx.dialogs.TipDialog
import com.kongzue.dialogx.dialogs.WaitDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.kongzue.dialogx.util.TextInfo
import com.silencedut.router.Router
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import java.io.Serializable
import java.util.ArrayList
import java.util.Locale
import java.util.Timer
import java.util.TimerTask
import kotlinx.android.synthetic.main.fg_sb.*
import skin.support.content.res.SkinCompatResources

/**
 * Top-level tag read by MapBroadcastReceiver, a nested rather than inner class, which therefore
 * cannot see the fragment's private TAG.
 */
var TAG = "SbFragment"

/**
 * Implements EasyBLE's EventObserver and several Router receiver interfaces, so most screen
 * updates arrive as callbacks. Nearly all of them look views up with requireView(), so they need
 * the fragment to have a view when they run.
 */
class SbFragment
    : BaseFragment<Sbresenter>(), EventObserver, RouSys, RouSb, RouXx, SbView,
    RouSwitchState,
    RouMapUiIsUpgrade, RouDial, RouLocal {
    // Grid adapter for the dial tiles, filled from presenter.getDialList inside rouDialQuery.
    private var dialAdapter: DialAdapter? = null
    // Last dl value reported by the watch. It is shown as a percentage, saved under "dl", and
    // passed to the dial web pages and to forced upgrades.
    private var currentDl: Int = 0
    // Set in getLatestVerssion when the server version compares newer than firmwareVersion. The
    // delayed upgrade path in dialogUpdateApp sends it as "updateUrl".
    private var latestUpgrade: DeviceUpgrade.Data? = null
    // Built on the first showDialDialog call and reused afterwards. Its bind closure captures the
    // DialRemind passed on that first call.
    private var dialRemindDialog: CustomDialog? = null
    // The current upgrade dialog. While it is showing, getLatestVerssion returns at once, so a
    // second prompt cannot stack on top.
    private var dialogOTA: CustomDialog? = null
    private var isDialQuery = false
    // Set by rouFallDetection and cleared after the first rouLocal that follows, so each armed
    // event sends at most one location message.
    private var isSendMessage = false
    // Replaced by every onSinglePicker call. The binders read its selectedIndex on save, so it
    // always refers to the most recently built wheel.
    lateinit var picker: SinglePicker<String>

    // Language label shown in tv_yysz. It is written by rouGetSbYysz, by the wheel while scrolling
    // and by LanguageDialogBinder on save, and it is matched by onSinglePicker to preselect an
    // entry.
    var yy: String = ""
    // Unit label shown in tv_dwsz. It has the same writers as yy, with UnitDialogBinder on save.
    var dw: String = ""
    // Wearing-hand label shown in tv_pdfs. It has the same writers as yy, with
    // WearHandDialogBinder on save.
    var pdfs: String = ""
    private var isCan = true
    // Ten-second reconnect timeout started from the tvLjbz tap. It is cancelled on
    // SERVICE_DISCOVERED, by a new startTimer call, and in onDestroy.
    private var timer: Timer? = null
    // Firmware version from the last rouGetSbxh, compared with the server version in
    // getLatestVerssion. It stays "" until the first reply.
    private var firmwareVersion = ""
    // Upgrade mode passed to GjsjAc as "TYPE": "compulsion" for upgradeType 1, "upgrade" for an
    // optional newer version, and "normal" otherwise.
    private var typeGj = "normal"
    // Registered in initView and unregistered in onDestroy, both through BroadcastManager with the
    // host activity.
    private var mMapReceiver: MapBroadcastReceiver = MapBroadcastReceiver();
    // True between onVisible and onInvisible. It gates the query chain, the bind and dial-reminder
    // requests, the map query and showing the upgrade dialog.
    private var reveal = false
    // Shadows the top-level TAG for the fragment body and its anonymous objects.
    private var TAG = "SbFragment"
    private var upgradeData: DeviceUpgrade.Data? = null

    companion object {
        @JvmStatic
        fun create(): SbFragment {
            return SbFragment()

        }
    }

    val permissions: MutableList<String> = ArrayList()
    /**
     * 扫描回调
     */
    private val scanListener = object : ScanListener {
        /**
         * 扫描开始
         */
        override fun onScanStart() {
            LogUtils.d(TAG, "--扫描开始--")
        }

        /**
         * 扫描停止
         */
        override fun onScanStop() {
            LogUtils.d(TAG, "--扫描停止--")
        }

        /**
         * 每扫描到一个设备的回调，可通过device.mac等值筛选目标设备
         *
         * @param device         扫描到的设备
         * @param isConnectedBySys  是否为系统已连接设备
         */
        override fun onScanResult(device: Device, isConnectedBySys: Boolean) {
            // A device must pass two checks in turn: its name must contain the expected fragment,
            // then its address must equal the saved one. The saved address is upper-cased because
            // the comparison is case-sensitive.
            val deviceName: String = device.name

            if (deviceName.contains("EVOC", false)) {

                val deviceAddress = device.getAddress()
                if (deviceAddress == SPUtils.getInstance().getString("DEVICE").uppercase()) {
                    LogUtils.d(TAG, "--扫描mac地址--" + device.getAddress())
                    isCan = false
                    // Hands the matched device to BleUtils to connect under the "SB" tag. State
                    // changes then reach onConnectionStateChanged as EasyBLE events.
                    BleUtils.getSIntance().connection(device, "SB")

                    // The listener removes itself and stops the scan on the first match, so later
                    // results cannot start a second connection. reConnect adds it again before the
                    // next scan.
                    EasyBLE.getInstance().removeScanListener(this)
                    EasyBLE.getInstance().stopScan()
                }


            }

        }

        /**
         * 扫描出错回调
         *
         * @param errorCode 错误码
         * @param errorMsg  错误信息
         */
        override fun onScanError(errorCode: Int, errorMsg: String) {
            LogUtils.d(TAG, "errorCode:" + errorCode + "  errorMsg:" + errorMsg)
            // Error code 1 leads to AllUtils.oPenGps(); every other code is only logged.
            if (errorCode == 1) {
                AllUtils.oPenGps()
            }
        }

    }
    /**
     * 连接状态变化
     *
     * @param device 设备
     */
    @Observe
    @RunOn(ThreadMode.MAIN)
    override fun onConnectionStateChanged(device: Device) {
        // Each handled state rewrites the status row; states not listed fall into the empty else
        // branch and leave the view as it was.
        when (device.getConnectionState()) {
            ConnectionState.CONNECTING -> {
                Log.d("ACME-", "Sb正在连接")
                LogUtils.d(TAG, "--设备正在连接--")
                // While an attempt is in progress, the tappable reconnect label stays hidden so it
                // cannot start a parallel reconnect.
                requireView().findViewById<TextView>(R.id.tvLjbz).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tvLjzt).text = (getString(R.string.watch_connecting))
            }

            // Same layout as CONNECTING, but with the reconnecting text.
            ConnectionState.SCANNING_FOR_RECONNECTION -> {
                Log.d("ACME-", "Sb重新连接")
                LogUtils.d(TAG, "--设备重新连接--")
                requireView().findViewById<TextView>(R.id.tvLjbz).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tvLjzt).text = (getString(R.string.watch_reconnecting)+"...")
            }

            ConnectionState.SERVICE_DISCOVERED -> {
                LogUtils.d(TAG, "--设备已连接--")
                // On a usable link, this stores "isMapUpdate", cancels the tap timeout so it
                // cannot later overwrite the connected text with the failure text, hides the
                // add-watch image and shows the settings list.
                SPUtils.getInstance().put("isMapUpdate", true)
                cancelTimer()
                requireView().findViewById<ImageView>(R.id.imS).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tvLjzt).text = (getString(R.string.watch_connected))
                sfBd(true)
            }

            ConnectionState.DISCONNECTED -> {
                // 连接状态变为断开
                setDialState(false)

                Log.d("ACME-", "Sb断开连接")
                LogUtils.d(TAG, "--设备断开连接--")
                // 10 为 BluetoothDevice.BOND_NONE（未绑定）
                if (EasyBLE.getInstance()
                        .getBondState(SPUtils.getInstance().getString("DEVICE").uppercase()) == 10
                ) {
                    // Both bond branches end in the same view state; they differ in the log line
                    // and in tvLjbz's text, and tvLjbz stays hidden in both.
                    LogUtils.d(TAG, "--设备断开连接-未绑定--")
                    requireView().findViewById<TextView>(R.id.tvLjbz).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.tvLjzt).text = (getString(R.string.watch_unconnected))
                    requireView().findViewById<ImageView>(R.id.imgDl).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.tvDl).visibility = View.GONE
                    switchLjzt()
                } else {
                    LogUtils.d(TAG, "--设备断开连接-已绑定--")
                    requireView().findViewById<TextView>(R.id.tvLjbz).visibility =View.GONE
                    requireView().findViewById<TextView>(R.id.tvLjbz).text = (getString(R.string.watch_reconnect))
                    requireView().findViewById<TextView>(R.id.tvLjzt).text = (getString(R.string.watch_unconnected))
                    requireView().findViewById<ImageView>(R.id.imgDl).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.tvDl).visibility = View.GONE
                    switchLjzt()
                }
            }

            else -> {}
        }
    }


    /**
     * 订阅状态变化回调，一般指通知或指示
     *
     * @param request   订阅请求
     * @param isEnabled 是否已开启订阅
     */
    @RunOn(ThreadMode.MAIN)
    override fun onNotificationChanged(request: Request, isEnabled: Boolean) {
        // 忽略该服务的订阅变化
        if (request.service?.toString() == "0f0e0e0d-0c0b-0a09-0807-060544332211") {
            return
        }

        LogUtils.e(TAG, "========onNotificationChanged========")
            // Any enabled subscription outside the ignored service reveals the dial section; a
            // disabled one changes nothing.
            if (isEnabled) {
                setDialState(true)
            }
    }

    // Handles "map_update_action" broadcasts. When the "map_download_info" extra is true, it sets
    // the mapRedDot view found on an SbFragment obtained from create().
    class MapBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            LogUtils.i(TAG, "onReceive intent.action: ${intent?.action}")
            if (intent != null && intent.action == "map_update_action") {
                val isUpdate = intent.getBooleanExtra("map_download_info", false)
                LogUtils.i(TAG, "onReceive isUpdate: $isUpdate")
                if (isUpdate) {
                    val mapRedDot = SbFragment.create().view?.findViewById<TextView>(R.id.mapRedDot)
                    mapRedDot?.visibility = View.VISIBLE
                }
            }
        }

    }

    // Runs only while reveal is true. rouGetSbPdfs calls it, so the map query is made after the
    // last setting in the chain has been read.
    private fun getMapUiIsUpgrade() {
        if (reveal) {
            BleUtils.getSIntance().getMapUiIsUpgrade()
        }
    }

    // The first matching AllUtils family check picks the watch image; if none matches, the
    // layout's default stays. DOF8 reuses the golf2 image, and both DOF17 and City2 use queen2.
    override fun initView() {
        if (AllUtils.isAloneMan()) {
            requireView().findViewById<ImageView>(R.id.image).setImageResource(R.mipmap.sjsb)
        } else if (AllUtils.isWoman()) {
            requireView().findViewById<ImageView>(R.id.image).setImageResource(R.mipmap.sjsb2)
        } else if (AllUtils.isFitness2()) {
            requireView().findViewById<ImageView>(R.id.image)
                .setImageResource(R.mipmap.icon_fitness_watch)
        } else if (AllUtils.isRunner2() || AllUtils.isRunner3()) {
            requireView().findViewById<ImageView>(R.id.image)
                .setImageResource(R.mipmap.icon_runner_watch)
        } else if (AllUtils.isDOF7()) {
            requireView().findViewById<ImageView>(R.id.image)
                .setImageResource(R.mipmap.icon_dof7_watch)
        } else if (AllUtils.isDOF7M()) {
            requireView().findViewById<ImageView>(R.id.image)
                .setImageResource(R.mipmap.icon_dof7m_watch)
        } else if (AllUtils.isRosecare2()) {
            requireView().findViewById<ImageView>(R.id.image)
                .setImageResource(R.mipmap.icon_rosecare2_watch)
        } else if (AllUtils.isGolf2()) {
            requireView().findViewById<ImageView>(R.id.image)
                .setImageResource(R.mipmap.icon_golf2_watch)
        } else if (AllUtils.isDOF8()) {
            requireView().findViewById<ImageView>(R.id.image)
                .setImageResource(R.mipmap.icon_golf2_watch)
        } else if (AllUtils.isDOF16()) {
            requireView().findViewById<ImageView>(R.id.image)
                .setImageResource(R.mipmap.icon_zeus2)
        }else if (AllUtils.isDOF17()) {
            requireView().findViewById<ImageView>(R.id.image)
                .setImageResource(R.mipmap.icon_queen2)
        }else if (AllUtils.isCity2()) {
            requireView().findViewById<ImageView>(R.id.image)
                .setImageResource(R.mipmap.icon_queen2)
        }

        // The listed families color both switches with yuan, and every other family with
        // color_ff22e1b6. rouGetSbxh repeats this choice with a list that has no City2 entry.
        if (!(AllUtils.isMan() || AllUtils.isWoman() || AllUtils.isDOF7M() || AllUtils.isRosecare2() || AllUtils.isDOF8() || AllUtils.isDOF7() || AllUtils.isDOF17() || AllUtils.isCity2())) {
            requireView().findViewById<SwitchButton>(R.id.switchFallDetection)
                .setColor(
                    resources.getColor(R.color.color_ff22e1b6),
                    resources.getColor(R.color.color_ff22e1b6)
                )
            requireView().findViewById<SwitchButton>(R.id.switchTwlp)
                .setColor(
                    resources.getColor(R.color.color_ff22e1b6),
                    resources.getColor(R.color.color_ff22e1b6)
                )
        } else {
            requireView().findViewById<SwitchButton>(R.id.switchTwlp)
                .setColor(
                    resources.getColor(R.color.yuan),
                    resources.getColor(R.color.yuan)
                )
            requireView().findViewById<SwitchButton>(R.id.switchFallDetection)
                .setColor(
                    resources.getColor(R.color.yuan),
                    resources.getColor(R.color.yuan)
                )
        }
        // Map-update broadcasts are received from view setup until onDestroy.
        val filter = IntentFilter()
        filter.addAction("map_update_action")
        BroadcastManager.getInstance().registerReceiver(activity, mMapReceiver, filter);
        initDialRv()
        // Restores the switch from the locally saved "TWLP" flag before the watch has answered;
        // rouGetSbTwlp later overwrites it with the watch's value.
        requireView().findViewById<SwitchButton>(R.id.switchTwlp).isChecked =
            SPUtils.getInstance().getBoolean("TWLP")

    }

    // Three-column grid. Any tile opens the same dial web page with currentDl, whichever tile was
    // tapped, because the click listener ignores its arguments.
    private fun initDialRv() {
        dialAdapter = DialAdapter()
        requireView().findViewById<RecyclerView>(R.id.rvDial).layoutManager =
            GridLayoutManager(context, 3)
        requireView().findViewById<RecyclerView>(R.id.rvDial).adapter = dialAdapter
        dialAdapter?.setOnItemClickListener { _, _, _ ->
            val intent = Intent(requireContext(), CommonH5Ac::class.java)
            intent.putExtra("html", "https://dial.example/dial#/")
            intent.putExtra("currentDl", currentDl)
            requireContext().startActivity(intent)
        }
    }

    override fun onPause() {
        super.onPause()

    }

     // Runs each time the tab becomes visible. It chooses between the add-watch prompt and the
     // settings list from the bond state, rebuilds the status row from the connection object, and
     // schedules a reconnect and model query 800 ms later. It also sets which setting sections
     // each watch family sees. With Bluetooth off it only toasts, and hides the list when no watch
     // is saved.
     override fun onVisible() {
        super.onVisible()
        LogUtils.d(TAG, "--onVisible--")
        val model = DeviceUtils.getModel()
        LogUtils.i(TAG, "--model--:$model")
        // Set first so that replies to the queries started below pass their reveal checks.
        reveal = true
        if (EasyBLE.getInstance().isBluetoothOn) {
            if (SPUtils.getInstance().getString("DEVICE").isNotEmpty()) {
                // A bonded watch shows the settings list at once. Otherwise the bond is checked
                // again after 2 s, so a bond that completes within that time still leads to the
                // settings list.
                if (EasyBLE.getInstance().getBondState(SPUtils.getInstance().getString("DEVICE")
                        .uppercase(Locale.ROOT)) == BluetoothDevice.BOND_BONDED
                ) {
                    LogUtils.d(TAG, "-手表已绑定--")
                    requireView().findViewById<ImageView>(R.id.imS).visibility = View.GONE
                    sfBd(true)
                } else {
                    ThreadUtils.runOnUiThreadDelayed({
                        // Skips the delayed work if the fragment was detached in the meantime,
                        // because the requireView calls below need an attached view.
                        if (!isAdded) return@runOnUiThreadDelayed
                        if (EasyBLE.getInstance().getBondState(SPUtils.getInstance().getString("DEVICE")
                                .uppercase(Locale.ROOT)) == BluetoothDevice.BOND_BONDED
                        ) {
                            requireView().findViewById<ImageView>(R.id.imS).visibility = View.GONE
                            sfBd(true)
                        } else {
                            requireView().findViewById<ImageView>(R.id.imS).visibility = View.VISIBLE
                            requireView().findViewById<ImageView>(R.id.imS).setImageResource(R.mipmap.ima_sys)
                            // The guide overlay appears only until it has been dismissed once,
                            // which writes false to "wb_yd".
                            if(SPUtils.getInstance().getBoolean("wb_yd",true)) {
                                monitorGuide()
                            }
                            sfBd(false)
                        }
                    }, 2000)

                }
            } else {
                // With no saved address, the page always shows the add-watch prompt.
                LogUtils.d(TAG, "-手表没有mac地址--")
                requireView().findViewById<ImageView>(R.id.imS).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.imS).setImageResource(R.mipmap.ima_sys)
                if(SPUtils.getInstance().getBoolean("wb_yd",true)) {
                    monitorGuide()
                }
                sfBd(false)
            }

            // With no connection object, the status text depends only on the bond state; with one,
            // it depends on that connection's state.
            if (EasyBLE.getInstance().getConnection(SPUtils.getInstance()
                    .getString("DEVICE").uppercase(Locale.ROOT)) == null
            ) {

                // An unbonded watch shows unconnected. A bonded watch with no connection object
                // shows connecting, since reConnect is scheduled 800 ms below.
                if (EasyBLE.getInstance().getBondState(SPUtils.getInstance()
                        .getString("DEVICE").uppercase(Locale.ROOT)
                    ) == BluetoothDevice.BOND_NONE
                ) {
                    LogUtils.d(TAG, "--无连接未绑定--")
                    requireView().findViewById<TextView>(R.id.tvLjbz).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.tvLjzt)
                        .setText(getString(R.string.watch_unconnected))
                    requireView().findViewById<ImageView>(R.id.imgDl).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.tvDl).visibility = View.GONE
                    switchLjzt()
                } else {
                    requireView().findViewById<TextView>(R.id.tvLjbz).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.tvLjbz)
                        .setText(getString(R.string.watch_reconnect))
                    requireView().findViewById<TextView>(R.id.tvLjzt)
                        .setText(getString(R.string.watch_connecting))
                    requireView().findViewById<ImageView>(R.id.imgDl).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.tvDl).visibility = View.GONE
                    switchLjzt()
                }
            } else {
                val connection: Connection =  EasyBLE.getInstance().getConnection(SPUtils.getInstance()
                    .getString("DEVICE", ""))!!
                // Only DISCONNECTED makes the reconnect label visible. SERVICE_DISCOVERED shows
                // the dl icon and text, and any other state falls back to unconnected with
                // everything hidden.
                when (connection.getConnectionState()) {
                    ConnectionState.DISCONNECTED -> {
                        LogUtils.d(TAG, "--已断开--")
                        requireView().findViewById<TextView>(R.id.tvLjbz).visibility = View.VISIBLE
                        requireView().findViewById<TextView>(R.id.tvLjbz)
                            .setText(getString(R.string.watch_reconnect))
                        requireView().findViewById<TextView>(R.id.tvLjzt)
                            .setText(getString(R.string.watch_unconnected))
                        requireView().findViewById<ImageView>(R.id.imgDl).visibility = View.GONE
                        requireView().findViewById<TextView>(R.id.tvDl).visibility = View.GONE
                        switchLjzt()
                    }
                    ConnectionState.SERVICE_DISCOVERED -> {
                        LogUtils.d(TAG, "--已连接--")
                        requireView().findViewById<ImageView>(R.id.imgDl).visibility = View.VISIBLE
                        requireView().findViewById<TextView>(R.id.tvDl).visibility = View.VISIBLE
                        requireView().findViewById<TextView>(R.id.tvLjbz).visibility = View.GONE
                        switchLjzt()
                        requireView().findViewById<TextView>(R.id.tvLjzt)
                            .setText(getString(R.string.watch_connected))
                    }
                    else -> {
                        LogUtils.d(TAG, "--其他状态--")
                        requireView().findViewById<TextView>(R.id.tvLjbz).visibility = View.GONE
                        requireView().findViewById<TextView>(R.id.tvLjzt)
                            .setText(getString(R.string.watch_unconnected))
                        requireView().findViewById<ImageView>(R.id.imgDl).visibility = View.GONE
                        requireView().findViewById<TextView>(R.id.tvDl).visibility = View.GONE
                        switchLjzt()
                    }
                }
            }

            // After 800 ms, and only if still attached: with location on and a saved address it
            // calls reConnect, and with location off it asks to enable GPS.
            Handler().postDelayed({
                if (isAdded) {
                    if (AllUtils.isOpenMap(requireContext())) {
                        if (SPUtils.getInstance().getString("DEVICE").length > 0) {
                            reConnect()
                        }
                    } else {
                        AllUtils.oPenGps()
                    }
                    if (EasyBLE.getInstance()
                            .getConnection(SPUtils.getInstance().getString("DEVICE")) != null
                    ) {
                        val connection: Connection? =  EasyBLE.getInstance()
                            .getConnection(SPUtils.getInstance().getString("DEVICE"))
                        // When the watch is already fully connected, the BLE state is reset and
                        // the model is requested under the "SB" tag; rouGetSbxh is the handler
                        // that continues from there.
                        if (connection?.getConnectionState() === ConnectionState.SERVICE_DISCOVERED) {
                            AllUtils.resettingBle()
                            BleUtils.getSIntance().getSbxh("SB")
                        }
                    }
                }
            }, 800)
            if (AllUtils.isCity2() || AllUtils.isDOF7() || AllUtils.isWoman() || AllUtils.isConquer2() || AllUtils.isRunner3() || AllUtils.isDOF16()
                || AllUtils.isDOF17() || AllUtils.isGolf2() || AllUtils.isDOF7M()
            ) {
            }

            // Setting sections by family. Woman, DOF7M and Rosecare2 show llAppSetting and llSbnx.
            // DOF16, DOF17 and City2 show only llAppSetting1617. Every other family shows
            // llAppSetting and also hides shaFmm1.
            if (AllUtils.isWoman() || AllUtils.isDOF7M() || AllUtils.isRosecare2()) {
                requireView().findViewById<LinearLayout>(R.id.llAppSetting).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.llSbnx).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.llAppSetting1617).visibility = View.GONE
            } else if (AllUtils.isDOF16() || AllUtils.isDOF17()) {
                requireView().findViewById<LinearLayout>(R.id.llAppSetting).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.llSbnx).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.llAppSetting1617).visibility = View.VISIBLE
            } else if (AllUtils.isCity2()) {
                requireView().findViewById<LinearLayout>(R.id.llAppSetting).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.llSbnx).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.llAppSetting1617).visibility = View.VISIBLE
            } else {
                requireView().findViewById<LinearLayout>(R.id.llAppSetting).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.llSbnx).visibility = View.GONE
                requireView().findViewById<SkinCompatShapeLinearLayout>(R.id.shaFmm1).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.llAppSetting1617).visibility = View.GONE
            }

            // The fall-detection row is shown only for Runner2, Runner3 and Conquer2, and Conquer2
            // gets its own hint text.
            if (AllUtils.isRunner2() || AllUtils.isRunner3() || AllUtils.isConquer2()) {
                requireView().findViewById<ConstraintLayout>(R.id.setFallDetection).visibility =
                    View.VISIBLE
                if (AllUtils.isRunner2() || AllUtils.isRunner3()) {
                    requireView().findViewById<TextView>(R.id.tvFallDetectionHint).setText(resources.getString(R.string.fall_detection_hint))
                } else {
                    requireView().findViewById<TextView>(R.id.tvFallDetectionHint).setText(resources.getString(R.string.conquer_fall_detection_hint))
                }
            } else {
                requireView().findViewById<ConstraintLayout>(R.id.setFallDetection).visibility =
                    View.GONE
            }
        } else {
            // With Bluetooth off, the list is hidden only when no address is saved; with a saved
            // watch, the page keeps whatever it showed before.
            if(SPUtils.getInstance().getString("DEVICE").isEmpty()){
                sfBd(false)
            }
            ToastUtils.showShort(getString(R.string.sb_ble_dis))
        }
    }
     // Toggles the dial section shaXz. It is turned on by an enabled subscription or a code-200
     // bind, and turned off by a disconnect or an unbind.
     private fun setDialState(isShowDial: Boolean) {
         requireView().findViewById<SkinCompatShapeLinearLayout>(R.id.shaXz).visibility =
             if (isShowDial) View.VISIBLE else View.GONE

     }

     /**
      * 表盘列表请求
      */
     override fun rouDialQuery(w: DialQuery?) {
         LogUtils.i(
             TAG,
             "rouDialQuery:${if (w != null) GsonUtils.toJson(w) else "null"}"
         )
         // Each all_id entry is read as [serial, version]. A version that is empty or has no dot
         // is sent as "". For example, ["A1","1.0.3"] keeps "1.0.3", while ["A1","103"] gives "".
         // A null w gives an empty list, but a null all_id gives null.
         val dialDataList =
             if (w == null) arrayListOf() else
             w.all_id?.map { Dial(dial_version = if (TextUtils.isEmpty(it[1]) || !it[1].contains(".")) "" else it[1], serialNumber = it[0]) }


         // Seconds between now and the time saved in "getDialList" by the last completed request.
         // When nothing is saved, 1000 is used, but that branch requests unconditionally anyway.
         val time = if (SPUtils.getInstance().getString("getDialList")
                 .length>0
         ) {

             TimeUtils.getTimeSpan(
                 TimeUtils.getNowDate(),
                 TimeUtils.string2Date(
                     SPUtils.getInstance().getString("getDialList")
                 ),
                 TimeConstants.SEC
             )
                 .toInt()
         } else {
             1000
         }

         if (SPUtils.getInstance().getString("getDialList")
                 .length>0
         ) {
             LogUtils.i(
                 TAG,
                 "表盘列表接口请求时间差：${time}"
             )
             // Throttle: a query arriving within 30 s of the last completed list request is
             // dropped. For example, 45 s gives a request and 10 s gives none. The time stamp is
             // written only inside the presenter callback.
             if (time > 30) {
                 presenter.getDialList(dialDataList) { isUpgrade, dialList ->
                     SPUtils.getInstance().put("getDialList", TimeUtils.getNowString())
                     // The red dot shows only when isUpgrade is exactly true; null or false hides
                     // it.
                     requireView().findViewById<TextView>(R.id.dailRedDot).visibility =
                         if (isUpgrade == true) View.VISIBLE else View.GONE
                     dialAdapter?.setList(dialList)
                 }
             }
         } else {
             // First query ever: the list is requested without a throttle check.
             presenter.getDialList(dialDataList) { isUpgrade, dialList ->
                 SPUtils.getInstance().put("getDialList", TimeUtils.getNowString())
                 requireView().findViewById<TextView>(R.id.dailRedDot).visibility =
                     if (isUpgrade == true) View.VISIBLE else View.GONE
                 dialAdapter?.setList(dialList)
             }
         }

     }



     private fun showDialDialog(dialRemind: DialRemind?) {
         // The dialog is built lazily on the first call; later calls only show it again when it is
         // not already showing.
         if (dialRemindDialog == null) {
             dialRemindDialog = CustomDialog.build().setCustomView(object :
                 OnBindView<CustomDialog>(R.layout.dialog_dail) {
                 override fun onBind(dialog: CustomDialog, v: View) {
                     val rlOut: RelativeLayout = v.findViewById(R.id.rlOut)
                     val ivInstall: ImageView = v.findViewById(R.id.ivInstall)
                     val ivDial: ImageView = v.findViewById(R.id.ivDial)
                     val tvTips: TextView = v.findViewById(R.id.tvTips)
                     // The dial image is center-cropped and then circle-cropped, with a
                     // placeholder while loading. A null dialRemind leaves the URL and the tip
                     // text null.
                     Glide.with(requireContext())
                         .load(dialRemind?.imageUrl)
                         .transform(
                             CenterCrop(),
                             CircleCrop()
                         )
                         .placeholder(R.drawable.ps_image_placeholder)
                         .into(ivDial)
                     tvTips.text = dialRemind?.pushMsg


                     rlOut.setOnClickListener { dialog.dismiss() }

                     // Install closes the reminder and opens the dial web page with currentDl.
                     ivInstall.setOnClickListener {
                         dialog.dismiss()
                         val intent2 = Intent(requireContext(), CommonH5Ac::class.java)
                         intent2.putExtra(
                             "html",
                             "https://diving.vendor.example/dial#/"
                         )
                         intent2.putExtra("currentDl", currentDl)
                         startActivity(intent2)
                     }
                 }
             })
                 .setMaskColor(resources.getColor(R.color.color_transparent_50))
                 .setFullScreen(true)
         }
         if ( dialRemindDialog?.isShow == false) {
             dialRemindDialog?.show(requireActivity())
         }

     }

    override fun onInvisible() {
        super.onInvisible()
        LogUtils.d(TAG,"onInvisible") 
        // Clearing reveal stops the query chain and keeps dialogUpdateApp from showing its dialog
        // while the tab is hidden.
        reveal = false 
    }

    private fun sfBd(isShowDial: Boolean){
        // false shows the add-watch panel llTj, and true shows the settings scroll view. The
        // underlined help text is rebuilt on every call.
        requireView().findViewById<LinearLayout>(R.id.llTj).isVisible = !isShowDial
        requireView().findViewById<NestedScrollView>(R.id.nsv).isVisible = isShowDial
        SpanUtils.with(requireView().findViewById(R.id.tvBz))
            .append(getString(R.string.jp_help))
            .setUnderline()
            .create()
    }

    fun reConnect() { 
        // Two paths. With no connection object, or on the one device model checked here with a
        // DISCONNECTED connection, it tears down any old connection and scans for the saved
        // address, unless a scan is already running. Otherwise it reconnects directly, but only
        // when EasyBLE is scanning for reconnection; any other state is left alone.
        LogUtils.d(TAG,"--reConnect--" + DeviceUtils.getModel())
        // 无连接对象，或该机型下连接已断开时，改为扫描回连
        if(EasyBLE.getInstance().getConnection(SPUtils.getInstance().getString(Config.DEVICE).uppercase())==null ||
            (DeviceUtils.getModel()=="ADY-AL00" && EasyBLE.getInstance().getConnection(SPUtils.getInstance().getString(Config.DEVICE, ""))?.connectionState == ConnectionState.DISCONNECTED)) {
            LogUtils.d(TAG,"isScanning:"+EasyBLE.getInstance().isScanning())
            // A running scan is left in place, so repeated visits or taps do not restart it.
            if (!EasyBLE.getInstance().isScanning()) { 
                Log.d("BLEAPP-","sb扫描")
                LogUtils.d(TAG,"--启动扫描回连--")
                // The disconnect and release come first, so the match in scanListener starts from
                // a state with no connection object for this address.
                EasyBLE.getInstance()
                    .disconnectConnection(SPUtils.getInstance().getString(Config.DEVICE).uppercase())
                EasyBLE.getInstance()
                    .releaseConnection(SPUtils.getInstance().getString(Config.DEVICE).uppercase())
                // 60,000,000 ms is about 16.7 hours, so the scan effectively runs until
                // scanListener finds the watch and stops it.
                EasyBLE.getInstance().scanConfiguration.scanPeriodMillis = 60000000
                EasyBLE.getInstance().addScanListener(scanListener)
                // The quiet stop followed by a start restarts scanning with the new period and the
                // listener just added.
                EasyBLE.getInstance().stopScanQuietly()
                EasyBLE.getInstance().startScan()
            } 
        }else { 
            LogUtils.d(TAG,"sb连接状态："+EasyBLE.getInstance().getConnection(SPUtils.getInstance().getString(Config.DEVICE))?.connectionState)
            // Only SCANNING_FOR_RECONNECTION triggers the direct reconnect; CONNECTING or a
            // connected state fall through without action.
            if (EasyBLE.getInstance().getConnection(SPUtils.getInstance().getString(Config.DEVICE))?.connectionState==ConnectionState.SCANNING_FOR_RECONNECTION) {
                LogUtils.d(TAG,"sb开始直连")
                Log.d("BLEAPP-","--启动直接回调--")
                EasyBLE.getInstance()
                    .reconnect(SPUtils.getInstance().getString(Config.DEVICE).uppercase())
            } 
        }
    }

    override fun initListen() {
        // Most rows below first call disTips, which toasts and aborts when the watch is not
        // connected. The help, add-watch, setWbxx, tvPro, unbind and fall-tip rows open without
        // that check.
        ivDial.setOnClickListener {
            if (disTips())return@setOnClickListener
            // When DialService is running, it is stopped and YyAc opens 1 s later; both paths
            // write "yy_dl" as true before starting YyAc.
            if (ServiceUtils.isServiceRunning(DialService::class.java)){
                ServiceUtils.stopService(DialService::class.java)
                ThreadUtils.runOnUiThreadDelayed({
                    SPUtils.getInstance().put("yy_dl",true)
                    ActivityUtils.startActivity(YyAc::class.java)
                },1000)
            }else{
                SPUtils.getInstance().put("yy_dl",true)
                ActivityUtils.startActivity(YyAc::class.java)
            }

        }

        // Opens the dial web page with currentDl, as a dial tile does.
        ivDialH5.setOnClickListener {
            if (disTips())return@setOnClickListener

            requireContext().startActivity(Intent(requireContext(), CommonH5Ac::class.java).apply {
                putExtra("html", "https://h5.example/dial#/")
                putExtra("currentDl", currentDl)
            })
        }

        // Needs Bluetooth on. The first time, when any scan permission is missing, it shows the
        // explanation dialog, which sets "sys"; after that it requests the permissions directly.
        tvPro.setOnClickListener {
            if (!EasyBLE.getInstance().isBluetoothOn){
               ToastUtils.showShort(getString(R.string.sb_ble_dis))
               return@setOnClickListener
           }
            if (!SPUtils.getInstance().getBoolean("sys")&&!XXPermissions.isGranted(
                requireContext(),
                Permission.ACCESS_COARSE_LOCATION,
                Permission.ACCESS_COARSE_LOCATION,
                Permission.CAMERA, Permission.ACCESS_FINE_LOCATION, Permission.BLUETOOTH_SCAN,
                Permission.BLUETOOTH_CONNECT)){
                showProDialog()
            }else{
                getPro()
            }
        }

        // The unbind dialog depends on Bluetooth, bond and connection state; wacthJcbd chooses
        // which one to show.
        tvWatchJcbd.setOnClickListener {
            wacthJcbd()
        }
        // tv26, tv27 and tv28 all open the same fall-detection explanation sheet.
        tv26.setOnClickListener {
            showFallOverTipDialog()
        }

        tv27.setOnClickListener {
            showFallOverTipDialog()
        }

        tv28.setOnClickListener {
            showFallOverTipDialog()
        }
        // switchFallDetection1, 2 and 3 open the language, unit and wearing-hand bottom sheets.
        // Each binder shares the picker and label fields with this fragment.
        switchFallDetection1.setOnClickListener {
            if (disTips())return@setOnClickListener
            BottomDialog(LanguageDialogBinder(this)).setAllowInterceptTouch(false).show()
        }


        switchFallDetection2.setOnClickListener {
            if (disTips())return@setOnClickListener
            BottomDialog(UnitDialogBinder(this)).setAllowInterceptTouch(false).show()
        }


        switchFallDetection3.setOnClickListener {
            if (disTips())return@setOnClickListener
            BottomDialog(WearHandDialogBinder(this)).setAllowInterceptTouch(false).show()
        }

        // tvMask and tvMask33 lead to the same MaskAc screen.
        tvMask.setOnClickListener {
            if (disTips())return@setOnClickListener
            ActivityUtils.startActivity(MaskAc::class.java)
        }

        tvMask33.setOnClickListener {
            if (disTips())return@setOnClickListener
            ActivityUtils.startActivity(MaskAc::class.java)
        }

        clHealth.setOnClickListener {
            if (disTips())return@setOnClickListener
            ActivityUtils.startActivity(HealthCheckActivity::class.java)
        }

        clNotify.setOnClickListener {
            if (disTips())return@setOnClickListener
            ActivityUtils.startActivity(XxAc::class.java)
        }

        tvNz.setOnClickListener {
            if (disTips())return@setOnClickListener
            ActivityUtils.startActivity(NzAc::class.java)
        }

        tvTq.setOnClickListener {
            if (disTips())return@setOnClickListener
            ActivityUtils.startActivity(TqAc::class.java)
        }

        // The header opens the map management screen; rouMapUiIsUpgrade can also open it on its
        // own.
        headerLay.setOnClickListener {
            if (disTips())return@setOnClickListener
            ActivityUtils.startActivity(MapManagerActivity::class.java)
        }

        // Joins that stood only in the foreign piece SbFragment.4.kt (help, about the watch, do not
        // disturb), and "add a watch" (the guide forwards its tap to sbTj) to the scan screen TjwbAc.
        tvBz.setOnClickListener { ActivityUtils.startActivity(SysBzAc::class.java) }
        sbTj.setOnClickListener { ActivityUtils.startActivity(TjwbAc::class.java) }
        setWbxx.setOnClickListener { ActivityUtils.startActivity(GywbAc::class.java) }
        setWrsz.setOnClickListener {
            if (disTips())return@setOnClickListener
            ActivityUtils.startActivity(WrszAc::class.java)
        }
        // From SbFragment.4.kt as well: the schedule row, and the reconnect label (Bluetooth off: the request to turn
        // it on; a scan already running: a notice; else "reconnecting" while reConnect runs, failing after 10 s)
        shaRcsz.setOnClickListener {
            if (disTips())return@setOnClickListener
            ActivityUtils.startActivity(RcAc::class.java)
        }
        tvLjbz.setOnClickListener {
            if (!EasyBLE.getInstance().isBluetoothOn()) {
                startActivity(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE))
            } else {
                if (EasyBLE.getInstance().isScanning()) {
                    LogUtils.d(TAG, "点击重连-扫描器工作中...")
                    CustomDialog.show(object : OnBindView<CustomDialog>(R.layout.dialog_custom2) {
                        override fun onBind(dialog: CustomDialog, v: View) {
                            v.findViewById<TextView>(R.id.message).text = getString(R.string.watch_reconnecting_now)
                            v.findViewById<TextView>(R.id.tv_confirm).text = getString(R.string.common_known)
                            v.findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
                                dialog.dismiss()
                            }
                        }
                    })
                        .setMaskColor(resources.getColor(R.color.color_transparent_50))
                        .setFullScreen(true)
                    return@setOnClickListener
                }
                // A back press closes only the wait dialog; the scan and the 10 s timer keep
                // running.
                WaitDialog.show("${getString(R.string.watch_reconnecting_now)}...")
                    .setOnBackPressedListener {
                        WaitDialog.dismiss()
                        false
                    }
                LogUtils.d(TAG, "点击重连")
                // While the attempt runs, tvLjbz itself shows the connecting text and the status
                // text is hidden.
                requireView().findViewById<TextView>(R.id.tvLjbz).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvLjbz).text =
                    getString(R.string.watch_connecting)
                requireView().findViewById<TextView>(R.id.tvLjzt).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.imgDl).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tvDl).visibility = View.GONE
                // The timer starts before reConnect. Unless SERVICE_DISCOVERED cancels it first,
                // the failure text appears after 10 s whatever reConnect did.
                startTimer()
                reConnect()
            }
        }
            // With the watch disconnected, the toast shows and nothing is sent, but the switch
            // keeps its new position.
            requireView().findViewById<SwitchButton>(R.id.switchTwlp)
                .setOnCheckedChangeListener { button, isChecked ->
                    if (disTips()) return@setOnCheckedChangeListener
                    BleUtils.getSIntance().setTwlp(isChecked)
                }

            // Fall-detection toggles go through the location-permission check in
            // processFallDetection.
            requireView().findViewById<SwitchButton>(R.id.switchFallDetection)
                .setOnCheckedChangeListener { _, isChecked ->
                    processFallDetection(isChecked)
                }

    }

    private fun processFallDetection(checked:Boolean) {
        // Without fine location, it first shows an explanation dialog. With it and a connected
        // watch, turning on starts the contact check and sends the command without waiting for
        // that check.
        if (!XXPermissions.isGranted(requireContext(),
                Permission.ACCESS_FINE_LOCATION)) {
            showLocalProDialog(checked)
        }else{
            if (disTips()){
                return
            }
            if (checked)
                getContactData()
            BleUtils.sIntance.setFallDetection(checked)
        }
    }

    /**
     * 显示获取定位权限的弹窗
     */
    private fun showLocalProDialog(checked:Boolean) {
        // Back press does not close this dialog, and background touches are intercepted, so one of
        // the two buttons must be chosen. Allow passes the requested switch state on to
        // getLocalPro.
        CustomDialog(object :
            OnBindView<CustomDialog>(R.layout.layout_custom_msg_but) {
            override fun onBind(dialog: CustomDialog, v: View) {
                val shape =
                    v.findViewById<SkinCompatShapeLinearLayout>(R.id.shape)
                val tvTitle = v.findViewById<TextView>(R.id.tvTitle)
                val tvDelete = v.findViewById<TextView>(R.id.tvDelete)
                val tvGh = v.findViewById<TextView>(R.id.tvGh)
                val tvMsg = v.findViewById<TextView>(R.id.tvMsg)
                tvTitle.text = getString(R.string.marathon_local_pro_title)
                tvMsg.text = getString(R.string.marathon_local_pro_content)
                tvDelete.text = getString(R.string.common_not_permit)
                tvGh.text = getString(R.string.common_permit)
                shape.setSolidGradientColors(R.color.white, R.color.white)
                tvTitle.setTextColor(resources.getColor(R.color.app_hei_333))
                tvMsg.setTextColor(resources.getColor(R.color.app_hei_333))
                tvDelete.setTextColor(resources.getColor(R.color.app_hei_333))
                tvGh.setTextColor(resources.getColor(R.color.color_3DBAF4))
                tvDelete.setOnClickListener {
                    dialog.dismiss()
                }
                tvGh.setOnClickListener {
                    getLocalPro(checked)
                    dialog.dismiss()
                }

            }
        }).setMaskColor(resources.getColor(R.color.color_transparent_50))
            .setFullScreen(true)
            .setCancelable(false).setBkgInterceptTouch(true).show()
    }


    /**
     * 获取定位权限
     */
    private fun getLocalPro(checked:Boolean) {
        // A full grant repeats processFallDetection's connected branch. A denial shows a notice
        // and sends nothing.
        XXPermissions.with(this).permission(Permission.ACCESS_FINE_LOCATION).request(object : OnPermissionCallback {

            override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                if (all) {
                    if (disTips()){
                        return
                    }
                    if (checked)
                    getContactData()
                    BleUtils.sIntance.setFallDetection(checked)
                }
            }

            override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                super.onDenied(permissions, never)
                PopNotification.show(getString(R.string.common_location_refuse))
                    .setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER))
                    .showLong()
            }
        })
    }

    private fun getContactData() {
        // An empty or null contact list opens the add-contact prompt; otherwise the watch is told
        // with setContact(true).
        presenter.getContactData {list->
            if (list.isNullOrEmpty()){
               showAddContactDialog()
            }else{
                BleUtils.sIntance.setContact(true)
            }
        }
    }

    private fun showAddContactDialog() {
        // Add opens EmergencyContactAc and closes; cancel only closes. The sheet always uses the
        // light theme.
        BottomDialog(object : OnBindView<BottomDialog?>(R.layout.layout_custom_dialog_marathon_tip) {
            override fun onBind(dialog: BottomDialog?, v: View?) {
                val tvTitle = v!!.findViewById<TextView>(R.id.tvTitle)
                val tvState = v.findViewById<TextView>(R.id.tvState)
                val txQx = v.findViewById<TextView>(R.id.txQx)
                val txBc = v.findViewById<TextView>(R.id.txBc)
                tvTitle.text =  getString(R.string.marathon_add_contact_title)
                tvState.text =  getString(R.string.marathon_add_contact_content)
                txBc.text = getString(R.string.common_to_add)
                txBc.setOnClickListener {
                    ActivityUtils.startActivity(EmergencyContactAc::class.java)
                    dialog!!.dismiss()
                }
                txQx.setOnClickListener {
                   dialog!!.dismiss()
                }
            }
        }).setAllowInterceptTouch(false).setTheme(DialogX.THEME.LIGHT).show()
    }

    /**
     * 显示权限说明弹窗，只显示一次
     */
    private fun showProDialog() {
        // Lists only the permission groups still missing (from getProData), and OK requests them
        // through getPro.
        CustomDialog.show(object : OnBindView<CustomDialog>(R.layout.dialog_promission) {
            override fun onBind(dialog: CustomDialog, v: View) {
                val ivExit = v.findViewById<ImageView>(R.id.ivExit)
                val btnOk = v.findViewById<SkinCompatShapeButton>(R.id.btnOk)
                val rvPro = v.findViewById<RecyclerView>(R.id.rvPro)
                val sclTop = v.findViewById<ShapeConstraintLayout>(R.id.sclTop)
                val sclList = v.findViewById<ShapeRelativeLayout>(R.id.sclList)
                sclTop.shapeDrawableBuilder
                    .setSolidColor(SkinCompatResources.getColor(requireContext(), R.color.windowBackground))
                    .intoBackground()
                sclList.shapeDrawableBuilder
                    .setSolidColor(SkinCompatResources.getColor(requireContext(), R.color.layoutView_bgColor))
                    .intoBackground()
                val adapter = MyProAdapter()
                rvPro.layoutManager = LinearLayoutManager(requireContext())
                rvPro.addItemDecoration(
                    HorizontalDividerItemDecoration.Builder(requireContext())
                        .color(resources.getColor(R.color.lineColor))
                        .sizeResId(R.dimen.dp_0_1).build()
                )
                rvPro.adapter = adapter
                adapter.data = getProData()
                btnOk.setOnClickListener {
                    getPro()
                    dialog.dismiss()
                }
                ivExit.setOnClickListener {
                    dialog.dismiss()
                }
            }
        }).setMaskColor(resources.getColor(R.color.color_transparent_50)).setFullScreen(true)
        // Writing "sys" right after showing the dialog is what makes tvPro skip it from then on.
        SPUtils.getInstance().put("sys", true)
    }

    /**
     * 申请扫一扫所需的权限
     */
    private fun getPro() {
        // Requests storage, location, camera and Bluetooth scan and connect together. A full grant
        // opens SysAc. A partial grant missing camera or either location opens the settings
        // dialog, as does a permanent denial. For example, camera and both locations granted with
        // storage refused gives neither SysAc nor a dialog.
        XXPermissions.with(requireContext())
            .permission(
                Permission.MANAGE_EXTERNAL_STORAGE, Permission.ACCESS_COARSE_LOCATION,
                Permission.CAMERA, Permission.ACCESS_FINE_LOCATION,
                Permission.BLUETOOTH_SCAN, Permission.BLUETOOTH_CONNECT
            )
            .request(object : OnPermissionCallback {
                override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                    if (!all) {
                        if (!permissions.contains(Permission.CAMERA)
                            || !permissions.contains(Permission.ACCESS_FINE_LOCATION)
                            || !permissions.contains(Permission.ACCESS_COARSE_LOCATION)
                        ) {
                            LogUtils.d(TAG, "拒绝部分权限")
                            showSettingDialog(permissions)
                        }
                        return
                    }
                    ActivityUtils.startActivity(SysAc::class.java)
                    LogUtils.d(TAG, "授权所有的权限")
                }

                override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                    if (never) {
                        showSettingDialog(permissions)
                        LogUtils.d(TAG, "永久拒绝授权")
                    }
                }
            })
    }

    /**
     * 引导去系统设置页开启权限
     */
    private fun showSettingDialog(permissions: List<String>) {
        // The acknowledge button opens the system permission page for the given list. Back press
        // dismisses the dialog and also finishes the host activity, and the dialog cannot be
        // cancelled any other way.
        CustomDialog.show(object : OnBindView<CustomDialog?>(R.layout.layout_custom_msg_but) {
            override fun onBind(dialog: CustomDialog?, v: View?) {
                val tvTitle = v!!.findViewById<TextView>(R.id.tvTitle)
                val tvMsg = v.findViewById<TextView>(R.id.tvMsg)
                val tvGh = v.findViewById<TextView>(R.id.tvGh)
                val tvDelete = v.findViewById<TextView>(R.id.tvDelete)
                val viewDivider = v.findViewById<View>(R.id.viewDivider)
                val viewZj = v.findViewById<View>(R.id.viewZj)
                tvDelete.visibility = View.VISIBLE
                viewDivider.visibility = View.VISIBLE
                viewZj.visibility = View.GONE
                tvTitle.text = resources.getString(R.string.common_prompt)
                tvMsg.text = resources.getString(R.string.sys_camera_pre)
                tvDelete.text = resources.getString(R.string.common_cancel)
                tvGh.text = resources.getString(R.string.common_known)
                tvTitle.setTextColor(SkinCompatResources.getColor(requireContext(), R.color.defaultTextColor))
                tvMsg.setTextColor(SkinCompatResources.getColor(requireContext(), R.color.defaultTextColor))
                tvDelete.setOnClickListener {
                    dialog!!.dismiss()
                }
                tvGh.setOnClickListener {
                    XXPermissions.startPermissionActivity(requireContext(), permissions)
                    dialog!!.dismiss()
                }
            }
        }).setFullScreen(true).setOnBackPressedListener { dialog ->
            dialog.dismiss()
            requireActivity().finish()
            false
        }.setCancelable(false)
    }

    override fun initPresenter(): Sbresenter {
        return Sbresenter()
    }

    // Shows the connected state with the dl icon and text, then refreshes the connection icon.
    override fun rouSysCg() {
        requireView().findViewById<TextView>(R.id.tvLjbz).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tvLjzt).setText(getString(R.string.watch_connected))
        requireView().findViewById<ImageView>(R.id.imgDl).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tvDl).visibility = View.VISIBLE
        switchLjzt()
    }

    override fun rouGetSbxh(firmwareVersion: String, deviceModelName: String, type: String) {
        // Ignored unless the tab is shown. Otherwise it binds the watch with the server, asks for
        // a dial reminder, sets the image and switch colors, then asks the watch for dl, tzsz and
        // the country version and the server for the latest firmware. The dl reply continues the
        // chain.
        if (reveal) {
            //绑定
            val device = SPUtils.getInstance().getString("DEVICE")
            val deviceModel = deviceModelName
            val deviceSerialValue = SPUtils.getInstance().getString("SN")

            // The address and serial come from preferences, and the model and firmware from this
            // reply.
            presenter.getBind(device, deviceModel, firmwareVersion, deviceSerialValue)
            //获取表盘提醒
            presenter.getDialRemind {
                showDialDialog(it)
            }

            // Same image choice as initView, except that no City2 case is checked here.
            if (AllUtils.isAloneMan()) {
                requireView().findViewById<ImageView>(R.id.image).setImageResource(R.mipmap.sjsb)
            } else if (AllUtils.isWoman()) {

                requireView().findViewById<ImageView>(R.id.image).setImageResource(R.mipmap.sjsb2)
            } else if (AllUtils.isFitness2()) {
                requireView().findViewById<ImageView>(R.id.image).setImageResource(R.mipmap.icon_fitness_watch)
            } else if (AllUtils.isRunner2() || AllUtils.isRunner3()) {
                requireView().findViewById<ImageView>(R.id.image).setImageResource(R.mipmap.icon_runner_watch)
            } else if (AllUtils.isDOF7()) {
                requireView().findViewById<ImageView>(R.id.image).setImageResource(R.mipmap.icon_dof7_watch)
            } else if (AllUtils.isDOF7M()) {
                requireView().findViewById<ImageView>(R.id.image).setImageResource(R.mipmap.icon_dof7m_watch)
            } else if (AllUtils.isRosecare2()) {
                requireView().findViewById<ImageView>(R.id.image).setImageResource(R.mipmap.icon_rosecare2_watch)
            }else if (AllUtils.isGolf2()) {
                requireView().findViewById<ImageView>(R.id.image).setImageResource(R.mipmap.icon_golf2_watch)
            }else if (AllUtils.isDOF8()) {
                requireView().findViewById<ImageView>(R.id.image).setImageResource(R.mipmap.icon_golf2_watch)
            }else if (AllUtils.isDOF16()) {
                requireView().findViewById<ImageView>(R.id.image).setImageResource(R.mipmap.icon_zeus2)
            }else if (AllUtils.isDOF17()) {
                requireView().findViewById<ImageView>(R.id.image).setImageResource(R.mipmap.icon_queen2)
            }
            // Same switch-color rule as initView, without City2 in the yuan list.
            if (AllUtils.isMan() || AllUtils.isWoman() || AllUtils.isRosecare2()|| AllUtils.isDOF7M()|| AllUtils.isDOF7()|| AllUtils.isDOF8()
                || AllUtils.isDOF17()) {
                requireView().findViewById<SwitchButton>(R.id.switchTwlp).setColor(
                    resources.getColor(R.color.yuan),
                    resources.getColor(R.color.yuan)
                )
                requireView().findViewById<SwitchButton>(R.id.switchFallDetection).setColor(
                    resources.getColor(R.color.yuan),
                    resources.getColor(R.color.yuan)
                )
            } else {
                requireView().findViewById<SwitchButton>(R.id.switchTwlp).setColor(
                    resources.getColor(R.color.color_ff22e1b6),
                    resources.getColor(R.color.color_ff22e1b6)
                )
                requireView().findViewById<SwitchButton>(R.id.switchFallDetection).setColor(
                    resources.getColor(R.color.color_ff22e1b6),
                    resources.getColor(R.color.color_ff22e1b6)
                )
            }

            //名称
            requireView().findViewById<TextView>(R.id.tvMc).text = SPUtils.getInstance().getString("deviceName")
            //系统版本
            this.firmwareVersion = firmwareVersion
            LogUtils.d(TAG, "--版本:${firmwareVersion}  -类型--:$deviceModelName")
            //显示完了去获取电量
            BleUtils.getSIntance().getDl()
            BleUtils.getSIntance().getTzsz()
            BleUtils.getSIntance().getCountryVersion()
            // The result is compared with firmwareVersion, so that field has to be set above
            // before this call.
            presenter.latestVerssion(deviceModelName)

        }

    }

    override fun bind(v: Bind) {
        // Only code 200 is handled: it stores the member id and serial, shows the dial section and
        // asks the watch for its dials. Other codes are ignored. A null data makes MEBEID the text
        // "null", because toString on a null reference gives that text.
        when (v.code) {
            200 -> {
                SPUtils.getInstance().put("MEBEID", v.data?.memberAccountId.toString())
                SPUtils.getInstance().put("deviceSerialValue", v.data?.deviceSerialValue)
                setDialState(true)
                BleUtils.getSIntance().dialQuery()
            }
        }
    }

    override fun rouSbDl() {
        BleUtils.getSIntance().getDl()
    }

    override fun rouGetSbDl(dl: Int) {
        // Kept in memory and under "dl". When the tab is shown, twlp is asked for next.
        currentDl = dl
        SPUtils.getInstance().put("dl", currentDl)
        switchDl()

        if (reveal) {
            BleUtils.getSIntance().getTwlp()
        }
    }

    private fun switchDl() {
        val dl = currentDl
        val imgDl = requireView().findViewById<ImageView>(R.id.imgDl)
        // The first matching range wins, so a boundary value takes the lower icon: 10 gives dl10,
        // 20 gives dl20 and 55 gives dl60. Zero, negatives and values over 100 show dl0. Icons
        // from dl30 up are loaded through the skin resources.
        if (dl in 1..10) {
            imgDl.setImageResource(R.mipmap.dl10)
        } else if (dl in 10..20) {
            imgDl.setImageResource(R.mipmap.dl20)
        } else if (dl in 20..30) {
            imgDl.setImageDrawable(SkinCompatResources.getDrawable(context, R.mipmap.dl30))
        } else if (dl in 30..40) {
            imgDl.setImageDrawable(SkinCompatResources.getDrawable(context, R.mipmap.dl40))
        } else if (dl in 40..50) {
            imgDl.setImageDrawable(SkinCompatResources.getDrawable(context, R.mipmap.dl50))
        } else if (dl in 50..60) {
            imgDl.setImageDrawable(SkinCompatResources.getDrawable(context, R.mipmap.dl60))
        } else if (dl in 60..70) {
            imgDl.setImageDrawable(SkinCompatResources.getDrawable(context, R.mipmap.dl70))
        } else if (dl in 70..80) {
            imgDl.setImageDrawable(SkinCompatResources.getDrawable(context, R.mipmap.dl80))
        } else if (dl in 80..90) {
            imgDl.setImageDrawable(SkinCompatResources.getDrawable(context, R.mipmap.dl90))
        } else if (dl in 90..100) {
            imgDl.setImageDrawable(SkinCompatResources.getDrawable(context, R.mipmap.dl100))
        } else {
            imgDl.setImageResource(R.mipmap.dl0)
        }
        requireView().findViewById<TextView>(R.id.tvDl).text = "$currentDl%"
    }

    override fun rouGetSbTwlp(twlp: Boolean) {
        // Sets the switch from the watch value, then chains on to the fall-detection query.
        requireView().findViewById<SwitchButton>(R.id.switchTwlp).setChecked(twlp, false)
        if (reveal) {
            BleUtils.getSIntance().getFallDetection()
        }
    }

    override fun rouGetFallDetection(isOpen: Boolean) {
        // Sets the switch from the watch value, then chains on to the yysz query.
        requireView().findViewById<SwitchButton>(R.id.switchFallDetection).setChecked(isOpen, false)
        if (reveal) {
            BleUtils.getSIntance().getYysz()
        }
    }

    override fun rouFallDetection() {
        // Arms one location send and starts a CurrentCity lookup. The next rouLocal, if it arrives
        // while the send is armed, passes the coordinates to the presenter.
        isSendMessage=true
        var currentCity=CurrentCity()
        currentCity.getCurrentLocation()
        currentCity.start()
    }

    override fun rouLocal(cityName: String, longitude: Double, latitude: Double) {
        // The city name is not used; only longitude and latitude are sent, once per armed event.
        if (isSendMessage){
            presenter.sendMsg(longitude,latitude)
            isSendMessage=false
        }
    }

    override fun rouSetSbJcbd(jcbd: Boolean) {
        // true resets the page to the unbound state, clears the saved card lists, calls
        // AllUtils.clearTime, asks the server to unbind when a serial is known, and runs
        // AllUtils.unBind. false only shows an error tip. The unbind dialogs in wacthJcbd call
        // this with true directly for connection-less unbinds.
        if (jcbd) {
            val imS = requireView().findViewById<ImageView>(R.id.imS)
            imS.visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.imS).setImageResource(R.mipmap.ima_sys)
            setDialState(false)
            sfBd(false)
            // The toast, the card cleanup and the notices to other screens run 1 s after the view
            // has already been reset.
            ThreadUtils.runOnUiThreadDelayed({
                ToastUtils.showLong(R.string.watch_unbind_success)
                LogUtils.d(TAG, "-解绑成功--")
                SPUtils.getInstance().remove("listCards")
                SPUtils.getInstance().remove("listCardsF")
                AllUtils.skinChange()
                Router.instance().getReceiver(RouSy::class.java).rouUnUpdateData()
                Router.instance().getReceiver(RouGywb::class.java).rouPdFinish()
            }, 1000L)

            requireView().findViewById<TextView>(R.id.tvLjbz).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tvLjzt).setText(getString(R.string.watch_unconnected))
            requireView().findViewById<ImageView>(R.id.imgDl).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tvDl).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tvMc).text = getString(R.string.watch)
            AllUtils.clearTime()
            //解绑
            val sn = SPUtils.getInstance().getString("SN")
            // The server unbind is skipped when no serial was ever stored.
            if (sn.isNotEmpty()) {
                presenter.getUnbind(SPUtils.getInstance().getString("SN"))
            }
            AllUtils.unBind()
        } else {
            TipDialog.show(
                requireActivity(),
                getString(R.string.watch_unbind_failed) + "!",
                WaitDialog.TYPE.ERROR
            )
        }
    }

    override fun rouGetSbPdfs(_pdfs: CharSequence) {
        // The last reply in the query chain. It shows the wearing-hand label and then makes the
        // map query through getMapUiIsUpgrade.
        pdfs = _pdfs.toString()
        requireView().findViewById<TextView>(R.id.tv_pdfs).text = "$pdfs"
        //设备升级界面弹框
        getMapUiIsUpgrade()
    }

    override fun rouGetSbYysz(_yy: CharSequence) {
        // Shows the watch's yysz text and, while shown, asks for dwsz next.
        yy = _yy.toString()
        requireView().findViewById<TextView>(R.id.tv_yysz).text = "$yy"
        if (reveal) {
            BleUtils.getSIntance().getDwsz()
        }

    }

    override fun rouGetSbDwsz(dwsz: CharSequence) {
        // Shows the watch's dwsz text and, while shown, asks for wrsz next.
        dw = dwsz.toString()
        requireView().findViewById<TextView>(R.id.tv_dwsz).text = "$dwsz"
        if (reveal) {
            BleUtils.getSIntance().getWrsz()
        }

    }

    override fun rouGetSbWrsz(wrsz: Boolean) {
        // Shows open or closed for wrsz and, while shown, asks for pdsz next.
        if (wrsz) {
            requireView().findViewById<TextView>(R.id.tv_wrsz).text = "${getString(R.string.common_open)}"
        } else {
            requireView().findViewById<TextView>(R.id.tv_wrsz).text =
                "${getString(R.string.common_closed)}"
        }

        if (reveal) {
            BleUtils.getSIntance().getPdsz()
        }

    }

    private fun getProData(): MutableList<ProBean> {
        // Adds one explanation row for each group not fully granted: location, nearby devices with
        // Bluetooth, camera, and storage. When everything is granted the list is empty.
        var data: MutableList<ProBean> = ArrayList<ProBean>()
        if (!XXPermissions.isGranted(
                requireContext(),
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
            )
        ) {
            var user = ProBean(
                R.mipmap.icon_pro_position,
                getString(R.string.dialog_pro_position),
                getString(R.string.dialog_pro_position_des)
            )
            // 把这个对象添加到List集合中
            data.add(user)
        }
        if (!XXPermissions.isGranted(
                requireContext(),
                Manifest.permission.NEARBY_WIFI_DEVICES,
                Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT
            )
        ) {
            var user = ProBean(
                R.mipmap.icon_pro_device,
                getString(R.string.dialog_pro_device),
                getString(R.string.dialog_pro_device_des)
            )
            // 把这个对象添加到List集合中
            data.add(user)
        }

        if (!XXPermissions.isGranted(requireContext(), Manifest.permission.CAMERA)) {
            var user = ProBean(
                R.mipmap.icon_pro_photo,
                getString(R.string.dialog_pro_photo),
                getString(R.string.dialog_pro_photo_des)
            )
            // 把这个对象添加到List集合中
            data.add(user)
        }
        if (!XXPermissions.isGranted(
                requireContext(),
                Manifest.permission.MANAGE_EXTERNAL_STORAGE
            )
        ) {
            var user = ProBean(
                R.mipmap.icon_pro_file,
                getString(R.string.dialog_pro_file),
                getString(R.string.dialog_pro_file_des)
            )
            // 把这个对象添加到List集合中
            data.add(user)

        }
        return data
    }

    fun onSinglePicker(strings: Array<String>, type: String): View {
        // Each call builds a fresh wheel that scrolls without looping and stores it in picker,
        // replacing the previous one.
        picker = SinglePicker(requireActivity(), strings)
        picker.setCanLoop(false)
        // The preselected index is that of the entry equal to the field named by type. No match or
        // an unknown type gives 0, and with duplicate labels the last match wins. For example, yy
        // "Deutsch" in the language list gives 4.
        var idx = 0
        when (type) {
            "pdfs" -> {
                strings.forEachIndexed { index, s ->
                    if (s == pdfs) {
                        idx = index
                    }
                }

            }

            "yy" -> {
                strings.forEachIndexed { index, s ->
                    if (s == yy) {
                        idx = index
                    }
                }
            }

            "dw" -> {
                strings.forEachIndexed { index, s ->
                    if (s == dw) {
                        idx = index
                    }
                }
            }
        }
        picker.setSelectedIndex(idx)
        picker.setOuterLabelEnable(true)
        //显示横线
        picker.setLineVisible(true)
        //线颜色
        picker.setLineColor(SkinCompatResources.getColor(context, R.color.dialogLineColor))
        picker.setSelectedTextColor(
            SkinCompatResources.getColor(
                context,
                R.color.defaultTextColor
            )
        )
        picker.setUnSelectedTextColor(
            SkinCompatResources.getColor(
                context,
                R.color.shallowTextColor
            )
        )
        // Scrolling writes the field at once, before the binder's save handler runs.
        picker.setOnSingleWheelListener { index, item ->
            when (type) {
                "pdfs" -> {
                    pdfs = item
                }

                "yy" -> {
                    yy = item
                }

                "dw" -> {

                    dw = item
                }
            }
        }
        // Returns only the wheel's content view, which the binders add into their own layout.
        return picker.contentView
    }

    override fun rouSetSbPdfs(pdfsb: Boolean) {
        // On success, the row shows the field value again; on failure, the row keeps whatever text
        // the binder already wrote.
        if (pdfsb) {
            requireView().findViewById<TextView>(R.id.tv_pdfs).text = pdfs
        }
    }

    override fun rouSetSbYysz(yysz: Boolean) {
        if (yysz) {
            requireView().findViewById<TextView>(R.id.tv_yysz).text = yy
        }
    }

    override fun rouSetSbDwsz(dwsz: Boolean) {
        if (dwsz) {
            requireView().findViewById<TextView>(R.id.tv_dwsz).text = dw
        }
    }

    override fun rouSetSbWrsz(wrsz: Boolean) {
        if (wrsz) {
            BleUtils.getSIntance().wrsz
        }
    }

    override fun rouSetGywbJcbd() {
        // Lets another screen start the same state-dependent unbind flow as tvWatchJcbd.
        wacthJcbd()
    }

    override fun getError(msg: String?) {
        // Closes any wait dialog. Null or empty messages are dropped without a notice.
        WaitDialog.dismiss()
        if (!TextUtils.isEmpty(msg)) {
            PopNotification.show(msg).setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER))
                .showLong()
        }
    }

    override fun getLatestVerssion(v: DeviceUpgrade) {
        // A showing upgrade dialog makes later results wait until it is gone.
        if (dialogOTA != null && dialogOTA!!.isShow) {
            return
        }
        if (v != null && v.data != null) {
            val data: DeviceUpgrade.Data = v.data!!
            // A newer server version, that is a negative AllUtils.checkVersion result, shows the
            // upgrade row with the new version. An equal or older version hides the row and resets
            // typeGj.
            if (data.version != null && AllUtils
                    .checkVersion(firmwareVersion, data.version!!) < 0
            ) {
                // 是否新版本
                latestUpgrade = data
                requireView().findViewById<LinearLayout>(R.id.llGjsj).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvNewVersion).text = data.version

                //记录最新版本
                val laber = SPUtils.getInstance().getString("laber")
                // "laber" holds a key name; the server version is saved under that key, not under
                // "laber" itself.
                SPUtils.getInstance().put(laber, data.version)

                // A forced upgrade always prompts. An optional one prompts while "isUp" is still
                // true; once postponed, it prompts only if the version saved under the "laber" key
                // still compares older than the server's.
                if (data.upgradeType == 1) {
                    typeGj = "compulsion"
                    dialogUpdateApp(data)
                } else {
                    typeGj = "upgrade"
                    if (SPUtils.getInstance().getBoolean("isUp", true)) {
                        dialogUpdateApp(data)
                    } else {
                        if (AllUtils
                                .checkVersion(
                                    SPUtils.getInstance()
                                        .getString(SPUtils.getInstance().getString("laber")),
                                    data.version!!
                                ) < 0
                        ) {
                            dialogUpdateApp(data)
                        }
                    }
                }
            } else {
                typeGj = "normal"
                requireView().findViewById<LinearLayout>(R.id.llGjsj).visibility = View.GONE
            }
        }
    }

    private fun dialogUpdateApp(dataDTO: DeviceUpgrade.Data) {
        // Builds a non-cancelable upgrade dialog, and shows it only while the tab is visible.
        dialogOTA = CustomDialog.build(object :
            OnBindView<CustomDialog>(R.layout.layout_custom_dialog_updter) {

            override fun onBind(dialog: CustomDialog, v: View) {
                val llCont = v.findViewById<LinearLayout>(R.id.llCont)
                llCont.setBackgroundDrawable(
                    SkinCompatResources.getDrawable(
                        context,
                        R.drawable.bg_dialog_update_sb
                    )
                )
                val tvTitle =
                    v.findViewById<TextView>(R.id.txTitle)
                val tvMsg = v.findViewById<TextView>(R.id.tvMsg)


                tvTitle.text = getString(R.string.IDS_update_find_new_version)
                tvMsg.text =
                    "\n" + getString(R.string.gj_version_ts) + "：\n" + dataDTO.notice

                val txQx = v.findViewById<SkinCompatShapeButton>(R.id.txQx)
                txQx.text = getString(R.string.watch_talk_to_you_later)
                val txSj = v.findViewById<SkinCompatShapeButton>(R.id.txSj)

                // Upgrade clears Config.BIN and opens GjsjAc with the mode and upgrade data. When
                // DialService is running, it is stopped first and the page opens 1 s later.
                txSj.setOnClickListener {
                    if (ServiceUtils.isServiceRunning(DialService::class.java)) {
                        // 表盘服务运行中时先停止，1 秒后再进入升级页面
                        ServiceUtils.stopService(DialService::class.java)
                        // The delayed path sends latestUpgrade only when typeGj is not "normal"
                        // and leaves this dialog open. The direct path always sends dataDTO,
                        // copies currentDl into it for forced upgrades, and dismisses.
                        ThreadUtils.runOnUiThreadDelayed({
                            if (!isAdded) return@runOnUiThreadDelayed
                            BleUtils.getSIntance().dl
                            FileUtils.deleteAllInDir(Config.BIN)
                            val intent = Intent(
                                requireContext(),
                                GjsjAc::class.java
                            )
                            intent.putExtra("TYPE", typeGj)
                            if (typeGj != "normal") {
                                intent.putExtra("updateUrl", latestUpgrade as Serializable)
                            }
                            requireContext().startActivity(intent)
                        }, 1000)
                    } else {
                        BleUtils.getSIntance().dl
                        FileUtils.deleteAllInDir(Config.BIN)
                        val intent = Intent(
                            requireContext(),
                            GjsjAc::class.java
                        )
                        intent.putExtra("TYPE", typeGj)
                        intent.putExtra("updateUrl", dataDTO as Serializable)
                        if (dataDTO.upgradeType == 1) {
                            dataDTO.dl = currentDl
                        }
                        requireContext().startActivity(
                            intent
                        )
                        dialog.dismiss()
                    }
                }
                // For forced upgrades, Later exits the app; for optional ones, it writes "isUp"
                // false, so getLatestVerssion stops prompting unless the version comparison still
                // finds the saved version older.
                txQx.setOnClickListener {
                    // 强制升级时取消即退出应用

                    if (dataDTO.upgradeType == 1) {
                        AppUtils.exitApp()
                        dialog.dismiss()
                    } else {
                        LogUtils.d(
                            TAG,
                            "--取消更新-系列-" + SPUtils.getInstance().getString("laber")
                        )
                        SPUtils.getInstance().put("isUp", false)
                        dialog.dismiss()
                    }
                }
            }
        }).setMaskColor(resources.getColor(R.color.color_transparent_50)).setFullScreen(true)
            .setCancelable(false)
        // When hidden, the dialog is built but not shown; dialogOTA then exists without showing,
        // so a later result can replace it.
        if (reveal) {
            dialogOTA!!.show()
        }
    }

    override fun onDestroy() {
        // Stops the reconnect timeout and unregisters the map receiver registered in initView.
        super.onDestroy()
        cancelTimer()
        BroadcastManager.getInstance().unregisterReceiver(activity, mMapReceiver)
    }

    override fun rouSwitchState() {
        // After a skin change, this refreshes the connection icon and recolors the navigation bar
        // from the current skin; the bar step is skipped when detached.
        switchLjzt()
        val activity = activity
        if (activity != null) {
            BarUtils.setNavBarColor(
                activity,
                SkinCompatResources.getColor(activity, R.color.layoutView_bgColor)
            )
        }
    }

    //切换连接状态
    private fun switchLjzt() {
        // The icon follows only AllUtils.isBleConnected(), independent of the status text that
        // callers set.
        if (AllUtils.isBleConnected()) {
            requireView().findViewById<ImageView>(R.id.imgLy).setImageDrawable(
                SkinCompatResources.getDrawable(
                    context,
                    R.mipmap.lyylj
                )
            )
        } else {
            requireView().findViewById<ImageView>(R.id.imgLy).setImageDrawable(
                SkinCompatResources.getDrawable(
                    context,
                    R.mipmap.lywlj
                )
            )
        }
    }

    override fun onResume() {
        super.onResume()
        // The map red dot follows the "is_map_have_update" flag each time the fragment resumes.
        if (SPUtils.getInstance().getBoolean("is_map_have_update")) {
            val tvUpdateGrid =
                requireView().findViewById<TextView>(R.id.mapRedDot)
            tvUpdateGrid?.setVisibility(View.VISIBLE)
        } else {
            val tvUpdateGrid =
                requireView().findViewById<TextView>(R.id.mapRedDot)
            tvUpdateGrid?.setVisibility(View.GONE)
        }
    }

    override fun rouGetXx(v: String, isOff: Boolean) {
        // v must hold at least 32 characters, one '0' or '1' per switch; a shorter string throws
        // in substring. Any difference from 32 zeros marks both notification rows as open.
        // Positions 0 to 3 go to "call", "mms", "wx" and "qq", 5 to 24 to per-app keys, and 31 to
        // "Other"; 4 and 25 to 30 are not read.
        LogUtils.d(TAG, "--通知--$v")
        requireView().findViewById<TextView>(R.id.tvNotifyState).text =
            if (v != "00000000000000000000000000000000") getString(R.string.common_already_open) else getString(
                R.string.common_not_open
            )
        requireView().findViewById<TextView>(R.id.tvNotifyState1617).text =
            if (v != "00000000000000000000000000000000") getString(R.string.common_already_open) else getString(
                R.string.common_not_open
            )
        // 详细消息开关
        SPUtils.getInstance().put("Other", v.substring(31, 32) == "1")
        SPUtils.getInstance().put("Email", v.substring(24, 25) == "1")
        SPUtils.getInstance().put("TikTok", v.substring(23, 24) == "1")
        SPUtils.getInstance().put("Pinterest", v.substring(22, 23) == "1")
        SPUtils.getInstance().put("YouTube", v.substring(21, 22) == "1")
        SPUtils.getInstance().put("Telegram", v.substring(20, 21) == "1")
        SPUtils.getInstance().put("Bumble", v.substring(19, 20) == "1")
        SPUtils.getInstance().put("Tinder", v.substring(18, 19) == "1")
        SPUtils.getInstance().put("Snapchat", v.substring(17, 18) == "1")
        SPUtils.getInstance().put("Tumblr", v.substring(16, 17) == "1")
        SPUtils.getInstance().put("VKontakakte", v.substring(15, 16) == "1")
        SPUtils.getInstance().put("KakaoTalk", v.substring(14, 15) == "1")
        SPUtils.getInstance().put("Skype", v.substring(13, 14) == "1")
        SPUtils.getInstance().put("Viber", v.substring(12, 13) == "1")
        SPUtils.getInstance().put("LINE", v.substring(11, 12) == "1")
        SPUtils.getInstance().put("LinkedIn", v.substring(10, 11) == "1")
        SPUtils.getInstance().put("Messenger", v.substring(9, 10) == "1")
        SPUtils.getInstance().put("Instagram", v.substring(8, 9) == "1")
        SPUtils.getInstance().put("X", v.substring(7, 8) == "1")
        SPUtils.getInstance().put("WhatsApp", v.substring(6, 7) == "1")
        SPUtils.getInstance().put("Facebook", v.substring(5, 6) == "1")
        SPUtils.getInstance().put("qq", v.substring(3, 4) == "1")
        SPUtils.getInstance().put("wx", v.substring(2, 3) == "1")
        SPUtils.getInstance().put("mms", v.substring(1, 2) == "1")
        SPUtils.getInstance().put("call", v.substring(0, 1) == "1")
        // 开启通知
        if (v.substring(0, 1) == "1") {
            // Only when position 0 is '1'. The call and contact permissions are always required,
            // and the notification-listener and overlay permissions are added on models whose name
            // lacks the checked substring.
            val permissions: MutableList<String> = ArrayList()
            if (!DeviceUtils.getModel().contains("Pixel")) {
                permissions.add(BIND_NOTIFICATION_LISTENER_SERVICE)
                permissions.add(SYSTEM_ALERT_WINDOW)
            }
            permissions.add(READ_CALL_LOG)
            permissions.add(CALL_PHONE)
            permissions.add(READ_PHONE_STATE)
            permissions.add(ANSWER_PHONE_CALLS)
            permissions.add(READ_CONTACTS)
            // Only when every listed permission is granted does it restart the listener component
            // and start the call service.
            if (XXPermissions.isGranted(requireContext(), permissions)) {
                // 切换监听
                toggleNotificationListenerService()
                toggleCallService()
            }
        }
    }

    private fun toggleNotificationListenerService() {
        // Disabling and then re-enabling the component is a common way to make the system bind the
        // listener again; DONT_KILL_APP keeps the app's process running during the switch.
        val pm: PackageManager? = context?.getPackageManager()
        pm?.setComponentEnabledSetting(
            ComponentName(requireContext(), NotificationMonitorService::class.java),
            PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP
        )
        pm?.setComponentEnabledSetting(
            ComponentName(requireContext(), NotificationMonitorService::class.java),
            PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP
        )
    }

    /**
     * 开启通话服务
     */
    private fun toggleCallService() {
        //判断服务是否开启
        if (!AllUtils.isServiceWorked("com.eldeza.app.service.CallService")
        ) {
            // Started as a foreground service, and only when AllUtils reports it not running.
            LogUtils.d(TAG, "--开启通话服务--")
            requireContext().startForegroundService(
                Intent(
                    requireContext(),
                    CallService::class.java
                )
            )
        }
    }

    // Shows the unbind dialog that fits the watch's Bluetooth, bond and connection state
    private fun wacthJcbd() {
        if (!EasyBLE.getInstance().isBluetoothOn) {
            LogUtils.d(TAG, "--蓝牙未打开--")
            PopNotification.show(getString(R.string.watch_open_ble)).setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER)).showLong()
            return
        }
        // With no connection object, an unbonded watch gets an info-only dialog. A bonded watch
        // gets a confirm that goes straight to rouSetSbJcbd(true), with no unbind command sent
        // over Bluetooth from here.
        if (EasyBLE.getInstance().getConnection(SPUtils.getInstance().getString("DEVICE").uppercase()) == null) {
            LogUtils.d(TAG, "-解绑-无连接状态--")
            if (EasyBLE.getInstance().getBondState(SPUtils.getInstance().getString("DEVICE").uppercase()) == BluetoothDevice.BOND_NONE){
                LogUtils.d(TAG, "-解绑-手表未配对--")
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
            // With a connection object: reconnect-scanning, connecting and bonded-disconnected
            // states all offer the local-unbind confirm, and unbonded-disconnected gets the info
            // dialog. Other states, such as a connection still discovering services, show nothing.
            val connection = EasyBLE.getInstance().getConnection(SPUtils.getInstance().getString("DEVICE", ""))!!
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
                // Fully connected: hiding tvGh leaves cancel (tvTitle2) and direct unbind (tvZj)
                // as the visible actions.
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
                            tvZj.visibility = View.VISIBLE
                            viewZj.visibility = View.VISIBLE
                            tvGh.visibility = View.GONE
                            tvMsg.text =
                                getString(R.string.sy_is_bind_tips) + SPUtils.getInstance().getString("deviceName") + getString(R.string.sy_is_bind_tips2)
                            tvZj.text = getString(R.string.watch_direct_unbinding)
                            tvTitle2.text = getString(R.string.common_cancel)
                            tvGh.text = getString(R.string.common_synchronous_data)
                            tvTitle2.setOnClickListener {
                                dialog.dismiss()
                            }
                            tvGh.setOnClickListener {
                                dialog.dismiss()
                                CustomDialog.show(SyncDataDialogBinder(this@SbFragment))
                                    .setMaskColor(resources.getColor(R.color.color_transparent_50))
                                    .setFullScreen(true)
                            }
                            tvZj.setOnClickListener {
                                LogUtils.d(TAG, "正常解绑")
                                // Direct unbind sends setJcbd to the watch instead of clearing
                                // local state here.
                                BleUtils.getSIntance().setJcbd()
                                dialog.dismiss()
                            }
                        }
                    })
                        .setMaskColor(resources.getColor(R.color.color_transparent_50))
                        .setFullScreen(true)
                }
                ConnectionState.DISCONNECTED -> {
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


    private fun disTips(): Boolean {
        // Returns true, and toasts, when not connected, so callers use it as an early-return
        // guard.
        return if (!AllUtils.isBleConnected()) {
            ToastUtils.showShort(resources.getString(R.string.common_ble_tips))
            true
        } else false
    }

    private fun startTimer() {
        // Replaces any running timeout, so repeated taps restart the 10 s count rather than
        // stacking timers.
        cancelTimer()
        timer = Timer()
        timer?.schedule(object : TimerTask() {
            override fun run() {
                // TimerTask runs off the main thread, so the view changes are posted to it. On
                // timeout, this closes the wait dialog, shows the failure text and the reconnect
                // label, then clears the timer.
                ThreadUtils.runOnUiThread(Runnable {
                    WaitDialog.dismiss()
                    requireView().findViewById<TextView>(R.id.tvLjbz).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tvLjzt).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tvLjzt).text = getString(R.string.pd_dis_fail)
                    requireView().findViewById<TextView>(R.id.tvLjbz).text = getString(R.string.watch_reconnect)
                    requireView().findViewById<ImageView>(R.id.imgDl).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.tvDl).visibility = View.GONE
                    cancelTimer()
                })
            }
        }, 1000L * 10)
    }

    private fun cancelTimer() {
        timer?.cancel()
        timer = null
    }

    /**
     * 监听设备向导引导图
     */
    private fun monitorGuide() {
        // Spotlights the add-watch row with a 5 dp rounded frame and the guide image above a 30 dp
        // bottom margin. Tapping the mask or the spotlight writes "wb_yd" false, so the guide does
        // not return.
        if (SPUtils.getInstance(). getBoolean("wb_yd", true)) {
            GuideDialog.show(
                getView()!!.findViewById<LinearLayout>(R.id.sbTj),
                GuideDialog.STAGE_LIGHT_TYPE.RECTANGLE,
                SkinCompatResources.getDrawable(context, R.mipmap.wb_yd)
            )
                .setStageLightFilletRadius(DisplayUtil.dip2px(context, 5f).toFloat())
                .setAlignBaseViewGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
                .setBaseViewMarginBottom(DisplayUtil.dip2px(context, 30f))
                .setOnBackgroundMaskClickListener { dialog, v ->
                    (SPUtils.getInstance()).put("wb_yd", false)
                    false
                }
                .setOnStageLightPathClickListener { dialog, v ->
                    (SPUtils.getInstance()).put("wb_yd", false)
                    getView()!!.findViewById<LinearLayout>(R.id.sbTj).callOnClick()
                    false
                }
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.fg_sb
    }


    /**
     * 地图UI包是否有更新：更新红点，距上次提醒满24小时后打开地图管理页面
     */
    override fun rouMapUiIsUpgrade(isUpgrade: Boolean) {
        LogUtils.i(TAG, "是否有地图版本更新：$isUpgrade")
        getView()!!.findViewById<TextView?>(R.id.mapRedDot)?.setVisibility(if (isUpgrade) View.VISIBLE else View.GONE)
        (SPUtils.getInstance()).put("mapUiUpdate", isUpgrade)


        // The "gps" flag suppresses the automatic opening, though the red dot and "mapUiUpdate"
        // are still updated above.
        if ((SPUtils.getInstance()).getBoolean("gps")) return

        //当上一次弹出过更新地图的提示后，隔24小时才再次弹出
        val mapUpdateRemindHour: String = (SPUtils.getInstance()).getString("mapUpdateRemindHour")
        // Worked case: a reminder 10 h ago gives spanHour 10, which is under 24, so nothing opens;
        // 30 h ago passes on to the upgrade check.
        if (mapUpdateRemindHour.length > 0) {
            val nowDate = TimeUtils.getNowDate()
            val dateRemind = TimeUtils.string2Date((SPUtils.getInstance()).getString("mapUpdateRemindHour"))
            val spanHour = TimeUtils.getTimeSpan(nowDate, dateRemind, TimeConstants.HOUR).toInt()
            LogUtils.i(TAG, "地图UI包更新时间差：$spanHour")
            if (spanHour < 24) {
                return
            }
        }

        if (isUpgrade) {
            // Opens the manager only if it is not already in the activity stack. It saves the
            // reminder time first and tells RouSy to destroy its map before the page starts.
            if (!ActivityUtils.isActivityExistsInStack(MapManagerActivity::class.java)) {
                (SPUtils.getInstance()).put("mapUpdateRemindHour", TimeUtils.getNowString())
                Router.instance().getReceiver(RouSy::class.java).rouMapDestroy()
                ActivityUtils.startActivity(MapManagerActivity::class.java)
            }
        }
    }



    private fun showFallOverTipDialog(){
        // Unlike the settings sheets, this sheet closes on back and on a mask tap.
        BottomDialog(FallOverTipDialogBinder())
            .setMaskColor(resources.getColor(R.color.color_transparent_50))
            .setCancelable(true)
            .setOnBackgroundMaskClickListener { dialog, v  ->
                dialog?.dismiss()
                false
            }
            .show()
    }

    /**
     * 设置是否为国内版本
     * @param isChina
     */
    override fun rouCountryVersion(isChina: Boolean) {
        LogUtils.e(TAG, "是否国内版本：$isChina")
        // Not isChina: Woman, Rosecare2 and DOF7M hide shaDt, show shaFmm1 and keep shaRcsz1 as an
        // invisible placeholder, while other families keep shaDt's space invisible and show
        // shaFmm. INVISIBLE keeps layout space, whereas GONE removes it.
        if (!isChina) {
            if (AllUtils.isWoman() || AllUtils.isRosecare2() || AllUtils.isDOF7M()) {
                getView()!!.findViewById<SkinCompatShapeLinearLayout>(R.id.shaDt)
                    .setVisibility(View.GONE)

                getView()!!.findViewById<SkinCompatShapeLinearLayout>(R.id.shaFmm1)
                    .setVisibility(View.VISIBLE)
                getView()!!.findViewById<SkinCompatShapeLinearLayout>(R.id.shaFmm)
                    .setVisibility(View.GONE)

                getView()!!.findViewById<SkinCompatShapeLinearLayout>(R.id.shaRcsz1)
                    .setVisibility(View.INVISIBLE)
            } else {
                getView()!!.findViewById<SkinCompatShapeLinearLayout>(R.id.shaDt)
                    .setVisibility(View.INVISIBLE)

                getView()!!.findViewById<SkinCompatShapeLinearLayout>(R.id.shaFmm1)
                    .setVisibility(View.GONE)
                getView()!!.findViewById<SkinCompatShapeLinearLayout>(R.id.shaFmm)
                    .setVisibility(View.VISIBLE)

                getView()!!.findViewById<SkinCompatShapeLinearLayout>(R.id.shaRcsz1)
                    .setVisibility(View.GONE)
            }
        } else {
            // isChina: shaFmm and shaDt show, and shaFmm1 and shaRcsz1 are removed from the
            // layout.
            getView()!!.findViewById<SkinCompatShapeLinearLayout>(R.id.shaFmm)
                .setVisibility(View.VISIBLE)
            getView()!!.findViewById<SkinCompatShapeLinearLayout>(R.id.shaFmm1)
                .setVisibility(View.GONE)

            getView()!!.findViewById<SkinCompatShapeLinearLayout>(R.id.shaRcsz1)
                .setVisibility(View.GONE)

            getView()!!.findViewById<SkinCompatShapeLinearLayout>(R.id.shaDt)
                .setVisibility(View.VISIBLE)
        }
    }

    override fun loadData() {
    }

    // These interface callbacks are received but change nothing on this screen.
    override fun rouSysSb() {
        
    }

    override fun rouSbDl(dl: Int) {
        
    }

    override fun rouSbCxlj() {
        
    }

    override fun rouSetSbTwlp(twlp: Boolean) {
        
    }

    override fun unbind(v: EditMemberAccount) {
        
    }

    override fun rouSetFallDetection(isOpen: Boolean) {
        
    }

    override fun rouSetXx(isOff: Boolean) {
        
    }

    override fun isRegisterEventBus(): Boolean {
        return true
    }

    override fun rouSetNz(w: Boolean) {
        
    }

    override fun rouDialSwitch(w: Boolean) {
        
    }

    override fun rouDialInstall(w: Boolean, value: String) {
        
    }

    override fun rouDialDelete(w: Boolean) {
        
    }
}
