/*
 * Shows one fitness course, downloads its video actions to local storage, and then starts the
 * course on a connected watch or opens the player directly. onResume asks the presenter for the
 * course; its callback stores the result and setData fills the screen and builds a queue of video
 * actions. Download button callbacks call downloadVideo, which asks for storage permission and
 * downloads the queue head; each success removes that head and starts the next, and after the last
 * one a per-course SPUtils flag is set. Watch replies arrive through the RouFitnessVideo callbacks
 * while Router is registered, and EasyBLE observer events keep the connection label current.
 * isShowDialog and countdownTimer are fields shared between dialogs, watch callbacks and the
 * timer.
 */
package com.eldeza.app.ui.fragment.mi.fitness.sportCourse.sportvideo

import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.os.CountDownTimer
import android.util.Log
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.wandersnail.commons.observer.Observe
import cn.wandersnail.commons.poster.RunOn
import cn.wandersnail.commons.poster.ThreadMode
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.eldeza.app.R
import com.eldeza.app.base.Config
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.ble.BleUtils
import com.eldeza.app.inface.RouFitnessVideo
import com.eldeza.app.status.StatusAction
import com.eldeza.app.status.StatusLayout
import com.eldeza.app.ui.fragment.mi.fitness.sportCourse.adapter.SportActionCourseDetailListAdapter
import com.eldeza.app.ui.fragment.mi.fitness.sportCourse.bean.QueryFitnessGeneralCourseDetail
import com.eldeza.app.util.AllUtils
import com.eldeza.app.util.AllUtils.isBleConnected
import com.eldeza.app.util.LogUtils
import com.eldeza.app.view.DownloadProgressButton
import com.eldeza.app.view.skin.SkinCompatShapeLinearLayout
import com.eldeza.ble.ConnectionState
import com.eldeza.ble.Device
import com.eldeza.ble.EasyBLE
import com.hjq.http.EasyHttp
import com.hjq.http.listener.OnDownloadListener
import com.hjq.http.model.HttpMethod
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.hjq.shape.layout.ShapeLinearLayout
import com.hjq.shape.view.ShapeButton
import com.hjq.shape.view.ShapeImageView
import com.kongzue.dialogx.DialogX
import com.kongzue.dialogx.dialogs.BottomDialog
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.dialogs.TipDialog
import com.kongzue.dialogx.dialogs.WaitDialog
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback
import com.kongzue.dialogx.interfaces.OnBindView
import com.silencedut.router.Router
import java.io.File
import java.util.LinkedList
import java.util.Queue
import per.goweii.actionbarex.common.ActionBarCommon

/**
 * Acts as the presenter's view, the owner of the status layout, and the Router target for watch
 * fitness results.
 */
