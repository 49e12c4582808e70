/*
 * Shows a week of drink counts as a bar chart, with that week's high and low values, and lets the
 * user step back or forward one week at a time. changeDateView keeps the shown week in
 * weekStartDay and weekEndDay, updates the date label and the next-week button, and asks the
 * presenter for chart data and a summary for that range. Chart data comes back through
 * showCharData, which places each record at its day offset from weekStartDay and fills xValueMap;
 * changeBarChart then rebuilds the chart. initView must call changeDateView(0) first, because the
 * ±1 steps shift dates that are already set.
 */
package com.eldeza.app.ui.fragment.sb.woman.hs

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.blankj.utilcode.constant.TimeConstants
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.TimeUtils
import com.eldeza.app.R
import com.eldeza.app.base.fg.BaseFragment
import com.eldeza.app.bean.drink.DrinkChartBean
import com.eldeza.app.bean.sp.UpdateResult
import com.eldeza.app.ui.fragment.mi.jksj.formatter.WeekAndMonthValueFormatter
import com.eldeza.app.ui.fragment.mi.jksj.renderer.RoundBarChartRenderer
import com.eldeza.app.ui.fragment.mi.sportRecord.marker.MyMarkerView
import com.eldeza.app.util.AllUtils
import com.eldeza.app.util.LanguageUtil
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.kongzue.dialogx.dialogs.PopNotification
import com.kongzue.dialogx.util.TextInfo
import com.zhouyou.http.exception.ApiException
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.Locale
import skin.support.content.res.SkinCompatResources

class WeekFragment : BaseFragment<DrinkWaterPresenter>() , HsView {
    /**
     * Both bounds are lateinit and are first set by changeDateView(0), so reading them earlier
     * throws.
     */
    private lateinit var weekStartDay: Date
    private lateinit var weekEndDay: Date
    /**
     * Maps a bar's x value (its day offset, 0 to 6) to a display date string; the marker gets this
     * same map to label the tapped bar.
     */
    private var xValueMap = HashMap<Float, String>()


    companion object {
        @JvmStatic
        fun create(): WeekFragment = WeekFragment()
    }

    override fun getLayoutRes(): Int {
        return R.layout.fg_drink_water_week
    }

    override fun loadData() {
    }

    override fun getUpdateStateSuccess(state: List<UpdateResult>?) {
        super.getUpdateStateSuccess(state)
    }

    override fun initPresenter(): DrinkWaterPresenter {
        return DrinkWaterPresenter()
    }

    override fun initView() {
        requireView().findViewById<TextView>(R.id.tvHighTitle).text = getString(R.string.common_high)
        requireView().findViewById<TextView>(R.id.tvLowTitle).text = getString(R.string.common_low)
        // The week must be set before changeBarChart, because its axis formatter reads
        // weekStartDay; the empty list shows the no-data text until the presenter answers.
        changeDateView(0)
        changeBarChart(ArrayList())
    }

    /**
     * Jumps back to the current week and requests its data again.
     */
    fun upLoadSuccess(){
        changeDateView(0)
    }

    override fun initListen() {
        requireView().findViewById<RelativeLayout>(R.id.rlToBefore).setOnClickListener {
            changeDateView(-1)
        }
        requireView().findViewById<RelativeLayout>(R.id.rlToNext).setOnClickListener {
            changeDateView(1)
        }
    }

