/*
 * Shows step statistics in week, month and year tabs and, when a Bluetooth device is connected,
 * pulls recent step records from it and uploads them to the server. loadData asks the device for
 * data; each record arrives through rouAloneStep and is queued with a fresh index, and rouSec
 * marks the end of the transfer and starts the upload with the queue head. updateData removes each
 * confirmed record and sends the next one, and once the queue is empty a one-second fixed-rate
 * task keeps asking for the upload state of the collected indexes. getUpdateStateSuccess stops the
 * polling, refreshes health data and saves today as the last sync day once every index reports a
 * finished result.
 */
package com.eldeza.app.ui.fragment.mi.jksj.hdtj.bs

import android.view.Gravity
import android.view.View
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
import com.eldeza.app.inface.heal.RouAloneAout
import com.eldeza.app.inface.heal.RouRefreshData
import com.eldeza.app.ui.fragment.mi.jksj.JksjAcPresenter
import com.eldeza.app.ui.fragment.mi.jksj.JksjActView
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

//步数
class BsAc : BaseActivity<JksjAcPresenter>(), JksjActView, RouAloneAout {
    /**
     * Log tag only; never reassigned.
     */
    private var TAG = "BsAc"
    /**
     * One of Z, Y or N, set only through checkTab.
     */
    private var currentTab = 0
    private lateinit var zFragment: BsFragment
    private lateinit var yFragment: BsFragment
    private lateinit var nFragment: BsFragment

    //更新result index
    var updateIndexList: MutableList<String> = ArrayList()

    //手表返回数据数据
    var resultList: LinkedList<HealthDataResultBean<Any>> = LinkedList<HealthDataResultBean<Any>>()

    //进入界面后轮询更新数据状态
    private var task: ThreadUtils.Task<Int?>? = null
    private val dataIndexes = DataIndexSource()


    override fun getLayoutId(): Int {
        return R.layout.ac_hdtj_bs
    }

    override fun initPresenter(): JksjAcPresenter {
        return JksjAcPresenter()
    }

    override fun initView() {
        zFragment = BsFragment(BsFragment.Z)
        yFragment = BsFragment(BsFragment.Y)
        nFragment = BsFragment(BsFragment.N)

        // currentTab is still 0 here, so zFragment is shown first; the array order must match the
        // Z, Y, N constants.
        loadMultipleRootFragment(
            R.id.fllCon,
            currentTab,
            *arrayOf<ISupportFragment>(zFragment, yFragment, nFragment)
        )
        checkTab(Z)
    }

    override fun loadData() {
        //检查蓝牙是否连接
        if (AllUtils.isBleConnected()) {
            AllUtils.showAndDismissSixDialog(getString(R.string.step_number_tip_progress),6000)
            var dataNum=1
            if (intent.getStringExtra("type")=="motionRecord") {
                LogUtils.d(TAG, "--活动记录页--")
            } else {
                // The stored value is written by getUpdateStateSuccess as today's date plus "
                // 00:00:00".
                var timeOut= SPUtils.getInstance().getString("stepDataUpdateTime")
                if (timeOut.isEmpty()){
                    dataNum = 7
                }else{
                    // Day span from the last sync to now, plus one so the sync day itself is
                    // fetched again. For example, a sync two days and ten hours ago gives a span
                    // of 2 and a request for 3 days.
                    dataNum = TimeUtils.getTimeSpan(
                        TimeUtils.getNowDate(), TimeUtils.string2Date(SPUtils.getInstance()
                            .getString("stepDataUpdateTime")), TimeConstants.DAY
                    ).toInt() + 1
                    // Never ask for more than 7 days; an empty stored value also means 7, and the
                    // motion record entry keeps 1.
                    if (dataNum>=7){
                        dataNum=7
                    }
                }
                LogUtils.d(TAG,"--同步天数--"+dataNum)
            }
            BleUtils.getSIntance().getHealthData(
                TimeUtils.getNowString(SimpleDateFormat("yyyy-MM-dd")), dataNum, "step", ""
            )
        } else {
            //蓝牙未连接
            ThreadUtils.runOnUiThreadDelayed({
                // Without a device, refresh only with what the server already has, after a
                // one-second delay.
                Router.instance().getReceiver(RouRefreshData::class.java).rouRefreshHealthData()
            }, 1000)
        }
    }

