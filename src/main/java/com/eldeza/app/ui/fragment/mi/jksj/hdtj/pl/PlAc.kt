/*
 * Pulls floor-climbing records from a connected watch, uploads them to the server one at a time,
 * then polls until the server confirms every one, while three PlFragment tabs share the screen.
 * loadData asks BleUtils for the data. Records then arrive through rouAloneFloor, which queues
 * each record in resultList and its index in updateIndexList. rouSec marks the end of the fetch
 * and uploads the head of the queue. Each presenter success lands in updateData, which drops the
 * finished head and uploads the next; once the queue is empty it starts a repeating task that asks
 * for the update state of all indexes. getUpdateStateSuccess ends that polling, refreshes the
 * health views and stores the sync day, and getError and onDestroy also cancel the task.
 */
package com.eldeza.app.ui.fragment.mi.jksj.hdtj.pl

import android.view.Gravity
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

class PlAc : BaseActivity<JksjAcPresenter>(), JksjActView, RouAloneAout {

    /**
     * Tab indexes: each one is given to its own PlFragment and stored in currentTab, and Z is the
     * starting position passed to loadMultipleRootFragment.
     */
    companion object {
        const val Z = 0
        const val Y = 1
        const val N = 2
    }

    private lateinit var zFragment: PlFragment
    private lateinit var yFragment: PlFragment
    private lateinit var nFragment: PlFragment
    /**
     * Index of the visible tab; the click listeners compare against it, so tapping the tab already
     * shown does nothing.
     */
    private var currentTab: Int = Z
    var TAG = "PlAc"
    /**
     * Indexes of every record queued in this sync, sent together to getUpdateState; the sync
     * counts as finished only when there is one accepted result per entry, and the list is cleared
     * on error, cancel or full confirmation.
     */
    var updateIndexList: MutableList<String> = mutableListOf()
    /**
     * Upload queue whose head is the record being uploaded; it is removed only after the server
     * reports success in updateData.
     */
    var resultList: LinkedList<HealthDataResultBean<Any>> = LinkedList()
    /**
     * Repeating state-poll task, kept so that an error, full confirmation or onDestroy can cancel
     * it.
     */
    private var task: ThreadUtils.Task<Int>? = null
    private val dataIndexes = DataIndexSource()

    override fun getLayoutId(): Int {
        return R.layout.ac_hdtj_pl
    }

    override fun isRegisterEventBus(): Boolean {
        return true
    }

    override fun initPresenter(): JksjAcPresenter {
        return JksjAcPresenter()
    }

    override fun initView() {
        zFragment = PlFragment(Z)
        yFragment = PlFragment(Y)
        nFragment = PlFragment(N)
        // Adds all three fragments to R.id.fl and shows only the one at currentTab (Z here); later
        // switches go through showHideFragment.
        loadMultipleRootFragment(
            R.id.fl,
            currentTab,
            zFragment,
            yFragment,
            nFragment
        )
        checkTab(Z)
    }

    /**
     * 更新当日数据
     * */
    override fun loadData() {
        // Without a watch connection nothing is fetched, and the health views are only refreshed
        // after one second.
        if (AllUtils.isBleConnected()) {
            AllUtils.showAndDismissSixDialog(
                getString(R.string.climb_stairs_tip_progress),
                6000
            )
            val isMotionRecord = intent.getStringExtra("type") == "motionRecord"
            // Days to request back from today: 1 on the activity-record page, 7 if no sync time
            // was ever stored, else the day span since the stored time plus one, capped at 7. A
            // span of 3 asks for 4 days; a span of 6 or more asks for 7.
            var day = if (isMotionRecord) 1 else {
                val lastSyncTime =
                    SPUtils.getInstance().getString("floorDataUpdateTime")
                // The stored value is a date at 00:00:00 written by getUpdateStateSuccess and
                // parsed with string2Date's default pattern.
                if (lastSyncTime.isEmpty()) 7 else {
                    val daysSinceSync =
                        TimeUtils.getTimeSpan(
                            TimeUtils.getNowDate(),
                            TimeUtils.string2Date(
                                SPUtils.getInstance().getString("floorDataUpdateTime")
                            ),
                            TimeConstants.DAY
                        )
                    if (daysSinceSync.toInt() + 1 >= 7) {
                        7
                    } else {
                        daysSinceSync.toInt() + 1
                    }
                }
            }
            if (isMotionRecord) LogUtils.d(
                TAG,
                "--活动记录页--"
            ) else {
                LogUtils.d(
                    TAG,
                    "--同步天数--$day"
                )
            }
            //获取数据
            BleUtils.getSIntance().getHealthData(
                TimeUtils.getNowString(SimpleDateFormat("yyyy-MM-dd")),
                day,
                "floor",
                ""
            )
        } else ThreadUtils.runOnUiThreadDelayed({
            Router.instance().getReceiver(
                RouRefreshData::class.java
            ).rouRefreshHealthData()
        }, 1000)

    }

