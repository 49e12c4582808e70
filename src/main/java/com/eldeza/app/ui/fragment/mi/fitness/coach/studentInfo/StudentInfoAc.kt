/*
 * Shows one learner's profile and live workout figures. Live figures can come from two sources:
 * Bluetooth advertisements that carry the learner's serial number, or presenter polling every 3 s
 * through gateway(). Permission approval and an enabled adapter start the Bluetooth scan. A
 * once-a-minute watchdog, taskNoData, starts gateway polling after 60 s without an accepted
 * packet, and each fresh packet cancels that polling and restarts the watchdog. serialNumber stays
 * empty until the learner detail response arrives, so advertisements are ignored before then. Both
 * sources share heartRateThreshold for the over-limit warning.
 */
package com.eldeza.app.ui.fragment.mi.fitness.coach.studentInfo

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import cn.wandersnail.commons.poster.RunOn
import cn.wandersnail.commons.poster.ThreadMode

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.status.StatusAction
import com.eldeza.app.status.StatusLayout
import com.eldeza.app.ui.fragment.mi.fitness.bean.RealTimeData
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.QueryHeartRateAlarmSetting
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.QueryLeanerDetail
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.TrainersDelete
import com.eldeza.app.ui.fragment.mi.fitness.coach.fitnessHealthData.FitnessHealthDataAc
import com.eldeza.app.ui.fragment.mi.fitness.coach.fitnessRealTimeData.FitnessDataAc
import com.eldeza.app.ui.fragment.mi.fitness.coach.fitnessRecording.FitnessRecordingAc
import com.eldeza.app.ui.fragment.mi.fitness.coach.physicalFitnessEntry.PhysicalFitnessAc
import com.eldeza.app.ui.fragment.mi.fitness.coach.setStudentInfo.SetStudentInfoAc
import com.eldeza.app.util.AllUtils
import com.eldeza.app.util.HexUtil
import com.eldeza.app.util.LogUtils
import com.eldeza.app.view.skin.SkinCompatShapeLinearLayout
import com.eldeza.ble.Device
import com.eldeza.ble.EasyBLE
import com.eldeza.ble.callback.ScanListener
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.hjq.shape.view.ShapeButton
import com.kongzue.dialogx.DialogX
import com.kongzue.dialogx.dialogs.BottomDialog
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.dialogs.WaitDialog
import com.kongzue.dialogx.interfaces.OnBindView

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.ac_student_info.*

class StudentInfoAc : BaseActivity<StudentInfoPresenter>(), StudentInfoAcView, StatusAction {

    /**
     * 状态布局
     */
    override fun getStatusLayout(): StatusLayout {
        return msv
    }

    /**
     * 获取布局
     */
    override fun getLayoutId(): Int {
        // The flag is set before the layout id is returned, and it keeps the display awake while
        // live figures keep changing on this screen.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        )
        return R.layout.ac_student_info
    }

    /**
     * 初始化Presenter
     */
    override fun initPresenter(): StudentInfoPresenter {
        return StudentInfoPresenter()
    }

    /**
     * 初始化视图
     */
    override fun initView() {
        showLoading(0, 7)
        setBackground(resources.getColor(R.color.white))
        // The string template turns a missing extra into the literal text "null" rather than an
        // empty string, and that text is what later goes to queryLeanerDetail and to the delete
        // and edit screens.
        learnerId = "${intent.getStringExtra("learnerId")}"
        // Requesting permissions is what starts the Bluetooth path. Gateway polling only begins
        // after a refusal to switch Bluetooth on, or after the silence watchdog fires.
        getPermissions()
    }

    /**
     * 网关数据实时数据
     */
    private fun gateway() {
        // Each call builds a new task and overwrites the field, so a later task?.cancel() reaches
        // only the most recently created schedule.
        task = object : ThreadUtils.Task<Int>() {
            @Throws(Throwable::class)
            override fun doInBackground(): Int {
                //当前会员卡
                presenter.realtimeLearnerData("${intent.getStringExtra("memberAccountId")}")
                // The return value is unused; the presenter hands its result back through
                // realTimeData.
                return 0
            }

            override fun onSuccess(result: Int?) {
            }

            override fun onCancel() {
            }

            override fun onFail(t: Throwable) {
            }
        }
        // This repeats every 3000 ms until the task is cancelled by a fresh Bluetooth packet, by
        // the adapter being switched on, or by onDestroy.
        ThreadUtils.executeBySingleAtFixRate(task, 3000, TimeUnit.MILLISECONDS)
    }

