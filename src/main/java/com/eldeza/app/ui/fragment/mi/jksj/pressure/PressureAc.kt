/*
 * Shows pressure charts in four switchable fragments and syncs pressure records from a connected
 * band to the server. loadData asks the band for records. Each record arrives through
 * rouAlonePressure and is queued with a unique index, and rouAlonePressureSec starts uploading the
 * head of the queue. updateData drops each confirmed head and uploads the next, one at a time.
 * Once the queue is empty, a repeating task polls the sync state of all indexes until
 * getUpdateStateSuccess sees every index confirmed. updateIndexList and task are shared across
 * these callbacks, and an upload error clears the indexes and stops polling.
 */
package com.eldeza.app.ui.fragment.mi.jksj.pressure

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
import com.eldeza.app.bean.sp.UpdateResult
import com.eldeza.app.ble.BleUtils
import com.eldeza.app.inface.spo.RouAlonePressure
import com.eldeza.app.ui.fragment.mi.jksj.JksjAcPresenter
import com.eldeza.app.ui.fragment.mi.jksj.JksjActView
import com.eldeza.app.util.AllUtils
import com.eldeza.app.util.LogUtils
import com.eldeza.app.view.skin.SkinCompatActionBar
import com.eldeza.app.view.skin.SkinCompatShapeTextView
import com.kongzue.dialogx.dialogs.PopNotification
import com.kongzue.dialogx.dialogs.WaitDialog
import com.kongzue.dialogx.util.TextInfo
import com.weikaiyun.fragmentation.ISupportFragment
import com.zhouyou.http.exception.ApiException

import java.text.SimpleDateFormat
import java.util.LinkedList
import java.util.concurrent.TimeUnit

/**
 * 压力
 */
class PressureAc : BaseActivity<JksjAcPresenter>(), JksjActView, RouAlonePressure {

    private var TAG = "PressureAc"
    private lateinit var rFragment: RFragment
    private lateinit var zFragment: PreFragment
    private lateinit var yFragment: PreFragment
    private lateinit var nFragment: PreFragment
    /**
     * Index of the visible fragment, one of RQ, Z, Y or N; it also picks which fragment
     * loadMultipleRootFragment shows first.
     */
    private var currentTab = RQ

    //需要更新的Index
    var updateIndexList = mutableListOf<String>()

    /**
     * FIFO of records waiting for upload; the head stays in place until updateData removes it, so
     * peek returns the record currently being uploaded.
     */
    var resultList = LinkedList<HealthDataResultBean<Any>>()
    /**
     * Repeating sync-state poll started after the last upload; null until then, and cancelled on
     * full confirmation, on error and in onDestroy.
     */
    private var task: ThreadUtils.Task<Int>? = null

    /**
     * Tab indices whose order matches the fragment order passed to loadMultipleRootFragment, so RQ
     * = 0 is rFragment.
     */
    companion object {
        const val RQ = 0
        const val Z = 1
        const val Y = 2
        const val N = 3
    }

    override fun initPresenter(): JksjAcPresenter {
        return JksjAcPresenter()
    }

    override fun isRegisterEventBus() = true

    override fun getLayoutId() = R.layout.ac_jkzk_pre

    override fun initView() {
        LogUtils.i(TAG, "--initView--")
        // May be null when the intent carries no data extra; it is passed to RFragment unchanged.
        val healthData = intent.getSerializableExtra("data") as HealthData?

        rFragment = RFragment(healthData)
        zFragment = PreFragment(PreFragment.Z)
        yFragment = PreFragment(PreFragment.Y)
        nFragment = PreFragment(PreFragment.N)
        // Adds all four fragments at once and shows only the one at currentTab, which is still RQ
        // here; tab clicks then just switch visibility.
        loadMultipleRootFragment(R.id.content, currentTab, rFragment, zFragment, yFragment, nFragment)

        checkTab(RQ)
    }

