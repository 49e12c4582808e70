/*
 * Syncs performance data from a connected device to the server and shows it in three tabbed
 * fragments. loadData asks BleUtils for a window of days. Each record with data is queued in
 * resultList and given a unique index in updateIndexList by rouAlonePerforman. rouPerformanSec
 * uploads the queue head, and updateData sends the rest one at a time. Once the queue is empty, a
 * repeating task queries the upload state until getUpdateStateSuccess sees every index confirmed,
 * refreshes the health data and saves today as the last sync date.
 */
package com.eldeza.app.ui.fragment.mi.jksj.bxzk.rsyz

import android.view.Gravity
import com.blankj.utilcode.constant.TimeConstants
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.TimeUtils
import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.bean.health.HealthDataResultBean
import com.eldeza.app.bean.health.NoDataResult
import com.eldeza.app.bean.health.TrainingList
import com.eldeza.app.bean.sp.PerformanceData
import com.eldeza.app.bean.sp.UpdateResult
import com.eldeza.app.ble.BleUtils
import com.eldeza.app.inface.heal.RouAlonePerforman
import com.eldeza.app.inface.heal.RouRefreshData
import com.eldeza.app.ui.fragment.mi.jksj.JksjAcPresenter
import com.eldeza.app.ui.fragment.mi.jksj.JksjActView
import com.eldeza.app.util.AllUtils
import com.eldeza.app.util.LogUtils
import com.eldeza.app.view.skin.SkinCompatShapeTextView
import com.kongzue.dialogx.dialogs.PopNotification
import com.kongzue.dialogx.dialogs.WaitDialog
import com.kongzue.dialogx.util.TextInfo
import com.silencedut.router.Router
import com.zhouyou.http.exception.ApiException
import java.text.SimpleDateFormat
import java.util.LinkedList
import java.util.concurrent.TimeUnit

class RsyzAc : BaseActivity<JksjAcPresenter>(), JksjActView, RouAlonePerforman {
    private var TAG: String = "RsyzAc"
    private lateinit var weekFragment: RsyzFragment
    private lateinit var monthFragment: RsyzFragment
    private lateinit var yearFragment: RsyzFragment
    /**
     * Used by loadMultipleRootFragment as the index of the fragment shown first, then kept in step
     * with the visible tab by checkTab.
     */
    private var currentTab: Int = Z
    /**
     * Indexes of every record queued in this sync. It is cleared only on full confirmation, task
     * cancel or task failure, and its size is what confirmed results must match.
     */
    var updateIndexList: MutableList<String> = ArrayList()
    /**
     * FIFO of records still to upload. The head is the one being sent, and updateData polls it
     * before sending the next.
     */
    var resultList = LinkedList<HealthDataResultBean<Any>>()
    /**
     * Repeating state poller, created only once the upload queue drains. It is cancelled on full
     * confirmation or in onDestroy.
     */
    private var task: ThreadUtils.Task<Int>? = null

    /**
     * Tab indices 0, 1 and 2, matching the order the fragments are passed to
     * loadMultipleRootFragment and the week, month and year buttons.
     */
    companion object {
        const val Z = 0
        const val Y = 1
        const val N = 2
    }

    override fun initPresenter(): JksjAcPresenter = JksjAcPresenter()

    override fun isRegisterEventBus(): Boolean = true

    override fun initView() {
        weekFragment = RsyzFragment(Z)
        monthFragment = RsyzFragment(Y)
        yearFragment = RsyzFragment(N)
        // The fragment order must match Z, Y, N, because currentTab picks the visible fragment by
        // position.
        loadMultipleRootFragment(
            R.id.fl_container, currentTab,
            weekFragment,
            monthFragment,
            yearFragment
        )
        // Disables the starting tab's button so it can't be reselected.
        checkTab(Z)
    }

