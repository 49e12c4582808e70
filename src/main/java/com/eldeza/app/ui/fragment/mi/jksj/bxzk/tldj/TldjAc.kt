/*
 * Shows stamina level in four switchable tabs (day, week, month and year) and uploads performance
 * records read from the connected BLE device to the server. loadData asks the device for recent
 * records. Each non-empty record arrives through rouAlonePerforman, gets a fresh index and is
 * queued in resultList. rouPerformanSec then uploads the queue head, and updateData chains the
 * remaining uploads one at a time. Once the queue is empty, a one-second fixed-rate task polls the
 * upload state of the collected indexes until getUpdateStateSuccess reports them all done, or an
 * error or onDestroy cancels it.
 */
package com.eldeza.app.ui.fragment.mi.jksj.bxzk.tldj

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

class TldjAc : BaseActivity<JksjAcPresenter>(), JksjActView, RouAlonePerforman {

    /**
     * Tab ids held in currentTab and passed to checkTab; their order 0..3 matches the fragment
     * order given to loadMultipleRootFragment.
     */
    companion object {
        /** 日 */
        const val RQ = 0

        /** 周 */
        const val Z = 1

        /** 月 */
        const val Y = 2

        /** 年 */
        const val N = 3

    }

    var TAG = "TldjAc"

    //当前是tab
    private var currentTab = 0

    /**
     * Day tab, built with the PerformanceData passed in the launching intent; the other three tabs
     * share TldjFragment and differ only by period constant.
     */
    private lateinit var rFragment: RFragment

    /** 周 */
    private lateinit var zFragment: TldjFragment

    /** 月 */
    private lateinit var yFragment: TldjFragment

    /** 年 */
    private lateinit var nFragment: TldjFragment

    override fun initPresenter(): JksjAcPresenter {
        return JksjAcPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.ac_bxzk_tnnl
    }

    override fun initView() {
        // The nullable cast lets the screen open without a "data" extra, in which case RFragment
        // gets null.
        val performanceData = intent.getSerializableExtra("data") as PerformanceData?
        rFragment = RFragment(performanceData)
        zFragment = TldjFragment(TldjFragment.Z)
        yFragment = TldjFragment(TldjFragment.Y)
        nFragment = TldjFragment(TldjFragment.N)
        // All four fragments are attached at once, and the one at index currentTab (0, the day
        // tab) is shown first.
        loadMultipleRootFragment(
            R.id.flContainer, currentTab, rFragment, zFragment, yFragment, nFragment
        )

        //初始化tab
        checkTab(RQ)
        //标题
        val abc = findViewById<SkinCompatActionBar>(R.id.abc)
        val atvTitle = abc.titleTextView
        atvTitle.text = resources.getString(R.string.stamina_level)

    }

    /**
     * Sync runs only while a BLE device is connected; with no connection no dialog appears and no
     * request is made.
     */
    override fun loadData() {
        //同步数据
        if (AllUtils.isBleConnected()) {
            // Sync at most 7 days back, fewer if a previous sync is recorded.
            var intervalDays = 7
            val dateString = SPUtils.getInstance().getString("performanceDataUpdateTime")
            if (dateString.isNotEmpty()) {
                // Whole days from the stored sync time to now; the stored value is written as
                // "yyyy-MM-dd 00:00:00", matching string2Date's default pattern.
                val timeSpan =
                    TimeUtils.getTimeSpan(
                        TimeUtils.getNowDate(),
                        TimeUtils.string2Date(SPUtils.getInstance().getString("performanceDataUpdateTime")),
                        TimeConstants.DAY
                    ).toInt()
                // Example: last sync 2 days ago gives timeSpan 2, so 3 days are requested (today
                // included); 10 days ago gives 11, and the cap of 7 stays.
                if (timeSpan + 1 < intervalDays) {
                    intervalDays = timeSpan + 1
                }
            }
            LogUtils.d(TAG, "--同步天数--$intervalDays")
            // Progress dialog that closes by itself after 6 seconds if no callback dismisses it
            // first.
            AllUtils.showAndDismissSixDialog(
                getString(R.string.training_index_tip_progress), 6 * 1000L
            )
            val instance = BleUtils.getSIntance()
            val nowString = TimeUtils.getNowString(SimpleDateFormat("yyyy-MM-dd"))
            // Requests intervalDays of "performanceData" ending today; results come back through
            // rouAlonePerforman, then rouPerformanSec or rouPerformanErr.
            instance.getHealthData(nowString, intervalDays, "performanceData", "")
        }
    }