    override fun initListener() {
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

    override fun onPause() {
        super.onPause()
    }

    /**
     * Disables the selected tab's view and enables the other two, so the selected tab cannot be
     * clicked again.
     */
    private fun checkTab(tab: Int) {
        currentTab = tab
        when (tab) {
            Z -> {
                findViewById<SkinCompatShapeTextView>(R.id.stWeek).isEnabled = false
                findViewById<SkinCompatShapeTextView>(R.id.stMonth).isEnabled = true
                findViewById<SkinCompatShapeTextView>(R.id.stYear).isEnabled = true
            }
            Y -> {
                findViewById<SkinCompatShapeTextView>(R.id.stWeek).isEnabled = true
                findViewById<SkinCompatShapeTextView>(R.id.stMonth).isEnabled = false
                findViewById<SkinCompatShapeTextView>(R.id.stYear).isEnabled = true
            }
            N -> {
                findViewById<SkinCompatShapeTextView>(R.id.stWeek).isEnabled = true
                findViewById<SkinCompatShapeTextView>(R.id.stMonth).isEnabled = true
                findViewById<SkinCompatShapeTextView>(R.id.stYear).isEnabled = false
            }
        }
    }

    /**
     * Shows a centered server-error notice, then forgets the queued indexes and stops any state
     * polling.
     */
    override fun getError(e: ApiException, msg: String?) {
        PopNotification.show(getString(R.string.common_connect_service_error)).setTitleTextInfo(
            TextInfo().setGravity(Gravity.CENTER)
        ).showLong()
        updateIndexList.clear()
        task?.cancel()
    }

    override fun updateData(v: NoDataResult?) {
        //更新成功，下一个上传
        resultList.poll()
        if (resultList.isEmpty()) {
            LogUtils.d(
                TAG,
                "--全部上传成功--$updateIndexList"
            )
            // doInBackground does no work. Run at a fixed 1000 ms rate, the task acts as a timer
            // whose onSuccess asks for the state of every index each period until it is cancelled.
            task = object : ThreadUtils.Task<Int>() {
                override fun doInBackground(): Int {
                    return 0
                }

                override fun onFail(t: Throwable?) {
                    LogUtils.d(TAG, "--线程失败--${t?.message}")
                    updateIndexList.clear()
                    WaitDialog.dismiss()
                }

                override fun onCancel() {
                    LogUtils.d(TAG, "--取消上传--")
                    updateIndexList.clear()
                    WaitDialog.dismiss()
                }

                override fun onSuccess(result: Int?) {
                    // If the indexes were already cleared, nothing is queried, but the task keeps
                    // firing until it is cancelled.
                    if (updateIndexList.size > 0) {
                        LogUtils.d(
                            TAG,
                            "--开始同步情况查询数据--"
                        )
                        presenter.getUpdateState(updateIndexList)
                    } else {
                        LogUtils.d(TAG, "--没有上传数据--")
                    }
                }
            }
            ThreadUtils.executeBySingleAtFixRate(
                (task)!!, 1000,
                TimeUnit.MILLISECONDS
            )
        } else {
            //排队的上传
            if (resultList.isNotEmpty()) {
                // Only HealthData payloads are uploaded; a head of any other type is not sent, and
                // no further upload is started from here.
                if (resultList.peek()?.data is HealthData) {
                    LogUtils.d(
                        TAG,
                        "--继续上传--" + resultList.peek()?.dataIndex
                    )
                    presenter.updateHealthData(
                        (resultList.peek()
                            ?.data) as HealthData
                    )
                }
            }
        }
    }

    override fun getUpdateStateSuccess(updateResultList: List<UpdateResult>?) {
        LogUtils.d(
            TAG,
            "--数据同步情况查询--:${GsonUtils.toJson(updateResultList)}"
        )
        // Results of 0, 2 and 3 do not count, and every other value counts as confirmed. For
        // example, 3 indexes with results 1, 1, 2 give 2 confirmed, which does not match 3, so
        // polling continues.
        val confirmed = updateResultList?.filter { it.result != 0 && it.result != 2 && it.result != 3 }
        if (!confirmed.isNullOrEmpty() && confirmed.size == updateIndexList.size) {
            // On full confirmation this closes the wait dialog, stops polling and refreshes the
            // health views. It then stores today's date at 00:00:00, which the next loadData reads
            // to size its request.
            WaitDialog.dismiss()
            updateIndexList.clear()
            task?.cancel()
            //所有数据回传完成，刷新数据
            Router.instance().getReceiver(
                RouRefreshData::class.java
            ).rouRefreshHealthData()
            //记录最后一次更新时间
            SPUtils.getInstance().put(
                "floorDataUpdateTime",
                TimeUtils.getNowString(SimpleDateFormat("yyyy-MM-dd")) + " 00:00:00"
            )
        }
    }

    override fun trainingData(v: TrainingList) {
    }

    override fun rouAloneFloor(w: HealthData) {
        // Records whose dataNum is 0 are dropped, so they get no index and are never uploaded.
        if (w.dataNum != 0) {
            // The millisecond timestamp, raised past the previous index when needed so each
            // record's index is distinct, links this record to its later update-state result.
            val index = dataIndexes.next().toString()
            updateIndexList.add(index)
            w.dataIndex = index
            LogUtils.d(
                TAG,
                "--上传爬楼index--${GsonUtils.toJson(updateIndexList)}-indexSize:${updateIndexList.size}"
            )
            LogUtils.d(
                TAG,
                "--上传爬楼--${GsonUtils.toJson(w)}"
            )
            // Queued at the tail; uploading starts only when rouSec arrives.
            resultList.offer(HealthDataResultBean(w, index))
        }
    }

    override fun rouAloneCalorie(w: HealthData) {
    }

    override fun rouAloneStep(w: HealthData) {
    }

    /**
     * Called when the watch finishes sending. It uploads only the queue head, and updateData
     * chains the rest one by one.
     */
    override fun rouSec(v: String) {
        WaitDialog.dismiss()
        LogUtils.d(
            TAG,
            "--获取爬楼结束--${GsonUtils.toJson(resultList)}"
        )
        //开始上传
        if (resultList.isNotEmpty() && resultList.peek()?.data is HealthData) {
            presenter.updateHealthData(
                (resultList.peek()
                    ?.data) as HealthData
            )
        } else {
            LogUtils.d(
                TAG,
                "--手表没有爬楼数据--"
            )
            // With nothing to upload, the health views are refreshed after one second instead.
            ThreadUtils.runOnUiThreadDelayed({
                Router.instance().getReceiver(
                    RouRefreshData::class.java
                ).rouRefreshHealthData()
            }, 1000)
        }
    }

    /**
     * Device-side error: closes the wait dialog and shows the given message centered.
     */
    override fun rouErr(v: String) {
        WaitDialog.dismiss()
        PopNotification.show(v).setTitleTextInfo(
            TextInfo().setGravity(Gravity.CENTER)
        ).showLong()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the polling task so it stops firing once the activity is destroyed.
        task?.cancel()
    }
}