class SportActionCourseInfoAc: BaseActivity<SportActionCourseInfoAcPresenter>(), ActionCourseInfoAcView,
    StatusAction,RouFitnessVideo {
    var TAG="SportActionCourseInfoAc"
    private var tips = "ACTIONTAPES"
    /**
     * Read from the intent extras in initView; a missing extra becomes the text "null", because
     * toString is called on a nullable String. It is used both in presenter requests and in the
     * SPUtils completion key.
     */
    private var courseId = ""
    /**
     * Stays null until the first presenter callback, so setData and the detail dialog show nothing
     * before then.
     */
    private var actionCourseInfo: QueryFitnessGeneralCourseDetail.DataBean?=null
    private var adapter = SportActionCourseDetailListAdapter()
    /**
     * Holds the video actions still to download, in list order. The head is the item currently
     * downloading, and it is removed only after a successful download, so a failed item stays at
     * the head and a resume retries it.
     */
    val queue: Queue<QueryFitnessGeneralCourseDetail.DataBean.GeneralCourseActionVOSBean> = LinkedList()
    override fun getStatusLayout(): StatusLayout {
        return findViewById<StatusLayout>(R.id.msv)
    }

    override fun getLayoutId(): Int {
        return R.layout.ac_super_tube_action_course_info
    }

    override fun initPresenter(): SportActionCourseInfoAcPresenter {
      return SportActionCourseInfoAcPresenter()
    }

    /**
     * The BLE observer is registered here, and it is removed in onDestroy.
     */
    override fun initView() {
        EasyBLE.getInstance().registerObserver(this)
        showLoading()
        setBackground(getColor(R.color.white))
        courseId=intent.extras?.getString("courseId").toString()
        LogUtils.d(TAG,"--课程ID--"+courseId)
        findViewById<ActionBarCommon>(R.id.abc).rightIconView.visibility= View.GONE
        findViewById<TextView>(R.id.tvCompleteCount).visibility=View.GONE
        findViewById<ShapeLinearLayout>(R.id.bluetooth_layout).visibility= View.VISIBLE
        // The observer only reports changes, so the current Bluetooth and watch state is written
        // to the label once at start.
        bluetoothStatus()
        adapter=SportActionCourseDetailListAdapter()
        findViewById<RecyclerView>(R.id.rvAction).layoutManager=LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.rvAction).adapter = adapter
    }

    /**
     * The 1000 ms debounce keeps quick repeated taps on the description from opening several
     * detail dialogs.
     */
    override fun initListener() {
        ClickUtils.applySingleDebouncing(findViewById<TextView>(R.id.tvDes), 1000L) {
            showDetailDialog()
        }
        adapter.setOnItemClickListener { _, view, position ->
        }
        // Most branches below end in one start step: with no watch connected, the "fitness" tip
        // dialog can open the player; with a watch connected, setFitnessPlan("01") is sent and its
        // reply arrives in rouFitnessVideoState.
        findViewById<DownloadProgressButton>(R.id.download).setOnDownLoadClickListener(object : DownloadProgressButton.OnDownLoadClickListener {
            override fun clickPause() {}
            // "connected" shows a one-button no-network notice whose confirm button does not
            // download.
            override fun clickNoConnected() { showMobileDownDataDialog("connected") }
            override fun clickResume() {
                downloadVideo()
            }
            override fun clickFinish() { //点击下载完成
                if(!isBleConnected()){
                    videoDownloadCompleteDialog("fitness")
                }else{
                    BleUtils.sIntance.setFitnessPlan("01")
                }
            }
            // For a cellular download the queue is checked before the completion flag. A download
            // is only offered through a confirm dialog when the queue is non-empty and the flag is
            // unset.
            override fun clickMobileDown() { //点击蜂窝下载
                if(queue.isEmpty()){
                    if(!isBleConnected()){
                        videoDownloadCompleteDialog("fitness")
                    }else{
                        BleUtils.sIntance.setFitnessPlan("01")
                    }
                }else{
                    if (SPUtils.getInstance().getBoolean("sport_action_download_complete$courseId",false)){
                        if(!isBleConnected()){
                            videoDownloadCompleteDialog("fitness")
                        }else{
                            BleUtils.sIntance.setFitnessPlan("01")
                        }
                    }else{
                        showMobileDownDataDialog("mobile")
                    }
                }
            }
            // Here the completion flag is checked first. Because setData rebuilds the queue from
            // the full list on every resume, the flag is what shows that the files were already
            // fetched.
            override fun clickDownload() { //点击开始下载
                if(SPUtils.getInstance().getBoolean("sport_action_download_complete$courseId",false)){
                    if(!isBleConnected()){
                        videoDownloadCompleteDialog("fitness")
                    }else{
                        BleUtils.sIntance.setFitnessPlan("01")
                    }
                }else{
                    if (queue.isEmpty()){
                        if(!isBleConnected()){
                            videoDownloadCompleteDialog("fitness")
                        }else{
                            BleUtils.sIntance.setFitnessPlan("01")
                        }
                    }else{
                        downloadVideo()
                    }
                }
            }
        })
    }

    /**
     * The type picks the tip text and whether the title and image show; an unknown type keeps the
     * layout defaults. Continue and cancel only set isShowDialog, and onDismiss then acts on the
     * type only when continue was pressed.
     */
    fun videoDownloadCompleteDialog(type:String){
        BottomDialog(object : OnBindView<BottomDialog>(R.layout.layout_custom_dialog_fitness_tips) {
            override fun onBind(dialog: BottomDialog, v: View) {
                var txBc: ShapeButton = v.findViewById(R.id.txBc)
                var txQx: ShapeButton = v.findViewById(R.id.txQx)
                var tvTips: TextView = v.findViewById(R.id.tvTips)
                var tvTitle: TextView = v.findViewById(R.id.tvTitle)
                var image: ImageView = v.findViewById(com.hjq.shape.R.id.image)
                when(type){
                    "motion" -> {//运动中
                        tvTitle.visibility=View.GONE
                        image.visibility=View.GONE
                        tvTips.text=getString(R.string.fitnessRecord_in_motion)
                    }
                    "fitness" -> {//无信号/电量低/未佩戴
                        tvTitle.visibility=View.VISIBLE
                        image.visibility=View.VISIBLE
                        tvTips.text=getString(R.string.action_fitness_tip)
                    }
                    "map" -> {//地图中
                        tvTitle.visibility=View.GONE
                        image.visibility=View.GONE
                        tvTips.text=getString(R.string.fitnessRecord_in_new_map)
                    }
                    "batteryLow" -> {//电量低
                        tvTitle.visibility=View.VISIBLE
                        image.visibility=View.VISIBLE
                        tvTips.text=getString(R.string.fitnessRecord_in_batteryLow)
                    }
                    "notWorn" -> {//未佩戴
                        tvTitle.visibility=View.VISIBLE
                        image.visibility=View.VISIBLE
                        tvTips.text=getString(R.string.action_fitness_tip)
                    }
                }
                txBc.text=getString(R.string.common_continue)
                txBc.setOnClickListener {
                    // This must be set before dismiss, because the dismiss callback reads it to
                    // decide whether to act.
                    isShowDialog=true
                    dialog.dismiss()
                }
                txQx.setOnClickListener {
                    isShowDialog=false
                    dialog.dismiss()
                }
            }
        })
            .setAllowInterceptTouch(false)
            .setCancelable(false)
            .setTheme(DialogX.THEME.LIGHT)
            .setDialogLifecycleCallback(object : DialogLifecycleCallback<BottomDialog?>() {
                override fun onDismiss(dialog: BottomDialog?) {
                    super.onDismiss(dialog)
                    // isShowDialog is a field rather than per-dialog state, so it carries
                    // whichever button was pressed last.
                    if (isShowDialog){
                        when(type){
                            "fitness"->{
                                LogUtils.d(TAG,"--蓝牙未连接/电量低/未佩戴直接进入--")
                                skipToPlayerAc()
                            }
                            "motion" -> {
                                LogUtils.d(TAG,"--下发结束运动指令，开启倒计时--")
                                BleUtils.sIntance.stopFitnessPlan("01")
                                findViewById<DownloadProgressButton>(R.id.download).setWait()
                                startCountdown()
                            }
                            "map" -> {
                                LogUtils.d(TAG,"--下发结束导航指令--")
                                BleUtils.sIntance.stopFitnessPlan("01")
                                findViewById<DownloadProgressButton>(R.id.download).setWait()
                            }
                            "batteryLow"->{
                                LogUtils.d(TAG,"--蓝牙未连接/电量低/未佩戴直接进入--")
                                skipToPlayerAc()
                            }
                            "notWorn"->{
                                LogUtils.d(TAG,"--蓝牙未连接/电量低/未佩戴直接进入--")
                                skipToPlayerAc()
                            }

                        }
                    }
                }
            }).show()
    }

    /**
     * Passes the current course object to the player. Router is unregistered so later watch
     * replies are not handled here while the player is open; onResume registers it again on
     * return.
     */
    private fun skipToPlayerAc() {
        val intent = Intent(this, SportActionVideoPlayerAc::class.java)
        intent.putExtra("actionCourseInfo",actionCourseInfo)
        startActivity(intent)
        Router.instance().unregister(this)
    }

    /**
     * "connected" shows an offline notice with only a confirm button. Any other type asks before a
     * cellular download, and only its load button calls downloadVideo. The title is hidden in both
     * cases.
     */
    private fun showMobileDownDataDialog(type:String) {
        CustomDialog(object : OnBindView<CustomDialog>(R.layout.layout_custom_msg_but) {
            override fun onBind(dialog: CustomDialog, v: View) {
                val tvMsg: TextView = v.findViewById(R.id.tvMsg)
                val linear = v.findViewById<SkinCompatShapeLinearLayout>(R.id.shape)
                linear.shapeDrawableBuilder.setSolidColor(resources.getColor(R.color.white)).intoBackground()
                val tvTitle: TextView = v.findViewById(R.id.tvTitle)
                val tvGh: TextView = v.findViewById(R.id.tvGh)
                val tvQx: TextView = v.findViewById(R.id.tvQx)
                if (type == "connected"){
                    tvQx.visibility=View.GONE
                    tvMsg.text=getString(R.string.fitnessRecord_no_net_tips)
                    tvGh.text=getString(R.string.common_confirm)
                }else{
                    tvQx.visibility=View.VISIBLE
                    tvMsg.text=getString(R.string.fitnessRecord_down_tips)
                    tvQx.text=getString(R.string.common_cancel)
                    tvGh.text=getString(R.string.common_load)
                }
                tvTitle.setTextColor(resources.getColor(R.color.app_hei_333))
                tvMsg.setTextColor(resources.getColor(R.color.app_hei_333))
                tvQx.setTextColor(resources.getColor(R.color.app_hei_333))
                tvGh.setTextColor(resources.getColor(R.color.color_3DBAF4))
                tvTitle.visibility= View.GONE
                tvQx.setOnClickListener {
                    dialog.dismiss()
                }
                tvGh.setOnClickListener {
                    if (type != "connected"){
                        downloadVideo()
                    }
                    dialog.dismiss()
                }
            }
        })
            .setMaskColor(resources.getColor(R.color.color_transparent_50))
            .setFullScreen(true)
            .setTheme(DialogX.THEME.LIGHT)
            .setCancelable(false)
            .setBkgInterceptTouch(true)
            .show()
    }


    override fun loadData() {}

    /**
     * Runs after every successful course fetch. It shows content, hides the action section when
     * the list is empty, and rebuilds the download queue from scratch.
     */
    fun setData(){
            showComplete()
            actionCourseInfo?.let {
                findViewById<LinearLayout>(R.id.liner).visibility = if (it.generalCourseActionVOS.isEmpty()) View.GONE else View.VISIBLE
                queue.clear()
                it.generalCourseActionVOS.forEach { bean ->
                    if (bean.fileType==1){ //视频
                        queue.offer(bean)
                    }
                }
                // With no video actions there is nothing to download, so the button goes straight
                // to its finished state.
                if (queue.isEmpty()){
                    findViewById<DownloadProgressButton>(R.id.download).downloadFinish()
                }
                // The cover is center-cropped and then given 12 px rounded corners.
                Glide.with(applicationContext).load(it.coursePictureUrl).transform(CenterCrop(), RoundedCorners(12)).into(findViewById<ShapeImageView>(R.id.sivCover))
                // A single global key, so each course shown overwrites the previous cover URL.
                SPUtils.getInstance().put("coverUrl",it.coursePictureUrl)
                findViewById<TextView>(R.id.tvTitle).text = it.courseName
                findViewById<TextView>(R.id.tvDes).text = it.remark
                setOnGlobalLayout(findViewById<TextView>(R.id.tvDes))
                findViewById<TextView>(R.id.tvCountUnit).text =
                    String.format(getString(R.string.fitness_course_total_time),
                        AllUtils.secondConvertHourMinSecond1(it.expectTime.toLong()))
                findViewById<TextView>(R.id.tvCreateTime).text =
                    String.format(getString(R.string.course_create_time), it.createTime)
                adapter.setList(presenter.getActionList(it.generalCourseActionVOS))
            }
    }

    fun setOnGlobalLayout(
        textView: TextView,
        limitLines: Int = 2,
        lastShowLength: Int = 4,
        flagHtml: String = "...<font color='#ff22e1b6'>" + getString(R.string.marathon_plan_detail) + "</font>"
    ) {
        val viewTreeObserver = textView.viewTreeObserver
        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                if (textView.width > 0 && textView.height > 0) {
                    textView.visibility = View.VISIBLE
                    if (viewTreeObserver.isAlive) {
                        // The listener is removed before the text is replaced, so the shorter text
                        // does not trigger another cut.
                        textView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    }
                    if (textView.lineCount > limitLines) {
                        val lastIndex = textView.layout.getLineEnd(limitLines - 1)
                        val lastDes = "${textView.text.toString().subSequence(0, (lastIndex - lastShowLength).coerceAtLeast(0))}${flagHtml}"
                        // The whole string, including the kept course text, is parsed as HTML so
                        // the colored suffix renders.
                        textView.text = AllUtils.fromHtml(lastDes)
                    }
                }
            }
        })
    }
    /**
     * Runs on the main thread because it writes to views. Only SERVICE_DISCOVERED counts as
     * connected; other states apart from DISCONNECTED are ignored.
     */
    @Observe
    @RunOn(ThreadMode.MAIN)
    override fun onConnectionStateChanged(device: Device) {
        super.onConnectionStateChanged(device)
        when (device.connectionState) {
            ConnectionState.SERVICE_DISCOVERED -> {
                findViewById<TextView>(R.id.tvDeviceName).text=resources.getString(com.eldeza.app.R.string.watch_connected)+ SPUtils.getInstance().getString("deviceName","")
                LogUtils.d(TAG,"--蓝牙已连接--")
            }
            ConnectionState.CONNECTING ->{
                LogUtils.d(TAG,"--蓝牙正在连接--")
            }
            ConnectionState.DISCONNECTED -> {
                findViewById<TextView>(R.id.tvDeviceName).text=resources.getString(com.eldeza.app.R.string.watch_unconnected)+ SPUtils.getInstance().getString("deviceName","")
                LogUtils.d(TAG,"--蓝牙断开--")
            }
            else -> {}
        }
    }
    /**
     * Only logs; the device label is not updated when the phone's adapter turns on or off.
     */
    @RunOn(ThreadMode.MAIN)
    override fun onBluetoothAdapterStateChanged(state: Int) {
        when (state) {
            BluetoothAdapter.STATE_ON -> {
                LogUtils.d(TAG,"--手机蓝牙已打开--")
            }
            BluetoothAdapter.STATE_OFF -> {
                LogUtils.d(TAG, "--手机蓝牙已关闭--")

            }
        }
    }
    /**
     * Chooses one of four labels: adapter off; connected; not connected with a saved device name;
     * or not connected with no saved name, which prompts to add a watch.
     */
    private fun bluetoothStatus() { //检测蓝牙是否打开
        if (EasyBLE.getInstance().isBluetoothOn){
            LogUtils.d(TAG,"--手机蓝牙已打开--")
            if (isBleConnected()){
                LogUtils.d(TAG,"--蓝牙已连接--")
                findViewById<TextView>(R.id.tvDeviceName).text=resources.getString(com.eldeza.app.R.string.watch_connected)+ SPUtils.getInstance().getString("deviceName","")
            }else{
                LogUtils.d(TAG,"--蓝牙未连接--")
                val string = SPUtils.getInstance().getString("deviceName", "")
                if (string.isEmpty()){
                    findViewById<TextView>(R.id.tvDeviceName).text=resources.getString(com.eldeza.app.R.string.fitness_add_watch_tip)
                }else{
                    findViewById<TextView>(R.id.tvDeviceName).text=resources.getString(com.eldeza.app.R.string.watch_unconnected)+ SPUtils.getInstance().getString("deviceName","")
                }
            }
        }else{
            LogUtils.d(TAG,"--手机蓝牙未打开--")
            findViewById<TextView>(R.id.tvDeviceName).text=resources.getString(com.eldeza.app.R.string.rosecare_course_ble_close)
        }
    }

    /**
     * Router is registered on each resume to pair with the unregister in skipToPlayerAc. The
     * course is fetched again each time, so returning from the player refreshes the data.
     */
    override fun onResume() {
        super.onResume()
        Router.instance().register(this)
        presenter.getCourseInfo(courseId) {
            // The finished state is applied before setData; setData applies it again when the
            // course has no videos.
            if (SPUtils.getInstance().getBoolean("sport_action_download_complete$courseId",false)){
                findViewById<DownloadProgressButton>(R.id.download).downloadFinish()
            }
            actionCourseInfo = it
            setData()
        }
    }


    /**
     * Starts only the head item. The rest of the queue is chained from onDownloadSuccess, so
     * calling this while a download is running would start the same head a second time.
     */
    private fun downloadVideo() {
        if (queue.isEmpty())return
        // 申请存储卡读写权限
        XXPermissions.with(this)
            .permission(Permission.MANAGE_EXTERNAL_STORAGE)
            .request(object : OnPermissionCallback {
                override fun onGranted(permissions: List<String>, all: Boolean) {
                    // Downloading starts only when every requested permission is granted; a
                    // partial grant just logs.
                    if (all){
                        queue.peek()?.let { downloadVideoHttp(it) }
                    }else{
                        Log.d("EVOC-","授权部分的权限")
                    }

                }
            })
    }
    /**
     * Each action is saved as its actionId plus ".mp4" under Config.action, with resumable
     * transfer. Example: with three queued videos, each success resets the button and starts the
     * next, and after the third the course flag is set and the start step runs.
     */
    private fun downloadVideoHttp(courseActionBean: QueryFitnessGeneralCourseDetail.DataBean.GeneralCourseActionVOSBean){
        FileUtils.createOrExistsDir(Config.action)
        LogUtils.d(TAG,"--下载课程动作ID--"+courseActionBean.actionId)
        EasyHttp.download(this)
            .method(HttpMethod.GET)
            .file(Config.action + File.separator + courseActionBean.actionId + ".mp4")
            .url(courseActionBean.actionUrl)
            .resumableTransfer(true)
            .listener(object : OnDownloadListener {
                override fun onDownloadProgressChange(file: File, progress: Int) {
                    findViewById<DownloadProgressButton>(R.id.download).setProgress(progress)
                }
                override fun onDownloadSuccess(file: File) {
                    // The finished head is removed before peeking, so the next call downloads the
                    // following item.
                    queue.remove()
                    if (queue.isEmpty().not()){
                        findViewById<DownloadProgressButton>(R.id.download).reset()
                        queue.peek()?.let { downloadVideoHttp(it) }
                    }else{
                        SPUtils.getInstance().put("sport_action_download_complete$courseId",true)
                        if(!isBleConnected()){
                            videoDownloadCompleteDialog("fitness")
                        }else{
                            BleUtils.sIntance.setFitnessPlan("01")
                        }
                    }
                }

                // Shows the offline toast when the network is down, otherwise the server-error
                // toast. The button pauses, and its resume click calls downloadVideo again for the
                // same head.
                override fun onDownloadFail(file: File, throwable: Throwable) {
                    if (NetworkUtils.isConnected().not()) {
                        ToastUtils.showShort(resources.getString(R.string.IDS_map_no_net_content))
                    } else {
                        ToastUtils.showShort(resources.getString(R.string.gj_server_exception))
                    }
                    findViewById<DownloadProgressButton>(R.id.download).pause()
                }
            }).start()
    }

    /**
     * Shows the full remark text, because the description on the page may be cut to two lines.
     */
    private fun showDetailDialog() {
        BottomDialog(object : OnBindView<BottomDialog>(R.layout.dialog_action_course_detail) {
            override fun onBind(dialog: BottomDialog, v: View) {
                val ll = v.findViewById<RelativeLayout>(R.id.ll)
                val title = v.findViewById<TextView>(R.id.tvTitle)
                val content = v.findViewById<TextView>(R.id.tvContent)
                title.text= getString(R.string.course_explain)
                content.text = actionCourseInfo?.remark
                ll.setOnClickListener { dialog.dismiss(); }
            }
        })
            .setAllowInterceptTouch(false)
            .setTheme(DialogX.THEME.LIGHT)
            .show()
    }

    /**
     * Any load error replaces the content with the no-data layout, and its retry repeats the same
     * fetch-and-fill step as onResume.
     */
    override fun getError(message: String?) {
        showLayout(R.mipmap.no_data_lan, R.string.common_no_data,
            object : StatusLayout.OnRetryListener {
                override fun onRetry(statusLayout: StatusLayout) {
                    presenter.getCourseInfo(courseId) {
                        if (SPUtils.getInstance().getBoolean("sport_action_download_complete$courseId",false)){
                            findViewById<DownloadProgressButton>(R.id.download).downloadFinish()
                        }
                        actionCourseInfo = it
                        setData()
                    }
                }
            })
    }

    /**
     * Stops the running download and the countdown, and removes both the Router and the BLE
     * registrations so no later callback reaches this activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        EasyHttp.download(this).stop()
        stopCountdown()
        Router.instance().unregister(this)
        EasyBLE.getInstance().unregisterObserver(this)
    }

    /**
     * Reply to setFitnessPlan. It returns early when the activity is not alive, so no dialog or
     * screen change starts from a finishing activity. Success opens the player, the blocking
     * states each open their tip dialog, and the other codes only show a toast.
     */
    override fun rouFitnessVideoState(state: String) { //开始健身结果
        LogUtils.d(TAG,"--是否存活--"+ActivityUtils.isActivityAlive(this))
        if (ActivityUtils.isActivityAlive(this).not())return
        when(state){ //01:成功 02：失败 03：运动中 04地图中 05电量低 06未佩戴 07正在保存记录
            "01"->{
                LogUtils.d(TAG,"--成功--")
                skipToPlayerAc()
            }
            "02"->{
                LogUtils.d(TAG,"--失败--")
                ToastUtils.showShort(getString(R.string.fitnessRecord_failed))
            }
            "03"->{
                LogUtils.d(TAG,"--运动中--")
                videoDownloadCompleteDialog("motion")
                }
            "04"->{
                LogUtils.d(TAG,"--地图中--")
                videoDownloadCompleteDialog("map")
            }
            "05"->{
                LogUtils.d(TAG,"--电量低--")
                videoDownloadCompleteDialog("batteryLow")}
            "06"->{

                LogUtils.d(TAG,"--未佩戴--")
                videoDownloadCompleteDialog("notWorn")}
            "07"->{
                LogUtils.d(TAG,"--手表正在保存记录--")
                ToastUtils.showLong(getString(R.string.workout_data_save))
            }
        }
    }

    /**
     * Reply to stopFitnessPlan; only logged, because the wait is ended by rouFitnessEnterState or
     * the countdown.
     */
    override fun rouFitnessVideoStopState(state: String) { //退出运动或导航结果
        if (state=="01"){
            LogUtils.d(TAG,"--退出运动或者导航成功--")
        }else{
            LogUtils.d(TAG,"--退出运动或者导航失败--")
        }
    }
    /**
     * Both results stop the countdown and take the button out of waiting into its finished state;
     * only success opens the player.
     */
    override fun rouFitnessEnterState(state:String){ //进入健身房结果
        if (state=="01"){
            LogUtils.d(TAG,"--进入健身房成功--")
            stopCountdown()
            skipToPlayerAc()
            findViewById<DownloadProgressButton>(R.id.download).finish()
            findViewById<DownloadProgressButton>(R.id.download).downloadFinish()
        }else{
            LogUtils.d(TAG,"--进入健身房失败--")
            stopCountdown()
            TipDialog.show(resources.getString(R.string.training_has_been_canceled), WaitDialog.TYPE.ERROR)
            findViewById<DownloadProgressButton>(R.id.download).finish()
            findViewById<DownloadProgressButton>(R.id.download).downloadFinish()
        }
    }

    /**
     * Null whenever no countdown is running.
     */
    private var countdownTimer: CountDownTimer? = null
    /**
     * Written by the tip dialog's buttons and read in its dismiss callback.
     */
    var isShowDialog=false

    /**
     * Any earlier timer is stopped first, so only one runs at a time. It lasts 60000 ms and ticks
     * every 1000 ms; a tick at 59000 ms left prints 59.
     */
    fun startCountdown() {
        stopCountdown()
        countdownTimer = object : CountDownTimer(60000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                val remainingSeconds = (millisUntilFinished / 1000).toInt()
                println("剩余时间: $remainingSeconds 秒")
            }

            // No reply arrived within 60 s, so the start is treated as cancelled and the button
            // leaves its waiting state.
            override fun onFinish() {
                LogUtils.d(TAG, "--倒计时结束--")
                TipDialog.show(resources.getString(R.string.training_has_been_canceled), WaitDialog.TYPE.ERROR)
                findViewById<DownloadProgressButton>(R.id.download).finish()
                findViewById<DownloadProgressButton>(R.id.download).downloadFinish()
                stopCountdown()
            }
        }
        countdownTimer?.start()
    }

    /**
     * Does nothing beyond logging when no timer exists, so onDestroy and the watch replies can
     * call it in any state.
     */
    fun stopCountdown() {
        countdownTimer?.cancel()
        countdownTimer = null
        LogUtils.d(TAG, "--倒计时已停止--")
    }
}
