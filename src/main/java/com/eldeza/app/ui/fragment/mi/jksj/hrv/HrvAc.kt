/*
 * Shows HRV data in four tabs (day, week, month and year), each a fragment in one container, and
 * keeps the server copy in step with the watch. When a Bluetooth link is up, loadData asks the
 * device for up to seven days of HRV records. rouAloneHrv queues each record under a fresh index,
 * and rouAloneHrvSec uploads the head of that queue. Each updateData call then drops the uploaded
 * head and sends the next one. Once the queue is empty, a task repeats every second to query the
 * upload state of all collected indexes, until every index has a final result; it then refreshes
 * the day chart and stores today as the last sync date.
 */
package com.eldeza.app.ui.fragment.mi.jksj.hrv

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
import com.eldeza.app.inface.spo.RouAloneHrv
import com.eldeza.app.ui.fragment.mi.jksj.JksjAcPresenter
import com.eldeza.app.ui.fragment.mi.jksj.JksjActView
import com.eldeza.app.util.DataIndexSource
import com.eldeza.app.util.AllUtils
import com.eldeza.app.util.LogUtils
import com.kongzue.dialogx.dialogs.PopNotification
import com.kongzue.dialogx.dialogs.WaitDialog
import com.kongzue.dialogx.util.TextInfo
import com.weikaiyun.fragmentation.ISupportFragment
import com.zhouyou.http.exception.ApiException
import kotlinx.android.synthetic.main.ac_jkzk_hrv.*
import java.text.SimpleDateFormat
import java.util.LinkedList
import java.util.concurrent.TimeUnit

/**
 * HRV
 */
class HrvAc : BaseActivity<JksjAcPresenter>(), JksjActView, RouAloneHrv {

    private var TAG = "HrvAc"

    /**
     * Index of the visible tab, always one of the companion constants; the click listeners compare
     * against it so they skip re-showing the current fragment.
     */
    private var currentTab = RQ
    private lateinit var rFragment: RFragment
    private lateinit var zFragment: HrvFragment
    private lateinit var yFragment: HrvFragment
    private lateinit var nFragment: HrvFragment

    /**
     * Indexes of every record queued in this sync run, sent together to getUpdateState; it is
     * cleared on completion, cancel, thread failure or API error.
     */
    var updateIndexList = mutableListOf<String>()
    /**
     * FIFO of records waiting for upload; only the head is in flight, and updateData removes it
     * once the server accepts it.
     */
    var resultList = LinkedList<HealthDataResultBean<Any>>()
    /**
     * Repeating poll for upload state, created only after the last upload succeeds; it is
     * cancelled on completion, API error or destroy.
     */
    private var task: ThreadUtils.Task<Int>? = null
    private val dataIndexes = DataIndexSource()

    /**
     * Tab values equal the fragments' positions in loadMultipleRootFragment, so RQ (0) also
     * selects rFragment as the first visible fragment.
     */
    companion object {
        /**
         * 日
         */
        const val RQ = 0

        /**
         * 周
         */
        const val Z = 1

        /**
         * 月
         */
        const val Y = 2

        /**
         * 年
         */
        const val N = 3
    }

    override fun getLayoutId(): Int {
        return R.layout.ac_jkzk_hrv
    }

    override fun isRegisterEventBus(): Boolean {
        return true
    }

    override fun initPresenter(): JksjAcPresenter {
        return JksjAcPresenter()
    }

    override fun initView() {
        LogUtils.i(TAG, "--initView--")
        // The "data" extra may be absent; the nullable cast passes null to RFragment rather than
        // throwing.
        rFragment = RFragment(intent.getSerializableExtra("data") as HealthData?)
        zFragment = HrvFragment(HrvFragment.Z)
        yFragment = HrvFragment(HrvFragment.Y)
        nFragment = HrvFragment(HrvFragment.N)
        loadMultipleRootFragment(
            R.id.flContainer, currentTab,
            rFragment,
            zFragment,
            yFragment,
            nFragment
        )
        checkTab(RQ)
    }