    override fun initListener() {

        ClickUtils.applySingleDebouncing(findViewById<SkinCompatActionBar>(R.id.abc).rightIconView,
            1000,
            View.OnClickListener {
                ActivityUtils.startActivity(JbylAc::class.java)
            })

        findViewById<SkinCompatShapeTextView>(R.id.stWeek).setOnClickListener(View.OnClickListener {
            // The guard stops a click on the current tab from re-showing the same fragment.
            if (currentTab != Z) {
                showHideFragment(zFragment)
                checkTab(Z)
            }
        })
        findViewById<SkinCompatShapeTextView>(R.id.stMonth).setOnClickListener(View.OnClickListener {
            if (currentTab != Y) {
                showHideFragment(yFragment)
                checkTab(Y)
            }
        })
        findViewById<SkinCompatShapeTextView>(R.id.stYear).setOnClickListener(View.OnClickListener {
            if (currentTab != N) {
                showHideFragment(nFragment)
                checkTab(N)
            }
        })

    }

    override fun onPause() {
        LogUtils.i(TAG, "onPause to run")
        super.onPause()
    }

    /**
     * Disables the selected tab's button and enables the other two, so only non-current tabs can
     * be clicked.
     */
    private fun checkTab(index: Int) {
        currentTab = index
        when (index) {
            Z -> {
                findViewById<SkinCompatShapeTextView>(R.id.stWeek).setEnabled(false)
                findViewById<SkinCompatShapeTextView>(R.id.stMonth).setEnabled(true)
                findViewById<SkinCompatShapeTextView>(R.id.stYear).setEnabled(true)
            }
            Y -> {
                findViewById<SkinCompatShapeTextView>(R.id.stWeek).setEnabled(true)
                findViewById<SkinCompatShapeTextView>(R.id.stMonth).setEnabled(false)
                findViewById<SkinCompatShapeTextView>(R.id.stYear).setEnabled(true)
            }
            N -> {
                findViewById<SkinCompatShapeTextView>(R.id.stWeek).setEnabled(true)
                findViewById<SkinCompatShapeTextView>(R.id.stMonth).setEnabled(true)
                findViewById<SkinCompatShapeTextView>(R.id.stYear).setEnabled(false)
            }
        }
    }

