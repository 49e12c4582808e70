/*
 * Fetches performance records from the connected band, uploads them, then polls the server until
 * it confirms them; the screen itself switches between a day view and week, month and year views.
 * The loadData method asks BleUtils for several days of data, and the band layer answers through
 * the RouAlonePerforman callbacks. The rouAlonePerforman callback queues each non-empty record in
 * resultList and records its index in updateIndexList. The rouPerformanSec callback uploads the
 * head of the queue, and updateData chains the rest one at a time. Once the queue drains, a task
 * repeated every second checks the upload state until every index is confirmed or the check is
 * cancelled.
 */
package com.eldeza.app.ui.fragment.mi.jksj.bxzk.zdsyl

import android.view.Gravity
import cn.addapp.pickers.util.DateUtils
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
import com.eldeza.app.ui.fragment.mi.jksj.bxzk.zdsyl.router.RouZdsyl
import com.eldeza.app.util.DataIndexSource
import com.eldeza.app.util.AllUtils
import com.eldeza.app.util.LogUtils
import com.eldeza.app.view.skin.SkinCompatActionBar
import com.eldeza.app.view.skin.SkinCompatShapeTextView
import com.kongzue.dialogx.dialogs.PopNotification
import com.kongzue.dialogx.dialogs.WaitDialog
import com.kongzue.dialogx.util.TextInfo
import com.silencedut.router.Router
import com.weikaiyun.fragmentation.ISupportFragment
import com.zhouyou.http.exception.ApiException
import java.text.SimpleDateFormat
import java.util.LinkedList
import java.util.concurrent.TimeUnit

class ZdsylAc : BaseActivity<JksjAcPresenter>(), JksjActView, RouAlonePerforman {

    /**
     * Day view, built from the record passed in the intent; it is shown first because currentTab
     * starts at RQ.
     */
    private lateinit var rFragment: RFragment
    private lateinit var zFragment: ZdsylFragment
    private lateinit var yFragment: ZdsylFragment
    private lateinit var nFragment: ZdsylFragment
    private var currentTab = RQ
/**
 * Indices of records uploaded in this round; they are sent to getUpdateState and cleared on
 * success, error or cancel.
 */
var updateIndexList: MutableList<String> = ArrayList()
    /**
     * Upload queue: the head is the record being uploaded, and it is removed only when updateData
     * reports the result.
     */
    var resultList: LinkedList<HealthDataResultBean<Any>> = LinkedList()
    var TAG = "ZdsylAc"
    /**
     * Repeating state check, kept so that getError, a full confirmation or onDestroy can stop it.
     */
    private var task: ThreadUtils.Task<Int>? = null
    private val dataIndexes = DataIndexSource()
    /**
     * Every record added by rouAlonePerforman; the first one dates the refresh notice sent in
     * rouPerformanSec.
     */
    private var performanceData: MutableList<PerformanceData>? = null
    override fun initPresenter(): JksjAcPresenter {
        return JksjAcPresenter()
    }

    override fun initView() {
        // A missing extra gives null here rather than an exception, and the day view receives it
        // as is.
        val data = intent.getSerializableExtra("data") as PerformanceData?
        rFragment = RFragment(data)
        zFragment = ZdsylFragment(ZdsylFragment.Z)
        yFragment = ZdsylFragment(ZdsylFragment.Y)
        nFragment = ZdsylFragment(ZdsylFragment.N)
        val fragments = arrayOf<ISupportFragment>(
            rFragment, zFragment, yFragment, nFragment
        )
        // The second argument picks which fragment in the array starts visible, so the tab
        // constants must match the array order.
        loadMultipleRootFragment(R.id.flContent, currentTab, *fragments)
        checkTab(currentTab)

        performanceData = ArrayList()
    }


