/*
 * Runs the watch-face install chain for the head of Config.downQueue as a background service. It
 * downloads a zip, unzips it, reads the version from description.xml, asks the watch over BLE to
 * prepare an install, pushes the face file, then switches the watch to it. Each step is started
 * here and finished in a Router callback (rouDialInstall, rouGetOtaIp, rouSetOtaScu,
 * rouSendDailSuccess, rouDialSwitch), which starts the next step, so the watch's replies drive the
 * order. Every step reads the shared queue head through peek(), and the head is removed only after
 * a successful switch. Download, install and Wi-Fi setup each allow three retries before the
 * service stops itself.
 */
package com.eldeza.app.ui.fragment.sb.man.bpsc

import android.app.Service
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import android.text.TextUtils
import cn.wandersnail.commons.observer.Observe
import cn.wandersnail.commons.poster.RunOn
import cn.wandersnail.commons.poster.Tag
import cn.wandersnail.commons.poster.ThreadMode
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.SPUtils
import com.eldeza.app.R
import com.eldeza.app.base.Config
import com.eldeza.app.bean.WatchAp
import com.eldeza.app.bean.female.DialQuery
import com.eldeza.app.bean.health.NoDataResult
import com.eldeza.app.ble.BleUtils
import com.eldeza.app.inface.RouGjsj
import com.eldeza.app.inface.bpsc.RouDialInstall
import com.eldeza.app.inface.female.RouDial
import com.eldeza.app.util.FTPUtil
import com.eldeza.app.util.FileUtil
import com.eldeza.app.util.LogUtils
import com.eldeza.app.util.WifiHotUtils
import com.eldeza.app.util.XmlPullUtil
import com.eldeza.ble.ConnectionState
import com.eldeza.ble.Device
import com.eldeza.ble.EasyBLE
import com.eldeza.ble.EventObserver
import com.hjq.gson.factory.GsonFactory
import com.silencedut.router.Router
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.DownloadProgressCallBack
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException
import java.util.Timer
import java.util.TimerTask

/**
 * Acts both as the Router receiver for the watch's replies and as an EasyBLE observer, so the
 * chain only advances while both registrations made in onCreate are in place.
 */
class DialService  : Service() , RouGjsj, RouDial, EventObserver {
    private var isOp = false
    private var isPushWifi = false
    /**
     * Retry counters: each goes from 0 up to 3, its failure callback fires on the next failure
     * after that, and resetCount clears all three after a successful switch.
     */
    private var reConnect = 0
    private var reDownloadCount = 0
    private var reInstallCount = 0
    val TAG = "DialService"
    /**
     * Filled from description.xml after unzipping and passed to dialInstall. It keeps the last
     * parsed value, so retries through reInstall reuse it without parsing again.
     */
    var version: String?=null
    private var wifiHotUtils: WifiHotUtils? = null
    private var wifiName = ""
    private var wifiPass = ""

