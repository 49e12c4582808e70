/*
 * Shows a percent-stacked column chart of three emotion shares (glad, placid, unhappy) for one
 * week, one month or one year, chosen by the integer type stored in the fragment arguments.
 * changeDateView works out and labels the period's start and end dates. The previous and next
 * arrows shift that period, and then changeChartData asks the presenter for data in that range as
 * yyyy-MM-dd strings. The presenter answers through sentimentDataByWeekOrMonth or
 * sentimentDataByYear, which put each record into a fixed slot per day or month and hand the
 * arrays to changeBarChart; getError reports failed requests. The lateinit period bounds are
 * shared state: changeDateView(0) in initView must run before any arrow tap or load reads them,
 * and only the pair of bounds that matches the fragment's type is ever assigned.
 */
package com.eldeza.app.ui.fragment.mi.jksj.sentiment

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.constant.TimeConstants
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.TimeUtils
import com.eldeza.app.R
import com.eldeza.app.base.fg.BaseFragment
import com.eldeza.app.bean.health.NoDataResult
import com.eldeza.app.bean.sp.UpdateResult
import com.eldeza.app.ui.fragment.mi.jksj.sentiment.bean.SentimentDay
import com.eldeza.app.ui.fragment.mi.jksj.sentiment.bean.SentimentWeekOrMonth
import com.eldeza.app.util.AllUtils
import com.eldeza.app.util.DateUtils
import com.eldeza.app.util.LanguageUtil
import com.eldeza.app.util.LogUtils
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartModel
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartStackingType
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartType
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartView
import com.github.aachartmodel.aainfographics.aachartcreator.AASeriesElement
import com.github.aachartmodel.aainfographics.aachartcreator.aa_toAAOptions
import com.github.aachartmodel.aainfographics.aaoptionsmodel.AASeriesEvents
import com.github.aachartmodel.aainfographics.aaoptionsmodel.AAStyle
import com.github.aachartmodel.aainfographics.aaoptionsmodel.AATooltip
import com.kongzue.dialogx.dialogs.PopNotification
import com.kongzue.dialogx.dialogs.WaitDialog
import com.kongzue.dialogx.util.TextInfo
import com.zhouyou.http.exception.ApiException
import java.util.Calendar
import java.util.Date
import java.util.Locale
import skin.support.content.res.SkinCompatResources

/**
 * Implements the view callbacks that the presenter answers through; the requests in
 * changeChartData go out through the presenter property.
 */
class SentimentFragment():BaseFragment<SentimentAcPresenter>(),SentimentActView {
    /**
     * Stores the period type in the arguments Bundle rather than in a field, so Android keeps the
     * value when it recreates the fragment through the no-argument constructor.
     */
    constructor(type: Int) : this() {
        arguments = Bundle().apply { putInt("type", type) }
    }
    /**
     * Read from the arguments on every access; requireArguments throws if no arguments were ever
     * set. A value other than Z, Y or N matches no branch in the when blocks, so no period is
     * computed and no request is sent.
     */
    private val type get() = requireArguments().getInt("type")
    private val TAG = "SentimentFragment"
    companion object{
        //统计类型：Z 周，Y 月，N 年
        const val Z = 0
        const val Y = 1
        const val N = 2
    }

    //年统计的开始日期，结束日期，周统计的开始日期、结束日期，月统计的开始日期、结束日期
    private lateinit var yearStartDay:Date
    private lateinit var yearEndDay:Date
    /**
     * Week bounds hold 00:00:00 on the start day and 23:59:59 on the end day, as set by
     * changeDateView's 0 case; arrow taps shift both by whole weeks afterwards.
     */
    private lateinit var weekStartDay:Date
    private lateinit var weekEndDay:Date
    private lateinit var monthStartDay:Date
    private lateinit var monthEndDay:Date
    /**
     * Returns a new SentimentAcPresenter for the base class to hold.
     */
    override fun initPresenter(): SentimentAcPresenter {
        return SentimentAcPresenter()
    }

