/*
 * Shows a training-index screen with four switchable tab fragments. While a Bluetooth device is
 * connected, it pulls recent performance records from the device and uploads them to the server.
 * loadData asks the device for up to seven days of data, and each nonempty record arriving in
 * rouAlonePerforman gets a fresh index and joins the resultList queue. When rouPerformanSec is
 * called, records are uploaded one at a time, and each updateData call removes the head and sends
 * the next. Once the queue empties, a repeating task asks the server for the state of every index
 * in updateIndexList. A full confirmation stores today's date as the start of the next sync.
 */
package com.eldeza.app.ui.fragment.mi.jksj.bxzk.xlzs

import android.view.Gravity
import android.widget.TextView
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
import com.eldeza.app.inface.female.RouXlzs
import com.eldeza.app.inface.heal.RouAlonePerforman
import com.eldeza.app.ui.fragment.mi.jksj.JksjAcPresenter
import com.eldeza.app.ui.fragment.mi.jksj.JksjActView
import com.eldeza.app.util.DataIndexSource
import com.eldeza.app.util.AllUtils
import com.eldeza.app.util.LogUtils
import com.eldeza.app.view.skin.SkinCompatShapeTextView
import com.kongzue.dialogx.dialogs.PopNotification
import com.kongzue.dialogx.dialogs.WaitDialog
import com.kongzue.dialogx.util.TextInfo
import com.weikaiyun.fragmentation.ISupportFragment
import com.zhouyou.http.exception.ApiException
import java.text.SimpleDateFormat
import java.util.LinkedList
import java.util.concurrent.TimeUnit

class XlzsAc : BaseActivity<JksjAcPresenter>(), JksjActView, RouAlonePerforman, RouXlzs {
    private var TAG = "XlzsAc"

    /**
     * Tab ids. Their order matches the fragments passed to loadMultipleRootFragment, so tab 0 is
     * the day fragment shown first.
     */
    companion object {
        const val RQ: Int = 0
        const val Z: Int = 1
        const val Y: Int = 2
        const val N: Int = 3
    }

    private lateinit var rFragment: RFragment
    private lateinit var zFragment: XlzsFragment
    private lateinit var yFragment: XlzsFragment
    private lateinit var nFragment: XlzsFragment
    /**
     * Selected tab id. It starts at RQ, which makes rFragment the root shown on launch.
     */
    private var currentTab = 0

    /**
     * Indices of every record queued in this sync run. They are kept until the server confirms all
     * of them, and cleared on getError or when the polling task fails or is cancelled.
     */
    var updateIndexList: MutableList<String> = mutableListOf()
    /**
     * FIFO of records waiting for upload. The head is the record currently being sent.
     */
    var resultList = LinkedList<HealthDataResultBean<Any>>()
    /**
     * Repeating status-query task. A null or finished task lets updateData start a new one.
     */
    private var task: ThreadUtils.Task<Int>? = null
    private val dataIndexes = DataIndexSource()


    override fun getLayoutId(): Int {
        return R.layout.ac_bxzk_xlzs
    }

    override fun isRegisterEventBus(): Boolean {
        return true
    }

    override fun trainingData(v: TrainingList) {
    }

    override fun initPresenter(): JksjAcPresenter {
        return JksjAcPresenter()
    }

    override fun initView() {
        // The record passed in the intent goes only to the day fragment.
        val data: PerformanceData? = intent.getSerializableExtra("data") as PerformanceData?
        rFragment = RFragment(data)
        zFragment = XlzsFragment(XlzsFragment.Z)
        yFragment = XlzsFragment(XlzsFragment.Y)
        nFragment = XlzsFragment(XlzsFragment.N)
        // Fragment order must follow the tab ids so that currentTab picks the visible root.
        loadMultipleRootFragment(
            R.id.ll,
            currentTab,
            rFragment,
            zFragment,
            yFragment,
            nFragment
        )

        checkTab(RQ)
    }

    override fun loadData() {
        if (AllUtils.isBleConnected()) {
            val hasSyncTime = SPUtils.getInstance().getString("performanceDataUpdateTime").isNotEmpty()
            var checkDay = 7
            if (hasSyncTime) {
                // Days since the stored sync time plus one, so the sync day itself is covered. A
                // time stored two days back gives a span of 2 and a checkDay of 3. Spans of six
                // days or more keep the seven-day default.
                val days = TimeUtils.getTimeSpan(
                    TimeUtils.getNowDate(), TimeUtils.string2Date(
                        SPUtils
                            .getInstance().getString("performanceDataUpdateTime")
                    ), TimeConstants.DAY
                ).toInt() + 1
                if (days < 7) {
                    checkDay = days
                }
            }
            LogUtils.d(TAG, "--同步天数--$checkDay")

            val waitToast = getString(R.string.training_index_tip_progress)
            // Shows the progress text for 6000 ms while the device replies.
            AllUtils.showAndDismissSixDialog(waitToast, 6000L)
            // Asks the device for checkDay days of data, counted from today's date.
            BleUtils.sIntance.getHealthData(
                TimeUtils.getNowString(SimpleDateFormat("yyyy-MM-dd")),
                checkDay, "performanceData", ""
            )
        }

    }

