/*
 * Shows training-status data in four switchable fragments (day, week, month and year) and, on
 * load, pulls performance records from the connected device over BLE and uploads them to the
 * server. Each record arrives through rouAlonePerforman, gets an index and joins the queue in
 * resultList. rouPerformanSec starts the upload of the head of the queue, and each updateData
 * reply removes that head and sends the next one. When the queue empties, a repeating task polls
 * getUpdateState with every collected index until getUpdateStateSuccess confirms all of them, an
 * error arrives or the activity is destroyed. Only a full confirmation stores a new
 * performanceDataUpdateTime, which limits how many days the next load asks for.
 */
package com.eldeza.app.ui.fragment.mi.jksj.bxzk.xlzt

import android.annotation.SuppressLint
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

class XlztAc : BaseActivity<JksjAcPresenter>(), JksjActView, RouAlonePerforman {
    var TAG = "XlztAc"
    /**
     * Holds one of RQ, Z, Y or N and starts at RQ, so the day fragment is shown first.
     */
    private var currentTab = 0
    private lateinit var rFragment: RFragment
    private lateinit var zFragment: XlztFragment
    private lateinit var yFragment: XlztFragment
    private lateinit var nFragment: XlztFragment

    /**
     * Indexes of every record queued in this sync round. They are sent together to the status
     * query and cleared when the round is confirmed, fails or is cancelled.
     */
    var updateIndexList: MutableList<String> = ArrayList()
    /**
     * First-in, first-out upload queue. The head stays in place while its upload is in flight and
     * only updateData removes it, which is why sending uses peek.
     */
    var resultList = LinkedList<HealthDataResultBean<Any>>()
    /**
     * The repeating status-poll task, kept here so that getUpdateStateSuccess, getError and
     * onDestroy can cancel it.
     */
    private var task: ThreadUtils.Task<Int>? = null
    private val dataIndexes = DataIndexSource()

    /**
     * These values match the order in which the fragments are passed to loadMultipleRootFragment,
     * so RQ is position 0 and N is position 3.
     */
    companion object{
       const val RQ = 0
       const val Z = 1
       const val Y = 2
       const val N = 3
    }

    override fun initPresenter(): JksjAcPresenter {
        return JksjAcPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.ac_bxzk_xlzt
    }

    override fun initView() {
        // When the extra is absent, RFragment receives null.
        val performanceData = intent.getSerializableExtra("data") as PerformanceData?
        rFragment = RFragment(performanceData)
        zFragment = XlztFragment(XlztFragment.Z)
        yFragment = XlztFragment(XlztFragment.Y)
        nFragment = XlztFragment(XlztFragment.N)
        // Adds all four fragments to the container at once and shows the one at currentTab; later
        // tab changes only show and hide them.
        loadMultipleRootFragment(
            R.id.fl, currentTab,
            rFragment, zFragment, yFragment, nFragment
        )
        checkTab(RQ)
    }

    @SuppressLint("SimpleDateFormat")
    override fun loadData() {
        // Without a BLE connection, nothing is requested and no dialog appears.
        if (AllUtils.isBleConnected()) {
            val time: String = SPUtils.getInstance().getString("performanceDataUpdateTime")
            var syncDays: Int
            syncDays = if (time.isNotEmpty()) {
                // The span is now minus the stored time in whole days, and one is added so the
                // current day is included. A stored time three days and a few hours ago gives 3,
                // so 4 days are requested; a time stored today gives 1.
                val updateDays = TimeUtils.getTimeSpan(
                    TimeUtils.getNowDate(),
                    TimeUtils.string2Date(SPUtils.getInstance().getString("performanceDataUpdateTime")),
                    TimeConstants.DAY
                )
                    .toInt()
                updateDays + 1
            } else {
                // With no stored time there has been no confirmed upload yet, so the full 7 days
                // are requested.
                7
            }
            // The cap keeps a long gap, for example 20 days, down to 7.
            if (syncDays > 7) syncDays = 7
            LogUtils.d(TAG, "--同步天数--$syncDays")

            AllUtils.showAndDismissSixDialog(
                getString(R.string.training_index_tip_progress),
                6000L
            )
            // Passes today's date in yyyy-MM-dd form and syncDays to the device. The replies come
            // back through the RouAlonePerforman callbacks below.
            BleUtils.getSIntance()
                .getHealthData(
                    TimeUtils.getNowString(SimpleDateFormat("yyyy-MM-dd")),
                    syncDays,
                    "performanceData",
                    ""
                )
        }
    }

