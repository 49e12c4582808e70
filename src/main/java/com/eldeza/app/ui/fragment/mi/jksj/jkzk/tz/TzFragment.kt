/*
 * Shows a weight line chart and average, maximum and minimum figures for one week, month or year,
 * with the kind of period fixed by the type argument (Z, Y or N). changeDateView sets the shared
 * start and end dates of the current period and the header text. changeChartData turns those dates
 * into yyyy-MM-dd strings and asks the presenter for chart points and a summary. The presenter
 * answers through the TzActView callbacks, which turn records into entries keyed by day or month
 * offset, fill xValueMap with marker labels and pass the entries to changeLineChart.
 * changeDateView must run with state 0 before anything reads the lateinit dates.
 */
package com.eldeza.app.ui.fragment.mi.jksj.jkzk.tz

import android.os.Bundle
import android.view.Gravity
import android.view.View
import com.blankj.utilcode.constant.TimeConstants
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.TimeUtils
import com.eldeza.app.R
import com.eldeza.app.base.fg.BaseFragment
import com.eldeza.app.bean.health.LatestWeight
import com.eldeza.app.bean.health.NoDataResult
import com.eldeza.app.bean.health.SummaryWeight
import com.eldeza.app.bean.health.WeightListByDay
import com.eldeza.app.bean.health.WeightListByMonth
import com.eldeza.app.ui.fragment.mi.jksj.formatter.WeekAndMonthValueFormatter
import com.eldeza.app.ui.fragment.mi.sportRecord.marker.MyMarkerView
import com.eldeza.app.util.AllUtils
import com.eldeza.app.util.DateUtils
import com.eldeza.app.util.LanguageUtil
import com.eldeza.app.util.LogUtils
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.kongzue.dialogx.dialogs.PopNotification
import com.kongzue.dialogx.util.TextInfo
import com.zhouyou.http.exception.ApiException
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.comparisons.compareValues
import kotlinx.android.synthetic.main.fg_jkzk_tz.*
import skin.support.content.res.SkinCompatResources

/**
 * The framework uses the no-argument constructor when it recreates the fragment, so the type is
 * kept in arguments rather than in a field and survives recreation.
 */
class TzFragment() : BaseFragment<TzAcPresenter>(),TzActView {
    constructor(type: Int) : this() {
        arguments = Bundle().apply { putInt("type", type) }
    }
    /**
     * Read from arguments on every access; requireArguments throws if no arguments were set, so
     * every use of type depends on the secondary constructor having been used.
     */
    private val type get() = requireArguments().getInt("type")
    private var TAG = "TzFragment"
    /**
     * Maps an entry's x value to the label the marker shows for it, either a formatted date for a
     * day offset or a month label in the year view; the data callbacks replace a key when the same
     * offset comes back for another period.
     */
    private var xValueMap : HashMap<Float,String> = HashMap()
    /**
     * Only the pair of bounds matching type is ever assigned by changeDateView, and reading an
     * unassigned lateinit pair would throw.
     */
    private lateinit var weekStartDay :Date
    private lateinit var weekEndDay : Date
    private lateinit var monthStartDay: Date
    private lateinit var monthEndDay : Date
    private lateinit var yearStartDay : Date
    private lateinit var yearEndDay : Date

    /**
     * Values of the type argument: the branches below treat Z as the week view, Y as the month
     * view and N as the year view.
     */
    companion object {
        const val Z = 0
        const val Y = 1
        const val N = 2
    }

    override fun initView() {
        // Dates must be set first because changeLineChart reads weekStartDay or monthStartDay for
        // its axis formatter; the empty list leaves the no-data text showing until a response
        // arrives.
        changeDateView(0)
        changeLineChart(ArrayList())
    }

    override fun onVisible() {
        super.onVisible()
        // Runs on every visibility change, so returning to the fragment refetches the period
        // currently shown.
        changeChartData()
    }

    override fun initListen() {
        // Each arrow first moves the period and then reloads; in the reverse order the request
        // would use the old period's dates.
        ivToBefore.setOnClickListener {
            changeDateView(-1)
            changeChartData()
        }
        ivToNext.setOnClickListener {
            changeDateView(1)
            changeChartData()
        }
    }