    override fun initListener() {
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
     * Records the tab and disables only its button, so the chosen tab cannot be tapped again.
     * Every other button is re-enabled.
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


    override fun rouAlonePerforman(w: PerformanceData) {
        // Records with a dataNum of 0 are skipped. They get no index and are never uploaded.
        if (w.dataNum != 0) {
            // Each record gets a new index, which is written into the record and kept for the
            // later status query.
            val index = dataIndexes.next().toString()
            updateIndexList.add(index)
            w.dataIndex = index
            LogUtils.d(TAG, "--上传训练指数-index--" + GsonUtils.toJson(updateIndexList) + "-indexSize:" + updateIndexList.size)
            LogUtils.d(TAG, "--上传训练指数--" + GsonUtils.toJson(w))
            resultList.offer(HealthDataResultBean(w, index))
        }
    }

    override fun rouPerformanSec(v: String) {
        LogUtils.i(TAG, "--训练指数--$v")
        WaitDialog.dismiss()
        // Starts the upload chain with the queue head. The head stays queued until updateData
        // removes it.
        if (!resultList.isEmpty()) {
            if (resultList.peek()?.data is PerformanceData) {
                presenter.updatePerformanceData(resultList.peek()?.data as PerformanceData)
                return
            }
        }
        LogUtils.d(TAG, "--没有训练指数数据--")
    }

    /** 训练指数数据请求异常 */
    override fun rouPerformanErr(v: String) {
        LogUtils.i(TAG, "rouPerformanErr v:$v")
        WaitDialog.dismiss()
        PopNotification.show(v).setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER)).showLong()
    }


    override fun getError(e: ApiException, msg: String?) {
        LogUtils.e(TAG, "getError e.code:${e.code}, e.message:${e.message}, msg:${msg}")
        PopNotification.show(getString(R.string.common_connect_service_error)).setTitleTextInfo(
            TextInfo().setGravity(
                Gravity.CENTER
            )
        ).showLong()
        // Dropping the indices and stopping the polling ends this run without writing a sync time,
        // so the next loadData covers the same days again.
        updateIndexList.clear()
        task?.cancel()
    }

    override fun updateData(v: NoDataResult?) {
        // Removes the record whose upload just succeeded.
        resultList.poll()
        if (resultList.isEmpty()) {
            LogUtils.d(TAG, "--全部上传成功--" + updateIndexList)
            // Does no background work. Its onSuccess serves as a once-per-second tick that asks
            // the server for the state of all uploaded indices.
            val updateTask = object : ThreadUtils.Task<Int>() {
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

                override fun onFail(t: Throwable?) {
                    LogUtils.d(TAG, "--线程失败--" + t?.message)
                    updateIndexList.clear()
                    WaitDialog.dismiss()
                }

                override fun onCancel() {
                    LogUtils.d(TAG, "--取消上传--")
                    updateIndexList.clear()
                    WaitDialog.dismiss()
                }
            }
            // True when no task exists or the previous one has finished, so only one polling task
            // is started at a time.
            if (task?.isDone != false) {
                task = updateTask
                ThreadUtils.executeBySingleAtFixRate(updateTask, 1000, TimeUnit.MILLISECONDS)
            }
        } else {
            // Sends the next queued record. Its success re-enters updateData, and this repeats
            // until the queue is empty.
            if (!resultList.isEmpty()) {
                if (resultList.peek()?.data is PerformanceData) {
                    LogUtils.d(TAG, "--继续上传--" + resultList.peek()?.dataIndex)
                    presenter.updatePerformanceData(resultList.peek()?.data as PerformanceData)
                }
            }
        }
    }

    override fun getUpdateStateSuccess(updateResultList: List<UpdateResult>?) {
        LogUtils.d(TAG, "--数据同步情况查询--:" + GsonUtils.toJson(updateResultList))
        // Results of 0, 2 and 3 count as not yet confirmed.
        val confirmed = updateResultList?.filter { it.result != 0 && it.result != 2 && it.result != 3 }
        // Polling stops only when every queued index is confirmed: four indices with three
        // confirmed keep the task querying. Storing today's midnight means a later loadData on the
        // same day requests one day, since the span truncates to 0 and then gets 1 added.
        if (!confirmed.isNullOrEmpty() && confirmed.size == updateIndexList.size) {
            updateIndexList.clear()
            task?.cancel()
            SPUtils.getInstance()
                .put(
                    "performanceDataUpdateTime",
                    TimeUtils.getNowString(SimpleDateFormat("yyyy-MM-dd")) + " " + "00:00:00"
                )
        }
    }

    /**
     * A value of 0 selects one tip text, and any other value selects the other.
     */
    override fun rouXlzs(xlzs: Int) {
        if (xlzs == 0) {
            findViewById<TextView>(R.id.tvTs).text = getString(R.string.xlzs_xlxg)
        } else {
            findViewById<TextView>(R.id.tvTs).text = getString(R.string.xlzs_tlbfb)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the polling task so it does not keep querying after the screen closes.
        task?.cancel()
        SPUtils.getInstance().remove("XLZS_DATA")
    }
}
