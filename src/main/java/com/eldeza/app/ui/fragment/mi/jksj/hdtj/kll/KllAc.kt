/*
 * Shows calorie details in three tabs (week, month, year), each a KllFragment, and syncs calorie
 * records from a connected watch to the server before refreshing the display. loadData asks the
 * watch for up to seven days of data. Each non-empty record from rouAloneCalorie gets an index and
 * joins a FIFO queue. rouSec starts uploading the queue one record at a time, and updateData sends
 * the next record after each server reply. Once the queue is empty, a task runs every second to
 * check the upload state until all indexes are confirmed, then saves the sync day and refreshes.
 * Without a watch connection, it only refreshes.
 */
package com.eldeza.app.ui.fragment.mi.jksj.hdtj.kll

import android.view.Gravity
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
import com.eldeza.app.inface.heal.RouAloneAout
import com.eldeza.app.inface.heal.RouRefreshData
import com.eldeza.app.ui.fragment.mi.jksj.JksjAcPresenter
import com.eldeza.app.ui.fragment.mi.jksj.JksjActView
import com.eldeza.app.util.DataIndexSource
import com.eldeza.app.util.AllUtils
import com.eldeza.app.util.LogUtils
import com.kongzue.dialogx.dialogs.PopNotification
import com.kongzue.dialogx.dialogs.WaitDialog
import com.kongzue.dialogx.util.TextInfo
import com.silencedut.router.Router
import com.zhouyou.http.exception.ApiException
import kotlinx.android.synthetic.main.ac_hdtj_kll.*

import java.text.SimpleDateFormat
import java.util.LinkedList
import java.util.concurrent.TimeUnit

/**
卡路里详情
 */
class KllAc : BaseActivity<JksjAcPresenter>(), JksjActView, RouAloneAout {
    private var TAG = "KllAc"
    /**
     * Holds the shown tab as Z, Y or N (0, 1, 2). It starts at Z to match the index passed to
     * loadMultipleRootFragment.
     */
    private var currentTab = 0

    //七天 30天 一年
    private lateinit var weekFragment: KllFragment
    private lateinit var monthFragment: KllFragment
    private lateinit var yearFragment: KllFragment
    /**
     * Indexes of every record queued in this sync. They stay after upload so the state query can
     * check them. They are cleared on full confirmation, on an error, or when the task is
     * cancelled or fails.
     */
    var updateIndexList: MutableList<String> = ArrayList()
    /**
     * Records waiting for upload. The head is only peeked when sent and is removed in updateData
     * after the server replies, so only one upload is in flight at a time.
     */
    var resultList = LinkedList<HealthDataResultBean<Any>>()
    /**
     * The fixed-rate state-polling task. It is kept so that success, error and onDestroy can
     * cancel it.
     */
    private var task: ThreadUtils.Task<Int>? = null
    /**
     * Gives each uploaded record a fresh index through next().
     */
    private val dataIndexes = DataIndexSource()
    override fun initPresenter(): JksjAcPresenter {
        return JksjAcPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.ac_hdtj_kll
    }

    override fun isRegisterEventBus(): Boolean {
        return true
    }

    override fun initView() {
        weekFragment = KllFragment(Z)
        monthFragment = KllFragment(Y)
        yearFragment = KllFragment(N)
        loadMultipleRootFragment(R.id.container, currentTab, weekFragment, monthFragment, yearFragment)
        checkTab(Z)
    }

    override fun loadData() {
        if (AllUtils.isBleConnected()) {
            // Shows the progress tip with a 6000 ms duration argument.
            AllUtils.showAndDismissSixDialog(getString(R.string.calorie_tip_progress),6000)
            //根据上次同步数据时间得到同步天数
            var syncDays = 1
            // When opened with type motionRecord, syncDays stays at 1 and the saved sync time is
            // ignored.
            if(intent.getStringExtra("type")=="motionRecord"){
                LogUtils.d(TAG,"--活动记录页--")
            }else{
                //读取上次同步数据的时间
                val calorieDataUpdateTime: String = SPUtils.getInstance().getString("calorieDataUpdateTime")
                if (calorieDataUpdateTime.isEmpty()) {
                    syncDays = 7
                } else {
                    // Whole days since the saved sync time, plus one, so the current partial day
                    // is included. For example, a time saved two days ago at 00:00:00 and read at
                    // 10:00 gives a span of 2.4, which truncates to 2, so syncDays is 3.
                    syncDays = TimeUtils.getTimeSpan(
                        TimeUtils.getNowDate(),
                        TimeUtils.string2Date(SPUtils.getInstance().getString("calorieDataUpdateTime")),
                        1000 * 60 * 60 * 24
                    ).toInt() + 1
                    // Caps the request at seven days.
                    if (syncDays >= 7) {
                        syncDays = 7
                    }
                }
                LogUtils.d(TAG, "--同步天数--" + syncDays)
            }
            //最多同步七天数据
            BleUtils.getSIntance()
                .getHealthData(TimeUtils.getNowString(SimpleDateFormat("yyyy-MM-dd")), syncDays, "calorie", "")
        } else {
            //手表未连接时直接刷新数据
            ThreadUtils.runOnUiThreadDelayed({
                // Without a watch, the delay gives the screen time before the refresh request.
                Router.instance().getReceiver(RouRefreshData::class.java).rouRefreshHealthData();
            },1000)
        }
    }