    /**
     * type 0 selects the current week, 1 the next week and -1 the previous week; any other value
     * leaves the dates as they are but still refreshes the label and the requests.
     */
    private fun changeDateView(type:Int){
        when(type){
            //0显示本周 1显示下周 -1显示上周
            0 ->{
                //当前是星期几
                val week: Int = TimeUtils.getValueByCalendarField(Calendar.DAY_OF_WEEK)
                // DAY_OF_WEEK runs from Sunday=1 to Saturday=7, so this gives days since Monday:
                // Monday 2 gives 0, Wednesday 4 gives 2, Sunday 1 gives 6. Weeks therefore run
                // Monday to Sunday.
                val weeday = (week + 5) % 7
                var startDay = TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM-dd")) + " 00:00:00"
                var endDay = TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM-dd")) + " 23:59:59"
                // On a Wednesday, start is today 00:00:00 minus 2 days (Monday) and end is today
                // 23:59:59 plus 4 days (Sunday).
                weekStartDay = TimeUtils.getDate(
                    startDay,
                    (0 - weeday).toLong(),
                    TimeConstants.DAY
                )
                weekEndDay = TimeUtils.getDate(
                    endDay,
                    (6 - weeday).toLong(),
                    TimeConstants.DAY
                )
            }
            1 ->{
                // Shifting both bounds by 7 days keeps their 00:00:00 and 23:59:59 times.
                weekStartDay = TimeUtils.getDate(
                    weekStartDay,
                    7,
                    TimeConstants.DAY
                )
                weekEndDay = TimeUtils.getDate(
                    weekEndDay,
                    7,
                    TimeConstants.DAY
                )
            }
            -1 ->{
                weekStartDay = TimeUtils.getDate(
                    weekStartDay,
                    -7,
                    TimeConstants.DAY
                )
                weekEndDay = TimeUtils.getDate(
                    weekEndDay,
                    -7,
                    TimeConstants.DAY
                )
            }
        }
        // English uses a month-name pattern; other locales build the pattern from localized year,
        // month and day suffix strings.
        if(LanguageUtil.getAppLocale() == Locale.ENGLISH){
            requireView().findViewById<TextView>(R.id.tvDate).text =
                TimeUtils.date2String(weekStartDay, "MMM dd, yyyy") + "-" +
                        TimeUtils.date2String(weekEndDay, "MMM dd, yyyy")
        }else{
            requireView().findViewById<TextView>(R.id.tvDate).text =
                TimeUtils.date2String(weekStartDay,"yyyy${getString(R.string.statistics_date_year)}MM${getString(R.string.statistics_date_month)}dd${getString(R.string.statistics_date_day)}") + "-" +
                        TimeUtils.date2String(weekEndDay,"yyyy${getString(R.string.statistics_date_year)}MM${getString(R.string.statistics_date_month)}dd${getString(R.string.statistics_date_day)}")
        }
        // The time span is weekEndDay minus now, in seconds; a positive value means the shown week
        // has not ended yet, so the next-week arrow is hidden and future weeks can't be reached.
        if(TimeUtils.getTimeSpanByNow(
                weekEndDay,
                TimeConstants.SEC
            ) > 0) requireView().findViewById<RelativeLayout>(R.id.rlToNext).visibility = View.INVISIBLE
        else requireView().findViewById<RelativeLayout>(R.id.rlToNext).visibility = View.VISIBLE

        // Both requests send date-only bounds, so the range covers whole days from Monday to
        // Sunday.
        presenter.getChartData(false,TimeUtils.date2String(weekStartDay,"yyyy-MM-dd"),TimeUtils.date2String(weekEndDay,"yyyy-MM-dd"))
        // The summary callback fills the high and low labels from maxDrinks and minDrinks.
        presenter.getSummary(false,TimeUtils.date2String(weekStartDay,"yyyy-MM-dd"),TimeUtils.date2String(weekEndDay,"yyyy-MM-dd")){
            requireView().findViewById<TextView>(R.id.tvHigh).text = it.maxDrinks.toString()
            requireView().findViewById<TextView>(R.id.tvLow).text = it.minDrinks.toString()
        }
    }

