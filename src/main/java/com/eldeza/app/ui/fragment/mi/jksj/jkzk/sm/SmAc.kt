/*
 * Shows sleep reports in four switchable views (day, week, month, year) and syncs the watch's
 * sleep records to the server. When a device is connected, loadData asks it for up to seven days
 * of sleep data. Each record arrives through rouAloneSleep and is queued with a unique index.
 * rouSec then uploads the queue one record at a time, each presenter success in updateSleepData
 * sending the next. After the last upload, a one-second polling task asks the server for the state
 * of those indices until all are confirmed, then refreshes the day chart and stores the sync time.
 * Apnea results from the device update a separate gauge.
 */
package com.eldeza.app.ui.fragment.mi.jksj.jkzk.sm

import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.blankj.utilcode.constant.TimeConstants
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.TimeUtils
import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.bean.health.HealthDataResultBean
import com.eldeza.app.bean.health.NoDataResult
import com.eldeza.app.bean.health.SleepListByDay
import com.eldeza.app.bean.health.SleepListByMonth
import com.eldeza.app.bean.health.SleepListByTime
import com.eldeza.app.bean.health.SummarySleep
import com.eldeza.app.bean.sp.HealthData
import com.eldeza.app.bean.sp.HealthSleepData
import com.eldeza.app.bean.sp.UpdateResult
import com.eldeza.app.ble.BleUtils
import com.eldeza.app.inface.RouApneaHealthData
import com.eldeza.app.inface.heal.RouAloneHealth
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.apnea.ApneaAc
import com.eldeza.app.util.AllUtils
import com.eldeza.app.util.DateUtils
import com.eldeza.app.util.LogUtils
import com.eldeza.app.view.ColorSegmentSB
import com.eldeza.app.view.skin.SkinCompatActionBar
import com.eldeza.app.view.skin.SkinCompatShapeTextView
import com.hjq.shape.layout.ShapeConstraintLayout
import com.kongzue.dialogx.dialogs.PopNotification
import com.kongzue.dialogx.dialogs.WaitDialog
import com.kongzue.dialogx.util.TextInfo
import com.weikaiyun.fragmentation.ISupportFragment
import com.zhouyou.http.exception.ApiException
import java.text.SimpleDateFormat
import java.util.LinkedList
import java.util.concurrent.TimeUnit

class SmAc : BaseActivity<SmAcPresenter>(), SmActView, RouAloneHealth, RouApneaHealthData {
    private var TAG = "SmAc"

    /**
     * Tab selected now. Click handlers compare against it so that tapping the active tab does
     * nothing.
     */
    private var currentTab = RQ
    /**
     * Created in initView. Delayed callbacks also use it to refresh the chart, so initView must
     * run before any of them fire.
     */
    private lateinit var rFragment: RFragment
    private lateinit var zFragment: SmFragment
    private lateinit var yFragment: SmFragment
    private lateinit var nFragment: SmFragment

    // 需要上传的处理过的数据判断
    var updateIndexList: MutableList<String> = mutableListOf()
    /**
     * FIFO of records waiting for upload. The head is the record in flight and is removed only
     * once the presenter reports it was stored.
     */
    var resultList: LinkedList<HealthDataResultBean<Any>> = LinkedList()
    /**
     * Repeating sync-state poll created after the last upload. It is cancelled on confirmation, on
     * server error and in onDestroy.
     */
    private var task: ThreadUtils.Task<Int>? = null


    /**
     * Tab indices. Their values match the order of the fragment array in initView, so RQ (0)
     * selects rFragment as the first one shown.
     */
    companion object {
        const val RQ = 0
        const val Z = 1
        const val Y = 2
        const val N = 3

    }

    override fun initPresenter(): SmAcPresenter {
        return SmAcPresenter()
    }


    override fun initView() {
        findViewById<ShapeConstraintLayout>(R.id.sclHxzt).visibility = if(AllUtils.isWhistler2())View.VISIBLE else View.GONE
        // The record passed by the caller may be absent. The cast is nullable, so RFragment
        // receives null in that case.
        val sleepData = (intent.getSerializableExtra("data") as HealthSleepData?)
        rFragment = RFragment(sleepData)
        zFragment = SmFragment(SmFragment.Z)
        yFragment = SmFragment(SmFragment.Y)
        nFragment = SmFragment(SmFragment.N)
        // Loads all four fragments into one container and shows only the one at currentTab.
        // Switching tabs later uses show/hide, not reloading.
        loadMultipleRootFragment(
            R.id.rfContent, currentTab,
            *arrayOf<ISupportFragment>(rFragment, zFragment, yFragment, nFragment)
        )
        checkTab(RQ)
    }

