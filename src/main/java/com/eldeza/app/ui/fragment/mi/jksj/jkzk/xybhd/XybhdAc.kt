/*
 * Shows blood oxygen charts in day, week, month and year tabs, and while a BLE device is connected
 * it syncs recent blood oxygen records to the server. loadData asks BleUtils for up to 7 days of
 * data. Each non-empty record passed to rouAloneBloodOxygen is queued with a fresh index, and
 * rouSec starts uploading the head of the queue. updateData sends the next record after each
 * success. Once the queue is empty, a fixed-rate task polls getUpdateState until
 * getUpdateStateSuccess sees every index confirmed, then the day chart is refreshed and the sync
 * date saved.
 */
package com.eldeza.app.ui.fragment.mi.jksj.jkzk.xybhd

import android.view.Gravity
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
import com.eldeza.app.bean.health.TrainingList
import com.eldeza.app.bean.sp.HealthData
import com.eldeza.app.bean.sp.HealthSleepData
import com.eldeza.app.bean.sp.UpdateResult
import com.eldeza.app.ble.BleUtils
import com.eldeza.app.inface.heal.RouAloneHealth
import com.eldeza.app.ui.fragment.mi.jksj.JksjAcPresenter
import com.eldeza.app.ui.fragment.mi.jksj.JksjActView
import com.eldeza.app.util.DataIndexSource
import com.eldeza.app.util.AllUtils
import com.eldeza.app.util.LogUtils
import com.eldeza.app.view.skin.SkinCompatActionBar
import com.eldeza.app.view.skin.SkinCompatShapeTextView
import com.kongzue.dialogx.dialogs.PopNotification
import com.kongzue.dialogx.dialogs.WaitDialog
import com.kongzue.dialogx.util.TextInfo
import java.text.SimpleDateFormat
import java.util.LinkedList
import java.util.concurrent.TimeUnit
import com.zhouyou.http.exception.ApiException

class XybhdAc : BaseActivity<JksjAcPresenter>(), JksjActView, RouAloneHealth {

    private var TAG = "XybhdAc"
    private lateinit var rFragment: RFragment
    private lateinit var zFragment: XybhdFragment
    private lateinit var yFragment: XybhdFragment
    private lateinit var nFragment: XybhdFragment


    /**
     * FIFO of records waiting to upload; the head is the one in flight and is removed only when
     * updateData reports it succeeded.
     */
    var resultList = LinkedList<HealthDataResultBean<Any>>()
    /**
     * Holds one of RQ, Z, Y or N; its initial 0 also selects which fragment
     * loadMultipleRootFragment shows first.
     */
    private var currentTab = 0
    /**
     * The running status-polling task, kept so getError, full confirmation or onDestroy can cancel
     * it.
     */
    private var task: ThreadUtils.Task<Int>? = null
    /**
     * Supplies one index per uploaded record; the same string goes into the record, its queue
     * entry and updateIndexList.
     */
    private val dataIndexes = DataIndexSource()
    /**
     * Indexes sent during this sync; getUpdateStateSuccess treats the sync as done only when its
     * confirmed count equals this list's size.
     */
    var updateIndexList: MutableList<String> = arrayListOf()

    override fun initPresenter(): JksjAcPresenter {
        return JksjAcPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.ac_jkzk_xybhd
    }

    override fun isRegisterEventBus(): Boolean {
        return true
    }

    override fun initView() {
        // May be null; it is passed unchanged to RFragment.
        val data = intent.getSerializableExtra("data") as HealthData?
        rFragment = RFragment(data)
        zFragment = XybhdFragment(XybhdFragment.Z)
        yFragment = XybhdFragment(XybhdFragment.Y)
        nFragment = XybhdFragment(XybhdFragment.N)

        // The fragments are listed in the same order as the RQ, Z, Y, N constants, so a tab
        // constant lines up with its fragment's position.
        loadMultipleRootFragment(
            R.id.flContainer,
            currentTab,
            rFragment,
            zFragment,
            yFragment,
            nFragment
        )

        checkTab(RQ)
    }

    override fun loadData() {
        // Without a BLE connection nothing is synced; the day chart is just refreshed after 2
        // seconds.
        if (AllUtils.isBleConnected()) {
            var bloodOxygenDataUpdateTime = SPUtils.getInstance().getString("bloodOxygenDataUpdateTime")
            var days = 7
            if (bloodOxygenDataUpdateTime.isNotEmpty()) {
                // Day count is the whole-day span from the stored sync time plus one, capped at 7.
                // For example, a span of 2 days gives 3, and with no stored time 7 days are
                // requested.
                days = TimeUtils.getTimeSpan(
                    TimeUtils.getNowDate(),
                    TimeUtils.string2Date(SPUtils.getInstance().getString("bloodOxygenDataUpdateTime")),
                    TimeConstants.DAY
                ).toInt() + 1

                if (days >= 7) {
                    days = 7
                }
            }


            LogUtils.d(TAG, "--同步天数--$days")
            var msg = getString(R.string.oxyhemoglobin_saturation_tip_progress)
            AllUtils.showAndDismissSixDialog(msg)
            // Passes today's yyyy-MM-dd date and the day count; results come back through the
            // RouAloneHealth callbacks below.
            BleUtils.sIntance
                .getHealthData(
                    TimeUtils.getNowString(SimpleDateFormat("yyyy-MM-dd")),
                    days,
                    "bloodOxygen",
                    ""
                )

        } else {
            ThreadUtils.runOnUiThreadDelayed({
                rFragment.changeChartData()
            }, 2000)

        }
    }