    // Wall-clock milliseconds of the last accepted packet or scan start. The watchdog measures
    // silence from this value.
    private var lastBluetoothDataTime = 0L

    /**
     * 蓝牙没数据定时器（1分钟没数据，换网关拉取数据）
     */
    private var taskNoData: ThreadUtils.Task<Int>? = null
    // Handle of the gateway polling schedule; it stays null until gateway() first runs.
    private var task: ThreadUtils.Task<Int>? = null

    // The check uses >=, so exactly 60000 ms of silence is already enough to switch to the
    // gateway.
    private val bluetoothTimeout = 60000L  // 60秒超时

    // The check runs once a minute, so the switch to the gateway comes no sooner than 60 s after
    // the last packet and can lag almost another minute beyond that.
    private fun taskNoData() {
        taskNoData = object : ThreadUtils.Task<Int>() {
            @Throws(Throwable::class)
            override fun doInBackground(): Int {
                //蓝牙停止接收数据了
                if (System.currentTimeMillis() - lastBluetoothDataTime >= bluetoothTimeout) {
                    LogUtils.d(TAG, "--蓝牙数据--切换网关--")
                    // This is called from the watchdog's background run, so gateway polling is
                    // scheduled off the main thread.
                    gateway()
                    // Cancelling its own schedule makes the switch happen only once. The watchdog
                    // starts again only when a scan starts or onScanResult gets fresh data.
                    taskNoData?.cancel()
                }
                return 0
            }

            override fun onSuccess(result: Int?) {
            }

            override fun onCancel() {
            }

            override fun onFail(t: Throwable) {
            }
        }
        // The period is one minute, which sets how coarse the 60 s silence detection is.
        ThreadUtils.executeBySingleAtFixRate(taskNoData, 1, TimeUnit.MINUTES)
    }

