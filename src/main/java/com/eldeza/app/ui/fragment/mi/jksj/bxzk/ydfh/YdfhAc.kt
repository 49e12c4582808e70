/*
 * Shows the exercise load screen: a headline training load value passed in by intent and a line
 * chart of daily load over a 28-day window ending today. When a Bluetooth device is connected,
 * loadData asks it for up to 7 days of performance records. Each record arrives through
 * rouAlonePerforman and is queued, and rouPerformanSec starts uploading the queue one record at a
 * time through the presenter, with updateData moving to the next one. Once the queue is empty, a
 * task polls the server every second for the sync state of the uploaded indexes until all are
 * confirmed; then the sync date is saved and the chart data is fetched. With nothing queued the
 * chart data is fetched directly, and trainingData turns the reply into chart entries and marker
 * labels.
 */
package com.eldeza.app.ui.fragment.mi.jksj.bxzk.ydfh

import android.util.Log
import android.view.Gravity
import com.blankj.utilcode.constant.TimeConstants
import com.blankj.utilcode.util.ColorUtils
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
import com.eldeza.app.ui.fragment.mi.jksj.formatter.WeekAndMonthValueFormatter
import com.eldeza.app.ui.fragment.mi.sportRecord.marker.MyMarkerView
import com.eldeza.app.util.DataIndexSource
import com.eldeza.app.util.AllUtils
import com.eldeza.app.util.LanguageUtil
import com.eldeza.app.util.LogUtils
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.kongzue.dialogx.dialogs.PopNotification
import com.kongzue.dialogx.dialogs.WaitDialog
import com.kongzue.dialogx.util.TextInfo
import com.zhouyou.http.exception.ApiException
import kotlinx.android.synthetic.main.ac_bxzk_ydfh.*
import java.text.SimpleDateFormat
import java.util.Date
import java.util.LinkedList
import java.util.Locale
import java.util.concurrent.TimeUnit
import skin.support.content.res.SkinCompatResources

// 表现总览-运动负荷Ac
class YdfhAc :  BaseActivity<JksjAcPresenter>(), JksjActView, RouAlonePerforman {
    private var TAG="YdfhAc"
    /**
     * Window bounds set in initView: endDay is today at 23:59:59 and startDay is 28 days earlier
     * at the same time. Both must be set before changeLineChart or any chart request runs.
     */
    private lateinit var startDay:Date
    private lateinit var endDay:Date
    /**
     * Maps a chart x value to the formatted date the marker shows. It is filled in trainingData
     * before the chart is drawn.
     */
    private var xValueMap= HashMap<Float,String>()
    /**
     * Index strings of every record queued in this sync, sent as one batch to the status query.
     * Cleared when all are confirmed, on an API error, or when the poll task is cancelled or
     * fails.
     */
    var updateIndexList= mutableListOf<String>()
    /**
     * FIFO upload queue. The head is sent with peek and only removed by poll in updateData after
     * the server accepts it, so records go up one at a time in arrival order.
     */
    var resultList= LinkedList<HealthDataResultBean<Any>>()
    /**
     * Repeating status-poll task created once the queue is empty. Cancelled when all indexes are
     * confirmed, on an API error, or on destroy.
     */
    private var task: ThreadUtils.Task<Int>?=null
    private val dataIndexes = DataIndexSource()
    override fun initPresenter(): JksjAcPresenter {
        return  JksjAcPresenter()
    }
    override fun initView() {
        val endDayStr = TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM-dd")) + " 23:59:59"
        // getDate offsets the end string by -28 units of one day, so startDay keeps the 23:59:59
        // time 28 days earlier.
        startDay= TimeUtils.getDate(endDayStr,-28,24*60*60*1000)
        endDay= TimeUtils.string2Date("$endDayStr")
        val performanceData = intent.getSerializableExtra("data") as PerformanceData?
        performanceData?.apply {
            LogUtils.d(TAG,"trainingLoad:"+data[data.size-1].trainingLoad+",realTimeTrainingEffect:"+data[data.size-1].realTimeTrainingEffect)
            // Only the last record's load is shown. A load below 1 truncates to 0, and the return
            // leaves initView before the empty chart setup below.
            if (data[data.size-1].trainingLoad.toInt()==0){
                tvThreeColorsRingTitle.text="0"
                return
            }else{
                // Truncates to one decimal: 3.47 becomes 34 and then 3.4.
                tvThreeColorsRingTitle.text=((data[data.size-1].trainingLoad*10).toInt()/10.0f).toString()
            }
        }
        if (performanceData==null){
            LogUtils.d(TAG,"--没有运动负荷数据--")
            tvThreeColorsRingTitle.text="0"
        }
        // Draws the chart with no entries so the no-data text shows until trainingData supplies
        // points.
        changeLineChart(ArrayList())
    }

