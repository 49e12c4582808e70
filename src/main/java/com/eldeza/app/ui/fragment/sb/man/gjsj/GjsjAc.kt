/*
 * Runs the watch firmware upgrade screen. It shows the watch's current or offered firmware,
 * downloads the image over HTTP and gets it to the watch by one of three routes. When
 * AllUtils.isSFLI() holds, a zip is unpacked into Config.BIN and handed to SFOtaUtils, which
 * reports back through onProgress and onComplete. Otherwise all.bin is downloaded, the phone opens
 * its own hotspot and pushes the credentials over BLE, and rouSetWifiName, rouGetOtaIp (FTP
 * upload), rouSetOtaScu and rouSetOtaTs carry the exchange on; repeated push failures switch to
 * phoneToWatch, where the phone joins a hotspot opened by the watch. The single button's label,
 * together with tvZt, is the state sendOTA reads to decide what a click does, while flags such as
 * isScu, isPash and isDisconnect, set from BLE, download and transfer callbacks, decide how a
 * disconnect or teardown is treated.
 */
package com.eldeza.app.ui.fragment.sb.man.gjsj

import android.content.Intent
import android.net.wifi.WifiConfiguration
import android.provider.Settings
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import cn.wandersnail.commons.observer.Observe
import cn.wandersnail.commons.poster.RunOn
import cn.wandersnail.commons.poster.ThreadMode

import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.RomUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.Utils
import com.blankj.utilcode.util.ZipUtils
import com.bumptech.glide.Glide
import com.eldeza.app.R
import com.eldeza.app.base.Config
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.base.view.BaseView
import com.eldeza.app.bean.DeviceUpgrade
import com.eldeza.app.bean.WatchAp
import com.eldeza.app.ble.BleUtils
import com.eldeza.app.inface.RouGjsj
import com.eldeza.app.inface.RouSys
import com.eldeza.app.task.receiver.WifiChangedReceiver
import com.eldeza.app.util.AllUtils
import com.eldeza.app.util.FTPUtil
import com.eldeza.app.util.LogUtils
import com.eldeza.app.util.SFOtaUtils
import com.eldeza.app.util.WifiHotUtils
import com.eldeza.app.view.SkinCompatClearEditText
import com.eldeza.app.view.SkinCompatPasswordEditText
import com.eldeza.ble.ConnectionState
import com.eldeza.ble.Device
import com.eldeza.ble.EventObserver
import com.hjq.gson.factory.GsonFactory
import com.hjq.http.EasyHttp
import com.hjq.http.listener.OnDownloadListener
import com.hjq.http.model.HttpMethod
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.dialogs.PopNotification
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback
import com.kongzue.dialogx.interfaces.OnBindView
import com.kongzue.dialogx.util.TextInfo
import com.lordanix.siflicore.error.SFError
import com.lordanix.sifliotasdk.manager.ISFOtaV3ManagerCallback
import com.thanosfisherman.wifiutils.WifiUtils
import com.thanosfisherman.wifiutils.wifiConnect.ConnectionErrorCode
import com.thanosfisherman.wifiutils.wifiConnect.ConnectionSuccessListener
import com.thanosfisherman.wifiutils.wifiDisconnect.DisconnectionErrorCode
import com.thanosfisherman.wifiutils.wifiDisconnect.DisconnectionSuccessListener
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

import kotlinx.android.synthetic.main.ac_gjsj.*

import java.io.File
import java.util.concurrent.TimeUnit

/**
 * Acts as the BLE event observer, the receiver of the RouSys/RouGjsj rou* callbacks and the
 * SFOtaUtils listener (registered in initListener), so the answers to every request it sends land
 * back on this one instance and its shared fields.
 */