    /**
     * Started service only; returning null means no client can bind to it.
     */
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onCreate() {
        // Registering before any request goes out makes sure replies to the commands started from
        // onStartCommand reach this instance.
        Router.instance().register(this)
        EasyBLE.getInstance().registerObserver(this)
        super.onCreate()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Only the queue head is handled. A null head or missing url makes downLoad return at
        // once, and nothing in that path stops the service.
        val peek = Config.downQueue.peek()
         val url = peek?.data?.url
        downLoad(url)
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onDestroy() {
        LogUtils.i(TAG,"dial-----onDestroy")
        BleUtils.sIntance.setOtaTe()
        Router.instance().unregister(this)
        EasyBLE.getInstance().unregisterObserver(this)
        // The null-checked call closes a hotspot only if a WifiHotUtils instance exists.
        wifiHotUtils?.closeWifiAp()
        super.onDestroy()
    }

    private fun downLoad(url: String?) {
        LogUtils.i(TAG,"dial-----downLoad-----url:"+url)
        // An empty or null url ends the chain here with no callback, so no retry or stop follows.
        if (TextUtils.isEmpty(url)){
            return
        }
        // 下载文件
        Router.instance().getReceiver(RouDialInstall::class.java).rouDownProgress(0)
        EasyHttp.downLoad(url)
            .savePath(Config.DIAL)
            .saveName(System.currentTimeMillis().toString() + ".zip")
            .execute(object : DownloadProgressCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(TAG,"dial-----downLoad-----onStart")
                    // Precondition: the queue head is still the item whose download started,
                    // because this peek() result is used without a null check.
                    val data = Config.downQueue.peek().data
                    // Sets state 2 on the local item and reports it to the server. Later steps
                    // move the same field to 3, 4, 5 or 6.
                    data.upLoadState = 2
                    editStatus(2)

                }

                override fun onError(e: ApiException?) {
                    LogUtils.i(TAG,"dial-----downLoad-----onError:"+e!!.message)
                    // Download errors and unzip failures share one retry budget through
                    // reDownload.
                    reDownload()
                }

                override fun update(bytesRead: Long, contentLength: Long, done: Boolean) {
                    // A zero or unknown length would divide by zero, so no progress is sent until
                    // a size is known.
                    if (contentLength <= 0) return
                    // Multiplying before dividing keeps integer precision: 512000 of 2048000 bytes
                    // gives 51200000 / 2048000 = 25.
                    val progress = (bytesRead * 100 / contentLength).toInt()
                    LogUtils.i(TAG,"dial-----downLoad-----update:"+progress+"%")
                    //发送广播
                    Router.instance().getReceiver(RouDialInstall::class.java).rouDownProgress(progress)

                }

                override fun onComplete(path: String?) {
                    LogUtils.i(TAG,"dial-----downLoad-----onComplete")
                    //解压文件
                    LogUtils.i(TAG,"dial-----downLoad-----onComplete-----start unzip")
                    val data = Config.downQueue.peek().data
                    data.upLoadState = 3
                    editStatus(3)
                    // Extracts into Config.DIAL_ZIP. The face file and description.xml are then
                    // read from fixed names inside that folder.
                    FileUtil.unzipFile(path, Config.DIAL_ZIP, object : FileUtil.onZipListener {
                        override fun onSuccess() {
                            LogUtils.i(TAG,"dial-----downLoad-----onComplete-----unzip success")
                            val dialPath = Config.DIAL_ZIP + "/com.eldeza.watchface"
                            // Listeners learn where the extracted face file lies before the
                            // install request is sent.
                            Router.instance().getReceiver(RouDialInstall::class.java).rouDownSuccess(dialPath)
                            val theme = XmlPullUtil.pull(applicationContext, Config.DIAL_ZIP + "/description.xml")
                            LogUtils.i(TAG,"dial-----downLoad-----onComplete-----version:"+theme.version)
                            // Kept in the field because install also runs later from reInstall,
                            // which has no parsed theme at hand.
                            version = theme.version
                            install()
                        }

                        override fun onFailed(error: String) {
                            LogUtils.i(TAG,"dial-----downLoad-----onComplete-----unzip failed:"+error)
                            reDownload()
                        }
                    })

                }
            })


    }

    /**
     * 安装表盘
     */
    fun install(){
        LogUtils.i(TAG,"dial-----start install")
        // Polling is switched on before each BLE command in this chain. The reply to dialInstall
        // arrives later in rouDialInstall.
        BleUtils.sIntance.setPolling(true)
        // Sends the queue head's serial number and the last parsed version. A null head passes
        // null as the serial number.
        BleUtils.sIntance.dialInstall(Config.downQueue.peek()?.data?.serialNumber,version)
    }

    /**
     * 表盘安装情况回调
     */
    override fun rouDialInstall(success: Boolean, value: String) {
        // Success moves on to pushing the file. Failure code "02" is retried through reInstall.
        // Any other code is mapped to a message, reported through rouInstallError, and ends the
        // service.
        if(success){
            LogUtils.i(TAG,"dial-----install success")
            pushFile()
        }else{
            if(value == "02"){
                LogUtils.i(TAG,"dial-----install failed")
                reInstall()
            }else{
                // Codes "05" to "08" share one message, and the common_diving text is inserted
                // only when the stored "laber" equals "DOF6". Unknown codes give an empty message.
                var msg = ""
                msg =
                    when(value){
                        "02" ->{
                            resources.getString(R.string.yy_turnDown_receive)
                        }
                        "03" ->{
                            resources.getString(R.string.watch_low_battery)
                        }
                        "05", "06","07","08" ->{
                            var diving = ""
                            if(SPUtils.getInstance().getString("laber") == "DOF6"){
                                diving = getString(R.string.common_diving)
                            }
                            String.format( resources.getString(R.string.bp_transmission_Pause),diving)
                        }
                        "09"->{
                            resources.getString(R.string.IDS_ma_watch_memory_less_title)
                        }
                        else ->{
                            ""
                        }
                    }
                Router.instance().getReceiver(RouDialInstall::class.java).rouInstallError(value,msg)
                // Stopping leaves the queue head in place, so a later start of the service picks
                // up the same item again.
                stopSelf()
            }
        }
    }

    //推送表盘文件
    private fun pushFile() {
        LogUtils.i(TAG,"dial-----pushFile")
        // State 4 is set and reported before the transfer request, so the server sees the push
        // begin.
        Config.downQueue.peek()?.data?.upLoadState=4
        editStatus(4)
        // Passes the face file's length in bytes and the serial number. The !! throws if the queue
        // emptied before this point.
        BleUtils.sIntance.setOtaFtp("UPADTE", FileUtils.getFileByPath(Config.DIAL_ZIP + "/com.eldeza.watchface").length(),Config.downQueue.peek()?.data?.serialNumber!!)
    }

    /**
     * 表盘传输成功回调
     */
    override fun rouSendDailSuccess() {
        // Follows the same switch sequence as a successful rouSetOtaScu: notify listeners, record
        // state 5, then ask the watch to switch. The reply comes in rouDialSwitch.
        Router.instance().getReceiver(RouDialInstall::class.java).rouInstallSuccess()
        LogUtils.i(TAG,"dial-----rouSendDailSuccess success")
        //切换表盘
        LogUtils.i(TAG,"dial-----dialSwitch")
        val data = Config.downQueue.peek().data
        data.upLoadState = 5
        editStatus(5)
        BleUtils.sIntance.setPolling(true)
        BleUtils.sIntance.dialSwitch(Config.downQueue.peek()?.data?.serialNumber)
    }

    /**
     * 配置wifi名称和密码
     */
    override fun rouSetWifiName(success: Boolean) {
        // On success the file push request is sent again with the Wi-Fi setup done. On failure,
        // reConnect resends setWifiPassFtp, up to three more times.
        if (success){
            LogUtils.i(TAG,"dial-----setWifiPassFtp success")
            LogUtils.i(TAG,"dial-----setOtaFtp")
            isPushWifi = true
            BleUtils.sIntance.setPolling(true)
            BleUtils.sIntance.setOtaFtp("UPADTE", FileUtils.getFileByPath(Config.DIAL_ZIP + "/com.eldeza.watchface").length(),Config.downQueue.peek()?.data?.serialNumber!!)
        }else{
            LogUtils.i(TAG,"dial-----setWifiPassFtp failed")
            reConnect()
        }
    }

    /**
     * 传输ota ip
     */
    override fun rouGetOtaIp(ip: String) {
        LogUtils.i(TAG,"dial-----setOtaFtp success")
        // The watch reports its own IP, and the face file goes up over FTP on port 21.
        val ftpUtil = FTPUtil(ip, 21, "admin", "123456")
        val label = SPUtils.getInstance().getString("laber")
        // Picks the remote folder from the stored "laber". Two specific labels map to
        // watchface_fit and watchface_run, and every other label uses watchface. The remote path
        // then ends with the serial number.
        val bbfType = if(label == "Vinsbäh Fitness2"){
            "watchface_fit"
        }else{
            if(label=="Vinsbäh Runner2"){
                "watchface_run"
            }else{
                "watchface"
            }
        }
        ftpUtil.addUploadTask(
            FileUtils.getFileByPath(Config.DIAL_ZIP + "/com.eldeza.watchface").path,
            "/${bbfType}/${Config.downQueue.peek()?.data?.serialNumber}",
            object : FTPUtil.FtpListener {
                override fun start() {
                    LogUtils.i(TAG,"dial-----start ftp")
                    Config.downQueue.peek()?.data?.upLoadState=4
                    editStatus(4)
                }

                override fun success() {
                    LogUtils.i(TAG,"dial-----ftp success")
                    BleUtils.sIntance.setPolling(true)
                    // After the upload the watch is told through setOtaSc. Its answer arrives in
                    // rouSetOtaScu.
                    BleUtils.sIntance.setOtaSc("05")
                    LogUtils.i(TAG,"dial-----setOtaSc")
                }

                override fun error(error: String?) {
                    LogUtils.i(TAG,"dial-----ftp error:"+error)
                    // Raises the intercept flag on this FTPUtil instance, then falls back to
                    // reInstall. That restarts from dialInstall rather than repeating only the
                    // upload.
                    ftpUtil.setUploadInterceptFlag(true)
                    reInstall()
                }

                override fun progress(
                    curBatchProgress: Int,
                    allBatchProgress: Int,
                    curDeviceAddr: String?,
                    sumOfTask: Int,
                    remainingTask: Int
                ) {
                    // Skips reports while the overall batch progress is 0. Once it is non-zero,
                    // the current batch's progress is forwarded.
                    if(allBatchProgress==0){
                        return
                    }
                    LogUtils.i(TAG,"dial-----ftp progress:"+curBatchProgress+"%")
                    //发送广播
                    Router.instance().getReceiver(RouDialInstall::class.java).rouInstallProgress(curBatchProgress)
                }

                override fun breakTask() {
                    LogUtils.i(TAG,"dial-----ftp breakTask")
                }
            })
    }

    /**
     * 表盘传输进度
     */
    override fun rouSendDailProgress(progress: Int) {
        // BLE transfer progress goes to the same rouInstallProgress listener as FTP progress, so
        // listeners see one progress stream whichever path is used.
        Router.instance().getReceiver(RouDialInstall::class.java).rouInstallProgress(progress)
    }

    /**
     * 表盘传输失败回调
     */
    override fun rouSendDailFailed(value:String) {
        // Uses the same code-to-message mapping as rouDialInstall, including the "laber" check. No
        // code here is retried, and the service stops at once.
        var msg = ""
        msg =
            when(value){
                "02" ->{
                    resources.getString(R.string.yy_turnDown_receive)
                }
                "03" ->{
                    resources.getString(R.string.watch_low_battery)
                }
                "05", "06","07","08" ->{
                    var diving = ""
                    if(SPUtils.getInstance().getString("laber") == "DOF6"){
                        diving = getString(R.string.common_diving)
                    }
                    String.format( resources.getString(R.string.bp_transmission_Pause),diving)
                }
                "09"->{
                    resources.getString(R.string.IDS_ma_watch_memory_less_title)
                }
                else ->{
                    ""
                }
            }

        Router.instance().getReceiver(RouDialInstall::class.java).rouInstallError(value, msg)
        stopSelf()
    }


    /**
     * 表盘传输失败回调
     */
    override fun rouSetOtaTs(code: String) {
        // This mapping has no "09" case and never inserts the diving text, so codes "05" to "08"
        // format the pause message with an empty argument.
        LogUtils.i(TAG,"dial-----rouSetOtaTs"+code)
        var msg = ""
        msg =
            when(code){
                "02" ->{
                    resources.getString(R.string.yy_turnDown_receive)
                }
                "03" ->{
                    resources.getString(R.string.watch_low_battery)
                }
                "05", "06","07","08" ->{
                    String.format( resources.getString(R.string.bp_transmission_Pause),"")
                }
                else ->{
                    ""
                }
            }

        Router.instance().getReceiver(RouDialInstall::class.java).rouInstallError(code, msg)
        stopSelf()
    }

    /**
     * Only logged; no step of the chain follows from this callback.
     */
    override fun rouSetOtaRe() {
        LogUtils.i(TAG,"dial-----rouSetOtaRe")
    }

    /**
     * 接收彩显传输回调
     */
    override fun rouSetOtaScu(success: Boolean) {
        // A false reply marks state 6 locally and on the server, then retries from install.
        if (success){
            Router.instance().getReceiver(RouDialInstall::class.java).rouInstallSuccess()
            LogUtils.i(TAG,"dial-----setOtaSc success")
            //切换表盘
            LogUtils.i(TAG,"dial-----dialSwitch")
            val data = Config.downQueue.peek().data
            data.upLoadState = 5
            editStatus(5)
            BleUtils.sIntance.setPolling(true)
            BleUtils.sIntance.dialSwitch(Config.downQueue.peek()?.data?.serialNumber)
        }else{
            LogUtils.i(TAG,"dial-----setOtaSc failed")
            Config.downQueue.peek().data.upLoadState = 6
            editStatus(6)
            reInstall()
        }
    }

    /**
     * 切换表盘回调 切换完成后继续按顺序下载
     */
    override fun rouDialSwitch(success: Boolean) {
        if (success){
            LogUtils.i(TAG,"dial-----rouDialSwitch success")
            // dialId is read before poll() removes the item, because the listener still needs it
            // after the head has moved on.
            val dialId = Config.downQueue.peek().data.dialId
            // A finished item resets every retry budget, so the next item starts with three
            // attempts of each kind.
            resetCount()
            //计数本地表盘数量
            if(Config.downQueue.peek().data.installType==1){
                Config.localDialCount++
                LogUtils.i(TAG,"dial-----localDialCount++----"+Config.localDialCount)
            }
            Config.downQueue.poll()
            Router.instance().getReceiver(RouDialInstall::class.java).rouSwitchSuccess(dialId!!)
            if(Config.downQueue.isNotEmpty()) {
                LogUtils.i(TAG,"dial-----Config.downQueue.isNotEmpty")
                // For example, a count that has just reached 20 while the next item is also
                // installType 1 stops the chain and sends rouOutOfScope. That item stays queued.
                if(Config.localDialCount>=20&& Config.downQueue.peek()?.data?.installType==1){
                    LogUtils.i(TAG,"dial-----out of scope")
                    stopSelf()
                    Router.instance().getReceiver(RouDialInstall::class.java).rouOutOfScope()
                    return
                }
                //延迟3S继续
                Handler().postDelayed({
                    LogUtils.i(TAG,"rouDialSwitch-----sleep 3 second")
                    downLoad(Config.downQueue.peek()?.data?.url)
                }, 3000)
            }else{
                //任务队列为空，5S后自动停止服务
                LogUtils.i(TAG,"dial-----Config.downQueue.isEmpty,open timer")
                // A Timer polls every second, with the first check at once. A new item cancels the
                // timer and restarts downloading. Otherwise the count goes 4, 3, 2, 1, 0 across
                // checks at 0 to 4 seconds, so the service stops about four seconds after the
                // queue emptied.
                var taskCount = 5
                val timer = Timer()
                timer.schedule(object : TimerTask() {
                    override fun run() {
                        if(Config.downQueue.isNotEmpty()){
                            LogUtils.i(TAG,"dial-----Config.downQueue.isNotEmpty,timer cancel")
                            timer.cancel()
                            // This downLoad call runs on the Timer thread, not the main thread.
                            downLoad(Config.downQueue.peek()?.data?.url)
                            return
                        }
                        LogUtils.i(TAG,"dial-----taskCount:"+taskCount)
                       --taskCount
                        if(taskCount==0){
                            timer.cancel()
                            stopSelf()
                            LogUtils.i(TAG,"dial-----no task stopSelf")
                        }
                    }
                }, 0, 1000)
            }
        }else{
            LogUtils.i(TAG,"dial-----rouDialSwitch failed ,reInstall")
            reInstall()
        }
    }

    /**
     * 表盘删除
     */
    override fun rouDialDelete(success: Boolean) {
    }

    /**
     * 获取已安装表盘列表
     */
    override fun rouDialQuery(dialQuery: DialQuery?) {

    }

    override fun rouWatchAp(watchAp: WatchAp) {
    }

    override fun rouWifiConnecting() {
    }

    override fun rouWifiState(state: Boolean) {
    }


    /**
     * 编辑表盘下载情况
     * download-record/submit
     */
    fun editStatus(status:Int) {
        // The record always uses the current head's dialId and dialVersion, so callers must report
        // before the item is polled.
        val map: MutableMap<String, Any?> = HashMap()
        map["dialId"] = Config.downQueue.peek()?.data?.dialId
        map["status"] = status
        map["dialVersion"] = Config.downQueue.peek()?.data?.dialVersion
       // Fire-and-forget: errors are only logged, with a separate log when there is no network,
       // and no install step waits for this request.
       EasyHttp.post("diving-dial/app/dial/download-record/submit")
            .upJson(GsonUtils.toJson(map))
            .execute(object : SimpleCallBack<String>() {
                override fun onError(e: ApiException) {
                    if(!NetworkUtils.isConnected()){
                        LogUtils.i(TAG,"dial-----editStatus-----onError,no network")
                        return
                    }
                    LogUtils.i(TAG,"dial-----editStatus-----onError:"+e.message)
                }

                override fun onSuccess(json: String?) {
                    val noDataResult: NoDataResult = GsonFactory.getSingletonGson().fromJson(json, NoDataResult::class.java)
                }

                override fun onStart() {

                }

                override fun onCompleted() {

                }
            })
    }

    // 连接状态变化，重新连上后重新安装
    @Observe
    @RunOn(ThreadMode.MAIN)
    @Tag("onConnectionStateChanged")
    override fun onConnectionStateChanged(device: Device) {
        // Only SERVICE_DISCOVERED acts: once the watch is connected and its services are found,
        // the install is retried. Each such event spends one reInstall attempt, even when the
        // queue is empty and nothing is sent.
        when (device.connectionState) {
            ConnectionState.CONNECTING -> {
                LogUtils.i(TAG,"dial-----onConnectionStateChanged-----Sb connecting")
            }
            ConnectionState.DISCONNECTED -> {
                LogUtils.i(TAG,"dial-----onConnectionStateChanged-----Sb disconnect")
            }
            ConnectionState.SERVICE_DISCOVERED -> {
                LogUtils.i(TAG,"dial-----onConnectionStateChanged-----Sb connected,reInstall")
                reInstall()
            }
            ConnectionState.SCANNING_FOR_RECONNECTION -> {
                LogUtils.i(TAG,"dial-----onConnectionStateChanged-----Sb reconnect")
            }
            else -> {}
        }
    }

    /**
     * 重新下载表盘文件
     */
    fun reDownload() {
        //重新下载 最多3次
        //停止服务，获取错误比如超过三次
        if (reDownloadCount < 3) {
            // The counter rises before the retry, so an item gets at most four download attempts:
            // the first plus three retries. An empty queue still uses up an attempt.
            reDownloadCount++
            if(Config.downQueue.isNotEmpty()){
               downLoad(Config.downQueue.peek()?.data?.url)
            }
        } else {
            // On the fourth failure the listener receives 3, and the counter is cleared so a later
            // start begins fresh.
            LogUtils.i(TAG,"dial-----reDownload-----reDownloadCount:"+reDownloadCount)
            stopSelf()
            Router.instance().getReceiver(RouDialInstall::class.java).rouReDownFailed(reDownloadCount)
            reDownloadCount = 0
        }
    }

    //重新安装表盘文件
    private fun reInstall() {
        //重新安装 最多3次
        //停止服务，获取错误比如超过三次
        if (reInstallCount < 3) {
            // Retries restart at dialInstall with the already extracted files and stored version,
            // not from the download.
            reInstallCount++
            if(Config.downQueue.isNotEmpty()) {
                install()
            }
        } else {
            LogUtils.i(TAG,"dial-----reInstall-----reInstallCount:"+reInstallCount)
            Router.instance().getReceiver(RouDialInstall::class.java).rouReInstallFailed(reInstallCount)
            reInstallCount = 0
            stopSelf()
        }
    }

    private fun reConnect(){
        // Resends setWifiPassFtp with the stored wifiName and wifiPass. After three resends, the
        // next failure reports rouReConnectFailed and stops the service.
        if(reConnect<3){
            reConnect++
            BleUtils.sIntance.setPolling(true)
            BleUtils.sIntance.setWifiPassFtp(wifiName,wifiPass,"01")
        }else{
            LogUtils.i(TAG,"dial-----reConnect-----reConnect:"+reConnect)
            Router.instance().getReceiver(RouDialInstall::class.java).rouReConnectFailed(reConnect)
            reConnect=0
            stopSelf()
        }
    }

    /**
     * Called only after a successful dial switch, so retry budgets apply per queue item.
     */
    private fun resetCount() {
        LogUtils.i(TAG,"dial-----resetCount")
        reConnect=0
        reDownloadCount=0
        reInstallCount=0
    }


}
