/*
 * Shows body temperature in day, week and month tabs, and syncs temperature records from a
 * connected BLE device to the server. Data moves in order: loadData asks the device for records,
 * rouAloneHealTemperature queues each one, rouAloneHealTemperatureSec starts uploading the queue
 * head, and updateHealTemperatureData removes the head and uploads the next. Once the queue is
 * empty, a repeating task asks the presenter for the upload state every second.
 * getUpdateStateSuccess stops that task when every uploaded index is reported, then refreshes the
 * day chart and stores the sync date. The index list, the record queue and the task are shared by
 * all of these callbacks.
 */
package com.eldeza.app.ui.fragment.mi.jksj.jkzk.temperature

import android.view.Gravity
import android.widget.TextView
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
import com.eldeza.app.inface.spo.RouHealTemperature
import com.eldeza.app.inface.spo.RouTemperatureData
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.temperature.bean.HealTemperatureRes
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

class TemperatureAc : BaseActivity<TemperatureAcPresenter>(), TemperatureAcView, RouHealTemperature ,
    RouTemperatureData{

    private var TAG = "TemperatureAc"

    companion object {
        /**
         * Tab positions. The fragments are passed to loadMultipleRootFragment in the same order: 0
         * is the day fragment, 1 the week fragment and 2 the month fragment.
         */
        const val RQ = 0
        const val Y = 2
        const val Z = 1
    }

    //条目数据集合
    var updateIndexList = mutableListOf<String>()

    //接收结果集合
    var resultList = LinkedList<HealthDataResultBean<Any>>()

    /**
     * The tab listeners compare against this value, so tapping the tab that is already shown does
     * nothing.
     */
    private var currentTab = RQ

    private lateinit var rFragment: RFragment
    private lateinit var zFragment: TemperatureFragment
    private lateinit var yFragment: TemperatureFragment

    /**
     * Created in updateHealTemperatureData. It is cancelled on destroy, on a server error and when
     * every uploaded index has been reported.
     */
    private var task: ThreadUtils.Task<Int>? = null
    /**
     * Gives each queued record its own index, which later identifies it in the upload-state query.
     */
    private val dataIndexes = DataIndexSource()
    override fun getLayoutId(): Int = R.layout.ac_temperature

    override fun initPresenter(): TemperatureAcPresenter = TemperatureAcPresenter()

    override fun onDestroy() {
        task?.cancel()
        super.onDestroy()
    }

    override fun isRegisterEventBus(): Boolean = true

    override fun initView() {
        rFragment = RFragment()
        zFragment = TemperatureFragment(TemperatureFragment.WEEK_TYPE)
        yFragment = TemperatureFragment(TemperatureFragment.MONTH_TYPE)

        // currentTab is still RQ at this point, so the day fragment is the one shown first.
        loadMultipleRootFragment(
            R.id.container,
            currentTab,
            rFragment,
            zFragment,
            yFragment
        )

        checkTab(RQ)
    }

    /**
     * Disables the button of the selected tab and enables the other two, so the active tab cannot
     * be tapped. Any other position only updates currentTab.
     */
    private fun checkTab(position: Int) {
        currentTab = position
        when (position) {
            RQ -> {
                findViewById<SkinCompatShapeTextView>(R.id.stDay).isEnabled = false
                findViewById<SkinCompatShapeTextView>(R.id.stWeek).isEnabled = true
                findViewById<SkinCompatShapeTextView>(R.id.stMonth).isEnabled = true
            }
            Z -> {
                findViewById<SkinCompatShapeTextView>(R.id.stDay).isEnabled = true
                findViewById<SkinCompatShapeTextView>(R.id.stWeek).isEnabled = false
                findViewById<SkinCompatShapeTextView>(R.id.stMonth).isEnabled = true
            }
            Y -> {
                findViewById<SkinCompatShapeTextView>(R.id.stDay).isEnabled = true
                findViewById<SkinCompatShapeTextView>(R.id.stWeek).isEnabled = true
                findViewById<SkinCompatShapeTextView>(R.id.stMonth).isEnabled = false
            }
        }
    }

    override fun loadData() {
        if (AllUtils.isBleConnected()) {
            var days = 7
            // Days to sync are counted from the stored sync date, capped at 7, and are 7 when
            // nothing is stored. For example, a sync stored as midnight two days ago, read at
            // 15:00 today, gives a span of about 2.6 days, truncated to 2, plus 1, so 3 days.
            if (SPUtils.getInstance().getString("HealTemperatureDataUpdateTime").isNotEmpty()) {
                val day = (TimeUtils.getTimeSpan(
                    TimeUtils.getNowDate(),
                    TimeUtils.string2Date(SPUtils.getInstance().getString("HealTemperatureDataUpdateTime")),
                    (24 * 60 * 60 * 1000)
                ) + 1).toInt()
                days = if (day < 7) day else 7
            }

            LogUtils.d(TAG, "--同步天数--" + days)
            val message_data_uploading = getString(R.string.temp_tip_progress)
            // Shows the progress message with a 6000 ms duration, then requests the computed
            // number of days ending today.
            AllUtils.showAndDismissSixDialog(message_data_uploading, 1000 * 6L)
            //同步目标数据
            BleUtils.getSIntance().getFitnessData(
                TimeUtils.getNowString(SimpleDateFormat("yyyy-MM-dd")), days,
                "healTemperature"
            )
        } else {
            LogUtils.d(TAG, "--未连接设备--")
            // With no device connected, the day chart is refreshed after one second from whatever
            // data it can load.
            ThreadUtils.runOnUiThreadDelayed({
                rFragment.changeChartData()
            }, 1000)
        }
    }

    override fun initListener() {
        findViewById<SkinCompatActionBar>(R.id.abc).setOnRightIconClickListener {
            ActivityUtils.startActivity(LjTemperatureAc::class.java)
        }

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
    }

    /**
     * Records with a dataNum of 0 are dropped. Each kept record gets a new index, which is written
     * into the record, added to updateIndexList and queued with it in resultList.
     */
    override fun rouAloneHealTemperature(data: HealthData) {
        if (data.dataNum != 0) {
            val healTemperarureIndex = dataIndexes.next().toString()
            updateIndexList.add(healTemperarureIndex)
            data.dataIndex = healTemperarureIndex
            LogUtils.d(TAG, "--上传健康体温index--" + GsonUtils.toJson(updateIndexList) + "-indexSize:" + updateIndexList.size)
            LogUtils.d(TAG, "--上传健康体温--" + GsonUtils.toJson(data))
            resultList.offer(HealthDataResultBean(data, healTemperarureIndex))
        }
    }

    /**
     * The device has finished sending. Only the head is peeked, not removed, so it stays queued
     * until updateHealTemperatureData confirms its upload. An empty queue goes straight to the
     * chart refresh.
     */
    override fun rouAloneHealTemperatureSec(v: String) {
        //完成
        WaitDialog.dismiss()
        LogUtils.d(TAG, "--获取健康体温结束--" + GsonUtils.toJson(resultList))
        if (resultList.isNotEmpty() && resultList.peek()?.data is HealthData) {
            presenter.updateHealTemperatureData(resultList.peek()?.data as HealthData)
        } else {
            LogUtils.d(TAG, "--没有健康体温数据--")
            ThreadUtils.runOnUiThreadDelayed({
                rFragment.changeChartData()
            }, 1000)
        }
    }

    /**
     * A device-side sync error closes the wait dialog and shows the message it received.
     */
    override fun rouAloneHealTemperatureErr(v: String) {
        LogUtils.i(TAG, "rouErr v:$v")
        WaitDialog.dismiss()
        PopNotification.show(v).setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER)).showLong()
    }

    /**
     * Passes the call to the TemperatureAcView default implementation.
     */
    override fun healTemperatureDataByDay(data: HealTemperatureRes.Data) {
        super<TemperatureAcView>.healTemperatureDataByDay(data)
    }

    /**
     * Clearing the index list means a task that is still running finds nothing to query on its
     * next run, and the task is also cancelled.
     */
    override fun getError(e: ApiException, msg: String?) {
        LogUtils.e(TAG, "getError e.code:${e.code}, e.message:${e.message}, msg:$msg")
        PopNotification.show(getString(R.string.common_connect_service_error))
            .setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER)).showLong()
        updateIndexList.clear()
        task?.cancel()
    }

    /**
     * Uploads run one at a time. This success callback removes the record that was just sent, then
     * either sends the next head or, once the queue is empty, starts polling.
     */
    override fun updateHealTemperatureData(result: NoDataResult?) {
        resultList.poll()
        if (resultList.isEmpty()) {
            LogUtils.d(TAG, "--全部上传成功--" + updateIndexList.toString())
            task = object : ThreadUtils.Task<Int>() {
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
                    // Checked on every run, because getError or onCancel may have emptied the list
                    // in the meantime.
                    if (updateIndexList.size > 0) {
                        LogUtils.d(TAG, "--开始同步情况查询数据--")
                        presenter.getUpdateState(updateIndexList)
                    } else {
                        LogUtils.d(TAG, "--没有上传数据--")
                    }
                }
            }
            // Runs the task every 1000 ms until it is cancelled, so the state query repeats until
            // getUpdateStateSuccess is satisfied.
            ThreadUtils.executeBySingleAtFixRate(task, 1000, TimeUnit.MILLISECONDS)
        } else {
            if (resultList.isNotEmpty() && resultList.peek()?.data is HealthData) {
                LogUtils.d(TAG, "--继续上传--" + resultList.peek()?.dataIndex)
                presenter.updateHealTemperatureData(resultList.peek()?.data as HealthData)
            }
        }
    }

    override fun getUpdateStateSuccess(result: List<UpdateResult>?) {
        LogUtils.d(TAG, "--数据同步情况查询--:" + GsonUtils.toJson(result))
        // Entries with result 0, 2 or 3 are left out, and only the remaining entries count toward
        // completion.
        val filters =
            result?.filter { it.result != 0 && it.result != 2 && it.result != 3 }
        if (filters != null && filters.isNotEmpty()) {
            // Completion needs one counted entry per uploaded index. For example, 3 indexes with
            // results [1, 1, 2] leave 2 counted entries, so the task keeps polling.
            if (filters.size == updateIndexList.size) {
                //更新成功清空updateIndexList
                updateIndexList.clear()
                // Cancelling here stops the fixed-rate query. Saving the date with a midnight time
                // lets loadData count whole days from it next time.
                task?.cancel()
                //图表数据更新
                rFragment.changeChartData()
                //更新同步时间
                SPUtils.getInstance().put(
                    "HealTemperatureDataUpdateTime",
                    TimeUtils.getNowString(SimpleDateFormat("yyyy-MM-dd")) + " 00:00:00"
                )
            }
        }
    }

    /**
     * Fills both text views with min-max ranges. For example, minValue 36.1 and maxValue 36.8 show
     * as "36.1-36.8℃".
     */
    override fun rouTemperatureData(data: HealTemperatureRes.Data) {
        var temperatureRange = "${data.minValue}-${data.maxValue}℃"
        findViewById<TextView>(R.id.tvTemp).text = temperatureRange
        temperatureRange = "${data.minSkinTemperature}-${data.maxSkinTemperature}℃"
        findViewById<TextView>(R.id.tvSkinTemp).text = temperatureRange
    }
}
