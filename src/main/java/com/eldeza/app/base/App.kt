/*
 * Sets up process-wide state when the app starts. It stores static references, counts started
 * activities to tell foreground from background, and configures two HTTP clients, BLE scanning,
 * the OTA and reader SDK managers, fragment navigation, skinning, DialogX, the video player and a
 * default country code. It also holds activities and services that callers register, so
 * closeApplication can finish and stop them before killing the process. The companion exposes the
 * context and instance to code that has no Context of its own.
 */
package com.eldeza.app.base

import android.app.Activity
import android.app.Application
import android.app.Service
import android.bluetooth.le.ScanSettings
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.Process
import cn.wandersnail.commons.poster.ThreadMode
import com.blankj.utilcode.util.SPUtils
import com.eldeza.app.R
import com.eldeza.app.bean.SkinTypeEnum
import com.eldeza.app.task.TaskUtils
import com.eldeza.app.util.LanguageUtil
import com.eldeza.app.util.PinyinUtils
import com.eldeza.ble.EasyBLE
import com.eldeza.ble.ScanConfiguration
import com.hjq.http.EasyConfig
import com.kongzue.dialogx.DialogX
import com.kongzue.dialogx.style.MaterialStyle
import com.lordanix.sifliotasdk.manager.SFOtaV3Manager
import com.lordanix.siflireadersdk.reader.SFReaderManager
import com.weikaiyun.fragmentation.Fragmentation
import com.xj.anchortask.library.OnProjectExecuteListener
import com.xj.anchortask.library.monitor.OnGetMonitorRecordCallback
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.cache.converter.SerializableDiskConverter
import com.zhouyou.http.model.HttpHeaders
import okhttp3.OkHttpClient
import skin.support.SkinCompatManager
import skin.support.app.SkinAppCompatViewInflater
import skin.support.app.SkinCardViewInflater
import skin.support.constraint.app.SkinConstraintViewInflater
import skin.support.design.app.SkinMaterialViewInflater
import xyz.doikki.videoplayer.exo.ExoMediaPlayerFactory
import xyz.doikki.videoplayer.player.VideoViewConfig
import xyz.doikki.videoplayer.player.VideoViewManager
import java.util.LinkedList
import java.util.concurrent.TimeUnit

class App : Application() {
    /**
     * These lists change only through addActivity/removeActivity and addService/removeService. The
     * lifecycle callbacks in register never touch them, so each Activity or Service must add and
     * remove itself.
     */
    private val mActivityList: MutableList<Activity> = LinkedList()
    private val mServiceList: MutableList<Service> = LinkedList()

    /**
     * 获取所有Actiivty
     * @return 所有activity列表
     */
    val activityList: List<Activity>
        get() = mActivityList

    private val otaV3Manager: SFOtaV3Manager = SFOtaV3Manager.getInstance()
    private val readerManager:SFReaderManager=SFReaderManager.getInstance()
    /**
     * 添加每次新启动的activity
     * @param activity
     */
    fun addActivity(activity: Activity) {
        mActivityList.add(activity)
    }

    fun removeActivity(activity: Activity) {
        mActivityList.remove(activity)
    }

    fun addService(service: Service) {
        mServiceList.add(service)
    }

    fun removeService(service: Service) {
        mServiceList.remove(service)
    }

    /**
     * Activities are finished and services stopped first, because nothing after killProcess runs
     * in this process.
     */
    fun closeApplication() {
        closeActivityList()
        closeServiceList()
        Process.killProcess(Process.myPid())
    }

    fun closeActivityList() {
        for (activity in mActivityList) {
            if (null != activity) {
                activity.finish()
            }
        }
    }

    private fun closeServiceList() {
        for (service in mServiceList) {
            if (null != service) {
                // The stored instance only supplies its class, so stopService stops the component
                // by class.
                stopService(Intent(this, service.javaClass))
            }
        }
    }

