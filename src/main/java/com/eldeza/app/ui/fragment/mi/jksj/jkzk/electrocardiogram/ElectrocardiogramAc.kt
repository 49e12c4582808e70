/*
 * Reads unsynced ECG records from a connected band over BLE, uploads them one at a time, then
 * shows ECG statistics and the two newest recordings. loadData asks the band for symptom records.
 * rouAloneEcgSymptom queues each non-empty record under a fresh index, and rouAloneEcgSymptomSec
 * then requests waveform data. rouAloneEcg copies waveforms into the queued records by inputTime,
 * and rouAloneEcgSec uploads the queue head; each updateEcgData success removes that head and
 * sends the next. When the queue is empty, a task polls getUpdateState every second until the
 * server reports success for all indexes, after which statistics are fetched and showEcgData fills
 * the tiles and cards. resultList, updateIndexList and task are the state these callbacks share.
 */
package com.eldeza.app.ui.fragment.mi.jksj.jkzk.electrocardiogram

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.constant.TimeConstants
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.ColorUtils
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
import com.eldeza.app.inface.spo.RouEcg
import com.eldeza.app.inface.spo.RouEcgSymptom
import com.eldeza.app.status.StatusAction
import com.eldeza.app.status.StatusLayout
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.electrocardiogram.adapter.ElectrocardiogramStatisticsAdapter
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.electrocardiogram.alldata.ElectrocardiogramAllDataAc
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.electrocardiogram.bean.ElectrocardiogramRes
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.electrocardiogram.bean.ElectrocardiogramStatisticsBean
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.electrocardiogram.des.ElectrocardiogramDes1Ac
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.electrocardiogram.detail.ElectrocardiogramDetailAc
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.electrocardiogram.problem.ElectrocardiogramProblemAc
import com.eldeza.app.util.DataIndexSource
import com.eldeza.app.util.AllUtils
import com.eldeza.app.util.LogUtils
import com.eldeza.app.view.skin.SkinCompatActionBar
import com.eldeza.app.view.skin.SkinCompatShapeConstraintLayout
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.google.gson.reflect.TypeToken
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.dialogs.PopNotification
import com.kongzue.dialogx.dialogs.WaitDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.kongzue.dialogx.util.TextInfo
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import com.zhouyou.http.exception.ApiException
import kotlinx.android.synthetic.main.ac_electrocardiogram.*
import java.lang.reflect.Type
import java.text.SimpleDateFormat
import java.util.LinkedList
import java.util.concurrent.TimeUnit

/**
 * @Description: 心电
 */