    override fun loadData() {
        if (AllUtils.isBleConnected()) {
            // Sync at most 7 days, fewer if the last upload was more recent
            var dayNum = 7
            if (SPUtils.getInstance().getString("performanceDataUpdateTime").isNotEmpty()) {
                // Whole days between now and the stored time, plus one. The stored time is always
                // a date at 00:00:00, so three days and some hours later this gives 3 + 1 = 4. On
                // the same day it gives 0 + 1 = 1.
                val beforDay = TimeUtils.getTimeSpan(
                    TimeUtils.getNowDate(),
                    TimeUtils.string2Date(SPUtils.getInstance().getString("performanceDataUpdateTime")),
                    TimeConstants.DAY
                ).toInt() + 1
                if (beforDay < 7) {
                    dayNum = beforDay
                }
            }
            LogUtils.d(TAG, "--同步天数--${dayNum}")
            // Passes a 6000 ms duration with the progress text.
            AllUtils.showAndDismissSixDialog(getString(R.string.training_index_tip_progress), 6000L)
            // Requests dayNum days of data ending at today's date under the "performanceData" key.
            BleUtils.sIntance.getHealthData(
                TimeUtils.getNowString(SimpleDateFormat("yyyy-MM-dd")),
                dayNum,
                "performanceData",
                ""
            )
        } else {
            LogUtils.d(TAG, "--未连接设备--")
            // Without a device, nothing is uploaded, but receivers are still told to refresh after
            // 1000 ms.
            ThreadUtils.runOnUiThreadDelayed({
                Router.instance().getReceiver(RouRefreshData::class.java)
                    .rouRefreshHealthData()
            }, 1000)
        }
    }

    override fun initListener() {
        findViewById<SkinCompatShapeTextView>(R.id.stWeek).setOnClickListener {
            // Skips the switch when the tab is already shown.
            if (currentTab != Z) {
                showHideFragment(weekFragment)
                checkTab(Z)
            }
        }

        findViewById<SkinCompatShapeTextView>(R.id.stMonth).setOnClickListener {
            if (currentTab != Y) {
                showHideFragment(monthFragment)
                checkTab(Y)
            }
        }

        findViewById<SkinCompatShapeTextView>(R.id.stYear).setOnClickListener {
            if (currentTab != N) {
                showHideFragment(yearFragment)
                checkTab(N)
            }
        }
    }

    /**
     * Disables the current tab's button and enables the other two. A value other than Z, Y or N
     * still sets currentTab but leaves the buttons unchanged.
     */
    private fun checkTab(tab: Int) {
        LogUtils.i(TAG, "checkTab tab:$tab")
        currentTab = tab
        if (tab == Z) {
            findViewById<SkinCompatShapeTextView>(R.id.stWeek).isEnabled = false
            findViewById<SkinCompatShapeTextView>(R.id.stMonth).isEnabled = true
            findViewById<SkinCompatShapeTextView>(R.id.stYear).isEnabled = true
        } else if (tab == Y) {
            findViewById<SkinCompatShapeTextView>(R.id.stWeek).isEnabled = true
            findViewById<SkinCompatShapeTextView>(R.id.stMonth).isEnabled = false
            findViewById<SkinCompatShapeTextView>(R.id.stYear).isEnabled = true
        } else if (tab == N) {
            findViewById<SkinCompatShapeTextView>(R.id.stWeek).isEnabled = true
            findViewById<SkinCompatShapeTextView>(R.id.stMonth).isEnabled = true
            findViewById<SkinCompatShapeTextView>(R.id.stYear).isEnabled = false
        }
    }

    override fun rouAlonePerforman(w: PerformanceData) {
        // Records whose dataNum is 0 are dropped: they are neither indexed nor queued.
        if (w.dataNum != 0) {
            var stamp = System.currentTimeMillis()
            // Starts from the current millisecond and steps up until unused. If T is already taken
            // by an earlier record, T+1 is tried, keeping every index unique within
            // updateIndexList.
            while (updateIndexList.contains(stamp.toString())) {
                stamp++
            }
            val index: String = stamp.toString()
            updateIndexList.add(index)
            // The same index is written into the record and its wrapper, so the later state query
            // can name each upload.
            w.dataIndex = index
            LogUtils.d(TAG, "--上传乳酸阀值-index--${GsonUtils.toJson(updateIndexList)}-indexSize:${updateIndexList.size}")
            LogUtils.d(TAG, "--上传乳酸阀值--${GsonUtils.toJson(w)}")
            resultList.offer(HealthDataResultBean<Any>(w, index))
        }
    }

