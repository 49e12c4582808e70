/*
 * Shows one day of a member's sleep: a stage timeline, a pie chart of time per stage, and
 * per-stage duration and percentage text. The member id comes from fragment arguments, and nowDay
 * holds the local midnight of the day being shown. loadData and the previous/next arrows call
 * presenter.sleepDataByDay for a single day. The reply in sleepDataByDay turns the detail segments
 * into timeline bars, SleepType rows and per-stage minute totals. Before each new request the
 * views are reset to the no-data state, so a day without details keeps that state.
 */
package com.eldeza.app.ui.fragment.mi.fitness.coach.fitnessHealthData.fitnessSm

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.addapp.pickers.util.DateUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.TimeUtils
import com.eldeza.app.R
import com.eldeza.app.base.fg.BaseFragment
import com.eldeza.app.bean.SleepType
import com.eldeza.app.bean.health.NoDataResult
import com.eldeza.app.bean.health.SleepListByDay
import com.eldeza.app.bean.health.SleepListByMonth
import com.eldeza.app.bean.health.SleepListByTime
import com.eldeza.app.bean.health.SummarySleep
import com.eldeza.app.bean.sp.UpdateResult
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.sm.SmActView
import com.eldeza.app.util.AllUtils
import com.eldeza.app.util.LanguageUtil
import com.eldeza.app.util.LogUtils
import com.eldeza.app.view.SkinCompatSleepQualityView
import com.eldeza.app.view.SkinCompatSleepQualityView.DataType
import com.eldeza.app.view.skin.SkinCompatShapeRelativeLayout
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.kongzue.dialogx.dialogs.PopNotification
import com.kongzue.dialogx.dialogs.WaitDialog
import com.kongzue.dialogx.util.TextInfo
import com.zhouyou.http.exception.ApiException
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.random.Random
import skin.support.content.res.SkinCompatResources

/**
 * The view callbacks for week, month, year, summary and update results only log or do nothing;
 * this fragment itself only requests data by day.
 */
