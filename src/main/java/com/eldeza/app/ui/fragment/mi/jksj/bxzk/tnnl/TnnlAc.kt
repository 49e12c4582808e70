/*
 * Shows the fitness-age screen as four switchable tabs. While a Bluetooth device is connected, it
 * also pulls recent performance records from the device and uploads them. loadData asks the device
 * for up to seven days of data. rouAlonePerforman indexes and queues each record, and
 * rouPerformanSec sends the head of the queue. updateData drops each accepted head and sends the
 * next one, so uploads go out one at a time in arrival order. Once the queue is empty, a
 * one-second repeating task queries the sync state of all indexes until getUpdateStateSuccess
 * stores today as the last sync day.
 */
package com.eldeza.app.ui.fragment.mi.jksj.bxzk.tnnl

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
import com.eldeza.app.bean.sp.PerformanceData
import com.eldeza.app.bean.sp.UpdateResult
import com.eldeza.app.ble.BleUtils
import com.eldeza.app.inface.heal.RouAlonePerforman
import com.eldeza.app.ui.fragment.mi.jksj.JksjAcPresenter
import com.eldeza.app.ui.fragment.mi.jksj.JksjActView
import com.eldeza.app.ui.fragment.mi.jksj.bxzk.zdsyl.LjzdsylAc
import com.eldeza.app.util.DataIndexSource
import com.eldeza.app.util.AllUtils
import com.eldeza.app.util.LogUtils
import com.eldeza.app.view.skin.SkinCompatActionBar
import com.eldeza.app.view.skin.SkinCompatShapeTextView
import com.kongzue.dialogx.dialogs.PopNotification
import com.kongzue.dialogx.dialogs.WaitDialog
import com.kongzue.dialogx.util.TextInfo
import com.zhouyou.http.exception.ApiException
import java.text.SimpleDateFormat
import java.util.LinkedList
import java.util.concurrent.TimeUnit

class TnnlAc : BaseActivity<JksjAcPresenter>(), JksjActView, RouAlonePerforman {

    var TAG = "TnnlAc"
    private lateinit var rFragment: RFragment
    private lateinit var zFragment: TnnlFragment
    private lateinit var yFragment: TnnlFragment
    private lateinit var nFragment: TnnlFragment
    /**
     * Tab now shown, one of RQ, Z, Y or N. It starts at RQ, so the day fragment is the one shown
     * first, and the tab listeners compare against it to skip re-selecting the same tab.
     */
    private var currentTab: Int = RQ

    companion object {
        /**
         * These ids also serve as positions in the fragment list passed to
         * loadMultipleRootFragment, so they must stay 0 to 3 in the order day, week, month, year.
         */
        const val RQ = 0//当日
        const val Z = 1//周
        const val Y = 2//月
        const val N = 3//年
    }

    //待上传体能年龄的IndexList
    var updateIndexList = mutableListOf<String>()
    /**
     * Upload queue. The head stays in place while its upload is pending and is removed only in
     * updateData, so the record being sent is always the one at peek().
     */
    var resultList: LinkedList<HealthDataResultBean<Any>> = LinkedList()
    /**
     * Repeating sync-state poll created in updateData. It is kept here so that getError, a
     * complete state reply or onDestroy can cancel it.
     */
    private var task: ThreadUtils.Task<Int>? = null
    /**
     * Supplies through next() the index given to each queued record.
     */
    private val dataIndexes = DataIndexSource()
    override fun getLayoutId(): Int = R.layout.ac_bxzk_tnnl

    override fun initPresenter(): JksjAcPresenter = JksjAcPresenter()

    override fun initView() {
        // The day tab receives the record passed in the intent under "data", which may be null.
        val paData = intent.getSerializableExtra("data") as PerformanceData?
        rFragment = RFragment(paData)
        zFragment = TnnlFragment(TnnlFragment.Z)
        yFragment = TnnlFragment(TnnlFragment.Y)
        nFragment = TnnlFragment(TnnlFragment.N)
        loadMultipleRootFragment(
            R.id.fl_container, currentTab, rFragment,
            zFragment,
            yFragment,
            nFragment
        )

        checkTab(RQ)
    }

    override fun loadData() {
        if (AllUtils.isBleConnected()) {
            val updateTime = SPUtils.getInstance().getString("performanceDataUpdateTime")
            // Days to request: 7 when no last sync time is stored, otherwise the whole days since
            // that time plus one, capped at 7. For example, a sync stored two days ago at midnight
            // gives a span of 2 and a request for 3 days, while one ten days ago is capped to 7.
            var syncDays = 7
            if (updateTime.isNotEmpty()) {
                val days = TimeUtils.getTimeSpan(
                    TimeUtils.getNowDate(),
                    TimeUtils.string2Date(
                        SPUtils.getInstance().getString("performanceDataUpdateTime")
                    ), TimeConstants.DAY
                )
                // The +1 keeps the count at least 1, so a sync stored at midnight today still asks
                // for one day.
                syncDays = days.toInt() + 1
                if (syncDays >= 7) {
                    syncDays = 7
                }
            }
            LogUtils.d(TAG, "--同步天数--${syncDays}")
            AllUtils.showAndDismissSixDialog(
                getString(R.string.training_index_tip_progress),
                6000L
            )
            val currentDate = TimeUtils.getNowString(SimpleDateFormat("yyyy-MM-dd"))
            // Requests syncDays days of performance data for today's date. The records are handled
            // one by one in rouAlonePerforman, and the end of the transfer in rouPerformanSec or
            // rouPerformanErr.
            BleUtils.sIntance.getHealthData(currentDate, syncDays, "performanceData", "")
        }
    }

