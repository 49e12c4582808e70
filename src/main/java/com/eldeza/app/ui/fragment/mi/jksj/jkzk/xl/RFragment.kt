/*
 * Shows one day of heart-rate readings as a 24-hour line chart, with average and min–max text, and
 * lets the user step back and forth one day at a time. The selected local midnight is held in
 * nowDay. The arrow listeners move it, reset the text, relabel the date and call changeChartData,
 * which asks the presenter for that day's points and blanks the chart in the meantime. The
 * presenter answers through heartRateDataByDay, which spreads the points over a 1440-slot minute
 * grid on a background thread, then draws the chart and requests the summary; heartRateSummaryData
 * then fills in the average and range text. Each path through these two callbacks, and through
 * getError, dismisses the wait dialog.
 */
package com.eldeza.app.ui.fragment.mi.jksj.jkzk.xl

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.addapp.pickers.util.DateUtils
import com.blankj.utilcode.constant.TimeConstants
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.TimeUtils
import com.eldeza.app.R
import com.eldeza.app.base.fg.BaseFragment
import com.eldeza.app.bean.health.HeartRateListByDay
import com.eldeza.app.bean.health.HeartRateListByMonth
import com.eldeza.app.bean.health.HeartRateListByTime
import com.eldeza.app.bean.health.SummaryHeartRate
import com.eldeza.app.bean.sp.HealthData
import com.eldeza.app.ui.fragment.mi.jksj.formatter.DayValueFormatter
import com.eldeza.app.ui.fragment.mi.sportRecord.marker.MyMarkerView
import com.eldeza.app.util.AllUtils
import com.eldeza.app.util.LanguageUtil
import com.eldeza.app.util.LogUtils
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.ValueFormatter
import com.kongzue.dialogx.dialogs.PopNotification
import com.kongzue.dialogx.dialogs.WaitDialog
import com.kongzue.dialogx.util.TextInfo
import com.zhouyou.http.exception.ApiException
import java.util.Date
import java.util.Locale
import skin.support.content.res.SkinCompatResources

/**
 * Implements XlActView so that presenter results arrive through the override callbacks below. Only
 * the day and summary callbacks change the screen.
 */
class RFragment(private val data: HealthData? = null) : BaseFragment<XlAcPresenter>(), XlActView {

    private val TAG = "XL_RFragment"

    /**
     * Midnight of the selected day, first set in initView. Chart x values are hours measured from
     * it, and it must be set before any listener or callback reads it.
     */
    lateinit var nowDay: Date
    /**
     * Maps a chart x value (hours since nowDay) to a formatted timestamp for the marker popup. It
     * is filled on the background thread and never cleared; because every day produces the same
     * minute keys, a new day overwrites the old labels.
     */
    val xValueMap = HashMap<Float, String>()

    override fun initPresenter(): XlAcPresenter {
        return XlAcPresenter()
    }

    override fun getLayoutRes(): Int {
        return R.layout.fg_jkzk_xl_r
    }

    override fun initView() {
        requireView().findViewById<TextView>(R.id.tvHint).visibility = if (AllUtils.isWhistler2()) View.GONE else View.VISIBLE
        // Appends " 00:00:00" to today's date and parses it with the default pattern, so at 15:40
        // this yields 00:00:00 of the same day.
        nowDay =
            TimeUtils.string2Date(
                TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM-dd"))
                        + " 00:00:00"
            )

        // An empty list sets up the axes and shows the no-data text before any data arrives.
        changeLineChart(ArrayList<Entry>())
        clearTextView()
        initChangeView()
    }

    override fun initListen() {
        requireView().findViewById<ImageView>(R.id.ivToBefore).setOnClickListener {
            // The order matters: the summary text is reset and the date label updated before the
            // new request, so the previous day's values never sit beside the new date.
            nowDay = com.eldeza.app.util.DateUtils.addDays(nowDay, -1)
            clearTextView()
            initChangeView()
            changeChartData()
        }
        requireView().findViewById<ImageView>(R.id.ivToNext).setOnClickListener {
            // initChangeView hides this arrow when nowDay is today, so this listener cannot move
            // the date past today.
            nowDay = com.eldeza.app.util.DateUtils.addDays(nowDay, 1)
            clearTextView()
            initChangeView()
            changeChartData()
        }
    }

    override fun loadData() {
    }