    /**
     * No-op: this view takes no action on the sleep-data callback.
     */
    override fun updateSleepData(v: NoDataResult?) {

    }

    /**
     * Failure path for any request: logs the code and message, closes any WaitDialog, and shows a
     * centred long connection-error notification. The chart area stays as changeChartData left it,
     * with the no-data text showing.
     */
    override fun getError(e: ApiException, msg: String?) {
        LogUtils.e(TAG, "getError e.code:${e.code}, e.message:${e.message}, msg:$msg")
        WaitDialog.dismiss()
        PopNotification.show(getString(R.string.common_connect_service_error))
            .setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER)).showLong()
    }

    /**
     * No-op for the update-state callback.
     */
    override fun getUpdateStateSuccess(updateResultList: List<UpdateResult>?) {

    }

    /**
     * Sets the current period first, so the lateinit bounds exist before onVisible or the arrow
     * listeners read them. The chart then starts hidden behind the no-data text.
     */
    override fun initView() {
        changeDateView(0)
        requireView().findViewById<TextView>(R.id.tvNoData).visibility = View.VISIBLE
        requireView().findViewById<AAChartView>(R.id.aaChartView).visibility = View.GONE
    }

    /**
     * Empty; onVisible, not loadData, triggers changeChartData.
     */
    override fun loadData() {

    }

    /**
     * Reloads the chart for the period already held in the bounds without resetting it, so a week
     * or month chosen with the arrows stays selected.
     */
    override fun onVisible() {
        super.onVisible()
        changeChartData()
    }

    /**
     * Each arrow first shifts the period by one step, which updates the label and the visibility
     * of the next arrow, and then requests data. The order matters because changeChartData formats
     * the bounds that changeDateView has just written.
     */
    override fun initListen() {
        requireView().findViewById<ImageView>(R.id.ivToBefore).setOnClickListener {
            changeDateView(-1)
            changeChartData()
        }
        requireView().findViewById<ImageView>(R.id.ivToNext).setOnClickListener {
            changeDateView(1)
            changeChartData()
        }
    }
    override fun getLayoutRes(): Int {
        return R.layout.fg_jkzk_sentiment
    }

    /**
     * Draws the chart from parallel arrays, where index k of each emotion array and of dateList
     * describes the same column. Percent stacking makes each column's three values fill 100% of
     * its height, so the values only need to be comparable within one column. Empty-string entries
     * are placeholders for slots with no record. The method also swaps the no-data text for the
     * chart view.
     */
    private fun changeBarChart(gxArray:ArrayList<Any>, phArray:ArrayList<Any>, byArray:ArrayList<Any>,dateList:ArrayList<String>){
        requireView().findViewById<TextView>(R.id.tvNoData).visibility = View.GONE
        requireView().findViewById<AAChartView>(R.id.aaChartView).visibility = View.VISIBLE
        val  aaChartModel= AAChartModel()
            .chartType(AAChartType.Column)
            .stacking(AAChartStackingType.Percent)
            .backgroundColor(SkinCompatResources.getColor(context,R.color.layoutView_bgColor))
            .axesTextColor(ColorUtils.int2RgbString(SkinCompatResources.getColor(context,R.color.chartView_axisTextColor)))
            .yAxisLabelsEnabled(true)
            .yAxisTitle("")
            .categories(dateList.toTypedArray())
            .series(
                arrayOf(
                    AASeriesElement()
                        .name(requireActivity().getString(R.string.sy_sentiment_glad))
                        .data(gxArray.toArray())
                        .color("#f79a32"),
                    AASeriesElement()
                        .name(requireActivity().getString(R.string.sy_sentiment_placid))
                        .data(phArray.toArray())
                        .color("#51dba0"),
                    AASeriesElement()
                        .name(requireActivity().getString(R.string.sy_sentiment_unhappy))
                        .data(byArray.toArray())
                        .color("#5e5eff"))
            )

        // The tooltip formatter is a JavaScript function passed to the chart as text, picked by
        // period type and app locale; for an unmatched type it stays empty.
        var formatter = ""
        when(type){
            // Week and month categories are MM/dd strings, so these formatters split this.x on '/'
            // to rebuild a date. Each formatter names the series with the highest value in the
            // hovered column and joins tied names with '/'. For example, values 40, 40 and 20 give
            // the first two series names, separated by '/'.
            Z,Y-> {
                if (LanguageUtil.getAppLocale() == Locale.ENGLISH) {
                    // English: month abbreviation, zero-padded day and year, so category 03/05
                    // becomes 'Mar 05, ' followed by the year read from the device clock.
                    formatter = """function () {
                            var points = this.points;
                            var yValues = points.map(function(point) { return point.y; });
                            var maxValue = Math.max.apply(null, yValues);
                            var maxPoints = points.filter(function(point) { return point.y === maxValue; });
                            var maxCount = maxPoints.length;
                            var seriesName = '';
                            if (maxCount === 3) {
                                seriesName = maxPoints.map(function(point) { return point.series.name; }).join('/');
                            } else if (maxCount === 2) {
                                seriesName = maxPoints.map(function(point) { return point.series.name; }).join('/');
                            } else {
                                seriesName = maxPoints[0].series.name;
                            }
                            var currentYear = new Date().getFullYear();
                            var parts = this.x.split('/');
                            var dateObj = new Date(currentYear, parts[0] - 1, parts[1]);
                            var monthNames = ['Jan', 'Feb', 'Mar', 'Apr', 'May', 'Jun', 'Jul', 'Aug', 'Sep', 'Oct', 'Nov', 'Dec'];
                            var formattedDate = monthNames[dateObj.getMonth()] + ' ' + ('0' + dateObj.getDate()).slice(-2) + ', '+ dateObj.getFullYear();
                            return seriesName + '<br/>' +
                                   'Highest Daily Share of Emotion<br/>' +
                                   formattedDate ;
                        }"""
                } else if (LanguageUtil.getAppLocale() == Locale.TRADITIONAL_CHINESE) {
                    // Traditional Chinese caption; the date uses 年/月/日 suffixes, with month and
                    // day padded to two digits.
                    formatter = """function () {
                            var points = this.points;
                            var yValues = points.map(function(point) { return point.y; });
                            var maxValue = Math.max.apply(null, yValues);
                            var maxPoints = points.filter(function(point) { return point.y === maxValue; });
                            var maxCount = maxPoints.length;
                            var seriesName = '';
                            if (maxCount === 3) {
                                seriesName = maxPoints.map(function(point) { return point.series.name; }).join('/');
                            } else if (maxCount === 2) {
                                seriesName = maxPoints.map(function(point) { return point.series.name; }).join('/');
                            } else {
                                seriesName = maxPoints[0].series.name;
                            }
                            var currentYear = new Date().getFullYear();
                            var dateStr = this.x,
                                parts = dateStr.split('/'),
                                dateObj = new Date(currentYear, parts[0] - 1, parts[1]),
                                formattedDate = dateObj.getFullYear() + '年' +
                                                ('0' + (dateObj.getMonth() + 1)).slice(-2) + '月' +
                                                ('0' + dateObj.getDate()).slice(-2) + '日';
                            return seriesName + '<br/>' +
                                   '日均占比最高的情緒<br/>' +
                                   formattedDate;
                            }"""
                } else {
                    // Any other locale gets the simplified Chinese caption with the same date
                    // layout.
                    formatter = """function () {
                            var points = this.points;
                            var yValues = points.map(function(point) { return point.y; });
                            var maxValue = Math.max.apply(null, yValues);
                            var maxPoints = points.filter(function(point) { return point.y === maxValue; });
                            var maxCount = maxPoints.length;
                            var seriesName = '';
                            if (maxCount === 3) {
                                seriesName = maxPoints.map(function(point) { return point.series.name; }).join('/');
                            } else if (maxCount === 2) {
                                seriesName = maxPoints.map(function(point) { return point.series.name; }).join('/');
                            } else {
                                seriesName = maxPoints[0].series.name;
                            }
                            var currentYear = new Date().getFullYear();
                            var dateStr = this.x,
                                parts = dateStr.split('/'),
                                dateObj = new Date(currentYear, parts[0] - 1, parts[1]),
                                formattedDate = dateObj.getFullYear() + '年' +
                                                ('0' + (dateObj.getMonth() + 1)).slice(-2) + '月' +
                                                ('0' + dateObj.getDate()).slice(-2) + '日';
                            return seriesName + '<br/>' +
                                   '日均占比最高的情绪<br/>' +
                                   formattedDate;
                            }"""
                }
            }
            // Year categories are month labels, so these formatters strip '月' and parse the
            // leading number as the month; '3月' maps to month index 2, March.
            N -> {
                if (LanguageUtil.getAppLocale() == Locale.ENGLISH) {
                    // English year tooltip shows only the month abbreviation and the year, because
                    // each column covers a whole month.
                    formatter = """function () {
                            var points = this.points;
                            var yValues = points.map(function(point) { return point.y; });
                            var maxValue = Math.max.apply(null, yValues);
                            var maxPoints = points.filter(function(point) { return point.y === maxValue; });
                            var maxCount = maxPoints.length;
                            var seriesName = '';
                            if (maxCount === 3) {
                                seriesName = maxPoints.map(function(point) { return point.series.name; }).join('/');
                            } else if (maxCount === 2) {
                                seriesName = maxPoints.map(function(point) { return point.series.name; }).join('/');
                            } else {
                                seriesName = maxPoints[0].series.name;
                            }
                            var currentYear = new Date().getFullYear();
                            var monthStr = this.x.replace('月', '');
                            var dateObj = new Date(currentYear, parseInt(monthStr, 10) - 1);
                            var monthNames = ['Jan', 'Feb', 'Mar', 'Apr', 'May', 'Jun', 'Jul', 'Aug', 'Sep', 'Oct', 'Nov', 'Dec'];
                            var formattedDate = monthNames[dateObj.getMonth()] + ' , ' + dateObj.getFullYear();
                            return seriesName + '<br/>' +
                                   'Highest Daily Share of Emotion<br/>' +
                                   formattedDate ;
                        }"""
                } else if (LanguageUtil.getAppLocale() == Locale.TRADITIONAL_CHINESE) {
                    // Traditional Chinese year tooltip: the year followed by a two-digit month.
                    formatter = """function () {
                            var points = this.points;
                            var yValues = points.map(function(point) { return point.y; });
                            var maxValue = Math.max.apply(null, yValues);
                            var maxPoints = points.filter(function(point) { return point.y === maxValue; });
                            var maxCount = maxPoints.length;
                            var seriesName = '';
                            if (maxCount === 3) {
                                seriesName = maxPoints.map(function(point) { return point.series.name; }).join('/');
                            } else if (maxCount === 2) {
                                seriesName = maxPoints.map(function(point) { return point.series.name; }).join('/');
                            } else {
                                seriesName = maxPoints[0].series.name;
                            }
                            var currentYear = new Date().getFullYear();
                            var monthStr = this.x.replace('月', '');
                            var dateObj = new Date(currentYear, parseInt(monthStr, 10) - 1);
                                formattedDate = dateObj.getFullYear() + '年' +
                                                ('0' + (dateObj.getMonth() + 1)).slice(-2) + '月';
                            return seriesName + '<br/>' +
                                   '日均占比最高的情緒<br/>' +
                                   formattedDate ;
                        }"""
                } else {
                    // Default year tooltip with the simplified Chinese caption.
                    formatter = """function () {
                            var points = this.points;
                            var yValues = points.map(function(point) { return point.y; });
                            var maxValue = Math.max.apply(null, yValues);
                            var maxPoints = points.filter(function(point) { return point.y === maxValue; });
                            var maxCount = maxPoints.length;
                            var seriesName = '';
                            if (maxCount === 3) {
                                seriesName = maxPoints.map(function(point) { return point.series.name; }).join('/');
                            } else if (maxCount === 2) {
                                seriesName = maxPoints.map(function(point) { return point.series.name; }).join('/');
                            } else {
                                seriesName = maxPoints[0].series.name;
                            }
                            var currentYear = new Date().getFullYear();
                            var monthStr = this.x.replace('月', '');
                            var dateObj = new Date(currentYear, parseInt(monthStr, 10) - 1);
                                formattedDate = dateObj.getFullYear() + '年' +
                                                ('0' + (dateObj.getMonth() + 1)).slice(-2) + '月';
                            return seriesName + '<br/>' +
                                   '日均占比最高的情绪<br/>' +
                                   formattedDate ;
                        }"""
                }
            }
        }

        // A shared tooltip hands the formatter all three points of a column in this.points, and
        // useHTML lets the '<br/>' tags break lines.
        val aaTooltip =  AATooltip()
            .useHTML(true)
            .shared(true)
            .enabled(true)
            .formatter(formatter)
            .backgroundColor("#66747480")
            .borderColor("#00000000")
            .style(AAStyle().color("#FFFFFF").fontSize(12))
        // Converting to AAOptions exposes settings that the model builder does not set directly;
        // these edits must happen before drawing.
        val  aaOptions = aaChartModel.aa_toAAOptions()
        // Returning false from legendItemClick stops a legend tap from hiding a series, so each
        // column keeps all three shares.
        aaOptions.plotOptions?.series?.events = AASeriesEvents()
            .legendItemClick("function() { return false; }")
        aaOptions.yAxis?.opposite(true)
        // Fixed ticks at quarter steps of the 0–100 percent scale, labelled with a % suffix.
        aaOptions.yAxis?.tickPositions = arrayOf(0.0, 25.0, 50.0, 75.0, 100.0)
        aaOptions.yAxis?.labels?.format = "{value}%"
        // A month has up to 31 MM/dd categories; showing every sixth label keeps them from
        // overlapping.
        if(type == Y){
            aaOptions.xAxis?.labels?.step(6)?.format("{value}")
        }
        aaOptions.tooltip = aaTooltip
        // Drawing with the new options replaces whatever chart was shown before.
        requireView().findViewById<AAChartView>(R.id.aaChartView).aa_drawChartWithChartOptions(aaOptions)
    }
    /**
     * num is the step: 0 moves to the period containing today, and -1 or 1 move one period back or
     * forward from the stored bounds. Callers here pass only those three values. Afterwards the
     * method writes the range label and hides the next arrow while the period ends in the future,
     * so the user cannot page past the current period.
     */
    private fun changeDateView(num:Int){
        LogUtils.i(TAG, "changeDateView num:$num")
        when(type){
            Z->{
                when(num){
                    0->{
                        // Calendar.DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, and adding 5
                        // mod 7 turns it into days since Monday. Wednesday (4) gives 2, so the
                        // week starts two days back and ends four days ahead, on Sunday; Sunday
                        // (1) gives 6.
                        val week = (TimeUtils.getValueByCalendarField(Calendar.DAY_OF_WEEK)+5)%7
                        // Today's date at 00:00:00 and at 23:59:59, so the week spans whole days
                        // from Monday's start to Sunday's end.
                        val weekStartStr = "${TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM-dd"))} ${"00:00:00"}"
                        val weekEndStr = "${TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM-dd"))} ${"23:59:59"}"
                        weekStartDay = DateUtils.addDays(
                            TimeUtils.string2Date(weekStartStr),
                            -week)
                        weekEndDay = DateUtils.addDays(
                            TimeUtils.string2Date(weekEndStr),
                            6-week)
                    }
                    -1->{
                        // Whole-week steps keep the Monday-to-Sunday alignment set by the 0 case.
                        weekStartDay = DateUtils.addDays(weekStartDay, -7)
                        weekEndDay = DateUtils.addDays(weekEndDay, -7)
                    }
                    1->{
                        weekStartDay = DateUtils.addDays(weekStartDay, 7)
                        weekEndDay = DateUtils.addDays(weekEndDay, 7)
                    }
                }

                // The English label uses abbreviated months; other locales build a year-month-day
                // pattern from string resources.
                if(LanguageUtil.getAppLocale() == Locale.ENGLISH) {
                    requireView().findViewById<TextView>(R.id.tvDateInfo).text =
                        "${
                            TimeUtils.date2String(
                                weekStartDay,
                                "MMM dd, yyyy"
                            )
                        }-${TimeUtils.date2String(weekEndDay, "MMM dd, yyyy")}"
                }else{
                    requireView().findViewById<TextView>(R.id.tvDateInfo).text =
                        "${
                            TimeUtils.date2String(
                                weekStartDay,
                                "yyyy${getString(R.string.statistics_date_year)}MM${getString(R.string.statistics_date_month)}dd${getString(R.string.statistics_date_day)}"
                            )
                        }-${TimeUtils.date2String(
                            weekEndDay,
                            "yyyy${getString(R.string.statistics_date_year)}MM${getString(R.string.statistics_date_month)}dd${getString(R.string.statistics_date_day)}"
                        )}"
                }
                // A positive span means the week's end is still ahead of now, so this is the
                // current week and there is nothing later to page to.
                if(TimeUtils.getTimeSpanByNow(weekEndDay,TimeConstants.SEC)>0){
                    requireView().findViewById<ImageView>(R.id.ivToNext).visibility = View.INVISIBLE
                }else{
                    requireView().findViewById<ImageView>(R.id.ivToNext).visibility = View.VISIBLE
                }
            }
            Y->{
                // dateCal is an anchor date inside the target month; both month bounds are then
                // recomputed from it.
                var dateCal = TimeUtils.getNowDate()
                when(num){
                    0->{
                        dateCal = TimeUtils.getNowDate()
                    }
                    -1->{
                        // Because monthStartDay comes from getFirstInMonth, one day before it lies
                        // in the preceding month, and one day after monthEndDay lies in the next
                        // month. The bounds therefore move by one month whatever its length.
                        dateCal = TimeUtils.getDate(monthStartDay,-1,TimeConstants.DAY)
                    }
                    1->{
                        dateCal = TimeUtils.getDate(monthEndDay,1,TimeConstants.DAY)
                    }
                }
                monthStartDay = AllUtils.getFirstInMonth(dateCal)
                monthEndDay =  AllUtils.getLastInMonth(dateCal)
                if(LanguageUtil.getAppLocale() == Locale.ENGLISH) {
                    requireView().findViewById<TextView>(R.id.tvDateInfo).text =
                        "${
                            TimeUtils.date2String(
                                monthStartDay,
                                "MMM dd, yyyy"
                            )
                        }-${TimeUtils.date2String(monthEndDay, "MMM dd, yyyy")}"

                }else{
                    requireView().findViewById<TextView>(R.id.tvDateInfo).text =
                        "${
                            TimeUtils.date2String(
                                monthStartDay,
                                "yyyy${getString(R.string.statistics_date_year)}MM${getString(R.string.statistics_date_month)}dd${getString(R.string.statistics_date_day)}"
                            )
                        }-${TimeUtils.date2String(
                            monthEndDay,
                            "yyyy${getString(R.string.statistics_date_year)}MM${getString(R.string.statistics_date_month)}dd${getString(R.string.statistics_date_day)}"
                        )}"
                }
                // Same rule as for weeks: the next arrow stays hidden until the month has ended.
                if(TimeUtils.getTimeSpanByNow(monthEndDay,TimeConstants.SEC)>0){
                    requireView().findViewById<ImageView>(R.id.ivToNext).visibility = View.INVISIBLE
                }else{
                    requireView().findViewById<ImageView>(R.id.ivToNext).visibility = View.VISIBLE
                }

            }
            N->{
                // year holds a calendar year number; the previous and next years are counted from
                // the stored start of the year, and both bounds are rebuilt from it.
                var year = TimeUtils.getValueByCalendarField(Calendar.YEAR)
                when(num){
                    0->{
                        year = TimeUtils.getValueByCalendarField(Calendar.YEAR)
                    }
                    -1->{
                        year = TimeUtils.getValueByCalendarField(yearStartDay,Calendar.YEAR)-1
                    }
                    1->{
                        year = TimeUtils.getValueByCalendarField(yearStartDay,Calendar.YEAR)+1
                    }
                }
                yearStartDay = AllUtils.getFirstInYear(year)
                yearEndDay =  AllUtils.getLastInYear(year)
                // The English label shows only month and year for the first and last months,
                // joined by '-'.
                if(LanguageUtil.getAppLocale() == Locale.ENGLISH) {
                    requireView().findViewById<TextView>(R.id.tvDateInfo).text =
                        "${TimeUtils.date2String(yearStartDay,"MMM , yyyy")}" +
                                "-${TimeUtils.date2String(yearEndDay,"MMM , yyyy")}"
                }else{
                    requireView().findViewById<TextView>(R.id.tvDateInfo).text =
                        "${TimeUtils.date2String(yearStartDay,"yyyy${getString(R.string.statistics_date_year)}MM${getString(R.string.statistics_date_month)}")}" +
                                "-${TimeUtils.date2String(yearEndDay,"yyyy${getString(R.string.statistics_date_year)}MM${getString(R.string.statistics_date_month)}")}"
                }
                // Hidden during the current year, as for weeks and months.
                if(TimeUtils.getTimeSpanByNow(yearEndDay,TimeConstants.SEC)>0){
                    requireView().findViewById<ImageView>(R.id.ivToNext).visibility = View.INVISIBLE
                }else{
                    requireView().findViewById<ImageView>(R.id.ivToNext).visibility = View.VISIBLE
                }
            }
        }

    }

    /**
     * Starts a load for the stored period. It shows the progress tip, clears the chart by drawing
     * it with empty arrays, and sends the range to the presenter as yyyy-MM-dd strings. Week and
     * month share one request; the year has its own.
     */
    private fun changeChartData(){
        AllUtils.showAndDismissSixDialog(
            getString(R.string.tip_progress),
            7000
        )
        // Drawing with empty arrays removes the previous period's bars, so they do not stay on
        // screen while the new request runs.
        changeBarChart(ArrayList(), ArrayList(), ArrayList(), ArrayList())
        when(type){
            Z->{
                //请求周数据的接口
                presenter.sentimentDataByWeekOrMonth(
                    TimeUtils.date2String(weekStartDay,"yyyy-MM-dd"),
                    TimeUtils.date2String(weekEndDay,"yyyy-MM-dd")
                )
            }
            Y->{
                //请求月数据
                presenter.sentimentDataByWeekOrMonth(
                    TimeUtils.date2String(monthStartDay,"yyyy-MM-dd"),
                    TimeUtils.date2String(monthEndDay,"yyyy-MM-dd")
                )
            }
            N->{
                //请求年数据
                presenter.sentimentDataByYear(
                    TimeUtils.date2String(yearStartDay,"yyyy-MM-dd"),
                    TimeUtils.date2String(yearEndDay,"yyyy-MM-dd")
                )
            }
        }
        // The empty draw above made the chart visible; these lines bring the no-data text back,
        // and only a successful callback reaches changeBarChart again to show the chart.
        requireView().findViewById<TextView>(R.id.tvNoData).visibility = View.VISIBLE
        requireView().findViewById<AAChartView>(R.id.aaChartView).visibility = View.GONE
    }
    /**
     * Handles week and month results. The data is used only when code is 200 and the list is
     * non-empty; every other outcome just closes the WaitDialog, leaving the no-data text that
     * changeChartData set.
     */
    override fun sentimentDataByWeekOrMonth(v: SentimentWeekOrMonth) {
        LogUtils.i(TAG, "sentimentByWeekOrMonth v.code:${v.code}, v.msg:${v.msg}")
        if (v.code == 200){
            v.data?.let {
                if(it.isNotEmpty()){
                    val gxArray = ArrayList<Any>()
                    val phArray = ArrayList<Any>()
                    val byArray = ArrayList<Any>()
                    val dateList = ArrayList<String>()
                    // timeEstimate is the period's first day; each record's slot index is its
                    // distance in days from it.
                    var timeEstimate = TimeUtils.getNowDate()
                    when(type){
                        Z->{
                            timeEstimate = weekStartDay
                            // Seven slots, Monday through Sunday, each labelled MM/dd and each
                            // starting as an empty placeholder.
                            for (i in 0..6){
                                gxArray.add("")
                                phArray.add("")
                                byArray.add("")
                                dateList.add(TimeUtils.date2String(TimeUtils.getDate(weekStartDay,i.toLong(),TimeConstants.DAY),"MM/dd"))
                            }
                        }
                        Y->{
                            timeEstimate = monthStartDay
                            // 0..dayCount is inclusive, so a span of 29 days gives 30 slots, one
                            // for each day from the month's start.
                            val dayCount = TimeUtils.getTimeSpan(monthEndDay,monthStartDay,TimeConstants.DAY)
                            for (i in 0..dayCount){
                                gxArray.add("")
                                phArray.add("")
                                byArray.add("")
                                dateList.add(TimeUtils.date2String(TimeUtils.getDate(monthStartDay,i,TimeConstants.DAY),"MM/dd"))
                            }
                        }
                    }
                    // Each record overwrites its slot, so duplicate dates keep the last record. A
                    // date outside the period gives an index outside the lists and throws.
                    for (i in it){
                        // Record dates are yyyy-MM-dd, and appending midnight makes them
                        // comparable with the period start. The gap in milliseconds is divided by
                        // one day and rounded, so a day one hour short or long still lands in the
                        // right slot; 172800000 ms gives 2, the third column.
                        val currentDate = TimeUtils.string2Date("${i.date} 00:00:00")
                        val timeGap = Math.round(TimeUtils.getTimeSpan(currentDate,timeEstimate,TimeConstants.MSEC).toDouble()/TimeConstants.DAY).toInt()
                        gxArray[timeGap] = i.happyTime
                        phArray[timeGap] = i.peacefulTime
                        byArray[timeGap] = i.displeasureTime
                    }
                    changeBarChart(gxArray, phArray, byArray,dateList)
                    WaitDialog.dismiss()
                }else{
                    WaitDialog.dismiss()
                }
            }?:run {
                WaitDialog.dismiss()
            }
        }else{
            WaitDialog.dismiss()
        }
    }

    /**
     * Handles year results with the same code and empty checks as the week and month handler, but
     * with one slot per calendar month.
     */
    override fun sentimentDataByYear(v: SentimentWeekOrMonth) {
        LogUtils.i(TAG, "sleepDataByYear v.code:${v.code}, v.msg:${v.msg}")
        if (v.code == 200){
            v.data?.let {
                if(it.isNotEmpty()){
                    val gxArray = ArrayList<Any>()
                    val phArray = ArrayList<Any>()
                    val byArray = ArrayList<Any>()
                    val dateList = ArrayList<String>()
                    // Twelve slots, labelled 1 to 12 followed by the month string resource.
                    for (i in 0..11){
                        gxArray.add("")
                        phArray.add("")
                        byArray.add("")
                        dateList.add("${i+1}${resources.getString(R.string.sm_common_month)}")
                    }
                    for (i in it){
                        // Expects date in the form yyyy-MM, with the month as the characters after
                        // the first five. A month part of '07' gives 7 - 1 = slot 6; any other
                        // shape fails the toInt conversion and throws.
                        val yearMonth = i.date.substring(5).toInt()-1
                        gxArray[yearMonth] = i.happyTime
                        phArray[yearMonth] = i.peacefulTime
                        byArray[yearMonth] = i.displeasureTime
                    }
                    changeBarChart(gxArray, phArray, byArray,dateList)
                    WaitDialog.dismiss()
                }else{
                    WaitDialog.dismiss()
                }
            }?:run {
                WaitDialog.dismiss()
            }
        }else{
            WaitDialog.dismiss()
        }
    }

    /**
     * No-op: this view draws no per-day chart.
     */
    override fun sentimentDataByDay(v: SentimentDay) {
    }
}
