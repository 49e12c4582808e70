package com.eldeza.app.ui.fragment.sb.man

import android.Manifest.permission.ANSWER_PHONE_CALLS
import android.Manifest.permission.BIND_NOTIFICATION_LISTENER_SERVICE
import android.Manifest.permission.CALL_PHONE
import android.Manifest.permission.READ_CALL_LOG
import android.Manifest.permission.READ_CONTACTS
import android.Manifest.permission.READ_PHONE_STATE
import android.Manifest.permission.SYSTEM_ALERT_WINDOW
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ServiceUtils
import com.blankj.utilcode.util.ThreadUtils
import com.eldeza.app.R
import com.eldeza.app.base.Config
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
import com.eldeza.app.service.CallService
import com.eldeza.app.service.NotificationMonitorService
import com.eldeza.app.ui.fragment.sb.man.bpsc.DialService
import com.eldeza.app.ui.fragment.sb.man.gjsj.GjsjAc
import com.eldeza.app.ui.fragment.sb.man.map.broadcast.BroadcastManager
import com.eldeza.app.util.AllUtils
import com.eldeza.app.util.LogUtils
import com.eldeza.app.view.skin.SkinCompatShapeButton
import com.eldeza.ble.EventObserver
import com.hjq.permissions.XXPermissions
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.dialogs.PopNotification
import com.kongzue.dialogx.dialogs.WaitDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.kongzue.dialogx.util.TextInfo
import skin.support.content.res.SkinCompatResources
import java.io.Serializable

