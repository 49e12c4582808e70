/*
 * Shows arrhythmia history in day, week, month and year tabs, pulls records from a connected BLE
 * device, uploads them to the server one at a time and then polls for their sync status. loadData
 * asks BleUtils for up to 7 days of data, and the device answers through the RouAloneArrhythmia
 * callbacks. rouAloneArrhythmia queues each non-empty record with an index, and
 * rouAloneArrhythmiaSec sends the head of the queue through the presenter. Each
 * updateArrhythmiaData reply removes that head and sends the next one. When the queue is empty, a
 * repeating task queries the status of every index each second until getUpdateStateSuccess sees a
 * result for all of them, or getError cancels it. resultList, updateIndexList and task are the
 * state these callbacks share.
 */
package com.eldeza.app.ui.fragment.mi.jksj.jkzk.arrhythmia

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
import com.eldeza.app.bean.sp.HealthData
import com.eldeza.app.bean.sp.UpdateResult
import com.eldeza.app.ble.BleUtils
import com.eldeza.app.inface.spo.RouAloneArrhythmia
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.arrhythmia.alldata.ArrhythmiaAllDataAc
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.arrhythmia.bean.ArrhythmiaRes
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.arrhythmia.des.ArrhythmiaDesAc
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.arrhythmia.setting.ArrhythmiaSettingAc
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.arrhythmia.problem.ArrhythmiaProblemAc
import com.eldeza.app.util.DataIndexSource
import com.eldeza.app.util.AllUtils
import com.eldeza.app.util.LogUtils
import com.eldeza.app.view.skin.SkinCompatActionBar
import com.eldeza.app.view.skin.SkinCompatShapeTextView
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.dialogs.PopNotification
import com.kongzue.dialogx.dialogs.WaitDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.kongzue.dialogx.util.TextInfo
import com.zhouyou.http.exception.ApiException
import java.text.SimpleDateFormat
import java.util.LinkedList
import java.util.concurrent.TimeUnit
import android.widget.TextView

class ArrhythmiaAc : BaseActivity<ArrhythmiaAcPresenter>(), ArrhythmiaAcView, RouAloneArrhythmia {


    private var TAG = "ArrhythmiaAc"
    /**
     * Holds one of RQ, Z, Y or N. It starts at RQ, so the day fragment is the first one shown.
     */
    private var currentTab = RQ
    private lateinit var rFragment: RFragment
    private lateinit var zFragment: ArrhythmiaFragment
    private lateinit var yFragment: ArrhythmiaFragment
    private lateinit var nFragment: ArrhythmiaFragment

    /**
     * Indexes of the records sent during this sync, which are passed to getUpdateState. The list
     * is cleared when all statuses are in, on a server error, and when the polling task is
     * cancelled or fails.
     */
    var updateIndexList: MutableList<String> = mutableListOf()
    /**
     * FIFO queue of records waiting for upload. The head is only peeked when sent and is removed
     * in updateArrhythmiaData, so just one upload is in flight at a time.
     */
    var resultList = LinkedList<HealthDataResultBean<Any?>>()


    /**
     * Polling task. It is created only after the queue drains, and it is cancelled on destroy, on
     * a server error and once every status has arrived.
     */
    private var task: ThreadUtils.Task<Int>? = null
    private val dataIndexes = DataIndexSource()


    override fun initPresenter(): ArrhythmiaAcPresenter {
        return ArrhythmiaAcPresenter()
    }

    override fun isRegisterEventBus(): Boolean {
        return true
    }

    override fun onDestroy() {
        // Cancelled before super so the fixed-rate task does not keep calling the presenter after
        // the activity is gone.
        task?.cancel()
        super.onDestroy()
    }

    override fun getLayoutId(): Int {
        return R.layout.ac_arrhythmia
    }

    override fun initView() {
        rFragment = RFragment()
        zFragment = ArrhythmiaFragment(ArrhythmiaFragment.Z)
        yFragment = ArrhythmiaFragment(ArrhythmiaFragment.Y)
        nFragment = ArrhythmiaFragment(ArrhythmiaFragment.N)
        // All four fragments are added to the container at once, and only currentTab is shown. The
        // tab listeners switch between them later with showHideFragment.
        loadMultipleRootFragment(
            R.id.container,
            currentTab,
            rFragment,
            zFragment,
            yFragment,
            nFragment
        )
        checkTab(RQ)
    }

