/*
 * Shows a weekly or monthly activity and sleep report for the id passed in the launching intent.
 * loadData either shows the no-data panel or asks the presenter for the detail. onReportDetail
 * fills the step, sport, trend and sleep views, builds the sleep pie chart and requests medals for
 * the report's date range, which onGetMedals lays out in a grid. reportType, set from the detail,
 * drives the week or month wording in setTrend, the share background, and whether getError still
 * shows the empty state. The share icon renders the scroll view to a bitmap, appends its bytes to
 * Config.shareBitmapList and opens ReportShareAc.
 */
package com.eldeza.app.ui.fragment.mi.report

import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import com.blankj.utilcode.util.ImageUtils
import com.eldeza.app.R
import com.eldeza.app.adapter.MedalAdapter
import com.eldeza.app.base.Config
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.bean.reports.MedalsRes
import com.eldeza.app.bean.reports.ReportDetailRes
import com.eldeza.app.bean.reports.ReportsRes
import com.eldeza.app.util.AllUtils
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.formatter.PercentFormatter
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.utils.MPPointF
import com.zhouyou.http.exception.ApiException
import kotlinx.android.synthetic.main.ac_week_report.*
import kotlin.math.abs

class ReportAc : BaseActivity<ReportContract>(), ReportView {

  /**
   * Average minutes per sleep stage, kept from the detail so the all-zero check and the pie
   * entries read the same values.
   */
  private var deepSleepTime = 0f
  private var lightSleepTime = 0f
  private var eyeMovementTime = 0f
  private var wakeUpTime = 0f
  /**
   * Stays empty until onReportDetail runs; "weekly" selects week wording and any other value
   * selects month wording.
   */
  private var reportType = ""
  /**
   * entries and colors are parallel lists: color i paints slice i, in the order deep, light, REM,
   * awake.
   */
  val entries = ArrayList<PieEntry>()
  val colors = ArrayList<Int>()


  override fun initPresenter(): ReportContract {
    return ReportContract()
  }

  override fun getLayoutId(): Int {
    return R.layout.ac_week_report
  }

  /**
   * Several chart properties are set more than once and the later call wins, so the chart ends up
   * with touch and rotation off, label size 12 and a transparent inner circle of radius 0.
   */
  override fun initView() {
    pieChart.setUsePercentValues(false)
    pieChart.description.isEnabled = false
    pieChart.legend.isEnabled = false
    pieChart.isDrawHoleEnabled = true
    pieChart.setTransparentCircleColor(Color.BLACK)
    pieChart.isRotationEnabled = true
    pieChart.setDrawRoundedSlices(true)
    pieChart.isHighlightPerTapEnabled = false
    pieChart.setDrawEntryLabels(false)
    pieChart.setEntryLabelColor(Color.BLACK)
    pieChart.setEntryLabelTextSize(10f)
    pieChart.isDrawHoleEnabled = true //是否开启饼状图中间的孔
    // The hole radius is a percentage of the chart radius, so 80 leaves only a thin ring of
    // slices.
    pieChart.holeRadius = 80f //饼状图中间孔的半径
    pieChart.setHoleColor(Color.TRANSPARENT) //饼状图中间孔的颜色
    pieChart.setDrawCenterText(true)
    pieChart.setCenterTextSize(10f)
    pieChart.setCenterTextColor(Color.BLACK) //设置饼状图的中心Text颜色
    pieChart.transparentCircleRadius = 0f //中间透明圈的半径
    pieChart.setTransparentCircleColor(Color.TRANSPARENT) //中间透明圈的颜色
    pieChart.setTransparentCircleAlpha(0) //中间透明圈的透明度
    pieChart.isRotationEnabled = false //禁止手动旋转
    pieChart.setEntryLabelColor(Color.BLACK)
    pieChart.setEntryLabelTextSize(12f)
    pieChart.setTouchEnabled(false)
    pieChart.isRotationEnabled = false
    pieChart.setDrawSlicesUnderHole(false)
    pieChart.centerText = "睡眠比例" //设置饼状图的中心Text
  }