    /**
     * Resets and reconfigures the chart on every call. It attaches a data set and marker only when
     * entries is non-empty; with an empty list only the no-data text appears.
     */
    private fun changeLineChart(entries: ArrayList<Entry>){
        lineChart.clear()
        lineChart.legend.isEnabled = false
        lineChart.description.isEnabled = false
        lineChart.isScaleEnabled = false
        lineChart.setNoDataText(getString(R.string.statistics_no_data))
        lineChart.setNoDataTextColor(SkinCompatResources.getColor(context, R.color.chartView_noDataTextColor))
        lineChart.isTouchEnabled=true
        lineChart.isDragEnabled=true//设置是否能够拖拽
        lineChart.xAxis.apply {
            position = XAxis.XAxisPosition.BOTTOM
            textColor = SkinCompatResources.getColor(context, R.color.chartView_axisTextColor)
            gridColor = SkinCompatResources.getColor(context, R.color.chartView_gridColor)
            setDrawGridLines(false)
            setLabelCount(7, false)
            // The span from startDay to endDay is 28 days, so the axis runs from -0.5 to 28.5.
            // This leaves half a day of margin around the x values 0 to 28 produced by
            // trainingData.
            axisMaximum = TimeUtils.getTimeSpan(endDay, startDay, 24 * 60 * 60 * 1000)+0.5f
            axisMinimum = -0.5f
            valueFormatter = WeekAndMonthValueFormatter(startDay)
        }
        lineChart.axisLeft.isEnabled = false
        lineChart.axisRight.run {
            position = YAxis.YAxisLabelPosition.OUTSIDE_CHART
            textColor = SkinCompatResources.getColor(context, R.color.chartView_axisTextColor)
            setDrawAxisLine(false)
        }
        if (entries.size!=0){
            val lineDataSet = LineDataSet(entries, null).apply {
                setDrawCircles(true)
                setDrawCircleHole(false)
                val colors = ArrayList<Int>()
                // Each point gets a circle color from its load band: 1.5 or more, 0.8 up to 1.5,
                // or below 0.8. For example, a y of 1.0 takes the middle band's color.
                for (entry in entries){
                    when {
                        entry.y>=1.5f -> {
                            colors.add(ColorUtils.string2Int("#F6872B"))
                        }
                        entry.y>=0.8f -> {
                            colors.add(ColorUtils.string2Int("#FFBE58"))
                        }
                        else -> {
                            colors.add(ColorUtils.string2Int("#81CAFF"))
                        }
                    }
                }
                circleColors = colors
                color = ColorUtils.getColor(R.color.training_btn_click_start_color)
                setDrawValues(false)
            }
            val data = LineData(lineDataSet)
            lineChart.data = data
            // The marker reads its labels from xValueMap, so the map must be filled before this
            // call.
            val markerView= MyMarkerView(this)
            markerView.setType("jk_ydfh")
            markerView.setxValues(xValueMap)
            markerView.chartView = lineChart
            lineChart.marker = markerView
        }
    }
    override fun getLayoutId(): Int =R.layout.ac_bxzk_ydfh

