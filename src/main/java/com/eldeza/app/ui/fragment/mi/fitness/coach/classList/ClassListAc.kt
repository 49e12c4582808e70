/*
 * Shows a coach's fitness class roster and keeps each learner's live heart rate, calories,
 * intensity and training time up to date. The data comes from Bluetooth advertisements or, as a
 * fallback, from asking the presenter for realtime data every second. After permissions are
 * granted a scan starts, and a one-minute watchdog switches to polling when no fresh broadcast
 * from a listed learner arrives; refusing to turn Bluetooth on switches straight away. Roster
 * pages fill both the adapter and studentMap, keyed by device serial, which the scan callback
 * matches against. lastBluetoothDataTime is shared between the scan callback and the watchdog, and
 * onDestroy stops the scan and both timers.
 */
package com.eldeza.app.ui.fragment.mi.fitness.coach.classList

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.wandersnail.commons.poster.RunOn
import cn.wandersnail.commons.poster.ThreadMode
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.status.StatusAction
import com.eldeza.app.status.StatusLayout
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.FitnessRealtimeDataVO
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.QueryFitnessLearnerList
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.QueryHeartRateAlarmSetting
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.TrainersDelete
import com.eldeza.app.ui.fragment.mi.fitness.coach.classList.adapter.ClassListAdapter
import com.eldeza.app.ui.fragment.mi.fitness.coach.classList.qrCode.QrCodeAc
import com.eldeza.app.ui.fragment.mi.fitness.coach.classList.setClass.SetClassAc
import com.eldeza.app.ui.fragment.mi.fitness.supertube.studentmanage.studentlist.StudentBean
import com.eldeza.app.util.AllUtils
import com.eldeza.app.util.HexUtil
import com.eldeza.app.util.LogUtils
import com.eldeza.app.util.SmartRefreshUtils
import com.eldeza.app.view.skin.SkinCompatShapeLinearLayout
import com.eldeza.ble.Device
import com.eldeza.ble.EasyBLE
import com.eldeza.ble.callback.ScanListener
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.hjq.shape.view.ShapeTextView
import com.kongzue.dialogx.DialogX
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.dialogs.WaitDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import java.util.concurrent.TimeUnit
import per.goweii.actionbarex.common.ActionBarCommon