    /**
     * Only records the tab and disables its button so it can't be pressed again, while the other
     * three stay enabled. Callers have to switch the fragment themselves.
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

    override fun loadData() {
        if (AllUtils.isBleConnected()) {
            val spKey = SPUtils.getInstance().getString("ArrhythmiaAcDataUpdateTime")
            // Days to sync: 7 when no sync date is stored, otherwise whole days since the stored
            // midnight plus one, capped at 7. For example, if the stored date is two days ago at
            // 00:00, the span is 2, so 3 days are requested. If it is today's midnight, the span
            // is 0, so 1 day is requested.
            var spYear = 7
            if (spKey.isNotEmpty()) {
                spYear = TimeUtils.getTimeSpan(
                    TimeUtils.getNowDate(),
                    TimeUtils.string2Date(SPUtils.getInstance().getString("ArrhythmiaAcDataUpdateTime")),
                    TimeConstants.DAY
                ).toInt() + 1
                if (spYear >= 7) {
                    spYear = 7
                }
            }
            LogUtils.d(TAG, "--同步天数--$spYear")
            AllUtils.showAndDismissSixDialog(getString(R.string.arrhythmia_tip_progress), 6000L)
            val strTime = TimeUtils.getNowString(SimpleDateFormat("yyyy-MM-dd"))
            // Requests spYear days ending today under the "arrhythmia" type. Records and the end
            // or error signal come back through the rouAloneArrhythmia callbacks.
            BleUtils.getSIntance().getFitnessData(strTime, spYear, "arrhythmia")
        } else {
            LogUtils.d(TAG, "--未连接设备--")
            // With no device connected, nothing is synced and only the day chart is refreshed
            // after 1000 ms.
            ThreadUtils.runOnUiThreadDelayed({
                rFragment.changeChartData()
            }, 1000)
        }
    }

    override fun initListener() {
        // Each button shows its fragment and then updates the tab state. The currentTab guard
        // skips pressing the active tab.
        findViewById<SkinCompatShapeTextView>(R.id.stDay).setOnClickListener {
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
        // Debounced for 1000 ms so quick repeated taps on the action bar icon open only one menu.
        ClickUtils.applySingleDebouncing(findViewById<SkinCompatActionBar>(R.id.abc).rightIconView, 1000L) {
            showMapGuideDialog()
        }
    }

    /**
     * Popup menu anchored below the action bar's right icon. Each of its four entries starts its
     * own activity and dismisses the dialog.
     */
    private fun showMapGuideDialog() {
        CustomDialog.show(object : OnBindView<CustomDialog>(R.layout.dialog_arrhythmia_more) {
            override fun onBind(dialog: CustomDialog, v: View) {
                val tvSetting = v.findViewById<TextView>(R.id.tvSetting)
                val tvDes = v.findViewById<TextView>(R.id.tvDes)
                val tvAllData = v.findViewById<TextView>(R.id.tvAllData)
                val tvCommonProblem = v.findViewById<TextView>(R.id.tvCommonProblem)

                tvAllData.setOnClickListener {
                    ActivityUtils.startActivity(ArrhythmiaAllDataAc::class.java)
                    dialog.dismiss()
                }
                tvSetting.setOnClickListener {
                    ActivityUtils.startActivity(ArrhythmiaSettingAc::class.java)
                    dialog.dismiss()
                }
                tvDes.setOnClickListener {
                    ActivityUtils.startActivity(ArrhythmiaDesAc::class.java)
                    dialog.dismiss()
                }
                tvCommonProblem.setOnClickListener {
                    ActivityUtils.startActivity(ArrhythmiaProblemAc::class.java)
                    dialog.dismiss()
                }
            }
        })
            .setAlignBaseViewGravity(
                findViewById<SkinCompatActionBar>(R.id.abc).rightIconView,
                Gravity.BOTTOM
            )
            .setMaskColor(resources.getColor(R.color.color_transparent_50))
            .setFullScreen(true)
            .setCancelable(true)
            .setBkgInterceptTouch(true)
    }

    companion object {
        const val RQ = 0
        const val Z = 1
        const val Y = 2
        const val N = 3
    }

    /**
     * Called once per record from the device. Records with dataNum 0 are dropped and get no index.
     * A kept record gets its index set both on the record and on the queued wrapper, and the index
     * is added to updateIndexList for the later status query.
     */
    override fun rouAloneArrhythmia(w: HealthData) {
        if (w.dataNum != 0) {
            val dataIndex = dataIndexes.next().toString()
            updateIndexList.add(dataIndex)
            w.dataIndex = dataIndex
            LogUtils.d(TAG, "--上传心律失常index--" + GsonUtils.toJson(updateIndexList) + "-indexSize:" + updateIndexList.size)
            LogUtils.d(TAG, "--上传心律失常--" + GsonUtils.toJson(w))
            resultList.offer(HealthDataResultBean(w, dataIndex))
        }
    }