    override fun initListener() { }
    override fun loadData() {
        if(AllUtils.isBleConnected()){
            val performanceDataUpdateTime = SPUtils.getInstance().getString(
                    "performanceDataUpdateTime")
            // Requests the days since the last confirmed sync plus one, capped at 7, or 7 when no
            // time is stored. getTimeSpan truncates to whole days, so a sync stored as yesterday
            // 00:00:00 gives 1 + 1 = 2 days.
            val isUpdate = performanceDataUpdateTime.isNotEmpty()
            val day = if (isUpdate){
                val lastDay= TimeUtils.getTimeSpan(TimeUtils.getNowDate(),
                        TimeUtils.string2Date(SPUtils.getInstance()
                                .getString("performanceDataUpdateTime")),
                        24*60*60*1000).toInt()+1
                if (lastDay<7){
                    lastDay
                }else{
                    7
                }
            }else{
                7
            }
            AllUtils.showAndDismissSixDialog(getString(R.string.tip_progress),6000L)
            // The device answers through rouAlonePerforman once per record, then through
            // rouPerformanSec or rouPerformanErr.
            BleUtils.sIntance.getHealthData(TimeUtils.getNowString(SimpleDateFormat("yyyy-MM-dd")),
                    day, "performanceData","")
        }
    }

    override fun rouAlonePerforman(w: PerformanceData) {
        // Records with dataNum 0 are dropped and never uploaded. Each kept record gets a fresh
        // index from dataIndexes, stored on the record and in updateIndexList so its sync state
        // can be polled later.
        if (w.dataNum!=0){
            //添加数据里的index
            val index = dataIndexes.next()
            updateIndexList.add(index.toString())
            w.dataIndex = index.toString()
            LogUtils.d(TAG,"--上传训练负荷-index--"+GsonUtils.toJson(updateIndexList)+
                    "-indexSize:"+updateIndexList.size)
            LogUtils.d(TAG,"--上传训练负荷--"+ GsonUtils.toJson(w))
            resultList.offer(HealthDataResultBean(w,index.toString()))
        }
    }

    override fun rouPerformanSec(v: String) {
        LogUtils.d(TAG,"--获取训练负荷结束--"+GsonUtils.toJson(resultList))
        // Starts the upload chain with the queue head, and updateData continues it. With nothing
        // queued, the chart data for the window is requested straight away.
        if (resultList.isNotEmpty()&&resultList.peek()?.data is PerformanceData){
            presenter.updatePerformanceData(resultList.peek()?.data as PerformanceData)
        }else{
            LogUtils.d(TAG,"--没有表现记录-运动负荷上传数据--")
            presenter.trainingData(TimeUtils.date2String(startDay,"yyyy-MM-dd"),
                    TimeUtils.date2String(endDay,"yyyy-MM-dd"))
        }
    }