    override fun getError(e: ApiException, msg: String?) {
        // Server failure: indexes are dropped and polling stops, so getUpdateStateSuccess can no
        // longer reach the finished count.
        PopNotification.show(getString(R.string.common_connect_service_error))
            .setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER)).showLong()
        updateIndexList.clear()
        task?.cancel()
    }

    override fun updateData(v: NoDataResult?) {
        // Drops the record whose upload just succeeded.
        resultList.poll()
        if (resultList.isEmpty()) {
            LogUtils.d(TAG, "--全部上传成功--" + updateIndexList)

            task =
                object : ThreadUtils.Task<Int?>() {
                    // Does no work; the task exists so that onSuccess runs on the fixed schedule.
                    override fun doInBackground(): Int {
                        return 0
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

                    override fun onSuccess(result: Int?) {
                        // Queries the state only while indexes remain; after completion or an
                        // error the list is empty and the ticks just log.
                        if (updateIndexList.size > 0) {
                            LogUtils.d(TAG, "--开始同步情况查询数据--")
                            presenter.getUpdateState(updateIndexList)
                        } else {
                            LogUtils.d(TAG, "--没有上传数据--")
                        }
                    }

                }
            // First run after 1000 ms, then every 1000 ms until task is cancelled.
            ThreadUtils.executeBySingleAtFixRate(
                task, 1000L, TimeUnit.MILLISECONDS
            )
        } else {
            if (!resultList.isEmpty()) {
                if (resultList.peek()?.data is HealthData) {
                    LogUtils.d(TAG, "--继续上传--" + resultList.peek()?.dataIndex)
                    // Sends the new head; its success calls updateData again, so records go up
                    // strictly one at a time.
                    presenter.updateHealthData(resultList.peek()?.data as HealthData)
                }
            }
        }
    }

    override fun trainingData(v: TrainingList) {
        LogUtils.i(TAG, "trainingData v.code:" + v.code + ", v.msg:" + v.msg)
    }

    override fun getUpdateStateSuccess(updateResultList: List<UpdateResult>?) {
        LogUtils.d(TAG, "--数据同步情况查询--:" + GsonUtils.toJson(updateResultList))
        // Entries whose result is 0, 2 or 3 are left out; only the remaining ones count as
        // finished.
        val results = updateResultList?.filter { item ->
            item?.result!! != 0 && item?.result!! != 2 && item?.result!! != 3
        }
        if (!results.isNullOrEmpty()) {
            // Finishes only when the finished count equals the number of indexes sent, e.g. 3
            // finished out of 3; 2 out of 3 keeps polling.
            if (results.size == updateIndexList.size) {
                WaitDialog.dismiss()
                updateIndexList.clear()
                task?.cancel()
                Router.instance().getReceiver(RouRefreshData::class.java).rouRefreshHealthData()
                // Saved as midnight of today so the next day span in loadData is counted from the
                // start of this day.
                SPUtils.getInstance().put("stepDataUpdateTime",TimeUtils.getNowString(SimpleDateFormat("yyyy-MM-dd"))+" 00:00:00")
            }
        }
    }

    override fun rouAloneStep(w: HealthData) {
        LogUtils.i(TAG, "rouAloneStep w.dataNum:" + w.dataNum)
        LogUtils.d(TAG, "bs:" + GsonUtils.toJson(w))

        // Records with a dataNum of 0 are not queued or uploaded.
        if (w.dataNum != 0) {
            // The same index is stored on the record, in updateIndexList and in the queue entry,
            // so state results can be matched to uploads.
            var time = dataIndexes.next().toString()
            updateIndexList.add(time)
            w.dataIndex = time
            LogUtils.d(
                TAG,
                "--上传步数index--" + GsonUtils.toJson(updateIndexList) + "-indexSize:" + updateIndexList.size
            )
            LogUtils.d(TAG, "--上传步数--" + GsonUtils.toJson(w))
            resultList.offer(
                HealthDataResultBean(w, time)
            )
        }

    }

    /**
     * Floor data is only logged here and never uploaded.
     */
    override fun rouAloneFloor(w: HealthData) {
        LogUtils.i(TAG, "rouAloneFloor w.dataNum:" + w.dataNum)
    }

    /**
     * Calorie data is only logged here and never uploaded.
     */
    override fun rouAloneCalorie(w: HealthData) {
        LogUtils.i(TAG, "rouAloneCalorie w.dataNum:" + w.dataNum)
    }

    override fun rouSec(v: String) {
        //获取完步步数据
        LogUtils.d(TAG, "--获取步数结束--" + GsonUtils.toJson(resultList))
        if (!resultList.isEmpty()) {
            if (resultList.peek()?.data is HealthData) {
                // Starts the upload chain with the queue head; updateData continues it.
                presenter.updateHealthData(resultList.peek()?.data as HealthData)
                return
            }
        }
        LogUtils.d(TAG, "--手表没有步数数据--")
        // No step records came back, so refresh from the server after one second instead.
        ThreadUtils.runOnUiThreadDelayed({
            Router.instance().getReceiver(RouRefreshData::class.java).rouRefreshHealthData()
        }, 1000)

    }

    override fun rouErr(v: String) {
        LogUtils.i(TAG, "rouErr v:" + v)
        // Device errors close the wait dialog and show the message as a notification.
        WaitDialog.dismiss()
        PopNotification.show(v).setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER))
            .showLong()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops the fixed-rate polling so it does not outlive the activity.
        task?.cancel()
    }

    override fun isRegisterEventBus(): Boolean {
        return true;
    }

    companion object {
        /**
         * Tab indices for week, month and year, matching both the fragment order and the button
         * handling in checkTab.
         */
        const val Z = 0

        const val Y = 1
        const val N = 2
    }
}
