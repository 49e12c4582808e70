/*
 * Shows one activity report, weekly or monthly by its reportType, fetched by the "id" extra.
 * loadData asks the presenter for the report, then builds a three-slice pie from placeholder
 * values. onReportDetail fills the text fields and trend arrows and writes the report's average
 * sleep into those same slices. The shared entries list ties the two together: onReportDetail
 * changes entries 0, 1 and 2 in place, so loadData must have added them before the report arrives.
 * getError replaces the page with the no-data view.
 */
package com.eldeza.app.ui.fragment.mi.report

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.bean.reports.MedalsRes
import com.eldeza.app.bean.reports.ReportDetailRes
import com.eldeza.app.bean.reports.ReportsRes
import com.eldeza.app.view.skin.SkinCompatActionBar
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.formatter.PercentFormatter
import com.github.mikephil.charting.utils.MPPointF
import com.zhouyou.http.exception.ApiException

class MonthAc : BaseActivity<ReportContract>(), ReportView {
    /**
     * Current slice values for deep, light and REM sleep. They hold placeholders until
     * onReportDetail copies in the report's averages.
     */
    var deepSleepTime = 0f
    var lightSleepTime = 0f
    var eyeMovementTime = 0f
    override fun getLayoutId(): Int {
        return R.layout.ac_week_report
    }

    override fun initView() {
        findViewById<PieChart>(R.id.pieChart).setNoDataText("暂无数据")
        // 设置是否使用百分比
        findViewById<PieChart>(R.id.pieChart).setUsePercentValues(false)
        // 设置描述
        findViewById<PieChart>(R.id.pieChart).getDescription().setEnabled(false)
        // 设置图例是否显示
        findViewById<PieChart>(R.id.pieChart).getLegend().setEnabled(false)
        // 设置是否启用孔
        findViewById<PieChart>(R.id.pieChart).setDrawHoleEnabled(true)
        // 设置透明圆颜色
        findViewById<PieChart>(R.id.pieChart).setTransparentCircleColor(Color.BLACK)
        // 设置是否允许旋转
        findViewById<PieChart>(R.id.pieChart).setRotationEnabled(true)
        // 设置是否绘制圆角扇区
        findViewById<PieChart>(R.id.pieChart).setDrawRoundedSlices(true)
        // 设置点击时是否高亮
        findViewById<PieChart>(R.id.pieChart).setHighlightPerTapEnabled(false)
        // Entry labels are turned off, so the label colour and size set below only apply if labels
        // are drawn.
        findViewById<PieChart>(R.id.pieChart).setDrawEntryLabels(false)
        findViewById<PieChart>(R.id.pieChart).setEntryLabelColor(Color.BLACK)
        findViewById<PieChart>(R.id.pieChart).setEntryLabelTextSize(10f)
        findViewById<PieChart>(R.id.pieChart).setDrawHoleEnabled(true)
        // The hole radius is a percentage of the pie's radius, so 80 leaves a ring one fifth as
        // thick as the radius, with "睡眠比例" in the middle.
        findViewById<PieChart>(R.id.pieChart).setHoleRadius(80f)
        findViewById<PieChart>(R.id.pieChart).setHoleColor(Color.TRANSPARENT)
        findViewById<PieChart>(R.id.pieChart).setDrawCenterText(true)
        findViewById<PieChart>(R.id.pieChart).setCenterTextSize(10f)
        findViewById<PieChart>(R.id.pieChart).setCenterTextColor(Color.BLACK)
        // With a transparent-circle radius of 0, the transparent circle's colour and alpha set
        // around it do not show.
        findViewById<PieChart>(R.id.pieChart).setTransparentCircleRadius(0f)
        findViewById<PieChart>(R.id.pieChart).setTransparentCircleColor(Color.TRANSPARENT)
        findViewById<PieChart>(R.id.pieChart).setTransparentCircleAlpha(0)
        // This overrides the earlier setRotationEnabled(true), as the later label colour and size
        // calls override the earlier ones.
        findViewById<PieChart>(R.id.pieChart).setRotationEnabled(false) // 禁用旋转
        findViewById<PieChart>(R.id.pieChart).setEntryLabelColor(Color.BLACK) // 设置标签颜色
        findViewById<PieChart>(R.id.pieChart).setEntryLabelTextSize(12f) // 设置标签字体大小
        findViewById<PieChart>(R.id.pieChart).setTouchEnabled(false) // 禁用触摸
        findViewById<PieChart>(R.id.pieChart).setRotationEnabled(false) // 禁用旋转
        findViewById<PieChart>(R.id.pieChart).setDrawSlicesUnderHole(false) // 不在孔下方绘制切片
        findViewById<PieChart>(R.id.pieChart).setCenterText("睡眠比例")
    }

    override fun initPresenter(): ReportContract {
        return ReportContract()
    }

    override fun initListener() {

    }