    /**
     * Device-side failure: this only closes the dialog and shows the message, and the queued
     * records stay as they are.
     */
    override fun rouPerformanErr(v: String) {
        LogUtils.i(TAG,"rouPerformanErr v:"+v)
        WaitDialog.dismiss()
        PopNotification.show(v).setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER)).showLong()
    }

    override fun getError(e: ApiException, msg: String?) {
        LogUtils.e(TAG,"getError e.code:"+e.code+", e.message:"+e.message+", msg:"+msg)
        WaitDialog.dismiss()
        PopNotification.show(getString(R.string.common_connect_service_error)).setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER)).showLong()
        // Stops the status polling and drops the pending indexes; resultList is left as it is.
        updateIndexList.clear()
        task?.cancel()
    }

    override fun updateData(v: NoDataResult?) {
        // Removes the record that was just accepted, since it was only peeked when sent.
        resultList.poll()
        // 判断上传数据成功
        if(resultList.isEmpty()){
            LogUtils.d(TAG,"--全部上传成功--"+updateIndexList)
            // doInBackground does no work. The query runs in onSuccess, which is called each time
            // the fixed-rate schedule fires.
            task= object : ThreadUtils.Task<Int>() {
                @Throws(Throwable::class)
                override fun doInBackground(): Int {
                    return 0
                }

                override fun onSuccess(t: Int?) {
                    // Queries the server with all indexes from this sync on every tick until
                    // getUpdateStateSuccess, getError or onDestroy cancels the task.
                    if (updateIndexList.size > 0 ) {
                        LogUtils.d(TAG,"--开始同步情况查询数据--")
                        presenter.getUpdateState(updateIndexList)
                    }else{
                        LogUtils.d(TAG,"--没有上传数据--")
                    }
                }

                override fun onCancel() {
                    LogUtils.d(TAG,"--取消上传--")
                    updateIndexList.clear()
                    WaitDialog.dismiss()
                }

                override fun onFail(t: Throwable?) {
                    LogUtils.d(TAG,"--线程失败--"+t?.message)
                    updateIndexList.clear()
                    WaitDialog.dismiss()
                }

            }
            //每隔1s循环执行
            ThreadUtils.executeBySingleAtFixRate(task, 1000, TimeUnit.MILLISECONDS)
        }else{
            //上传下一条数据
            if (resultList.isNotEmpty()&&resultList.peek()?.data is PerformanceData){
                LogUtils.d(TAG,"--继续上传--"+resultList.peek()?.dataIndex)
                presenter.updatePerformanceData(resultList.peek()?.data as PerformanceData)
            }
        }
    }

    override fun trainingData(v: TrainingList) {
        LogUtils.i(TAG,"trainingData v.code:"+v.code+", v.message:"+v.msg)
        // Any code other than 200 only closes the dialog and leaves the chart as it was.
        if (v.code!=200){
            WaitDialog.dismiss()
        }else{
            v.data?.let { data->
                val entries= ArrayList<Entry>()
                data.forEach {
                    val date= TimeUtils.string2Date(it.date+ " 00:00:00")
                    // The span is rounded to whole days. For today's date at 00:00:00 the gap to
                    // startDay is 27 days plus one second, giving 27, so num is 28, which matches
                    // the x axis maximum. The first day of the window gives 0.
                    val num = Math.round(TimeUtils.getTimeSpan(date, startDay, TimeConstants.MSEC) / (24 * 60 * 60 * 1000.0)) + 1
                    // x is the day number within the window and y is that day's value.
                    entries.add(Entry(num.toFloat(),it.value))
                    Log.d("evoc-","x:$date num:$num data.value${it.value}")
                    if (LanguageUtil.getAppLocale() == Locale.ENGLISH) {
                        // The label date is startDay plus num days, which gives today for num 28,
                        // so the label matches the record's own date.
                        xValueMap[num.toFloat()] =
                                TimeUtils.date2String(
                                    TimeUtils.getDate(
                                        startDay,
                                        num,
                                        24 * 60 * 60 * 1000
                                    ),
                                    "MMM dd, yyyy"
                                )
                    }else{
                        xValueMap[num.toFloat()] =
                                TimeUtils.date2String(
                                    TimeUtils.getDate(
                                        startDay,
                                        num,
                                        24 * 60 * 60 * 1000
                                    ),
                                    "yyyy"+getString(R.string.statistics_date_year)+"MM"+getString(
                                        R.string.statistics_date_month
                                    )+"dd"+getString(R.string.statistics_date_day)
                                )
                    }
                }
                // Sorts by x because the line data set works with ascending x values, and the
                // reply order is not relied on.
                if (entries.size > 1) {
                    //x轴数值从小到大排序
                    entries.sortBy { it.x }
                }
                changeLineChart(entries)
                WaitDialog.dismiss()
            } ?: WaitDialog.dismiss()
        }
    }


    //更新数据状态查询结果
    override fun getUpdateStateSuccess(updateResultList: List<UpdateResult>?) {
        LogUtils.d(TAG,"--数据同步情况查询--:"+GsonUtils.toJson(updateResultList))
        //筛选状态不为0、2、3的结果
        val confirmed= updateResultList?.filter {
            // Results 0, 2 and 3 count as not yet confirmed; every other result counts as
            // confirmed.
            it.result != 0 && it.result != 2 && it.result != 3
        }
        // Goes ahead only when every queued index has a confirmed result. Otherwise the polling
        // continues on the next tick.
        if(!confirmed.isNullOrEmpty()&& confirmed.size==updateIndexList.size){
            updateIndexList.clear()
            task?.cancel()
            // Stores today at 00:00:00 as the sync time that loadData uses to size the next device
            // request, then reloads the chart.
            SPUtils.getInstance().put("performanceDataUpdateTime",TimeUtils.getNowString(SimpleDateFormat("yyyy-MM-dd"))+" 00:00:00")
            presenter.trainingData(TimeUtils.date2String(startDay,"yyyy-MM-dd"), TimeUtils.date2String(endDay,"yyyy-MM-dd"))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the one-second polling so it no longer calls the presenter after the screen is
        // gone.
        task?.cancel()
    }

    override fun isRegisterEventBus(): Boolean=true
}