    override fun loadData() {
        AllUtils.showAndDismissSixDialog(getString(R.string.pre_tip_progress), 10000)
        //优先拉取表数据
        if (AllUtils.isBleConnected()) {
            val updateTime: String = SPUtils.getInstance().getString("preDataUpdateTime")
            var queryDays: Int = 7
            if (updateTime.isNotEmpty()) {
                // Days since the last fully confirmed sync; the stored value is a date at
                // 00:00:00, parsed with the default yyyy-MM-dd HH:mm:ss pattern.
                val timeSpan: Long = TimeUtils.getTimeSpan(TimeUtils.getNowDate(), TimeUtils.string2Date(SPUtils.getInstance().getString("preDataUpdateTime")), TimeConstants.DAY)
                // Syncs one more day than has elapsed, capped at 7: a span of 2 gives 3 days, a
                // span of 6 gives 7, and anything larger also gives 7. With no stored time the
                // default of 7 stays.
                queryDays = if (timeSpan.toInt() + 1 < 7) {
                    //跟7天相差是否小于7，同步天数
                    timeSpan.toInt() + 1
                } else {
                    //不小于7天，同步七天
                    7
                }
            }
            LogUtils.d(TAG, "--同步天数--$queryDays")
            // Requests pressure records ending today; results come back through rouAlonePressure,
            // then rouAlonePressureSec or rouAlonePressureErr.
            BleUtils.sIntance.getFitnessData(TimeUtils.getNowString(SimpleDateFormat("yyyy-MM-dd")), queryDays, "pressure")
        } else {
            // Without a band connection nothing is synced, and the day chart is just refreshed
            // after 2000 ms.
            ThreadUtils.runOnUiThreadDelayed({
                rFragment.changeChartData()
            }, 2000)
        }
    }

    override fun initListener() {
        // Debounced so that repeated taps within 1000 ms open LjpreAc only once.
        ClickUtils.applySingleDebouncing(findViewById<SkinCompatActionBar>(R.id.abc).getRightIconView(), 1000) {
            ActivityUtils.startActivity(LjpreAc::class.java)
        }
        findViewById<SkinCompatShapeTextView>(R.id.stDay).setOnClickListener {
            // Tapping the active tab again is ignored, so its fragment is not shown a second time.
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
     * Stores the tab and disables only its button while enabling the other three, so the selected
     * button cannot be clicked.
     */
    private fun checkTab(tab: Int) {
        currentTab = tab
        when (currentTab) {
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
     * 上传健康数据
     */
    override fun rouAlonePressure(data: HealthData) {
        // Records with a dataNum of 0 are dropped and never uploaded.
        if (data.dataNum != 0) {
            var indexTime = System.currentTimeMillis()
            // The index is the current time in ms, increased until it is unique: two records in
            // the same ms get t and t + 1.
            while (updateIndexList.contains(indexTime.toString())) indexTime++
            val dataIndex = indexTime.toString()
            // The same index goes into the list used for the later sync-state query and onto the
            // record itself.
            updateIndexList.add(dataIndex)
            data.dataIndex = dataIndex
            LogUtils.d(TAG, "--上传压力-index--" + GsonUtils.toJson(updateIndexList) + "-indexSize:" + updateIndexList.size)
            LogUtils.d(TAG, "--上传压力--" + GsonUtils.toJson(data))
            resultList.offer(HealthDataResultBean(data, dataIndex))
        }
    }

    override fun trainingData(training: TrainingList) {
    }

    /**
     * 执行上传健康数据
     */
    override fun rouAlonePressureSec(value: String) {
        LogUtils.d(TAG, "--获取压力结束--" + GsonUtils.toJson(resultList))
        // Uploads only the head; the rest follow one by one from updateData. An empty queue means
        // there is nothing to sync, so the chart is refreshed after 1000 ms instead.
        if (resultList.isNotEmpty() && resultList.peek()?.data is HealthData) {
            presenter.updateHealthData(resultList.peek()?.data as HealthData)
        } else {
            LogUtils.d(TAG, "--没有压力数据--")
            //刷新图表数据
            ThreadUtils.runOnUiThreadDelayed({
                rFragment.changeChartData()
            }, 1000)
        }
    }

    override fun rouAlonePressureErr(message: String) {
        // On a band read failure the wait dialog closes and the message is shown, and no upload
        // starts.
        WaitDialog.dismiss()
        PopNotification.show(message).setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER)).showLong()
    }

    /**
     * 更新错误
     */
    override fun getError(e: ApiException, msg: String?) {
        LogUtils.e(TAG, "getError e.code:" + e.code + ", e.message:" + e.message + ", msg:" + msg)
        PopNotification.show(getString(R.string.common_connect_service_error)).setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER)).showLong()
        // Dropping the indexes and cancelling the poll ends this sync round; the task's onCancel
        // also closes the wait dialog.
        updateIndexList.clear()
        task?.cancel()
    }

