/*
 * Shows blood lipid readings in day, week, month and year tabs, and syncs new readings from a
 * connected Bluetooth device to the server. loadData asks the device for up to seven days of data.
 * rouAloneBloodLipid queues each non-empty reading under a fresh index. rouAloneBloodLipidSec
 * starts the upload of the queue head, and updateBloodLipidData chains the remaining uploads one
 * at a time. Once the queue drains, a repeating task asks for the upload state of every index each
 * second. getUpdateStateSuccess stops that polling, refreshes the day chart and stores today's
 * date as the last sync time, which the next loadData uses to size its request.
 */
package com.eldeza.app.ui.fragment.mi.jksj.jkzk.bloodlipid

import android.view.Gravity
import com.blankj.utilcode.constant.TimeConstants
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.TimeUtils
import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.bean.health.HealthDataResultBean
import com.eldeza.app.bean.health.NoDataResult
import com.eldeza.app.bean.sp.HealthData
import com.eldeza.app.bean.sp.UpdateResult
import com.eldeza.app.ble.BleUtils
import com.eldeza.app.inface.spo.RouBloodLipid
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.bloodlipid.bean.BloodLipidRes
import com.eldeza.app.util.DataIndexSource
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

class BloodLipidAc : BaseActivity<BloodLipidAcPresenter>(), BloodLipidAcView,
    RouBloodLipid {
    private var TAG = "BloodLipidAc"
    private lateinit var rFragment: RFragment
    private lateinit var zFragment: BloodLipidFragment
    private lateinit var yFragment: BloodLipidFragment
    private lateinit var nFragment: BloodLipidFragment
    /**
     * Index of the visible tab, one of RQ, Z, Y or N; initView also passes it to
     * loadMultipleRootFragment as the first fragment to show.
     */
    private var currentTab = RQ
    /**
     * Indexes of the readings uploaded in the current sync; polling continues until the server
     * reports a finished status for as many entries as this list holds.
     */
    var updateIndexList: MutableList<String> = mutableListOf()
    /**
     * FIFO queue of readings still to upload; the head stays in place while its upload is in
     * flight and is removed only when the server responds.
     */
    var resultList: LinkedList<HealthDataResultBean<Any>> = LinkedList()
    /**
     * Repeating status-poll task, kept so it can be cancelled on success, on a server error or
     * when the activity is destroyed.
     */
    private var task: ThreadUtils.Task<Int>? = null
    /**
     * Source of the per-reading indexes, one next() value per queued reading.
     */
    private val dataIndexes = DataIndexSource()
    override fun bloodLipidDataByDay(data: List<BloodLipidRes.Detail>) {
        super.bloodLipidDataByDay(data)

    }

    override fun initPresenter(): BloodLipidAcPresenter {
        return BloodLipidAcPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.ac_blood_lipid
    }

    override fun isRegisterEventBus(): Boolean {
        return true
    }

    override fun onDestroy() {
        // Stops the once-a-second status poll so it no longer calls the presenter after the
        // activity is gone.
        task?.cancel()
        super.onDestroy()
    }

    override fun initView() {
        LogUtils.i(TAG, "--initView--")
        // The fragments are passed in the order day, week, month, year so their positions match
        // the RQ, Z, Y and N values used as currentTab.
        rFragment = RFragment()
        zFragment = BloodLipidFragment(BloodLipidFragment.TYPE_WEEK)
        yFragment = BloodLipidFragment(BloodLipidFragment.TYPE_MONTH)
        nFragment = BloodLipidFragment(BloodLipidFragment.TYPE_YEAR)
        loadMultipleRootFragment(
            R.id.fr, currentTab, rFragment, zFragment, yFragment,
            nFragment
        ) //第二个参数为第一个显示的tab
        checkTab(RQ)
    }

    override fun loadData() {
        if (AllUtils.isBleConnected()) {
            // The stored value is written by getUpdateStateSuccess as today's date plus "
            // 00:00:00"; an empty value means no sync has finished yet, and the full seven days
            // are requested.
            val updateTime = SPUtils.getInstance().getString("BloodLipidDataUpdateTime")
            var length = 7
            if (updateTime.isNotEmpty()) {
                // Whole days between now and the last sync, plus one so the sync day itself is
                // fetched again. For example, a last sync at midnight two and a half days ago
                // truncates to 2, giving 3 days; any span of six days or more is capped at 7.
                val days =
                    TimeUtils.getTimeSpan(TimeUtils.getNowDate(), TimeUtils.string2Date(
                        SPUtils.getInstance().getString("BloodLipidDataUpdateTime")
                    ), TimeConstants.DAY
                    )
                        .toInt() + 1
                length = if (days < 7) days else 7
            }
            LogUtils.d(TAG, "--同步天数--" + length)
            val msg = getString(R.string.bloodlipid_tip_progress)
            // The progress dialog closes on its own after six seconds, and rouAloneBloodLipidSec
            // or rouAloneBloodLipidErr dismiss it earlier.
            AllUtils.showAndDismissSixDialog(msg, 6000L)
            BleUtils.sIntance.getFitnessData(
                TimeUtils.getNowString(SimpleDateFormat("yyyy-MM-dd")),
                length,
                "bloodLipid"
            )
        } else {
            LogUtils.d(TAG, "--未连接设备--")
            // With no device connected nothing is fetched, and after one second the day fragment
            // simply redraws its chart from what it already has.
            ThreadUtils.runOnUiThreadDelayed({ rFragment.changeChartData() }, 1000L)
        }
    }

    override fun initListener() {
        findViewById<SkinCompatActionBar>(R.id.abc).setOnRightIconClickListener {
            ActivityUtils.startActivity(LjBloodLipidAc::class.java)
        }
        findViewById<SkinCompatShapeTextView>(R.id.stDay).setOnClickListener {
            // The tab handlers ignore taps on the tab already shown, so showHideFragment is called
            // only for a real switch.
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
     * Records the new tab and disables its button while enabling the other three, so at any time
     * only the shown tab is disabled.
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

    override fun rouAloneBloodLipid(data: HealthData) {
        // Readings whose dataNum is 0 are dropped, so they get no index and are never uploaded.
        if (data.dataNum != 0) {
            val dataIndex = dataIndexes.next().toString()
            updateIndexList.add(dataIndex)
            data.dataIndex = dataIndex
            LogUtils.d(
                TAG,
                "--上传血脂index--" + GsonUtils.toJson(updateIndexList) + "-indexSize:" + updateIndexList.size
            )
            LogUtils.d(TAG, "--上传血脂--" + GsonUtils.toJson(data))
            // The same index is stored on the reading, in updateIndexList and in the queued
            // wrapper, which ties the later status results back to this upload.
            resultList.offer(HealthDataResultBean(data, dataIndex))
        }
    }

    /**
     * Called when the device finishes sending. Only the queue head is uploaded here, and each
     * later upload starts from updateBloodLipidData once the previous one has returned.
     */
    override fun rouAloneBloodLipidSec(msg: String) {
        WaitDialog.dismiss()
        LogUtils.d(TAG, "--获取血脂结束--" + GsonUtils.toJson(resultList))
        var peekData: HealthDataResultBean<Any>? = null
        if (resultList.isNotEmpty()) peekData = resultList.peek()
        if (peekData != null && peekData.data is HealthData)
            presenter.updateBloodLipidData(peekData.data as HealthData)
        else {
            LogUtils.d(TAG, "--没有血脂数据--")
            // No readings arrived in this sync, so the day chart is refreshed after a one-second
            // delay instead of starting an upload.
            ThreadUtils.runOnUiThreadDelayed({ rFragment.changeChartData() }, 1000L)
        }
    }

    override fun rouAloneBloodLipidErr(v: String) {
        LogUtils.i(TAG, "rouErr v:" + v)
        WaitDialog.dismiss()
        PopNotification.show(v as CharSequence?).setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER))
            .showLong()
    }

    override fun getError(e: ApiException, msg: String?) {
        LogUtils.e(
            TAG,
            "getError e.code:" + e.code + ", e.message:" + e.message + ", msg:" + msg
        )
        PopNotification.show(getString(R.string.common_connect_service_error) as CharSequence?)
            .setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER))
            .showLong()
        // Dropping the collected indexes and stopping the poll ends this sync attempt. The queue
        // itself is not cleared here.
        updateIndexList.clear()
        task?.cancel()
    }

    /**
     * 血脂上传返回
     * @param noDataResult
     */
    override fun updateBloodLipidData(noDataResult: NoDataResult?) {
        // Removes the reading whose upload just returned; this relies on the server responses
        // arriving in the same order as the uploads.
        resultList.poll()
        if (resultList.isEmpty()) {
            LogUtils.d(TAG, "--全部上传成功--" + updateIndexList.toString())
            // The background step does no work; the task exists so that onSuccess runs on the main
            // thread once per fixed-rate period and re-queries the state of every uploaded index.
            task = object : ThreadUtils.Task<Int>() {
                override fun doInBackground(): Int? {
                    return 0
                }

                override fun onSuccess(result: Int?) {
                    if (updateIndexList.size > 0) {
                        LogUtils.d(TAG, "--开始同步情况查询数据--")
                        presenter.getUpdateState(updateIndexList)
                    } else LogUtils.d(TAG, "--没有上传数据--")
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
            // Polls every 1000 ms until getUpdateStateSuccess, getError or onDestroy cancels the
            // task.
            ThreadUtils.executeBySingleAtFixRate(task, 1000L, TimeUnit.MILLISECONDS)
        } else {
            var peekData: HealthDataResultBean<Any>? = null
            if (resultList.isNotEmpty()) peekData = resultList.peek()
            if (peekData != null && peekData.data is HealthData) {
                LogUtils.d(TAG, "--继续上传--" + peekData.dataIndex)
                presenter.updateBloodLipidData(peekData.data as HealthData)
            }
        }
    }

    override fun getUpdateStateSuccess(updateResultList: List<UpdateResult>?) {
        LogUtils.d(
            TAG,
            "--数据同步情况查询--:" + GsonUtils.toJson(updateResultList)
        )
        // Counts the results whose status is anything other than 0, 2 or 3. A null list counts as
        // empty, which gives 0.
        val updateResultSize = updateResultList.orEmpty().filter {
            it.result != 0
                    && it.result != 2
                    && it.result != 3
        }.size
        // Finishes only when every uploaded index has such a status. For example, with 3 indexes
        // and results 1, 1 and 2 the count is 2, so polling continues; a count of 0 never
        // finishes, even when no indexes remain.
        if (updateResultSize != 0 && updateResultSize == updateIndexList.size) {
            updateIndexList.clear()
            task?.let { it.cancel() }
            rFragment.changeChartData()
            SPUtils.getInstance().put(
                "BloodLipidDataUpdateTime",
                TimeUtils.getNowString(SimpleDateFormat("yyyy-MM-dd")) + " 00:00:00"
            )
        }
    }

    /**
     * Tab identifiers for day (RQ), week (Z), month (Y) and year (N), stored in currentTab and
     * switched on in checkTab.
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
}
