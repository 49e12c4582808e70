/*
 * Shows uric acid readings on four switchable pages (day, week, month, year) and, when a Bluetooth
 * device is connected, pulls recent readings from it and uploads them. loadData asks the device
 * for up to 7 days. The callbacks below then give each reading a unique index and queue it in
 * resultList. The queue is uploaded one entry at a time, each success sending the next. Once the
 * queue is empty, a repeating task asks the server about every index in updateIndexList until all
 * are confirmed. Then the day chart is reloaded and the sync date is saved for the next loadData.
 */
package com.eldeza.app.ui.fragment.mi.jksj.jkzk.uricacid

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
import com.eldeza.app.inface.spo.RouUricAcid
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
 * 尿酸
 */
class UricAcidAc : BaseActivity<UricAcidAcPresenter>(), UricAcidAcView,
    RouUricAcid {
    private var TAG = "BloodLipidAc"

    /**
     * rFragment is the only page this activity tells to reload its chart, after a sync or when
     * nothing was synced.
     */
    private lateinit var rFragment: RFragment //日
    private lateinit var zFragment: UricAcidFragment //周
    private lateinit var yFragment: UricAcidFragment //月
    private lateinit var nFragment: UricAcidFragment //年

    /**
     * Also passed to loadMultipleRootFragment as the index of the page shown first, so it must
     * start at RQ.
     */
    private var currentTab = RQ

    /**
     * These values equal the positions of the pages passed to loadMultipleRootFragment (day, week,
     * month, year), so an index picks its page.
     */
    companion object {
        /**-日-*/
        const val RQ = 0

        /**-周-*/
        const val Z = 1

        /**-月-*/
        const val Y = 2

        /**-年-*/
        const val N = 3
    }

    override fun getLayoutId(): Int {
        return R.layout.ac_uric_acid
    }

    override fun initPresenter(): UricAcidAcPresenter {
        return UricAcidAcPresenter()
    }

    override fun isRegisterEventBus(): Boolean {
        return true
    }

    override fun initView() {
        LogUtils.i(TAG, "--initView--")
        rFragment = RFragment()
        zFragment = UricAcidFragment(UricAcidFragment.Z)
        yFragment = UricAcidFragment(UricAcidFragment.Y)
        nFragment = UricAcidFragment(UricAcidFragment.N)
        loadMultipleRootFragment(
            R.id.fl,
            currentTab,
            rFragment,
            zFragment,
            yFragment,
            nFragment,
        )
        // Disables the day button, which matches the page shown at start.
        checkTab(RQ)
    }

    /**
     * 同步数据
     */
    override fun loadData() {
        if (AllUtils.isBleConnected()) {
            //从sp查询上次同步时间,获取到距离现在间隔天数 没有上次同步时间则同步7天
            val lastUpdateTime = SPUtils.getInstance().getString("UricAcidDataUpdateTime")
            // getTimeSpan gives whole days from the stored date to now, and +1 counts today. A
            // date saved three days ago at 00:00:00 gives 3.x days, which truncates to 3 and
            // becomes 4 days. With no stored date it is 7.
            val updateDaysSp =
                if (lastUpdateTime.isNotEmpty()) TimeUtils.getTimeSpan(
                    TimeUtils.getNowDate(),
                    TimeUtils.string2Date(SPUtils.getInstance().getString("UricAcidDataUpdateTime")),
                    TimeConstants.DAY
                )
                    .toInt() + 1
                else 7
            // Caps the request at 7 days: a gap of 10 days still syncs only 7.
            val updateDays =
                if (updateDaysSp < 7) updateDaysSp else 7 //同步最多查7天以内的数据
            LogUtils.d(TAG, "--同步天数--${updateDays}")
            AllUtils.showAndDismissSixDialog(getString(R.string.uricacid_tip_progress), 6000)
            //计划开始读取数据
            val startTime = TimeUtils.getNowString(SimpleDateFormat("yyyy-MM-dd"))
            // Reads from today back over updateDays days; the readings are handled by the
            // RouUricAcid callbacks below.
            BleUtils.getSIntance()
                .getFitnessData(startTime, updateDays, "uricacid")
        } else {
            LogUtils.d(TAG, "--未连接设备--")
            // With no device, the day chart is loaded from existing data after a 1000 ms delay.
            ThreadUtils.runOnUiThreadDelayed({ rFragment.changeChartData() }, 1000) //未连接先查日数据
        }


    }

    override fun initListener() {
        // The action bar's right icon opens LjUricAcidAc.
        findViewById<SkinCompatActionBar>(R.id.abc).setOnRightIconClickListener {
            ActivityUtils.startActivity(LjUricAcidAc::class.java)
        }
        findViewById<SkinCompatShapeTextView>(R.id.stDay).setOnClickListener {
            // This guard keeps a tap on the current tab from re-showing its page; each tab button
            // works the same way.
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
     * Records the tab and disables only its button, so the active tab cannot be tapped again. An
     * index outside RQ..N updates currentTab but leaves every button as it was.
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

    /**
     * Indexes of the readings queued in this sync. The status query sends them, and they are
     * cleared on confirmation, API error, task cancel or task failure.
     */
    var updateIndexList: MutableList<String> = ArrayList()
    /**
     * FIFO queue whose head is the reading being uploaded; the head is removed only after its
     * upload succeeds.
     */
    var resultList: LinkedList<HealthDataResultBean<Any>> = LinkedList() //用来在上传可能会有多个数据时候备份的容器 用来在请求成功时用数组中下一个数据同步

    /**
     * 上传一组数据中的一个
     */
    override fun rouAloneUricAcid(w: HealthData) {
        // Readings with dataNum 0 are neither indexed nor queued.
        if (w.dataNum != 0) {
            var index = System.currentTimeMillis().toString() //index
            // The index is the current time in milliseconds, raised by 1 until it is unique. Two
            // readings in the same millisecond 1000 get 1000 and 1001.
            while (updateIndexList.contains(index)) index = (index.toLong() + 1).toString()
            updateIndexList.add(index)
            w.dataIndex = index
            LogUtils.d(
                TAG,
                "--上传尿酸index--${GsonUtils.toJson(updateIndexList)}-indexSize:${updateIndexList.size}"
            )
            LogUtils.d(TAG, "--上传尿酸--${GsonUtils.toJson(w)}")
            resultList.offer(HealthDataResultBean(w, index))
        }
    }

    /**
     * 同步全部结束
     */
    override fun rouAloneUricAcidSec(v: String) {
        // Only the queue head is uploaded here; each later entry is sent from updateUricAcidData
        // after the one before it succeeds.
        WaitDialog.dismiss()
        LogUtils.d(TAG, "--获取尿酸结束--${GsonUtils.toJson(resultList)}")
        if (!resultList.isNullOrEmpty() && resultList.peek()?.data is HealthData) {
            presenter.updateUricAcidData(resultList.peek()?.data as HealthData)
        } else {
            LogUtils.d(TAG, "--没有尿酸数据--")
            ThreadUtils.runOnUiThreadDelayed({ rFragment.changeChartData() }, 1000) //没有数据先查日数据
        }
    }


    /**
     * A device read error only closes the wait dialog and shows the message; the queue and index
     * list are left unchanged.
     */
    override fun rouAloneUricAcidErr(v: String) {
        LogUtils.i(TAG, "rouErr v:$v")
        WaitDialog.dismiss()
        PopNotification.show(v).setTitleTextInfo(
            TextInfo().setGravity(
                Gravity.CENTER
            )
        ).showLong()

    }

    /**
     * The repeating status-query task, kept so it can be cancelled on destroy, on an API error, or
     * once every index is confirmed.
     */
    private var task: ThreadUtils.Task<Int>? = null //同步接口

    override fun onDestroy() {
        task?.cancel()
        super.onDestroy()
    }
    /**
     * Any failed request clears the index list and stops polling, while resultList keeps its
     * entries.
     */
    override fun getError(e: ApiException, msg: String?) {
        LogUtils.e(TAG, "getError e.code:${e.code}, e.message:${e.message}, msg:$msg")
        PopNotification.show(getString(R.string.common_connect_service_error)).setTitleTextInfo(
            TextInfo().setGravity(Gravity.CENTER)
        ).showLong()
        updateIndexList.clear()
        task?.cancel()
    }

    override fun updateUricAcidData(v: NoDataResult) {
        // Removes the reading that just uploaded, so the next one becomes the head.
        resultList.poll() //队列获取一个初始值并删除该元素
        if (resultList.isNullOrEmpty()) {
            LogUtils.d(TAG, "--全部上传成功--${updateIndexList}")
            val updateTask = object : ThreadUtils.Task<Int>() {
                override fun doInBackground(): Int {
                    return 0
                }

                override fun onSuccess(result: Int?) {
                    // Runs on the main thread after each run of the task, so the status query
                    // repeats every period until the task is cancelled.
                    if (updateIndexList.size > 0) {
                        LogUtils.d(TAG, "--开始同步情况查询数据--")
                        presenter.getUpdateState(updateIndexList)
                    } else {
                        LogUtils.d(TAG, "--没有上传数据--")
                    }
                }

                // Cancel and failure both drop the indexes and close the wait dialog.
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
            task = updateTask
            // Runs once a second on a single thread and keeps going until cancelled in
            // getUpdateStateSuccess, getError or onDestroy.
            ThreadUtils.executeBySingleAtFixRate(updateTask, 1000, TimeUnit.MILLISECONDS)
        } else if (!resultList.isNullOrEmpty() && resultList.peek()?.data is HealthData) {
            LogUtils.d(TAG, "--继续上传--${resultList.peek()?.dataIndex}")
            presenter.updateUricAcidData(resultList.peek()?.data as HealthData)
        }
    }

    /**
     * 查询尿酸上传情况
     */
    override fun getUpdateStateSuccess(updateResultList: List<UpdateResult>?) {
        LogUtils.d(TAG, "--数据同步情况查询--:${GsonUtils.toJson(updateResultList)}")
        // Counts results whose code is neither 0, 2 nor 3. With three indexes and codes 1, 1, 2,
        // two count and polling goes on.
        var confirmed: List<UpdateResult>? =
            updateResultList?.filter { it.result != 0 && it.result != 2 && it.result != 3 }
        // Finishes only when every uploaded index is counted. Until then the task keeps querying.
        if (!confirmed.isNullOrEmpty() && confirmed.size == updateIndexList.size) {
            updateIndexList.clear()
            task?.cancel()
            rFragment.changeChartData() //更新日数据
            // The date is saved with a 00:00:00 time. loadData reads it back to count the days to
            // sync.
            SPUtils.getInstance().put(
                "UricAcidDataUpdateTime",
                TimeUtils.getNowString(SimpleDateFormat("yyyy-MM-dd")) + " 00:00:00"
            )  //本地存一个同步尿酸完成时间
        }

    }


}