    override fun loadData() {
        BleUtils.getSIntance().isPolling = true
        if (AllUtils.isBleConnected()) {
            val updateTime = SPUtils.getInstance().getString("performanceDataUpdateTime")
            var dType = updateTime.isNotEmpty()
            //if第一次则查询一周时间的最大摄氧量
            var syncDay = 7
            //否则同步距上次更新的天数，最多7天
            if (dType) {
                // The day count is the span between now and the saved update time in whole days,
                // plus one. The saved time is always midnight, so a save earlier today gives a
                // span of 0 and 1 day to sync. A save three days before at midnight gives 4 days,
                // and anything from 6 days back on is held at 7.
                syncDay = (TimeUtils.getTimeSpan(
                    TimeUtils.getNowDate(),
                    TimeUtils.string2Date(SPUtils.getInstance().getString("performanceDataUpdateTime")),
                    TimeConstants.DAY
                ).toInt()) + 1
                if (syncDay >= 7) {
                    syncDay = 7
                }
            }
            // A launch from CardMultipleItemAdapter always asks for 7 days and ignores the
            // computed span.
            LogUtils.d(TAG, "--同步天数--" + if (intent.getStringExtra("type") == "CardMultipleItemAdapter") 7 else syncDay)
            val message: String = getString(R.string.training_index_tip_progress)
            AllUtils.showAndDismissSixDialog(message,10000)

            // Asks for the given number of days counted from today under the "performanceData"
            // key; results arrive through the callbacks below.
            BleUtils.getSIntance().getHealthData(
                TimeUtils.getNowString(SimpleDateFormat("yyyy-MM-dd")),
                if (intent.getStringExtra("type") == "CardMultipleItemAdapter") 7 else syncDay,
                "performanceData",""
            )
        }
    }

    override fun initListener() {

        // Debouncing ignores further taps on the right icon for 1000 ms, so a double tap does not
        // open the screen twice.
        ClickUtils.applySingleDebouncing(
            findViewById<SkinCompatActionBar>(R.id.abc).getRightIconView(), 1000
        ) {
            ActivityUtils.startActivity(LjzdsylAc::class.java)
        }
      findViewById<SkinCompatShapeTextView>(R.id.stDay).setOnClickListener {
            // Tapping the tab that is already showing does nothing, which avoids reshowing the
            // same fragment.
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
     * Each case sets all four buttons, disabling only the selected one, so a disabled button marks
     * the current tab.
     */
    private fun checkTab(tab: Int) {
        LogUtils.i(TAG, "checkTab tab:$tab")
currentTab = tab
        when (tab) {
            RQ -> {
                findViewById<SkinCompatShapeTextView>(R.id.stDay).setEnabled(false)
                findViewById<SkinCompatShapeTextView>(R.id.stWeek).setEnabled(true)
                findViewById<SkinCompatShapeTextView>(R.id.stMonth).setEnabled(true)
                findViewById<SkinCompatShapeTextView>(R.id.stYear).setEnabled(true)
            }

            Z -> {
                findViewById<SkinCompatShapeTextView>(R.id.stDay).setEnabled(true)
                findViewById<SkinCompatShapeTextView>(R.id.stWeek).setEnabled(false)
                findViewById<SkinCompatShapeTextView>(R.id.stMonth).setEnabled(true)
                findViewById<SkinCompatShapeTextView>(R.id.stYear).setEnabled(true)
            }

            Y -> {
                findViewById<SkinCompatShapeTextView>(R.id.stDay).setEnabled(true)
                findViewById<SkinCompatShapeTextView>(R.id.stWeek).setEnabled(true)
                findViewById<SkinCompatShapeTextView>(R.id.stMonth).setEnabled( false)
                findViewById<SkinCompatShapeTextView>(R.id.stYear).setEnabled(true)
            }

            N -> {
                findViewById<SkinCompatShapeTextView>(R.id.stDay).setEnabled(true)
                findViewById<SkinCompatShapeTextView>(R.id.stWeek).setEnabled(true)
                findViewById<SkinCompatShapeTextView>(R.id.stMonth).setEnabled( true)
                findViewById<SkinCompatShapeTextView>(R.id.stYear).setEnabled(false)
            }
        }
    }

    override fun rouAlonePerforman(w: PerformanceData) {
        // Records with dataNum 0 are dropped, so they are neither uploaded nor counted in the
        // state check.
        if (w.dataNum != 0) {
            performanceData?.add(w)
            // The index is the current time in milliseconds, moved past the last index when needed.
            // The same string tags the record, the upload queue entry and the later state query.
            val dataIndex = dataIndexes.next().toString()
            updateIndexList.add(dataIndex)
            w.dataIndex = dataIndex
            LogUtils.d(
                TAG,
                "--上传最大摄氧量-index--" + GsonUtils.toJson(updateIndexList) + "-indexSize:" + updateIndexList.size
            )
            LogUtils.d(TAG, "--上传最大摄氧量--" + GsonUtils.toJson(w))
            // The record goes to the tail of the queue, so uploads happen in the order the band
            // reported them.
            resultList.offer(HealthDataResultBean<Any>(w, dataIndex))
        }
    }

    /**
     * Sends only the head of the queue; each later upload is started from updateData once the one
     * before it completes.
     */
    override fun rouPerformanSec(v: String) {
        //上传最大摄氧量
        LogUtils.i(TAG, "--最大摄氧量--$v")
        WaitDialog.dismiss()
        if (resultList.isNotEmpty()) {

            if (resultList.peek()?.data is PerformanceData) {
                presenter.updatePerformanceData(resultList.peek()?.data as PerformanceData)
                //如果是查询详情通知rou刷新
                if (intent.getStringExtra("type") == "CardMultipleItemAdapter") {
                    // The date is built as year-MM-dd 00:00:00, with month and day padded to two
                    // digits, from the first collected record.
                    Router.instance().getReceiver(RouZdsyl::class.java).rouZdsyl("${performanceData!![0].year}-${
                        DateUtils.fillZero(performanceData!![0].month)
                    }-${DateUtils.fillZero(performanceData!![0].day)} 00:00:00")
                }
                // Returning here skips the no-data log, which is reached only when the queue is
                // empty.
                return
            }
        }
        //没有最大摄氧量
        LogUtils.d(TAG, "--没有最大摄氧量数据--")
    }

    override fun rouPerformanErr(v: String) {
        LogUtils.i(TAG, "rouPerformanErr v:$v")
        WaitDialog.dismiss()
        // The band error text is shown as is, in a long notification.
        PopNotification.show(v).setTitleTextInfo(
            TextInfo().setGravity(Gravity.CENTER)
        ).showLong()
    }


    override fun getError(e: ApiException, msg: String?) {
        LogUtils.e(
            TAG,
            "getError e.code:" + e.code + ", e.message:" + e.message + ", msg:" + msg
        )
        PopNotification.show(getString(R.string.common_connect_service_error))
            .setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER)).showLong()
        // Clearing the indices and cancelling the task stops the state check; records still in
        // resultList stay queued.
        updateIndexList.clear()
        task?.cancel()
    }