    override fun initListener() {
        //右侧按钮
        val imageview = findViewById<SkinCompatActionBar>(R.id.abc).rightIconView
        // Debounced for 1000 ms so repeated taps open the other screen once.
        ClickUtils.applySingleDebouncing(imageview, 1000) {
            ActivityUtils.startActivity(LjzdsylAc::class.java)
        }
        findViewById<SkinCompatShapeTextView>(R.id.stDay).setOnClickListener {
            // The guard skips showing the fragment that is already visible.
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
     * Records the tab and disables its button, enabling the other three, so the selected tab reads
     * as active and cannot be re-pressed.
     */
    private fun checkTab(tab: Int) {
        LogUtils.i(TAG, "checkTab tab:${tab}")
        currentTab = tab
        when (tab) {
            RQ -> {
                //日
                findViewById<SkinCompatShapeTextView>(R.id.stDay).isEnabled = false
                findViewById<SkinCompatShapeTextView>(R.id.stWeek).isEnabled = true
                findViewById<SkinCompatShapeTextView>(R.id.stMonth).isEnabled = true
                findViewById<SkinCompatShapeTextView>(R.id.stYear).isEnabled = true
            }

            Z -> {
                //周
                findViewById<SkinCompatShapeTextView>(R.id.stDay).isEnabled = true
                findViewById<SkinCompatShapeTextView>(R.id.stWeek).isEnabled = false
                findViewById<SkinCompatShapeTextView>(R.id.stMonth).isEnabled = true
                findViewById<SkinCompatShapeTextView>(R.id.stYear).isEnabled = true
            }

            Y -> {
                //月
                findViewById<SkinCompatShapeTextView>(R.id.stDay).isEnabled = true
                findViewById<SkinCompatShapeTextView>(R.id.stWeek).isEnabled = true
                findViewById<SkinCompatShapeTextView>(R.id.stMonth).isEnabled = false
                findViewById<SkinCompatShapeTextView>(R.id.stYear).isEnabled = true
            }

            N -> {
                //年
                findViewById<SkinCompatShapeTextView>(R.id.stDay).isEnabled = true
                findViewById<SkinCompatShapeTextView>(R.id.stWeek).isEnabled = true
                findViewById<SkinCompatShapeTextView>(R.id.stMonth).isEnabled = true
                findViewById<SkinCompatShapeTextView>(R.id.stYear).isEnabled = false
            }

        }

    }

    /**
     * FIFO upload queue: the head is the record currently being uploaded, and it is removed only
     * when updateData confirms it.
     */
    var resultList = LinkedList<HealthDataResultBean<Any>>()
    /**
     * Indexes of every record queued in this sync, later sent in one upload-state query.
     */
    var updateIndexList = mutableListOf<String>()
    /**
     * Records with dataNum 0 are dropped. Each other record gets the next index from dataIndexes,
     * stored both on the record and in updateIndexList, so the state query can match server
     * results to records.
     */
    override fun rouAlonePerforman(w: PerformanceData) {
        if (w.dataNum != 0) {
            val dataIndex = dataIndexes.next().toString()
            updateIndexList.add(dataIndex)
            w.dataIndex = dataIndex
            LogUtils.d(
                TAG, "--上传体力等级-index--${GsonUtils.toJson(updateIndexList)}-indexSize:${updateIndexList.size}"
            )
            LogUtils.d(TAG, "--上传体力等级--${GsonUtils.toJson(w)}")
            resultList.offer(HealthDataResultBean(w, dataIndex))
        }
    }

    /**
     * Repeating poll task, created only after the last upload succeeds; kept so errors, full
     * success and onDestroy can cancel it.
     */
    private var task: ThreadUtils.Task<Int>? = null
    private val dataIndexes = DataIndexSource()
    /**
     * End of device reading: only the queue head is uploaded here, and the following uploads are
     * started from updateData. An empty queue just logs and ends the sync.
     */
    override fun rouPerformanSec(v: String) {
        WaitDialog.dismiss()
        LogUtils.d(TAG, "--获取体力等级结束--${GsonUtils.toJson(resultList)}")
        if (resultList.isNotEmpty()) {
            if (resultList.peek()?.data is PerformanceData) {
                presenter.updatePerformanceData(resultList.peek()?.data as PerformanceData)
                return
            }
        }
        LogUtils.d(TAG, "--没有体力等级数据--")
    }

    /**
     * A device read failure closes the wait dialog and shows the given message centered for a long
     * duration.
     */
    override fun rouPerformanErr(v: String) {
        LogUtils.i(TAG, "rouPerformanErr v:${v}")
        WaitDialog.dismiss()
        PopNotification.show(v).setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER))
            .showLong()
    }