class GjsjAc : BaseActivity<BasePresenter<BaseView>>(), RouSys,
    RouGjsj, EventObserver, ISFOtaV3ManagerCallback {
    /**
     * Holds the return value of startWifiAp from openHotAp and is reset by closeWifi;
     * phoneToWatchFail re-sends the phone hotspot credentials only while it is true.
     */
    var isOp = false
    private var battery = 0
    /**
     * Created by openHotAp and dropped by closeWifi. While it is non-null, openHotAp does nothing,
     * so a second hotspot is not started over the first. rouSetWifiName and phoneToWatchFail read
     * its SSID and password with !!, so they depend on openHotAp having run first.
     */
    var wifiHotUtils: WifiHotUtils? = null
    private var sendFlag = false //是否主动调用
    /**
     * Records which button closed the Wi-Fi-off dialogs in phoneToWatch and phoneToWatchFail;
     * their onDismiss callbacks read it after the dialog is gone to decide whether to open Wi-Fi
     * settings and start polling.
     */
    private var isOpenAp = false
    /**
     * The offer that downLoad fetches, set from the launching intent in initView or from a newer
     * server reply in sendOTA. downLoad dereferences it with !!, and the gj_upgrade label that
     * leads sendOTA into downLoad is set in those same places.
     */
    private var upgradeData: DeviceUpgrade.Data? = null
    private var dialog: CustomDialog? = null
    private var wifiStateReceiver: WifiChangedReceiver? = null
    /**
     * Starts true, becomes true on SERVICE_DISCOVERED and false on DISCONNECTED. The non-SF
     * download success handler and phoneToWatchFail treat false as a lost BLE link and do not
     * continue the transfer.
     */
    private var isDisconnect = true
    /**
     * Watch model name stored by rouGetSbxh and sent as modelName in the update check, so it stays
     * empty until rouGetSbxh has run with isDisplay true.
     */
    private var name = ""
    /**
     * Watch hotspot SSID from rouWatchAp. Its emptiness also works as a switch: the polling tasks
     * wait for it to become non-empty, phoneToWatchFail takes the watch-hotspot branch when it is
     * set, onDestroy disconnects only when it and pwd are set, and the FTP success handler ignores
     * success when it is set but Wi-Fi is off.
     */
    var ssid: String = ""
    /**
     * Copy of the SSID the phone hotspot actually started with, filled in by the listener's
     * onStarted.
     */
    private var wifiName: String = ""
    /**
     * Watch hotspot password from rouWatchAp, used as the key when joining the scan result whose
     * SSID equals ssid.
     */
    var pwd: String = ""
    private var wifiPass: String = ""
    private var createWifiFailedCount = 0 //开启热点失败的次数
    var connectWifiFailedCount = 0
    private var pushWifiFailedCount = 0 //推送手表Wi-Fi失败
    private var upLoadFailedCount = 0
    /**
     * Gate for rouGetSbxh. Only a plain launch (no TYPE) lets the reported firmware replace the
     * labels. It is cleared in upgrade and compulsion modes and again when the BLE link is
     * rediscovered, so a later report cannot overwrite an offered version.
     */
    private var isDisplay = true
    private var downloadState = 0 //下载状态
    private var isTe = false
    private var cou = 0
    /**
     * Time of the last progress redraw in onProgress. A new redraw happens only when more than
     * 5000 ms have passed since this value or when progress reaches 100.
     */
    private var lastUpdateTime = 0L

    private var etWifi: SkinCompatClearEditText? = null
    private var etPassword: SkinCompatPasswordEditText? = null
    /**
     * Starts true and turns false once the watch has accepted the image (FTP success,
     * rouSetOtaScu(true) or onComplete(true)). While it is true, a BLE disconnect or FTP error can
     * mark the upgrade failed and onDestroy sends setOtaTe; after it turns false all three are
     * skipped.
     */
    private var isScu = true
    /**
     * Becomes true once a transfer has shown progress or a download has finished. After that, a
     * DISCONNECTED event shows the failure state and stops the FTP upload; before that, the
     * disconnect is only logged.
     */
    private var isPash = false
    /**
     * FTP client created anew in each rouGetOtaIp call. Setting its upload intercept flag is how a
     * disconnect, an FTP error and onDestroy stop an upload that is running.
     */
    private var ftpUtil: FTPUtil? = null
    private var reConnect = 0
    private var firmwareVersion = "" //固件版本

    val TAG = "GjsjAc"

    override fun onStart() {
        super.onStart()
    }


    /**
     * Starts the phone's own hotspot only when no helper exists yet. The listener copies the SSID
     * and password that are actually in effect once the hotspot starts, and counts start failures
     * in createWifiFailedCount.
     */
    private fun openHotAp() {
        if (wifiHotUtils == null) {
            wifiHotUtils = WifiHotUtils(this)
            // rouSetWifiName and phoneToWatchFail send wifiHotUtils.apWifiSSID and apWifiPwd to
            // the watch, read back from the helper, not these literals directly.
            val config = WifiHotUtils.createWifiConfigToAp("otaWifi", "YOUR_AP_PASSWORD", 9)
            wifiHotUtils!!.setOnWifiAPListener(object : WifiHotUtils.OnWifiAPListener {
                override fun onStarted(wifiConfig: WifiConfiguration?) {
                    LogUtils.d(TAG, "wifi start")
                    wifiName = wifiHotUtils!!.apWifiSSID
                    wifiPass = wifiHotUtils!!.apWifiPwd
                }

                override fun onStopped() {
                    LogUtils.d(TAG, "wifi stop")
                }

                override fun onFailed(reason: Int) {
                    LogUtils.d(TAG, "wifi failed:$reason")
                    createWifiFailedCount++

                }
            })
            // The start result is kept in isOp. phoneToWatchFail uses it to decide whether the
            // phone-hotspot retry is possible at all.
            isOp = wifiHotUtils!!.startWifiAp(config)
        }
    }

    /**
     * Picks the watch picture by model, tints the ring for some models and requests permissions.
     * Everything that depends on the launch mode runs only inside onGranted, and only when every
     * permission was granted.
     */
    override fun initView() {
        LogUtils.d(TAG, "initView")
        BleUtils.getSIntance().dl
        // The first matching model wins. When no model matches, imgSbtp keeps whatever the layout
        // gives it.
        if (AllUtils.isAloneMan()) {
            Glide.with(this).load(R.mipmap.sjsb).into(imgSbtp)
        } else if (AllUtils.isWoman()) {
            Glide.with(this).load(R.mipmap.sjsb2).into(imgSbtp)
        } else if (AllUtils.isFitness2()) {
            Glide.with(this).load(R.mipmap.icon_fitness_watch).into(imgSbtp)
        } else if (AllUtils.isRunner2() || AllUtils.isRunner3()) {
            Glide.with(this).load(R.mipmap.icon_runner_watch).into(imgSbtp)
        } else if (AllUtils.isDOF7()) {
            Glide.with(this).load(R.mipmap.icon_dof7_watch).into(imgSbtp)
        } else if (AllUtils.isRosecare2()) {
            Glide.with(this).load(R.mipmap.icon_rosecare2_watch).into(imgSbtp)
        } else if (AllUtils.isDOF7M()) {
            Glide.with(this).load(R.mipmap.icon_dof7m_watch).into(imgSbtp)
        } else if (AllUtils.isGolf2()) {
            Glide.with(this).load(R.mipmap.icon_golf2_watch).into(imgSbtp)
        } else if (AllUtils.isDOF8()) {
            Glide.with(this).load(R.mipmap.icon_golf2_watch).into(imgSbtp)
        } else if (AllUtils.isDOF16()) {
            Glide.with(this).load(R.mipmap.icon_zeus2).into(imgSbtp)
        } else if (AllUtils.isDOF17()) {
            Glide.with(this).load(R.mipmap.icon_queen2).into(imgSbtp)
        }
        // The fitness ring colour uses the same model set that selects the fitness button gradient
        // elsewhere in this class, plus isCity2.
        if (AllUtils.isFitness2() || AllUtils.isRunner2() || AllUtils.isRunner3()|| AllUtils.isGolf2() || AllUtils.isDOF16()|| AllUtils.isConquer2() || AllUtils.isWhistler2() || AllUtils.isCity2()) {
            circleprogress.setRingProgressColor(ColorUtils.getColor(R.color.btn_click_end_color_fitness))
        }
        LogUtils.d(TAG, "--TYPE--" + intent.getStringExtra("TYPE"))
        // If not all permissions are granted, onGranted returns early and onDenied only calls the
        // default, so the screen keeps its layout defaults and no mode-specific setup happens.
        XXPermissions.with(this)
            .permission(
                "android.permission.NEARBY_WIFI_DEVICES",
                "android.permission.BLUETOOTH_SCAN",
                "android.permission.BLUETOOTH_CONNECT",
                "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.MANAGE_EXTERNAL_STORAGE"
            )
            .request(object : OnPermissionCallback {
                override fun onGranted(permissions: List<String>, all: Boolean) {
                    if (!all) {
                        LogUtils.d(TAG, "权限申请失败")
                        return
                    }
                    // Compulsion launch. The offer comes from the intent, and unless the battery
                    // or hotspot check below stops it, the download starts without a button press.
                    if (intent.getStringExtra("TYPE") == "compulsion") {
                        LogUtils.d(TAG, "compulsion")
                        // The cast fails on a missing extra, so compulsion and upgrade intents
                        // must carry a DeviceUpgrade.Data under "updateUrl".
                        val upgrade = intent.getSerializableExtra("updateUrl") as DeviceUpgrade.Data
                        // The version label is the new version in app_cheng colour followed by the
                        // size in MB. For example, version 2.1.0 with fileSize 12 gives "2.1.0
                        // 12M".
                        SpanUtils.with(tvBbh).append(upgrade.version)
                            .setForegroundColor(ColorUtils.getColor(R.color.app_cheng))
                            .append(" " + upgrade.fileSize + "M").create()
                        tvBbsm.text = resources.getString(R.string.gj_new_version)
                        tvN.visibility = View.VISIBLE
                        txBbhd.visibility = View.VISIBLE
                        // The notes text starts with a blank line, then the heading string, then
                        // the server's notice on its own line.
                        tvN.text = "\n" + resources.getString(R.string.gj_version_ts) + "\n" + upgrade.notice
                        tvZyts.visibility = View.VISIBLE
                        tvXbb.text = resources.getString(R.string.gj_new_version)
                        upgradeData = upgrade
                        // With upgrade.dl at 49, only the acknowledgement dialog appears and
                        // nothing else is scheduled on this path. At 50 or above, the else branch
                        // decides between the hotspot prompt and the download.
                        if (upgrade.dl < 50) {
                            // 电量低于50%时提示
                            CustomDialog.show(
                                object : OnBindView<CustomDialog>(R.layout.layout_custom_msg_but) {
                                    override fun onBind(dialog: CustomDialog, v: View) {
                                        val tvTitle = v.findViewById<TextView>(R.id.tvTitle)
                                        val tvCancel = v.findViewById<TextView>(R.id.tvCancel)
                                        val tvGh = v.findViewById<TextView>(R.id.tvGh)
                                        val view = v.findViewById<View>(R.id.view)
                                        val tvMsg = v.findViewById<TextView>(R.id.tvMsg)
                                        tvTitle.text = resources.getString(R.string.gj_low_battery)
                                        tvMsg.text = resources.getString(R.string.gj_low_battery_tip)
                                        tvGh.text = resources.getString(R.string.common_know)
                                        tvCancel.visibility = View.GONE
                                        view.visibility = View.GONE
                                        tvGh.setOnClickListener {
                                            dialog.dismiss()
                                        }
                                    }
                                }
                            ).setCancelable(false)
                        } else {
                            // When the system hotspot is already on, the download is deferred.
                            // isOpenAp sends the user to wireless settings, and onActivityResult
                            // with request code 1001 checks again and starts the download for a
                            // compulsion launch.
                            if (WifiHotUtils.isHotSpotApOpen(this@GjsjAc)) {
                                isOpenAp()
                            } else {
                                downLoad()
                            }
                        }
                        isDisplay = false
                    } else if (intent.getStringExtra("TYPE") == "upgrade") {
                        LogUtils.d(TAG, "upgrade")
                        val upgrade = intent.getSerializableExtra("updateUrl") as DeviceUpgrade.Data
                        SpanUtils.with(tvBbh).append(upgrade.version)
                            .setForegroundColor(ColorUtils.getColor(R.color.app_cheng))
                            .append(" " + upgrade.fileSize + "M").create()
                        tvBbsm.text = resources.getString(R.string.gj_new_version)
                        tvN.visibility = View.VISIBLE
                        txBbhd.visibility = View.VISIBLE
                        tvN.text = "\n" + resources.getString(R.string.gj_version_ts) + "\n" + upgrade.notice
                        tvZyts.visibility = View.VISIBLE
                        tvXbb.text = resources.getString(R.string.gj_new_version)
                        upgradeData = upgrade
                        // Upgrade launch only prepares the labels. The gj_upgrade button text is
                        // what makes the next click run the download branch of sendOTA.
                        shaDl.text = resources.getString(R.string.gj_upgrade)
                        isDisplay = false
                    } else {
                        // Plain launch. getSbxh("SB") is the only request made here; isDisplay is
                        // set first so rouGetSbxh will display what it receives.
                        LogUtils.d(TAG, "normal")
                        isDisplay = true
                        BleUtils.getSIntance().getSbxh("SB")
                    }
                }

                override fun onDenied(permissions: List<String>, never: Boolean) {
                    super.onDenied(permissions, never)
                }
            })
        LogUtils.d(TAG, "--model--" + DeviceUtils.getModel())
    }

    /**
     * Also sets FLAG_KEEP_SCREEN_ON on the window, so the screen does not turn off during a long
     * download or transfer while this activity is visible.
     */
    override fun getLayoutId(): Int {

        window.setFlags(
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        )
        return R.layout.ac_gjsj
    }

    /**
     * Registering with SFOtaUtils is what routes onProgress, onComplete and onManagerStatusChanged
     * to this instance.
     */
    override fun initListener() {
        SFOtaUtils.setLis(this)
        // A click does not act directly. It sets sendFlag and calls dl on BleUtils, and sendOTA
        // runs only when rouSbDl is next called with the flag set. Clicks within 1000 ms of the
        // last accepted one are ignored.
        ClickUtils.applySingleDebouncing(shaDl, 1000) {
            sendFlag = true
            BleUtils.getSIntance().dl
        }
    }

    /**
     * Called on the main thread for BLE connection changes. Only two states are handled:
     * SERVICE_DISCOVERED marks the link as up and stops rouGetSbxh from relabelling, and
     * DISCONNECTED can turn an upgrade in progress into a failure.
     */
    @Observe
    @RunOn(ThreadMode.MAIN)
    override fun onConnectionStateChanged(device: Device) {
        val watch: Device = device
        val state = watch.connectionState
        when (state) {
            ConnectionState.SERVICE_DISCOVERED -> {
                isDisconnect = true
                ToastUtils.showShort(resources.getString(R.string.ble_join_ts))
                isDisplay = false
            }

            ConnectionState.DISCONNECTED -> {
                isDisconnect = false
                // Failure is shown only if the watch has not accepted the image yet (isScu), a
                // download has started (downloadState 1) and the transfer has shown progress
                // (isPash). A drop during the download itself is only logged; the non-SF download
                // success handler then catches it through isDisconnect.
                if (isScu) {
                    if (downloadState == 1) {
                        if (isPash) {

                            tvTs.text = resources.getString(R.string.yy_ts)
                            tvGjfh.text = resources.getString(R.string.IDS_update_app_fail)
                            shaDl.text = resources.getString(R.string.common_retry)
                            tvZt.text = resources.getString(R.string.IDS_update_app_fail)
                            isSbErr()
                            if (AllUtils.isFitness2() || AllUtils.isRunner2() || AllUtils.isRunner3()|| AllUtils.isGolf2() || AllUtils.isDOF16()|| AllUtils.isConquer2() || AllUtils.isWhistler2()) {
                                shaDl.getShapeDrawableBuilder().setSolidGradientColors(
                                    ColorUtils.getColor(R.color.btn_click_start_color_fitness),
                                    ColorUtils.getColor(R.color.btn_click_end_color_fitness)
                                ).intoBackground()
                            } else {
                                shaDl.getShapeDrawableBuilder().setSolidGradientColors(
                                    ColorUtils.getColor(R.color.btn_click_start_color),
                                    ColorUtils.getColor(R.color.btn_click_end_color)
                                ).intoBackground()
                            }
                            // Sends setOtaTe and stops the FTP upload. With the button on Retry
                            // and tvZt on the update-failed text, the next click reaches
                            // phoneToWatchFail through sendOTA.
                            BleUtils.getSIntance().setOtaTe()
                            ftpUtil?.setUploadInterceptFlag(true)
                        } else {
                            LogUtils.d(TAG, "--下载过程中，手表主动断开--")
                        }
                    }
                }
            }

            else -> {}
        }
    }

    /**
     * Consumes HOME and MENU key events by returning true so they skip the default handling; every
     * other key goes to the superclass.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_HOME || keyCode == KeyEvent.KEYCODE_MENU) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }


    /**
     * Return from the wireless settings opened by isOpenAp. If the hotspot is still on, the dialog
     * appears again. Otherwise only a compulsion launch starts the download here; other launches
     * wait for a button click.
     */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1001) {
            if (WifiHotUtils.isHotSpotApOpen(this)) {
                isOpenAp()
            } else {
                if (intent.getStringExtra("TYPE") == "compulsion") {
                    downLoad()
                }
            }
        }
    }

    override fun onUserInteraction() {

        super.onUserInteraction()

    }

    /**
     * Non-cancellable dialog shown whenever the system hotspot is found on. Confirm opens wireless
     * settings for a result and cancel closes the activity; these are the only two ways out of the
     * dialog.
     */
    private fun isOpenAp() {
        LogUtils.d(TAG, "打开了系统热点")

        CustomDialog.show(object : OnBindView<CustomDialog>(R.layout.layout_custom_msg_but) {
            override fun onBind(dialog: CustomDialog, v: View) {
                val tvTitle = v.findViewById<TextView>(R.id.tvTitle)
                val tvCancel = v.findViewById<TextView>(R.id.tvCancel)
                val tvGh = v.findViewById<TextView>(R.id.tvGh)
                val tvMsg = v.findViewById<TextView>(R.id.tvMsg)
                val view = v.findViewById<View>(R.id.view)
                val view2 = v.findViewById<View>(R.id.viewZj)
                tvTitle.text = resources.getString(R.string.yy_ts)
                tvMsg.text = resources.getString(R.string.HotApi_open_bin)
                tvGh.text = resources.getString(R.string.common_confirm)
                tvCancel.text = resources.getString(R.string.common_cancel)
                tvMsg.visibility = View.VISIBLE
                tvCancel.visibility = View.VISIBLE
                view2.visibility = View.VISIBLE
                view.visibility = View.GONE
                tvGh.setOnClickListener {
                    // Request code 1001 ties the return from settings to onActivityResult, which
                    // repeats the hotspot check.
                    startActivityForResult(Intent(Settings.ACTION_WIRELESS_SETTINGS), 1001)
                    dialog.dismiss()
                }
                tvCancel.setOnClickListener {
                    this@GjsjAc.finish()
                    dialog.dismiss()
                }
            }
        }).setCancelable(false)

    }

    /**
     * Tears down every transfer channel on exit: the HTTP download, the tasks held in task and
     * taskAp, the FTP upload, the phone hotspot and the connection to the watch hotspot.
     */
    override fun onDestroy() {
        super.onDestroy()
        LogUtils.d(TAG, "onDestroy")
        // setOtaTe is sent only while the watch has not yet accepted an image; after a success it
        // is skipped.
        if (isScu) {
            BleUtils.getSIntance().setOtaTe()
        }
        EasyHttp.download(this).stop()
        // Only the tasks currently referenced can be cancelled, because each new schedule
        // overwrites task.
        task?.cancel()
        taskAp?.cancel()
        // The downloaded image is removed on every exit, finished or not, so a later visit
        // downloads again.
        FileUtils.deleteAllInDir(Config.BIN)
        ftpUtil?.setUploadInterceptFlag(true)
        wifiHotUtils?.closeWifiAp()
        // Wi-Fi is switched back on only on Huawei ROMs; on other ROMs the Wi-Fi state is left as
        // the transfer left it.
        if (RomUtils.isHuawei()) {
            NetworkUtils.setWifiEnabled(true)
        }
        // Leaves the watch hotspot only when its credentials were received and the phone is still
        // on that SSID; both listener branches only log.
        if (ssid.isNotEmpty() && pwd.isNotEmpty() && WifiUtils.withContext(applicationContext)
                .isWifiConnected(ssid)
        ) {

            WifiUtils.withContext(applicationContext)
                .disconnect(object : DisconnectionSuccessListener {
                    override fun success() {
                        LogUtils.d(TAG, "--wifi断开成功--")
                    }

                    override fun failed(errorCode: DisconnectionErrorCode) {
                        LogUtils.d(TAG, "--wifi断开移除成功--")
                    }

                })
        }
    }

    override fun loadData() {
    }

    /**
     * No presenter is used; every request goes straight through BleUtils, EasyHttp, SFOtaUtils or
     * FTPUtil from this activity.
     */
    override fun initPresenter(): BasePresenter<BaseView>? {
        return null
    }

    override fun isRegisterEventBus(): Boolean {
        return true
    }

    /**
     * Stores the model name and firmware used later by the update check: name becomes modelName,
     * and firmwareVersion is compared with the server version. When isDisplay is false nothing is
     * stored, so both keep their previous values.
     */
    override fun rouGetSbxh(
        firmwareVersion: String,
        deviceModelName: String,
        type: String
    ) {
        if (isDisplay) {
            LogUtils.d(
                TAG,
                "--固件版本--$firmwareVersion 型号--$deviceModelName type--$type"
            )

            name = deviceModelName
            this.firmwareVersion = firmwareVersion
            tvBbh.text = firmwareVersion
            tvBbsm.text = resources.getString(R.string.gj_present_ver)
            tvXbb.text = resources.getString(R.string.gj_no_ver)


        }
    }

    override fun rouSysCg() {

    }

    override fun rouSysSb() {

    }

    /**
     * Every call refreshes battery. Only a call that follows a button click, signalled by
     * sendFlag, runs sendOTA; any call before a click just updates the stored value.
     */
    override fun rouSbDl(p: Int) {
        battery = p
        LogUtils.d(TAG, "--电量--$battery")
        if (sendFlag) {
            sendOTA()
        }
    }

    override fun rouWifiState(state: Boolean) {

    }

    /**
     * Result of pushing the phone hotspot credentials. On success, setOtaFtp goes out with the
     * name "OTA" and all.bin's byte length; the upload itself starts in rouGetOtaIp.
     */
    override fun rouSetWifiName(p: Boolean) {
        LogUtils.d(TAG, "--推送wifi状态--$p")
        if (p) {
            LogUtils.d(TAG, "--文件传输请求--")
            BleUtils.getSIntance().setOtaFtp(
                "OTA",
                FileUtils.getFileByPath(Config.BIN + File.separator + "all.bin").length(),
                ""
            )
        } else {
            LogUtils.d(TAG, "--推送wifi失败--")
            // Failed pushes are retried with flag "01". The count runs 1, 2, 3 with a re-send each
            // time; the fourth failure makes it 4, resets it to 0, closes the phone hotspot and
            // switches to phoneToWatch.
            pushWifiFailedCount++
            if (pushWifiFailedCount <= 3) {
                BleUtils.getSIntance()
                    .setWifiPassFtp(wifiHotUtils!!.apWifiSSID, wifiHotUtils!!.apWifiPwd, "01")

            } else {
                pushWifiFailedCount = 0
                LogUtils.d(TAG, "--推送wifi失败超过3次--启动手表热点开启--")
                closeWifi()
                // ssid is made non-empty before phoneToWatch. If Wi-Fi is off, phoneToWatch keeps
                // this value, so a later retry in phoneToWatchFail takes the watch-hotspot branch;
                // if Wi-Fi is on, phoneToWatch clears it and waits for rouWatchAp.
                ssid = "默认值"
                phoneToWatch()
            }
        }
    }

    /**
     * 上传文件到手表
     */

    override fun rouGetOtaIp(p: String) {
        // Receives the address to upload to. A new FTPUtil on port 21 uploads all.bin to /ota/ota.
        // A repeated call replaces ftpUtil, so stop requests then reach only the newest client.
        LogUtils.d(TAG, "--文件传输请求成功--ip：$p")
        ftpUtil = FTPUtil(p, 21, "admin", "YOUR_FTP_PASSWORD")
        ftpUtil?.addUploadTask(
            FileUtils.getFileByPath(Config.BIN + File.separator + "all.bin").path,
            "/ota/ota",
            object : FTPUtil.FtpListener {
                override fun start() {
                    LogUtils.d(TAG, "--ftp-start--")

                }

                // A success reported while ssid is set but phone Wi-Fi is off is only logged, and
                // no completion step is sent. Otherwise isScu turns false, so later disconnects,
                // FTP errors and onDestroy no longer treat the upgrade as failed, and
                // setOtaSc("04") is sent.
                override fun success() {
                    if (ssid.isNotEmpty() && !NetworkUtils.getWifiEnabled()) {
                        LogUtils.d(
                            TAG,
                            "--红米Note14Pro-ftp传输过程 wifi手动关闭 ssid不为空--"
                        )
                    } else {
                        LogUtils.d(TAG, "--ftp-success--")
                        isScu = false
                        BleUtils.getSIntance().setOtaSc("04")
                    }
                }


                // Errors after the watch has accepted the image (isScu false) are ignored.
                // Otherwise the screen switches to the update-failed Retry state and setOtaTe is
                // sent; the upload is stopped only if it had already shown progress.
                override fun error(msg: String?) {
                    LogUtils.d(
                        TAG,
                        "--ftp-error:$msg isScu:$isScu isPash:$isPash--"
                    )
                    if (isScu) {

                        tvTs.text = resources.getString(R.string.yy_ts)
                        tvGjfh.text = resources.getString(R.string.IDS_update_app_fail)
                        shaDl.text = resources.getString(R.string.common_retry)
                        tvZt.text = resources.getString(R.string.IDS_update_app_fail)
                        isSbErr()
                        if (AllUtils.isFitness2() || AllUtils.isRunner2() || AllUtils.isRunner3()|| AllUtils.isGolf2() || AllUtils.isDOF16()|| AllUtils.isConquer2() || AllUtils.isWhistler2()) {
                            shaDl.getShapeDrawableBuilder().setSolidGradientColors(
                                ColorUtils.getColor(R.color.btn_click_start_color_fitness),
                                ColorUtils.getColor(R.color.btn_click_end_color_fitness)
                            ).intoBackground()
                        } else {
                            shaDl.getShapeDrawableBuilder().setSolidGradientColors(
                                ColorUtils.getColor(R.color.btn_click_start_color),
                                ColorUtils.getColor(R.color.btn_click_end_color)
                            ).intoBackground()
                        }
                        BleUtils.getSIntance().setOtaTe()
                        if (isPash) {
                            ftpUtil?.setUploadInterceptFlag(true)
                        }
                    }
                }

                // The progress value is shown as a percentage on the ring and in txJd. For Woman
                // and AloneMan models the same value is also sent to the watch with setOtaPro.
                override fun progress(
                    progress: Int,
                    totalProgress: Int,
                    path: String?,
                    total: Int,
                    index: Int
                ) {
                    // A total of 0 means there is nothing to scale against, so the call is
                    // dropped. Positive progress also marks the transfer as under way for the
                    // disconnect handler through isPash.
                    if (totalProgress == 0) {
                        return
                    }
                    if (progress > 0) {
                        isPash = true
                        circleprogress.setProgress(progress, true)
                        txJd.visibility = View.VISIBLE
                        txJd.text = "$progress%"
                        if (AllUtils.isWoman() || AllUtils.isAloneMan()) {
                            LogUtils.d(TAG, "--6/6M下发进度--")
                            BleUtils.getSIntance().setOtaPro(progress)
                        }
                    }

                }

                override fun breakTask() {
                    LogUtils.d(TAG, "--breakTask--")
                    Log.d("OTA-", "breakTask")

                }

            }
        )
    }


    /**
     * Final verdict on the FTP route. On success, the persisted isUp flag is set to false and
     * isScu is cleared at once, while the completed labels and the emptying of Config.BIN wait
     * 3000 ms; the gj_complete label then makes the next click finish the activity. On failure,
     * Retry plus the update-failed tvZt sends the next click to phoneToWatchFail.
     */
    override fun rouSetOtaScu(p: Boolean) {
        if (p) {

            LogUtils.d(TAG, "--固件接收升级成功--")
            SPUtils.getInstance().put("isUp", false)
            ThreadUtils.runOnUiThreadDelayed(
                {

                    if (AllUtils.isFitness2() || AllUtils.isRunner2() || AllUtils.isRunner3()|| AllUtils.isGolf2() || AllUtils.isDOF16()|| AllUtils.isConquer2() || AllUtils.isWhistler2()) {
                        shaDl.getShapeDrawableBuilder().setSolidGradientColors(
                            ColorUtils.getColor(R.color.btn_click_start_color_fitness),
                            ColorUtils.getColor(R.color.btn_click_end_color_fitness)
                        ).intoBackground()
                    } else {
                        shaDl.getShapeDrawableBuilder().setSolidGradientColors(
                            ColorUtils.getColor(R.color.btn_click_start_color),
                            ColorUtils.getColor(R.color.btn_click_end_color)
                        ).intoBackground()
                    }
                    tvTs.text = resources.getString(R.string.yy_ts)
                    tvGjfh.text = resources.getString(R.string.yy_transmission_complete)
                    tvZt.text = resources.getString(R.string.yy_transmission_complete)
                    shaDl.text = resources.getString(R.string.gj_complete)
                    FileUtils.deleteAllInDir(Config.BIN)
                }, 3000
            )
            isScu = false
        } else {
            LogUtils.d(TAG, "--固件接收升级失败--")
            tvTs.text = resources.getString(R.string.yy_ts)
            tvGjfh.text = resources.getString(R.string.gj_ota_fail)
            shaDl.text = resources.getString(R.string.common_retry)
            tvZt.text = resources.getString(R.string.IDS_update_app_fail)
            if (AllUtils.isFitness2() || AllUtils.isRunner2() || AllUtils.isRunner3()|| AllUtils.isGolf2() || AllUtils.isDOF16()|| AllUtils.isConquer2() || AllUtils.isWhistler2()) {
                shaDl.getShapeDrawableBuilder().setSolidGradientColors(
                    ColorUtils.getColor(R.color.btn_click_start_color_fitness),
                    ColorUtils.getColor(R.color.btn_click_end_color_fitness)
                ).intoBackground()
            } else {
                shaDl.getShapeDrawableBuilder().setSolidGradientColors(
                    ColorUtils.getColor(R.color.btn_click_start_color),
                    ColorUtils.getColor(R.color.btn_click_end_color)
                ).intoBackground()
            }
        }
    }

    /**
     * Cancels whichever polling loop task currently holds: the hotspot-ready loop started after
     * download, the watch-AP wait or the Wi-Fi wait.
     */
    override fun rouWifiConnecting() {
        task?.cancel()
    }

    /**
     * pwd is assigned before ssid, so by the time a polling task sees a non-empty ssid, the
     * matching password is already in place.
     */
    override fun rouWatchAp(watchAp: WatchAp) {
        pwd = watchAp.pwd
        ssid = watchAp.ssid
        LogUtils.d(TAG, "--手表热点信息--$ssid")

    }

    /**
     * Holds the most recently scheduled polling task. Every new loop overwrites it, and every
     * cancel in this class goes through this reference.
     */
    var task: ThreadUtils.Task<Int>? = null
    override fun rouSetOtaRe() {

    }

    /**
     * Two download variants, picked by isSFLI: the SF path fetches all.zip and hands the unpacked
     * files to SFOtaUtils, and the other fetches all.bin and continues over the phone hotspot.
     * Both write into Config.BIN with resumable transfer. On failure both leave Retry with tvZt on
     * gj_loading_fail, so sendOTA's checks lead the next click back here.
     */
    fun downLoad() {
        if (AllUtils.isSFLI()) {

            EasyHttp.download(this)
                .method(HttpMethod.GET)
                .file(Config.BIN + File.separator + "all.zip")
                .url(upgradeData!!.fileUrl)
                .api(GjApi::class.java)
                .resumableTransfer(true)
                .listener(object : OnDownloadListener {
                    override fun onDownloadStart(file: File) {
                        LogUtils.d(TAG, "--下载开始--")
                        // downloadState 1 tells onConnectionStateChanged that a download has
                        // begun, which is one of its conditions for treating a disconnect as a
                        // failure.
                        downloadState = 1
                        tvTs.visibility = View.VISIBLE
                        tvGjfh.visibility = View.VISIBLE
                        view.visibility = View.VISIBLE
                        llbb.visibility = View.GONE
                        tvTs.text = resources.getString(R.string.common_prompt)
                        tvGjfh.text = resources.getString(R.string.gj_loading)
                        shaDl.text = resources.getString(R.string.gj_loading)
                        ll.visibility = View.VISIBLE
                        tvZt.text = resources.getString(R.string.gj_loading)
                        imgSbtp.visibility = View.GONE

                    }

                    override fun onDownloadProgressChange(file: File, progress: Int) {
                        // 更新下载进度
                        ThreadUtils.runOnUiThread {
                            txJd.text = "$progress%"

                            circleprogress.setProgress(progress, true)
                        }
                    }

                    override fun onDownloadSuccess(file: File) {
                        LogUtils.d(TAG, "--下载成功--")
                        // isPash is already set at download success, so a BLE drop during
                        // unpacking or the SF transfer counts as a failed upgrade. The labels
                        // switch after 1000 ms, and the unzip and SFOtaUtils.ota() then run on a
                        // new background thread, off the main thread.
                        isPash = true
                        ThreadUtils.runOnUiThreadDelayed(
                            {
                                tvTs.visibility = View.VISIBLE
                                tvGjfh.visibility = View.VISIBLE
                                view.visibility = View.VISIBLE
                                tvTs.text = resources.getString(R.string.common_prompt)
                                tvGjfh.text = resources.getString(R.string.gj_transmissioning)
                                shaDl.text = resources.getString(R.string.gj_upgradeing)

                                tvZt.text = resources.getString(R.string.gj_transmissioning)
                                txJd.text = "0%"

                                circleprogress.setProgress(0f, false)

                                // Exceptions from the unzip or from ota() are caught here and only
                                // relabel the screen, posted back to the UI thread.
                                Thread {
                                    try {
                                        ZipUtils.unzipFile(
                                            Config.BIN + File.separator + "all.zip",
                                            Config.BIN
                                        )
                                        SFOtaUtils.ota()
                                    } catch (e: Exception) {
                                        ThreadUtils.runOnUiThread {
                                            ToastUtils.showLong("ota文件解压失败,请检查ota文件")
                                            tvTs.visibility = View.VISIBLE
                                            tvGjfh.visibility = View.VISIBLE
                                            view.visibility = View.VISIBLE
                                            tvTs.text = resources.getString(R.string.common_prompt)
                                            tvGjfh.text = "解压失败"
                                            shaDl.text = resources.getString(R.string.common_retry)
                                            tvZt.text = "解压失败"
                                        }
                                    }
                                }.start()

                            },
                            1000
                        )

                    }

                    // No-network and server errors are told apart by the phone's current
                    // connectivity, not by the exception. Either way the button keeps the active
                    // gradient with Retry, and tvZt gets gj_loading_fail for the retry path in
                    // sendOTA.
                    override fun onDownloadFail(file: File, e: Throwable) {
                        if (!NetworkUtils.isConnected()) {
                            LogUtils.d(TAG, "--下载失败-未打开网络--")
                            PopNotification.show(resources.getString(R.string.IDS_map_no_net_content))
                                .setTitleTextInfo(
                                    TextInfo().setGravity(Gravity.CENTER)
                                ).showShort()
                        } else {
                            LogUtils.d(TAG, "--下载失败-服务器异常--")

                            PopNotification.show(resources.getString(R.string.gj_server_exception))
                                .setTitleTextInfo(
                                    TextInfo().setGravity(Gravity.CENTER)
                                ).showShort()
                        }
                        if (AllUtils.isFitness2() || AllUtils.isRunner2() || AllUtils.isRunner3()|| AllUtils.isGolf2() || AllUtils.isDOF16()|| AllUtils.isConquer2() || AllUtils.isWhistler2()) {
                            shaDl.getShapeDrawableBuilder().setSolidGradientColors(
                                ColorUtils.getColor(R.color.btn_click_start_color_fitness),
                                ColorUtils.getColor(R.color.btn_click_end_color_fitness)
                            ).intoBackground()
                        } else {
                            shaDl.getShapeDrawableBuilder().setSolidGradientColors(
                                ColorUtils.getColor(R.color.btn_click_start_color),
                                ColorUtils.getColor(R.color.btn_click_end_color)
                            ).intoBackground()
                        }

                        tvTs.visibility = View.VISIBLE
                        tvGjfh.visibility = View.VISIBLE
                        view.visibility = View.VISIBLE
                        tvTs.text = resources.getString(R.string.common_prompt)
                        tvGjfh.text = resources.getString(R.string.gj_loading_fail)
                        shaDl.text = resources.getString(R.string.common_retry)
                        tvZt.text = resources.getString(R.string.gj_loading_fail)
                        isSbErr()
                        LogUtils.d(TAG, "--下载失败--" + e.message)
                    }

                    override fun onDownloadEnd(file: File) {
                        // 文件下载完成回调（不管成功与失败，都会进行回调）
                        LogUtils.d(TAG, "--下载结束--file:${file.name}")
                    }
                }).start()
        } else {
            // Non-SF variant. The same resumable download into all.bin, after which the transfer
            // goes through the phone hotspot and FTP.
            EasyHttp.download(this)
                .method(HttpMethod.GET)
                .file(Config.BIN + File.separator + "all.bin")
                .url(upgradeData!!.fileUrl)
                .api(GjApi::class.java)
                .resumableTransfer(true)
                .listener(object : OnDownloadListener {
                    override fun onDownloadStart(file: File) {
                        LogUtils.d(TAG, "--下载开始--")
                        downloadState = 1
                        if (AllUtils.isFitness2() || AllUtils.isRunner2() || AllUtils.isRunner3()|| AllUtils.isGolf2() || AllUtils.isDOF16()|| AllUtils.isConquer2() || AllUtils.isWhistler2()) {
                            shaDl.getShapeDrawableBuilder().setSolidGradientColors(
                                ColorUtils.getColor(R.color.btn_click_start_color_fitness),
                                ColorUtils.getColor(R.color.btn_click_end_color_fitness)
                            ).intoBackground()
                        } else {
                            shaDl.getShapeDrawableBuilder().setSolidGradientColors(
                                ColorUtils.getColor(R.color.btn_click_start_color),
                                ColorUtils.getColor(R.color.btn_click_end_color)
                            ).intoBackground()
                        }
                        tvTs.visibility = View.VISIBLE
                        tvGjfh.visibility = View.VISIBLE
                        view.visibility = View.VISIBLE
                        llbb.visibility = View.GONE
                        tvTs.text = resources.getString(R.string.common_prompt)
                        tvGjfh.text = resources.getString(R.string.gj_loading)
                        shaDl.text = resources.getString(R.string.gj_loading)
                        ll.visibility = View.VISIBLE
                        tvZt.text = resources.getString(R.string.gj_loading)
                        imgSbtp.visibility = View.GONE

                    }

                    override fun onDownloadProgressChange(file: File, progress: Int) {
                        // 更新下载进度
                        txJd.text = "$progress%"

                        circleprogress.setProgress(progress, true)
                    }

                    // isDisconnect false means the BLE link dropped while the file was
                    // downloading. The file stays, but the screen goes straight to the
                    // update-failed Retry state, so the next click is handled by phoneToWatchFail
                    // instead of opening the hotspot.
                    override fun onDownloadSuccess(file: File) {
                        if (!isDisconnect) {
                            LogUtils.d(TAG, "--下载过程断开了蓝牙--")
                            tvTs.text = resources.getString(R.string.yy_ts)
                            tvGjfh.text = resources.getString(R.string.IDS_update_app_fail)
                            shaDl.text = resources.getString(R.string.common_retry)
                            tvZt.text = resources.getString(R.string.IDS_update_app_fail)
                            isSbErr()
                            circleprogress.setProgress(0f, true)
                            if (AllUtils.isFitness2() || AllUtils.isRunner2() || AllUtils.isRunner3()|| AllUtils.isGolf2() || AllUtils.isDOF16()|| AllUtils.isConquer2() || AllUtils.isWhistler2()) {
                                shaDl.getShapeDrawableBuilder().setSolidGradientColors(
                                    ColorUtils.getColor(R.color.btn_click_start_color_fitness),
                                    ColorUtils.getColor(R.color.btn_click_end_color_fitness)
                                ).intoBackground()
                            } else {
                                shaDl.getShapeDrawableBuilder().setSolidGradientColors(
                                    ColorUtils.getColor(R.color.btn_click_start_color),
                                    ColorUtils.getColor(R.color.btn_click_end_color)
                                ).intoBackground()
                            }
                        } else {
                            LogUtils.d(TAG, "--下载成功--")
                            isPash = true
                            if (AllUtils.isFitness2() || AllUtils.isRunner2() || AllUtils.isRunner3()|| AllUtils.isGolf2() || AllUtils.isDOF16()|| AllUtils.isConquer2() || AllUtils.isWhistler2()) {
                                shaDl.getShapeDrawableBuilder().setSolidGradientColors(
                                    ColorUtils.getColor(R.color.btn_click_start_color_fitness),
                                    ColorUtils.getColor(R.color.btn_click_end_color_fitness)
                                ).intoBackground()
                            } else {
                                shaDl.getShapeDrawableBuilder().setSolidGradientColors(
                                    ColorUtils.getColor(R.color.btn_click_start_color),
                                    ColorUtils.getColor(R.color.btn_click_end_color)
                                ).intoBackground()
                            }

                            tvTs.visibility = View.VISIBLE
                            tvGjfh.visibility = View.VISIBLE
                            view.visibility = View.VISIBLE
                            tvTs.text = resources.getString(R.string.common_prompt)
                            tvGjfh.text = resources.getString(R.string.gj_transmissioning)
                            shaDl.text = resources.getString(R.string.gj_upgradeing)

                            tvZt.text = resources.getString(R.string.gj_transmissioning)
                            txJd.text = "0%"

                            circleprogress.setProgress(0f, true)
                            LogUtils.d(TAG, "--启动热点--")
                            // Opens the phone hotspot, then runs GjsjHotspotReadyTask on a
                            // single-thread scheduler every 1000 ms. The task is kept in task so
                            // rouWifiConnecting, phoneToWatchFail and onDestroy can cancel it.
                            openHotAp()
                            // 热点开启后将热点信息推送给手表
                            task = GjsjHotspotReadyTask(this@GjsjAc)
                            ThreadUtils.executeBySingleAtFixRate(
                                task,
                                1000,
                                TimeUnit.MILLISECONDS
                            )
                        }
                    }

                    override fun onDownloadFail(file: File, e: Throwable) {
                        if (!NetworkUtils.isConnected()) {
                            LogUtils.d(TAG, "--下载失败-未打开网络--")
                            PopNotification.show(resources.getString(R.string.IDS_map_no_net_content))
                                .setTitleTextInfo(
                                    TextInfo().setGravity(Gravity.CENTER)
                                ).showShort()
                        } else {
                            LogUtils.d(TAG, "--下载失败-服务器异常--")

                            PopNotification.show(resources.getString(R.string.gj_server_exception))
                                .setTitleTextInfo(
                                    TextInfo().setGravity(Gravity.CENTER)
                                ).showShort()
                        }
                        if (AllUtils.isFitness2() || AllUtils.isRunner2() || AllUtils.isRunner3()|| AllUtils.isGolf2() || AllUtils.isDOF16()|| AllUtils.isConquer2() || AllUtils.isWhistler2()) {
                            shaDl.getShapeDrawableBuilder().setSolidGradientColors(
                                ColorUtils.getColor(R.color.btn_click_start_color_fitness),
                                ColorUtils.getColor(R.color.btn_click_end_color_fitness)
                            ).intoBackground()
                        } else {
                            shaDl.getShapeDrawableBuilder().setSolidGradientColors(
                                ColorUtils.getColor(R.color.btn_click_start_color),
                                ColorUtils.getColor(R.color.btn_click_end_color)
                            ).intoBackground()
                        }
                        tvTs.visibility = View.VISIBLE
                        tvGjfh.visibility = View.VISIBLE
                        view.visibility = View.VISIBLE
                        tvTs.text = resources.getString(R.string.common_prompt)
                        tvGjfh.text = resources.getString(R.string.gj_loading_fail)
                        shaDl.text = resources.getString(R.string.common_retry)
                        tvZt.text = resources.getString(R.string.gj_loading_fail)
                        isSbErr()
                        LogUtils.d(TAG, "--下载失败--" + e.message)
                    }

                    override fun onDownloadEnd(file: File) {
                        // 文件下载完成回调（不管成功与失败，都会进行回调）
                        LogUtils.d(TAG, "--下载结束--file:${file.name}")
                    }
                }).start()
        }

    }

    /**
     * Second task slot, cancelled together with task in onDestroy and phoneToWatchFail.
     */
    var taskAp: ThreadUtils.Task<Int>? = null

    /**
     * Decides what a click means from the visible labels rather than a state field: shaDl reads
     * Retry, gj_upgrade, gj_complete or gj_check_up, and for Retry tvZt is checked as well.
     * Changing these strings, or where they are set, changes the flow; a label matching none of
     * them makes the click do nothing.
     */
    private fun sendOTA() {
        sendFlag = false
        if (shaDl.text.toString() == resources.getString(R.string.common_retry)) {
            // Retry after a failed download. The checks run in order (BLE link, a known battery
            // value, battery of at least 50, network, airplane mode), and the first failing check
            // stops with a message; only when all pass is downLoad called again.
            if (tvZt.text.toString() == resources.getString(R.string.gj_loading_fail)) {
                LogUtils.d(TAG, "--重试-下载失败--")
                if (!AllUtils.isBleConnected()) {
                    ToastUtils.showShort(resources.getString(R.string.common_ble_tips))
                    return
                }
                // A battery value of 0 is treated as no reading yet: dl is called again and a
                // toast is shown instead of going on, so a later click can see the refreshed
                // value.
                if (battery == 0) {
                    BleUtils.getSIntance().dl
                    ToastUtils.showShort(resources.getString(R.string.gjsj_dl_ts))
                    return
                }
                // For example, a battery of 49 shows the low-battery dialog and stops, while 50
                // passes on to the network check.
                if (battery < 50) {
                    LogUtils.d(TAG, "--重试-下载失败-电量低--")
                    CustomDialog.show(
                        object : OnBindView<CustomDialog>(R.layout.layout_custom_msg_but) {
                            override fun onBind(dialog: CustomDialog, v: View) {
                                val tvTitle = v.findViewById<TextView>(R.id.tvTitle)
                                val tvCancel = v.findViewById<TextView>(R.id.tvCancel)
                                val tvGh = v.findViewById<TextView>(R.id.tvGh)
                                val view = v.findViewById<View>(R.id.view)
                                val tvMsg = v.findViewById<TextView>(R.id.tvMsg)
                                tvTitle.text =
                                    resources.getString(R.string.gj_low_battery)
                                tvMsg.text =
                                    resources.getString(R.string.gj_low_battery_tip)
                                tvGh.text =
                                    resources.getString(R.string.common_know)
                                tvCancel.visibility = View.GONE
                                view.visibility = View.GONE
                                tvGh.setOnClickListener {
                                    dialog.dismiss()
                                }
                            }
                        }
                    )
                    return
                }
                if (!NetworkUtils.isConnected()) {
                    LogUtils.d(TAG, "--重试-下载失败-未打开网络--")
                    ToastUtils.showShort(resources.getString(R.string.IDS_map_no_net_content))
                    return
                }
                // Airplane mode is checked after connectivity. Its dialog offers system settings
                // and re-applies the active gradient and the Retry text to the main button.
                if (AllUtils.IsAirModeOn(this)) {
                    LogUtils.d(TAG, "--重试-下载失败-飞行模式--")
                    CustomDialog.show(
                        object : OnBindView<CustomDialog>(R.layout.layout_custom_msg_but) {
                            override fun onBind(dialog: CustomDialog, v: View) {
                                val tvTitle = v.findViewById<TextView>(R.id.tvTitle)
                                val tvCancel = v.findViewById<TextView>(R.id.tvCancel)
                                val tvGh = v.findViewById<TextView>(R.id.tvGh)
                                val tvMsg = v.findViewById<TextView>(R.id.tvMsg)
                                tvTitle.text =
                                    resources.getString(R.string.status_layout_error_network)
                                tvMsg.text =
                                    resources.getString(R.string.gj_close_fly)
                                tvCancel.text =
                                    resources.getString(R.string.common_cancel)
                                tvGh.text =
                                    resources.getString(R.string.common_settings)
                                if (AllUtils.isFitness2() || AllUtils.isRunner2() || AllUtils.isRunner3()|| AllUtils.isGolf2() || AllUtils.isDOF16()|| AllUtils.isConquer2() || AllUtils.isWhistler2()) {
                                    shaDl.getShapeDrawableBuilder()
                                        .setSolidGradientColors(
                                            ColorUtils.getColor(R.color.btn_click_start_color_fitness),
                                            ColorUtils.getColor(R.color.btn_click_end_color_fitness)
                                        ).intoBackground()
                                } else {
                                    shaDl.getShapeDrawableBuilder()
                                        .setSolidGradientColors(
                                            ColorUtils.getColor(R.color.btn_click_start_color),
                                            ColorUtils.getColor(R.color.btn_click_end_color)
                                        ).intoBackground()
                                }
                                shaDl.text = "重试"
                                tvCancel.setOnClickListener {
                                    dialog.dismiss()
                                }
                                tvGh.setOnClickListener {
                                    startActivity(Intent(Settings.ACTION_SETTINGS))
                                    dialog.dismiss()

                                }
                            }
                        })
                    return
                }
                // All checks passed, so the same downLoad is started again with upgradeData still
                // set; with resumable transfer on, EasyHttp can continue from a partial all.zip or
                // all.bin.
                downLoad()
                return
            }
            // Retry after a failed transfer. It uses the same BLE and battery gates, but a battery
            // of 0 only shows a toast without calling dl, and there is no network check;
            // phoneToWatchFail then picks the route.
            if (tvZt.text.toString() == resources.getString(R.string.IDS_update_app_fail)) {
                LogUtils.d(TAG, "--重试-升级失败--")
                if (!AllUtils.isBleConnected()) {
                    ToastUtils.showShort(resources.getString(R.string.common_ble_tips))
                    return
                }
                if (battery == 0) {
                    ToastUtils.showShort(resources.getString(R.string.gjsj_dl_ts))
                    return
                }
                if (battery < 50) {
                    LogUtils.d(TAG, "--重试-升级失败-电量低--")
                    CustomDialog.show(
                        object : OnBindView<CustomDialog>(R.layout.layout_custom_msg_but) {
                            override fun onBind(dialog: CustomDialog, v: View) {
                                val tvTitle = v.findViewById<TextView>(R.id.tvTitle)
                                val tvCancel = v.findViewById<TextView>(R.id.tvCancel)
                                val tvGh = v.findViewById<TextView>(R.id.tvGh)
                                val view = v.findViewById<View>(R.id.view)
                                val tvMsg = v.findViewById<TextView>(R.id.tvMsg)
                                tvTitle.text =
                                    resources.getString(R.string.gj_low_battery)
                                tvMsg.text =
                                    resources.getString(R.string.gj_low_battery_tip)
                                tvGh.text =
                                    resources.getString(R.string.common_know)
                                tvCancel.visibility = View.GONE
                                view.visibility = View.GONE
                                tvGh.setOnClickListener {
                                    dialog.dismiss()
                                }
                            }
                        }
                    )
                    return
                }
                phoneToWatchFail()
            }
        } else if (shaDl.text.toString() == resources.getString(R.string.gj_upgrade)) {
            // Upgrade click. A running system hotspot blocks everything else. Then BLE and battery
            // are checked as for retry; with no network only a toast appears, over mobile data the
            // user must confirm before downLoad (cancel closes the screen), and otherwise the
            // download starts directly.
            if (WifiHotUtils.isHotSpotApOpen(this)) {
                LogUtils.d(TAG, "--升级-系统热点打开--")
                isOpenAp()
            } else {

                if (!AllUtils.isBleConnected()) {
                    LogUtils.d(TAG, "--升级-未打开蓝牙--")
                    ToastUtils.showShort(resources.getString(R.string.common_ble_tips))
                    return
                }
                if (battery == 0) {
                    BleUtils.getSIntance().dl
                    ToastUtils.showShort(resources.getString(R.string.gjsj_dl_ts))
                    return
                }
                if (battery < 50) {
                    LogUtils.d(TAG, "--升级-电量低--")
                    CustomDialog.show(
                        object : OnBindView<CustomDialog>(R.layout.layout_custom_msg_but) {
                            override fun onBind(dialog: CustomDialog, v: View) {
                                val tvTitle = v.findViewById<TextView>(R.id.tvTitle)
                                val tvCancel = v.findViewById<TextView>(R.id.tvCancel)
                                val tvGh = v.findViewById<TextView>(R.id.tvGh)
                                val view = v.findViewById<View>(R.id.view)
                                val tvMsg = v.findViewById<TextView>(R.id.tvMsg)
                                tvTitle.text = resources.getString(R.string.gj_low_battery)
                                tvMsg.text = resources.getString(R.string.gj_low_battery_tip)
                                tvGh.text = resources.getString(R.string.common_know)
                                tvCancel.visibility = View.GONE
                                view.visibility = View.GONE
                                tvGh.setOnClickListener {
                                    dialog.dismiss()
                                }
                            }
                        }
                    )
                    return
                }
                if (!NetworkUtils.isConnected()) {
                    LogUtils.d(TAG, "--升级-网络不可用--")
                    ToastUtils.showShort(resources.getString(R.string.common_no_network))
                } else {
                    // NetworkUtils.isMobileData reports whether the active connection is cellular,
                    // so this confirmation appears only when the download would use mobile data.
                    if (NetworkUtils.isMobileData()) {
                        LogUtils.d(TAG, "--升级-移动数据打开--")
                        CustomDialog.show(object :
                            OnBindView<CustomDialog>(R.layout.layout_custom_msg_but) {
                            override fun onBind(dialog: CustomDialog, v: View) {
                                val tvTitle = v.findViewById<TextView>(R.id.tvTitle)
                                val tvCancel = v.findViewById<TextView>(R.id.tvCancel)
                                val tvGh = v.findViewById<TextView>(R.id.tvGh)
                                val tvMsg = v.findViewById<TextView>(R.id.tvMsg)
                                tvTitle.text =
                                    resources.getString(R.string.yy_ts)
                                tvMsg.text = resources.getString(R.string.gj_wifi_ts)
                                tvCancel.text =
                                    resources.getString(R.string.common_cancel)
                                tvGh.text =
                                    resources.getString(R.string.common_continue)
                                tvCancel.setOnClickListener {
                                    dialog.dismiss()
                                    finish()
                                }
                                tvGh.setOnClickListener {
                                    downLoad()
                                    dialog.dismiss()
                                }
                            }
                        }
                        )
                    } else {
                        downLoad()
                    }
                }
            }
        } else if (shaDl.text.toString() == resources.getString(R.string.gj_complete)) {
            // After success, gj_complete turns the button into an exit: a toast, then finish.
            ToastUtils.showShort(resources.getString(R.string.gj_restart))
            finish()
        } else if (shaDl.text.toString() == resources.getString(R.string.gj_check_up)) {
            // Update check. It needs BLE, network and no system hotspot, and then asks the server
            // for the latest firmware for the stored model name, the stored "laber" serial and the
            // area, which is "0" when AllUtils.getIsOverseas() is true and "1" otherwise.
            if (!AllUtils.isBleConnected()) {
                LogUtils.d(TAG, "--检查更新-未打开蓝牙--")
                ToastUtils.showShort(resources.getString(R.string.common_ble_tips))
                return
            }
            if (!NetworkUtils.isConnected()) {
                LogUtils.d(TAG, "--检查更新-未打开网络--")
                ToastUtils.showShort(resources.getString(R.string.IDS_map_no_net_content))
                return
            }
            if (WifiHotUtils.isHotSpotApOpen(this)) {
                LogUtils.d(TAG, "--检查更新-系统热点打开--")
                isOpenAp()
            } else {
                LogUtils.d(TAG, "--检查更新型号--:$name")
                // This request uses the zhouyou EasyHttp client, not the hjq EasyHttp used for
                // downloads, and its callbacks only touch views in onError and onSuccess.
                com.zhouyou.http.EasyHttp.get("diving-device/app/device/deviceUpgrade/latest-verssion")
                    .params("modelName", name)
                    .params("serialName", SPUtils.getInstance().getString("laber"))
                    .params("firmwareArea", if (AllUtils.getIsOverseas()) "0" else "1")
                    .execute(object : SimpleCallBack<String>() {
                        override fun onError(e: ApiException) {
                            LogUtils.d(TAG, "e" + e.message)
                            if (!NetworkUtils.isConnected()) {
                                PopNotification.show(
                                    resources.getString(R.string.IDS_map_no_net_content)
                                ).setTitleTextInfo(
                                    TextInfo().setGravity(
                                        Gravity.CENTER
                                    )
                                ).showLong()
                            } else {
                                PopNotification.show(e.message).setTitleTextInfo(
                                    TextInfo().setGravity(
                                        Gravity.CENTER
                                    )
                                ).showLong()
                            }

                        }

                        override fun onStart() {
                        }

                        override fun onCompleted() {
                        }

                        // The reply is parsed as DeviceUpgrade with the shared Gson instance; a
                        // null object or null data leaves the screen unchanged.
                        override fun onSuccess(t: String?) {
                            LogUtils.d(TAG, "--检查更新版本JSON--$t")
                            val deviceUpgrade =
                                GsonFactory.getSingletonGson()
                                    .fromJson(t, DeviceUpgrade::class.java)
                            // A message equal to the fixed text compared here means the server has
                            // nothing to offer: the button is greyed and shows the latest-version
                            // label, which matches no sendOTA branch, so further clicks do
                            // nothing.
                            if (deviceUpgrade != null && deviceUpgrade.data != null) {
                                if (deviceUpgrade.msg == "暂无承载数据") {
                                    shaDl.getShapeDrawableBuilder().setSolidGradientColors(
                                        ColorUtils.getColor(R.color.btn_not_click_start_color),
                                        ColorUtils.getColor(R.color.btn_not_click_end_color)
                                    ).intoBackground()
                                    shaDl.text =
                                        resources.getString(R.string.IDS_update_newest_version)
                                } else {
                                    if (deviceUpgrade.data.version != null) {
                                        // A negative checkVersion(current, offered) result is
                                        // taken as the offered version being newer: upgradeData is
                                        // stored and the button becomes gj_upgrade, so the next
                                        // click downloads. A result of 0 or above greys the button
                                        // instead, and a null server version leaves everything as
                                        // it was.
                                        if (AllUtils.checkVersion(
                                                firmwareVersion,
                                                deviceUpgrade.data.version
                                            ) < 0
                                        ) {
                                            upgradeData = deviceUpgrade.data
                                            SpanUtils.with(tvBbh).append(deviceUpgrade.data.version)
                                                .setForegroundColor(ColorUtils.getColor(R.color.app_cheng))
                                                .append(" " + deviceUpgrade.data.fileSize + "M")
                                                .create()
                                            tvBbsm.text =
                                                resources.getString(R.string.gj_new_version)
                                            shaDl.text =
                                                resources.getString(R.string.gj_upgrade)
                                            tvN.visibility = View.VISIBLE
                                            txBbhd.visibility = View.VISIBLE
                                            tvN.text =
                                                "\n" + resources.getString(R.string.gj_version_ts) + "\n" + deviceUpgrade.data.notice
                                            tvZyts.visibility = View.VISIBLE
                                            tvXbb.text =
                                                resources.getString(R.string.gj_new_version)
                                        } else if (AllUtils.checkVersion(
                                                firmwareVersion,
                                                deviceUpgrade.data.version
                                            ) >= 0
                                        ) {
                                            shaDl.getShapeDrawableBuilder().setSolidGradientColors(
                                                ColorUtils.getColor(R.color.btn_not_click_start_color),
                                                ColorUtils.getColor(R.color.btn_not_click_end_color)
                                            ).intoBackground()
                                            shaDl.text =
                                                resources.getString(R.string.IDS_update_newest_version)
                                        }
                                    }
                                }
                            }

                        }
                    })
            }
        }
    }


    /**
     * Failure report from the watch carrying a two-character code. The screen switches to the
     * update-failed Retry state before the code is examined, so every code, "04" included, leaves
     * that state behind.
     */
    override fun rouSetOtaTs(p: String) {
        tvTs.text = resources.getString(R.string.yy_ts)
        tvGjfh.text = resources.getString(R.string.IDS_update_app_fail)
        shaDl.text = resources.getString(R.string.common_retry)
        tvZt.text = resources.getString(R.string.IDS_update_app_fail)
        isSbErr()
        if (AllUtils.isFitness2() || AllUtils.isRunner2() || AllUtils.isRunner3()|| AllUtils.isGolf2() || AllUtils.isDOF16()|| AllUtils.isConquer2() || AllUtils.isWhistler2()) {
            shaDl.getShapeDrawableBuilder().setSolidGradientColors(
                ColorUtils.getColor(R.color.btn_click_start_color_fitness),
                ColorUtils.getColor(R.color.btn_click_end_color_fitness)
            ).intoBackground()
        } else {
            shaDl.getShapeDrawableBuilder().setSolidGradientColors(
                ColorUtils.getColor(R.color.btn_click_start_color),
                ColorUtils.getColor(R.color.btn_click_end_color)
            ).intoBackground()
        }
        LogUtils.d(TAG, "--固件失败原因--$p")
        var tips = ""
        // "04" gets no dialog. If a hotspot helper exists, its credentials are re-sent with flag
        // "01", and the method returns with the Retry labels already shown.
        if (p == "04") {
            wifiHotUtils?.let {
                BleUtils.getSIntance().setWifiPassFtp(it.apWifiSSID, it.apWifiPwd, "01")
            }
            return
        }

        // "02", "03" and "05" to "08" each pick a message. Any other code leaves tips empty, and
        // the dialog below then shows an empty message.
        when (p) {
            "02" -> {
                tips = resources.getString(R.string.yy_turnDown_receive)
            }

            "03" -> {
                tips = resources.getString(R.string.gj_low_battery);
            }

            "05", "06", "07", "08" -> {
                // The pause message takes one argument: the diving word when the stored "laber" is
                // DOF6, otherwise an empty string.
                tips = String.format(
                    resources.getString(R.string.gj_transmission_Pause),
                    if (SPUtils.getInstance().getString("laber") == "DOF6") getString(R.string.common_diving) else ""
                )
            }

        }
        CustomDialog.show(object : OnBindView<CustomDialog>(R.layout.layout_custom_msg_but) {
            override fun onBind(dialog: CustomDialog, v: View) {
                val tvTitle = v.findViewById<TextView>(R.id.tvTitle)
                val tvCancel = v.findViewById<TextView>(R.id.tvCancel)
                val tvGh = v.findViewById<TextView>(R.id.tvGh)
                val tvMsg = v.findViewById<TextView>(R.id.tvMsg)
                val view = v.findViewById<View>(R.id.view)
                tvTitle.text = resources.getString(R.string.yy_ts)
                tvMsg.text = tips
                tvGh.text = resources.getString(R.string.common_known)
                tvMsg.visibility = View.VISIBLE
                tvCancel.visibility = View.GONE
                view.visibility = View.GONE

                tvGh.setOnClickListener {
                    dialog.dismiss()
                }
            }
        }).setCancelable(false)

    }

    /**
     * Stops the phone hotspot and forgets both the helper and isOp, so openHotAp can build a fresh
     * one and phoneToWatchFail stops offering the phone-hotspot retry.
     */
    private fun closeWifi() {
        if (wifiHotUtils != null) {
            wifiHotUtils?.closeWifiAp()
        }
        wifiHotUtils = null
        isOp = false
    }


    // 由手表开启热点，手机连接手表热点后传输文件
    fun phoneToWatch() {
        // Fallback route in which the watch opens the hotspot. With Wi-Fi on, it calls
        // watchApInfo, clears ssid and polls every second until rouWatchAp fills ssid, then joins
        // that network with pwd. With Wi-Fi off, a dialog either leads to Wi-Fi settings and
        // PhoneToWatchWifiOpenTask, or cancels into the update-failed Retry state.
        LogUtils.d(TAG, "--红米Note14Pro--")
        if (NetworkUtils.getWifiEnabled()) {
            LogUtils.d(TAG, "--网络已打开-开启手表热点--")
            BleUtils.getSIntance().watchApInfo
            ToastUtils.make().setGravity(Gravity.CENTER_HORIZONTAL, 0, 1000)
                .show(getResources().getString(R.string.yy_wifi_open_tips))
            // Clearing ssid discards the non-empty value rouSetWifiName set, so the poll below
            // waits for details actually delivered by rouWatchAp.
            ssid = ""
            task = object : ThreadUtils.Task<Int>() {

                override fun doInBackground(): Int {
                    LogUtils.d(TAG, "--红米Note14Pro-task正在连接手表热点--")
                    return if (ssid.isNotEmpty()) 1 else 0


                }


                override fun onCancel() {
                    LogUtils.d(TAG, "--红米Note14Pro-连接手表热点task结束--")
                }

                override fun onFail(t: Throwable?) {
                    LogUtils.d(
                        TAG,
                        "--红米Note14Pro-连接手表热点task失败--$t"
                    )
                }

                // onSuccess runs on the main thread after each run, and a result of 1 means ssid
                // is filled. The connect picks the scan result with the same SSID, its outcome
                // goes to GjsjPhoneToWatchConnectListener, and the task cancels itself so the
                // connect starts only once.
                override fun onSuccess(result: Int?) {
                    if (result == 1) {
                        WifiUtils.withContext(applicationContext)
                            .connectWithScanResult(pwd) { scanResults ->
                                scanResults.firstOrNull { scanResult -> scanResult.SSID == ssid }
                            }.onConnectionResult(GjsjPhoneToWatchConnectListener(this@GjsjAc))
                            .start()
                        task!!.cancel()
                    }

                }

            }
            ThreadUtils.executeBySingleAtFixRate(
                task,
                1000,
                TimeUnit.MILLISECONDS
            )
        } else {
            LogUtils.d(TAG, "--网络未打开--")
            // Non-cancellable dialog. The choice is stored in isOpenAp and acted on only in
            // onDismiss, after the dialog is gone.
            CustomDialog.show(object :
                OnBindView<CustomDialog>(R.layout.layout_custom_msg_but) {
                override fun onBind(dialog: CustomDialog, v: View) {
                    val tvTitle = v.findViewById<TextView>(R.id.tvTitle)
                    val tvCancel = v.findViewById<TextView>(R.id.tvCancel)
                    val tvGh = v.findViewById<TextView>(R.id.tvGh)
                    val tvMsg = v.findViewById<TextView>(R.id.tvMsg)
                    val view = v.findViewById<View>(R.id.view)
                    tvTitle.text =
                        resources.getString(R.string.IDS_map_warm_prompt)
                    tvGh.text = resources.getString(R.string.common_open)
                    tvCancel.text = resources.getString(R.string.common_cancel)
                    tvMsg.text =
                        resources.getString(R.string.gjsj_wifi_isOpen_tips)
                    tvMsg.visibility = View.VISIBLE
                    tvCancel.visibility = View.VISIBLE
                    view.visibility = View.VISIBLE
                    tvGh.setOnClickListener {
                        isOpenAp = true
                        dialog.dismiss()
                    }
                    // Cancel leaves the update-failed Retry state, so a later click reaches
                    // phoneToWatchFail. ssid keeps its non-empty value, so that method takes the
                    // watch-hotspot branch.
                    tvCancel.setOnClickListener {
                        isOpenAp = false
                        tvTs.text = resources.getString(R.string.yy_ts)
                        tvGjfh.text =
                            resources.getString(R.string.IDS_update_app_fail)
                        shaDl.text =
                            resources.getString(R.string.common_retry)
                        tvZt.text =
                            resources.getString(R.string.IDS_update_app_fail)
                        isSbErr()
                        circleprogress.setProgress(0f, true)
                        if (AllUtils.isFitness2() || AllUtils.isRunner2() || AllUtils.isRunner3() || AllUtils.isGolf2() || AllUtils.isDOF16() || AllUtils.isConquer2() || AllUtils.isWhistler2()) {
                            shaDl.getShapeDrawableBuilder().setSolidGradientColors(
                                ColorUtils.getColor(R.color.btn_click_start_color_fitness),
                                ColorUtils.getColor(R.color.btn_click_end_color_fitness)
                            ).intoBackground()
                        } else {
                            shaDl.getShapeDrawableBuilder().setSolidGradientColors(
                                ColorUtils.getColor(R.color.btn_click_start_color),
                                ColorUtils.getColor(R.color.btn_click_end_color)
                            ).intoBackground()
                        }

                        dialog.dismiss()
                    }

                }
            })
                .setCancelable(false)
                .setDialogLifecycleCallback(object :
                    DialogLifecycleCallback<CustomDialog>() {
                    override fun onDismiss(dialog: CustomDialog?) {
                        if (isOpenAp) {
                            // Settings are started from the application context, which needs
                            // FLAG_ACTIVITY_NEW_TASK to start an activity.
                            Utils.getApp().startActivity(
                                Intent(Settings.ACTION_WIFI_SETTINGS).setFlags(
                                    Intent.FLAG_ACTIVITY_NEW_TASK
                                )
                            )
                            // 等待WiFi打开后重新连接手表热点
                            task = PhoneToWatchWifiOpenTask(this@GjsjAc)
                            ThreadUtils.executeBySingleAtFixRate(
                                task,
                                1000,
                                TimeUnit.MILLISECONDS
                            )
                        }
                        super.onDismiss(dialog)
                    }
                })
        }
    }

    /**
     * Transfer retry that picks its route from state. City2 models repeat the SF transfer while
     * BLE is up; for other models a non-empty ssid selects the watch-hotspot route and an empty
     * one the phone-hotspot route.
     */
    fun phoneToWatchFail() {

        // SFOtaUtils.ota() is called again straight away, with no new download; its progress and
        // result come back through onProgress and onComplete.
        if (AllUtils.isCity2()) {
            if (isDisconnect) {
                LogUtils.d(TAG, "--重试-升级失败-思澜ota-蓝牙已连接--")
                tvTs.visibility = View.VISIBLE
                tvGjfh.visibility = View.VISIBLE
                view.visibility = View.VISIBLE
                tvTs.text = resources.getString(R.string.common_prompt)
                tvGjfh.text = resources.getString(R.string.gj_transmissioning)
                shaDl.text = resources.getString(R.string.gj_upgradeing)

                tvZt.text = resources.getString(R.string.gj_transmissioning)

                imgSbtp.visibility = View.GONE
                SFOtaUtils.ota()

            } else {
                LogUtils.d(TAG, "--重试-升级失败-思澜ota-蓝牙未连接--")
                ToastUtils.showShort(resources.getString(R.string.common_ble_tips))
            }
        } else {
            // Watch-hotspot route. Any running poll is cancelled first, so only the one started
            // below stays active.
            if (ssid.isNotEmpty()) {
                task?.cancel()
                taskAp?.cancel()
                // With phone Wi-Fi off, confirm opens Wi-Fi settings, and onDismiss then polls
                // every second until Wi-Fi is enabled, cancels that poll and calls this method
                // again, which now takes the Wi-Fi-on branch.
                if (!NetworkUtils.getWifiEnabled()) {
                    LogUtils.d(TAG, "--重试-升级失败-红米Note14Pro-未打开wifi--")
                    CustomDialog.show(object :
                        OnBindView<CustomDialog>(R.layout.layout_custom_msg_but) {
                        override fun onBind(dialog: CustomDialog, v: View) {
                            val tvTitle = v.findViewById<TextView>(R.id.tvTitle)
                            val tvCancel = v.findViewById<TextView>(R.id.tvCancel)
                            val tvGh = v.findViewById<TextView>(R.id.tvGh)
                            val tvMsg = v.findViewById<TextView>(R.id.tvMsg)
                            val view = v.findViewById<View>(R.id.view)
                            tvTitle.text =
                                resources.getString(R.string.IDS_map_warm_prompt)
                            tvGh.text = resources.getString(R.string.common_open)
                            tvCancel.text = resources.getString(R.string.common_cancel)
                            tvMsg.text =
                                resources.getString(R.string.gjsj_wifi_isOpen_tips)
                            tvMsg.visibility = View.VISIBLE
                            tvCancel.visibility = View.VISIBLE
                            view.visibility = View.VISIBLE
                            tvGh.setOnClickListener {
                                Utils.getApp().startActivity(
                                    Intent(Settings.ACTION_WIFI_SETTINGS).setFlags(
                                        Intent.FLAG_ACTIVITY_NEW_TASK
                                    )
                                )
                                isOpenAp = true
                                dialog.dismiss()
                            }
                            tvCancel.setOnClickListener {
                                isOpenAp = false

                                dialog.dismiss()
                            }

                        }
                    }).setCancelable(false)
                        .setDialogLifecycleCallback(object :
                            DialogLifecycleCallback<CustomDialog>() {
                            override fun onDismiss(dialog: CustomDialog) {
                                // 等待WiFi打开后重试
                                if (isOpenAp) {
                                // This poll returns 1 only when NetworkUtils reports Wi-Fi
                                // enabled. It does not check that the phone has joined any
                                // network; the re-entered method does that.
                                task = object : ThreadUtils.Task<Int>() {
                                    override fun doInBackground(): Int {
                                        return if (NetworkUtils.getWifiEnabled()) 1 else 0
                                    }

                                    override fun onCancel() {
                                    }

                                    override fun onFail(t: Throwable?) {
                                        LogUtils.d(TAG, "--等待wifi打开task失败--$t")
                                    }

                                    override fun onSuccess(result: Int?) {
                                        if (result == 1) {
                                            task?.cancel()
                                            phoneToWatchFail()
                                        }
                                    }
                                }
                                ThreadUtils.executeBySingleAtFixRate(
                                    task,
                                    1000,
                                    TimeUnit.MILLISECONDS
                                )
                                }

                                super.onDismiss(dialog)
                            }
                        })
                } else {
                    LogUtils.d(TAG, "--重试-升级失败-红米-wifi已打开--")
                    // Already on the watch hotspot, so the transfer request with all.bin's length
                    // is sent straight away and no new hotspot details are requested.
                    if (WifiUtils.withContext(applicationContext).isWifiConnected(ssid)) {
                        LogUtils.d(TAG, "--重试-升级失败-红米-手表热点已连接--")

                        BleUtils.getSIntance().setOtaFtp(
                            "OTA",
                            FileUtils.getFileByPath(Config.BIN + File.separator + "all.bin")
                                .length(),
                            ""
                        )
                        if (AllUtils.isFitness2() || AllUtils.isRunner2() || AllUtils.isRunner3()|| AllUtils.isGolf2() || AllUtils.isDOF16()|| AllUtils.isConquer2() || AllUtils.isWhistler2()) {
                            shaDl.getShapeDrawableBuilder().setSolidGradientColors(
                                ColorUtils.getColor(R.color.btn_click_start_color_fitness),
                                ColorUtils.getColor(R.color.btn_click_end_color_fitness)
                            ).intoBackground()
                        } else {
                            shaDl.getShapeDrawableBuilder().setSolidGradientColors(
                                ColorUtils.getColor(R.color.btn_click_start_color),
                                ColorUtils.getColor(R.color.btn_click_end_color)
                            ).intoBackground()
                        }
                        tvTs.visibility = View.VISIBLE
                        tvGjfh.visibility = View.VISIBLE
                        view.visibility = View.VISIBLE
                        tvTs.text = resources.getString(R.string.common_prompt)
                        tvGjfh.text = resources.getString(R.string.gj_transmissioning)
                        shaDl.text = resources.getString(R.string.gj_upgradeing)

                        tvZt.text = resources.getString(R.string.gj_transmissioning)
                        imgSbtp.visibility = View.GONE

                    } else {
                        // Not on the watch hotspot. It calls watchApInfo again, clears ssid, and
                        // the poll below waits for rouWatchAp, then joins the matching network
                        // with pwd and sends the transfer request on success; a failed join is
                        // only logged.
                        LogUtils.d(TAG, "--重试-升级失败-红米-手表热点未连接--")
                        BleUtils.getSIntance().watchApInfo
                        ssid = ""
                        LogUtils.d(
                            TAG,
                            "--红米Note14Pro-重试-升级失败-启动手表热点开启--"
                        )
                        ToastUtils.make().setGravity(Gravity.CENTER_HORIZONTAL, 0, 1000)
                            .show(getResources().getString(R.string.yy_wifi_open_tips))
                        task = object : ThreadUtils.Task<Int>() {

                            override fun doInBackground(): Int {
                                LogUtils.d(
                                    TAG,
                                    "--红米Note14Pro-重试-升级失败-task正在连接手表热点--"
                                )
                                return if (ssid.isNotEmpty()) 1 else 0


                            }


                            override fun onCancel() {
                                LogUtils.d(
                                    TAG,
                                    "--红米Note14Pro-重试-升级失败-连接手表热点task结束--"
                                )
                            }

                            override fun onFail(t: Throwable?) {
                                LogUtils.d(
                                    TAG,
                                    "--红米Note14Pro-重试-升级失败-连接手表热点task失败--$t"
                                )
                            }

                            override fun onSuccess(result: Int?) {
                                if (result == 1) {
                                    WifiUtils.withContext(applicationContext)
                                        .connectWithScanResult(pwd) { scanResults ->
                                            scanResults.firstOrNull { scanResult -> scanResult.SSID == ssid }
                                        }.onConnectionResult(object : ConnectionSuccessListener {
                                            override fun success() {
                                                BleUtils.getSIntance().setOtaFtp(
                                                    "OTA",
                                                    FileUtils.getFileByPath(Config.BIN + File.separator + "all.bin")
                                                        .length(),
                                                    ""
                                                )
                                            }

                                            override fun failed(errorCode: ConnectionErrorCode) {
                                                LogUtils.d(TAG, "--连接手表热点失败--$errorCode")
                                            }
                                        }).start()
                                    // The task cancels itself right after starting the connect, so
                                    // one filled ssid leads to exactly one connection attempt.
                                    task?.cancel()
                                }

                            }

                        }
                        ThreadUtils.executeBySingleAtFixRate(
                            task,
                            1000,
                            TimeUnit.MILLISECONDS
                        )

                    }
                }
            } else {
                // Phone-hotspot route. The credentials are re-sent with flag "00" only when the
                // hotspot was started (isOp) and BLE is up (isDisconnect true); otherwise only the
                // BLE toast is shown.
                LogUtils.d(TAG, "--重试-升级失败-发送wifi-")
                if (isOp && isDisconnect) {

                    BleUtils.getSIntance()
                        .setWifiPassFtp(wifiHotUtils!!.apWifiSSID, wifiHotUtils!!.apWifiPwd, "00")
                    if (AllUtils.isFitness2() || AllUtils.isRunner2() || AllUtils.isRunner3() || AllUtils.isGolf2() || AllUtils.isDOF16()|| AllUtils.isConquer2() || AllUtils.isWhistler2() ) {
                        shaDl.getShapeDrawableBuilder().setSolidGradientColors(
                            ColorUtils.getColor(R.color.btn_click_start_color_fitness),
                            ColorUtils.getColor(R.color.btn_click_end_color_fitness)
                        ).intoBackground()
                    } else {
                        shaDl.getShapeDrawableBuilder().setSolidGradientColors(
                            ColorUtils.getColor(R.color.btn_click_start_color),
                            ColorUtils.getColor(R.color.btn_click_end_color)
                        ).intoBackground()
                    }

                    tvTs.visibility = View.VISIBLE
                    tvGjfh.visibility = View.VISIBLE
                    view.visibility = View.VISIBLE
                    tvTs.text = resources.getString(R.string.common_prompt)
                    tvGjfh.text = resources.getString(R.string.gj_transmissioning)
                    shaDl.text = resources.getString(R.string.gj_upgradeing)

                    tvZt.text = resources.getString(R.string.gj_transmissioning)
                    imgSbtp.visibility = View.GONE

                } else {
                    ToastUtils.showShort(
                        resources.getString(R.string.common_ble_tips)
                    )
                }
            }
        }
    }

    /**
     * Progress of the SF transfer. The percentage is currentByte / totalByte × 100; for example,
     * 512 of 2048 bytes gives 25.0 and progress 25, and a totalByte of 0 leaves both at 0. Redraws
     * happen only when more than 5000 ms have passed or progress is 100, and each call computes on
     * its own short thread before posting view changes to the UI thread.
     */
    override fun onProgress(currentByte: Long, totalByte: Long) {
        Thread {
            var progress = 0
            var percentProgress = 0.0
            if (totalByte > 0) {
                percentProgress = currentByte.toDouble() / totalByte * 100
                progress = percentProgress.toInt()
            }
            val currentTimeMillis = System.currentTimeMillis()
            // 限制界面刷新频率
            if (currentTimeMillis - lastUpdateTime > 5000 || progress == 100) {
                lastUpdateTime = currentTimeMillis
                ThreadUtils.runOnUiThread {
                    isPash = true
                    txJd.visibility = View.VISIBLE
                    txJd.text = "$progress%"
                    circleprogress.setProgress(percentProgress.toFloat(), true)
                }
            }
        }.start()
    }

    /**
     * Final result of the SF route, moved to the UI thread. Success mirrors rouSetOtaScu: isUp is
     * set to false and isScu is cleared at once, and the completed labels follow after 3000 ms.
     * Failure shows the update-failed Retry state, and the SFError is only logged.
     */
    override fun onComplete(success: Boolean, error: SFError?) {
        ThreadUtils.runOnUiThread {
            if (success) {
                LogUtils.d(TAG, "--固件接收升级成功--")
                SPUtils.getInstance().put("isUp", false)
                ThreadUtils.runOnUiThreadDelayed(
                    {
                        tvTs.text = resources.getString(R.string.yy_ts)
                        tvGjfh.text = resources.getString(R.string.yy_transmission_complete)
                        tvZt.text = resources.getString(R.string.yy_transmission_complete)
                        shaDl.text = resources.getString(R.string.gj_complete)

                        // Here deleteFilesInDir removes the files in Config.BIN but keeps
                        // subdirectories, whereas the FTP route and onDestroy use deleteAllInDir.
                        FileUtils.deleteFilesInDir(Config.BIN)
                    }, 3000
                )
                isScu = false
            } else {
                LogUtils.d(TAG, "--固件接收升级失败：$error--")
                tvTs.text = resources.getString(R.string.yy_ts)
                tvGjfh.text = resources.getString(R.string.IDS_update_app_fail)
                shaDl.text = resources.getString(R.string.common_retry)
                tvZt.text = resources.getString(R.string.IDS_update_app_fail)
                isSbErr()
            }
        }


    }

    /**
     * Shared failure look used across the error paths. It clears the percentage text and shows the
     * error picture in imgSbtp at 90 by 90; LayoutParams sizes are in pixels, so the on-screen
     * size depends on screen density.
     */
    fun isSbErr() {
        imgSbtp.visibility = View.VISIBLE
        txJd.text = ""

        imgSbtp.setImageResource(R.mipmap.sjerr)
        val params = imgSbtp.layoutParams
        params.width = 90
        params.height = 90
        imgSbtp.layoutParams = params
    }

    override fun onManagerStatusChanged(status: Int) {
    }


}