    override fun initPresenter(): TzAcPresenter {
        return TzAcPresenter()
    }

    override fun getLayoutRes(): Int {
        return R.layout.fg_jkzk_tz
    }

    override fun loadData() {
    }

    private fun changeLineChart(data: ArrayList<Entry>){
        // Drops the previous data, so that an empty list really leaves an empty chart.
        lineChart.clear()
        lineChart.legend.isEnabled = false
        lineChart.description.isEnabled = false
        lineChart.setScaleEnabled(false)
        lineChart.setNoDataText(getString(R.string.statistics_no_data))
        lineChart.setNoDataTextColor(SkinCompatResources.getColor(context, R.color.chartView_gridColor))
        lineChart.setTouchEnabled(true)
        lineChart.setDragEnabled(true)
        val xAxis = lineChart.xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.textColor = SkinCompatResources.getColor(context, R.color.chartView_axisTextColor)
        xAxis.gridColor = SkinCompatResources.getColor(context, R.color.chartView_gridColor)
        xAxis.setDrawGridLines(false)
        when (type) {
            Z -> {
                // Week view: x values are day offsets 0 to 6, and the half-unit margins keep the
                // first and last points off the chart edges.
                xAxis.setLabelCount(7, false)
                xAxis.axisMaximum = 6.5f
                xAxis.axisMinimum = -0.5f
                xAxis.valueFormatter = WeekAndMonthValueFormatter(weekStartDay)
            }
            Y -> {
                xAxis.setLabelCount(6,false)
                // Month view: the maximum is the whole number of days between monthStartDay and
                // monthEndDay (the division truncates) plus half a day, so the last day offset
                // stays inside the axis.
                xAxis.axisMaximum = TimeUtils.getTimeSpan(monthEndDay, monthStartDay, TimeConstants.DAY) +.5f
                xAxis.axisMinimum = -0.5f
                xAxis.valueFormatter = WeekAndMonthValueFormatter(monthStartDay)
            }
            N -> {
                // Year view: x values are month numbers 1 to 12 from weightDataByYear, hence the
                // 0.5 to 12.5 range; no value formatter is set here, so the axis labels show those
                // numbers.
                xAxis.setLabelCount(12, false)
                xAxis.axisMaximum = 12.5f
                xAxis.axisMinimum = 0.5f
            }
        }
        val leftAxis = lineChart.axisLeft
        // Only the right axis carries the weight labels.
        leftAxis.isEnabled = false
        val rightAxis = lineChart.axisRight
        rightAxis.position = YAxis.YAxisLabelPosition.OUTSIDE_CHART
        rightAxis.textColor = SkinCompatResources.getColor(context, R.color.chartView_axisTextColor)
        rightAxis.setDrawAxisLine(false)
        // With no entries no data set is attached, so the chart falls back to the no-data text set
        // above.
        if (data.size != 0) {
            val set1 = LineDataSet(data, null)
            set1.setDrawCircles(true)
            set1.setDrawCircleHole(false)
            set1.setCircleColor(ColorUtils.string2Int("#F79A32"))
            set1.setColor(ColorUtils.string2Int("#F79A32"))
            set1.setDrawValues(false)
            val dataSets: ArrayList<ILineDataSet> = ArrayList()
            dataSets.add(set1)
            val lineData = LineData(*dataSets.toTypedArray())
            lineChart.data = lineData
            // The marker gets xValueMap so that a tapped point shows the label stored for its x
            // value.
            val mv = MyMarkerView(activity)
            mv.setType("jk_tz")
            mv.setxValues(xValueMap)
            mv.chartView = lineChart
            lineChart.marker = mv
        }
    }
    /**
     * state is -1 for the previous period, 0 for the period containing today and 1 for the next;
     * only the fields of the current type, the tvDateInfo header and the next arrow's visibility
     * change.
     */
    private fun changeDateView(state: Int){
        when(type){
            Z ->{
                when(state){
                    -1->{
                        weekStartDay = DateUtils.addDays(weekStartDay, -7)
                        weekEndDay = DateUtils.addDays(weekEndDay, -7)
                    }
                    0->{
                        // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so adding
                        // 5 modulo 7 counts days since Monday: Wednesday gives (4+5)%7 = 2 and
                        // Sunday (1+5)%7 = 6, so weeks run Monday to Sunday.
                        val i = (TimeUtils.getValueByCalendarField(Calendar.DAY_OF_WEEK) +5 )%7
                        val nowStartDay = TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM-dd"))+" 00:00:00"
                        val nowEndDay = TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM-dd"))+" 23:59:59"

                        // The start is today's midnight moved back i days and the end is today's
                        // 23:59:59 moved forward 6-i days; on a Wednesday that gives Monday
                        // 00:00:00 to Sunday 23:59:59.
                        weekStartDay = DateUtils.addDays(TimeUtils.string2Date(nowStartDay), -i)
                        weekEndDay = DateUtils.addDays(TimeUtils.string2Date(nowEndDay),6-i)

                    }
                    1->{
                        weekStartDay = DateUtils.addDays(weekStartDay, 7)
                        weekEndDay = DateUtils.addDays(weekEndDay, 7)
                    }
                }
                // English shows month names; other locales build the pattern from the localized
                // year, month and day suffix strings.
                if (LanguageUtil.getAppLocale() == Locale.ENGLISH) {
                    tvDateInfo.text = TimeUtils.date2String(weekStartDay,"MMM dd, yyyy")+ '-' + TimeUtils.date2String(weekEndDay,"MMM dd, yyyy")
                }else {
                    tvDateInfo.text =  TimeUtils.date2String(weekStartDay,"yyyy"+getString(R.string.statistics_date_year)+"MM"+ getString(R.string.statistics_date_month)+"dd"+ getString(R.string.statistics_date_day))+
                            '-' +
                            TimeUtils.date2String(weekEndDay,"yyyy"+getString(R.string.statistics_date_year)+"MM"+
                                    getString(R.string.statistics_date_month)+"dd"+
                                    getString(R.string.statistics_date_day))
                }
                // getTimeSpanByNow gives end minus now, so a positive value means the period has
                // not ended yet; the next arrow is then hidden, which stops navigation past the
                // current period.
                if (TimeUtils.getTimeSpanByNow(weekEndDay, TimeConstants.SEC) > 0){
                    ivToNext.visibility = View.INVISIBLE
                }else{
                    ivToNext.visibility = View.VISIBLE
                }
            }
            Y->{
                var newDate = TimeUtils.getNowDate()
                when(state){
                    -1 ->{ newDate = TimeUtils.getDate(monthStartDay, -1, TimeConstants.DAY)}
                    0 -> {newDate = TimeUtils.getNowDate()}
                    1 -> {newDate = TimeUtils.getDate(monthEndDay, 1, TimeConstants.DAY)}
                }
                monthStartDay = AllUtils.getFirstInMonth(newDate)
                monthEndDay = AllUtils.getLastInMonth(newDate)

                if (LanguageUtil.getAppLocale() == Locale.ENGLISH) {
                    tvDateInfo.text = TimeUtils.date2String(monthStartDay,"MMM dd, yyyy")+ '-' + TimeUtils.date2String(monthEndDay,"MMM dd, yyyy")
                }else {
                    tvDateInfo.text =  TimeUtils.date2String(monthStartDay,"yyyy"+getString(
                        R.string.statistics_date_year)+"MM"+ getString(R.string.statistics_date_month)+"dd"+ getString(R.string.statistics_date_day))+
                            '-' +
                            TimeUtils.date2String(monthEndDay,"yyyy"+getString(R.string.statistics_date_year)+"MM"+
                                    getString(R.string.statistics_date_month)+"dd"+
                                    getString(R.string.statistics_date_day))
                }

                if (TimeUtils.getTimeSpanByNow(monthEndDay, TimeConstants.SEC) > 0){
                    ivToNext.visibility = View.INVISIBLE
                }else{
                    ivToNext.visibility = View.VISIBLE
                }
            }
            N->{
                var year = TimeUtils.getValueByCalendarField(Calendar.YEAR)
                when(state){
                    -1 ->{ year = TimeUtils.getValueByCalendarField(yearStartDay,Calendar.YEAR)-1}
                    0 -> {year = TimeUtils.getValueByCalendarField(Calendar.YEAR)}
                    1 -> {year = TimeUtils.getValueByCalendarField(yearStartDay,Calendar.YEAR)+1}
                }
                yearStartDay = AllUtils.getFirstInYear(year)
                yearEndDay = AllUtils.getLastInYear(year)

                if (LanguageUtil.getAppLocale() == Locale.ENGLISH) {
                    tvDateInfo.text = TimeUtils.date2String(yearStartDay,"MMM dd, yyyy")+ '-' + TimeUtils.date2String(yearEndDay,"MMM dd, yyyy")
                }else {
                    tvDateInfo.text =  TimeUtils.date2String(yearStartDay,"yyyy"+getString(R.string.statistics_date_year)+"MM"+ getString(R.string.statistics_date_month)+"dd"+ getString(R.string.statistics_date_day))+
                            '-' +
                            TimeUtils.date2String(yearEndDay,"yyyy"+getString(R.string.statistics_date_year)+"MM"+
                                    getString(R.string.statistics_date_month)+"dd"+
                                    getString(R.string.statistics_date_day))
                }


                if (TimeUtils.getTimeSpanByNow(yearEndDay, TimeConstants.SEC) > 0){
                    ivToNext.visibility = View.INVISIBLE
                }else{
                    ivToNext.visibility = View.VISIBLE
                }
            }
        }
    }
    private fun changeChartData(){
        LogUtils.i(TAG, "changeChartData type:$type")
        // Both requests use the same yyyy-MM-dd bounds: week and month use the per-day call and
        // the year uses the per-month call, and the matching callback below draws the result.
        when(type){
            Z ->{
                presenter.weightDataByWeekOrMonth(
                    TimeUtils.date2String(weekStartDay, "yyyy-MM-dd"),
                    TimeUtils.date2String(weekEndDay, "yyyy-MM-dd"),
                )
                presenter.weightSummaryData(
                    TimeUtils.date2String(weekStartDay, "yyyy-MM-dd"),
                    TimeUtils.date2String(weekEndDay, "yyyy-MM-dd")
                )
            }
            Y->{
                presenter.weightDataByWeekOrMonth(
                    TimeUtils.date2String(monthStartDay, "yyyy-MM-dd"),
                    TimeUtils.date2String(monthEndDay, "yyyy-MM-dd"),
                )
                presenter.weightSummaryData(
                    TimeUtils.date2String(monthStartDay, "yyyy-MM-dd"),
                    TimeUtils.date2String(monthEndDay, "yyyy-MM-dd")
                )
            }
            N->{
                presenter.weightDataByYear(
                    TimeUtils.date2String(yearStartDay, "yyyy-MM-dd"),
                    TimeUtils.date2String(yearEndDay, "yyyy-MM-dd"),
                )
                presenter.weightSummaryData(
                    TimeUtils.date2String(yearStartDay, "yyyy-MM-dd"),
                    TimeUtils.date2String(yearEndDay, "yyyy-MM-dd")
                )
            }
        }
    }