    /**
     * Three slices in fixed order (deep, light, REM). onReportDetail indexes them directly, so
     * this order and count must stay as built in loadData.
     */
    val entries: ArrayList<PieEntry> = ArrayList()
    /**
     * Colours in the same order as entries: colour i fills slice i.
     */
    val colors: ArrayList<Int> = ArrayList()

    override fun loadData() {
        // The report id comes from the launching intent and is null if the extra is missing.
        val reportId = intent.getStringExtra("id")
        // The result comes back through onReportDetail or getError. onReportDetail needs the three
        // entries added below to already exist.
        presenter.getReportDetail(reportId)
        // 添加数据，每个 PieEntry 包含一个值和一个标签（可选）
        deepSleepTime = 5f
        lightSleepTime = 3f
        eyeMovementTime = 2f
        // Slice sizes are relative: 5, 3 and 2 give 50%, 30% and 20% of the ring until
        // onReportDetail sets the report's sleep.
        entries.add(PieEntry(deepSleepTime, "1"))
        entries.add(PieEntry(lightSleepTime, "2"))
        entries.add(PieEntry(eyeMovementTime, "3"))

// 设置每个扇区的颜色
        colors.add(Color.parseColor("#C649E5"))
        colors.add(Color.parseColor("#E57FFF"))
        colors.add(Color.parseColor("#FF6CB5"))

// 创建 PieDataSet
        val dataSet = PieDataSet(entries, "pie")

// 设置颜色列表
        dataSet.setColors(colors)

// 设置其他属性
        dataSet.setDrawIcons(false)
        dataSet.setIconsOffset(MPPointF(0f, 40f))
        // No gap between slices and no outward shift on highlight, so the ring stays a closed
        // circle.
        dataSet.setSliceSpace(0f)
        dataSet.setSelectionShift(0f)

// 创建 PieData
        val data = PieData(dataSet)

// 设置格式化值的样式，这里以百分比为例
        data.setValueFormatter(PercentFormatter())

// 设置文本大小等其他属性
        data.setDrawValues(false)
        data.setValueTextSize(11f)
        data.setValueTextColor(Color.WHITE)

// 将数据设置到 PieChart
        findViewById<PieChart>(R.id.pieChart).setData(data)

// 重新绘制图表以显示新数据
        findViewById<PieChart>(R.id.pieChart).highlightValues(null) // 如果有任何高亮的扇区，先取消高亮
        findViewById<PieChart>(R.id.pieChart).invalidate() // 重新绘制图表
    }


    override fun onGetReports(reports: List<ReportsRes.ReportBean>) {
    }

