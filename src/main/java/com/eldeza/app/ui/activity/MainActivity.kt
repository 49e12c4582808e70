/*
 * Hosts the app's four bottom tabs and links the presenter, the watch connection and several
 * background pieces. On creation it sets up location, starts the services whose permissions are
 * already granted, registers broadcast receivers and the BLE observer, then loads account,
 * pending-bind and update data through MainPresenter, whose answers come back through the MainView
 * callbacks. When the watch enables notifications it locates the phone and runs a weather fetch
 * chain: the replies for live weather, daily and hourly forecasts and, on some models, sun and
 * moon each ask the presenter for the next piece, all keyed by the shared city field. Sending to
 * the watch then moves step by step, each rouSetTq callback pushing the next payload. It also
 * shows update, medal and fitness dialogs and downloads GPS assistance files for the watch.
 */
package com.eldeza.app.ui.activity

import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import cn.wandersnail.commons.observer.Observe
import cn.wandersnail.commons.poster.RunOn
import cn.wandersnail.commons.poster.ThreadMode
import cn.wandersnail.commons.util.NetworkUtils
import com.amap.api.location.AMapLocation
import com.amap.api.maps.MapsInitializer
import com.amap.api.services.core.ServiceSettings
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ServiceUtils
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.ToastUtils
import com.eldeza.app.R
import com.eldeza.app.base.App
import com.eldeza.app.base.Config
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.bean.AppUpdateVersion
import com.eldeza.app.bean.Bind
import com.eldeza.app.bean.EditMemberAccount
import com.eldeza.app.bean.LocalBind
import com.eldeza.app.bean.MedalPush
import com.eldeza.app.bean.MemberAccountDetail
import com.eldeza.app.bean.MoonPhaseInfo
import com.eldeza.app.bean.NowWeather
import com.eldeza.app.bean.RouFitnessPush
import com.eldeza.app.bean.SunriseSunsetInfo
import com.eldeza.app.bean.Weather24Bean
import com.eldeza.app.bean.Weather7Bean
import com.eldeza.app.bean.WeatherGenSun
import com.eldeza.app.bean.WeatherGeoMoon
import com.eldeza.app.bean.WeatherPushReminder24
import com.eldeza.app.bean.WeatherPushReminder7
import com.eldeza.app.ble.BleUtils
import com.eldeza.app.inface.RouGps
import com.eldeza.app.inface.RouLocal
import com.eldeza.app.inface.RouMTq
import com.eldeza.app.inface.RouMedalPush
import com.eldeza.app.inface.RouUpdate
import com.eldeza.app.inface.RouWhistler
import com.eldeza.app.inface.spo.RouAloneGolf
import com.eldeza.app.service.CallService
import com.eldeza.app.service.HistoryDataSyncService
import com.eldeza.app.service.WeatherDataPushService
import com.eldeza.app.service.NotificationMonitorService
import com.eldeza.app.service.PushCustomMessageService
import com.eldeza.app.task.receiver.MyInstalledReceiver
import com.eldeza.app.task.receiver.NetworkConnectChangedReceiver
import com.eldeza.app.task.receiver.ScreenReceiver
import com.eldeza.app.ui.activity.lg.grzc.GrszoneAc
import com.eldeza.app.ui.fragment.mi.MiFragment
import com.eldeza.app.ui.fragment.mi.fitness.message.bean.FitnessMessageBean
import com.eldeza.app.ui.fragment.mi.golf.bean.WatchBean
import com.eldeza.app.ui.fragment.mi.medal.adapter.MedalIndicatorAdapter
import kotlin.jvm.internal.Ref
import com.eldeza.app.ui.fragment.mi.medal.adapter.MedalVpAdapter
import com.eldeza.app.ui.fragment.rl.RlFragment
import com.eldeza.app.ui.fragment.sb.man.SbFragment
import com.eldeza.app.ui.fragment.sb.man.gjsj.GjsjAc
import com.eldeza.app.ui.fragment.sb.man.map.current.CurrentCity
import com.eldeza.app.ui.fragment.sb.man.tq.TqAc
import com.eldeza.app.ui.fragment.sy.SyFragment
import com.eldeza.app.util.AllUtils
import com.eldeza.app.util.AmapLocationUtils
import com.eldeza.app.util.LogUtils
import com.eldeza.app.view.WrapViewPager
import com.eldeza.app.view.circleprogress.SkinCompatCircleProgress
import com.eldeza.app.view.skin.SkinCompatShapeButton
import com.eldeza.app.view.skin.SkinCompatShapeTextView
import com.eldeza.ble.EasyBLE
import com.eldeza.ble.Request
import com.hjq.http.EasyHttp
import com.hjq.http.listener.OnDownloadListener
import com.hjq.http.model.HttpMethod
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.hjq.shape.layout.ShapeConstraintLayout
import com.king.app.updater.AppUpdater
import com.king.app.updater.callback.UpdateCallback
import com.king.app.updater.http.OkHttpManager
import com.kongzue.dialogx.dialogs.BottomDialog
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.dialogs.PopNotification
import com.kongzue.dialogx.dialogs.TipDialog
import com.kongzue.dialogx.dialogs.WaitDialog
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback
import com.kongzue.dialogx.interfaces.OnBindView
import com.kongzue.dialogx.util.TextInfo
import com.lordanix.siflicore.error.SFError
import com.lordanix.sifliotasdk.manager.ISFOtaV3ManagerCallback
import com.umeng.message.PushAgent
import com.weikaiyun.fragmentation.SupportHelper
import com.zhouyou.http.exception.ApiException
import java.io.File
import java.util.ArrayList
import skin.support.content.res.SkinCompatResources

/**
 * Implements MainView for presenter results and the Rou interfaces for events from the rest of the
 * app; ISFOtaV3ManagerCallback supplies onComplete, which reports the GPS file transfer result.
 */