    override fun getError(e: ApiException, msg: String?) {
        LogUtils.e(TAG, "getError e.code:${e.code}, e.message:${e.message}, msg:$msg")
        // A failed request is only logged and reported with a generic connection message; the
        // chart keeps whatever it showed before.
        PopNotification.show(getString(R.string.common_connect_service_error))
            .setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER))
            .showLong()
    }

    override fun getLatestWeight(v: LatestWeight) {
        // Only logged; the fragment does not use the latest-weight or add-weight results.
        LogUtils.i(TAG, "getLatestWeight v.code:${v.code}, v.msg:${v.msg}")
    }

    override fun addWeight(v: NoDataResult) {
        LogUtils.i(TAG, "getLatestWeight v.code:${v.code}, v.msg:${v.msg}")
    }

    override fun weightDataByWeekOrMonth(v: WeightListByDay) {
        LogUtils.i(TAG, "weightDataByWeekOrMonth v.code:${v.code}, v.msg${v.msg}")
        // A null data list leaves the chart as it was.
        if(v.data != null){
            val data = ArrayList<Entry>()
            // These defaults to now are kept only when type is N, and changeChartData requests
            // this per-day data only for Z and Y.
            var startDay =TimeUtils.getNowDate()
            var endDay = TimeUtils.getNowDate()
            when(type){
                Z->{
                    startDay = weekStartDay
                    endDay = weekEndDay
                }
                Y->{
                    startDay = monthStartDay
                    endDay = monthEndDay
                }
            }

            for(item in v.data!!){
                // item.date is read as MM-dd: substring(3) is the day of month, and below the
                // whole value gets a year prefix to form a yyyy-MM-dd 00:00:00 string.
                var itemDay = item.date.substring(3).toInt()
                var maxDay = TimeUtils.date2String(endDay,"dd").toInt()
                var nowDate :Date
                // a day after the range's last day belongs to the start day's year
                val correctDate = if (itemDay > maxDay){
                    nowDate = TimeUtils.string2Date(TimeUtils.getValueByCalendarField(startDay,Calendar.YEAR).toString()+"-"+item.date+" 00:00:00")
                    nowDate
                }else{
                    nowDate = TimeUtils.string2Date(TimeUtils.getValueByCalendarField(endDay,Calendar.YEAR).toString()+"-"+item.date+" 00:00:00")
                    nowDate
                }
                // x value: days since the start of the range, rounded so that a clock change's
                // hour does not cut a day off
                val dayOffset = Math.round(TimeUtils.getTimeSpan(correctDate,startDay,TimeConstants.MSEC).toDouble()/TimeConstants.DAY).toFloat()
                data.add(Entry( dayOffset, item.weight))
                if (LanguageUtil.getAppLocale() == Locale.ENGLISH) {
                    // The label is rebuilt by adding the offset to startDay, so it matches the
                    // plotted position rather than the raw item.date text.
                    xValueMap[dayOffset] = TimeUtils.date2String(TimeUtils.getDate(startDay, dayOffset.toLong(), TimeConstants.DAY),"MMM dd, yyyy")
                }else {
                    xValueMap[dayOffset] =  TimeUtils.date2String(TimeUtils.getDate(startDay, dayOffset.toLong(), TimeConstants.DAY),"yyyy"+getString(R.string.statistics_date_year)+"MM"+ getString(R.string.statistics_date_month)+"dd"+ getString(R.string.statistics_date_day))
                }
            }
            //排序
            if (data.size > 1){
                // Records may arrive in any order, and the line chart library expects entries
                // sorted by ascending x.
                data.sortWith { o1, o2 -> compareValues(o1.x,o2.x)}
            }

            changeLineChart(data)
        }
    }

    override fun weightDataByYear(v: WeightListByMonth) {
        LogUtils.i(TAG, "weightDataByYear v.code:${v.code}, v.msg:${v.msg}")
        if (v.data != null){
            val data = ArrayList<Entry>()
            for(item in v.data!!){
                // item.month is read from its sixth character on, so a value ending in 03 gives 3,
                // which serves as both the x value and the marker label key.
                var month = item.month.substring(5).toInt()
                data.add(Entry(month.toFloat(),item.averageWeight))
                xValueMap[month.toFloat()] = month.toString()+getString(R.string.statistics_date_month)
            }
            //排序
            if (data.size > 1){
                data.sortWith { o1, o2 -> compareValues(o1.x,o2.x)}
            }
            changeLineChart(data)
        }

    }

    override fun weightSummaryData(v: SummaryWeight) {
        LogUtils.i(TAG, "weightSummaryData v.code:${v.code}, v.msg:${v.msg}")
        if(v.data !=null){

            // An average of exactly 0 counts as no data for the period and is shown as dashes
            // instead of zero weights.
            if (v.data!!.averageWeight != 0f){
                tvAverageWeight.text = "${v.data!!.averageWeight}kg"
                tvMaxWeight.text = "${v.data!!.maxWeight}kg"
                tvMinWeight.text = "${v.data!!.minWeight}kg"
            }else{
                tvAverageWeight.text = "--kg"
                tvMaxWeight.text = "--kg"
                tvMinWeight.text = "--kg"
            }
        }
    }
}