    override fun initListener() {
        // Debounced to one launch per 1000 ms, so a quick double tap on the right icon opens
        // LjzdsylAc only once.
        ClickUtils.applySingleDebouncing(findViewById<SkinCompatActionBar>(R.id.abc).rightIconView, 1000) {
            ActivityUtils.startActivity(LjzdsylAc::class.java)
        }
        findViewById<SkinCompatShapeTextView>(R.id.stDay).setOnClickListener {
            // Each tab listener acts only when its tab is not already current. It then shows that
            // tab's fragment and updates the buttons through checkTab.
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
     * Stores the tab, disables only its button and enables the other three, so the selected tab
     * can't be tapped again. A value outside 0 to 3 updates currentTab and leaves the buttons
     * unchanged.
     */
    private fun checkTab(tab: Int) {
        LogUtils.i(TAG, "checkTab tab:${tab}")
        this.currentTab = tab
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
    override fun trainingData(v: TrainingList) {

    }

    override fun rouAlonePerforman(w: PerformanceData) {
        // Records with a data count of zero are skipped. Any other record gets the next index,
        // which is kept in updateIndexList for the later state query and written into the record
        // before it joins the queue.
        if (w.getDataNum() != 0) {
            val index = dataIndexes.next().toString()
            updateIndexList.add(index)
            w.setDataIndex(index)
            LogUtils.d(TAG, "--上传体能年龄-index--${GsonUtils.toJson(updateIndexList)}-indexSize:${updateIndexList.size}")
            LogUtils.d(TAG, "--上传体能年龄--${GsonUtils.toJson(w)}")
            resultList.offer(HealthDataResultBean(w, index))
        }
    }

    override fun rouPerformanSec(v: String) {
        WaitDialog.dismiss()
        LogUtils.d(TAG, "--获取体能年龄结束--${GsonUtils.toJson(resultList)}")
        // Starts the upload chain with the queue head but leaves it queued, because updateData
        // removes it after the reply and sends the next. An empty queue, or a head that is not
        // PerformanceData, uploads nothing.
        if (resultList.isNotEmpty() && resultList.peek()?.data is PerformanceData) {
            val data = resultList.peek()?.data as PerformanceData
            presenter.updatePerformanceData(data)
        } else {
            LogUtils.d(TAG, "--没有体能年龄数据--")
        }
    }

    override fun rouPerformanErr(v: String) {
        LogUtils.i(TAG, "rouPerformanErr v:${v}")
        WaitDialog.dismiss()
        // The device's error text is shown as a long notification with a centered title.
        PopNotification.show(v)
            .setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER))
            .showLong()
    }

    override fun getError(e: ApiException, msg: String?) {
        LogUtils.e(TAG, "getError e.code:${e.code}, e.message:${e.message}, msg:${msg}")
        PopNotification.show(getString(R.string.common_connect_service_error))
            .setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER))
            .showLong()
        // A failed request discards the collected indexes and stops the polling task, so no state
        // query follows.
        updateIndexList.clear()
        task?.cancel()
    }

    override fun updateData(v: NoDataResult?) {
        // Removes the head, which is the record this reply answers, before choosing the next step.
        resultList.poll()
        if (resultList.isEmpty()) {
            LogUtils.d(TAG, "--全部上传成功--$updateIndexList")
            // With the queue empty, this task runs every 1000 ms on a single thread.
            // doInBackground does no work and only leads to onSuccess on each run, which queries
            // the state of every index in updateIndexList.
            task = object : ThreadUtils.Task<Int>() {
                override fun doInBackground(): Int? = 0
                // Cancelling or failing both drop the indexes and close the wait dialog.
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

                override fun onSuccess(result: Int?) {
                    // An empty index list, as after getError or a complete state reply, makes the
                    // run do nothing.
                    if (updateIndexList.size > 0) {
                        LogUtils.d(TAG, "--开始同步情况查询数据--")
                        presenter.getUpdateState(updateIndexList)
                    } else {
                        LogUtils.d(TAG, "--没有上传数据--")
                    }
                }
            }
            ThreadUtils.executeBySingleAtFixRate(task, 1000, TimeUnit.MILLISECONDS)
        } else if (resultList.isNotEmpty() && (resultList.peek()?.data is PerformanceData)) {
            LogUtils.d(TAG, "--继续上传--" + resultList.peek()?.dataIndex)
            val data = resultList.peek()?.data as PerformanceData
            presenter.updatePerformanceData(data)
        }
    }


    /**
     * 数据同步情况回调
     */
    override fun getUpdateStateSuccess(updateResultList: List<UpdateResult>?) {
        LogUtils.d(TAG, "--数据同步情况查询--:${GsonUtils.toJson(updateResultList)}")
        // Only results other than 0, 2 or 3 count. Polling stops only when that count equals the
        // number of indexes. For example, 3 indexes with results 1, 1 and 2 give a count of 2, so
        // the next run asks again.
        if (updateResultList.orEmpty().filter { it.result != 0 && it.result != 2 && it.result != 3 }.isNotEmpty()) {
            if (updateResultList.orEmpty().filter { it.result != 0 && it.result != 2 && it.result != 3 }.size == updateIndexList.size) {
                updateIndexList.clear()
                task?.cancel()
                // The stored "yyyy-MM-dd 00:00:00" value is what loadData parses to size the next
                // device request.
                SPUtils.getInstance().put(
                    "performanceDataUpdateTime",
                    TimeUtils.getNowString(SimpleDateFormat("yyyy-MM-dd")) + " 00:00:00"
                )
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the repeating poll so that it does not outlive the screen.
        task?.cancel()
    }

    override fun isRegisterEventBus(): Boolean = true

}