    override fun loadData() {
        if (AllUtils.isBleConnected()) {
            val sleepDataUpdateTime = SPUtils.getInstance().getString("sleepDataUpdateTime")
            val isHasTime = sleepDataUpdateTime.isNotEmpty()
            var sleepUpdateDays = 7
            if (isHasTime) {
                val curTime = TimeUtils.getNowDate()
                val dateTime = TimeUtils.string2Date(SPUtils.getInstance().getString("sleepDataUpdateTime"))
                // 按天计算距上次同步的天数
                sleepUpdateDays = TimeUtils.getTimeSpan(curTime, dateTime, TimeConstants.DAY).toInt() + 1
            }
            // Caps the request at one week, however long ago the last sync was.
            if (sleepUpdateDays >= 7) sleepUpdateDays = 7


            LogUtils.d(TAG, "--同步天数--$sleepUpdateDays")
            val message = getString(R.string.sleep_tip_progress)
            // Progress notice that closes itself after 6000 ms. WaitDialog is also dismissed in
            // rouSec and rouErr.
            AllUtils.showAndDismissSixDialog(message, 6000L)
            BleUtils.getSIntance().getHealthData(
                TimeUtils.getNowString(SimpleDateFormat("yyyy-MM-dd")),
                sleepUpdateDays, "sleep", ""
            )
        } else {
            LogUtils.d(TAG, "--未连接设备--")
            // With no device, the one-second delay gives the day chart time before it is redrawn
            // from whatever data it already has.
            ThreadUtils.runOnUiThreadDelayed({
                rFragment.changeChartData()
            }, 1000)
        }
    }


    override fun initListener() {
        ClickUtils.applySingleDebouncing(findViewById<SkinCompatActionBar>(R.id.abc).rightIconView, 1000L) {
            ActivityUtils.startActivity(LjsmAc::class.java)
        }
        findViewById<SkinCompatShapeTextView>(R.id.stDay).setOnClickListener {
            if (currentTab != RQ) {
                showHideFragment(rFragment)
                checkTab(RQ)
            }
        }
        findViewById<SkinCompatShapeTextView>(R.id.stWeek).setOnClickListener {
            if (currentTab != Z) {
                showHideFragment(zFragment)
                checkTab(Z)
            }
        }
        findViewById<SkinCompatShapeTextView>(R.id.stMonth).setOnClickListener {
            if (currentTab != Y) {
                showHideFragment(yFragment)
                checkTab(Y)
            }
        }
        findViewById<SkinCompatShapeTextView>(R.id.stYear).setOnClickListener {
            if (currentTab != N) {
                showHideFragment(nFragment)
                checkTab(N)
            }
        }
        ClickUtils.applySingleDebouncing(findViewById<ShapeConstraintLayout>(R.id.sclHxzt), 1000L) {
            ActivityUtils.startActivity(ApneaAc::class.java)
        }
    }

    /**
     * Disables the button of the selected tab and enables the other three. It also records the
     * selection in currentTab.
     */
    private fun checkTab(index: Int) {
        currentTab = index
        when (index) {
            RQ -> {
                findViewById<SkinCompatShapeTextView>(R.id.stDay).isEnabled = false
                findViewById<SkinCompatShapeTextView>(R.id.stWeek).isEnabled = true
                findViewById<SkinCompatShapeTextView>(R.id.stMonth).isEnabled = true
                findViewById<SkinCompatShapeTextView>(R.id.stYear).isEnabled = true
            }

            Z -> {
                findViewById<SkinCompatShapeTextView>(R.id.stDay).isEnabled = true
                findViewById<SkinCompatShapeTextView>(R.id.stWeek).isEnabled = false
                findViewById<SkinCompatShapeTextView>(R.id.stMonth).isEnabled = true
                findViewById<SkinCompatShapeTextView>(R.id.stYear).isEnabled = true
            }

            Y -> {
                findViewById<SkinCompatShapeTextView>(R.id.stDay).isEnabled = true
                findViewById<SkinCompatShapeTextView>(R.id.stWeek).isEnabled = true
                findViewById<SkinCompatShapeTextView>(R.id.stMonth).isEnabled = false
                findViewById<SkinCompatShapeTextView>(R.id.stYear).isEnabled = true
            }

            N -> {
                findViewById<SkinCompatShapeTextView>(R.id.stDay).isEnabled = true
                findViewById<SkinCompatShapeTextView>(R.id.stWeek).isEnabled = true
                findViewById<SkinCompatShapeTextView>(R.id.stMonth).isEnabled = true
                findViewById<SkinCompatShapeTextView>(R.id.stYear).isEnabled = false
            }
        }
    }