class SbFragment : BaseFragment<Sbresenter?>(), EventObserver,
    RouSys, RouSb, RouXx, SbView, RouSwitchState,
    RouMapUiIsUpgrade, RouDial, RouLocal {
    private var reveal = false

    private var firmwareVersion = ""
    private var TAG = "SbFragment"
    internal var yy: String = ""
    internal var pdfs: String = ""
    internal var dw: String = ""
    private var currentDl = 0
    private var typeGj: String = "normal"
    private var d: DeviceUpgrade.Data? = null
    private var dialogOTA: CustomDialog? = null
    override fun rouSetSbPdfs(pdfsb: Boolean) {
        if (pdfsb) {
            // requireView throws if these callbacks arrive before the view is created or after it
            // is destroyed.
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
            // The value read here is discarded, so any effect comes from the getter itself.
            BleUtils.getSIntance().wrsz
        }
    }

    override fun rouSetGywbJcbd() {
        wacthJcbd()
    }

    override fun getError(msg: String?) {
        // The wait dialog is always dismissed. A null or empty message shows no notification.
        WaitDialog.dismiss()
        if (!TextUtils.isEmpty(msg)) {
            PopNotification.show(msg).setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER))
                .showLong()
        }
    }

    override fun getLatestVerssion(v: DeviceUpgrade?) {
        // An update dialog already on screen is left as is, so repeated version replies do not
        // stack dialogs.
        if (dialogOTA != null && dialogOTA!!.isShow) {
            return
        }
        if (v != null && v.data != null) {
            val data: DeviceUpgrade.Data = v.data!!
            // checkVersion below zero means the watch firmware is older than the server version.
            if (data.version != null && AllUtils
                    .checkVersion(firmwareVersion, data.version!!) < 0
            ) {
                // 是否新版本
                d = data
                requireView().findViewById<LinearLayout>(R.id.llGjsj).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvNewVersion).text = data.version

                //记录最新版本
                val laber = SPUtils.getInstance().getString("laber")
                // The value stored under "laber" is itself the key under which the latest version
                // is kept.
                SPUtils.getInstance().put(laber, data.version)

                // upgradeType 1 is a forced upgrade: the dialog is shown regardless of "isUp".
                // Otherwise "isUp" (default true) controls it, and it turns false once the user
                // cancels.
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
                // typeGj is "normal", "upgrade" or "compulsion" and is passed to GjsjAc as the
                // TYPE extra.
                typeGj = "normal"
                requireView().findViewById<LinearLayout>(R.id.llGjsj).visibility = View.GONE
            }
        }
    }

    private fun dialogUpdateApp(dataDTO: DeviceUpgrade.Data) {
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

                txSj.setOnClickListener {
                    if (ServiceUtils.isServiceRunning(DialService::class.java)) {
                        // 表盘服务运行中时先停止，1 秒后再进入升级页面
                        ServiceUtils.stopService(DialService::class.java)
                        // The upgrade page opens only 1000 ms after DialService is asked to stop.
                        // In this path the dialog is not dismissed here.
                        ThreadUtils.runOnUiThreadDelayed({
                            BleUtils.getSIntance().dl
                            // Config.BIN is emptied before GjsjAc starts.
                            FileUtils.deleteAllInDir(Config.BIN)
                            val intent = Intent(
                                requireContext(),
                                GjsjAc::class.java
                            )
                            intent.putExtra("TYPE", typeGj)
                            if (typeGj != "normal") {
                                intent.putExtra("updateUrl", d as Serializable)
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
                        // For a forced upgrade, currentDl is written into dataDTO before the
                        // activity starts.
                        if (dataDTO.upgradeType == 1) {
                            dataDTO.dl = currentDl
                        }
                        requireContext().startActivity(
                            intent
                        )
                        dialog.dismiss()
                    }
                }
                txQx.setOnClickListener {
                    // 强制升级时取消即退出应用

                    if (dataDTO.upgradeType == 1) {
                        // Cancelling a forced upgrade closes the whole app instead of just the
                        // dialog.
                        AppUtils.exitApp()
                        dialog.dismiss()
                    } else {
                        LogUtils.d(
                            TAG,
                            "--取消更新-系列-" + SPUtils.getInstance().getString("laber")
                        )
                        // Setting "isUp" to false stops non-forced updates from opening this
                        // dialog on later checks.
                        SPUtils.getInstance().put("isUp", false)
                        dialog.dismiss()
                    }
                }
            }
        }).setMaskColor(resources.getColor(R.color.color_transparent_50)).setFullScreen(true)
            .setCancelable(false)
        // dialogOTA is assigned even when not shown, so the isShow check in getLatestVerssion only
        // blocks a dialog that is actually visible.
        if (reveal) {
            dialogOTA!!.show()
        }
    }

    private var mMapReceiver = MapBroadcastReceiver()

    override fun onDestroy() {
        super.onDestroy()
        BroadcastManager.getInstance().unregisterReceiver(activity, mMapReceiver)
    }

    override fun rouSwitchState() {
        switchLjzt()
        // activity is null once the fragment is detached, so the navigation bar colour is only
        // re-applied while it is attached.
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
        if (AllUtils.isBleConnected) {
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
        // The red dot follows the "is_map_have_update" flag, which reads false when it has never
        // been stored.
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

    /**
     * v must hold at least 32 characters, each '0' or '1'; a shorter string makes the substring
     * calls below throw StringIndexOutOfBoundsException.
     */
    override fun rouGetXx(v: String, isOff: Boolean) {
        LogUtils.d(TAG, "--通知--$v")
        // Any '1' anywhere in the 32 characters shows "already open" on both labels; only the
        // all-'0' string shows "not open".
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
            val permissions: MutableList<String> = ArrayList()
            // On models whose name contains "Pixel", the notification-listener and overlay
            // permissions are left out of the grant check.
            if (!DeviceUtils.getModel().contains("Pixel")) {
                permissions.add(BIND_NOTIFICATION_LISTENER_SERVICE)
                permissions.add(SYSTEM_ALERT_WINDOW)
            }
            permissions.add(READ_CALL_LOG)
            permissions.add(CALL_PHONE)
            permissions.add(READ_PHONE_STATE)
            permissions.add(ANSWER_PHONE_CALLS)
            permissions.add(READ_CONTACTS)
            if (XXPermissions.isGranted(requireContext(), permissions)) {
                // 切换监听
                toggleNotificationListenerService()
                toggleCallService()
            }
        }
    }

    /**
     * Disabling and then re-enabling the listener component makes the system drop and rebind
     * NotificationMonitorService; DONT_KILL_APP keeps the app process alive during the switch.
     */
    private fun toggleNotificationListenerService() {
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
            LogUtils.d(TAG, "--开启通话服务--")
            // A service started with startForegroundService must call startForeground soon after
            // it starts, or the system stops the app.
            requireContext().startForegroundService(
                Intent(
                    requireContext(),
                    CallService::class.java
                )
            )
        }
    }


}