  override fun loadData() {

    val reportId = intent.getStringExtra("id")

    // A missing or empty id shows the no-data panel and hides the share icon, so nothing can be
    // captured from an empty page.
    if (reportId.isNullOrEmpty()) {
      ll_bg.background = null
      rl_noData.visibility = View.VISIBLE
      scrollView.visibility = View.GONE
      abc.setRightIconVisibility(View.GONE)
    } else {
      abc.setBackgroundColor(resources.getColor(R.color.transparent))
      rl_noData.visibility = View.GONE
      scrollView.visibility = View.VISIBLE
      presenter.getReportDetail(reportId)
    }

  }

  override fun initListener() {
    abc.setOnRightIconClickListener {

      if (reportType == "weekly") {
        // The share background is set only while the bitmap is captured and is cleared right
        // after, so the on-screen page keeps its normal look.
        ll_content.setBackgroundResource(R.mipmap.bg_week_share)
      } else {
        ll_content.setBackgroundResource(R.mipmap.bg_month_share)
      }

      val bitmap = AllUtils.createLongBitmap2(this, scrollView)
      // The image bytes reach the share screen through the shared Config list, not through the
      // intent extras.
      Config.shareBitmapList.add(ImageUtils.bitmap2Bytes(bitmap))

      ll_content.background = null

      // Reassigns the activity's own intent property to the share intent before starting it.
      intent = Intent(this, ReportShareAc::class.java)
      startActivity(intent)

    }
  }