    override fun trainingData(v: TrainingList) {

    }

    override fun updateData(v: NoDataResult?) {
        //上传结果
        resultList.poll()
        if (resultList.isEmpty()) {
            LogUtils.d(TAG, "--全部上传成功--$updateIndexList")
            //查询更新结果
            task = object : ThreadUtils.Task<Int>() {
                // No background work happens; the task only serves as a one-second timer that
                // drives onSuccess.
                override fun doInBackground(): Int {
                    return 0
                }


                override fun onSuccess(result: Int?) {
                    // Once getUpdateState succeeds or an error clears the list, later ticks do
                    // nothing but log.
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
                    LogUtils.d(TAG, "--线程失败--" + t?.message)
                    updateIndexList.clear()
                    WaitDialog.dismiss()
                }
            }
            // Runs the task every 1000 ms until it is cancelled, so the state is checked again
            // each second.
            ThreadUtils.executeBySingleAtFixRate(task, 1000, TimeUnit.MILLISECONDS);
        } else if (resultList.isNotEmpty()) {
            // The next upload starts only after the previous one has returned, which keeps uploads
            // strictly one at a time.
            if (resultList.peek().data is PerformanceData) {
                LogUtils.d(TAG, "--继续上传--" + resultList.peek().dataIndex)
                presenter.updatePerformanceData(resultList.peek().data as PerformanceData)
            }
        }
    }

    override fun getUpdateStateSuccess(updateResultList: List<UpdateResult>?) {
        LogUtils.d(TAG, "--数据同步情况查询--:" + GsonUtils.toJson(updateResultList))
      // Results coded 0, 2 or 3 do not count as confirmed.
      val confirmed = updateResultList?.filter { it.result != 0 && it.result != 2 && it.result != 3}
        // The upload round ends only when every index is confirmed. For example, three indices
        // with results 1, 1 and 2 give two confirmations, so the check runs again a second later.
        if (!confirmed.isNullOrEmpty() && confirmed.size == updateIndexList.size
        ) {
            updateIndexList.clear()
            task?.cancel()
            //保存数据更新时间
            SPUtils.getInstance().put(
                "performanceDataUpdateTime",
                TimeUtils.getNowString(SimpleDateFormat("yyyy-MM-dd")) + " 00:00:00"
            )
        }

    }

    override fun isRegisterEventBus(): Boolean {
        return true
    }
    override fun onDestroy() {
        // Cancelling before teardown keeps the repeating check from calling the presenter after
        // the screen is gone.
        task?.cancel()
        super.onDestroy()
    performanceData?.clear()
    }

    override fun getLayoutId(): Int {
        return R.layout.ac_bxzk_zdsyl
    }


    companion object {
        /**
         * The values are the positions of the day, week, month and year fragments in the array
         * built in initView.
         */
        const val RQ = 0
        const val Z = 1
        const val Y = 2
        const val N = 3
    }
}