    fun clearTextView(){
        // Placeholder shown until heartRateSummaryData replaces it with real values.
        requireView().findViewById<TextView>(R.id.tvHeartRateNum).setText("--"+getString(R.string.heart_rate_time)+"/"+getString(R.string.heart_rate_time_unit))
        requireView().findViewById<TextView>(R.id.tvHeartRateRange).setText("--"+requireActivity().getString(R.string.heart_rate_time)+"/"+getString(R.string.heart_rate_time_unit))
    }


    fun changeLineChart(xl: ArrayList<Entry>) {
        if(ObjectUtils.isEmpty(requireView().findViewById<LineChart>(R.id.lineChart))){
            return
        }
        // Every call rebuilds the chart from scratch, so the previous data set and settings do not
        // carry over.
        requireView().findViewById<LineChart>(R.id.lineChart).clear()
        requireView().findViewById<LineChart>(R.id.lineChart).legend.isEnabled = false


        requireView().findViewById<LineChart>(R.id.lineChart).description.isEnabled = false
        requireView().findViewById<LineChart>(R.id.lineChart).isScaleEnabled = false

        requireView().findViewById<LineChart>(R.id.lineChart).noDataText = getString(R.string.statistics_no_data)
        requireView().findViewById<LineChart>(R.id.lineChart).noDataTextColor = SkinCompatResources.getColor(context, R.color.chartView_noDataTextColor)

        requireView().findViewById<LineChart>(R.id.lineChart).isTouchEnabled = true
        requireView().findViewById<LineChart>(R.id.lineChart).isDragEnabled = true


        val xAxis = requireView().findViewById<LineChart>(R.id.lineChart).xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.textColor = SkinCompatResources.getColor(context, R.color.chartView_axisTextColor)
        xAxis.gridColor = SkinCompatResources.getColor(context, R.color.chartView_gridColor)
        xAxis.setDrawGridLines(false)
        // With the label count forced over the range 0..24, labels fall at 0, 6, 12, 18 and 24
        // hours.
        xAxis.setLabelCount(5, true)
        xAxis.axisMaximum = 24f
        xAxis.axisMinimum = 0f
        xAxis.valueFormatter = DayValueFormatter()

        requireView().findViewById<LineChart>(R.id.lineChart).axisLeft.isEnabled = false

        val yAxis = requireView().findViewById<LineChart>(R.id.lineChart).axisRight
        yAxis.position = YAxis.YAxisLabelPosition.OUTSIDE_CHART
        yAxis.textColor = SkinCompatResources.getColor(context, R.color.chartView_axisTextColor)
        // Keeps y-axis labels on whole beats per minute.
        yAxis.granularity = 1f
        yAxis.setDrawAxisLine(false)



        // A day whose entries are all zero, for example the padded grid with no matching reading,
        // is treated like no data: no data set is attached and noDataText is shown.
        var isData = xl.filter { !(it.y.toDouble() == 0.0) }
        if(isData.isNotEmpty() && xl.isNotEmpty()){

            val yVals = LineDataSet(xl, null)
            yAxis.valueFormatter = CustomValueFormatter()

            // A single point cannot draw a line, so it is drawn as a filled circle instead.
            if(xl.size == 1){
                yVals.setDrawCircles(true)
                yVals.setDrawCircleHole(false)
                yVals.setCircleColor(ColorUtils.getColor(R.color.app_cheng))
            }else{
                yVals.setDrawCircles(false)
            }

            yVals.color = ColorUtils.getColor(R.color.app_cheng)
            yVals.setDrawFilled(true)
            // The fill fades from the line colour down to a fully transparent colour.
            yVals.fillDrawable = GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                intArrayOf(
                    ColorUtils.getColor(R.color.app_cheng),
                    ColorUtils.string2Int("#00FF6618")
                )
            )
            yVals.lineWidth = 2f
            yVals.setDrawValues(false)

            val dataSets = LineData(yVals)
            requireView().findViewById<LineChart>(R.id.lineChart).data = dataSets

            // The marker reads xValueMap to label the touched x value with its timestamp.
            val mv = MyMarkerView(activity)
            mv.setType("jk_xl")
            mv.setxValues(xValueMap)
            mv.chartView = requireView().findViewById<LineChart>(R.id.lineChart)
            requireView().findViewById<LineChart>(R.id.lineChart).marker = mv

        }
    }

    private fun initChangeView() {
        // English shows "MMM dd, yyyy"; other locales insert the localized year, month and day
        // suffix strings.
        if(LanguageUtil.getAppLocale().equals(Locale.ENGLISH)){
            requireView().findViewById<TextView>(R.id.tvDateInfo).text = TimeUtils.date2String(nowDay, "MMM dd, yyyy")
        }else{
            requireView().findViewById<TextView>(R.id.tvDateInfo).text = TimeUtils.date2String(nowDay, "yyyy" + getString(R.string.statistics_date_year) + "MM" + getString(R.string.statistics_date_month) + "dd" + getString(R.string.statistics_date_day))
        }
        // INVISIBLE rather than GONE keeps the header layout fixed while blocking navigation into
        // the future.
        if(TimeUtils.isToday(nowDay)){
            requireView().findViewById<ImageView>(R.id.ivToNext).visibility = View.INVISIBLE
        }else{
            requireView().findViewById<ImageView>(R.id.ivToNext).visibility = View.VISIBLE
        }
    }

    fun changeChartData() {
        // The result arrives asynchronously in heartRateDataByDay; the chart stays blank until
        // then.
        presenter.heartRateDataByDay(TimeUtils.date2String(nowDay, "yyyy-MM-dd"))
        changeLineChart(ArrayList<Entry>())
    }

    override fun getError(e: ApiException, msg: String?) {
        LogUtils.e(TAG, "getError e.code:${e.code}, e.message:${e.message}, msg:${msg}")
        WaitDialog.dismiss()
        PopNotification.show(getString(R.string.common_connect_service_error))
            .setTitleTextInfo(TextInfo().setGravity(android.view.Gravity.CENTER)).showLong()
    }

    override fun heartRateDataByDay(v: HeartRateListByTime) {
        LogUtils.i(TAG, "heartRateDataByDay v.code:${v.code}, v.msg:${v.msg}")
        // Any code other than 200 is ignored apart from dismissing the dialog.
        if(v.code == 200){
            v.data?.let { it ->
                val replacedPoints: ArrayList<HeartRateListByTime.Data> = ArrayList<HeartRateListByTime.Data>()
                // LinkedHashMap keeps insertion order, so values come out from 00:00 to 23:59 and
                // the chart receives x values in ascending order.
                val map1440Points: MutableMap<String, HeartRateListByTime.Data> = LinkedHashMap()

                if(it.isNotEmpty()){
                    // Runs on a single background thread; onSuccess, onCancel and onFail are
                    // delivered back on the main thread by ThreadUtils.
                    ThreadUtils.executeBySingle(object : ThreadUtils.Task<ArrayList<Entry>>() {
                    @Throws(Throwable::class)
                        override fun doInBackground(): ArrayList<Entry> {

                            //生成当天每分钟一个时间点的数据，心率默认为0
                            for (i in 0 until 1440) {

                                // The grid date comes from the first reading, read at fixed
                                // offsets of a "yyyy-MM-dd HH:mm:ss" string. A shorter string
                                // throws here and the task ends in onFail.
                                val year = it.get(0).inputTime.substring(0, 4)
                                val month = it.get(0).inputTime.substring(5, 7)
                                val day = it.get(0).inputTime.substring(8, 10)

                                // For i = 75 this gives hour 1 and minute 15, so the slot is
                                // "…01:15:00".
                                val hour = i / 60
                                val minute = i % 60

                                val slotTime= "${year}-${month}-${day} ${DateUtils.fillZero(hour)}:${DateUtils.fillZero(minute)}:${DateUtils.fillZero(0)}"
                                val emptySlot = HeartRateListByTime.Data(slotTime, 0f)
                                replacedPoints.add(emptySlot)
                            }

                            for (point in replacedPoints) {
                                map1440Points[point.inputTime] = point
                            }
                            // A reading replaces a zero slot only when its inputTime matches a
                            // slot string exactly, so readings with non-zero seconds or from
                            // another date are dropped. For duplicate times, the last reading
                            // wins.
                            for (point in it) {
                                val time = point.inputTime
                                if (map1440Points.containsKey(time)) {
                                    map1440Points[time] = point
                                }
                            }

                            val xl = ArrayList<Entry>()
                            for (sporsData in ArrayList(map1440Points.values)) {
                                // x is the slot's offset from nowDay in hours; for example,
                                // 01:15:00 is 4500 s, which gives 1.25.
                                val timeSpanH = TimeUtils.getTimeSpan(sporsData.inputTime, TimeUtils.date2String(nowDay), TimeConstants.SEC) / 3600f
                                xl.add(Entry(timeSpanH, sporsData.heartRate.toFloat()))
                                if (LanguageUtil.getAppLocale().equals(Locale.ENGLISH)) {
                                    xValueMap.put(timeSpanH, TimeUtils.date2String(TimeUtils.string2Date(sporsData.inputTime), "MMM dd, yyyy HH:mm:ss"))
                                } else {
                                    // Non-English marker labels use a fixed Chinese date pattern
                                    // rather than the localized suffix strings.
                                    xValueMap.put(timeSpanH, TimeUtils.date2String(TimeUtils.string2Date(sporsData.inputTime), "yyyy年MM月dd日 HH:mm:ss"))
                                }
                            }
                            return xl

                        }

                        @Throws(Throwable::class)
                        override fun onSuccess(result: ArrayList<Entry>?) {
                            // The fragment may have been detached while the task ran; touching its
                            // views then would throw.
                            if (!isAdded || view == null) { WaitDialog.dismiss(); return }
                            changeLineChart(result!!)
                            // doInBackground always returns 1440 entries, so in practice the
                            // summary is requested every time, even for an all-zero day.
                            if(result.size != 0){
                                // Passing the same date as start and end asks for a single-day
                                // summary.
                                presenter.heartRateSummaryData(TimeUtils.date2String(nowDay, "yyyy-MM-dd"), TimeUtils.date2String(nowDay, "yyyy-MM-dd"))
                                WaitDialog.dismiss()
                            }else{
                                WaitDialog.dismiss()
                            }
                        }

                        @Throws(Throwable::class)
                        override fun onCancel() {
                            // Cancels the task and dismisses the dialog so it does not stay on
                            // screen.
                            ThreadUtils.cancel(this)
                            WaitDialog.dismiss()
                        }

                        @Throws(Throwable::class)
                        override fun onFail(t: kotlin.Throwable?) {
                            // Any exception in doInBackground lands here; the chart keeps the
                            // blank state set by changeChartData.
                            ThreadUtils.cancel(this)
                            WaitDialog.dismiss()
                        }

                    })
                }else{
                    WaitDialog.dismiss()
                }

            }?:let{
                WaitDialog.dismiss()
            }
        }else{
            WaitDialog.dismiss()
        }
    }

    /**
     * Only logged; this view shows a single day.
     */
    override fun heartRateDataByWeekOrMonth(v: HeartRateListByDay) {
        LogUtils.i(TAG, "heartRateDataByWeekOrMonth v.code:${v.code}, v.msg:${v.msg}")
    }

    /**
     * Only logged, like the week and month callback.
     */
    override fun heartRateDataByYear(v: HeartRateListByMonth) {
        LogUtils.i(TAG, "heartRateDataByYear v.code:${v.code}, v.msg:${v.msg}")
    }

    override fun heartRateSummaryData(v: SummaryHeartRate) {
        LogUtils.i(TAG, "heartRateSummaryData v.code:${v.code}, v.msg:${v.msg}")
        if(v.code == 200){
            v.data?.let{
                // Average and range use the same unit suffix as the placeholder written by
                // clearTextView.
                requireView().findViewById<TextView>(R.id.tvHeartRateNum).setText(it.avgRate.toString()+ requireActivity().getString(R.string.heart_rate_time)+"/"+requireActivity().getString(R.string.heart_rate_time_unit))
                requireView().findViewById<TextView>(R.id.tvHeartRateRange).setText(it.minHeartRate.toString()+"-"+it.maxHeartRate.toString()+ requireActivity().getString(R.string.heart_rate_time)+"/"+requireActivity().getString(R.string.heart_rate_time_unit))
            }
        }
        // Dismisses the dialog even when the code is not 200 or the data is null.
        WaitDialog.dismiss()
    }

    /**
     * Labels the right y-axis: zero gets an empty label, and other values are truncated to whole
     * numbers, so 72.8 shows as "72".
     */
    class CustomValueFormatter : ValueFormatter() {
        override fun getFormattedValue(value: Float): String {
            return if (value == 0f) "" else value.toInt().toString()
        }
    }
}