    /**
     * End of the device transfer. Only the queue head is sent here, and the rest are chained from
     * updateArrhythmiaData. With an empty queue, the day chart is refreshed after 1000 ms instead.
     */
    override fun rouAloneArrhythmiaSec(v: String) {
        WaitDialog.dismiss()
        LogUtils.d(TAG, "--获取心律失常结束--" + GsonUtils.toJson(resultList))
        if (resultList.isNotEmpty()) {
            val w = resultList.peek()?.data
            if (w is HealthData) {
                presenter.updateArrhythmiaData(w)
                return
            }
        }
        LogUtils.d(TAG, "--没有心律失常数据--")
        ThreadUtils.runOnUiThreadDelayed({
            rFragment.changeChartData()
        }, 1000)
    }

    /**
     * Device-side error: the message is shown centered, and the queue and index list are left as
     * they are.
     */
    override fun rouAloneArrhythmiaErr(v: String) {
        LogUtils.i(TAG, "rouErr v:$v")
        WaitDialog.dismiss()
        PopNotification.show(v).setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER)).showLong()
    }

    /**
     * Server error: clears the index list and stops polling. resultList is not cleared here.
     */
    override fun getError(e: ApiException, msg: String?) {
        LogUtils.e(TAG, "getError e.code:" + e.code + ", e.message:" + e.message + ", msg:" + msg)
        PopNotification.show(getString(R.string.common_connect_service_error)).setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER)).showLong()
        updateIndexList.clear()
        task?.cancel()
    }

    /**
     * Reply for the record at the queue head. poll removes it, then either the next one is sent
     * or, when none is left, polling starts. For example, three queued records lead to three calls
     * here, and the third starts the task.
     */
    override fun updateArrhythmiaData(v: NoDataResult?) {
        resultList.poll()
        if (resultList.isEmpty()) {
            LogUtils.d(TAG, "--全部上传成功--$updateIndexList")
            task = object : ThreadUtils.Task<Int>() {
                override fun doInBackground(): Int { //doInBackground必须object|Task<TResult> 所以 return 0 都可以
                    return 0
                }

                // Cancel and failure both empty the index list and close the wait dialog.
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

                // Runs on each period while the task is active and asks the presenter for the
                // status of every sent index.
                override fun onSuccess(result: Int?) {
                    if (updateIndexList.size > 0) {
                        LogUtils.d(TAG, "--开始同步情况查询数据--")
                        presenter.getUpdateState(updateIndexList)
                    } else {
                        LogUtils.d(TAG, "--没有上传数据--")
                    }
                }
            }
            // Repeats every 1000 ms on a single thread until task.cancel() is called.
            ThreadUtils.executeBySingleAtFixRate(task!!, 1000, TimeUnit.MILLISECONDS)

        } else if (resultList.isNotEmpty()) {
            val w = resultList.peek()?.data
            if (w is HealthData) {
                LogUtils.d(TAG, "--继续上传--" + resultList.peek()?.dataIndex)
                presenter.updateArrhythmiaData(w)
            }
        }
    }

    override fun getUpdateStateSuccess(updateResultList: List<UpdateResult>?) {
        LogUtils.d(TAG, "--数据同步情况查询--:" + GsonUtils.toJson(updateResultList))
        // Counts results whose value is not 0, 2 or 3. Polling stops only when that count equals
        // the number of sent indexes. For example, with 3 indexes and results 1, 0, 1 the count is
        // 2, so polling goes on. A null or empty list also keeps it going.
        val noUpdateList =
            updateResultList?.filter { it.result != 0 && it.result != 2 && it.result != 3 }
        if (!noUpdateList.isNullOrEmpty() && noUpdateList.size == updateIndexList.size) {
            updateIndexList.clear()
            task?.cancel()

            rFragment.changeChartData()

            // Saved as today's date at 00:00:00, which is the format TimeUtils.string2Date parses
            // by default. loadData reads it back to size the next sync.
            SPUtils.getInstance().put("ArrhythmiaAcDataUpdateTime", TimeUtils.getNowString(SimpleDateFormat("yyyy-MM-dd")) + " 00:00:00")
        }
    }

    /**
     * Explicitly calls the ArrhythmiaAcView implementation of this method.
     */
    override fun arrhythmiaDataByDay(data: ArrhythmiaRes.Data) {
        super<ArrhythmiaAcView>.arrhythmiaDataByDay(data)
    }
}