  /**
   * 周报详情
   */
  override fun onReportDetail(reportDetail: ReportDetailRes.ReportDetailBean) {
    reportType = reportDetail.reportType  // 报告类型  weekly周，其他为月报
    val timeRange = reportDetail.timeRange
    // Splitting on '-' puts the month at index 1 and the day at index 2; a month "03" is shown as
    // "3" while a day "05" keeps its leading zero.
    val startDate = timeRange.start.split("-")
    val endDate = timeRange.end.split("-")
    val avgData = reportDetail.avgData  // avgData 平均概况
    val trendData = reportDetail.trendData  // trendData 环比趋势
    val sleepData = reportDetail.sleepData  // sleepData 睡眠数据
    val sportReportData = reportDetail.sportReportData  // 运动追踪数据
    // The medal query covers whole days, from the start date at 00:00:00 to the end date at
    // 23:59:59.
    presenter.getMedals("${timeRange.start} 00:00:00","${timeRange.end} 23:59:59")
    // A level outside 1 to 5 leaves tv_level with its layout text.
    when (reportDetail.stepLevel) {
      1 -> tv_level.text = "久坐为主"
      2 -> tv_level.text = "缓步徐行"
      3 -> tv_level.text = "稳步前行"
      4 -> tv_level.text = "活力慢慢"
      5 -> tv_level.text = "步履不停"
    }

    if (reportType == "weekly") {
      abc.titleTextView.text =
          "${startDate[1].trimStart('0')}月${startDate[2]}日-${endDate[1].trimStart('0')}月${endDate[2]}日"
    } else {
      // Monthly reports also get gradient card backgrounds and a monthly page background; the
      // title shows the start month only.
      ll_activity.shapeDrawableBuilder.setSolidGradientColors(Color.parseColor("#FFEAD1"), this.getColor(R.color.white))
          .intoBackground()
      ll_sport.shapeDrawableBuilder.setSolidGradientColors(Color.parseColor("#E8F8FF"), this.getColor(R.color.white))
          .intoBackground()

      ll_bg.setBackgroundResource(R.mipmap.bg_month_report)
      abc.titleTextView.text = "${startDate[1].trimStart('0')}月"
    }

    tv_step.text = "${avgData.steps}步"  //日均步数
    tv_calorie.text = "${avgData.calorie}卡路里" //日均消耗
    tv_floor.text = "${avgData.floor}层"  //日均爬楼
    tv_activity.text = "${avgData.activityCount}次" //日均活动次数

    // sportDuration / 60 小时，sportDuration % 60 分钟
    val diffHrs: Int = sportReportData.sportDuration / 60
    // For 135 minutes this gives 2 and 15, so the text reads "2小时15分钟"; for 45 minutes the zero
    // hours are left out and it reads "45分钟".
    val diffMin: Int = sportReportData.sportDuration % 60

    var diff = ""
    if (diffHrs != 0) diff += "${diffHrs}小时"
    diff += "${diffMin}分钟"

    //爸爸的快乐--每消耗200kcal给予一个鸡腿，不过，有的时候就纯是幻影坦克，心意到了，阿巴阿巴阿巴…
    if (sportReportData.sportCalorie / 1000 >= 50) {
      // Each drumstick counts as 200 of the divided units, matching the comment above.
      val drumsticks = sportReportData.sportCalorie / 1000 / 200
      val format = "运动消耗≈${String.format("%.1f", drumsticks)}个炸鸡腿"
      tv_calorie_analogy.visibility = View.VISIBLE
      tv_calorie_analogy.text = format
    }

    tv_sportDuration.text = diff  //总分钟数
    tv_sportCount.text = "${sportReportData.sportCount}次" //总次数
    tv_sportCalorie.text = "${sportReportData.sportCalorie}卡路里" //总耗能

    //本期较上期趋势  // 正数上升，负数下降，0为持平
    setTrend(trendData.stepsTrend.toDouble(), img_stepTrend, "步", tv_stepTrend)
    setTrend(trendData.floorTrend.toDouble(), img_floorTrend, "层", tv_floorTrend)
    // Calorie trends are passed as they come, while the other trend fields are converted to Double
    // first.
    setTrend(trendData.calorieTrend, img_calorieTrend, "卡", tv_calorieTrend)
    setTrend(trendData.activityCountTrend.toDouble(), img_activityTrend, "次", tv_activityTrend)
    setTrend(trendData.sportDurationTrend.toDouble(), img_sportDurationTrend, "分钟", tv_sportDurationTrend)
    setTrend(trendData.sportCalorieTrend, img_sportCalorieTrend, "卡", tv_sportCalorieTrend)
    setTrend(trendData.sportCountTrend.toDouble(), img_sportCountTrend, "次", tv_sportCountTrend)

    setTime(sleepData.avgDeepSleep, avgDeepSleepTime)
    setTime(sleepData.avgLightSleep, avgLightSleepTime)
    setTime(sleepData.avgRemSleep, avgEyeMovementTime)
    setTime(sleepData.avgWakeUp, avgWakeUp)

    // The same averages feed two sets of views, the summary row above and the stage breakdown next
    // to the chart.
    setTime(sleepData.avgTotalSleep, tv_sleepTime)
    setTime(sleepData.avgDeepSleep, tv_deepSleepTime)
    setTime(sleepData.avgLightSleep, tv_lightSleepTime)
    setTime(sleepData.avgRemSleep, tv_eyeMovementTime)

    tv_sleepScore.text = sleepData.avgScore.toString()

    // Empty earliest or latest sleep times leave the layout's default text in place.
    if (sleepData.firstSleepTime.isNotEmpty()) {
      tv_sleepTimeEarly.text = sleepData.firstSleepTime
    }

    if (sleepData.lastSleepTime.isNotEmpty()) {
      tv_sleepTimeLate.text = sleepData.lastSleepTime
    }

    deepSleepTime =  sleepData.avgDeepSleep.toFloat()       //深睡时间，单位（分钟）
    lightSleepTime = sleepData.avgLightSleep.toFloat()      //浅睡时间，单位（分钟）
    eyeMovementTime = sleepData.avgRemSleep.toFloat()      //	眼动时间，单位（分钟）
    wakeUpTime = sleepData.avgWakeUp.toFloat()         //	清醒时间，单位（分钟）

    // Labels "1" to "4" are never drawn because entry labels are disabled in initView.
    entries.add(PieEntry(deepSleepTime,"1"))
    entries.add(PieEntry(lightSleepTime,"2"))
    entries.add(PieEntry(eyeMovementTime,"3"))
    entries.add(PieEntry(wakeUpTime,"4"))

    colors.add(Color.parseColor("#C649E5"))
    colors.add(Color.parseColor("#E57FFF"))
    colors.add(Color.parseColor("#FF6CB5"))
    colors.add(Color.parseColor("#FFEFF7"))

    // 数据和颜色
    val pieDataSet = PieDataSet(entries, "pie")
    pieDataSet.colors = colors
    pieDataSet.setDrawIcons(false)
    pieDataSet.iconsOffset = MPPointF(0f, 40f)

    pieDataSet.sliceSpace  = 0f

    pieDataSet.selectionShift = 0f

    // 创建pieData 设置显示数据和样式
    val pieData = PieData(pieDataSet)
    // Values are hidden by the next line, so this formatter and the value text settings only
    // matter if value drawing is turned back on.
    pieData.setValueFormatter(PercentFormatter() as ValueFormatter)
    pieData.setDrawValues(false)
    pieData.setValueTextSize(11f)
    pieData.setValueTextColor(Color.WHITE)

    // With every stage at zero there are no slices to draw, so the center text is replaced with a
    // no-data message.
    if (deepSleepTime == 0f && lightSleepTime == 0f && eyeMovementTime == 0f && wakeUpTime == 0f) {
      pieChart.centerText = "暂无数据" //设置饼状图的中心Text
    }

    //设置数据
    pieChart.data = pieData
    //刷新
    pieChart.highlightValues(null)
    pieChart.invalidate()
  }