    override fun initListener() {
        // Debounced for 1 second so quick repeated taps don't open LjxybhdAc twice.
        ClickUtils.applySingleDebouncing(findViewById<SkinCompatActionBar>(R.id.abc).rightIconView, 1000) {
            ActivityUtils.startActivity(LjxybhdAc::class.java)
        }
        findViewById<SkinCompatShapeTextView>(R.id.stDay).setOnClickListener {
            // Tapping the tab that is already selected does nothing.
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
    }

    /**
     * Disables the selected tab's button and enables the other three, so the active tab can't be
     * pressed again.
     */
    private fun checkTab(tab: Int) {
        currentTab = tab
        when (tab) {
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

    companion object {
        const val RQ = 0
        const val Z = 1
        const val Y = 2
        const val N = 3
    }

    override fun trainingData(v: TrainingList) {}

    override fun rouAloneHeatRate(w: HealthData) {
        LogUtils.i(TAG, "rouAloneHeatRate w:" + GsonUtils.toJson(w))

    }

    override fun rouAloneBloodOxygen(w: HealthData) {
        // Records with dataNum 0 are dropped: they get no index and are never uploaded.
        if (w.dataNum != 0) {
            val time = dataIndexes.next().toString()

            updateIndexList.add(time)
            w.dataIndex = time
            LogUtils.d(TAG, "--上传血氧index--" + GsonUtils.toJson(updateIndexList) + "-indexSize:" + updateIndexList.size)
            LogUtils.d(TAG, "--上传血氧--" + GsonUtils.toJson(w))
            resultList.offer(HealthDataResultBean(w, time))
        }
    }

    override fun rouAloneSleep(w: HealthSleepData) {
        LogUtils.i(TAG, "rouAloneSleep w:" + GsonUtils.toJson(w))
    }

    /**
     * When reading ends, the first queued record starts uploading and the method returns; the
     * chart then refreshes only once the server confirms the upload. With nothing queued, the
     * chart refreshes after 1 second.
     */
    override fun rouSec(v: String) {
        LogUtils.d(TAG, "--获取血氧结束--" + GsonUtils.toJson(resultList))
        if (!resultList.isEmpty()) {
            if (resultList.peek()?.data is HealthData) {
                presenter.updateHealthData(resultList.peek()?.data as HealthData)
                return
            }
        }
        LogUtils.d(TAG, "--没有血氧上传数据--")
        ThreadUtils.runOnUiThreadDelayed({
            rFragment.changeChartData()
        }, 1000)

    }

    /**
     * Device-side error: closes the wait dialog and shows the message in a centered notification.
     */
    override fun rouErr(v: String) {
        LogUtils.i(TAG, "--血氧--$v")
        WaitDialog.dismiss()


        PopNotification.show(v).setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER)).showLong()

    }

    /**
     * Server failure: clears the sent indexes and cancels polling, so no status query runs for
     * this sync.
     */
    override fun getError(e: ApiException, msg: String?) {
        PopNotification.show(getString(R.string.common_connect_service_error)).setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER)).showLong()
        updateIndexList.clear()
        task?.cancel()
    }

    /**
     * Called after the head record uploads. poll drops it, then either the next record is sent or,
     * once the queue is empty, polling starts. For example, 3 queued records give three
     * updateHealthData calls followed by polling with 3 indexes.
     */
    override fun updateData(v: NoDataResult?) {
        resultList.poll()
        if (resultList.isEmpty()) {
            LogUtils.d(TAG, "--全部上传成功--$updateIndexList")

            //开始计时
            val stateTask = object : ThreadUtils.Task<Int>() {
                // Does no work; it only exists so onSuccess runs on each 1-second tick and
                // re-queries the sync status until the task is cancelled.
                override fun doInBackground(): Int {
                    return 0
                }

                override fun onSuccess(result: Int?) {
                    // If no index was collected, no status query is made and the task keeps
                    // ticking.
                    if (updateIndexList.size > 0) {
                        LogUtils.d(TAG, "--开始同步情况查询数据--")
                        presenter.getUpdateState(updateIndexList)
                    } else {
                        LogUtils.d(TAG, "--没有上传数据--")
                    }
                }

                // Cancelling clears the indexes, so a later run starts from an empty list.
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
            task = stateTask
            // Repeats every 1000 ms on a single background thread until cancel is called.
            ThreadUtils.executeBySingleAtFixRate(stateTask, 1000, TimeUnit.MILLISECONDS)
        } else {
            if (!resultList.isEmpty()) {
                if (resultList.peek()?.data is HealthData) {
                    LogUtils.d(TAG, "--继续上传--" + resultList.peek()?.dataIndex)
                    presenter.updateHealthData(resultList.peek()?.data as HealthData)
                }
            }
        }
    }

    override fun getUpdateStateSuccess(updateResultList: List<UpdateResult>?) {
        LogUtils.d(TAG, "--数据同步情况查询--:" + GsonUtils.toJson(updateResultList))
        // keep the results whose state is not 0, 2 or 3
        var confirmed = updateResultList?.filter { ((it.result != 0) && it.result != 2 ) && it.result != 3  }
        // With 3 indexes sent and only 2 confirmed, nothing happens here, and the next tick
        // queries again.
        if (!confirmed.isNullOrEmpty()) {
            if (confirmed.size == updateIndexList.size) {
                updateIndexList.clear()
                task?.cancel()
                rFragment.changeChartData()
                val dateString = TimeUtils.getNowString(SimpleDateFormat("yyyy-MM-dd"))
                // Saved as midnight of today, so the next loadData counts whole days from the
                // start of this day.
                SPUtils.getInstance().put("bloodOxygenDataUpdateTime", "$dateString 00:00:00")
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops status polling once the activity is destroyed.
        task?.cancel()
    }


}
