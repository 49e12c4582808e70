/*
 * Shows a line chart of weight readings across pregnancy weeks 1 to 40, built from a due date
 * (EDC) and a current week passed in the intent. loadData draws an empty chart, takes the first
 * day of pregnancy as 280 days before the due date, shows a wait dialog and asks the presenter for
 * the trend from that day. getFemalePregnancyWeightTrend turns the response into chart entries
 * plus a week-to-description map, and getError shows a failure notice; both dismiss the dialog.
 * changeLineChart rebuilds the whole chart on each call. It labels every week with its end date,
 * or a "this week" text, and colours points by the status text in the shared xValueMap, so that
 * map must be filled before entries are drawn.
 */
package com.eldeza.app.ui.fragment.sb.woman.pregnancy

import android.graphics.Color
import android.view.Gravity
import cn.addapp.pickers.util.DateUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.GsonUtils
import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.bean.RespondPregnancyWeight
import com.eldeza.app.ui.fragment.mi.sportRecord.marker.MyMarkerView
import com.eldeza.app.util.LogUtils
import com.eldeza.app.view.CustomXAxisRenderer
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.kongzue.dialogx.dialogs.PopNotification
import com.kongzue.dialogx.dialogs.WaitDialog
import com.kongzue.dialogx.util.TextInfo
import com.zhouyou.http.exception.ApiException
import java.text.SimpleDateFormat
import java.util.Calendar
import kotlinx.android.synthetic.main.ac_pregnancy_weight.*
import skin.support.content.res.SkinCompatResources

/**
 * Activity screen wired to PregnancyWeightPresenter; the chart and the title bar (abc) are
 * synthetic views from the ac_pregnancy_weight layout, and the mutable fields below are shared
 * between the load step, the response callback and the chart builder.
 */
class PregnancyWeightAc : BaseActivity<PregnancyWeightPresenter>(), PregnancyWeightView {
    /**
     * Tag passed to every LogUtils call in this class.
     */
    private val TAG = "PregnancyWeightAc"
    /**
     * Due date as yyyyMMdd text from the intent; changeLineChart parses it again, so it must hold
     * a valid date before any chart is built.
     */
    private var mEDC = ""
    /**
     * Current pregnancy week from the intent, 0 when the extra is absent; it picks which x label
     * reads "this week" and where the chart scrolls to, and 0 matches no label because the axis
     * starts at week 1.
     */
    private var mPregnantWeek = 0
    //x轴的值（孕周）对应的描述
    private val xValueMap = HashMap<Float, String>()

    /**
     * Supplies the presenter instance that BaseActivity exposes as presenter, used by loadData for
     * the network request.
     */
    override fun initPresenter(): PregnancyWeightPresenter {
        return PregnancyWeightPresenter()
    }
    override fun initView() {

    }

    /**
     * Reads both extras, shows an empty chart at once, then starts the request; the week-1 start
     * date it sends is derived from the due date, not from today.
     */
    override fun loadData() {
        // A missing extra turns into the text "null" here, and the yyyyMMdd parse below throws on
        // that or on any other format, so callers must pass EDC.
        mEDC = intent.getStringExtra("EDC").toString()
        LogUtils.i(TAG, "loadData mEDC:$mEDC")
        // Must be read before changeLineChart runs, because the x-axis formatter and moveViewToX
        // capture this field.
        mPregnantWeek = intent.getIntExtra("pregnantWeek", 0)
        LogUtils.i(TAG, "loadData mPregnantWeek:$mPregnantWeek")
        // Drawing with an empty list clears any old data and leaves the no-data text on screen
        // while the request runs.
        changeLineChart(ArrayList())

        //预产期往前推280天即为怀孕开始日期
        val dateEDC = SimpleDateFormat("yyyyMMdd").parse(mEDC)
        // 280 days is 40 weeks of 7 days, so stepping back from the due date gives the first day
        // of week 1, the same origin that changeLineChart uses for its week-end dates.
        val calendarEDC = Calendar.getInstance()
        calendarEDC.time = dateEDC
        calendarEDC.add(Calendar.DAY_OF_YEAR, -280)
        val mYear = calendarEDC.get(Calendar.YEAR)
        // Calendar.MONTH counts from 0, so 1 is added to get the calendar month for the text.
        val mMonth = calendarEDC.get(Calendar.MONTH)+1
        val mDay = calendarEDC.get(Calendar.DAY_OF_MONTH)
        // Builds "year-month-day 00:00:00" text, with month and day passed through
        // DateUtils.fillZero, as the start of the requested range.
        val startDay = "${mYear}-${DateUtils.fillZero(mMonth)}-${DateUtils.fillZero(mDay)} 00:00:00"
        LogUtils.i(TAG, "loadData startDay:$startDay")


        // Dismissed in both getFemalePregnancyWeightTrend and getError, so each result path closes
        // it.
        WaitDialog.show(getString(R.string.common_data_loading)+"...")
        // The request result is handled through the PregnancyWeightView callbacks of this
        // activity.
        presenter.femalePregnancyWeightTrend(startDay)

    }