class FitnessSmRFragment(): BaseFragment<FitnessSmAcPresenter>(),
    SmActView {
    /**
     * Stores the id in the arguments Bundle rather than only in the field, so onCreate can read it
     * back when the fragment is recreated through the no-argument constructor.
     */
    constructor(memberAccountId: String) : this() {
        arguments = Bundle().apply { putString("memberAccountId", memberAccountId) }
    }
    /**
     * Member whose sleep is requested; it is filled from the arguments in onCreate and passed to
     * every sleepDataByDay call.
     */
    private var memberAccountId = ""
    private var TAG = "FitnessSmRFragment"
    /**
     * Local midnight of the displayed day. It is set in initView and moved one day at a time by
     * the arrow listeners, so it must not be read before initView runs.
     */
    private lateinit var nowDay:Date
    /**
     * Four stage descriptors in a fixed order: sober, eye movement, light sleep, deep sleep. Index
     * n here pairs with sleepTime[n] and with row n of the timeline values built in
     * sleepDataByDay.
     */
    private val dataTypes: MutableList<DataType> = ArrayList()
    /**
     * Changes the member after creation. The arguments are updated only if a Bundle already
     * exists, and no new request is issued here.
     */
    fun setData(memberAccountId: String){
        this.memberAccountId = memberAccountId
        arguments?.putString("memberAccountId", memberAccountId)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The memberAccountId argument is required: requireArguments throws when no Bundle is set,
        // and !! throws when the key is missing.
        memberAccountId = requireArguments().getString("memberAccountId")!!
    }
    override fun initPresenter(): FitnessSmAcPresenter {
        return FitnessSmAcPresenter()
    }


    override fun initView() {
        // Formats the current time as yyyy-MM-dd and appends 00:00:00, giving today's local
        // midnight. Later one-day shifts and isToday checks start from this value.
        nowDay  = TimeUtils.string2Date(TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM-dd"))+" 00:00:00")
        // The insertion order of these four adds fixes the indexes that sleepDataByDay relies on
        // (0 sober, 1 eye movement, 2 light, 3 deep).
        dataTypes.add(DataType(requireActivity().getString(R.string.sleep_type_sober), ColorUtils.string2Int("#F79A32")))
        dataTypes.add(DataType(requireActivity().getString(R.string.sleep_type_eye_movement), ColorUtils.string2Int("#ED6217")))
        dataTypes.add(DataType(requireActivity().getString(R.string.sleep_type_light_sleep), ColorUtils.string2Int("#5EC2FF")))
        dataTypes.add(DataType(requireActivity().getString(R.string.sleep_type_deep_sleep), ColorUtils.string2Int("#5E83FF")))
        // Starts in the no-data state: the timeline and span row are hidden, the placeholders are
        // shown, and the pie area is hidden through an empty map. sleepDataByDay reverses this
        // only when details arrive.
        requireView().findViewById<TextView>(R.id.tvSleepNoData).visibility = View.VISIBLE
        requireView().findViewById<SkinCompatSleepQualityView>(R.id.sleepQualityView).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.llSpan).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.llSpanNoData).visibility = View.VISIBLE
        changePieChart(HashMap())
        // Labels show only the stage names until a reply supplies durations and percentages.
        requireView().findViewById<TextView>(R.id.tvSsValue).text = requireActivity().getString(R.string.sleep_type_deep_sleep)
        requireView().findViewById<TextView>(R.id.tvQsValue).text = requireActivity().getString(R.string.sleep_type_light_sleep)
        requireView().findViewById<TextView>(R.id.tvKsydValue).text = requireActivity().getString(R.string.sleep_type_eye_movement)
        requireView().findViewById<TextView>(R.id.tvQxValue).text = requireActivity().getString(R.string.sleep_type_sober)
        initChangeView()
        setBackColor()
    }
    private fun setBackColor(){
        // Applies a fixed light look (white backgrounds, dark text, specific arrow icons) directly
        // to the views.
        requireView().findViewById<LinearLayout>(R.id.linRl).setBackgroundColor(resources.getColor(R.color.white))
        requireView().findViewById<LinearLayout>(R.id.liner).setBackgroundColor(resources.getColor(R.color.white))
        requireView().findViewById<ImageView>(R.id.ivToBefore).setImageResource(R.drawable.back_ic_woman)
        requireView().findViewById<ImageView>(R.id.ivToNext).setImageResource(R.drawable.next_ic_woman)
        requireView().findViewById<TextView>(R.id.tvDateInfo).setTextColor(resources.getColor(R.color.app_hei_333))
        requireView().findViewById<TextView>(R.id.tvEffectiveMinute).setTextColor(resources.getColor(R.color.app_hei_333))
        requireView().findViewById<TextView>(R.id.tvDuration).setTextColor(resources.getColor(R.color.app_hei_333))
        requireView().findViewById<TextView>(R.id.tvSj).setTextColor(resources.getColor(R.color.app_hei_333))
        requireView().findViewById<TextView>(R.id.tvSs).setTextColor(resources.getColor(R.color.app_hei_333))
        requireView().findViewById<TextView>(R.id.tvQs).setTextColor(resources.getColor(R.color.app_hei_333))
        requireView().findViewById<TextView>(R.id.tvKsyd).setTextColor(resources.getColor(R.color.app_hei_333))
        requireView().findViewById<TextView>(R.id.tvQx).setTextColor(resources.getColor(R.color.app_hei_333))
        requireView().findViewById<LinearLayout>(R.id.llPieChartNoData).setBackgroundColor(resources.getColor(R.color.white_f9))
        requireView().findViewById<TextView>(R.id.tvx8).setTextColor(resources.getColor(R.color.app_hei_333))
        requireView().findViewById<TextView>(R.id.tvx2).setTextColor(resources.getColor(R.color.app_hei_333))
        requireView().findViewById<TextView>(R.id.tvs8).setTextColor(resources.getColor(R.color.app_hei_333))
        requireView().findViewById<TextView>(R.id.tvx82).setTextColor(resources.getColor(R.color.app_hei_333))
        requireView().findViewById<TextView>(R.id.txqs2).setTextColor(resources.getColor(R.color.app_hei_333))
        requireView().findViewById<TextView>(R.id.tvSs2).setTextColor(resources.getColor(R.color.app_hei_333))
        requireView().findViewById<TextView>(R.id.tvKsyd2).setTextColor(resources.getColor(R.color.app_hei_333))
        requireView().findViewById<TextView>(R.id.tvqx2).setTextColor(resources.getColor(R.color.app_hei_333))
        requireView().findViewById<TextView>(R.id.tvSsValue).setTextColor(resources.getColor(R.color.app_hei_333))
        requireView().findViewById<TextView>(R.id.tvQsValue).setTextColor(resources.getColor(R.color.app_hei_333))
        requireView().findViewById<TextView>(R.id.tvKsydValue).setTextColor(resources.getColor(R.color.app_hei_333))
        requireView().findViewById<TextView>(R.id.tvQxValue).setTextColor(resources.getColor(R.color.app_hei_333))

        // The pie container's rounded background is recoloured through its shape builder;
        // intoBackground applies the new solid colour.
        requireView().findViewById<SkinCompatShapeRelativeLayout>(R.id.sRlPieChart).getShapeDrawableBuilder().setSolidColor(resources.getColor(R.color.white_f9)).intoBackground()
    }

    /**
     * Returns the clock time reached after adding duration minutes to startHour:startMinute, as
     * zero-padded HH:mm. The value wraps past midnight; for example, 23:30 plus 90 minutes gives
     * "01:00". Only the time of day is returned, so a span of 24 hours or more loses its whole
     * days.
     */
    private fun calculationEndTime(startHour:Int,startMinute:Int,duration:Int):String{
        val calendar=Calendar.getInstance()
        calendar.set(Calendar.HOUR_OF_DAY,startHour)
        calendar.set(Calendar.MINUTE,startMinute)
        calendar.add(Calendar.MINUTE,duration)
        // When the hour is smaller than the start hour, the span crossed midnight. Adding 24 hours
        // moves only the calendar date, and the hour and minute read below stay the same.
        if (calendar.get(Calendar.HOUR_OF_DAY)<startHour){
            calendar.add(Calendar.HOUR_OF_DAY,24)
        }
        val endHour=calendar.get(Calendar.HOUR_OF_DAY)
        val endMinute=calendar.get(Calendar.MINUTE)

        return DateUtils.fillZero(endHour)+":"+ DateUtils.fillZero(endMinute)
    }
    override fun loadData() {
        // Start and end date are both nowDay, so the request covers exactly one day.
        presenter.sleepDataByDay(TimeUtils.date2String(nowDay,"yyyy-MM-dd"),TimeUtils.date2String(nowDay,"yyyy-MM-dd"),memberAccountId)
    }

    override fun initListen() {
        // Both arrows clear the three text views that SkinCompatSleepQualityView writes into,
        // shift nowDay by one day (86,400,000 ms), refresh the date header and arrow visibility,
        // and then request the new day.
        requireView().findViewById<ImageView>(R.id.ivToBefore).setOnClickListener {
            requireView().findViewById<TextView>(R.id.tvDuration).text = ""
            requireView().findViewById<TextView>(R.id.tvEffectiveMinute).text = ""
            requireView().findViewById<TextView>(R.id.tvSj).text = ""
            nowDay = TimeUtils.getDate(nowDay,-1,86400*1000)
            initChangeView()
            changeChartData()
        }
        requireView().findViewById<ImageView>(R.id.ivToNext).setOnClickListener {
            requireView().findViewById<TextView>(R.id.tvDuration).text = ""
            requireView().findViewById<TextView>(R.id.tvEffectiveMinute).text = ""
            requireView().findViewById<TextView>(R.id.tvSj).text = ""
            nowDay = TimeUtils.getDate(nowDay,1,86400*1000)
            initChangeView()
            changeChartData()
        }
    }


    /**
     * An empty map hides both the chart container and the chart placeholder, so neither shows
     * until real totals arrive. Otherwise the chart is cleared and rebuilt from scratch on each
     * call.
     */
    private fun changePieChart(percentageMap: HashMap<DataType, Float>) {
        if (percentageMap.isEmpty()) {
            requireView().findViewById<SkinCompatShapeRelativeLayout>(R.id.sRlPieChart).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.llPieChartNoData).visibility = View.GONE
            return
        }
        requireView().findViewById<SkinCompatShapeRelativeLayout>(R.id.sRlPieChart).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.llPieChartNoData).visibility = View.GONE

        requireView().findViewById<PieChart>(R.id.pieChart).clear()
        requireView().findViewById<PieChart>(R.id.pieChart).description.text = ""
        requireView().findViewById<PieChart>(R.id.pieChart).setNoDataText(requireActivity().getString(R.string.statistics_no_sleep_data))
        requireView().findViewById<PieChart>(R.id.pieChart).setNoDataTextColor(SkinCompatResources
            .getColor(context,R.color.chartView_noDataTextColor))
        requireView().findViewById<PieChart>(R.id.pieChart).setTouchEnabled(false)
        requireView().findViewById<PieChart>(R.id.pieChart).legend.isEnabled = false
        // With a hole radius of 70 percent, the chart draws as a ring with the center text inside.
        requireView().findViewById<PieChart>(R.id.pieChart).setTransparentCircleRadius(70f)
        requireView().findViewById<PieChart>(R.id.pieChart).holeRadius = 70f
        requireView().findViewById<PieChart>(R.id.pieChart).setHoleColor(SkinCompatResources.getColor(context,R.color.layoutView_bgColor))
        requireView().findViewById<PieChart>(R.id.pieChart).centerText = requireActivity().getString(R.string.sleep_scale)
        requireView().findViewById<PieChart>(R.id.pieChart)
            .setCenterTextColor(SkinCompatResources.getColor(context,R.color.defaultTextColor))
        requireView().findViewById<PieChart>(R.id.pieChart).isRotationEnabled = false
        requireView().findViewById<PieChart>(R.id.pieChart).setDrawEntryLabels(false)

        // Slice values are raw minutes; the pie chart draws each slice in proportion to the total.
        // Colors are added in the same loop as entries, so each slice keeps its stage colour even
        // though HashMap iteration order is not insertion order.
        val entries: MutableList<PieEntry> = ArrayList()
        val colors: MutableList<Int> = ArrayList()
        for (entry in percentageMap.entries) {
            entries.add(PieEntry(entry.value, ""))
            colors.add(entry.key.colorRes)
        }
        val dataSet = PieDataSet(entries, "")
        dataSet.colors = colors
        // Values and entry labels are turned off, so the slices carry no text; the numbers appear
        // in the stage TextViews instead.
        dataSet.setDrawValues(false)
        val data = PieData(dataSet)
        requireView().findViewById<PieChart>(R.id.pieChart).data = data
    }


    private fun initChangeView(){
        // Only a locale equal to Locale.ENGLISH gets the "MMM dd, yyyy" form. Every other locale
        // builds a year-month-day pattern using localized suffix strings for year, month and day.
        if (LanguageUtil.getAppLocale() == Locale.ENGLISH) {
            requireView().findViewById<TextView>(R.id.tvDateInfo).text = TimeUtils.date2String(nowDay,"MMM dd, yyyy")
        } else {
            requireView().findViewById<TextView>(R.id.tvDateInfo).text = TimeUtils.date2String(nowDay,"yyyy${getString(R.string.statistics_date_year)}MM${getString(R.string.statistics_date_month)}dd${getString(R.string.statistics_date_day)}")
        }
        // Hiding the next arrow on today stops navigation past the current day. INVISIBLE keeps
        // its space, so the layout does not shift.
        if (TimeUtils.isToday(nowDay)){
            requireView().findViewById<ImageView>(R.id.ivToNext).visibility = View.INVISIBLE
        }else{
            requireView().findViewById<ImageView>(R.id.ivToNext).visibility = View.VISIBLE
        }
    }

    override fun getUpdateStateSuccess(updateResultList: List<UpdateResult>?) {
    }

    /**
     * A failed request is logged with its code and message, and the user sees a generic centered
     * connection-error notification.
     */
    override fun getError(e: ApiException, msg: String?) {
        LogUtils.e(TAG,"getError e.code:"+e.code+", e.message:"+e.message+", msg:"+msg)
        PopNotification.show(getString(R.string.common_connect_service_error)).setTitleTextInfo(
            TextInfo().setGravity(Gravity.CENTER)).showLong()
    }

    override fun updateSleepData(v: NoDataResult?) {
        LogUtils.i(TAG,"updateSleepData v.code:"+v?.code+", v.msg:"+v?.msg)
    }

    /**
     * The progress dialog is opened before the request, and the views are reset right after the
     * request is sent. The reply in sleepDataByDay fills them again and dismisses WaitDialog on
     * each branch it takes, including non-200 codes, null data and empty details.
     */
    private fun changeChartData(){
        AllUtils.showAndDismissDialog(requireActivity().getString(R.string.tip_progress))
        presenter.sleepDataByDay(TimeUtils.date2String(nowDay,"yyyy-MM-dd"),TimeUtils.date2String(nowDay,"yyyy-MM-dd"),memberAccountId)
        requireView().findViewById<TextView>(R.id.tvSleepNoData).visibility = View.VISIBLE
        requireView().findViewById<SkinCompatSleepQualityView>(R.id.sleepQualityView).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.llSpan).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.llSpanNoData).visibility = View.VISIBLE
        changePieChart(HashMap())
        requireView().findViewById<TextView>(R.id.tvSsValue).text = requireActivity().getString(R.string.sleep_type_deep_sleep)
        requireView().findViewById<TextView>(R.id.tvQsValue).text = requireActivity().getString(R.string.sleep_type_light_sleep)
        requireView().findViewById<TextView>(R.id.tvKsydValue).text = requireActivity().getString(R.string.sleep_type_eye_movement)
        requireView().findViewById<TextView>(R.id.tvQxValue).text = requireActivity().getString(R.string.sleep_type_sober)
    }

    /**
     * Builds the display from one day's reply. Only code 200 with non-null data and a non-empty
     * details list changes the views; every other reply leaves the reset state and only closes the
     * wait dialog.
     */
    override fun sleepDataByDay(v: SleepListByTime) {
        LogUtils.i(TAG,"sleepDataByDay v.code:"+v.code+", v.msg:"+v.msg)
        if (v.code != 200) {
            WaitDialog.dismiss()
        } else {
            if (v.data != null) {
                if (v.data!!.details.isNotEmpty()) {
                    val details = v.data!!.details
                    val values = ArrayList<FloatArray>()
                    val times: MutableList<String> = ArrayList()
                    val sleepTypes: MutableList<SleepType> = ArrayList()
                    val percentageMap = HashMap<DataType, Float>()
                    val sleepTime: MutableList<Int> = ArrayList()
                    //添加睡眠时间
                    val sStartTimeDate =
                        TimeUtils.string2Date(v.data!!.fallAsleepTime)
                    val sEndTimeDate =
                        TimeUtils.string2Date(v.data!!.wakeUpTime)
                    times.add(
                        requireActivity().getString(R.string.sleep_type_fall_asleep) + TimeUtils.date2String(
                            sStartTimeDate,
                            "HH:mm"
                        )
                    )
                    times.add(
                        requireActivity().getString(R.string.sleep_type_wake_up) + TimeUtils.date2String(
                            sEndTimeDate,
                            "HH:mm"
                        )
                    )
                    // One minute counter per stage, indexed like dataTypes.
                    for (typeIndex in 0..3) {
                        sleepTime.add(0)
                    }
                    // Span in minutes from falling asleep to waking up (first date minus second).
                    // A negative span is read as crossing midnight and gets 1440 minutes added.
                    // For example, 23:00 to 07:00 gives -960, which becomes 480.
                    var time = TimeUtils.getTimeSpan(sEndTimeDate, sStartTimeDate, 1000 * 60).toFloat()
                    if (time < 0) time += 24 * 60
                    // Running start of the next segment as a fraction of the whole span. Each
                    // segment produces [row, start fraction, length fraction]. With a 480-minute
                    // span, a first 120-minute segment gives [row, 0, 0.25] and moves preTime to
                    // 0.25.
                    var preTime = 0f
                    for ((index, detailsBean) in details.withIndex()) {
                        // Server types map to rows and counters as follows: 1 to light sleep (2),
                        // 2 to deep sleep (3), 3 to sober (0), and 12 to eye movement (1). Other
                        // types add no bar and no minutes.
                        when (detailsBean.sleepType) {
                            1 -> {
                                values.add(
                                    floatArrayOf(
                                        2f,
                                        preTime,
                                        detailsBean.duration / time
                                    )
                                )
                                sleepTime[2] += detailsBean.duration
                            }
                            2 -> {
                                values.add(
                                    floatArrayOf(
                                        3f,
                                        preTime,
                                        detailsBean.duration / time
                                    )
                                )
                                sleepTime[3] += detailsBean.duration
                            }
                            3 -> {
                                values.add(
                                    floatArrayOf(
                                        0f,
                                        preTime,
                                        detailsBean.duration / time
                                    )
                                )
                                sleepTime[0] += detailsBean.duration
                            }
                            12 -> {
                                values.add(
                                    floatArrayOf(1f, preTime, detailsBean.duration / time)
                                )
                                sleepTime[1] += detailsBean.duration
                            }
                        }
                        // preTime advances for every segment, including unmatched types, so later
                        // bars keep their position in time.
                        preTime += detailsBean.duration / time
                        val sleepType = SleepType()
                        // Each row gets a random id, which may differ between refreshes of the
                        // same data.
                        sleepType.id = Random.nextLong()
                        sleepType.type = detailsBean.sleepType
                        sleepType.duration = detailsBean.duration
                        sleepType.effective = v.data!!.effectiveMinute
                        // Segments are chained: the first starts at the fall-asleep time and each
                        // later one starts at the previous row's end. For example, fall asleep
                        // 23:30, durations 90 and 45 give 23:30–01:00 and 01:00–01:45.
                        sleepType.startTime =
                            if (index == 0) TimeUtils.date2String(sStartTimeDate, "HH:mm") else
                                sleepTypes[index - 1].endTime
                        sleepType.endTime =
                            calculationEndTime(
                                sleepType.startTime.split(":")[0].toInt(),
                                sleepType.startTime.split(":")[1].toInt(),
                                detailsBean.duration
                            )

                        sleepTypes.add(sleepType)
                    }
                    // The quality view receives the stage descriptors, bars, edge labels and rows,
                    // plus the three TextViews it writes into and the sober-minute total.
                    requireView().findViewById<SkinCompatSleepQualityView>(R.id.sleepQualityView).setDataSource(
                        dataTypes,
                        values, times, sleepTypes, requireView().findViewById(R.id.tvEffectiveMinute),
                        requireView().findViewById(R.id.tvDuration),
                        requireView().findViewById(R.id.tvSj),
                        sleepTime[0]
                    )
                    requireView().findViewById<TextView>(R.id.tvSleepNoData).visibility = View.GONE
                    requireView().findViewById<SkinCompatSleepQualityView>(R.id.sleepQualityView).visibility = View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.llSpan).visibility = View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.llSpanNoData).visibility = View.GONE
                    // Pairs each dataTypes entry with its minute total to feed the pie chart.
                    for (index in sleepTime.indices) {
                        percentageMap[dataTypes[index]] = sleepTime[index].toFloat()
                    }
                    changePieChart(percentageMap)
                    // Each label shows the stage name, whole hours, remaining minutes, and share
                    // of the four-stage total to one decimal. For example, 95 deep minutes out of
                    // 480 gives 1 hour 35 minutes and "19.8%".
                    val all: Int = sleepTime[0] + sleepTime[1] + sleepTime[2] + sleepTime[3]
                    requireView().findViewById<TextView>(R.id.tvSsValue).text = "${requireActivity().getString(R.string.sleep_type_deep_sleep)} ${sleepTime[3] / 60}${requireActivity().getString(R.string.sleep_time_hour)}${sleepTime[3] % 60}${requireActivity().getString(R.string.sleep_time_minute)} ${String.format("%.1f%%", sleepTime[3] * 100f / all)}"
                    requireView().findViewById<TextView>(R.id.tvQsValue).text = "${requireActivity().getString(R.string.sleep_type_light_sleep)} ${sleepTime[2] / 60}${requireActivity().getString(R.string.sleep_time_hour)}${sleepTime[2] % 60}${requireActivity().getString(R.string.sleep_time_minute)} ${String.format("%.1f%%", sleepTime[2] * 100f / all)}"
                    requireView().findViewById<TextView>(R.id.tvKsydValue).text = "${requireActivity().getString(R.string.sleep_type_eye_movement)} ${sleepTime[1] / 60}${requireActivity().getString(R.string.sleep_time_hour)}${sleepTime[1] % 60}${requireActivity().getString(R.string.sleep_time_minute)} ${String.format("%.1f%%", sleepTime[1] * 100f / all)}"
                    requireView().findViewById<TextView>(R.id.tvQxValue).text = "${requireActivity().getString(R.string.sleep_type_sober)} ${sleepTime[0] / 60}${requireActivity().getString(R.string.sleep_time_hour)}${sleepTime[0] % 60}${requireActivity().getString(R.string.sleep_time_minute)} ${String.format("%.1f%%", sleepTime[0] * 100f / all)}"
                }
                WaitDialog.dismiss()
            } else {
                WaitDialog.dismiss()
            }
        }
    }

    override fun sleepDataByWeekOrMonth(v: SleepListByDay) {
        LogUtils.i(TAG,"sleepDataByWeekOrMonth v.code:"+v.code+", v.msg:"+v.msg)
    }

    override fun sleepDataByYear(v: SleepListByMonth) {
        LogUtils.i(TAG,"sleepDataByYear v.code:"+v.code+", v.msg:"+v.msg)
    }

    override fun sleepSummaryData(v: SummarySleep) {
        LogUtils.i(TAG,"sleepSummaryData v.code:"+v.code+", v.msg:"+v.msg)
    }

    /**
     * Layout that holds every view id looked up in this fragment.
     */
    override fun getLayoutRes(): Int {
       return R.layout.fg_jkzk_sm_r
    }
}