    /**
     * 监听睡眠数据，上传服务器
     */
    override fun rouAloneSleep(w: HealthSleepData) {
        // Empty records are dropped and receive no index.
        if (w.dataNum != 0) {
            var indexNum = System.currentTimeMillis().toString()
            // The index is the current time in ms. If two records arrive in the same millisecond,
            // the later one is bumped by one until it is unique. Example: "…100" is taken, so the
            // second record gets "…101".
            while (updateIndexList.contains(indexNum)) indexNum = (indexNum.toLong() + 1).toString()
            updateIndexList.add(indexNum)
            w.dataIndex = indexNum
            LogUtils.d(
                TAG, "--上传睡眠index--" + GsonUtils.toJson(updateIndexList)
                        + "-indexSize:" + updateIndexList.size
            )
            LogUtils.d(TAG, "--上传睡眠--" + GsonUtils.toJson(w))
            // 其实这个缓存的队列，就是一个缓存，在插入数据的
            resultList.offer(HealthDataResultBean(w, indexNum))
        }
    }

    /**
     * 获取睡眠数据结束
     */
    override fun rouSec(v: String) {
        // Transfer finished. The apnea request is sent after the sleep transfer so the two device
        // reads do not overlap.
        WaitDialog.dismiss()
        if (AllUtils.isBleConnected()) {
            BleUtils.getSIntance().getApnea()
        }
        LogUtils.d(TAG, "--获取睡眠结束--" + GsonUtils.toJson(resultList))
        // Starts the chain with the head record only. Every later record is sent from
        // updateSleepData after the previous one succeeds.
        if (resultList.isNotEmpty() && resultList.peek()?.data is HealthSleepData) {
            // 开始上传
            presenter.updateSleepData(resultList.peek()?.data as HealthSleepData)
        } else {
            LogUtils.d(TAG, "--没有睡眠数据--")
            // Nothing to upload, so after one second the chart is redrawn from existing data.
            ThreadUtils.runOnUiThreadDelayed({
                rFragment.changeChartData()
            }, 1000)
        }
    }