    /**
     * 更新成功
     */
    override fun updateData(result: NoDataResult?) {
        // Removes the upload that just succeeded, so the next peek returns the next pending
        // record.
        resultList.poll()
        if (resultList.isEmpty()) {
            LogUtils.d(TAG, "--全部上传成功--$updateIndexList")
            // The background work does nothing; the task exists to run onSuccess on a fixed
            // schedule as a poll.
            task = object : ThreadUtils.Task<Int>() {
                override fun doInBackground(): Int? {
                    return 0
                }

                override fun onSuccess(result: Int?) {
                    // Queries the server for every index uploaded in this round; an empty list
                    // means the round was already cleared.
                    if (updateIndexList.size > 0) {
                        LogUtils.d(TAG, "--开始同步情况查询数据--")
                        presenter.getUpdateState(updateIndexList)
                    } else {
                        LogUtils.d(TAG, "--没有上传数据--")
                    }
                }

                override fun onCancel() {
                    LogUtils.d(TAG, "--取消上传--")
                    updateIndexList.clear()
                    WaitDialog.dismiss()
                }

                override fun onFail(t: Throwable?) {
                    LogUtils.d(TAG, "--线程失败--${t?.message}")
                    updateIndexList.clear()
                    WaitDialog.dismiss()
                }
            }
            // Repeats every 1000 ms on a single thread until getUpdateStateSuccess, getError or
            // onDestroy cancels it.
            ThreadUtils.executeBySingleAtFixRate(task, 1000, TimeUnit.MILLISECONDS)
        } else if (resultList.isNotEmpty() && resultList.peek()?.data is HealthData) {
            LogUtils.d(TAG, "--继续上传--" + resultList.peek()?.dataIndex)
            presenter.updateHealthData(resultList.peek()?.data as HealthData)
        }
    }


    /**
     * 获取同步结果
     */
    override fun getUpdateStateSuccess(updateResultList: List<UpdateResult>?) {
        LogUtils.d(TAG, "--数据同步情况查询--:" + GsonUtils.toJson(updateResultList))
        // Counts as confirmed any result other than 0, 2 or 3.
        val confirmed = updateResultList?.filter { it.result != 0 && it.result != 2 && it.result != 3 }
        // Finishes only when every uploaded index is confirmed, for example 3 of 3; with 2 of 3
        // nothing changes and the poll runs again.
        if (confirmed!!.isNotEmpty() && confirmed.size == updateIndexList.size) {
            // Clearing before the cancel means onCancel finds nothing left to clear; the saved
            // date at midnight is what loadData measures the next sync span from.
            updateIndexList.clear()
            task?.cancel()
            //刷新图表数据
            rFragment.changeChartData()
            //更新健康数据更新时间
            SPUtils.getInstance().put("preDataUpdateTime", TimeUtils.getNowString(SimpleDateFormat("yyyy-MM-dd")) + " 00:00:00")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the repeating poll so that it no longer calls the presenter after the screen is
        // gone.
        task?.cancel()
    }
}