    /*日、周、月、年选择菜单及标题栏右侧图标的监听*/
    override fun initListener() {
        // Debouncing for 1000 ms means rapid taps open LjzdsylAc only once.
        ClickUtils.applySingleDebouncing(findViewById<SkinCompatActionBar>(R.id.abc).rightIconView, 1000L) {
            ActivityUtils.startActivity(LjzdsylAc::class.java)
        }

        findViewById<SkinCompatShapeTextView>(R.id.stDay).setOnClickListener {
            // The guard stops the already visible fragment from being shown again.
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
     * Records the tab, disables its button and enables the other three, so the chosen button can't
     * be tapped again. A value outside the four constants changes currentTab but leaves the
     * buttons as they were.
     */
    private fun checkTab(tab: Int){
        LogUtils.i(TAG, "checkTab tab:$tab")
        currentTab = tab
        when(currentTab){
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
                findViewById<SkinCompatShapeTextView>(R.id.stMonth).setEnabled(false)
                findViewById<SkinCompatShapeTextView>(R.id.stYear).setEnabled(true)
            }
            N -> {
                findViewById<SkinCompatShapeTextView>(R.id.stDay).setEnabled(true)
                findViewById<SkinCompatShapeTextView>(R.id.stWeek).setEnabled(true)
                findViewById<SkinCompatShapeTextView>(R.id.stMonth).setEnabled(true)
                findViewById<SkinCompatShapeTextView>(R.id.stYear).setEnabled(false)
            }
        }
    }

    override fun trainingData(v: TrainingList) {}

    override fun rouAlonePerforman(w: PerformanceData) {
        // Records with dataNum 0 are dropped: they get no index, are not queued and are left out
        // of the status query.
        if (w.dataNum != 0) {
            // The current time in milliseconds, moved past the previous index when needed, becomes
            // the record's index. It is stored both on
            // the record and in updateIndexList so the later status query can match them.
            val dataIndex = dataIndexes.next().toString()
            updateIndexList.add(dataIndex)
            w.dataIndex = dataIndex
            LogUtils.d(TAG, "--上传训练状态-index--" + com.blankj.utilcode.util.GsonUtils.toJson(updateIndexList) + "-indexSize:" + updateIndexList.size)
            LogUtils.d(TAG, "--上传训练状态--" + com.blankj.utilcode.util.GsonUtils.toJson(w))
            resultList.offer(HealthDataResultBean(w, dataIndex))
        }
    }

    /**
     * Runs once the device has finished sending and starts the upload chain with the head of the
     * queue only; updateData sends the rest one at a time. If the queue is empty or its head is
     * not PerformanceData, nothing is uploaded and only a log line is written.
     */
    override fun rouPerformanSec(v: String) {
        WaitDialog.dismiss()
        LogUtils.d(TAG, "--获取训练状态结束--" + com.blankj.utilcode.util.GsonUtils.toJson(resultList))
        if (resultList.isNotEmpty()) {
            resultList.peek()?.data?.let {
                if (it is PerformanceData) {
                    presenter.updatePerformanceData(it)
                    return
                }
            }
        }
        LogUtils.d(TAG, "--没有训练状态数据--")
    }

    /**
     * Closes the wait dialog and shows the device's message centred for a long duration; the queue
     * is left untouched.
     */
    override fun rouPerformanErr(v: String) {
        LogUtils.i(TAG, "rouPerformanErr v:$v")
        WaitDialog.dismiss()
        PopNotification.show(v).setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER)).showLong()
    }

    override fun updateData(v: NoDataResult?) { //更新数据
        // Removes the record whose upload has just succeeded.
        resultList.poll()
        if (resultList.isEmpty()) {
            LogUtils.d(TAG, "--全部上传成功--$updateIndexList")
            // doInBackground does no work, so the task acts as a 1000 ms timer. Its onSuccess
            // sends the whole batch of indexes to getUpdateState on each tick until it is
            // cancelled.
            task = object : ThreadUtils.Task<Int>() {
                override fun doInBackground(): Int { return 0 }
                override fun onSuccess(result: Int) {
                    // An empty index list sends no query and only writes a log line.
                    if (updateIndexList.size > 0) {
                        LogUtils.d(TAG, "--开始同步情况查询数据--")
                        presenter.getUpdateState(updateIndexList)
                    } else LogUtils.d(TAG, "--没有上传数据--")
                }

                // Cancelling also drops the pending indexes and closes the wait dialog.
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
            ThreadUtils.executeBySingleAtFixRate(
                task,
                1000,
                TimeUnit.MILLISECONDS
            )
        } else if (resultList.isNotEmpty()) {
            // The next record stays at the head until its own updateData reply arrives.
            resultList.peek()?.data?.let {
                if (it is PerformanceData) {
                    LogUtils.d(TAG, "--继续上传--" + resultList.peek()?.dataIndex)
                    presenter.updatePerformanceData(it)
                }
            }
        }
    }

    override fun getUpdateStateSuccess(updateResultList: List<UpdateResult>?) {
        LogUtils.d(TAG, "--数据同步情况查询--:${GsonUtils.toJson(updateResultList)}")
        // Results 0, 2 and 3 don't count as confirmed, and a null list counts as none. For
        // example, three pending indexes with results 1, 1 and 2 give two confirmed, which is not
        // three, so polling goes on.
        val confirmed = updateResultList?.filter { it.result != 0 && it.result != 2 && it.result != 3 }.orEmpty()
        // The round closes only when the confirmed count equals the number of pending indexes.
        // Today's date at 00:00:00 is then stored in the format loadData parses back, so the next
        // load counts days from today.
        if (confirmed.isNotEmpty() && confirmed.size == updateIndexList.size) {
            updateIndexList.clear()
            task?.cancel()
            SPUtils.getInstance().put("performanceDataUpdateTime", (TimeUtils.getNowString(SimpleDateFormat("yyyy-MM-dd")) + " 00:00:00"))
        }
    }

    /**
     * Any presenter error shows a connection message, drops the pending indexes and stops polling.
     * Records still in resultList are not removed.
     */
    override fun getError(e: ApiException, msg: String?) {
        LogUtils.e(TAG, "getError e.code:" + e.code + ", e.message:" + e.message + ", msg:" + msg)
        PopNotification.show(getString(R.string.common_connect_service_error)).setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER)).showLong()
        updateIndexList.clear()
        task?.cancel()
    }

    override fun isRegisterEventBus(): Boolean {
        return true
    }

    /**
     * Cancelling here stops the timer from querying after the screen is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        task?.cancel()
    }
}