class ClassListAc : BaseActivity<ClassListAcPresenter?>(), ClassListAcView,
    StatusAction {
    /**
     * Created in loadData; the scan callback and the clear dialog read its rows, and both roster
     * handlers fill it.
     */
    var adapter: ClassListAdapter? = null
    private lateinit var mSmartRefreshUtils: SmartRefreshUtils
    /**
     * Gateway polling timer set by gateway(); cancelled when Bluetooth comes back on, when
     * enabling succeeds, or in onDestroy.
     */
    private var task: ThreadUtils.Task<Int>? = null

    //蓝牙无数据计时
    private var lastBluetoothDataTime: Long = 0 // 上次蓝牙数据接收时间
    private val bluetoothTimeout: Long = 60 * 1000 // 蓝牙接收超时时间（1分钟）
    /**
     * Watchdog timer that compares lastBluetoothDataTime with bluetoothTimeout once a minute;
     * replaced on each doStartScan.
     */
    private var taskNoData: ThreadUtils.Task<Int>? = null
    /**
     * Exposes the live map so the refresh and retry handlers can empty it when page 1 is requested
     * again.
     */
    fun getStudentMap(): HashMap<String, StudentBean> {
        return studentMap
    }

    /**
     * Holds learners with a non-empty serial and a userStatus other than 3, keyed by that serial;
     * a later page or poll with the same serial replaces the entry.
     */
    private var studentMap: HashMap<String, StudentBean> = HashMap()

    private var TAG = "ClassListAc"
    /**
     * Alarm threshold from queryHeartRateAlarmSetting; while it is 0 no learner is ever flagged as
     * over.
     */
    private var heartRateThreshold = 0
    override fun getStatusLayout(): StatusLayout {
        return findViewById<StatusLayout>(R.id.msv)
    }

    /**
     * Besides returning the layout, it sets FLAG_KEEP_SCREEN_ON so the screen stays lit while live
     * data is shown.
     */
    override fun getLayoutId(): Int {
        getWindow().setFlags(
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        )
        return R.layout.ac_class_list
    }

    override fun initPresenter(): ClassListAcPresenter {
        return ClassListAcPresenter()
    }

    /**
     * Puts the refresh layout into scroll-only mode, then requests the permissions that start the
     * Bluetooth or gateway path.
     */
    override fun initView() {
        mSmartRefreshUtils = SmartRefreshUtils.with(findViewById<SmartRefreshLayout>(R.id.srl))
        mSmartRefreshUtils!!.pureScrollMode()
        getPermissions()
    }

    private fun getPermissions() {
        XXPermissions.with(this)
            .permission(
                Permission.ACCESS_COARSE_LOCATION,
                Permission.ACCESS_FINE_LOCATION,
                Permission.BLUETOOTH_SCAN,
                Permission.BLUETOOTH_CONNECT
            ) //设置权限
            .request(object : OnPermissionCallback {
                override fun onGranted(permissions: List<String>, all: Boolean) {
                    // With only some permissions granted, neither scanning nor gateway polling
                    // starts.
                    if (!all) {
                        Log.d("EVOC-", "授权部分的权限")
                        return
                    }
                    // If EasyBLE is not initialized, nothing starts here either.
                    if (EasyBLE.getInstance().isInitialized) {
                        if (EasyBLE.getInstance().isBluetoothOn) {
                            // A period of 1,000,000,000 ms is about 11.6 days, so the period does
                            // not end the scan within a class session.
                            EasyBLE.getInstance().scanConfiguration.setScanPeriodMillis(1000000000)
                            doStartScan()
                        } else {
                            // Request code 1000 is matched in onActivityResult, where a refusal
                            // falls back to gateway polling.
                            val intent: Intent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
                            startActivityForResult(intent, 1000)
                        }
                    }
                    Log.d("EVOC-", "授权所有的权限")
                }

                override fun onDenied(permissions: List<String>, never: Boolean) {
                    super.onDenied(permissions, never)
                }
            })
    }

    /**
     * On STATE_ON the gateway timer is cancelled and the listener removed first, because
     * doStartScan adds it again. Other states only log or do nothing, so turning Bluetooth off
     * does not switch by itself; the watchdog does that once broadcasts stop.
     */
    @RunOn(ThreadMode.MAIN)
    override fun onBluetoothAdapterStateChanged(state: Int) {
        when (state) {
            BluetoothAdapter.STATE_OFF -> LogUtils.d(TAG, "STATE_OFF-关闭蓝牙")
            BluetoothAdapter.STATE_TURNING_OFF -> {}
            BluetoothAdapter.STATE_ON -> {
                LogUtils.d(TAG, "STATE_ON-打开蓝牙")
                if (task != null) {
                    task!!.cancel()
                }
                EasyBLE.getInstance().removeScanListener(scanListener)
                EasyBLE.getInstance().scanConfiguration.setScanPeriodMillis(1000000000)
                doStartScan()
            }

            BluetoothAdapter.STATE_TURNING_ON -> {}
            else -> {}
        }
    }

    /**
     * Handles the result of the enable-Bluetooth prompt. Acceptance cancels any polling and starts
     * scanning, cancellation starts gateway polling, and other request codes are ignored.
     */
    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1000) {
            if (resultCode == Activity.RESULT_OK) {
                LogUtils.d(TAG, "RESULT_OK")
                if (task != null) {
                    task!!.cancel()
                }
                EasyBLE.getInstance().scanConfiguration.setScanPeriodMillis(1000000000)
                doStartScan()
            } else if (resultCode == Activity.RESULT_CANCELED) {
                LogUtils.d(TAG, "RESULT_CANCELED-拒绝打开蓝牙-切换到网关")
                gateway()
            }
        }
    }

    /**
     * Decodes learner broadcasts from scan results and writes them into the matching roster entry
     * and row.
     */
    private val scanListener: ScanListener = object : ScanListener {
        override fun onScanStart() {
            LogUtils.d(TAG, "--开启扫描--")
        }

        override fun onScanStop() {
            LogUtils.d(TAG, "--扫描停止--")
        }

        override fun onScanResult(device: Device, isConnectedBySys: Boolean) {
            if (device.getScanRecord() == null) return
            if (device.getScanRecord()!!.size > 0) {
                // Only records whose hex form contains 1b161418 are treated as learner broadcasts.
                if (HexUtil.formatHexString(device.getScanRecord()).contains("1b161418")) {
                    if (HexUtil.formatHexString(device.getScanRecord()).length >= 62) {
                        // Keeps the first 62 hex chars (31 bytes) and drops everything up to and
                        // including the first 1418. The rest must be exactly 48 chars, which holds
                        // only when 1418 starts at char 10: 62 - (10 + 4) = 48.
                        var payload = HexUtil.formatHexString(device.getScanRecord()).substring(0, 62)
                        var startIndex = payload.indexOf("1418")
                        payload = payload.substring(startIndex + 4)
                        if (payload.length == 48) {
                            // Payload layout in hex chars: 0-26 serial (13 bytes, decoded to
                            // text), 26-34 time, 34-36 heart rate, 36-40 calories, 40-44
                            // medium/high intensity duration, 44-48 training time. Each field
                            // except the serial and the heart rate goes through HexUtil.overTurn
                            // before conversion.
                            val sn = payload.substring(0, 26)
                            var serialNumber = HexUtil.hexStr2Str(sn)
                            // Broadcasts are dropped until a roster page has filled studentMap,
                            // and also for serials that are not in the class.
                            if (!studentMap.isEmpty()) {
                                if (studentMap.containsKey(serialNumber)){
                                    val currentTime = payload.substring(26, 34)
                                    // The time field is multiplied by 1000 before formatting, so
                                    // it is read as seconds.
                                    var TimeStamp = TimeUtils.millis2String(HexUtil.HexToLong(HexUtil.overTurn(currentTime, 0, 8)) * 1000)
                                    var bean= studentMap.get(serialNumber)!!
                                    // A repeated broadcast with the same formatted time as the
                                    // last accepted one is ignored and does not reset the watchdog
                                    // clock.
                                    if (TimeStamp == bean.currentTime) {
                                        return
                                    }
                                    // Only fresh data from a listed learner keeps the watchdog
                                    // from switching to the gateway.
                                    lastBluetoothDataTime = System.currentTimeMillis()
                                    val heartRate = payload.substring(34, 36)
                                    var heartRateHex = HexUtil.HexToInt(heartRate)
                                    val calories = payload.substring(36, 40)
                                    var caloriesCard = HexUtil.HexToInt(HexUtil.overTurn(calories, 0, 4))
                                    var mediumAndHighIntensityDuration = payload.substring(40, 44)
                                    var mediumAndHighIntensityDurationInt = HexUtil.HexToInt(HexUtil.overTurn(mediumAndHighIntensityDuration, 0, 4))
                                    var trainingTime = payload.substring(44, 48)
                                    var trainingTimeInt = HexUtil.HexToInt(HexUtil.overTurn(trainingTime, 0, 4))
                                    bean.currentTime = TimeStamp
                                    // A learner is flagged only when a threshold is set. With
                                    // threshold 150, a heart rate byte of 0x9A (154) is over and
                                    // 0x96 (150) is not.
                                    var over = heartRateThreshold != 0 && heartRateHex >heartRateThreshold
                                    bean.fitnessRealtimeDataVO = FitnessRealtimeDataVO(serialNumber, TimeStamp,
                                        heartRateHex, caloriesCard, mediumAndHighIntensityDurationInt,
                                        trainingTimeInt,over)

                                    // Position is -1 when the adapter is null or the learner's row
                                    // is not in its list; then only the map entry is updated.
                                    val position = adapter?.getItemPosition(studentMap.get(serialNumber)) ?: -1
                                    if (position >= 0) {
                                        // Only the changed row is rebound; item animations are
                                        // turned off in loadData.
                                        adapter?.getItem(position)!!.fitnessRealtimeDataVO=
                                            bean.fitnessRealtimeDataVO
                                        adapter?.notifyItemChanged(position)
                                    }
                                    LogUtils.d(TAG,"--蓝牙数据-- sn:${serialNumber} "
                                            +"currentTime-当前时间:"+ TimeStamp
                                            +" heartRate-心率:"+heartRateHex
                                            +" calorie-卡路里:"+caloriesCard
                                            +" mediumHighStrength-中高强度:"
                                            +mediumAndHighIntensityDurationInt
                                            +" workoutDuration-工作时长:"
                                            +trainingTimeInt+"--实体显示--"+
                                            GsonUtils.toJson(bean.fitnessRealtimeDataVO))
                                }
                            }
                        }
                    }
                }
            }
        }

        override fun onScanError(errorCode: Int, errorMsg: String) {
            LogUtils.d(TAG, "--扫描错误 errorCode:$errorCode errorMsg:$errorMsg--")
        }
    }

    /**
     * Starts repeated gateway polling. Every 1000 ms, on a single background thread, the presenter
     * is asked for page 1 of realtime data, which arrives in
     * queryAppFitnessLearnerRealtimeDataList. The handle is kept in task so Bluetooth recovery and
     * onDestroy can cancel it.
     */
    private fun gateway() {
        task = object : ThreadUtils.Task<Int>() {
            override fun doInBackground(): Int {
                presenter!!.queryAppFitnessLearnerRealtimeDataList(true);
                return 0
            }

            override fun onSuccess(result: Int?) {
            }

            override fun onFail(t: Throwable) {}
            override fun onCancel() {}
        }

        //1s 定时器
        ThreadUtils.executeBySingleAtFixRate(task!!, 1000, TimeUnit.MILLISECONDS)
    }

    /**
     * Runs once per minute. When at least bluetoothTimeout (60,000 ms) has passed since
     * lastBluetoothDataTime, it stops scanning, starts gateway polling and cancels itself, so the
     * switch happens once. Example: with the last data at t=0, a check at 30 s sees 30,000 ms and
     * keeps scanning, and a check at 90 s sees 90,000 ms and switches.
     */
    private fun taskNoData() {
        taskNoData = object : ThreadUtils.Task<Int>() {
            override fun doInBackground(): Int {
                if ((System.currentTimeMillis() - lastBluetoothDataTime) >= bluetoothTimeout) {
                    LogUtils.d(TAG, "--切换到网关--")
                    EasyBLE.getInstance().removeScanListener(scanListener)
                    EasyBLE.getInstance().stopScanQuietly()
                    gateway()
                    if (taskNoData != null) {
                        taskNoData!!.cancel()
                    }
                }
                return 0
            }

            override fun onSuccess(result: Int?) {
            }

            override fun onFail(t: Throwable) {}
            override fun onCancel() {}
        }

        ThreadUtils.executeBySingleAtFixRate(taskNoData!!, 1, TimeUnit.MINUTES)
    }

    /**
     * Registers the listener, restarts the scan from a stopped state, then replaces any running
     * watchdog. Resetting lastBluetoothDataTime here gives each new scan a full minute before the
     * switch to gateway polling.
     */
    private fun doStartScan() {
        EasyBLE.getInstance().addScanListener(scanListener)
        EasyBLE.getInstance().stopScanQuietly()
        EasyBLE.getInstance().startScan()
        if (taskNoData != null) {
            taskNoData!!.cancel()
        }
        lastBluetoothDataTime = System.currentTimeMillis()
        taskNoData()
    }

    /**
     * Shows the loading state and attaches a fresh adapter; the roster itself is requested in
     * onResume.
     */
    override fun loadData() {
        showLoading(type = 7)
        setBackground(getColor(R.color.white))
        adapter = ClassListAdapter()
        findViewById<RecyclerView>(R.id.recyclerView).setLayoutManager(LinearLayoutManager(context))
        // With animations off, the frequent notifyItemChanged calls from scan updates redraw rows
        // without a change animation.
        findViewById<RecyclerView>(R.id.recyclerView).setItemAnimator(null)
        findViewById<RecyclerView>(R.id.recyclerView).setAdapter(adapter)
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Each resume reloads page 1 of the roster and the heart rate alarm threshold for the
     * memberAccountId passed in the intent.
     */
    override fun onResume() {
        super.onResume()
        presenter!!.trainersClassQueryFitnessClassList(true)
        presenter!!.queryHeartRateAlarmSetting(
            intent.getStringExtra("memberAccountId").toString()
        )
    }

    /**
     * Removes the scan listener, stops the scan and cancels both timers so they are released with
     * the activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        EasyBLE.getInstance().removeScanListener(scanListener)
        EasyBLE.getInstance().stopScanQuietly()
        if (task != null) {
            task!!.cancel()
        }
        if (taskNoData != null) {
            taskNoData!!.cancel()
        }
    }

    override fun initListener() {
        // Pull-to-refresh reloads page 1 and empties studentMap; load-more asks for the following
        // page.
        mSmartRefreshUtils.setRefreshListener(object : SmartRefreshUtils.RefreshListener {
            override fun onRefresh() {
                presenter!!.trainersClassQueryFitnessClassList(true)
                getStudentMap().clear()
            }
        })
        mSmartRefreshUtils.setLoadMoreListener(object : SmartRefreshUtils.LoadMoreListener {
            override fun onLoadMore() {
                presenter!!.trainersClassQueryFitnessClassList(false)
            }
        })
        // The action bar icon opens SetClassAc for the same memberAccountId.
        findViewById<ActionBarCommon>(R.id.abc)!!.getRightIconView().setOnClickListener(
            View.OnClickListener {
                val intent = Intent(this, SetClassAc::class.java)
                intent.putExtra("memberAccountId", getIntent().getStringExtra("memberAccountId"))
                startActivity(intent)
            }
        )
        // Debounced to one click per 1000 ms; the confirm dialog appears only when the list has
        // rows.
        ClickUtils.applySingleDebouncing(findViewById<ShapeTextView>(R.id.shapeQc), 1000
        ) {
            //清空班级所有学员
            if (adapter!!.data.size > 0) {
                CustomDialog(object : OnBindView<CustomDialog?>(R.layout.layout_custom_msg_but) {
                    override fun onBind(dialog: CustomDialog?, v: View) {
                        var tvTitleTop = v.findViewById<TextView>(R.id.tvTitleTop)
                        var shapeLayout = v.findViewById<SkinCompatShapeLinearLayout>(R.id.shape)
                        var tvCancel = v.findViewById<TextView>(R.id.tvCancel)
                        var tvGh = v.findViewById<TextView>(R.id.tvGh)
                        var tvMsg = v.findViewById<TextView>(R.id.tvMsg)
                        tvTitleTop.setText(getString(R.string.clear_all_learners))
                        shapeLayout.getShapeDrawableBuilder().setSolidColor(
                            getResources().getColor(R.color.white)
                        ).intoBackground()
                        tvMsg.setText(getString(R.string.delete_student_tip))
                        tvCancel.setText(getString(R.string.common_cancel))
                        tvGh.setText(getString(R.string.common_delete))
                        tvTitleTop.setTextColor(getResources().getColor(R.color.app_hei_333))
                        tvMsg.setTextColor(getResources().getColor(R.color.app_hei_333))
                        tvCancel.setTextColor(getResources().getColor(R.color.app_hei_333))
                        tvGh.setTextColor(getResources().getColor(R.color.color_3DBAF4))
                        tvMsg.setVisibility(View.GONE)
                        tvCancel.setOnClickListener { v1: View? -> dialog!!.dismiss() }
                        tvGh.setOnClickListener { v1: View? ->
                            val builder = StringBuffer()

                            if (adapter != null) {
                                val list = adapter!!.data
                                if (list != null) {
                                    // Joins every learnerId with commas and no trailing comma; for
                                    // example, ids 5, 8 and 9 give 5,8,9.
                                    for ((index, item) in list.withIndex()) {
                                        if (index < list.size - 1) {
                                            builder.append(item.learnerId.toString() + ",")
                                        } else {
                                            builder.append(item.learnerId.toString())
                                        }
                                    }
                                }
                            }


                            // Shows a 6000 ms progress dialog while the delete runs;
                            // trainersDelete and getError call WaitDialog.dismiss when a response
                            // arrives.
                            AllUtils.showAndDismissSixDialog(getString(R.string.common_commiting), 6000)

                            presenter!!.deleteFitnessClassLearner(builder.toString())
                            dialog!!.dismiss()
                        }
                    }
                })
                    .setMaskColor(getResources().getColor(R.color.color_transparent_50))
                    .setFullScreen(true)
                    .setTheme(DialogX.THEME.LIGHT)
                    .setCancelable(false)
                    .setBkgInterceptTouch(true)
                    .show()
            }
        }
        // Debounced button that opens QrCodeAc with type class.
        ClickUtils.applySingleDebouncing(findViewById<ShapeTextView>(R.id.shapeBj), 1000
        ) {
            var intent = Intent(this, QrCodeAc::class.java)
            intent.putExtra("type", "class")
            startActivity(intent)
        }
    }

    /**
     * The no-network message gets its own layout and any other error shows the no-data layout.
     * Both retries reload page 1 and empty studentMap.
     */
    override fun getError(message: String?) {
        if (message == resources.getString(R.string.common_no_network)) {
            showLayout(R.mipmap.no_netwrok,
                R.string.IDS_map_no_net_content,
                object : StatusLayout.OnRetryListener {
                    override fun onRetry(layout: StatusLayout?) {
                        presenter!!.trainersClassQueryFitnessClassList(true)
                        getStudentMap().clear()
                    }
                },
                "noNetwork")
        } else showLayout(R.mipmap.no_data_lan, R.string.common_no_data,
            object : StatusLayout.OnRetryListener {
                override fun onRetry(layout: StatusLayout?) {
                    presenter!!.trainersClassQueryFitnessClassList(true)
                    getStudentMap().clear()
                }
            })
        WaitDialog.dismiss()
    }

    /**
     * On code 200 the roster is reloaded from page 1; the server message is shown as a toast
     * either way.
     */
    override fun trainersDelete(trainersDelete: TrainersDelete) {
        WaitDialog.dismiss()
        if (trainersDelete.code==200){
            presenter!!.trainersClassQueryFitnessClassList(true)
        }
        ToastUtils.showLong(trainersDelete.msg)
    }

    /**
     * Stores the threshold that the scan callback uses for the over flag and that gateway mode
     * passes to the adapter. A non-200 response keeps the previous value, which starts at 0.
     */
    override fun queryHeartRateAlarmSetting(queryHeartRateAlarmSetting: QueryHeartRateAlarmSetting) {
        if (queryHeartRateAlarmSetting.code ==200){
            heartRateThreshold=queryHeartRateAlarmSetting.data.heartRateThreshold
            LogUtils.d(TAG,"--团操课心率阈值--"+queryHeartRateAlarmSetting.data.heartRateThreshold)
        }
    }

    //振力课
    override fun queryFitnessLearnerList(queryFitnessLearnerList: QueryFitnessLearnerList) {
        // Handles roster pages. Page 1 with no records shows the empty state and greys the clear
        // button; otherwise the button turns blue, qualifying learners go into studentMap, and
        // page 1 replaces the list while later pages append. Any 200 response ends the refresh or
        // load state.
        if (queryFitnessLearnerList.code==200){
            LogUtils.d(TAG,"--团操课数据--"+GsonUtils.toJson(queryFitnessLearnerList))
            //当前页数
            if (queryFitnessLearnerList.data.current == 1 && queryFitnessLearnerList.data.records.isEmpty()) {
                showEmpty(
                    R.mipmap.icon_fitness_no_student,
                    R.string.studentlist_nodata, null
                )
                findViewById<ShapeTextView>(R.id.shapeQc).getShapeDrawableBuilder().setSolidColor(
                    getResources().getColor(
                        R.color.app_hei_ab
                    )
                ).intoBackground()
            } else {
                findViewById<ShapeTextView>(R.id.shapeQc).getShapeDrawableBuilder().setSolidColor(
                    getResources().getColor(
                        R.color.color_ff3dbaf4
                    )
                ).intoBackground()
                for (item in queryFitnessLearnerList.data.records) {
                    // Learners without a serial or with userStatus 3 stay in the list but are not
                    // put in studentMap, so no broadcast updates them.
                    if (item.serialNumber.isNotEmpty()){
                        if (item.userStatus!=3){
                            LogUtils.d(TAG,"--团操课用户数据SN--"+item.serialNumber)
                            studentMap.put(item.serialNumber, item)
                        }
                    }
                }
                LogUtils.d(TAG,"--团操课用户数据--"+GsonUtils.toJson(studentMap))
                if (queryFitnessLearnerList.data.current == 1) {
                    //当前页数
                    showComplete()
                    adapter?.setList(queryFitnessLearnerList.data.records)
                } else {
                    // An empty later page marks the end of loading more.
                    if (queryFitnessLearnerList.data.records.isEmpty()) {
                        mSmartRefreshUtils.loadNot()
                    }
                    adapter?.addData(queryFitnessLearnerList.data.records)
                }
            }
            mSmartRefreshUtils.success()
        }
    }

    //振力课 网关
    override fun queryAppFitnessLearnerRealtimeDataList(queryFitnessLearnerList: QueryFitnessLearnerList) {
        // Follows the same flow as queryFitnessLearnerList for gateway results, but the adapter is
        // switched to type 2 with the current threshold before rows are set. Because polling asks
        // for page 1 every second, each poll replaces the whole list.
        if (queryFitnessLearnerList.code==200){
            LogUtils.d(TAG,"--网关数据--"+GsonUtils.toJson(queryFitnessLearnerList))
            //当前页数
            if (queryFitnessLearnerList.data.current == 1 && queryFitnessLearnerList.data.records.isEmpty()) {
                showEmpty(
                    R.mipmap.icon_fitness_no_student,
                    R.string.studentlist_nodata, null
                )
                findViewById<ShapeTextView>(R.id.shapeQc).getShapeDrawableBuilder().setSolidColor(
                    getResources().getColor(
                        R.color.app_hei_ab
                    )
                ).intoBackground()
            } else {
                findViewById<ShapeTextView>(R.id.shapeQc).getShapeDrawableBuilder().setSolidColor(
                    getResources().getColor(
                        R.color.color_ff3dbaf4
                    )
                ).intoBackground()
                for (item in queryFitnessLearnerList.data.records) {
                    if (item.serialNumber.isNotEmpty()){
                        if (item.userStatus!=3){
                            studentMap.put(item.serialNumber, item)
                        }
                    }
                }
                LogUtils.d(TAG,"--团操课网关用户数据--"+GsonUtils.toJson(studentMap))
                if (queryFitnessLearnerList.data.current == 1) {
                    //当前页数
                    showComplete()
                    adapter?.setType(2,heartRateThreshold)
                    adapter?.setList(queryFitnessLearnerList.data.records)
                } else {
                    if (queryFitnessLearnerList.data.records.isEmpty()) {
                        mSmartRefreshUtils.loadNot()
                    }
                    adapter?.setType(2,heartRateThreshold)
                    adapter?.addData(queryFitnessLearnerList.data.records)
                }
            }
            mSmartRefreshUtils.success()
        }
    }

    override fun isRegisterEventBus(): Boolean {
        return true
    }
}