    override fun rouErr(v: String) {
        LogUtils.i(TAG, "rouErr v:$v")
        WaitDialog.dismiss()
        // Shows the device error text as a centred, long-lived notification.
        PopNotification.show(v).setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER)).showLong()
    }

    override fun getError(e: ApiException, msg: String?) {
        LogUtils.e(TAG, "getError e.code:${e.code}, e.message:${e.message}, msg:$msg")
        PopNotification.show(getString(R.string.common_connect_service_error)).setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER)).showLong()
        // Drops the indices and stops polling, so the next sync round starts with a fresh index
        // list. resultList is left unchanged.
        updateIndexList.clear()
        task?.cancel()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the fixed-rate poll, which would otherwise keep calling the presenter after the
        // activity is gone.
        task?.cancel()
    }


    override fun updateSleepData(v: NoDataResult?) {
        // 使用队列的方式上传
        resultList.poll() // 剔除当前已经上传的数据
        if (resultList.isEmpty()) {
            // 全部上传成功了
            LogUtils.d(TAG, "--全部上传成功--${updateIndexList}")
            // The background step does nothing. The task serves as a timer whose onSuccess runs on
            // each period and issues the state query for all queued indices.
            task = object : ThreadUtils.Task<Int>() {
                override fun doInBackground(): Int {
                    return 0
                }

                override fun onSuccess(result: Int?) {
                    if (updateIndexList.size > 0) {
                        // 开始同步情况查询数据
                        LogUtils.d(TAG, "--开始同步情况查询数据--")
                        presenter.getUpdateState(updateIndexList)
                    } else {
                        LogUtils.d(TAG, "--没有上传数据--")
                    }
                }

                // Both cancel and failure reset the round: indices are cleared and any waiting
                // dialog is closed.
                override fun onCancel() {
                    LogUtils.d(TAG, "--取消上传--")
                    updateIndexList.clear()
                    WaitDialog.dismiss()
                }

                override fun onFail(t: Throwable?) {
                    LogUtils.d(TAG, "--线程失败--" + t?.message)
                    updateIndexList.clear()
                    WaitDialog.dismiss()
                }
            }
            // 1秒轮询一次
            task?.let {
                // Repeats every 1000 ms until the task is cancelled by confirmation, a server
                // error or onDestroy.
                ThreadUtils.executeBySingleAtFixRate(
                    it, 1000,
                    TimeUnit.MILLISECONDS
                )
            }
        } else if (resultList.isNotEmpty() && resultList.peek()?.data is HealthSleepData) {
            LogUtils.d(TAG, "--继续上传--" + resultList.peek()?.dataIndex)
            // 上传
            presenter.updateSleepData(resultList.peek()?.data as HealthSleepData)
        }
    }

    /**
     * 数据同步情况查询结果
     */
    override fun getUpdateStateSuccess(updateResultList: List<UpdateResult>?) {
        LogUtils.d(TAG, "--数据同步情况查询--:" + GsonUtils.toJson(updateResultList))
        // Keeps entries whose result is outside 0, 2 and 3. Polling stops only when that count
        // equals the number of queued indices. Example: 3 indices with results [1, 1, 2] give 2
        // valid entries, so polling continues.
        val validList = updateResultList?.filter {
            it.result != 0 && it.result != 2 && it.result != 3
        }
        // 后台数据已经全部插入到了数据库
        if (validList != null && validList.isNotEmpty() && (validList.size == updateIndexList.size)) {
            updateIndexList.clear()
            task?.cancel()
            // The day chart is redrawn only when the caller passed type "sm". The sync time is
            // saved either way.
            if (intent.getStringExtra("type") == "sm") {
                rFragment.changeChartData()
            }

            // Saves today at midnight, so the next loadData counts whole days from the start of
            // this sync day.
            SPUtils.getInstance().put("sleepDataUpdateTime",TimeUtils.getNowString(SimpleDateFormat("yyyy-MM-dd")) + " 00:00:00")
        }
    }

    override fun rouApneaData(time: String, w: Int) {
        LogUtils.e(TAG, "呼吸暂停：$w--时间：$time")
        // A time of "0" or a value of 0 means there is no apnea result, and the gauge is left
        // unchanged.
        if (time != "0" && w != 0) {
            // Shows only month and day of the record's "yyyy-MM-dd HH:mm:ss" time.
            val formatDate = DateUtils.getFormatDate(time, "yyyy-MM-dd HH:mm:ss", "MM/dd")
            findViewById<TextView>(R.id.tvDate).text = formatDate
            if (w != 0) {
                // Levels 1–4 each set the label colour, the label text and gauge positions 1, 3, 5
                // and 7. Any other value changes only the date.
                when (w) {
                    1 -> {
                        findViewById<TextView>(R.id.tvState).setTextColor(getContext().getColor(R.color.heart_health_seek_bar_1))
                        findViewById<ColorSegmentSB>(R.id.wySeekBar).setProgress(1)
                        findViewById<TextView>(R.id.tvState).text = getString(R.string.menstrual_cycle_bloodshed_normal)
                    }

                    2 -> {
                        findViewById<TextView>(R.id.tvState).setTextColor(getContext().getColor(R.color.heart_health_seek_bar_2))
                        findViewById<ColorSegmentSB>(R.id.wySeekBar).setProgress(3)
                        findViewById<TextView>(R.id.tvState).text =
                            getString(R.string.heart_health_blood_pressure_mild)
                    }

                    3 -> {
                        findViewById<TextView>(R.id.tvState).setTextColor(getContext().getColor(R.color.heart_health_seek_bar_3))
                        findViewById<TextView>(R.id.tvState).text =
                            getString(R.string.heart_health_blood_pressure_moderate)
                        findViewById<ColorSegmentSB>(R.id.wySeekBar).setProgress(5)
                    }

                    4 -> {
                        findViewById<TextView>(R.id.tvState).setTextColor(getContext().getColor(R.color.heart_health_seek_bar_4))
                        findViewById<TextView>(R.id.tvState).text =
                            getString(R.string.heart_health_blood_pressure_severe)
                        findViewById<ColorSegmentSB>(R.id.wySeekBar).setProgress(7)
                    }

                }
            } else {
                findViewById<TextView>(R.id.tvState).setTextColor(getContext().getColor(R.color.app_hei_333))
                findViewById<ColorSegmentSB>(R.id.wySeekBar).setProgress(0)
                findViewById<TextView>(R.id.tvState).text = getString(R.string.heart_health_wear_watch)
            }
        }
    }

    /**
     * These health and summary callbacks are required by the implemented interfaces but do nothing
     * on this screen.
     */
    override fun rouAloneBloodOxygen(w: HealthData) {
    }

    override fun rouAloneHeatRate(w: HealthData) {

    }

    override fun sleepSummaryData(v: SummarySleep) {
    }


    override fun sleepDataByWeekOrMonth(v: SleepListByDay) {

    }

    override fun sleepDataByYear(v: SleepListByMonth) {

    }

    override fun sleepDataByDay(v: SleepListByTime) {

    }

    override fun getLayoutId(): Int {
        return R.layout.ac_jkzk_sm
    }

    override fun isRegisterEventBus(): Boolean {
        // Returns true, so the base activity registers this screen with the event bus.
        return true
    }

}