    /**
     * The only listener: the title bar's left icon closes the screen.
     */
    override fun initListener() {
        abc.getLeftIconView().setOnClickListener {
            finish()
        }
    }

    /**
     * Rebuilds and configures the chart from scratch on every call; an empty list gives a
     * configured chart that shows the no-data text, a non-empty list must already be in the order
     * to be drawn, with each x present in xValueMap.
     */
    private fun changeLineChart(entries: ArrayList<Entry>) {

        // Removes the data set of an earlier call, so the second call (with the response) does not
        // stack on the first empty one.
        lineChart.clear()

        //隐藏图例
        lineChart.getLegend().setEnabled(false)
        //隐藏右下角描述
        lineChart.getDescription().setEnabled(false)
        //禁止缩放
        lineChart.setScaleEnabled(false)
        // Text the chart shows while it holds no data, which is the state after loadData and after
        // an empty response.
        lineChart.setNoDataText(getString(R.string.menstrual_cycle_statistics_no_data))
        lineChart.setNoDataTextColor(SkinCompatResources.getColor(context, R.color.chartView_gridColor))
        lineChart.setTouchEnabled(true)
        // Dragging stays on while pinch scaling is off, so the user can only pan; the zoom factors
        // in the two calls below multiply the current scale, so the 0 factor drops it to the
        // chart's lowest allowed scale before the 8x zoom, giving the same 8x view on every
        // rebuild, about 39 / 8 ≈ 5 weeks of the 1 to 40 range at a time.
        lineChart.setDragEnabled(true)


        // 只沿x轴缩放
        lineChart.zoom(0f, 1f, 0f, 0f);
        //显示的集合是大于屏幕点的指定多少，连续放大时会用到
        lineChart.zoom( 8f, 1f, 0f, 0f);

        //图表与周围的间隔距离
        lineChart.setExtraBottomOffset(16f)

        //绘制X轴下方坐标的renderer
        lineChart.setXAxisRenderer(
            CustomXAxisRenderer(
                lineChart.getViewPortHandler(),
                lineChart.getXAxis(),
                lineChart.getTransformer(YAxis.AxisDependency.LEFT)
            )
        )

        // X values are pregnancy weeks; the renderer installed above draws the labels this axis
        // produces, and those labels carry two lines joined by a newline.
        val xAxis: XAxis = lineChart.getXAxis()

        // Labels sit under the plot; the extra bottom offset set above leaves room for the
        // two-line text.
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM)
        //设置字体大小
        xAxis.setTextSize(9f)
        //设置坐标轴字体颜色
        xAxis.setTextColor(SkinCompatResources.getColor(context, R.color.chartView_axisTextColor))
        //设置格网（网格线）颜色
        xAxis.setGridColor(SkinCompatResources.getColor(context, R.color.chartView_gridColor))
        //设置x轴标签数量
        xAxis.setLabelCount(40, false)

        //x轴范围为第1周到第40周
        xAxis.setAxisMinimum(1f);
        // With granularity 1 below and the range 1 to 40, the axis is meant to ask the formatter
        // only for whole week numbers.
        xAxis.setAxisMaximum(40f);