    /**
     * A server error clears the index list, so a running poll has nothing left to query, and
     * cancels the poll task.
     */
    override fun getError(e: ApiException, msg: String?) {
        LogUtils.e(TAG, "getError e.code:" + e.code + ", e.message:" + e.message + ", msg:" + msg)
        PopNotification.show(getString(R.string.common_connect_service_error))
            .setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER)).showLong()
        updateIndexList.clear()
        task?.cancel()
    }


    /**
     * Each successful upload drops the confirmed head. Then it either uploads the next record or,
     * when the queue is drained, starts polling the server for the processing state.
     */
    override fun updateData(v: NoDataResult?) {
        resultList.poll()
        if (resultList.isEmpty()) {
            LogUtils.d(TAG, "--全部上传成功--$updateIndexList")
            // doInBackground does no work; the task serves as a timer whose onSuccess sends the
            // state query.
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
                    LogUtils.d(TAG, "--线程失败--" + t?.message)
                    updateIndexList.clear()
                    WaitDialog.dismiss()
                }
            }
            // Runs the task at a fixed one-second rate, so the query repeats until the task is
            // cancelled.
            ThreadUtils.executeBySingleAtFixRate(task!!, 1000, TimeUnit.MILLISECONDS)
        } else {
            if (resultList.isNotEmpty()) {
                if (resultList.peek()?.data is PerformanceData) {
                    LogUtils.d(TAG, "--继续上传--${resultList.peek()?.dataIndex}")
                    presenter.updatePerformanceData(resultList.peek()?.data as PerformanceData)
                }
            }
        }

    }

    override fun getUpdateStateSuccess(updateResultList: List<UpdateResult>?) {
        LogUtils.d(TAG, "--数据同步情况查询--:${GsonUtils.toJson(updateResultList)}")
        // Results 0, 2 and 3 count as not yet done. Example: results [1, 2, 4] give two successes.
        val successList = updateResultList?.filter { it.result != 0 && it.result != 2 && it.result != 3 }
        if (!successList.isNullOrEmpty()) {
            // The time is saved and the poll stopped only when every queued index succeeded. In
            // the example, 2 of 3 keeps polling, and the stored time shortens the next sync window
            // in loadData.
            if (successList.size == updateIndexList.size) {
                updateIndexList.clear()
                //取消上传
                task?.cancel()
                //存储时间
                SPUtils.getInstance().put(
                    "performanceDataUpdateTime",
                    TimeUtils.getNowString(SimpleDateFormat("yyyy-MM-dd")) + " " + "00:00:00"
                )
            }
        }

    }

    override fun trainingData(v: TrainingList) {

    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the repeating poll so it does not keep calling the presenter after the screen is
        // gone.
        task?.cancel()
    }

    override fun isRegisterEventBus(): Boolean {
        return true
    }

}