class MainActivity : BaseActivity<MainPresenter>(), MainView, RouUpdate, RouMedalPush,
    RouMTq, RouFitnessPush, RouAloneGolf, RouLocal, RouWhistler, RouGps, ISFOtaV3ManagerCallback {

    var TAG = "MainActivity"

    /**
     * 是否显示首页
     */
    fun isShowingSyFragment(): Boolean = currentTab == HOME

    /**
     * 获取布局id
     */
    override fun getLayoutId(): Int {
        // Keeps the screen on while this window is visible; the flag is set before the layout id
        // is handed back.
        window.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        return R.layout.activity_main
    }

    /**
     * 创建 Presenter
     */
    override fun initPresenter(): MainPresenter {
        return MainPresenter()
    }

    /**
     * 入口
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The location helper is created once per activity instance and reused; onResume, onStop,
        // onNotificationChanged and onKeyDown all reach it through this nullable field.
        if (ampLocationUtils == null) {
            ampLocationUtils = AmapLocationUtils(this)
        }
        ampLocationUtils?.initLocation()

        /*-----------授权通知开启-----------*/
        if (!DeviceUtils.getModel().contains("Pixel")) {
            // Skipped on devices whose model name contains "Pixel"; elsewhere the listener is only
            // cycled when access is already granted, and no request is made here.
            if (XXPermissions.isGranted(this, Permission.BIND_NOTIFICATION_LISTENER_SERVICE)) {
                LogUtils.d(TAG, "--通知权限已获取--")
                toggleNotificationListenerService()
            }
        }

        /*-----------授权电话服务-----------*/
        val list: MutableList<String> = ArrayList()
        // The overlay permission joins the list only off Pixel models, so on those devices the
        // call service needs one grant fewer.
        if (!DeviceUtils.getModel().contains("Pixel")) {
            list.add(Permission.SYSTEM_ALERT_WINDOW)
        }
        list.add(Permission.READ_CALL_LOG)  //读取通话记录
        list.add(Permission.CALL_PHONE) //拨打电话
        list.add(Permission.READ_PHONE_STATE) //读取手机信息，获取电话状态
        list.add(Permission.ANSWER_PHONE_CALLS)
        list.add(Permission.READ_CONTACTS) //读取通讯录
        // isGranted on a list is true only when every entry is granted; one missing permission
        // leaves the call service unstarted, with no prompt.
        if (XXPermissions.isGranted(this, list)) {
            LogUtils.d(TAG, "--电话权限已获取--")
            toggleCallService()
        }
        // background jobs that run while the app does: watch sport history sync, weather push
        startService(Intent(this, HistoryDataSyncService::class.java))
        startService(Intent(this, WeatherDataPushService::class.java))
    }

    /**
     * 启动通知服务
     */
    private fun toggleNotificationListenerService() {
        LogUtils.d(TAG, "--开启通知监听服务--")
        // Disabling and then re-enabling the listener component, with DONT_KILL_APP keeping this
        // process alive, makes the system see the listener as newly enabled so it binds it again.
        context?.packageManager?.setComponentEnabledSetting(
            ComponentName(this, NotificationMonitorService::class.java),
            PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP
        )

        context?.packageManager?.setComponentEnabledSetting(
            ComponentName(this, NotificationMonitorService::class.java),
            PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP
        )
    }

    /**
     * 开启电话服务
     */
    private fun toggleCallService() {
        // The running check matches the fully qualified class name as a string, so moving or
        // renaming CallService needs this literal changed too. From Android O a service started
        // this way must be a foreground service, and the service then has to call startForeground
        // promptly.
        if (!AllUtils.isServiceWorked("com.eldeza.app.service.CallService")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                LogUtils.d(TAG, "--开启通话服务--")
                startForegroundService(Intent(this, CallService::class.java))
            } else {
                startService(Intent(this, CallService::class.java))
            }
        }
    }

    /**
     * resume
     */
    override fun onResume() {
        super.onResume()
        // Back in the foreground, background location is switched off; onStop switches it on only
        // when the app as a whole is in the background.
        ampLocationUtils?.disableBackgroundLocation()
        // The navigation bar takes the current skin's background colour on every resume, so it
        // follows skin changes.
        activity?.let { BarUtils.setNavBarColor(it, SkinCompatResources.getColor(it, R.color.layoutView_bgColor)) }
    }

    /**
     * 关闭
     */
    override fun onStop() {
        super.onStop()
        // Any wait dialog left from a download or request is closed when the screen stops being
        // visible.
        WaitDialog.dismiss(this)

        (application as App).apply { if (this.isBackground) ampLocationUtils?.enableBackgroundLocation() }
        LogUtils.d(TAG, "--stop--")
    }

    /**
     * 初始化界面
     */

    override fun initView() {
        // The guard keeps a single registration with EasyBLE; onDestroy removes it with the
        // matching check.
        if (!EasyBLE.getInstance().isObserverRegistered(this)) EasyBLE.getInstance().registerObserver(this)

        // Whistler2 devices relabel the second tab as medicine reminders; rouWhistler applies the
        // same switch later when the flag changes.
        findViewById<ImageView>(R.id.imgRl).setImageResource(if (AllUtils.isWhistler2()) R.mipmap.icon_medicine else R.mipmap.rl)
        findViewById<TextView>(R.id.tvRl).text = getString(if (AllUtils.isWhistler2()) R.string.take_medicine_remind else R.string.common_plan)
        registerNet()
        registerScreen()
        // Privacy show and agree flags are set for both the AMap map SDK and its search services
        // before any location or weather lookup starts.
        MapsInitializer.updatePrivacyShow(this, true, true)
        MapsInitializer.updatePrivacyAgree(this, true)
        ServiceSettings.updatePrivacyShow(this, true, true)
        ServiceSettings.updatePrivacyAgree(this, true)

        // Retries a bind report saved locally, before any tab is shown.
        upLocalData()

        // After the system recreates the activity, the fragment manager already holds the four
        // fragments; reusing them avoids loading a second set on top. The casts assume all four
        // were restored together with SyFragment.
        SupportHelper.findFragment(supportFragmentManager, SyFragment::class.java)?.let {
            syFragment = it
            rlFragment = SupportHelper.findFragment(supportFragmentManager, RlFragment::class.java) as RlFragment
            sbFragment = SupportHelper.findFragment(supportFragmentManager, SbFragment::class.java) as SbFragment
            miFragment = SupportHelper.findFragment(supportFragmentManager, MiFragment::class.java) as MiFragment
        } ?: kotlin.run {
            syFragment = SyFragment()
            rlFragment = RlFragment()
            sbFragment = SbFragment()
            miFragment = MiFragment()

            // currentTab is HOME at this point, so the home fragment is the one loaded visible
            // first.
            loadMultipleRootFragment(
                R.id.clContent,
                currentTab,
                syFragment, rlFragment, sbFragment, miFragment
            )
        }

        // Whichever branch ran, the home tab is shown and highlighted, so a restored activity also
        // starts on home.
        showHideFragment(syFragment)

        checkTab(HOME)
    }

    /**
     * 注册屏幕监听广播
     */
    private fun registerScreen() {
        // Only screen on and off actions reach ScreenReceiver; it is unregistered in onDestroy and
        // on the double-back exit.
        val intentFilter = IntentFilter()
        intentFilter.addAction(Intent.ACTION_SCREEN_ON)
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF)
        registerReceiver(screenReceiver, intentFilter)
    }

    /**
     * 注册网络监听广播
     */
    private fun registerNet() {
        val filter = IntentFilter()
        // Connectivity and Wi-Fi state actions are given as raw strings;
        // NetworkConnectChangedReceiver gets all three.
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE")
        filter.addAction("android.net.wifi.WIFI_STATE_CHANGED")
        filter.addAction("android.net.wifi.STATE_CHANGE")
        registerReceiver(netReceiver, filter)
    }

    /*--------------- 注册APP安装监听广播 ---------------*/
    private fun registerInstall() {
        // Package added and removed broadcasts carry a package: URI, so the filter needs the
        // "package" data scheme or they never match.
        val filter = IntentFilter()
        filter.addAction(Intent.ACTION_PACKAGE_ADDED)
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED)
        filter.addDataScheme("package")
        registerReceiver(installedReceiver, filter)
    }

    /**
     * Receivers are created with the activity so register and unregister calls always act on the
     * same instances.
     */
    private var installedReceiver = MyInstalledReceiver()
    private var netReceiver = NetworkConnectChangedReceiver()
    private var screenReceiver = ScreenReceiver()

    private fun upLocalData() {
        // Without a network the saved bind stays in storage and is tried again the next time
        // initView runs. A saved record without deviceModelName is ignored; otherwise mac,
        // firmwareVersion and sn must all be non-null, since each is forced with !!. bind()
        // removes BINDID once the server answers with code 200.
        if (NetworkUtils.isNetworkAvailable(this)) {
            SPUtils.getInstance().getString("BINDID").takeIf { it.isNotEmpty() }?.let {
                val localBind: LocalBind = GsonUtils.fromJson(it, LocalBind::class.java)
                if (!localBind.deviceModelName.isNullOrEmpty()) {
                    presenter.getBind(localBind.mac!!, localBind.deviceModelName!!, localBind.firmwareVersion!!, localBind.sn!!)
                }
            }
        }
    }

    /**
     * Assigned in initView, either found in the fragment manager or newly created; they must be
     * set before any tab handler from initListener runs.
     */
    private lateinit var syFragment: SyFragment
    private lateinit var rlFragment: RlFragment
    private lateinit var sbFragment: SbFragment
    private lateinit var miFragment: MiFragment
    /**
     * Index of the selected tab, one of the companion constants; checkTab writes it and
     * rouWhistler reads it to pick the highlighted icon.
     */
    private var currentTab = HOME

    /**
     * 切换tab
     */
    private fun checkTab(tab: Int) {
        // Each branch repaints all four tabs: the selected one gets the skin's selected drawable
        // and the text_color_state colour, the others their default icon and defaultTextColor.
        // Selected drawables go through SkinCompatResources so they follow the active skin, and
        // the second tab's icon depends on isWhistler2 in every branch.
        currentTab = tab
        val textColor = SkinCompatResources.getColor(this, R.color.defaultTextColor)
        when (currentTab) {
            HOME -> {
                findViewById<ImageView>(R.id.imgSy).setImageDrawable(SkinCompatResources.getDrawable(this, R.mipmap.sy2))
                findViewById<TextView>(R.id.tvSy).setTextColor(SkinCompatResources.getColor(getContext(), R.color.text_color_state))
                findViewById<ImageView>(R.id.imgRl).setImageResource(if (AllUtils.isWhistler2()) R.mipmap.icon_medicine else R.mipmap.rl)
                findViewById<TextView>(R.id.tvRl).setTextColor(textColor)
                findViewById<ImageView>(R.id.imgSb).setImageResource(R.mipmap.wb)
                findViewById<TextView>(R.id.tvSb).setTextColor(textColor)
                findViewById<ImageView>(R.id.imgMi).setImageResource(R.mipmap.wd)
                findViewById<TextView>(R.id.tvMi).setTextColor(textColor)
            }
            RL -> {
                findViewById<ImageView>(R.id.imgSy).setImageResource(R.mipmap.sy)
                findViewById<TextView>(R.id.tvSy).setTextColor(textColor)
                findViewById<ImageView>(R.id.imgRl).setImageDrawable(
                    SkinCompatResources.getDrawable(
                        this,
                        if (AllUtils.isWhistler2()) R.mipmap.icon_medicine_2 else R.mipmap.rl2
                    )
                )
                findViewById<TextView>(R.id.tvRl).setTextColor(SkinCompatResources.getColor(getContext(), R.color.text_color_state))
                findViewById<ImageView>(R.id.imgSb).setImageResource(R.mipmap.wb)
                findViewById<TextView>(R.id.tvSb).setTextColor(textColor)
                findViewById<ImageView>(R.id.imgMi).setImageResource(R.mipmap.wd)
                findViewById<TextView>(R.id.tvMi).setTextColor(textColor)
            }
            SB -> {
                findViewById<ImageView>(R.id.imgSy).setImageResource(R.mipmap.sy)
                findViewById<TextView>(R.id.tvSy).setTextColor(textColor)
                findViewById<ImageView>(R.id.imgRl).setImageResource(if (AllUtils.isWhistler2()) R.mipmap.icon_medicine else R.mipmap.rl)
                findViewById<TextView>(R.id.tvRl).setTextColor(textColor)
                findViewById<ImageView>(R.id.imgSb).setImageDrawable(SkinCompatResources.getDrawable(this, R.mipmap.wb2))
                findViewById<TextView>(R.id.tvSb).setTextColor(SkinCompatResources.getColor(getContext(), R.color.text_color_state))
                findViewById<ImageView>(R.id.imgMi).setImageResource(R.mipmap.wd)
                findViewById<TextView>(R.id.tvMi).setTextColor(textColor)
            }
            MINE -> {
                findViewById<ImageView>(R.id.imgSy).setImageResource(R.mipmap.sy)
                findViewById<TextView>(R.id.tvSy).setTextColor(textColor)
                findViewById<ImageView>(R.id.imgRl).setImageResource(if (AllUtils.isWhistler2()) R.mipmap.icon_medicine else R.mipmap.rl)
                findViewById<TextView>(R.id.tvRl).setTextColor(textColor)
                findViewById<ImageView>(R.id.imgSb).setImageResource(R.mipmap.wb)
                findViewById<TextView>(R.id.tvSb).setTextColor(textColor)
                findViewById<ImageView>(R.id.imgMi).setImageDrawable(SkinCompatResources.getDrawable(this, R.mipmap.wd2))
                findViewById<TextView>(R.id.tvMi).setTextColor(SkinCompatResources.getColor(getContext(), R.color.text_color_state))
            }
        }
    }

    /**
     * 加载网络数据
     */
    override fun loadData() {
        // TYPE decides the start-up calls. GR and ZC close every other activity first. ZC, SP and
        // an absent TYPE fetch member details unless the IM flag, set when the profile prompt is
        // dismissed, is true. Only a non-empty TYPE, including values not listed here, triggers
        // the update check.
        if (!intent.getStringExtra("TYPE").isNullOrEmpty()) {
            if (intent.getStringExtra("TYPE") == "GR") {
                ActivityUtils.finishAllActivitiesExceptNewest()
            } else if (intent.getStringExtra("TYPE") == "ZC") {
                ActivityUtils.finishAllActivitiesExceptNewest()
                if (!SPUtils.getInstance().getBoolean("IM", false)) {
                    LogUtils.d(TAG, "ZC")
                    presenter.getMemberAccountDetail()
                }
            } else if (intent.getStringExtra("TYPE") == "SP") {
                if (!SPUtils.getInstance().getBoolean("IM", false)) {
                    LogUtils.d(TAG, "SP")
                    presenter.getMemberAccountDetail()
                }
            }

            val versionName = AppUtils.getAppVersionName()
            // appUpdateVersion receives the answer and decides whether a dialog opens.
            presenter.getAppUpdateVersion(1, versionName)
        } else {
            if (!SPUtils.getInstance().getBoolean("IM", false)) {
                LogUtils.d(TAG, "ZZ")
                presenter.getMemberAccountDetail()
            }
        }

        // 判断PushCustomMessageService是否启动
        if (ServiceUtils.isServiceRunning(PushCustomMessageService::class.java)) {
            LogUtils.d(TAG, "PushCustomMessageService已启动")
        } else {
            // 未启动，则启动服务
            LogUtils.d(TAG, "PushCustomMessageService未启动，启动服务")
            // Rather than starting the service itself, this registers the class with the push SDK
            // as its message service; the running check only skips registering again.
            PushAgent.getInstance(getContext()).setPushIntentServiceClass(PushCustomMessageService::class.java)
        }
    }

    /**
     *初始化事件
     */
    override fun initListener() {
        findViewById<LinearLayout>(R.id.clSy).setOnClickListener {
            // Each handler ignores taps on the tab already selected, so the fragment is not shown
            // again and the tab is not repainted.
            if (currentTab != HOME) {
                showHideFragment(syFragment)
                checkTab(HOME)
            }
        }
        findViewById<LinearLayout>(R.id.clRl).setOnClickListener {
            if (currentTab != RL) {
                showHideFragment(rlFragment)
                checkTab(RL)
            }
        }
        findViewById<LinearLayout>(R.id.clSb).setOnClickListener {
            if (currentTab != SB) {
                showHideFragment(sbFragment)
                checkTab(SB)
            }
        }
        findViewById<LinearLayout>(R.id.clMi).setOnClickListener {
            if (currentTab != MINE) {
                showHideFragment(miFragment)
                checkTab(MINE)
            }
        }
    }

    /**
     * 销毁
     */
    override fun onDestroy() {
        // Each receiver is unregistered inside its own try, because unregisterReceiver throws
        // IllegalArgumentException for a receiver that is not registered, as when onKeyDown has
        // already removed it.
        if (EasyBLE.getInstance().isObserverRegistered(this)) EasyBLE.getInstance().unregisterObserver(this)
        try {
            unregisterReceiver(netReceiver)
        } catch (e: IllegalArgumentException) {
            // 网络监听广播未注册
        }
        try {
            unregisterReceiver(screenReceiver)
        } catch (e: IllegalArgumentException) {
            // 屏幕监听广播未注册
        }
        super.onDestroy()
    }

    /**
     * 网络请求失败
     */
    override fun getError(e: ApiException, msg: String?) {
        // Every failed request shows the same centred notification; the exception and message are
        // not shown to the user.
        PopNotification.show(getString(R.string.common_connect_service_error)).setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER)).showLong()
    }

    override fun memberAccountDetail(w: MemberAccountDetail) {
        val result = w

        // Only a code 200 reply with data is stored: the account id as text, the nickname, and
        // each token only when non-empty, so an empty token never overwrites a saved one.
        if (result.code == 200 && result.data != null) {
            SPUtils.getInstance().put("MEBEID", result.data?.memberAccountId.toString())
            SPUtils.getInstance().put("nickname", result.data!!.nickname)
            if (!TextUtils.isEmpty(result.data?.evocRefreshToken)) SPUtils.getInstance().put("REFRESHTOKEN", result.data?.evocRefreshToken)
            if (!TextUtils.isEmpty(result.data?.evocToken)) SPUtils.getInstance().put("IOTTOKEN", result.data?.evocToken)
            // A height of 0 opens a bottom sheet that blocks outside touches. Its cancel button
            // sets IM, so loadData stops fetching details on later starts; the other button opens
            // the profile screen with the saved phone number.
            if (result.data?.height == 0) {
                val create = object : OnBindView<BottomDialog>(R.layout.layout_custom_xx) {
                    override fun onBind(dialog: BottomDialog, v: View) {
                        val txQx: TextView = v.findViewById(R.id.txQx)
                        val txBc: SkinCompatShapeTextView = v.findViewById(R.id.txBc)
                        txQx.setOnClickListener {
                            SPUtils.getInstance().put("IM", true)
                            dialog.dismiss()
                        }
                        txBc.setOnClickListener {
                            startActivity(Intent(this@MainActivity, GrszoneAc::class.java).apply { putExtra("PHONE", SPUtils.getInstance().getString("PHONE")) })
                            dialog.dismiss()
                        }
                    }
                }
                BottomDialog(create).setAllowInterceptTouch(false).show()
            }
        }
    }

    override fun bind(w: Bind) {
        // BINDID holds the pending bind record; a 200 reply clears it so upLocalData stops
        // resending it.
        if (w.code == 200) SPUtils.getInstance().remove("BINDID")
    }

    override fun unbind(w: EditMemberAccount) {
        if (w.code == 200) SPUtils.getInstance().remove("UNBINDID")
    }

    /**
     * Last update reply that opened a dialog; used to avoid opening a second dialog for the same
     * version id.
     */
    var appUpdateVersion: AppUpdateVersion? = null
    override fun appUpdateVersion(w: AppUpdateVersion) {
        if (w.code == 200) {
            if (w.data?.id != null) {
                val resID = w.data?.id!!
                // 非强制更新时，已提示过的版本不再提示
                if (w.data?.upgradeType == null || w.data?.upgradeType != 0) {
                    // A null upgradeType counts as non-forced here. Example: a reply with id 7
                    // while updateAppId is 7 returns at once, unless upgradeType is 0.
                    if (w.data!!.id == SPUtils.getInstance().getLong("updateAppId")) return
                }

                // A dialog opens when no earlier reply was kept or its id differs; a repeat of the
                // kept id does nothing. Any running download is stopped before the new dialog
                // appears.
                if (appUpdateVersion?.data?.id != null) {
                    if (appUpdateVersion?.data?.id != resID) {
                        mAppUpdater?.stop()
                        dialogUpdateApp(w)
                        appUpdateVersion = w
                    }
                } else {
                    mAppUpdater?.stop()
                    dialogUpdateApp(w)
                    appUpdateVersion = w
                }
            }
        }
    }

    /**
     * Updater for the download in progress, built when the upgrade button is pressed on a
     * connection other than mobile data.
     */
    var mAppUpdater: AppUpdater? = null
    fun dialogUpdateApp(w: AppUpdateVersion) {
        // The dialog cannot be dismissed by back or outside taps. For a non-forced update cancel
        // records the id in updateAppId so appUpdateVersion will not offer it again; for a forced
        // update cancel leaves the dialog up and sends the user to the launcher.
        CustomDialog.show(object : OnBindView<CustomDialog>(R.layout.layout_custom_dialog_updter_phone) {
            @SuppressLint("SetTextI18n")
            override fun onBind(dialog: CustomDialog, view: View) {
                val txt_layout: LinearLayout = view.findViewById(R.id.txt_layout)
                val tvTitle: TextView = view.findViewById(R.id.tvTitle)
                tvTitle.text = resources.getString(R.string.IDS_update_find_new_version)
                val tvMsg: TextView = view.findViewById(R.id.tvMsg)
                tvMsg.text = w.data!!.tipInfo
                val txQx: SkinCompatShapeButton = view.findViewById(R.id.txQx)
                val txSj: SkinCompatShapeButton = view.findViewById(R.id.txSj)
                txQx.setOnClickListener {
                    if (w.data?.upgradeType == null || w.data?.upgradeType != 0) {
                        w.data?.id?.let { it1 ->
                            SPUtils.getInstance().put("updateAppId", it1)
                        }
                        dialog.dismiss()
                    } else
                        ActivityUtils.startHomeActivity()
                }

                txSj.setOnClickListener {
                    // On any connection other than mobile data the download starts at once: the
                    // updater gets the package URL, which must be non-null, and the current
                    // version code, vibrates, shows no notification, and reports through
                    // UpdateDownloadCallback while a non-cancelable progress dialog is kept in
                    // progressDialog.
                    if (!com.blankj.utilcode.util.NetworkUtils.isMobileData()) {
                        val builder: AppUpdater.Builder = AppUpdater.Builder()
                            .setUrl(w.data!!.upgradeUrl!!).setVersionCode(AppUtils.getAppVersionCode().toLong())
                            .setVibrate(true).setShowNotification(false)
                        mAppUpdater = builder.build(context)
                        progressDialog = CustomDialog.build().setCancelable(false).setCustomView(UpdateProgressView(this@MainActivity)).setMaskColor(
                            resources.getColor(R.color.color_transparent_50)
                        ).show()

                        mAppUpdater!!.setUpdateCallback(UpdateDownloadCallback(this@MainActivity)).setHttpManager(OkHttpManager.getInstance()).start()
                        dialog.dismiss()
                    } else {
                        dialog.dismiss()
                        // 移动网络下先确认再下载
                        CustomDialog.show(UpdateNetworkWarningView(this@MainActivity, w)).setMaskColor(resources.getColor(R.color.color_transparent_50))
                            .setFullScreen(true).setCancelable(false)
                    }
                }
            }
        }).setMaskColor(resources.getColor(R.color.color_transparent_50)).setFullScreen(true).setCancelable(false)
    }

    /**
     * Time of the last back press that only showed the exit hint; 0 until the first press.
     */
    private var firstTime: Long = 0
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        val secondTime = System.currentTimeMillis()
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Two back presses less than 3000 ms apart exit: presses at 10000 and 12000 ms exit,
            // while 10000 and 13500 ms shows the hint again and restarts the window. Exit tears
            // down EasyBLE, the receivers and location before closing the application. Back is
            // always consumed, so the default handler never finishes the activity.
            if (secondTime - firstTime < 3000) {
                LogUtils.d(TAG, "onDestroy-销毁蓝牙--")
                EasyBLE.getInstance().destroy()
                try {
                    unregisterReceiver(installedReceiver)
                } catch (e: IllegalArgumentException) {
                    // 安装监听广播未注册
                }
                unregisterReceiver(netReceiver)
                unregisterReceiver(screenReceiver)
                ampLocationUtils?.destroyLocation()
                App.application!!.closeApplication()
            } else {
                ToastUtils.showShort(resources.getString(R.string.common_key_down_exist_app))
                firstTime = System.currentTimeMillis()
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * OTA状态改变
     */
    override fun onManagerStatusChanged(i: Int) {

    }

    /**
     * Ota上传进度
     */
    override fun onProgress(current: Long, total: Long) {

    }

    /**
     * 日志上传
     */
    override fun uploadLog(type: Int?, t: CommonRsp<*>) {

    }

    /**
     * Last city from the location callback; every weather request in the chain uses this value, so
     * a newer fix can change it between steps.
     */
    private var city: String = ""
    override fun rouUpdate() {
        val versionName = AppUtils.getAppVersionName()
        presenter.getAppUpdateVersion(1, versionName)
    }

    /**
     * Type 1 reports Bluetooth switched off; any other value asks the user to connect.
     */
    override fun showPopNoti(type: Int) {
        if (type == 1) showPop(resources.getString(R.string.sy_ble_close))
        else showPop(resources.getString(R.string.tip_connect_bluetooth))
    }

    // 是否注册通知,true表示注册成功。false表示服务断开。
    @Observe
    @RunOn(ThreadMode.MAIN)
    override fun onNotificationChanged(request: Request, isEnabled: Boolean) {
        // Notifications on this one service UUID are ignored entirely.
        if (request.service?.toString() == "0f0e0e0d-0c0b-0a09-0807-060544332211") return
        // When notifications come on, the phone brand is sent if command 0382 is supported and a
        // location fix is requested; the listener is set after startLocation, and each callback
        // replaces city.
        if (isEnabled) {
            if (AllUtils.isCommondSupport("0382")) BleUtils.sIntance.sendSysInfo(Build.BRAND)
            ampLocationUtils?.startLocation()
            ampLocationUtils?.setOnCallBackListener(object : AmapLocationUtils.onCallBackListener {
                override fun onCallBack(longitude: Double, latitude: Double, aMapLocation: AMapLocation?, issucdess: Boolean, Paddress: String?) {
                    aMapLocation?.let {
                        city = aMapLocation.city
                        // An empty city means the fix had no city, and the weather chain does not
                        // start.
                        if (city.isEmpty()) LogUtils.d(TAG, "--定位间隔太快，定位城市失败--")
                        else {
                            LogUtils.d(TAG, "--定位城市--:$city")
                            // The weather fetch waits one second and is skipped while TqAc or
                            // GjsjAc is the top activity.
                            ThreadUtils.runOnUiThreadDelayed({
                                if (ActivityUtils.getTopActivity() is TqAc || ActivityUtils.getTopActivity() is GjsjAc) LogUtils.d(
                                    TAG,
                                    "--进入天气界面/固件升级界面--"
                                )
                                else presenter.getNowWeather(city)
                            }, 1000)
                        }
                    }
                }
            })
        }
    }

    /**
     * Filled one at a time by the presenter callbacks and read by the rouSetTq callbacks, so a
     * step that runs before its reply has been stored throws UninitializedPropertyAccessException.
     */
    private lateinit var nowWeather: NowWeather
    private lateinit var weather7Bean: Weather7Bean
    private lateinit var weather24Bean: Weather24Bean
    private lateinit var weatherGeoMoon: WeatherGeoMoon
    private var ampLocationUtils: AmapLocationUtils? = null

    /**
     * Non-cancelable dialog shown while the app update downloads.
     */
    var progressDialog: CustomDialog? = null
    var progressBar: SkinCompatCircleProgress? = null

    private fun showBottomDialog() {
        // Reuses the single-button message layout, hiding tvGh and the view with id view, to
        // report a watch connection error.
        CustomDialog(object : OnBindView<CustomDialog>(R.layout.layout_custom_msg_but) {
            override fun onBind(dialog: CustomDialog, v: View) {
                val tvTitle = v.findViewById<TextView>(R.id.tvTitle)
                val txBt = v.findViewById<TextView>(R.id.txBt)
                val tvGh = v.findViewById<TextView>(R.id.tvGh)
                val tvMsg = v.findViewById<TextView>(R.id.tvMsg)
                val view: View = v.findViewById(R.id.view)

                tvTitle.text = getString(R.string.watch_connect_error)
                tvMsg.text = getString(R.string.watch_connect_hint)
                tvGh.visibility = View.GONE
                view.visibility = View.GONE
                txBt.text = getString(R.string.common_known)
                txBt.setOnClickListener { dialog.dismiss() }
            }
        }).setMaskColor(resources.getColor(R.color.color_transparent_50)).setFullScreen(true).show()
    }

    /**
     * 显示无网络弹窗
     */
    private fun showNoNetworkDialog() {
        // Same layout as showBottomDialog, here with the no-network title and a confirm button.
        CustomDialog(object : OnBindView<CustomDialog>(R.layout.layout_custom_msg_but) {
            override fun onBind(dialog: CustomDialog, v: View) {
                val tvTitle = v.findViewById<TextView>(R.id.tvTitle)
                val txBt = v.findViewById<TextView>(R.id.txBt)
                val tvGh = v.findViewById<TextView>(R.id.tvGh)
                val tvMsg = v.findViewById<TextView>(R.id.tvMsg)
                val view: View = v.findViewById(R.id.view)

                tvTitle.text = getString(R.string.yy_ts)
                tvMsg.text = getString(R.string.IDS_map_no_net_content)
                tvGh.visibility = View.GONE
                view.visibility = View.GONE
                txBt.text = getString(R.string.common_confirm)
                txBt.setOnClickListener { dialog.dismiss() }
            }
        }).setMaskColor(resources.getColor(R.color.color_transparent_50)).setFullScreen(true).show()
    }

    private fun showMyDialog() {
        // Builds 27 fixed entries, three loops of nine since 0..8 is inclusive, which getMedalList
        // splits into five pages: four of six and one of three.
        val list = ArrayList<MedalPush>()
        for (i in 0..8) {
            val medalPush = MedalPush()
            medalPush.title = "连续运动2天"
            medalPush.content = "连续运动2天"
            medalPush.picture = "http://media.example/medal/44a732f27c4e4479968098d110a1b08c.png"
            list.add(medalPush)
        }
        for (i in 0..8) {
            val medalPush = MedalPush()
            medalPush.title = "连续运动2天"
            medalPush.content = "连续运动2天"
            medalPush.picture = "http://media.example/medal/44a732f27c4e4479968098d110a1b08c.png"
            list.add(medalPush)
        }

        for (i in 0..8) {
            val medalPush = MedalPush()
            medalPush.title = "累计运动100分钟"
            medalPush.content = "累计运动100分钟"
            medalPush.picture = "http://media.example/medal/86254d510d720016ddee803fb5f7b049.png"
            list.add(medalPush)
        }

        showMedalDialog(list)
    }

    /**
     * Medal events use the same paging dialog.
     */
    override fun rouMedal(w: List<MedalPush>) {
        showMedalDialog(w)
    }

    /**
     * 显示勋章弹窗
     */
    private fun showMedalDialog(medalPushList: List<MedalPush>) {
        CustomDialog(object : OnBindView<CustomDialog>(R.layout.dialog_medal) {
            @SuppressLint("ClickableViewAccessibility")
            override fun onBind(dialog: CustomDialog, v: View) {
                val viewPager: WrapViewPager = v.findViewById(R.id.view_page)
                val rlParent: RelativeLayout = v.findViewById(R.id.rlParent)
                val indicatorRv: RecyclerView = v.findViewById(R.id.rvIndicator)
                val sclTop = v.findViewById<ShapeConstraintLayout>(R.id.sclTop)
                // The top area's background follows the current skin colour.
                sclTop.shapeDrawableBuilder.setSolidColor(SkinCompatResources.getColor(getContext(), R.color.layoutView_bgColor)).intoBackground()

                // One indicator entry per page, with only the first page's entry flagged;
                // MedalPageChangeListener receives these entries and the adapter.
                val mlist = getMedalList(medalPushList)
                val entityList = mutableListOf<MedalPush>()
                var flag = true

                for ((index, list) in mlist.withIndex()) {
                    if (index == 0) flag = true
                    else flag = false
                    val medalPush = MedalPush(null, null, null, null, flag)
                    entityList.add(medalPush)
                }

                var adapter: MedalIndicatorAdapter? = null

                adapter = MedalIndicatorAdapter()
                // The indicator row appears only with two or more pages, one grid column per page;
                // with a single page the RecyclerView gets no adapter.
                if (entityList.size > 1) {
                    indicatorRv.layoutManager = GridLayoutManager(context, entityList.size)
                    indicatorRv.adapter = adapter
                    adapter.setList(entityList)

                    adapter.notifyDataSetChanged()
                }

                viewPager.adapter = MedalVpAdapter(this@MainActivity, mlist)
                viewPager.pageMargin = 20
                // Keeping as many pages alive as there are pages means none is destroyed and
                // rebuilt while swiping.
                viewPager.offscreenPageLimit = mlist.size
                viewPager.currentItem = 0
                viewPager.setOnPageChangeListener(MedalPageChangeListener(entityList, Ref.ObjectRef<MedalIndicatorAdapter>().apply { element = adapter }))

                // A tap on the outer layout closes the dialog.
                rlParent.setOnClickListener { dialog.dismiss() }
            }
        }).setMaskColor(resources.getColor(R.color.color_transparent_50)).setFullScreen(true).show(this)
    }

    override fun rouFitness(w: FitnessMessageBean) {
        showFitnessDialog(w)
    }

    private fun showFitnessDialog(w: FitnessMessageBean) {
        // Shown over whatever activity is on top, which may not be this one.
        CustomDialog(FitnessPushDialogBind(w)).setMaskColor(resources.getColor(R.color.color_transparent_50))
            .setFullScreen(true).show(ActivityUtils.getTopActivity())
    }

    /**
     * Splits the list into pages of six, in order. num rounds up: 20 medals give 3 + 1 = 4 pages
     * of 6, 6, 6 and 2; exactly 12 give 2 pages; an empty list gives none. The inner loop walks
     * from start to the end but keeps only indexes below start + 6. A null list throws at the !!.
     */
    private fun getMedalList(medalPushList: List<MedalPush>?): List<List<MedalPush>> {
        var i = 0
        val mlist: MutableList<List<MedalPush>> = java.util.ArrayList()
        val num = medalPushList!!.size / 6 + if (medalPushList.size % 6 > 0) 1 else 0
        while (i < num) {
            val singleList: MutableList<MedalPush> = java.util.ArrayList()
            val start = i * 6
            for (j in start until medalPushList.size) {
                if (j < start + 6) singleList.add(medalPushList[j])
            }
            mlist.add(singleList)
            ++i
        }
        return mlist
    }

    private lateinit var weatherGenSun: WeatherGenSun

    // 获取实时天气
    override fun nowWeather(w: NowWeather) {
        // The live reply is kept for its last_update time and location name, which hourly or
        // weatherGeoMoon later send to the watch.
        nowWeather = w
        LogUtils.d(TAG, "--实时天气--" + GsonUtils.toJson(w))
        presenter.get7Weather(city)
    }

    override fun daily(w: Weather7Bean) {
        weather7Bean = w
        LogUtils.d(TAG, "--7天天气--" + GsonUtils.toJson(w))
        presenter.get24Weather(city)
    }

    override fun hourly(w: Weather24Bean) {
        weather24Bean = w
        LogUtils.d(TAG, "--24小时天气--" + GsonUtils.toJson(w))
        // Conquer2, Whistler2 and City2 models also fetch sun and moon data, and their live
        // weather goes out only after the moon reply; other models send it now, ending the fetch
        // chain here.
        if (AllUtils.isConquer2() || AllUtils.isWhistler2() || AllUtils.isCity2())
            presenter.getGeoSun(city)
        else {
            // last_update is cut before its first '+', dropping the offset, and must contain one,
            // since indexOf returns -1 otherwise and substring(0, -1) throws. The fixed offsets
            // then read year 0–4, month 5–7, day 8–10, hour 11–13 and minute 14–16 of the
            // formatted result.
            val timeStr = AllUtils.dealDateFormat(nowWeather.results[0].last_update.substring(0, nowWeather.results[0].last_update.indexOf("+", 0, false)))!!
            BleUtils.sIntance.now(Integer.parseInt(timeStr.substring(0, 4)), Integer.parseInt(timeStr.substring(5, 7)), Integer.parseInt(
                timeStr.substring(8, 10)), Integer.parseInt(timeStr.substring(11, 13)), Integer.parseInt(timeStr.substring(14, 16)), nowWeather.results[0].location.name)
        }
    }

    override fun weatherGeoMoon(w: WeatherGeoMoon) {
        weatherGeoMoon = w
        LogUtils.d(TAG, "--月出月落--" + GsonUtils.toJson(w))
        // Same time extraction as in hourly; here it runs only once sun and moon data are both
        // stored.
        val timeStr = AllUtils.dealDateFormat(nowWeather.results[0].last_update.substring(0, nowWeather.results[0].last_update.indexOf("+", 0, false)))!!
        BleUtils.sIntance.now(Integer.parseInt(timeStr.substring(0, 4)), Integer.parseInt(timeStr.substring(5, 7)), Integer.parseInt(
            timeStr.substring(8, 10)), Integer.parseInt(timeStr.substring(11, 13)), Integer.parseInt(timeStr.substring(14, 16)), nowWeather.results[0].location.name)
    }

    override fun weatherGenSun(w: WeatherGenSun) {
        weatherGenSun = w
        LogUtils.d(TAG, "--日出日落--" + GsonUtils.toJson(w))
        // Sunrise data is stored first, then the moon request goes out.
        presenter.getGeoMoon(city)
    }

    // 实况天气下发完成后，下发7天天气
    override fun rouSetTqNow(now: Boolean) {
        // While the weather screen is on top, every step of this chain returns early and nothing
        // more is sent.
        if (ActivityUtils.getTopActivity() is TqAc) return
        LogUtils.d(TAG, "--下发实况成功--")
        val listNow = mutableListOf<WeatherPushReminder7.Reminder>()
        var day = 0
        var time: String
        for (i in 0 until weather7Bean.results[0].daily.size) {
            // date is read as yyyy-MM-dd, so substring(8) leaves the day of month; that value and
            // the codes, humidity and wind scale are parsed with toInt, which throws on
            // non-numeric text.
            time = weather7Bean.results[0].daily[i].date.substring(8)
            day = time.toInt()

            val weatherType = weather7Bean.results[0].daily[i].code_day.toInt()
            var isToday: Int
            // The first five days get isToday 1 and the rest 0; level numbers the entries from 1.
            if (i > 4) isToday = 0
            else isToday = 1

            val humidity: Int = weather7Bean.results[0].daily[i].humidity.toInt()
            val level = i + 1
            val scale: Int = weather7Bean.results[0].daily[i].wind_scale.toInt()
            // Temperatures are shifted by +100 before sending: a low of -5 goes out as 95 and a
            // high of 12 as 112.
            val lowestTemperature = weather7Bean.results[0].daily[i].low.toInt() + 100
            val highestTemperature = weather7Bean.results[0].daily[i].high.toInt() + 100
            val reminder = WeatherPushReminder7.Reminder(day, weatherType, isToday, humidity, level, scale, lowestTemperature, highestTemperature)
            listNow.add(reminder)
        }
        val weatherPushDaily = WeatherPushReminder7()
        weatherPushDaily.reminders = listNow

        LogUtils.d(TAG, "--下发7天天气--")
        // The send runs on the UI thread after a one second delay.
        ThreadUtils.runOnUiThreadDelayed({ BleUtils.sIntance.weather7(weatherPushDaily) }, 1000)
    }

    // 7天天气下发完成后，下发24小时天气
    override fun rouSetTq7(now: Boolean) {
        if (ActivityUtils.getTopActivity() is TqAc) return
        LogUtils.d(TAG, "--下发7天天气成功--")
        val list24 = mutableListOf<WeatherPushReminder24.Reminder24>()
        for (j in 0 until weather24Bean.results[0].hourly.size) {
            // Each hourly time is cut before '+' and formatted; characters 8–10 give the day and
            // 11–13 the hour.
            val date = AllUtils.dealDateFormat(weather24Bean.results[0].hourly[j].time.substring(0, weather24Bean.results[0].hourly[j].time.indexOf("+", 0, false)))!!
            val day = date.substring(8, 10).toInt()
            val time = AllUtils.dealDateFormat(weather24Bean.results[0].hourly[j].time.substring(0, weather24Bean.results[0].hourly[j].time.indexOf("+", 0, false)))!!
            val hour = time.substring(11, 13).toInt()
            val weatherType = weather24Bean.results[0].hourly[j].code.toInt()
            // The hourly temperature uses the same +100 shift, so 0 degrees is sent as 100.
            val temperature24 = weather24Bean.results[0].hourly[j].temperature.toInt() + 100
            val reminder = WeatherPushReminder24.Reminder24(day, hour, weatherType, temperature24)
            list24.add(reminder)
        }
        val weatherPush24Bean = WeatherPushReminder24()
        weatherPush24Bean.reminder24List = list24
        LogUtils.d(TAG, "--下发24小时天气--")
        ThreadUtils.runOnUiThreadDelayed({ BleUtils.sIntance.weather24(weatherPush24Bean) }, 1000)
    }

    // 24小时天气下发完成后，下发日出日落
    override fun rouSetTq24(now: Boolean) {
        if (ActivityUtils.getTopActivity() is TqAc) return
        LogUtils.d(TAG, "--下发24小时天气成功--")
        // Only the models that fetched sun and moon data send sunrise; for others the chain ends
        // after the 24-hour forecast.
        if (AllUtils.isConquer2() || AllUtils.isWhistler2() || AllUtils.isCity2()) {
            val mList = ArrayList<SunriseSunsetInfo.DayInfo>()
            for (index in 0 until weatherGenSun.results[0].sun.size) {
                // date splits on '-' into year, month and day, and the times split on ':' into
                // hour and minute; every part must parse as an integer.
                val dateStr = weatherGenSun.results[0].sun[index].date.split("-")
                val sunriseStr = weatherGenSun.results[0].sun[index].sunrise.split(":")
                val sunsetStr = weatherGenSun.results[0].sun[index].sunset.split(":")
                mList.add(
                    SunriseSunsetInfo.DayInfo(
                        dateStr[0].toInt(), dateStr[1].toInt(), dateStr[2].toInt(), sunriseStr[0].toInt(), sunriseStr[1].toInt(), sunsetStr[0].toInt(), sunsetStr[1].toInt()
                    )
                )
            }
            val sunriseSunsetInfo = SunriseSunsetInfo()
            sunriseSunsetInfo.setPosition(weatherGenSun.results[0].location.name)
            sunriseSunsetInfo.dayInfoList = mList
            LogUtils.d(TAG, "--下发日出日落--")
            BleUtils.sIntance.sunriseSunsetInfo(sunriseSunsetInfo)
        }
    }

    // 日出日落下发完成后，下发月出月落
    override fun rouSetTqSunriseSunsetInfo(now: Boolean) {
        if (ActivityUtils.getTopActivity() is TqAc) return
        LogUtils.d(TAG, "--下发日出日落成功--")
        val mList = ArrayList<MoonPhaseInfo.MoonDayInfo>()
        // Moon entries parse the same way and also carry the phase name; the list is sent with the
        // location name.
        for (index in 0 until weatherGeoMoon.results[0].moon.size) {
            val dateStr = weatherGeoMoon.results[0].moon[index].date.split("-")
            val moonriseStr = weatherGeoMoon.results[0].moon[index].rise.split(":")
            val moonsetStr = weatherGeoMoon.results[0].moon[index].set.split(":")
            mList.add(
                MoonPhaseInfo.MoonDayInfo(
                    dateStr[0].toInt(),
                    dateStr[1].toInt(),
                    dateStr[2].toInt(),
                    moonriseStr[0].toInt(),
                    moonriseStr[1].toInt(),
                    moonsetStr[0].toInt(),
                    moonsetStr[1].toInt(),
                    weatherGeoMoon.results[0].moon[index].phase_name
                )
            )
        }
        val moonPhaseInfo = MoonPhaseInfo()
        moonPhaseInfo.setPosition(weatherGeoMoon.results[0].location.name)
        moonPhaseInfo.moonDayInfoList = mList
        LogUtils.d(TAG, "--下发月出月落--")
        BleUtils.sIntance.moonPhaseInfo(moonPhaseInfo)

    }

    // 月出月落下发完成
    override fun rouSetTqMoonPhaseInfo(now: Boolean) {
        // Last step of the chain; nothing further is sent.
        if (ActivityUtils.getTopActivity() is TqAc) return
        LogUtils.d(TAG, "--下发月出月落成功--")
    }

    /**
     * funCode must be numeric text, since toInt throws otherwise; the number is kept in funcId and
     * attached to the coordinates sent back to the watch.
     */
    override fun rouLocal(funCode: String) {
        funcId = funCode.toInt()
        getLocalPro()
    }

    override fun rouGpsUpdate() {
        // Nothing is downloaded while the saved laber string is empty.
        if (SPUtils.getInstance().getString("laber") == "") return
        // City2 devices get two files, fetched one after the other: the second download starts
        // only in the first one's success handler and is handled by GpsGalDownloadListener. Other
        // devices get a single file.
        if (AllUtils.isCity2()) {
            EasyHttp.download(this).method(HttpMethod.GET).file(File(Config.LOT + File.separator + "gui_tool" + File.separator + "gps" + File.separator + "epo" + File.separator + "ELPO_GPS_07days.DAT"))
                .url("https://elpo.airoha.com/ELPO_GPS_07days.DAT?vendor=YOUR_VENDOR&project=YOUR_PROJECT_KEY&device_id=1").resumableTransfer(false)
                .listener(object : OnDownloadListener {
                    override fun onDownloadStart(file: File) {
                        LogUtils.i(TAG, "--星历文件下载开始--")
                    }

                    override fun onDownloadProgressChange(file: File, progress: Int) {
                        // The label shows progress / 5 percent and the dialog fraction progress /
                        // 500, which agree: progress 100 shows 20% and 0.2.
                        WaitDialog.show(resources.getString(R.string.gps_download) + "${progress / 5}" + "%", progress / 500.0f)
                            .setDialogLifecycleCallback(RouGpsDismissCallback4()).setCancelable(false)
                    }

                    override fun onDownloadSuccess(file: File) {
                        LogUtils.i(TAG, "--星历文件下载成功--")
                        EasyHttp.download(this@MainActivity).method(HttpMethod.GET).file(File(Config.LOT + File.separator + "gui_tool" + File.separator + "gps" + File.separator + "epo" + File.separator + "ELPO_GLO_07days.DAT"))
                            .url("https://elpo.airoha.com/ELPO_GLO_07days.DAT?vendor=YOUR_VENDOR&project=YOUR_PROJECT_KEY&device_id=1").resumableTransfer(false)
                            .listener(GpsGalDownloadListener(this@MainActivity)).start()
                    }

                    override fun onDownloadFail(file: File, throwable: Throwable) {
                        LogUtils.i(TAG, "--星历文件下载失败--")
                        // Failure ends the flow with an error tip, and the user has to start
                        // again.
                        TipDialog.show("更新失败，请重新下载", WaitDialog.TYPE.ERROR)
                    }
                }).start()
        } else {
            EasyHttp.download(this).method(HttpMethod.GET).file(File(Config.LOT + File.separator + "lto2dv5.brm")).url("http://apac.gnssdata.net/breamv5/lto2dv5.brm").resumableTransfer(false)
                .listener(object : OnDownloadListener {
                    override fun onDownloadProgressChange(file: File, progress: Int) {
                        // Here progress is shown as given: 40 shows 40% and a fraction of 0.4.
                        WaitDialog.show(resources.getString(R.string.gps_download) + "${progress}" + "%", progress / 100.0f).setCancelable(false)
                            .setDialogLifecycleCallback(RouGpsDismissCallback5())
                    }

                    override fun onDownloadSuccess(file: File) {
                        LogUtils.i(TAG, "--星历文件下载成功--")
                        // The downloaded file is handed to BleUtils with its byte length under the
                        // GPS type; onComplete later reports the transfer result.
                        BleUtils.sIntance.setOtaFtp("GPS", file.length(), "")
                    }

                    override fun onDownloadFail(file: File, throwable: Throwable) {
                        LogUtils.i(TAG, "--星历文件下载失败--")
                        TipDialog.show("更新失败，请重新下载", WaitDialog.TYPE.ERROR)
                    }
                }).start()
        }
    }

    override fun rouLocal(cityName: String, longitude: Double, latitude: Double) {
        LogUtils.d(TAG, "--写入定位信息--cityName:${cityName},longitude:$longitude,latitude:$latitude")
        // Sends the coordinates as JSON in a WatchBean, with the funcId saved by the last
        // rouLocal(funCode); the city name is only logged.
        BleUtils.sIntance.sendLoacl(GsonUtils.toJson(WatchBean(longitude, latitude, funcId)))
    }

    /**
     * 0 until rouLocal(funCode) sets it.
     */
    private var funcId: Int = 0

    private fun getLocalPro() {
        // Only a full grant starts the CurrentCity lookup; a denial sends zero coordinates with
        // the same funcId, so the watch still gets a reply. A partial grant sends nothing.
        XXPermissions.with(this).permission(Permission.ACCESS_FINE_LOCATION).request(object : OnPermissionCallback {
            override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
                if (allGranted) {
                    val city = CurrentCity()
                    city.getCurrentLocation()
                    city.start()
                }
            }

            override fun onDenied(permissions: MutableList<String>, doNotAskAgain: Boolean) {
                super.onDenied(permissions, doNotAskAgain)
                BleUtils.sIntance.sendLoacl(GsonUtils.toJson(WatchBean(0.0, 0.0, funcId)))
            }
        })
    }

    /**
     * Relabels the second tab and picks the selected or normal icon from currentTab, matching what
     * checkTab draws for the same flag.
     */
    override fun rouWhistler(isWhistler: Boolean) {
        if (isWhistler) {
            findViewById<TextView>(R.id.tvRl).text = getString(R.string.take_medicine_remind)
            if (currentTab == RL) {
                findViewById<ImageView>(R.id.imgRl).setImageDrawable(SkinCompatResources.getDrawable(this, R.mipmap.icon_medicine_2))
                findViewById<TextView>(R.id.tvRl).setTextColor(SkinCompatResources.getColor(getContext(), R.color.text_color_state))
            } else {
                findViewById<ImageView>(R.id.imgRl).setImageResource(R.mipmap.icon_medicine)
                findViewById<TextView>(R.id.tvRl).setTextColor(SkinCompatResources.getColor(this, R.color.defaultTextColor))
            }
        } else {
            findViewById<TextView>(R.id.tvRl).text = getString(R.string.common_plan)
            if (currentTab == RL) {
                findViewById<ImageView>(R.id.imgRl).setImageDrawable(SkinCompatResources.getDrawable(this, R.mipmap.rl2))
                findViewById<TextView>(R.id.tvRl).setTextColor(SkinCompatResources.getColor(getContext(), R.color.text_color_state))
            } else {
                findViewById<ImageView>(R.id.imgRl).setImageResource(R.mipmap.rl)
                findViewById<TextView>(R.id.tvRl).setTextColor(SkinCompatResources.getColor(this, R.color.defaultTextColor))
            }
        }
    }

    override fun isRegisterEventBus(): Boolean = true

    /**
     * Tab indices used by currentTab, checkTab and the click handlers; they match the order
     * syFragment, rlFragment, sbFragment, miFragment given to loadMultipleRootFragment, which
     * receives currentTab as the fragment to show first.
     */
    companion object {
        const val HOME = 0
        const val RL = 1
        const val SB = 2
        const val MINE = 3
    }

    /**
     * On failure the SFError is only logged, and the user sees a prompt to download again.
     */
    override fun onComplete(b: Boolean, sfError: SFError?) {
        if (b) {
            LogUtils.d(TAG, "GPS传输成功")
            TipDialog.show("更新成功", WaitDialog.TYPE.SUCCESS)
        } else {
            LogUtils.d(TAG, sfError.toString())
            TipDialog.show("更新失败，请重新下载", WaitDialog.TYPE.ERROR)
        }
    }
}