        xAxis.setDrawAxisLine(false)//是否绘制轴线
        xAxis.setGranularity(1f)//设置x轴坐标之间的最小间隔
        xAxis.setDrawGridLines(false)//是否绘制网格线

        //每个孕周结束时的日期（月.日）
        val listDate: ArrayList<String> = ArrayList()

        // Parsed again here rather than reusing loadData's result; it throws in the same way if
        // mEDC is not yyyyMMdd text.
        val dateEDC = SimpleDateFormat("yyyyMMdd").parse(mEDC)
        // One entry per week, so listDate[n - 1] holds the end date of week n for n from 1 to 40.
        for (index in 0 ..39){
            val calendarEDC = Calendar.getInstance()
            calendarEDC.time = dateEDC
            // Offset is (index + 1) * 7 - 280 days from the due date: index 0 gives 273 days
            // before it (the end of week 1), index 38 gives 7 days before it, and index 39 gives
            // 0, the due date itself.
            calendarEDC.add(Calendar.DAY_OF_YEAR, (index+1)*7-280)
            val mYear = calendarEDC.get(Calendar.YEAR)
            calendarEDC.set(mYear,
                calendarEDC.get(Calendar.MONTH),
                calendarEDC.get(Calendar.DAY_OF_MONTH)
            )
            // Only month and day are kept, as month.day text, with Calendar's 0-based month raised
            // by 1 again.
            val date = "${DateUtils.fillZero(calendarEDC.get(Calendar.MONTH)+1)}.${DateUtils.fillZero(calendarEDC.get(
                Calendar.DAY_OF_MONTH))}"
            listDate.add(date)
        }

        // Maps each week value to "date or this-week text, newline, formatted week number"; the
        // forty branches below differ only in the week number and the listDate index.
        xAxis.setValueFormatter(object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                // Float equality is exact here, so only values that are exactly a whole week from
                // 1 to 40 get the two-line label; anything else falls to the plain number at the
                // end.
                if (value == 1f){
                    // The current week replaces its date with the hd_this_week text, so at most
                    // one label on the axis reads that way.
                    return if (mPregnantWeek.toFloat() == 1f){
                        resources.getString(R.string.hd_this_week) + "\n" + String.format(resources.getString(R.string.pregnancy_be_pregnant_weeks),value.toInt())
                    }else{
                        // Week n uses listDate[n - 1], here index 0 for week 1, the date 273 days
                        // before the due date.
                        listDate[0]+"\n"+String.format(resources.getString(R.string.pregnancy_be_pregnant_weeks),value.toInt())
                    }
                }
                // Same rule for week 2 with listDate[1]; each following branch moves both numbers
                // up by one.
                if (value == 2f){
                    return if (mPregnantWeek.toFloat() == 2f){
                        resources.getString(R.string.hd_this_week) + "\n" + String.format(resources.getString(R.string.pregnancy_be_pregnant_weeks),value.toInt())
                    }else{
                        listDate[1]+"\n"+String.format(resources.getString(R.string.pregnancy_be_pregnant_weeks),value.toInt())
                    }
                }
                if (value == 3f){
                    return if (mPregnantWeek.toFloat() == 3f){
                        resources.getString(R.string.hd_this_week) + "\n" + String.format(resources.getString(R.string.pregnancy_be_pregnant_weeks),value.toInt())
                    }else{
                        listDate[2]+"\n"+String.format(resources.getString(R.string.pregnancy_be_pregnant_weeks),value.toInt())
                    }
                }
                if (value == 4f){
                    return if (mPregnantWeek.toFloat() == 4f){
                        resources.getString(R.string.hd_this_week) + "\n" + String.format(resources.getString(R.string.pregnancy_be_pregnant_weeks),value.toInt())
                    }else{
                        listDate[3]+"\n"+String.format(resources.getString(R.string.pregnancy_be_pregnant_weeks),value.toInt())
                    }
                }
                if (value == 5f){
                    return if (mPregnantWeek.toFloat() == 5f){
                        resources.getString(R.string.hd_this_week) + "\n" + String.format(resources.getString(R.string.pregnancy_be_pregnant_weeks),value.toInt())
                    }else{
                        listDate[4]+"\n"+String.format(resources.getString(R.string.pregnancy_be_pregnant_weeks),value.toInt())
                    }
                }
                if (value == 6f){
                    return if (mPregnantWeek.toFloat() == 6f){
                        resources.getString(R.string.hd_this_week) + "\n" + String.format(resources.getString(R.string.pregnancy_be_pregnant_weeks),value.toInt())
                    }else{
                        listDate[5]+"\n"+String.format(resources.getString(R.string.pregnancy_be_pregnant_weeks),value.toInt())
                    }
                }
                if (value == 7f){
                    return if (mPregnantWeek.toFloat() == 7f){
                        resources.getString(R.string.hd_this_week) + "\n" + String.format(resources.getString(R.string.pregnancy_be_pregnant_weeks),value.toInt())
                    }else{
                        listDate[6]+"\n"+String.format(resources.getString(R.string.pregnancy_be_pregnant_weeks),value.toInt())
                    }
                }
                if (value == 8f){
                    return if (mPregnantWeek.toFloat() == 8f){
                        resources.getString(R.string.hd_this_week) + "\n" + String.format(resources.getString(R.string.pregnancy_be_pregnant_weeks),value.toInt())
                    }else{
                        listDate[7]+"\n"+String.format(resources.getString(R.string.pregnancy_be_pregnant_weeks),value.toInt())
                    }
                }
                if (value == 9f){
                    return if (mPregnantWeek.toFloat() == 9f){
                        resources.getString(R.string.hd_this_week) + "\n" + String.format(resources.getString(R.string.pregnancy_be_pregnant_weeks),value.toInt())
                    }else{
                        listDate[8]+"\n"+String.format(resources.getString(R.string.pregnancy_be_pregnant_weeks),value.toInt())
                    }
                }
                // Week 10 reads listDate[9], the date 210 days before the due date (280 - 10 * 7).
                if (value == 10f){
                    return if (mPregnantWeek.toFloat() == 10f){
                        resources.getString(R.string.hd_this_week) + "\n" + String.format(resources.getString(R.string.pregnancy_be_pregnant_weeks),value.toInt())
                    }else{
                        listDate[9]+"\n"+String.format(resources.getString(R.string.pregnancy_be_pregnant_weeks),value.toInt())
                    }
                }
                if (value == 11f){
                    return if (mPregnantWeek.toFloat() == 11f){
                        resources.getString(R.string.hd_this_week) + "\n" + String.format(resources.getString(R.string.pregnancy_be_pregnant_weeks),value.toInt())
                    }else{
                        listDate[10]+"\n"+String.format(resources.getString(R.string.pregnancy_be_pregnant_weeks),value.toInt())
                    }
                }
                if (value == 12f){
                    return if (mPregnantWeek.toFloat() == 12f){
                        resources.getString(R.string.hd_this_week) + "\n" + String.format(resources.getString(R.string.pregnancy_be_pregnant_weeks),value.toInt())
                    }else{
                        listDate[11]+"\n"+String.format(resources.getString(R.string.pregnancy_be_pregnant_weeks),value.toInt())
                    }
                }
                if (value == 13f){
                    return if (mPregnantWeek.toFloat() == 13f){
                        resources.getString(R.string.hd_this_week) + "\n" + String.format(resources.getString(R.string.pregnancy_be_pregnant_weeks),value.toInt())
                    }else{
                        listDate[12]+"\n"+String.format(resources.getString(R.string.pregnancy_be_pregnant_weeks),value.toInt())
                    }
                }
                if (value == 14f){
                    return if (mPregnantWeek.toFloat() == 14f){
                        resources.getString(R.string.hd_this_week) + "\n" + String.format(resources.getString(R.string.pregnancy_be_pregnant_weeks),value.toInt())
                    }else{
                        listDate[13]+"\n"+String.format(resources.getString(R.string.pregnancy_be_pregnant_weeks),value.toInt())
                    }
                }
                if (value == 15f){
                    return if (mPregnantWeek.toFloat() == 15f){
                        resources.getString(R.string.hd_this_week) + "\n" + String.format(resources.getString(R.string.pregnancy_be_pregnant_weeks),value.toInt())
                    }else{
                        listDate[14]+"\n"+String.format(resources.getString(R.string.pregnancy_be_pregnant_weeks),value.toInt())
                    }
                }
                if (value == 16f){
                    return if (mPregnantWeek.toFloat() == 16f){
                        resources.getString(R.string.hd_this_week) + "\n" + String.format(resources.getString(R.string.pregnancy_be_pregnant_weeks),value.toInt())
                    }else{
                        listDate[15]+"\n"+String.format(resources.getString(R.string.pregnancy_be_pregnant_weeks),value.toInt())
                    }
                }
                if (value == 17f){
                    return if (mPregnantWeek.toFloat() == 17f){
                        resources.getString(R.string.hd_this_week) + "\n" + String.format(resources.getString(R.string.pregnancy_be_pregnant_weeks),value.toInt())
                    }else{
                        listDate[16]+"\n"+String.format(resources.getString(R.string.pregnancy_be_pregnant_weeks),value.toInt())
                    }
                }
                if (value == 18f){
                    return if (mPregnantWeek.toFloat() == 18f){
                        resources.getString(R.string.hd_this_week) + "\n" + String.format(resources.getString(R.string.pregnancy_be_pregnant_weeks),value.toInt())
                    }else{
                        listDate[17]+"\n"+String.format(resources.getString(R.string.pregnancy_be_pregnant_weeks),value.toInt())
                    }
                }
                if (value == 19f){
                    return if (mPregnantWeek.toFloat() == 19f){
                        resources.getString(R.string.hd_this_week) + "\n" + String.format(resources.getString(R.string.pregnancy_be_pregnant_weeks),value.toInt())
                    }else{
                        listDate[18]+"\n"+String.format(resources.getString(R.string.pregnancy_be_pregnant_weeks),value.toInt())
                    }
                }
                // Week 20 reads listDate[19], the date 140 days before the due date, halfway
                // through the range.
                if (value == 20f){
                    return if (mPregnantWeek.toFloat() == 20f){
                        resources.getString(R.string.hd_this_week) + "\n" + String.format(resources.getString(R.string.pregnancy_be_pregnant_weeks),value.toInt())
                    }else{
                        listDate[19]+"\n"+String.format(resources.getString(R.string.pregnancy_be_pregnant_weeks),value.toInt())
                    }
                }
                if (value == 21f){
                    return if (mPregnantWeek.toFloat() == 21f){
                        resources.getString(R.string.hd_this_week) + "\n" + String.format(resources.getString(R.string.pregnancy_be_pregnant_weeks),value.toInt())
                    }else{
                        listDate[20]+"\n"+String.format(resources.getString(R.string.pregnancy_be_pregnant_weeks),value.toInt())
                    }
                }
                if (value == 22f){
                    return if (mPregnantWeek.toFloat() == 22f){
                        resources.getString(R.string.hd_this_week) + "\n" + String.format(resources.getString(R.string.pregnancy_be_pregnant_weeks),value.toInt())
                    }else{
                        listDate[21]+"\n"+String.format(resources.getString(R.string.pregnancy_be_pregnant_weeks),value.toInt())
                    }
                }
                if (value == 23f){
                    return if (mPregnantWeek.toFloat() == 23f){
                        resources.getString(R.string.hd_this_week) + "\n" + String.format(resources.getString(R.string.pregnancy_be_pregnant_weeks),value.toInt())
                    }else{
                        listDate[22]+"\n"+String.format(resources.getString(R.string.pregnancy_be_pregnant_weeks),value.toInt())
                    }
                }
                if (value == 24f){
                    return if (mPregnantWeek.toFloat() == 24f){
                        resources.getString(R.string.hd_this_week) + "\n" + String.format(resources.getString(R.string.pregnancy_be_pregnant_weeks),value.toInt())
                    }else{
                        listDate[23]+"\n"+String.format(resources.getString(R.string.pregnancy_be_pregnant_weeks),value.toInt())
                    }
                }
                if (value == 25f){
                    return if (mPregnantWeek.toFloat() == 25f){
                        resources.getString(R.string.hd_this_week) + "\n" + String.format(resources.getString(R.string.pregnancy_be_pregnant_weeks),value.toInt())
                    }else{
                        listDate[24]+"\n"+String.format(resources.getString(R.string.pregnancy_be_pregnant_weeks),value.toInt())
                    }
                }
                if (value == 26f){
                    return if (mPregnantWeek.toFloat() == 26f){
                        resources.getString(R.string.hd_this_week) + "\n" + String.format(resources.getString(R.string.pregnancy_be_pregnant_weeks),value.toInt())
                    }else{
                        listDate[25]+"\n"+String.format(resources.getString(R.string.pregnancy_be_pregnant_weeks),value.toInt())
                    }
                }
                if (value == 27f){
                    return if (mPregnantWeek.toFloat() == 27f){
                        resources.getString(R.string.hd_this_week) + "\n" + String.format(resources.getString(R.string.pregnancy_be_pregnant_weeks),value.toInt())
                    }else{
                        listDate[26]+"\n"+String.format(resources.getString(R.string.pregnancy_be_pregnant_weeks),value.toInt())
                    }
                }
                if (value == 28f){
                    return if (mPregnantWeek.toFloat() == 28f){
                        resources.getString(R.string.hd_this_week) + "\n" + String.format(resources.getString(R.string.pregnancy_be_pregnant_weeks),value.toInt())
                    }else{
                        listDate[27]+"\n"+String.format(resources.getString(R.string.pregnancy_be_pregnant_weeks),value.toInt())
                    }
                }
                if (value == 29f){
                    return if (mPregnantWeek.toFloat() == 29f){
                        resources.getString(R.string.hd_this_week) + "\n" + String.format(resources.getString(R.string.pregnancy_be_pregnant_weeks),value.toInt())
                    }else{
                        listDate[28]+"\n"+String.format(resources.getString(R.string.pregnancy_be_pregnant_weeks),value.toInt())
                    }
                }
                // Week 30 reads listDate[29], the date 70 days before the due date.
                if (value == 30f){
                    return if (mPregnantWeek.toFloat() == 30f){
                        resources.getString(R.string.hd_this_week) + "\n" + String.format(resources.getString(R.string.pregnancy_be_pregnant_weeks),value.toInt())
                    }else{
                        listDate[29]+"\n"+String.format(resources.getString(R.string.pregnancy_be_pregnant_weeks),value.toInt())
                    }
                }
                if (value == 31f){
                    return if (mPregnantWeek.toFloat() == 31f){
                        resources.getString(R.string.hd_this_week) + "\n" + String.format(resources.getString(R.string.pregnancy_be_pregnant_weeks),value.toInt())
                    }else{
                        listDate[30]+"\n"+String.format(resources.getString(R.string.pregnancy_be_pregnant_weeks),value.toInt())
                    }
                }
                if (value == 32f){
                    return if (mPregnantWeek.toFloat() == 32f){
                        resources.getString(R.string.hd_this_week) + "\n" + String.format(resources.getString(R.string.pregnancy_be_pregnant_weeks),value.toInt())
                    }else{
                        listDate[31]+"\n"+String.format(resources.getString(R.string.pregnancy_be_pregnant_weeks),value.toInt())
                    }
                }
                if (value == 33f){
                    return if (mPregnantWeek.toFloat() == 33f){
                        resources.getString(R.string.hd_this_week) + "\n" + String.format(resources.getString(R.string.pregnancy_be_pregnant_weeks),value.toInt())
                    }else{
                        listDate[32]+"\n"+String.format(resources.getString(R.string.pregnancy_be_pregnant_weeks),value.toInt())
                    }
                }
                if (value == 34f){
                    return if (mPregnantWeek.toFloat() == 34f){
                        resources.getString(R.string.hd_this_week) + "\n" + String.format(resources.getString(R.string.pregnancy_be_pregnant_weeks),value.toInt())
                    }else{
                        listDate[33]+"\n"+String.format(resources.getString(R.string.pregnancy_be_pregnant_weeks),value.toInt())
                    }
                }
                if (value == 35f){
                    return if (mPregnantWeek.toFloat() == 35f){
                        resources.getString(R.string.hd_this_week) + "\n" + String.format(resources.getString(R.string.pregnancy_be_pregnant_weeks),value.toInt())
                    }else{
                        listDate[34]+"\n"+String.format(resources.getString(R.string.pregnancy_be_pregnant_weeks),value.toInt())
                    }
                }
                if (value == 36f){
                    return if (mPregnantWeek.toFloat() == 36f){
                        resources.getString(R.string.hd_this_week) + "\n" + String.format(resources.getString(R.string.pregnancy_be_pregnant_weeks),value.toInt())
                    }else{
                        listDate[35]+"\n"+String.format(resources.getString(R.string.pregnancy_be_pregnant_weeks),value.toInt())
                    }
                }
                if (value == 37f){
                    return if (mPregnantWeek.toFloat() == 37f){
                        resources.getString(R.string.hd_this_week) + "\n" + String.format(resources.getString(R.string.pregnancy_be_pregnant_weeks),value.toInt())
                    }else{
                        listDate[36]+"\n"+String.format(resources.getString(R.string.pregnancy_be_pregnant_weeks),value.toInt())
                    }
                }
                if (value == 38f){
                    return if (mPregnantWeek.toFloat() == 38f){
                        resources.getString(R.string.hd_this_week) + "\n" + String.format(resources.getString(R.string.pregnancy_be_pregnant_weeks),value.toInt())
                    }else{
                        listDate[37]+"\n"+String.format(resources.getString(R.string.pregnancy_be_pregnant_weeks),value.toInt())
                    }
                }
                if (value == 39f){
                    return if (mPregnantWeek.toFloat() == 39f){
                        resources.getString(R.string.hd_this_week) + "\n" + String.format(resources.getString(R.string.pregnancy_be_pregnant_weeks),value.toInt())
                    }else{
                        listDate[38]+"\n"+String.format(resources.getString(R.string.pregnancy_be_pregnant_weeks),value.toInt())
                    }
                }
                // Week 40 is the last branch; its date, listDate[39], is the due date itself.
                if (value == 40f){
                    return if (mPregnantWeek.toFloat() == 40f){
                        resources.getString(R.string.hd_this_week) + "\n" + String.format(resources.getString(R.string.pregnancy_be_pregnant_weeks),value.toInt())
                    }else{
                        listDate[39]+"\n"+String.format(resources.getString(R.string.pregnancy_be_pregnant_weeks),value.toInt())
                    }
                }
                // Fallback for non-whole or out-of-range values: the truncated week number with no
                // date.
                return value.toInt().toString()
            }
        })
        // Only the left axis shows weight values.
        val rightAxis: YAxis = lineChart.getAxisRight()
        //是否启用最右边的Y轴
        rightAxis.setEnabled(false)

        // Weight axis starts at 0, so readings are drawn against zero rather than the lowest
        // reading.
        val leftAxis: YAxis = lineChart.getAxisLeft()

        //设置Y轴坐标数据显示在图表外部
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART)
        //设置坐标轴字体颜色
        leftAxis.setTextColor(SkinCompatResources.getColor(context, R.color.chartView_axisTextColor))
        //设置y轴的最小值
        leftAxis.setAxisMinimum(0f)
        //是否绘制轴线
        leftAxis.setDrawAxisLine(false)


        // With no entries nothing is set on the chart, so it stays cleared and shows the no-data
        // text.
        if (entries.size != 0){
            val set1: LineDataSet
            // The label is null; the legend is turned off above, so no data-set name is shown
            // anyway.
            set1 = LineDataSet(entries, null)

            // Points are drawn as filled dots, each coloured from the list built below.
            set1.setDrawCircles(true)
            //设置折线图在数据点是否是空心显示
            set1.setDrawCircleHole(false)

            //按体重状态给数据点着色
            val circleColor: ArrayList<Int> = ArrayList()
            // Colour i belongs to entry i, so the colours follow the order the caller left the
            // entries in.
            for (indexEntries in entries.indices){
                // If xValueMap is still empty, no colours are added and the circle colour list
                // stays empty.
                if (xValueMap.size != 0){
                    // Status words are tested in order (less, then normal, then more), so the
                    // first word found in the description decides the colour.
                    if (xValueMap[entries[indexEntries].x].toString().contains(getString(R.string.pregnancy_weight_less))){
                        circleColor.add(Color.parseColor("#5EC2FF"))
                    }else if (xValueMap[entries[indexEntries].x].toString().contains(getString(R.string.common_normal))){
                        circleColor.add(Color.parseColor("#6BE9A8"))
                    }else if (xValueMap[entries[indexEntries].x].toString().contains(getString(R.string.pregnancy_weight_more))){
                        circleColor.add(Color.parseColor("#F79A32"))
                    }else{
                        // Any other status, or a week missing from the map (whose lookup prints as
                        // "null"), gets the same colour as normal.
                        circleColor.add(Color.parseColor("#6BE9A8"))
                    }
                }
            }

            // The list is passed even when it is empty.
            set1.setCircleColors(circleColor);
            //线的颜色
            set1.setColor(ColorUtils.string2Int("#ABABAB"))
            //不显示数据
            set1.setDrawValues(false)

            // One data set holds the whole weight line.
            val dataSets: ArrayList<ILineDataSet> = ArrayList()
            dataSets.add(set1); // add the data sets

            // create a data object with the data sets
            val data = LineData(dataSets)

            // set data
            lineChart.setData(data)

            // The marker receives the same week-to-description map, so a tapped point can be shown
            // with its week and status text.
            val markerView = MyMarkerView(activity)
            markerView.setType("pregnancy_weight")
            markerView.setxValues(xValueMap)
            markerView.chartView = lineChart
            lineChart.marker = markerView
            // Scrolls the zoomed view to the current week so it is in sight on open; with the 8x
            // zoom most other weeks are reached by dragging.
            lineChart.moveViewToX(mPregnantWeek.toFloat())
        }
    }
    /**
     * Turns each reading into an entry (week, weight) and a description, then redraws the chart;
     * an empty data list redraws it empty.
     */
    override fun getFemalePregnancyWeightTrend(v: RespondPregnancyWeight) {
        LogUtils.i(TAG, "getFemalePregnancyWeightTrend v:${GsonUtils.toJson(v)}")
        // Closes the dialog opened in loadData before the chart is rebuilt.
        WaitDialog.dismiss()

        val entryList = ArrayList<Entry>()

        // xValueMap is filled in this loop before changeLineChart runs, which the circle colouring
        // and the marker depend on.
        for (index in v.data.indices){
            // toInt truncates, so an x value of 12.9 is placed at week 12.
            val pregnantWeek = v.data[index].xvalue.toInt()
            entryList.add(Entry(pregnantWeek.toFloat(),v.data[index].yvalue.toFloat()))
            // Description is the pregnancy_be_pregnant text, the week number, the common_week
            // text, a space and the server status; two readings in the same week share one key, so
            // the later one's description wins.
            xValueMap[pregnantWeek.toFloat()] = resources.getString(R.string.pregnancy_be_pregnant) + pregnantWeek + resources.getString(
                R.string.common_week) + " " +(v.data[index].status)
        }

        // Sorting runs only with two or more entries; the circle colours are built in list order
        // afterwards, so they follow whatever order this sort leaves.
        if (entryList.size > 1){
            entryList.sortWith(PregnancyWeightSortComparator<Entry>())
        }
        // Second chart build: it clears the empty chart from loadData and draws the readings.
        changeLineChart(entryList)
    }

    /**
     * Failure callback for the request: it logs code and messages, closes the wait dialog and
     * shows a notice, leaving the empty chart from loadData in place.
     */
    override fun getError(e: ApiException, msg: String?) {
        LogUtils.i(TAG, "getError e.code:${e.code}"+"e.message:${e.message}, msg:$msg")
        // Without this the wait dialog from loadData would stay on screen after a failed request.
        WaitDialog.dismiss()
        // Long-duration notification with a centred title; it does not retry the request.
        PopNotification.show(getString(R.string.common_connect_service_error))
            .setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER)).showLong()
    }

    /**
     * Layout that supplies the synthetic lineChart and abc views used throughout this activity.
     */
    override fun getLayoutId(): Int {
        return R.layout.ac_pregnancy_weight
    }
}