    override fun rouPerformanSec(v: String) {
        WaitDialog.dismiss()
        LogUtils.d(TAG, "--获取乳酸阀值结束--${GsonUtils.toJson(resultList)}")
        // Only the head is sent here; later records go out one per updateData call. An empty queue
        // leads to a delayed refresh instead.
        if (!resultList.isEmpty() && resultList.peek()?.data is PerformanceData) {
            presenter.updatePerformanceData(resultList.peek()?.data as PerformanceData)
        } else {
            LogUtils.d(TAG, "--没有上传数据--")
            ThreadUtils.runOnUiThreadDelayed({
                Router.instance().getReceiver(RouRefreshData::class.java)
                    .rouRefreshHealthData()
            }, 1000)
        }
    }

    /**
     * Shows the error text v centred, with a long duration.
     */
    override fun rouPerformanErr(v: String) {
        LogUtils.i(TAG, "rouPerformanErr v:$v")
        WaitDialog.dismiss()
        PopNotification.show(v).setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER))
            .showLong()
    }

    /**
     * The queue is not advanced here, so the head stays queued, no further upload is sent and the
     * poller is never started.
     */
    override fun getError(e: ApiException, msg: String?) {
        LogUtils.i(TAG, "getError e.code:" + e.code + "e.message:" + e.message)
        PopNotification.show(getString(R.string.common_connect_service_error))
            .setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER))
            .showLong()
    }

    override fun updateData(v: NoDataResult?) {
        // Removes the record just sent before deciding whether anything is left.
        resultList.poll()
        if (resultList.isEmpty()) {
            LogUtils.d(TAG, "--全部上传成功--${updateIndexList}")
            // Polls the upload state every second until cancelled
            task = object : ThreadUtils.Task<Int>() {
                override fun doInBackground(): Int {
                    return 0
                }

                override fun onSuccess(result: Int?) {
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
            // Reruns the task every 1000 ms until cancel is called.
            ThreadUtils.executeBySingleAtFixRate(task, 1000, TimeUnit.MILLISECONDS)
        } else if (!resultList.isEmpty() && resultList.peek()?.data is PerformanceData) {
            LogUtils.d(TAG, "--继续上传--${resultList.peek()?.dataIndex}")
            presenter.updatePerformanceData(resultList.peek()?.data as PerformanceData)
        }
    }

    override fun getUpdateStateSuccess(updateResultList: List<UpdateResult>?) {
        LogUtils.d(TAG, "--数据同步情况查询--:${GsonUtils.toJson(updateResultList)}")
        // Results 0, 2 and 3 are not counted as confirmed; any other value is.
        val confirmed: List<UpdateResult> = updateResultList?.filter {
            it.result != 0 && it.result != 2 && it.result != 3
        }.orEmpty()
        // Finishes only when the confirmed count equals the number of indexes. With 3 indexes and
        // 2 confirmed, polling goes on.
        if (confirmed.isNotEmpty() && confirmed.size == updateIndexList.size) {
            WaitDialog.dismiss()
            updateIndexList.clear()
            task?.cancel()
            Router.instance().getReceiver(RouRefreshData::class.java)
                .rouRefreshHealthData()
            // Saves today at midnight, so a later loadData asks only for the days since this sync.
            SPUtils.getInstance().put(
                "performanceDataUpdateTime",
                TimeUtils.getNowString(SimpleDateFormat("yyyy-MM-dd")) + " 00:00:00"
            )
        }
    }

    override fun getLayoutId(): Int = R.layout.ac_bxzk_rsyz

    /**
     * Required by JksjActView but does nothing here.
     */
    override fun trainingData(v: TrainingList) {
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the poller so it doesn't keep querying after the activity is gone, and removes the
        // "RSFZ_DATA" entry from preferences.
        task?.cancel()
        SPUtils.getInstance().remove("RSFZ_DATA")
    }
}