  /**
   * 获取勋章列表
   */
  override fun onGetMedals(medals: List<MedalsRes.MedalData>) {

    // An empty list leaves bg_no_medals as the layout set it and the grid without an adapter.
    if (medals.isNotEmpty()) {
      bg_no_medals.visibility = View.GONE
      var adapter: MedalAdapter = MedalAdapter(medals.toMutableList())
      // Medals are laid out five per row.
      var layoutManager: GridLayoutManager = GridLayoutManager(this, 5)
      recyclerview.setLayoutManager(layoutManager)
      recyclerview.setAdapter(adapter)
    }

  }

  override fun onGetReports(reports: List<ReportsRes.ReportBean>) {
  }

  /**
   * Before the detail arrives, any error falls back to the same empty state as a missing id.
   */
  override fun getError(e: ApiException, msg: String?) {
    // Once the detail has come (reportType set), a failed medal request leaves the report shown.
    if (reportType != "") return
    ll_bg.background = null
    rl_noData.visibility = View.VISIBLE
    scrollView.visibility = View.GONE
    abc.setRightIconVisibility(View.GONE)
  }

  //设置趋势
  private fun setTrend(trend: Double, imgView: ImageView, unit: String, tvView: TextView) {
    // reportType must already be set, since it decides whether the text says week or month.
    val period = if (reportType == "weekly") "周" else "月"
    // For a sport-duration trend of -75 the reduce icon is shown and abs gives 1 hour 15 minutes,
    // so the text reads "本周下降1小时15分钟" on a weekly report.
    if (trend > 0) {
      imgView.setImageResource(R.mipmap.ic_increase)
      if ("分钟" == unit) {
        // Fractional trends are truncated by toInt, so 90.7 minutes shows as 1 hour 30 minutes.
        val diffHrs: Int = (trend / 60).toInt()
        val diffMin: Int = (trend % 60).toInt()
        var diff = "本${period}上升"
        if (diffHrs != 0) diff += "${diffHrs}小时"
        diff += "${diffMin}分钟"
        tvView.text = diff
      } else
        tvView.text = "本${period}上升${abs(trend.toInt())}$unit"

    } else if (trend == 0.0) {
      imgView.setImageResource(R.mipmap.ic_stable)
      tvView.text = "与上${period}一致"

    } else {
      imgView.setImageResource(R.mipmap.ic_reduce)
      if ("分钟" == unit) {
        val diffHrs: Int = (abs(trend) / 60).toInt()
        val diffMin: Int = (abs(trend) % 60).toInt()
        var diff = "本${period}下降"
        if (diffHrs != 0) diff += "${diffHrs}小时"
        diff += "${diffMin}分钟"
        tvView.text = diff
      } else
        tvView.text = "本${period}下降${abs(trend.toInt())}$unit"

    }
  }

  //时间格式化
  fun setTime(time: Int, tvView: TextView) {
    // For 430 minutes this gives 7 and 10, shown as "7小时10分钟"; unlike the sport duration, zero
    // hours are still written, as "0小时".
    val HH = time / 60
    val mm = time % 60
    tvView.text = "${HH}小时${mm}分钟"
  }
}