    override fun onReportDetail(reportDetail: ReportDetailRes.ReportDetailBean) {
        // Start and end are split on "-" and parts 1 and 2 are read as month and day. Each string
        // therefore needs at least three dash-separated parts, or the title lines below throw.
        val timeRange = reportDetail.timeRange
        val startTime = timeRange.start.split("-")
        val endTime = timeRange.end.split("-")
        val avgData = reportDetail.avgData
        val trendData = reportDetail.trendData
        val sleepData = reportDetail.sleepData
        val sportData = reportDetail.sportReportData
        val stepLevel = reportDetail.stepLevel
        // Levels 1 to 5 map to a label. Any other value matches no branch and leaves tv_level as
        // it was.
        when (stepLevel) {
            1 ->
                //久坐为主
                findViewById<TextView>(R.id.tv_level).text = "久坐为主"

            2 ->
                //缓步徐行
                findViewById<TextView>(R.id.tv_level).text = "缓步徐行"
            3 ->
                //稳步前行
                findViewById<TextView>(R.id.tv_level).text = "稳步前行"
            4 ->
                //活力慢慢
                findViewById<TextView>(R.id.tv_level).text = "活力慢慢"
            5 ->
                //步履不停
                findViewById<TextView>(R.id.tv_level).text = "步履不停"
        }
        // A "weekly" report titles the bar with a month/day range from start to end. Every other
        // type shows only the start month.
        if(reportDetail.reportType=="weekly"){
            findViewById<SkinCompatActionBar>(R.id.abc).titleTextView.text =
                startTime[1] + "月" + startTime[2] + "日" + "-" + endTime[1] + "月" + endTime[2] + "日"
        }else{
            findViewById<SkinCompatActionBar>(R.id.abc).titleTextView.text =
                startTime[1] + "月"
        }
        findViewById<TextView>(R.id.tv_step).text = "${avgData.steps}步"
        findViewById<TextView>(R.id.tv_calorie).text = "${avgData.calorie}卡路里"
        findViewById<TextView>(R.id.tv_floor).text = "${avgData.floor}层"
        findViewById<TextView>(R.id.tv_activity).text = "${avgData.activityCount}次"
        // Sport duration text is cleared, and only its trend arrow is set below.
        findViewById<TextView>(R.id.tv_sportDuration).text =""
        findViewById<TextView>(R.id.tv_sportCount).text =
            "${sportData.sportCount}次"
        findViewById<TextView>(R.id.tv_sportCalorie).text =
            "${sportData.sportCalorie}卡路里"

        // Each trend value picks an arrow through setTrend from its sign alone.
        val stepTrend = trendData.stepsTrend
        val imgStep = findViewById<ImageView>(R.id.img_stepTrend)
        setTrend(stepTrend, imgStep)
        val floorTrend = trendData.floorTrend
        val imgFloor = findViewById<ImageView>(R.id.img_floorTrend)
        setTrend(floorTrend, imgFloor)
        // The calorie trends are converted with toInt, which truncates toward zero. So 0.7 and
        // -0.5 both become 0 and show the stable icon, not a rise or fall.
        val calorieTrend = trendData.calorieTrend.toInt()
        val imgCalorie = findViewById<ImageView>(R.id.img_calorieTrend)
        setTrend(calorieTrend, imgCalorie)
        val activityCountTrend = trendData.activityCountTrend
        val imgActivity = findViewById<ImageView>(R.id.img_activityTrend)
        setTrend(activityCountTrend, imgActivity)
        val sportDurationTrend = trendData.sportDurationTrend
        val imgSportDuration = findViewById<ImageView>(R.id.img_sportDurationTrend)
        setTrend(sportDurationTrend, imgSportDuration)
        val sportCalorieTrend = trendData.sportCalorieTrend.toInt()
        val imgSportCalorie = findViewById<ImageView>(R.id.img_sportCalorieTrend)
        setTrend(sportCalorieTrend, imgSportCalorie)
        val sportCountTrend = trendData.sportCountTrend
        val imgSportCount = findViewById<ImageView>(R.id.img_sportCountTrend)
        setTrend(sportCountTrend, imgSportCount)

        // Sleep figures are shown as plain numbers, with no unit appended.
        findViewById<TextView>(R.id.tv_sleepScore).text = "${sleepData.avgScore}"
        findViewById<TextView>(R.id.avgDeepSleepTime).text = "${sleepData.avgDeepSleep}"
        findViewById<TextView>(R.id.avgLightSleepTime).text = "${sleepData.avgLightSleep}"
        findViewById<TextView>(R.id.avgEyeMovementTime).text = "${sleepData.avgRemSleep}"
        findViewById<TextView>(R.id.tv_sleepTime).text = "${sleepData.avgTotalSleep}"
        findViewById<TextView>(R.id.tv_deepSleepTime).text = "${sleepData.avgDeepSleep}"
        findViewById<TextView>(R.id.tv_lightSleepTime).text = "${sleepData.avgLightSleep}"
        findViewById<TextView>(R.id.tv_eyeMovementTime).text = "${sleepData.avgRemSleep}"
        findViewById<TextView>(R.id.tv_sleepTimeEarly).text = sleepData.firstSleepTime
        findViewById<TextView>(R.id.tv_sleepTimeLate).text = sleepData.lastSleepTime
        // The pie built in loadData takes the report's deep, light and REM sleep.
        deepSleepTime = sleepData.avgDeepSleep.toFloat()
        lightSleepTime = sleepData.avgLightSleep.toFloat()
        eyeMovementTime = sleepData.avgRemSleep.toFloat()
        // Entries are changed in place by index. With averages 120, 240 and 60, the total is 420
        // and the slices take 2/7, 4/7 and 1/7 of the ring. notifyDataSetChanged lets the chart
        // recompute before invalidate redraws it.
        entries[0].y = deepSleepTime
        entries[1].y = lightSleepTime
        entries[2].y = eyeMovementTime
        findViewById<PieChart>(R.id.pieChart).notifyDataSetChanged()
        findViewById<PieChart>(R.id.pieChart).invalidate()

    }

    override fun onGetMedals(medals: List<MedalsRes.MedalData>) {
        TODO("Not yet implemented")
    }

    override fun getError(e: ApiException, msg: String?) {
        // A report that can't be had shows the no-data page, as ReportAc does.
        findViewById<View>(R.id.rl_noData).visibility = View.VISIBLE
        // Hiding the scroll view keeps the placeholder pie and empty fields out of sight.
        findViewById<View>(R.id.scrollView).visibility = View.GONE
    }

    /**
     * Chooses the icon by sign only. For example, 3 gives ic_increase, 0 gives ic_stable and -1
     * gives ic_reduce.
     */
    private fun setTrend(trend: Int, imgView: ImageView) {
        if (trend > 0) {
            //上升
            imgView.setImageResource(R.mipmap.ic_increase)
        } else if (trend == 0) {
            //持平
            imgView.setImageResource(R.mipmap.ic_stable)
        } else {
            //下降
            imgView.setImageResource(R.mipmap.ic_reduce)
        }
    }


}