    override fun loadData() {
        AllUtils.showAndDismissSixDialog(getString(R.string.hrv_tip_progress), 10000L)
        if (AllUtils.isBleConnected()) {
            val hrvDataUpdateTime = SPUtils.getInstance().getString("hrvDataUpdateTime")
            // Days to request from the device; the default of 7 applies when no sync date has been
            // stored yet.
            var withinOneWeek = 7

            if (hrvDataUpdateTime.isNotEmpty()) {
                // Whole days since the stored midnight, plus one for today. Example: a sync at
                // midnight yesterday and a call at 15:00 today gives 39 h, which truncates to 1
                // day, so 2 days are requested.
                withinOneWeek =
                    TimeUtils.getTimeSpan(
                        TimeUtils.getNowDate(),
                        TimeUtils.string2Date(SPUtils.getInstance().getString("hrvDataUpdateTime")),
                        TimeConstants.DAY
                    )
                        .toInt() + 1

                // Caps the request at seven days, however old the last sync is.
                if (withinOneWeek >= 7) {
                    withinOneWeek = 7
                }
            }

            LogUtils.d(TAG, "--同步天数--$withinOneWeek")
            BleUtils.sIntance.getFitnessData(
                TimeUtils.getNowString(
                    SimpleDateFormat("yyyy-MM-dd")
                ), withinOneWeek, "hrv"
            )
        } else {
            // Without a Bluetooth link nothing is fetched or uploaded; the day chart is refreshed
            // from existing data after 2 s.
            ThreadUtils.runOnUiThreadDelayed({
                rFragment.changeChartData()
            }, 2000L)
        }
    }

    override fun initListener() {
        // Debounced to one tap per 1000 ms so rapid taps cannot open the detail screen twice.
        ClickUtils.applySingleDebouncing(abc.getRightIconView(), 1000) {
            ActivityUtils.startActivity(LjHrvAc::class.java)
        }

        stDay.setOnClickListener {
            if (currentTab != RQ) {
                showHideFragment(rFragment)
                checkTab(RQ)
            }
        }

        stWeek.setOnClickListener {
            if (currentTab != Z) {
                showHideFragment(zFragment)
                checkTab(Z)
            }
        }


        stMonth.setOnClickListener {
            if (currentTab != Y) {
                showHideFragment(yFragment)
                checkTab(Y)
            }
        }

        stYear.setOnClickListener {
            if (currentTab != N) {
                showHideFragment(nFragment)
                checkTab(N)
            }
        }
    }

    /**
     * Records the tab and disables only its button, so the selected tab cannot be tapped again
     * until another tab is chosen.
     */
    private fun checkTab(tab: Int) {
        currentTab = tab
        when (tab) {
            RQ -> {
                stDay.isEnabled = false
                stWeek.isEnabled = true
                stMonth.isEnabled = true
                stYear.isEnabled = true
            }
            Z -> {
                stDay.isEnabled = true
                stWeek.isEnabled = false
                stMonth.isEnabled = true
                stYear.isEnabled = true
            }
            Y -> {
                stDay.isEnabled = true
                stWeek.isEnabled = true
                stMonth.isEnabled = false
                stYear.isEnabled = true
            }
            N -> {
                stDay.isEnabled = true
                stWeek.isEnabled = true
                stMonth.isEnabled = true
                stYear.isEnabled = false
            }
        }
    }

    override fun rouAloneHrv(w: HealthData) {
        // Records with dataNum 0 are dropped and get no index, so they are never uploaded or
        // polled.
        if (w.dataNum != 0) {
            // A new index per record ties the queued upload to its entry in the later state query.
            val dataIndex = dataIndexes.next().toString()
            updateIndexList.add(dataIndex)
            w.dataIndex = dataIndex
            LogUtils.d(
                TAG,
                "--上传HRV-index--" + GsonUtils.toJson(updateIndexList) + "-indexSize:" + updateIndexList.size
            )
            LogUtils.d(TAG, "--上传HRV--" + GsonUtils.toJson(w))

            resultList.offer(
                HealthDataResultBean(
                    w,
                    dataIndex
                )
            )
        }
    }