    /**
     * Rises on each onActivityStarted and falls on each onActivityStopped. For example, two
     * started and one stopped leaves 1, so isBackground is false; when both are stopped it is 0
     * and isBackground is true.
     */
    private var count = 0
    // 是否在后台
    val isBackground: Boolean
        get() = count <= 0

    override fun onCreate() {
        super.onCreate()
        // These are assigned before anything else because initEasyHttp passes instance to
        // EasyHttp.init. Reading the lateinit field before this line would throw
        // UninitializedPropertyAccessException.
        context=this
        application = this
        instance=this

        PinyinUtils.init()

        register()
        initEasyHttp()
        initGjpHttp()
        initBle()
        otaV3Manager.init(this)
        readerManager.init(this)
        Fragmentation.builder().stackViewMode(2)
            .debug(false)
            .animation(
                R.anim.v_fragment_enter,
                R.anim.v_fragment_pop_exit,
                R.anim.v_fragment_pop_enter,
                R.anim.v_fragment_exit
            )
            .install()

        SkinCompatManager.withoutActivity(this)                         // 基础控件换肤初始化
            .addInflater(SkinAppCompatViewInflater())           // 基础控件换肤初始化
            .addInflater(SkinMaterialViewInflater())            // material design 控件换肤初始化
            .addInflater(SkinConstraintViewInflater())          // ConstraintLayout 控件换肤初始化
            .addInflater(SkinCardViewInflater())
            .setSkinStatusBarColorEnable(false)                     // 关闭状态栏换肤
            .setSkinWindowBackgroundEnable(false)                   // 关闭windowBackground换肤
            .loadSkin()
        DialogX.init(this)

        // 使用 View 方式实现弹窗
        DialogX.implIMPLMode = DialogX.IMPL_MODE.VIEW

        // 开启 Haptic 反馈
        DialogX.useHaptic = true
        //配置主题样式
        DialogX.globalStyle = MaterialStyle()
        // Falls back to MAN when no skinType is stored. WOMAN and FITNESS get a LIGHT global theme
        // with DARK tips, and every other value gets the reverse.
        val type = SPUtils.getInstance().getInt("skinType", SkinTypeEnum.MAN.value)
        //全局主题
        DialogX.globalTheme =  if (type == SkinTypeEnum.WOMAN.value|| type==SkinTypeEnum.FITNESS.value) DialogX.THEME.LIGHT else DialogX.THEME.DARK
        //Toast主题
        DialogX.tipTheme = if (type == SkinTypeEnum.WOMAN.value|| type==SkinTypeEnum.FITNESS.value) DialogX.THEME.DARK else DialogX.THEME.LIGHT
        //允许同时显示多个 PopTip
        DialogX.onlyOnePopTip = false
        VideoViewManager.setConfig(
            VideoViewConfig.newBuilder()
                .setLogEnabled(false) //调试的时候请打开日志，方便排错
                .setPlayerFactory(ExoMediaPlayerFactory.create())//使用exoplayer
                .build()
        )

        // SPUtils.getInt without a default returns -1 for a missing key, so 86 is written only on
        // the first run or after the key is cleared.
        if (SPUtils.getInstance().getInt("countryCode")==-1){
            SPUtils.getInstance().put("countryCode",86)
        }

    }