class ElectrocardiogramAc : BaseActivity<ElectrocardiogramAcPresenter>(), ElectrocardiogramAcView,
    RouEcg, RouEcgSymptom, StatusAction {
    /**
     * Grid adapter for the six statistic tiles built in showEcgData; it is null only until
     * initView creates it.
     */
    private var adapter: ElectrocardiogramStatisticsAdapter? = null
    /**
     * Recording shown on the first card; its id goes to the detail screen when sclHeart1 is
     * tapped, and it stays null, so a null id is passed, until showEcgData finds at least one
     * record.
     */
    var ecgData1: ElectrocardiogramRes.ElectrocardiogramData.Electrocardiogram? = null
    /**
     * Recording shown on the second card for sclHeart2; showEcgData sets it only when the detail
     * list holds two or more entries.
     */
    var ecgData2: ElectrocardiogramRes.ElectrocardiogramData.Electrocardiogram? = null
    override fun initPresenter(): ElectrocardiogramAcPresenter {
        return ElectrocardiogramAcPresenter()
    }

    override fun initView() {
        adapter = ElectrocardiogramStatisticsAdapter()
        // Two columns, so the six tiles form three rows.
        rvStatistics.layoutManager = GridLayoutManager(applicationContext, 2)
        rvStatistics.adapter = adapter
        // The divider is transparent and 10dp tall, so it only adds spacing between rows.
        rvStatistics.addItemDecoration(
            HorizontalDividerItemDecoration.Builder(applicationContext)
                .color(applicationContext.resources.getColor(R.color.transparent))
                .sizeResId(R.dimen.dp_10).build()
        )
        adapter?.setOnItemClickListener { _, _, _ -> }
    }

    override fun getStatusLayout(): StatusLayout {
        return msv
    }

    override fun loadData() {
        showLoading(0, 7)
        setBackground(getColor(R.color.white))
        // Sync runs only with a connected band; otherwise nothing is requested from the device
        // here.
        if (AllUtils.isBleConnected()) {
            var daysBetween = 7
            // The window counts days since the last complete upload, which getUpdateStateSuccess
            // stores as today's date at 00:00:00. It is the span in whole days plus one, capped at
            // 7, and 7 when nothing is stored. Example: a value stored at this morning's midnight
            // read in the afternoon gives 0 + 1 = 1 day; a value ten days old gives 11, cut to 7.
            if (SPUtils.getInstance().getString("ecgDataUpdateTime").isNotEmpty()) {
                daysBetween = TimeUtils.getTimeSpan(
                    TimeUtils.getNowDate(),
                    TimeUtils.string2Date(SPUtils.getInstance().getString("ecgDataUpdateTime")),
                    TimeConstants.DAY
                ).toInt() + 1
                if (daysBetween >= 7) {
                    daysBetween = 7
                }
            }
            LogUtils.d(TAG, "--同步天数--$daysBetween")
            val title = getString(R.string.ecg_tip_progress)
            AllUtils.showAndDismissSixDialog(title, 6000)
            // Phase one asks for symptom records ending today; results arrive through
            // rouAloneEcgSymptom, followed by rouAloneEcgSymptomSec on completion or
            // rouAloneEcgSymptomErr on failure.
            BleUtils.getSIntance().getFitnessData(
                TimeUtils.getNowString(SimpleDateFormat("yyyy-MM-dd")),
                daysBetween,
                "ecgSymptom"
            )
        } else {
            LogUtils.d(TAG, "--未连接设备--")
            ThreadUtils.runOnUiThreadDelayed({

            }, 1000)
        }
    }

    override fun initListener() {
        // Each tap handler ignores repeats within 1000 ms, so a double tap opens one menu or one
        // screen.
        ClickUtils.applySingleDebouncing(abc.getRightIconView(), 1000) {
            showMoreDialog()
        }
        ClickUtils.applySingleDebouncing(sclHeart1, 1000) {
            val bundle = Bundle()
            bundle.putString("id", ecgData1?.id)
            ActivityUtils.startActivity(bundle, ElectrocardiogramDetailAc::class.java)
        }
        ClickUtils.applySingleDebouncing(sclHeart2, 1000) {
            val bundle = Bundle()
            bundle.putString("id", ecgData2?.id)
            ActivityUtils.startActivity(bundle, ElectrocardiogramDetailAc::class.java)
        }
    }

    /**
     * 弹出菜单
     */
    private fun showMoreDialog() {
        // Each of the three menu entries opens its screen and then closes the dialog. The dialog
        // is anchored below the action bar's right icon, dims the rest of the screen with a
        // half-transparent mask and closes on an outside touch.
        CustomDialog.show(
            object : OnBindView<CustomDialog>(R.layout.dialog_electrocardiogram_more) {
                override fun onBind(dialog: CustomDialog, v: View) {
                    val tvDes: TextView = v.findViewById(R.id.tvDes)
                    val tvAllData: TextView = v.findViewById(R.id.tvAllData)
                    val tvCommonProblem: TextView = v.findViewById(R.id.tvCommonProblem)
                    tvAllData.setOnClickListener {
                        ActivityUtils.startActivity(ElectrocardiogramAllDataAc::class.java)
                        dialog.dismiss()
                    }
                    tvDes.setOnClickListener {
                        ActivityUtils.startActivity(ElectrocardiogramDes1Ac::class.java)
                        dialog.dismiss()
                    }
                    tvCommonProblem.setOnClickListener {
                        ActivityUtils.startActivity(ElectrocardiogramProblemAc::class.java)
                        dialog.dismiss()
                    }
                }
            }
        ).setAlignBaseViewGravity(abc.getRightIconView(), Gravity.BOTTOM)
            .setMaskColor(resources.getColor(R.color.color_transparent_50)).setFullScreen(true)
            .setCancelable(true)
            .setBkgInterceptTouch(true)
    }

    override fun isRegisterEventBus(): Boolean {
        return true
    }

    private var TAG = "ElectrocardiogramAc"
    /**
     * A failed request shows a notification and an empty view whose retry reloads statistics. It
     * also empties the pending index list and cancels the polling task, which stops the status
     * queries.
     */
    override fun getError(e: ApiException, msg: String?) {
        LogUtils.e(TAG, "getError e.code:" + e.code + ", e.message:" + e.message + ", msg:" + msg)
        PopNotification.show(getString(R.string.common_connect_service_error))
            .setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER)).showLong()
        showEmpty(
            R.mipmap.marathon_no_network,
            R.string.IDS_metal_get_fail,
            R.string.IDS_metal_get_tips
        ) {
            presenter.getEcdStatistics()
        }
        updateIndexList.clear()
        task?.cancel()
    }

    override fun showEcgData(ecgData: ElectrocardiogramRes.ElectrocardiogramData) {
        showComplete()
        val statisticsBeanList: MutableList<ElectrocardiogramStatisticsBean> = mutableListOf()
        // Tiles are built in a fixed order: all data, sinus rhythm, atrial fibrillation, atrial
        // premature beats, ventricular premature beats and indeterminate, each with its matching
        // count from ecgData.
        for (i in 0..5) {
            val bean = ElectrocardiogramStatisticsBean()
            when (i) {
                0 -> {
                    bean.statisticsName = getString(R.string.common_all_data)
                    bean.statisticsTimes = ecgData.total
                }
                1 -> {
                    bean.statisticsName = getString(R.string.heart_health_electrocardiogram_sinus_rhythm)
                    bean.statisticsTimes = ecgData.sinusRhythmCount
                }
                2 -> {
                    bean.statisticsName = getString(R.string.heart_health_electrocardiogram_atrial_fibrilation)
                    bean.statisticsTimes = ecgData.atrialFibrillationCount
                }
                3 -> {
                    bean.statisticsName = getString(R.string.heart_health_electrocardiogram_atrial_premature_beats)
                    bean.statisticsTimes = ecgData.pacCount
                }
                4 -> {
                    bean.statisticsName = getString(R.string.heart_health_electrocardiogram_ventricular_premature_beats)
                    bean.statisticsTimes = ecgData.pvcCount
                }
                5 -> {
                    bean.statisticsName = getString(R.string.common_indetemination)
                    bean.statisticsTimes = ecgData.uncertaintiesCount
                }
            }
            statisticsBeanList.add(bean)
        }
        adapter?.setList(statisticsBeanList)
        // Two or more records fill both cards from the first two list entries, one record hides
        // the second card, and an empty list hides both cards.
        if (ecgData.datailList.size >= 2) {
            sclHeart1.visibility = View.VISIBLE
            sclHeart2.visibility = View.VISIBLE
            ecgData1 = ecgData.datailList[0]
            ecgData2 = ecgData.datailList[1]
            setData1(ecgData)
            setData2(ecgData)
        } else if (ecgData.datailList.size >= 1) {
            ecgData1 = ecgData.datailList[0]
            sclHeart1.visibility = View.VISIBLE
            sclHeart2.visibility = View.GONE
            setData1(ecgData)
        } else {
            sclHeart1.visibility = View.GONE
            sclHeart2.visibility = View.GONE
        }
    }

    /**
     * Fills the first card from datailList[0]. dataValue codes "0" to "4" map to the same five
     * labels as the tiles, and any other code leaves the label empty. The symptom count is
     * formatted into the symptom string.
     */
    private fun setData1(ecgData: ElectrocardiogramRes.ElectrocardiogramData) {
        tvHeartType.text = when (ecgData.datailList[0].dataValue) {
            "0" -> getString(R.string.heart_health_electrocardiogram_sinus_rhythm)
            "1" -> getString(R.string.heart_health_electrocardiogram_atrial_fibrilation)
            "2" -> getString(R.string.heart_health_electrocardiogram_atrial_premature_beats)
            "3" -> getString(R.string.heart_health_electrocardiogram_ventricular_premature_beats)
            "4" -> getString(R.string.common_indetemination)
            else -> ""
        }
        val inputTime = ecgData.datailList[0].inputTime
        tvTime.text = inputTime
        tvHeartTimes.text = "${ecgData.datailList[0].heartRate}"
        tvSymptoms.text = java.lang.String.format(
            getString(R.string.heart_health_electrocardiogram_symptom),
            ecgData.datailList[0].symptomCount
        )

        // coordinate is a JSON array of numeric strings. Each element becomes a point with x equal
        // to its position and y equal to its value, so ["0.1","-0.3"] yields (0, 0.1) and (1,
        // -0.3). A missing, empty or zero-length coordinate draws the chart with no points. Every
        // element must parse as a float.
        val coordinate = ecgData.datailList[0].coordinate
        if (!TextUtils.isEmpty(coordinate)) {
            val coordinates = ArrayList<Entry>()
            val type1: Type = object : TypeToken<List<String?>?>() {}.type
            val ecgDataCoordinate: List<String> = GsonUtils.fromJson(coordinate, type1)
            if (ecgDataCoordinate.isEmpty()) {
                changeXlLineChart(electrocardiogramLineChart, ArrayList())
                return
            }
            var index = 0
            for (item in ecgDataCoordinate) {
                coordinates.add(Entry(index.toFloat(), item.toFloat()))
                ++index
            }
            changeXlLineChart(electrocardiogramLineChart, coordinates)
        } else {
            changeXlLineChart(electrocardiogramLineChart, ArrayList())
        }
    }

    /**
     * Same steps as setData1, but for datailList[1] and the second card's views and chart, so
     * callers must make sure the list has at least two entries.
     */
    private fun setData2(ecgData: ElectrocardiogramRes.ElectrocardiogramData) {
        tvHeartType1.text = when (ecgData.datailList[1].dataValue) {
            "0" -> getString(R.string.heart_health_electrocardiogram_sinus_rhythm)
            "1" -> getString(R.string.heart_health_electrocardiogram_atrial_fibrilation)
            "2" -> getString(R.string.heart_health_electrocardiogram_atrial_premature_beats)
            "3" -> getString(R.string.heart_health_electrocardiogram_ventricular_premature_beats)
            "4" -> getString(R.string.common_indetemination)
            else -> ""
        }
        tvTime1.text = ecgData.datailList[1].inputTime
        tvHeartTimes1.text = "${ecgData.datailList[1].heartRate}"
        tvSymptoms1.text = java.lang.String.format(
            getString(R.string.heart_health_electrocardiogram_symptom),
            ecgData.datailList[1].symptomCount
        )
        val coordinate1 = ecgData.datailList[1].coordinate
        if (!TextUtils.isEmpty(coordinate1)) {
            val coordinates = ArrayList<Entry>()
            val type2: Type = object : TypeToken<List<String?>?>() {}.type
            val ecgDataCoordinate: List<String> = GsonUtils.fromJson(coordinate1, type2)
            if (ecgDataCoordinate.isEmpty()) {
                changeXlLineChart(electrocardiogramLineChart1, ArrayList())
                return
            }
            var index = 0
            for (item in ecgDataCoordinate) {
                coordinates.add(Entry(index.toFloat(), item.toFloat()))
                ++index
            }
            changeXlLineChart(electrocardiogramLineChart1, coordinates)
        } else {
            changeXlLineChart(electrocardiogramLineChart1, ArrayList())
        }
    }

    /**
     * Clears the chart and applies the full style on every call, so a reused chart shows only the
     * new entries. Both axes get theme colors but draw no line, labels or grid, which leaves only
     * the red 2dp trace with no point circles or values. Scaling is off while touch and drag stay
     * on.
     */
    private fun changeXlLineChart(xlLineChart: LineChart, entries: ArrayList<Entry>) {
        xlLineChart.clear()
        xlLineChart.legend.isEnabled = false
        xlLineChart.description.isEnabled = false
        xlLineChart.setScaleEnabled(false)
        xlLineChart.setNoDataText(getString(R.string.common_no_data))
        xlLineChart.setNoDataTextColor(Color.GRAY)
        xlLineChart.setTouchEnabled(true)
        xlLineChart.isDragEnabled = true
        // X轴设置显示位置在底部
        val xAxis: XAxis = xlLineChart.xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.textColor = ColorUtils.getColor(AllUtils.switchLineTextColor())
        xAxis.gridColor = ColorUtils.getColor(AllUtils.switchGridColor())
        xAxis.setDrawAxisLine(false)
        xAxis.setDrawLabels(false)
        xAxis.setDrawGridLines(false)
        // 不显示右侧Y轴
        xlLineChart.axisRight.isEnabled = false
        // 保留左侧Y轴
        val leftAxis: YAxis = xlLineChart.axisLeft
        leftAxis.position = YAxis.YAxisLabelPosition.OUTSIDE_CHART
        leftAxis.textColor = ColorUtils.getColor(AllUtils.switchLineTextColor())
        leftAxis.gridColor = ColorUtils.getColor(AllUtils.switchGridColor())
        leftAxis.setDrawAxisLine(false)
        leftAxis.setDrawLabels(false)
        leftAxis.setDrawGridLines(false)
        val dataSet = LineDataSet(entries, null)
        dataSet.setDrawCircles(false)
        dataSet.color = ColorUtils.getColor(R.color.color_red)
        dataSet.lineWidth = 2f
        dataSet.setDrawValues(false)
        val lineData = LineData(dataSet)
        xlLineChart.data = lineData
    }

    /**
     * Indexes of the records queued in the current sync. Polling compares the number of successful
     * results against this list's size. The list is cleared on full success, on a request error,
     * and when the poll task is cancelled or fails.
     */
    var updateIndexList: MutableList<String> = ArrayList()
    /**
     * Runs after each upload succeeds. The head of resultList is the record just sent, so removing
     * it exposes the next record to upload. Once the queue is empty, polling starts instead.
     */
    override fun updateEcgData(v: NoDataResult) {
        resultList.poll()
        if (resultList.isEmpty()) {
            LogUtils.d(TAG, "--全部上传成功--$updateIndexList")
            // The task does no background work. Its onSuccess runs on every tick and queries the
            // status of all pending indexes, while cancel or failure clears the indexes and closes
            // the wait dialog. It repeats every 1000 ms on a single thread until
            // getUpdateStateSuccess, getError or onDestroy cancels it.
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
            //每1秒查询一次同步情况
            ThreadUtils.executeBySingleAtFixRate(task, 1000, TimeUnit.MILLISECONDS)
        } else if (resultList.isNotEmpty()) {
            // Only a HealthData payload is sent; any other payload leaves the chain stopped with
            // nothing uploaded.
            if (resultList.peek()?.data is HealthData) {
                LogUtils.d(TAG, "--继续上传--" + resultList.peek()?.dataIndex)
                presenter.updateEcgData(resultList.peek()?.data as HealthData)
            }
        }
    }

    /**
     * Polling task; it stays null until the upload queue first empties and is replaced each time
     * that happens.
     */
    private var task: ThreadUtils.Task<Int>? = null
    /**
     * Supplies upload indexes; each next() value links one queued record to its entry in the
     * status query.
     */
    private val dataIndexes = DataIndexSource()
    override fun getUpdateStateSuccess(updateResultList: List<UpdateResult>?) {
        LogUtils.d(TAG, "--数据同步情况查询--:" + GsonUtils.toJson(updateResultList))
        //这里说明当去轮询的数据，都没有为0的 这里说明数据插入成功后
        val successList: List<UpdateResult>? = updateResultList?.filter {
            // Results 0, 2 and 3 count as not yet done, and any other value counts as success.
            // Example: two pending indexes with results 1 and 3 give one success against two
            // indexes, so polling goes on.
            it.result != 0 && it.result != 2 && it.result != 3
        }
        // Only when every pending index reports success does the sync finish: pending state is
        // cleared, polling stops, statistics reload, and today's midnight is stored as the start
        // of the next loadData window.
        if (!successList.isNullOrEmpty() && successList.size == updateIndexList.size) {
            updateIndexList.clear()
            task?.cancel()
            presenter.getEcdStatistics()
            SPUtils.getInstance().put(
                "ecgDataUpdateTime",
                "${TimeUtils.getNowString(SimpleDateFormat("yyyy-MM-dd"))} 00:00:00"
            )
        }
    }

    /**
     * FIFO of records waiting to upload. The head is the record in flight, and updateEcgData
     * removes it only after the server accepts it.
     */
    var resultList: LinkedList<HealthDataResultBean<Any?>> = LinkedList()
    override fun rouAloneEcgSymptom(healthData: HealthData) {
        // Records with a dataNum of zero are skipped and receive no index.
        if (healthData.dataNum != 0) {
            val timeStamp: String = dataIndexes.next().toString()
            updateIndexList.add(timeStamp)
            healthData.dataIndex = timeStamp
            LogUtils.d(
                TAG,
                "--上传心电图index--" + GsonUtils.toJson(updateIndexList) + "-indexSize:" + updateIndexList.size
            )
            LogUtils.d(
                TAG,
                "--上传心电图--" + GsonUtils.toJson(healthData)
            )
            resultList.offer(HealthDataResultBean<Any?>(healthData, timeStamp))
        }
    }

    /**
     * Phase two always asks for 7 days of waveform data rather than the shorter window chosen in
     * loadData. With nothing queued, the sync ends here and the no-data view is shown.
     */
    override fun rouAloneEcgSymptomSec(msg: String) {
        LogUtils.d(TAG, "--获取心电图症状结束--" + GsonUtils.toJson(resultList))
        if (resultList.isNotEmpty()) {
            LogUtils.d(
                TAG,
                "--同步天数--" + 7
            )
            BleUtils.getSIntance().getFitnessData(
                TimeUtils.getNowString(SimpleDateFormat("yyyy-MM-dd")),
                7,
                "ecg"
            )
        } else {
            WaitDialog.dismiss()
            LogUtils.d(TAG, "--没有心电图数据--")
            showEmpty(R.mipmap.no_data_lan, R.string.common_no_data, null)
        }
    }

    /**
     * On failure the wait dialog closes and the device's message is shown; records already queued
     * stay in resultList.
     */
    override fun rouAloneEcgSymptomErr(errMsg: String) {
        LogUtils.i(TAG, "rouErr v:$errMsg")
        WaitDialog.dismiss()
        PopNotification.show(errMsg).setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER))
            .showLong()
    }

    /**
     * Joins waveform data to the queued symptom records by inputTime. Every matching entry in
     * every queued record receives the coordinate, and waveforms with no matching entry are
     * dropped.
     */
    override fun rouAloneEcg(ecgDataList: List<HealthData.DataBean>) {
        for (item in ecgDataList) {
            //根据datatime 寻找resultList
            val inputTime = item.inputTime
            for (resultItem in resultList) {
                for (healthDataBean in (resultItem.data as HealthData).data) {
                    if (healthDataBean.inputTime == inputTime) {
                        healthDataBean.coordinate = item.coordinate
                    }
                }
            }
        }
    }

    /**
     * Starts the upload chain by sending only the head; updateEcgData sends each later record
     * after the previous one succeeds.
     */
    override fun rouAloneEcgSec(msg: String) {
        WaitDialog.dismiss()
        LogUtils.d(TAG, "--获取心电图结束--" + GsonUtils.toJson(resultList))
        if (resultList.isNotEmpty()) {
            if (resultList.peek()?.data is HealthData) {
                presenter.updateEcgData(resultList.peek()?.data as HealthData)
                return
            }
        }
        LogUtils.d(TAG, "--没有心电图数据--")
    }

    /**
     * On failure the wait dialog closes and the device's message is shown; records already queued
     * stay in resultList and nothing is uploaded.
     */
    override fun rouAloneEcgErr(errMsg: String) {
        LogUtils.i(TAG, "rouErr v:$errMsg")
        WaitDialog.dismiss()
        PopNotification.show(errMsg).setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER))
            .showLong()
    }

    override fun getLayoutId(): Int {
        return R.layout.ac_electrocardiogram
    }

    /**
     * 销毁的时候取消同步情况的轮询任务
     */
    override fun onDestroy() {
        super.onDestroy()
        task?.cancel()
    }
}