    /**
     * Runs when the device transfer ends; it starts the upload chain with the queue head only, and
     * updateData sends the rest one at a time.
     */
    override fun rouAloneHrvSec(v: String) {
        LogUtils.i(TAG, "rouSec v:" + v)
        LogUtils.d(TAG, "--获取HRV结束--" + GsonUtils.toJson(resultList))

        if (resultList.isNotEmpty()) {
            // Queue items hold data as Any, so the type is checked before the cast.
            if (resultList.peek()?.data is HealthData) {
                presenter.updateHealthData(resultList.peek()?.data as HealthData)
                return
            }
        }
        LogUtils.d(TAG, "--没有HRV数据--")
        // With nothing to upload, the day chart is refreshed after 1 s.
        ThreadUtils.runOnUiThreadDelayed({
            rFragment.changeChartData()
        }, 1000L)

    }

    /**
     * A device-side error closes the wait dialog and shows the device's message; the queue is left
     * as it is.
     */
    override fun rouAloneHrvErr(v: String) {
        LogUtils.i(TAG, "rouErr v:" + v)
        WaitDialog.dismiss()
        PopNotification.show(v).setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER)).showLong()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the one-second poll so it does not keep querying after the screen is gone.
        task?.cancel()
    }

    override fun getError(e: ApiException, msg: String?) {
        LogUtils.e(TAG, "getError e.code:" + e.code + ", e.message:" + e.message + ", msg:" + msg)
        PopNotification.show(getString(R.string.common_connect_service_error))
            .setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER)).showLong()
        // Clearing the index list and cancelling the poll ends this sync run, so no state query
        // follows a failed request.
        updateIndexList.clear()
        task?.cancel()
    }

    override fun updateData(v: NoDataResult?) {
        // Removes the record just accepted. Example: with three queued, the first two calls each
        // send the next head, and the third empties the queue and starts polling.
        resultList.poll()
        //全部数据上传完毕
        if (resultList.isEmpty()) {
            LogUtils.d(TAG, "--全部上传成功--$updateIndexList")
            //计时查询上传状态
            task = object : ThreadUtils.Task<Int>() {
                override fun doInBackground(): Int? {
                    // The background step only drives the timer; the real work runs in onSuccess
                    // on each tick.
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

            // Runs the task again every 1000 ms until it is cancelled.
            ThreadUtils.executeBySingleAtFixRate(
                task,
                1000L,
                TimeUnit.MILLISECONDS
            )
        } else if (resultList.isNotEmpty()) {
            if (resultList.peek()?.data is HealthData) {
                LogUtils.d(TAG, "--继续上传--" + resultList.peek()?.dataIndex)
                presenter.updateHealthData(resultList.peek()?.data as HealthData)
            }
        }

    }

    override fun getUpdateStateSuccess(updateResultList: List<UpdateResult>?) {
        LogUtils.d(TAG, "--数据同步情况查询--:" + GsonUtils.toJson(updateResultList))
        // Keeps only the results whose code is not 0, 2 or 3. A null list becomes empty, so no
        // action follows.
        updateResultList?.filter {
            it.result != 0 && it.result != 2 && it.result != 3
        }.orEmpty().let {
            // Polling stops only when every uploaded index has such a result. Example: 3 indexes
            // with codes [1, 0, 4] keep 2 of them, so polling goes on; codes [1, 5, 4] keep all 3,
            // so polling stops.
            if (it.isNotEmpty() && it.size == updateIndexList.size) {
                updateIndexList.clear()
                task?.cancel()
                rFragment.changeChartData()
                // Stores today's date at midnight; loadData counts the days to request from this
                // value.
                SPUtils.getInstance()
                    .put(
                        "hrvDataUpdateTime",
                        TimeUtils.getNowString(SimpleDateFormat("yyyy-MM-dd")) + " 00:00:00"
                    )
            }
        }
    }

    override fun trainingData(v: TrainingList) {
    }

}