    //获取权限
    private fun getPermissions() {
        // Location and both Bluetooth permissions are asked for in one request. Scanning is set up
        // only when all four are granted.
        XXPermissions.with(this)
            .permission(
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT
            )
            .request(object : OnPermissionCallback {
                override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                    // With only some permissions granted, nothing starts: no scan and no gateway
                    // polling. The screen then shows only the learner detail.
                    if (!all) {
                        //获取部分权限成功
                        Log.d("EVOC-", "授权部分的权限")
                        return
                    }
                    // If EasyBLE is not initialized, neither a scan nor the enable prompt happens.
                    if (EasyBLE.getInstance().isInitialized) {
                        if (EasyBLE.getInstance().isBluetoothOn) {
                            // 1,000,000,000 ms is about 11.6 days, so a single scan is meant to
                            // last for the whole stay on this screen.
                            EasyBLE.getInstance().scanConfiguration.setScanPeriodMillis(1000000000)
                            doStartScan()
                        } else {
                            // Request code 1000 is the one matched in onActivityResult to learn
                            // whether the user agreed to switch Bluetooth on.
                            startActivityForResult(
                                Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE),
                                1000
                            )
                        }
                    }
                    Log.d("EVOC-", "授权所有的权限")
                }

                // A denial only falls through to the default handling; no gateway fallback is
                // started here.
                override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                    super.onDenied(permissions, never)
                }

            })
    }

    // Filled from the detail response. While it is empty, onScanResult drops every advertisement.
    private var serialNumber = ""
    // Also filled from the detail response and used only as a navigation extra. Gateway polling
    // and the heart-rate alarm query read the intent extra of the same name instead.
    private var memberAccountId = ""
    private var TAG = "CStudentInfoAc"
    // Formatted time of the last accepted packet. A repeated advertisement with the same time text
    // is skipped by comparing against it.
    var lastTime: String? = null
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the Bluetooth enable prompt uses request code 1000, and results other than OK or
        // CANCELED are ignored.
        if (requestCode == 1000) {
            when (resultCode) {
                RESULT_OK -> {
                    //打开蓝牙
                    LogUtils.d(TAG, "RESULT_OK")
                    // Any running gateway polling is stopped because the scan becomes the data
                    // source again.
                    task?.cancel()
                    EasyBLE.getInstance().scanConfiguration.setScanPeriodMillis(1000000000)
                    doStartScan()
                }

                RESULT_CANCELED -> {
                    //拒绝打开蓝牙
                    LogUtils.d(TAG, "RESULT_CANCELED-拒绝打开蓝牙")
                    // The user refused to enable Bluetooth, so live figures come from gateway
                    // polling alone.
                    gateway()
                    ThreadUtils.executeBySingleAtFixRate(task, 3000, TimeUnit.MILLISECONDS)
                }
            }
        }
    }

    @RunOn(ThreadMode.MAIN)
    override fun onBluetoothAdapterStateChanged(state: Int) {
        when (state) {
            BluetoothAdapter.STATE_OFF -> {
                //关闭蓝牙
                LogUtils.d(TAG, "STATE_OFF-关闭蓝牙")
            }

            BluetoothAdapter.STATE_ON -> {
                //打开蓝牙
                LogUtils.d(TAG, "STATE_ON-打开蓝牙")
                task?.cancel()
                EasyBLE.getInstance().scanConfiguration.setScanPeriodMillis(1000000000)
                doStartScan()
            }
        }
    }

    // The listener is registered before the scan starts. Any running scan is stopped quietly first
    // so startScan begins afresh. lastBluetoothDataTime is reset before the watchdog restarts,
    // which gives the new scan a full 60 s before the gateway takes over.
    private fun doStartScan() {
        EasyBLE.getInstance().addScanListener(scanListener)
        EasyBLE.getInstance().stopScanQuietly()
        EasyBLE.getInstance().startScan()
        lastBluetoothDataTime = System.currentTimeMillis()
        taskNoData?.cancel()
        taskNoData()
    }

    // This only shows the loading state; the actual queries are sent from onResume.
    override fun loadData() {
        showLoading()
        setBackground(getColor(R.color.white))
    }

    // This runs on every return to the screen, so edits made in the edit or fitness-entry screens
    // appear and the alarm threshold is read again.
    override fun onResume() {
        super.onResume()
        //查询学员信息
        presenter.queryLeanerDetail("${learnerId}")
        //查询心率
        presenter.queryHeartRateAlarmSetting("${intent.getStringExtra("memberAccountId")}")
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onStop() {
        super.onStop()
    }

    // Unregistering the listener, stopping the scan and cancelling both schedules means no
    // Bluetooth or polling work continues after the screen is gone.
    override fun onDestroy() {
        super.onDestroy()
        EasyBLE.getInstance().removeScanListener(scanListener)
        EasyBLE.getInstance().stopScanQuietly()
        task?.cancel()
        taskNoData?.cancel()
    }

    var learnerId: String = ""

    /**
     * 初始化点击事件
     */
    override fun initListener() {
        // The edit screen gets memberAccountId from the detail response, so it is empty if the
        // icon is pressed before that response arrives.
        abc.getRightIconView().setOnClickListener {
            val intent = Intent(this, SetStudentInfoAc::class.java)
            intent.putExtra("learnerId", learnerId)
            intent.putExtra("memberAccountId", memberAccountId)
            startActivity(intent)
        }
        // The click is debounced at 1000 ms, so a second tap within a second is ignored. The whole
        // detail object is passed on as an extra.
        ClickUtils.applySingleDebouncing(linJl, 1000) {
            //身体机能录入
            val intent = Intent(this, PhysicalFitnessAc::class.java)
            intent.putExtra("learnerId", learnerId)
            intent.putExtra("queryLeanerDetail", queryLeanerDetail)
            startActivity(intent)
        }
        // The real-time data screen is started without any learner extras.
        ClickUtils.applySingleDebouncing(shapeSs, 1000) {
            //实时数据
            ActivityUtils.startActivity(FitnessDataAc::class.java)
        }
        ClickUtils.applySingleDebouncing(shapeJsjl, 1000) {
            // An isAuthorized value of 0 blocks the fitness records with a toast; any other value
            // lets the user through.
            if (queryLeanerDetail.data.isAuthorized == 0) {
                ToastUtils.showLong(resources.getString(R.string.accredit_tip))
                return@applySingleDebouncing
            }
            //健身记录
            val intent = Intent(this, FitnessRecordingAc::class.java)
            intent.putExtra("memberAccountId", memberAccountId)
            startActivity(intent)
        }
        ClickUtils.applySingleDebouncing(shapeJksj, 1000) {
            // The health data screen uses the same authorization gate as the fitness records.
            if (queryLeanerDetail.data.isAuthorized == 0) {
                ToastUtils.showLong(resources.getString(R.string.accredit_tip))
                return@applySingleDebouncing
            }
            //健康数据
            val intent = Intent(this, FitnessHealthDataAc::class.java)
            intent.putExtra("memberAccountId", memberAccountId)
            startActivity(intent)
        }
        // The delete confirmation is not cancelable, so it closes only through one of its two
        // buttons.
        ClickUtils.applySingleDebouncing(btnConfirm, 1000) {
            //删除学员
            CustomDialog(object : OnBindView<CustomDialog>(R.layout.layout_custom_msg_but) {
                override fun onBind(dialog: CustomDialog, v: View) {
                    val tvTitle =
                        v.findViewById<TextView>(R.id.tvTitle)
                    val tvCancel = v.findViewById<TextView>(R.id.tvCancel)
                    val tvGh =
                        v.findViewById<TextView>(
                            R.id.tvGh
                        )
                    val tvMsg =
                        v.findViewById<TextView>(
                            R.id.tvMsg
                        )
                    val shapeLinearLayout = v.findViewById<SkinCompatShapeLinearLayout>(R.id.shape)
                    tvTitle.text = getString(R.string.unbind_students_relation)
                    tvMsg.text = getString(R.string.delete_student_tip)
                    tvCancel.text = getString(R.string.common_cancel)
                    tvGh.text = getString(R.string.common_confirm)
                    //白色模式
                    shapeLinearLayout.shapeDrawableBuilder.setSolidColor(resources.getColor(R.color.white))
                        .intoBackground()
                    tvTitle.setTextColor(resources.getColor(R.color.app_hei_333))
                    tvMsg.setTextColor(resources.getColor(R.color.app_hei_333))
                    tvCancel.setTextColor(resources.getColor(R.color.app_hei_333))
                    tvGh.setTextColor(resources.getColor(R.color.color_3DBAF4))
                    // The message line is hidden, so the dialog shows only the title and the two
                    // buttons.
                    tvMsg.visibility = View.GONE
                    tvCancel.setOnClickListener {
                        dialog.dismiss()
                    }
                    tvGh.setOnClickListener {
                        // 6 * 1000L gives a 6000 ms committing dialog. The result arrives in
                        // trainersDelete.
                        AllUtils.showAndDismissSixDialog(
                            getString(R.string.common_commiting),
                            6 * 1000L
                        )
                        //确认删除
                        presenter.trainersDelete(learnerId)
                        dialog.dismiss()
                    }
                }
            }).setMaskColor(resources.getColor(R.color.color_transparent_50))
                .setFullScreen(true)
                .setTheme(DialogX.THEME.LIGHT)
                .setCancelable(false)
                .setBkgInterceptTouch(true)
                .show()

        }
        // The help bottom sheet has one button, and that button only closes the sheet.
        ClickUtils.applySingleDebouncing(imaWh, 1000) {
            //帮助文档
            BottomDialog(object :
                OnBindView<BottomDialog?>(R.layout.layout_custom_dialog_fitness_sing) {
                override fun onBind(
                    dialog: BottomDialog?,
                    v: View?
                ) {
                    v!!.apply {
                        findViewById<ShapeButton>(R.id.txBc).setOnClickListener {
                            dialog!!.dismiss()
                        }
                    }
                }
            })
                .setAllowInterceptTouch(false)
                .setTheme(DialogX.THEME.LIGHT)
                .show()
        }
    }

    //学员详情
    private lateinit var queryLeanerDetail: QueryLeanerDetail

    /**
     * 错误回调
     */
    override fun getError(msgError: String?) {
        // The error text is matched against the no-network string, and any other message,
        // including null, shows the empty-data layout. Both retry paths rerun only the learner
        // detail query, not the heart-rate alarm query.
        if (msgError == resources.getString(R.string.common_no_network)) {
            showLayout(
                R.mipmap.no_netwrok,
                R.string.IDS_map_no_net_content,
                object : StatusLayout.OnRetryListener {
                    override fun onRetry(layout: StatusLayout?) {
                        //查询学员信息
                        presenter.queryLeanerDetail("${learnerId}")
                    }
                },
                "noNetwork"
            )
        } else {
            //显示空信息
            showLayout(R.mipmap.no_data_lan,
                R.string.common_no_data,
                object : StatusLayout.OnRetryListener {
                    override fun onRetry(layout: StatusLayout?) {
                        //查询学员信息
                        presenter.queryLeanerDetail("${learnerId}")
                    }
                })
        }
    }

    /**
     * 学员信息详情
     */
    override fun queryLeanerDetail(queryLeanerDetail: QueryLeanerDetail) {
        // Responses with any code other than 200 change nothing on screen.
        if (queryLeanerDetail.code == 200) {
            LogUtils.d(TAG, "--学员个人信息--" + GsonUtils.toJson(queryLeanerDetail))
            showComplete()
            // The detail is stored for the click handlers, which read isAuthorized from it and
            // pass it to the fitness-entry screen.
            this.queryLeanerDetail = queryLeanerDetail
            //有头像
            if (ObjectUtils.isNotEmpty(queryLeanerDetail.data.avatar)) {
                Glide.with(this).load(queryLeanerDetail.data.avatar)
                    .into(
                        image
                    )
            } else {
                //没有头像
                if (queryLeanerDetail.data.sex == 0) {//男
                    Glide.with(this).load(R.mipmap.icon_student_man).into(
                        image
                    )
                    Glide.with(this).load(R.mipmap.icon_nan).into(
                        imageSex
                    )
                } else {//女
                    Glide.with(this).load(R.mipmap.icon_student_woman).into(
                        image
                    )
                    Glide.with(this).load(R.mipmap.icon_nv).into(
                        imageSex
                    )
                }
            }
            // Setting serialNumber here is what lets onScanResult start accepting matching
            // advertisements.
            memberAccountId = queryLeanerDetail.data.memberAccountId
            serialNumber = queryLeanerDetail.data.serialNumber
            tvName.text = queryLeanerDetail.data.learnerName
            // A score of 0 means no value and shows "-/-". For example, 0 shows "-/-" and 82 shows
            // "82".
            if (queryLeanerDetail.data.fitnessScore == 0) {
                tvFraction.text =
                    "-/-"
            } else {
                tvFraction.text =
                    "${queryLeanerDetail.data.fitnessScore}"
            }
            // The same placeholder rule applies here with a percent sign added, so 25 shows "25%".
            if (queryLeanerDetail.data.bodyFatRate == 0) {
                tvBodyFat.text =
                    "-/-"
            } else {
                tvBodyFat.text =
                    "${queryLeanerDetail.data.bodyFatRate}%"
            }
            // BMI is compared as text, so only exactly "0" shows the placeholder; a value such as
            // "0.0" is displayed as it is.
            if (queryLeanerDetail.data.bmi == "0") {
                tvBmi.text =
                    "-/-"
            } else {
                tvBmi.text =
                    queryLeanerDetail.data.bmi
            }
        }
    }

    // On success, the toast is shown and the screen closes. On failure, the server's message is
    // shown and the screen stays open.
    override fun trainersDelete(trainersDelete: TrainersDelete) {
        WaitDialog.dismiss()
        if (trainersDelete.isSuccess) {
            ToastUtils.showLong(getString(R.string.common_delete_success))
            finish()
        } else {
            ToastUtils.showLong(trainersDelete.msg)
        }
    }

    //设置心率报警
    override fun queryHeartRateAlarmSetting(queryHeartRateAlarmSetting: QueryHeartRateAlarmSetting) {
        // Only code 200 updates the threshold. Otherwise the previous value stays, which is 0 at
        // first and means no warning.
        if (queryHeartRateAlarmSetting.code == 200) {
            heartRateThreshold = queryHeartRateAlarmSetting.data.heartRateThreshold
            LogUtils.d(
                TAG,
                "--设置的心率报警--" + queryHeartRateAlarmSetting.data.heartRateThreshold
            )
        }
    }

    // Read by both the gateway and Bluetooth paths when they decide whether to show the over-limit
    // warning.
    private var heartRateThreshold = 0 // 心率报警阈值，0表示不预警

    /**
     * 网关实时数据
     */
    override fun realTimeData(realTimeData: RealTimeData) {
        // Only code 200 updates the screen. With a threshold of 150, a heart rate of 151 shows the
        // warning icon and red text, while 150 shows the normal colour.
        if (realTimeData.code == 200) {
            LogUtils.d(TAG, "--网关实时数据--" + GsonUtils.toJson(realTimeData))
            //数据大于阈值，给提示
            if (heartRateThreshold != 0 && realTimeData.data.heartRate > heartRateThreshold) {
                imgJg.visibility = View.VISIBLE
                tvXl.setTextColor(resources.getColor(R.color.color_red))
            } else {
                imgJg.visibility = View.GONE
                tvXl.setTextColor(resources.getColor(R.color.app_hei_333))
            }

            // fitnessTime goes through the same conversion as the Bluetooth workout duration, so
            // both sources display alike.
            tvSc.text =
                AllUtils.secondConvertHourMinSecond(
                    realTimeData.data.fitnessTime.toLong()
                )
            tvKll.text =
                "${realTimeData.data.calorie}"
            tvXl.text =
                "${realTimeData.data.heartRate}"
            tvZgqd.text =
                "${realTimeData.data.strengthTime}"
            tvSj.text = realTimeData.data.recordTime
        }
    }

    // Every scan callback goes through this listener. Only onScanResult updates the screen; the
    // others only log.
    private val scanListener = object : ScanListener {
        override fun onScanStart() {
            LogUtils.d(TAG, "--蓝牙数据--开始扫描")
        }

        override fun onScanStop() {
            LogUtils.d(TAG, "--蓝牙数据--停止扫描")
        }

        // Each nested when drops the advertisement at the first failed check: no serial yet, an
        // empty record, a missing marker or short record, a wrong payload length, another device's
        // serial, or a repeated time.
        override fun onScanResult(device: Device, isConnectedBySys: Boolean) {
            when (serialNumber.isNotEmpty()) {
                true -> {
                    val scanRecord = device.scanRecord
                    when (scanRecord != null && scanRecord.isNotEmpty()) {
                        true -> {
                            // The marker is searched for across the whole record, but the payload
                            // is cut only from its first 62 hex characters, which is 31 bytes.
                            when (HexUtil.formatHexString(device.scanRecord)
                                .contains("1b161418") &&
                                    HexUtil.formatHexString(device.scanRecord).length >= 62
                            ) {
                                // The payload starts 4 characters after the first "1418" in the
                                // 62-character window, so its length is 62 - (index + 4). It is 48
                                // only when that index is 10. If the marker lies beyond the
                                // window, indexOf gives -1, the payload length becomes 59, and the
                                // advertisement is dropped.
                                true -> {
                                    //蓝牙广播
                                    val scanRecordHex =
                                        HexUtil.formatHexString(device.scanRecord).substring(0, 62)
                                    //标识符之后的有效字段
                                    val payload =
                                        scanRecordHex.substring(scanRecordHex.indexOf("1418") + 4)
                                    //有效字段：长度固定
                                    when (payload.length == 48) {
                                        // 48 hex characters are 24 bytes: a 13-byte serial, a
                                        // 4-byte time, a 1-byte heart rate and three 2-byte fields
                                        // (calorie, strength and duration). Each multi-byte field
                                        // goes through HexUtil.overTurn before it is converted.
                                        true -> {
                                            //SN码
                                            val snHex = payload.substring(0, 26)
                                            // The serial is decoded to text and must match the
                                            // server's serialNumber exactly.
                                            val deviceSn = HexUtil.hexStr2Str(snHex)
                                            when (serialNumber == deviceSn) {
                                                true -> {
                                                    //蓝牙数据时间
                                                    val currentTimeHex =
                                                        payload.substring(26, 34)
                                                    //时间戳字符串END转首，16进制转十进制
                                                    val currentTime =
                                                        HexUtil.HexToLong(
                                                            HexUtil.overTurn(
                                                                currentTimeHex,
                                                                0,
                                                                8
                                                            )
                                                        )
                                                    // The device time is in seconds, so the formatted
                                                    // text changes at most once per second. That text is
                                                    // the key used to spot repeats.
                                                    val currentTimeText = TimeUtils.millis2String(
                                                        //秒转毫秒
                                                        currentTime * 1000
                                                    )
                                                    //数据不会去刷新
                                                    when (currentTimeText != lastTime) {
                                                        // Only a packet with a new time refreshes the screen
                                                        // and counts as fresh data for the watchdog.
                                                        true -> {
                                                            //当前时间戳
                                                            lastBluetoothDataTime =
                                                                System.currentTimeMillis()
                                                            // A fresh packet stops gateway polling and restarts
                                                            // the watchdog, so the gateway takes over again only
                                                            // after another 60 s of silence.
                                                            task?.cancel()
                                                            taskNoData?.cancel()
                                                            taskNoData()
                                                            //心率
                                                            val heartRate_ =
                                                                HexUtil.HexToInt(payload.substring(34, 36))
                                                            //卡路里
                                                            val calorie_ =
                                                                HexUtil.HexToInt(
                                                                    HexUtil.overTurn(
                                                                        payload.substring(36, 40),
                                                                        0,
                                                                        4
                                                                    )
                                                                )
                                                            //中高强度
                                                            val mediumHighStrength_ =
                                                                HexUtil.HexToInt(
                                                                    HexUtil.overTurn(
                                                                        payload.substring(40, 44),
                                                                        0,
                                                                        4
                                                                    )
                                                                )
                                                            //工作时长（秒）
                                                            val workoutDuration_ =
                                                                AllUtils.secondConvertHourMinSecond(
                                                                    HexUtil.HexToInt(
                                                                        HexUtil.overTurn(
                                                                            payload.substring(44, 48),
                                                                            0,
                                                                            4
                                                                        )
                                                                    ).toLong()
                                                                )
                                                            // The new time text is remembered here, so a later
                                                            // advertisement carrying the same time is ignored.
                                                            lastTime = currentTimeText
                                                            tvSc.text =
                                                                workoutDuration_
                                                            tvKll.text =
                                                                "${calorie_}"
                                                            tvXl.text =
                                                                "${heartRate_}"
                                                            tvZgqd.text =
                                                                "${mediumHighStrength_}"
                                                            tvSj.text =
                                                                currentTimeText
                                                            // This is the same threshold rule as the gateway
                                                            // path, where a threshold of 0 turns the warning
                                                            // off.
                                                            if (heartRateThreshold != 0 && heartRate_ > heartRateThreshold) {
                                                                imgJg.visibility =
                                                                    View.VISIBLE
                                                                tvXl.setTextColor(
                                                                    resources.getColor(
                                                                        R.color.color_red
                                                                    )
                                                                )
                                                            } else {
                                                                imgJg.visibility =
                                                                    View.GONE
                                                                tvXl.setTextColor(
                                                                    resources.getColor(
                                                                        R.color.app_hei_333
                                                                    )
                                                                )
                                                            }
                                                            LogUtils.d(
                                                                TAG,
                                                                "--蓝牙数据-- sn:${deviceSn} currentTime-当前时间:${currentTimeText} " +
                                                                        "heartRate-心率:${heartRate_}" + " calorie-卡路里:${calorie_}" + " mediumHighStrength-中高强度:${mediumHighStrength_}" + " workoutDuration-工作时长:${workoutDuration_}"
                                                            )
                                                        }

                                                        else -> {

                                                        }
                                                    }

                                                }

                                                else -> {}
                                            }
                                        }

                                        else -> {}
                                    }
                                }

                                else -> {}
                            }
                        }

                        else -> {}
                    }
                }

                else -> {}
            }
        }

        // Scan errors are only logged. Because lastBluetoothDataTime is not updated, the watchdog
        // still switches to the gateway once 60 s pass without data.
        override fun onScanError(errorCode: Int, errorMsg: String) {
            LogUtils.d(TAG, "--蓝牙数据--扫描错误 errorCode:${errorCode} errorMsg:${errorMsg}")
        }
    }
}
