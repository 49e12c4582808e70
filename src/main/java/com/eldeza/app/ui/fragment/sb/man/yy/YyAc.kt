/*
 * Lists music items and sends queued files from the phone to a connected watch, using BLE commands
 * for control and FTP over Wi-Fi for the file data. A tap on an item's retry control asks the
 * watch for its battery level. rouSbDl then calls sendMusic, which queues the item and picks one
 * of two routes: pushAp hands the phone's own hotspot details to the watch, or phoneToWatchTvAdd
 * joins a watch hotspot once its ssid is known. Either route ends in a setOtaFtp request, after
 * which rouGetOtaIp builds an FTPUtil and ftpPush uploads the head of queue. BLE callbacks update
 * item status and the flags isTe, isEix and isDisconnect, which the click handlers read. The
 * single task field holds whichever repeating 1000 ms poll is running, and onDestroy cancels it
 * and tears down the hotspot, FTP and Wi-Fi state.
 */
package com.eldeza.app.ui.fragment.sb.man.yy

import android.app.Activity
import android.content.Intent
import android.media.MediaScannerConnection
import android.os.Handler
import android.view.Gravity
import android.view.KeyEvent
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.wandersnail.commons.observer.Observe
import cn.wandersnail.commons.poster.RunOn
import cn.wandersnail.commons.poster.ThreadMode
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.CollectionUtils
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.RomUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.ToastUtils
import com.eldeza.app.R
import com.eldeza.app.adapter.MusicAdapter
import com.eldeza.app.base.App
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.base.view.BaseView
import com.eldeza.app.bean.WatchAp
import com.eldeza.app.bean.female.Music
import com.eldeza.app.ble.BleUtils
import com.eldeza.app.inface.RouGjsj
import com.eldeza.app.inface.RouSys
import com.eldeza.app.inface.female.RouSpace
import com.eldeza.app.task.receiver.WifiChangedReceiver
import com.eldeza.app.ui.fragment.sb.man.jp.JpTsAc
import com.eldeza.app.util.AllUtils
import com.eldeza.app.util.FTPUtil
import com.eldeza.app.util.LogUtils
import com.eldeza.app.util.WifiHotUtils
import com.eldeza.app.view.skin.SkinCompatActionBar
import com.eldeza.ble.ConnectionState
import com.eldeza.ble.Device
import com.eldeza.ble.EventObserver
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.kongzue.dialogx.dialogs.BottomDialog
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.dialogs.PopNotification
import com.kongzue.dialogx.util.TextInfo
import com.thanosfisherman.wifiutils.WifiUtils
import java.util.LinkedList
import java.util.Queue
import java.util.concurrent.TimeUnit