    /**
     * Rebuilds the chart from scratch each time, so old data and styling never carry over.
     */
    private fun changeBarChart(values: ArrayList<BarEntry>){
        requireView().findViewById<BarChart>(R.id.barChart).apply {
            // clear() drops the previous week's data before the new data set is attached.
            clear()
            if(AllUtils.isMan() || AllUtils.isDOF8() || AllUtils.isDOF7()) setBackgroundColor(SkinCompatResources.getColor(activity, R.color.layoutView_bgColor))
            else setBackgroundColor(SkinCompatResources.getColor(activity, R.color.layoutView_bgColor_woman))
            legend.isEnabled = false//关闭图注
            description.isEnabled = false
            setScaleEnabled(false)//禁止拖拽放大图表
            setNoDataText(getString(R.string.common_no_data))//用于设置图表暂无数据时的文本信息
            setNoDataTextColor(Color.GRAY)//用于设置图表数据为空时，图表显示的文本信息的颜色
            //设置触摸
            setTouchEnabled(true)
            //设置拖动
            isDragEnabled = true
            //使用圆角柱形渲染
            renderer = RoundBarChartRenderer(this,animator,viewPortHandler)
        }

        requireView().findViewById<BarChart>(R.id.barChart).xAxis.apply{
            position = XAxis.XAxisPosition.BOTTOM
            textColor = ColorUtils.getColor(R.color.text_color_ABABAB)//文字颜色
            gridColor = ColorUtils.getColor(R.color.app_hei2)//网格线颜色
            setDrawGridLines(false)
            setLabelCount(7, false)
            // The range -0.5 to 6.5 gives seven one-unit slots centred on the integer day offsets
            // 0 to 6, so each bar sits under its own label.
            axisMaximum = 6.5f
            axisMinimum = -0.5f
            valueFormatter = WeekAndMonthValueFormatter(weekStartDay)
        }
        requireView().findViewById<BarChart>(R.id.barChart).axisLeft.apply{
            isEnabled = false
        }
        requireView().findViewById<BarChart>(R.id.barChart).axisRight.apply{
            position = YAxis.YAxisLabelPosition.OUTSIDE_CHART
            textColor = ColorUtils.getColor(R.color.text_color_ABABAB)//文字颜色
            setDrawAxisLine(false)
        }

        // With no entries no data set is attached, and the chart shows the no-data text set above.
        if(values.size != 0){
            val set1 = BarDataSet(values, null)
            set1.setGradientColor(ColorUtils.getColor(R.color.text_color_5EC2FF_30),ColorUtils.getColor(R.color.text_color_5EC2FF))
            set1.setDrawValues(false)//去除数值
            val data = BarData(set1)
            // Width is in x-axis units, so each bar fills about a third of its one-day slot.
            data.barWidth = 0.315f//设置自定义的柱形图宽度
            requireView().findViewById<BarChart>(R.id.barChart).data = data
            val mv = MyMarkerView(activity)
            mv.setType("tb_hs")
            mv.setxValues(xValueMap)
            mv.chartView = requireView().findViewById<BarChart>(R.id.barChart)
            requireView().findViewById<BarChart>(R.id.barChart).marker = mv
        }
    }
    /**
     * 请求错误回调
     */
    override fun getError(e: ApiException, msg: String?) {
        // Every request error gives the same centred, long-lasting connection message, whatever
        // the exception.
        PopNotification.show(getString(R.string.common_connect_service_error)).setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL)).showLong()
    }

    override fun showCharData(list:List< DrinkChartBean>) {
        // Called with the presenter's records for the current week; records can arrive in any
        // order.
        var values =  ArrayList<BarEntry>()
        if(list.isNotEmpty()){
            list.forEachIndexed { index, drinkChartBean ->
                val date = TimeUtils.string2Date(drinkChartBean.date+" 00:00:00")
                // The whole days between the record and Monday 00:00 become the x value; a
                // Wednesday record gives 2.0.
                var timeSpanByNow = TimeUtils.getTimeSpan(date,
                    weekStartDay,
                    TimeConstants.DAY).toFloat()
                values.add(BarEntry(
                    timeSpanByNow ,
                    drinkChartBean.drinks.toFloat())
                )
                // The marker label uses the same locale choice as the header: month-name format
                // for English, otherwise yyyy-MM-dd.
                if(LanguageUtil.getAppLocale() == Locale.ENGLISH){
                    xValueMap[timeSpanByNow] = TimeUtils.date2String(date, "MMM dd, yyyy")
                }else{
                    xValueMap[timeSpanByNow] = TimeUtils.date2String(date, "yyyy-MM-dd")
                }
            }
            // MPAndroidChart looks up entries by x with a binary search, so entries must be in
            // ascending x order for highlighting and the marker to work.
            if (values.size > 1) {//通过 x 值对输入数据点进行排序。
                values.sortBy {
                    it.x
                }
            }
        }
        changeBarChart(values)
    }

}