    private fun register() {
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {
                count++
            }

            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {
                // The guard keeps count from going below 0 if a stop arrives without a matching
                // start, so isBackground stays correct.
                if (count > 0) count--
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Every configuration change re-applies the app language through LanguageUtil.
        LanguageUtil.setAppLanguage(this)
    }

    private fun initBle(){
        // The scan period works out to 10 * 60 * 1000000 = 600,000,000 ms, which still fits in an
        // Int.
        val scanConfiguration: ScanConfiguration = ScanConfiguration()
            .setScanSettings(
                ScanSettings.Builder()
                    .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                    .build())
            .setScanPeriodMillis(10 * 60 * 1000000);
        scanConfiguration.setAcceptSysConnectedDevice(true);
        scanConfiguration.setOnlyAcceptBleDevice(false);
        scanConfiguration.setAbortOnLeakPermission(false);
        //初始化EasyBle
        val easyBLE: EasyBLE = EasyBLE.getBuilder()
            .setScanConfiguration(scanConfiguration) //配置扫描参数
            .setObserveAnnotationRequired(false) //方法类回调，非必须使用注解
            .setMethodDefaultThreadMode(ThreadMode.BACKGROUND) //方法注解的默认线程模式
            .build()
        easyBLE.setLogEnabled(true)
        easyBLE.initialize(this@App)
    }

    private fun initGjpHttp(){
        // This OkHttpClient backs the EasyConfig client with 10 s timeouts, and it retries a
        // failed request 3 times, 2000 ms apart. The EasyHttp client in setEasyHttp uses 50 s
        // timeouts instead.
        val builder: OkHttpClient.Builder=OkHttpClient.Builder()
        builder.readTimeout(10000,TimeUnit.MILLISECONDS)
        builder.writeTimeout(10000,TimeUnit.MILLISECONDS)
        builder.connectTimeout(10000,TimeUnit.MILLISECONDS)
        EasyConfig.with(builder.build())
            // 是否打印日志
            .setLogEnabled(true)
            // 设置服务器配置
            .setServer(DownServer())
            // 设置请求处理策略
            .setHandler(RequestHandler(this))
            // 设置请求重试次数
            .setRetryCount(3)
            // 设置请求重试时间
            .setRetryTime(2000)
            .into()
    }

    private fun initEasyHttp() {
        //网络请求部分
        EasyHttp.init(instance)
        // setEasyHttp configures the object EasyHttp.getInstance returns, so it must run after
        // EasyHttp.init.
        setEasyHttp()
    }

    private fun setEasyHttp() {
        // The cache keeps entries for 24 * 60 * 60 = 86,400 s and holds at most 100 * 1024 * 1024
        // = 104,857,600 bytes.
        val headers = HttpHeaders()
        EasyHttp.getInstance()
            .debug("APP-", true)
            .setReadTimeOut((50 * 1000).toLong())
            .setWriteTimeOut((50 * 1000).toLong())
            .setConnectTimeout((50 * 1000).toLong())
            .setRetryCount(3) //默认网络不好自动重试3次
            .setRetryDelay(500) //每次延时500ms重试
            .setRetryIncreaseDelay(500) //每次延时增加500ms
            .setBaseUrl("https://api.example/")
            .setCacheTime(24 * 60 * 60L) //缓存时间一天
            .setCacheDiskConverter(SerializableDiskConverter()) //默认缓存使用序列化转化 可以继承CacheConverter实现自己的缓存转化器
            .setCacheMaxSize((100 * 1024 * 1024).toLong()) //缓存最大大小为100M
            .setCacheVersion(1) //缓存版本为1
            .addInterceptor(MyInterceptor(headers)) //添加头部拦截器
            .addInterceptor(ResponseInterceptor()) //添加响应拦截器
    }

    private fun task(){
        TaskUtils.executeTask(
            this,
            object:OnProjectExecuteListener {
                override fun onProjectStart() {

                }

                override fun onProjectFinish() {

                }

                override fun onTaskFinish(taskName: String) {

                }
            },
            object :OnGetMonitorRecordCallback{
                override fun onGetTaskExecuteRecord(recordMap: Map<String, Long>?) {


                }

                override fun onGetProjectExecuteTime(costTime: Long) {

                }

            }
        )

    }

    /**
     * context and instance are set at the start of onCreate, and reading either one earlier
     * throws. getApplication returns null until then.
     */
    companion object {
       @JvmStatic
       lateinit var context: Context

      @JvmStatic
      lateinit var instance: App
        @JvmField
        var  isInitOver=false

        @JvmField var application: App? = null
        private var mTid=0

        fun getmTid():Int{
            return mTid
        }
        fun getApplication(): App? {
            return application
        }
    }

}