    override fun initListener() {
        // The 1000 ms debounce keeps a double tap from opening LjkllAc twice.
        ClickUtils.applySingleDebouncing(abc.rightIconView, 1000) {
            ActivityUtils.startActivity(LjkllAc::class.java)
        }
        stWeek.setOnClickListener {
            // The guard skips showHideFragment when the tapped tab is already shown.
            if (currentTab != Z) {
                showHideFragment(weekFragment)
                checkTab(Z)
            }
        }
        stMonth.setOnClickListener {
            if (currentTab != Y) {
                showHideFragment(monthFragment)
                checkTab(Y)
            }
        }
        stYear.setOnClickListener {
            if (currentTab != N) {
                showHideFragment(yearFragment)
                checkTab(N)
            }
        }
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * 选中tab页真按钮
     */
    private fun checkTab(tab: Int) {
        currentTab = tab
        // Disables the selected tab's button and enables the other two, so the current tab cannot
        // be chosen again.
        when (tab) {
            Z -> {
                stWeek.setEnabled(false)
                stMonth.setEnabled(true)
                stYear.setEnabled(true)
            }
            Y -> {
                stWeek.setEnabled(true)
                stMonth.setEnabled(false)
                stYear.setEnabled(true)
            }
            N -> {
                stWeek.setEnabled(true)
                stMonth.setEnabled(true)
                stYear.setEnabled(false)
            }
        }
    }

    override fun rouAloneStep(w: HealthData) {
    }

    override fun rouAloneFloor(w: HealthData) {
    }

    override fun rouAloneCalorie(w: HealthData) {
        // Records with dataNum 0 are skipped, so they get no index and are never uploaded.
        if (w.dataNum!=0){
            var index: String = dataIndexes.next().toString()
            updateIndexList.add(index)
            w.dataIndex=(index)
            LogUtils.d(
                TAG,
                "--上传卡路里index--" + GsonUtils.toJson(updateIndexList)
                        + "-indexSize:" + updateIndexList.size
            )
            LogUtils.d(TAG,"--上传卡路里--" + GsonUtils.toJson(w))
            // Pairs the record with its index so that later log lines can name it.
            resultList.offer(HealthDataResultBean<Any>(w, index))
        }
    }


    override fun rouSec(v: String) {
        LogUtils.d(TAG, "--获取卡路里结束--" + GsonUtils.toJson(resultList))
        // Only the head is sent here. The rest of the queue is driven by updateData.
        if (resultList.isNotEmpty()&&resultList.peek()?.data is HealthData) {
            presenter.updateHealthData(resultList.peek()?.data as HealthData)
        }else{
            LogUtils.d(TAG, "--手表没有卡路里数据--")
            //如果手表没有过卡路里数据直接下面接口获取数据
            ThreadUtils.runOnUiThreadDelayed({
                // With nothing queued, no upload or polling happens; the display is just refreshed
                // after one second.
                Router.instance().getReceiver(RouRefreshData::class.java).rouRefreshHealthData();
            },1000)
        }
    }

    override fun rouErr(v: String) {
        // Closes any wait dialog before showing the watch error text centered.
        WaitDialog.dismiss()
        PopNotification.show(v)
            .setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER))
            .showLong()
    }

    override fun trainingData(v: TrainingList) {
    }

    override fun getError(e: ApiException, msg: String?) {
        //同步数据失败
        PopNotification.show(getString(R.string.common_connect_service_error))
            .setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER))
            .showLong()
        // A failed upload clears the tracked indexes and stops polling. Records still in
        // resultList are left as they are.
        updateIndexList.clear()
        task?.cancel()
    }

    override fun updateData(v: NoDataResult?) {
        // Removes the record the server just acknowledged.
        resultList.poll()
        if (resultList.isEmpty()) {
            LogUtils.d(TAG, "--全部上传成功--" + updateIndexList)
            task = object : ThreadUtils.Task<Int>() {
                override fun doInBackground(): Int? {
                    return 0
                }

                override fun onSuccess(result: Int?) {
                    //查询上传情况
                    if (updateIndexList.size > 0) {
                        LogUtils.d(TAG, "--开始同步情况查询数据--")
                        presenter.getUpdateState(updateIndexList)
                    }else{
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
            // Runs at a fixed 1000 ms rate, so the state query repeats every second until the task
            // is cancelled.
            ThreadUtils.executeBySingleAtFixRate(task, 1000, TimeUnit.MILLISECONDS)
        } else {
            if (resultList.isNotEmpty()&&resultList.peek()?.data is HealthData) {
                LogUtils.d(TAG, "--继续上传--" + resultList.peek()?.dataIndex)
                presenter.updateHealthData(resultList.peek()?.data as HealthData)
            }
        }
    }

    override fun getUpdateStateSuccess(updateResultList: List<UpdateResult>?) {
        LogUtils.d(TAG, "--数据同步情况查询--:" + GsonUtils.toJson(updateResultList))
        // Results 0, 2 and 3 are not counted as confirmed.
        val confirmed = updateResultList?.filter { it.result != 0 && it.result != 2 && it.result != 3 }
        if(!confirmed.isNullOrEmpty()) {
            // Sync finishes only when every index is confirmed. For example, with three indexes
            // and results [1, 1, 2], two are confirmed, and polling goes on to the next tick. If
            // no result is confirmed, nothing changes either.
            if (confirmed.size == updateIndexList.size) {
                WaitDialog.dismiss()
                updateIndexList.clear()
                task?.cancel()
                //同步成功，再次获取接口数据
                Router.instance().getReceiver(RouRefreshData::class.java).rouRefreshHealthData();
                // Saves today at 00:00:00, so a later loadData on the same day computes a span of
                // 0 and syncs one day.
                SPUtils.getInstance().put(
                    "calorieDataUpdateTime",
                    TimeUtils.getNowString(SimpleDateFormat("yyyy-MM-dd")) + " 00:00:00"
                )
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the polling task so it makes no presenter calls after the activity is gone.
        task?.cancel()
    }

    companion object {
        const val Z = 0
        const val Y = 1
        const val N = 2
    }
}