class YyAc : BaseActivity<BasePresenter<BaseView>>(),RouSpace,RouGjsj,
    RouSys, EventObserver {
    /**
     * Starts with no data. The status value of each Music item in adapter.data selects the branch
     * taken by the click handlers and the transfer callbacks.
     */
    var adapter: MusicAdapter = MusicAdapter(null)

    override fun getLayoutId(): Int {
        // Keeps the display on while this screen is visible, so the screen does not switch off
        // during a transfer.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        )
        return R.layout.ac_sb_yy
    }

    /**
     * There is no presenter; BLE results come straight to this activity through the RouSpace,
     * RouGjsj, RouSys and EventObserver callbacks.
     */
    override fun initPresenter(): BasePresenter<BaseView>? {
        return null
    }

    override fun isRegisterEventBus(): Boolean {
        return true
    }

    override fun initView() {
        LogUtils.d(TAG,"initView")
        // The battery reply arrives in rouSbDl and only stores dl here, because sendFlag is still
        // false.
        BleUtils.getSIntance().getDl()

        findViewById<RecyclerView>(R.id.recyclerView).setLayoutManager(LinearLayoutManager(getContext()))
        // With no item animator, the frequent notifyItemChanged calls for status changes redraw a
        // row without a change animation.
        findViewById<RecyclerView>(R.id.recyclerView).setItemAnimator(null)
        findViewById<RecyclerView>(R.id.recyclerView).setAdapter(adapter)
        buildBottomDialog()
        LogUtils.d(TAG,"--model--"+DeviceUtils.getModel())
    }

    private fun buildBottomDialog() {
        dialogBle = CustomDialog.build()
            .setCustomView(WomanMsgBinder(this))
    }

    override fun loadData() {
        LogUtils.d(TAG,"loadData")
        // The outcome of the request is handled by LoadPermissionCallback.
        val permissions: MutableList<String> = ArrayList()
        permissions.add("android.permission.NEARBY_WIFI_DEVICES")
        permissions.add("android.permission.BLUETOOTH_SCAN")
        permissions.add("android.permission.BLUETOOTH_CONNECT")
        permissions.add("android.permission.ACCESS_FINE_LOCATION")
        permissions.add("android.permission.MANAGE_EXTERNAL_STORAGE")
        XXPermissions.with(this)
            .permission(permissions)
            .request(LoadPermissionCallback(this))
    }
    /**
     * A value of -1 means no item is tracked, and the disconnect and Wi-Fi-off callbacks then
     * leave every row unchanged.
     */
    var indexPosition=-1
    var wifiHotUtils: WifiHotUtils? = null
    var isOpen = false
    var mediaScanner: MediaScannerConnection? = null

    internal fun isOpenAp() {
        // If the system hotspot is already on, a dialog that cannot be cancelled is shown instead
        // of opening a second hotspot; otherwise openFtp starts one.
        if (WifiHotUtils.isHotSpotApOpen(this)) {
            LogUtils.d(TAG, "打开了系统热点")

            CustomDialog.show(OpenWifiDialogBinder(this)).setCancelable(false)
        }else{
            LogUtils.d(TAG, "openFtp调用打开")
            openFtp()
        }
    }

    fun openFtp() {
        LogUtils.d(TAG, "open ftp")
        // A hotspot is created only while wifiHotUtils is null, so repeated calls do nothing until
        // closeWifi clears it. isOpen records whether startWifiAp reported success.
        if (wifiHotUtils == null) {
            wifiHotUtils = WifiHotUtils(App.context)
            val config = WifiHotUtils.createWifiConfigToAp("sampleWifi", "sample12345678", 9)

            wifiHotUtils!!.setOnWifiAPListener(OpenFtpWifiListener(this))

            isOpen = wifiHotUtils!!.startWifiAp(config)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Both results re-run isOpenAp, so the hotspot check is repeated whatever the user chose.
        if (requestCode == 1001) {
            if (resultCode == Activity.RESULT_OK) {
                isOpenAp()
            } else {
                isOpenAp()
            }
        }
    }

    override fun initListener() {

        findViewById<SkinCompatActionBar>(R.id.abc).titleTextView.setOnClickListener {
            CustomDialog.show(ApInfoBinder(this))
        }
        //点击了左侧返回按钮
        findViewById<SkinCompatActionBar>(R.id.abc).leftIconView.setOnClickListener {
            // While files are still queued, leaving goes through a confirmation dialog instead of
            // closing at once.
            if (queue.size>0){
                dialogMusicTransfer()
            }else{
                finish()
            }
        }
        ClickUtils.applySingleDebouncing(findViewById<LinearLayout>(R.id.llAdd),1000){
            // Adding is refused at 8 items or while a transfer is queued. Otherwise AddYyAc
            // receives the current count as "num", and this screen finishes.
            if (adapter.data.size==8){
                PopNotification.show(resources.getString(R.string.yy_restriction)).setTitleTextInfo(
                    TextInfo().setGravity(Gravity.CENTER)
                ).showLong()
                return@applySingleDebouncing
            }
            if (queue.size>0){
                PopNotification.show(resources.getString(R.string.yy_transmission)).setTitleTextInfo(
                    TextInfo().setGravity(Gravity.CENTER)
                ).showLong()
                return@applySingleDebouncing
            }

            val intent = Intent(this@YyAc, AddYyAc::class.java)
            intent.putExtra("num",adapter.data.size)
            startActivity(intent)
            finish()
        }

        ClickUtils.applySingleDebouncing(findViewById<SkinCompatActionBar>(R.id.abc).rightIconView,1000){
            val intent = Intent(this@YyAc, JpTsAc::class.java)
            intent.putExtra("TYPE","YY")
            startActivity(intent)
        }

        // Child views must be registered here before setOnItemChildClickListener receives their
        // clicks.
        adapter.addChildClickViewIds(R.id.imageSc,R.id.tvCancel,R.id.tvRetry,R.id.tvRetryCancel)
        //item 的子控件点击
        adapter.setOnItemChildClickListener { _, view, position ->
            when(view.id){
                //删除音乐
                R.id.imageSc->{
                    LogUtils.d(TAG,"--删除音乐--")
                    val dialog = BottomDialog(DeleteMusicBinder(this,position))
                    dialog.setAllowInterceptTouch(false)
                    dialog.show()
                }
                //低电量-点击重试
                R.id.tvRetry->{
                    // Retry does not send directly: it records the row and asks for the battery
                    // level, and rouSbDl calls sendMusic with the fresh value.
                    sendFlag = true
                    sendPosition = position

                    BleUtils.getSIntance().getDl()
                }
                R.id.tvCancel->{

                    // Status 2 retries a failed row, status 5 means a retry is already under way
                    // so only a toast appears, and any other status asks, in a bottom dialog,
                    // whether to stop.
                    when(adapter.data[position].status){
                        2->{
                            if (!isDisconnect){
                                ToastUtils.showShort(resources.getString(R.string.common_ble_tips))
                                return@setOnItemChildClickListener
                            }
                            // The watch-hotspot route needs the phone's Wi-Fi on, so a dialog asks
                            // for it first.
                            if (ssid.isNotEmpty() && !NetworkUtils.getWifiEnabled()){
                                LogUtils.d(TAG,"--红米Note14Pro-重试-wifi未打开--")
                                CustomDialog.show(WifiOpenBinder(this))
                                return@setOnItemChildClickListener
                            }
                            if (ssid.isNotEmpty()){

                                phoneToWatchTvCancel(position)
                                return@setOnItemChildClickListener
                            }
                            // On the phone-hotspot route, isTe and isEix let rouSetWifiName and
                            // rouGetOtaIp carry the transfer on, and status 5 blocks repeat taps
                            // before pushAp starts polling.
                            isTe = true
                            isEix = true
                            LogUtils.d(TAG,"--失败-点击重试-队列音乐数量--"+queue.size)
                            adapter.data[position].status = 5
                            pushAp()
                        }
                        5->{
                            LogUtils.d(TAG,"--传输失败-正在进行重新传输--多次点击--"+queue.size)
                            ToastUtils.showShort(resources.getString(R.string.yy_retransmission_ts))
                        }
                        else->{
                            val dialog = BottomDialog(StopAddBottomDialogBinder(this,position))
                            dialog.setAllowInterceptTouch(false)
                            dialog.show()
                        }
                    }
                }
                R.id.tvRetryCancel->{
                    //手表未连接蓝牙
                    if (!isDisconnect){
                        ToastUtils.showShort(resources.getString(R.string.common_ble_tips))
                        return@setOnItemChildClickListener
                    }

                    // Counts rows with status 1.
                    val count: Int = CollectionUtils.countMatches(adapter.data){
                        it.status==1 && it.status!=0
                    }

                    // If other rows are still waiting, this row is cancelled and the transfer
                    // moves on to the next queued file; if none are waiting, the row is only
                    // cancelled.
                    if (count>0){
                        LogUtils.d(TAG,"--传输失败点击取消-有正在等待传输的音乐--")
                        if (ssid.isNotEmpty() && !NetworkUtils.getWifiEnabled()){
                            LogUtils.d(TAG,"--红米Note14Pro-传输失败-取消-继续传输-wifi未打开--")
                            CustomDialog.show(WifiPushBinder(this))
                            return@setOnItemChildClickListener
                        }
                        if (ssid.isNotEmpty()){

                            phoneToWatchTvRetryCancel(position)
                            return@setOnItemChildClickListener
                        }

                        // Marking the row 4 and removing it before pushAp makes the next waiting
                        // file the head that setOtaFtp and ftpPush read.
                        adapter.getItem(position).status = 4
                        queue.remove(adapter.getItem(position))
                        adapter.notifyItemChanged(position)
                        pushAp()
                    }else{
                        LogUtils.d(TAG,"--传输失败点击取消-没有正在等待传输的音乐--")
                        adapter.getItem(position).status = 4
                        queue.remove(adapter.getItem(position))
                        adapter.notifyItemChanged(position)
                    }


                }

            }

        }

    }

    var sendFlag = false
    var sendPosition: Int = 0

    private var dl = 0
    //发送音乐给手表
    private fun sendMusic() {
        // Cleared first so later battery replies in rouSbDl do not send the same row again.
        sendFlag = false
        //低电量处理
        if (adapter.data[sendPosition].status!=4)return
        if (AllUtils.isBleConnected()) {
            // The battery check applies only while the "yy_dl" preference is true. For example, dl
            // 0 re-requests the level and shows a toast without sending. dl 7 shows
            // SendMusicBindView and sets the preference to false, so the next attempt skips the
            // check and sends. A dl of 10 or more sends at once.
            if (SPUtils.getInstance().getBoolean("yy_dl",true)){
                if (dl < 10){
                    if (dl==0){
                        BleUtils.getSIntance().getDl()
                        ToastUtils.showShort(resources.getString(R.string.gjsj_dl_ts))

                        return
                    }
                    CustomDialog.show(SendMusicBindView(this))
                    SPUtils.getInstance().put("yy_dl",false)
                    return
                }
            }

            // The row is queued only once, even after several retries.
            if (!queue.contains(adapter.getItem(sendPosition))){
                queue.offer(adapter.getItem(sendPosition))
            }

            LogUtils.d(TAG,"--添加发送的音乐数--"+queue.size)

            // If any row is already waiting, transferring or failed, this row only moves to status
            // 1. For example, one row at status 2 gives count 1, so no new transfer starts and
            // this row waits its turn.
            val count: Int = CollectionUtils.countMatches(adapter.data){
                it.status==1||it.status==2||it.status==3
            }
            if (count>0){
                LogUtils.d(TAG,"--有音乐正在在传输-正在等待-传输失败--")
                adapter.data[sendPosition].status = 1
                adapter.notifyItemChanged(sendPosition)
            }else{
                LogUtils.d(TAG,"--正常音乐传输-正在等待-")
                isTe = true
                adapter.data[sendPosition].status = 1
                adapter.notifyItemChanged(sendPosition)
                //手表未打开热点
                if (ssid.isEmpty()){
                    pushAp()
                }else{
                    phoneToWatchTvAdd()
                }

            }



        }else{
            ToastUtils.showShort(resources.getString(R.string.common_ble_tips))
        }

    }
    //传输失败-点击取消
    internal fun phoneToWatchTvRetryCancel(position: Int) {
        // Cancelling the row happens on every entry, including each re-entry from the poll below,
        // so it has the same effect when repeated.
        adapter.getItem(position).status = 4
        queue.remove(adapter.getItem(position))
        adapter.notifyItemChanged(position)
        //手表热点已连接
        if (WifiUtils.withContext(applicationContext).isWifiConnected(ssid)){
            if (ftpUtil != null) {
                LogUtils.d(TAG,"--红米Note14Pro--传输失败点击取消-开始传输--")
                ftpPush()
            }else{
                pushAp()
            }
        }else{
            BleUtils.getSIntance().getWatchApInfo()
            ssid=""
            LogUtils.d(TAG,"--红米Note14Pro-重试-取消-启动手表热点开启--")
            ToastUtils.make().setGravity(Gravity.CENTER_HORIZONTAL, 0, 1000).
            show(resources.getString(R.string.yy_wifi_open_tips))
            // The watch is asked for its hotspot details again and ssid is cleared until
            // rouWatchAp refills it. The previous poll is cancelled so only one runs, and each
            // tick's onSuccess re-enters this method until the connection check passes.
            task?.cancel()
            task = object : ThreadUtils.Task<Int>(){
                override fun doInBackground(): Int {
                    return 0
                }
                override fun onFail(t: Throwable?) {}
                override fun onSuccess(result: Int) {
                    phoneToWatchTvRetryCancel(position)
                }
                override fun onCancel() {}
            }
            ThreadUtils.executeBySingleAtFixRate(task,1000,TimeUnit.MILLISECONDS)
        }

    }
    //失败-点击重试
    internal fun phoneToWatchTvCancel(position:Int) {
        //手表热点已连接
        if (WifiUtils.withContext(applicationContext)
                .isWifiConnected(ssid)){
            // Same connection check as the cancel path. Status 5 is set on both branches so repeat
            // taps only show a toast while the retry proceeds.
            isTe = true
            isEix = true
            LogUtils.d(TAG,"--失败-wifi已连接-点击重试-队列音乐数量--"+queue.size)
            adapter.data[position].status = 5
            if (ftpUtil != null) {
                LogUtils.d(TAG,"--失败-点击重试-开始传输--")
                ftpPush()
            }else{
                pushAp()
            }
        }else{
            isTe = true
            isEix = true
            LogUtils.d(TAG,"--失败-wifi未连接-点击重试-队列音乐数量--"+queue.size)
            adapter.data[position].status = 5
            BleUtils.getSIntance().getWatchApInfo()
            ssid=""
            LogUtils.d(TAG,"--红米Note14Pro-重试-启动手表热点开启--")
            ToastUtils.make().setGravity(Gravity.CENTER_HORIZONTAL, 0, 1000).
            show(resources.getString(R.string.yy_wifi_open_tips))

            // Cancels any earlier poll, then re-enters this method every 1000 ms until the phone
            // is on the watch hotspot. The row keeps status 5 meanwhile.
            task?.cancel()
            task = object : ThreadUtils.Task<Int>(){
                override fun doInBackground(): Int {
                    return 0
                }
                override fun onFail(t: Throwable?) {}
                override fun onSuccess(result: Int) {
                    phoneToWatchTvCancel(position)
                }
                override fun onCancel() {}
            }
            ThreadUtils.executeBySingleAtFixRate(task,1000,TimeUnit.MILLISECONDS)

        }
    }

    internal fun phoneToWatchTvAdd() {
        //手表热点已连接
        if (WifiUtils.withContext(applicationContext)
                .isWifiConnected(ssid)){
            LogUtils.d(TAG,"--红米Note14Pro-wifi已连接--")
            // The queue must not be empty here, since the size of the head file is read through
            // peek. The watch answers in rouGetOtaIp.
            BleUtils.getSIntance().setOtaFtp("MP3",
                FileUtils.getFileByPath(queue.peek().uri).length(),"")
        }else{
            BleUtils.getSIntance().getWatchApInfo()
            ssid=""
            LogUtils.d(TAG,"--红米Note14Pro-启动手表热点开启--")
            ToastUtils.make().setGravity(Gravity.CENTER_HORIZONTAL, 0, 1000).
            show(resources.getString(R.string.yy_wifi_open_tips))
            // Every 1000 ms until rouWatchAp has brought the watch's hotspot, then joins it.
            task = ScanHotspotTask(this)
            ThreadUtils.executeBySingleAtFixRate(task,1000,TimeUnit.MILLISECONDS)
        }
    }


    /**
     * DISCONNECTED sets this to false and SERVICE_DISCOVERED sets it back to true; the retry
     * handlers act only while it is true.
     */
    private var isDisconnect=true
    @Observe
    @RunOn(ThreadMode.MAIN)
    override fun onConnectionStateChanged(device: Device) {
        when (device.connectionState) {
            ConnectionState.DISCONNECTED -> {
                LogUtils.d(TAG, "--蓝牙已断开--")
                // Only a tracked row is updated: unless it is already 4 it becomes 2, and the FTP
                // upload is stopped through the intercept flag.
                if (indexPosition != -1){
                    isDisconnect=false
                    if (adapter.data[indexPosition].status!=4){
                        LogUtils.d(TAG,"--蓝牙已断开-没有添加进腕表的音乐--")
                        adapter.data[indexPosition].status = 2
                        adapter.notifyItemChanged(indexPosition)
                    }
                    ftpUtil?.setUploadInterceptFlag(true)
                }

            }

            ConnectionState.SERVICE_DISCOVERED -> {
                LogUtils.d(TAG, "--蓝牙已连接--")
                isDisconnect=true
                ToastUtils.showShort(resources.getString(R.string.ble_join_ts))

            }
            else -> {
                LogUtils.d(TAG, "--蓝牙其他状态--")
            }
        }



    }

    //线程池定时任务
    var task: ThreadUtils.Task<Int>?=null
    //队列，先进先出
    val queue: Queue<Music> = LinkedList()
    /**
     * 设置手表热点wifi信息
     */
    internal fun pushAp() {
        // Every 1000 ms until the phone's hotspot is up, then hands its name and password to the watch.
        task = PushApTask(this)
        // rouSetWifiName on success and rouWifiConnecting cancel this poll once the watch has the
        // hotspot details.
        ThreadUtils.executeBySingleAtFixRate(task, 1000, TimeUnit.MILLISECONDS)
    }

    override fun rouGetSbxh(firmwareVersion: String, deviceModelName: String, type: String) {

    }

    /**
     * Stores the level for sendMusic; a send happens only when the retry handler set sendFlag.
     */
    override fun rouSbDl(dl: Int) {
        this.dl=dl
        if (sendFlag){
            sendMusic()
        }
    }


    override fun rouGetSpace(type: String, spaceSize: String, totalSpace: String) {
        // Appends the watch's reported free and total space, as "free/total", to the capacity
        // label.
        findViewById<TextView>(R.id.tvCapacity).text = resources.getString(R.string.yy_capacity)+spaceSize+"/"+totalSpace

    }

    override fun rouSysCg() {

    }

    override fun rouSysSb() {

    }
    var ftpUtil: FTPUtil? = null
    var apName = ""
    var apPass=""
    override fun rouSetOtaRe() {

    }

    override fun rouSetOtaScu(w: Boolean) {

    }

    var isTe=true
    var isEix=true
    private var pushWifiFailedCount=0
    override fun rouSetWifiName(w: Boolean) {
        if (w){
            // The poll stops and the transfer request goes out only when isTe allows it; otherwise
            // a success changes nothing.
            if (isTe){
                LogUtils.d(TAG,"--推送wifi成功-开始发送文件请求--")
                task?.cancel()
                BleUtils.getSIntance().setOtaFtp("MP3",
                    FileUtils.getFileByPath(queue.peek().uri).length(),"")
            }
        }else{
            LogUtils.d(TAG,"--推送wifi失败--")
            // wifiHotUtils must still be set. Failures 1 to 3 resend the same details; the 4th
            // resets the count, closes the hotspot and switches to the watch-hotspot route. For
            // example, four failures in a row give three resends, then the switch.
            pushWifiFailedCount++
            if (pushWifiFailedCount<=3){
                BleUtils.getSIntance().setWifiPassFtp(wifiHotUtils!!.apWifiSSID,
                    wifiHotUtils!!.apWifiPwd,"01")
            }else{
                LogUtils.d(TAG,"--推送wifi失败超过3次--开始连接手表热点--")
                pushWifiFailedCount=0
                closeWifi()
                phoneToWatchTvAdd()
            }
        }
    }
    /**
     * 关闭wifi热点
     */
    private fun closeWifi(){
        // Clearing the field lets a later openFtp create a new hotspot.
        wifiHotUtils?.closeWifiAp()
        wifiHotUtils = null
    }

    private var reConnect=0
    override fun rouSetOtaTs(w: String) {
        LogUtils.d(TAG,"固件失败原因："+w)

        // Code "04" resends the hotspot details and returns without a dialog.
        if ("04"==w){
            LogUtils.d(TAG,"--固件wifi打开不成功-重新推送wifi--")
            wifiHotUtils?.let {
                BleUtils.getSIntance().setWifiPassFtp(it.apWifiSSID,
                    it.apWifiPwd,"01")
            }
            return
        }

        var tips=""
        // Other codes pick a message; a code not listed here leaves tips empty but still shows the
        // dialog.
        when(w){
            "02"->{
                tips = resources.getString(R.string.yy_turnDown_receive)
            }
            "03"->{
                tips = resources.getString(R.string.gj_low_battery)
            }
            "05","06","07","08"->{
                val pauseFormat = resources.getString(R.string.yy_transmission_Pause)
                // When the saved "laber" value matches, the pause message gets the diving word
                // filled into its format; otherwise the slot is empty.
                val dw=if (SPUtils.getInstance().getString("laber") == "DOF6"){
                    getString(R.string.common_diving)
                }else {
                    ""
                }
                tips=String.format(pauseFormat,dw)
            }
        }

        CustomDialog.show(RouSetOtaTsBindView(this,tips)).setCancelable(false)
    }


    /**
     * 推送音乐文件
     */
    fun ftpPush() {
        // ftpUtil must be set, which callers check or rouGetOtaIp ensures. The head of queue is
        // uploaded into "/music", and FtpPushListener receives the upload result.
        ftpUtil!!.addUploadTask(
            queue.peek()?.uri, "/music", FtpPushListener(
                this
            )
        )
    }

    var ip=""

    override fun rouGetOtaIp(ip:String) {
        LogUtils.d(TAG,"--文件传输请求成功返回手表ip--"+ip)
        // The address is used only while isTe is true; each accepted reply builds a new FTPUtil on
        // port 21 before uploading.
        if (isTe){
            this.ip=ip
            ftpUtil = FTPUtil(this.ip, 21, "admin", "123456")
            ftpPush()
        }

    }

    override fun rouWifiConnecting() {
        // Once the watch reports it is joining Wi-Fi, the pushAp poll has done its job.
        task?.cancel()
    }

    var pwd = ""
    var ssid = ""

    override fun rouWatchAp(watchAp: WatchAp) {
        this.pwd=watchAp.pwd
        // A non-empty ssid switches sendMusic and the retry handlers to the watch-hotspot route.
        this.ssid=watchAp.ssid
        LogUtils.d(TAG, "--手表热点信息--" + ssid)

    }

    override fun rouWifiState(state: Boolean) {
        // When Wi-Fi turns off, the tracked row becomes status 2 and setOtaTe is sent to the
        // watch.
        if (!state){
            LogUtils.d(TAG, "--wifi已关闭--")
            if (indexPosition != -1) {
                adapter.data[indexPosition].status = 2
                adapter.notifyItemChanged(indexPosition)
                BleUtils.getSIntance().setOtaTe()
            }
        }
    }

    var TAG = "YyAc"
    override fun onResume() {
        super.onResume()
        LogUtils.d(TAG, "onResume")
    }

    override fun onDestroy() {
        super.onDestroy()
        LogUtils.d(TAG, "onDestroy")
        // Stops the poll, pending debounced work, the hotspot, the watch-side transfer and the FTP
        // upload. It then re-enables Wi-Fi on ROMs matched by the two checks, and leaves the watch
        // hotspot if the phone is still joined to it.
        task?.cancel()
        handler.removeCallbacksAndMessages(null)
        wifiHotUtils?.closeWifiAp()
        BleUtils.getSIntance().setOtaTe()
        ftpUtil?.setUploadInterceptFlag(true)
        if (AllUtils.isRedmiDevice() || RomUtils.isHuawei()){
            NetworkUtils.setWifiEnabled(true)
        }


        if (ssid.isNotEmpty() && pwd.isNotEmpty()){
            if (WifiUtils.withContext(applicationContext)
                    .isWifiConnected(ssid)){
                WifiUtils.withContext(applicationContext)
                    .disconnect(WifiDisconnectListener(this))
            }
        }

    }
    private var wifiStateReceiver: WifiChangedReceiver? = null

    var dialogMusicTransfer: CustomDialog?=null

    private var createWifiFailedCount=0

    private var upLoadFailedCount=0

    private var dialogBle: CustomDialog? = null

    private val handler = Handler()
    private var runnable: Runnable? = null
    /**
     * Each call cancels the pending runnable and schedules the new one 5000 ms later, so only the
     * last call in a burst runs. For example, calls at 0 s and 3 s lead to a single run at 8 s.
     */
    fun debounce(task: Runnable) {
        if (runnable != null) {
            handler.removeCallbacks(runnable!!)
        }
        this.runnable = DebounceRunnable(task)
        handler.postDelayed(this.runnable!!, 5000)
    }

    var connectWifiFailedCount=0

    private fun dialogMusicTransfer(){
        // Dismisses any earlier dialog first so only one is shown; the new one cannot be cancelled
        // by the user.
        dialogMusicTransfer?.dismiss()
        dialogMusicTransfer = null
        dialogMusicTransfer = CustomDialog.build()
            .setCustomView(MusicTransferBinder(this)).setCancelable(false)
        dialogMusicTransfer?.show()

    }
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {

        when(keyCode){
            // The back key follows the same rule as the action bar's back icon, and returning true
            // consumes the key so the system does not close the screen as well.
            KeyEvent.KEYCODE_BACK->{
                LogUtils.d(TAG,"--点击返回--")
                if (queue.size>0){
                    dialogMusicTransfer()
                }else{
                    finish()
                }
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }
}
