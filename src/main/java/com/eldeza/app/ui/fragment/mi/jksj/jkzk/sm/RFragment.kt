/*
 * Shows one day's sleep record as a stage chart, a ring pie chart and per-stage duration texts,
 * and lets the user step back and forth one day at a time. The record passed to the constructor is
 * drawn once in initView. After that, each arrow tap moves nowDay, resets the screen to its empty
 * state in changeChartData and asks SmAcPresenter for that date. The presenter's sleepDataByDay
 * callback then rebuilds the same views from the response. Both paths share dataTypes, whose index
 * order (awake, rapid eye movement, light, deep) is the stage's chart row and its slot in
 * durationArray.
 */
package com.eldeza.app.ui.fragment.mi.jksj.jkzk.sm

import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.addapp.pickers.util.DateUtils

import com.blankj.utilcode.constant.TimeConstants
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.TimeUtils
import com.eldeza.app.R
import com.eldeza.app.base.fg.BaseFragment
import com.eldeza.app.bean.SleepType
import com.eldeza.app.bean.health.NoDataResult
import com.eldeza.app.bean.health.SleepListByDay
import com.eldeza.app.bean.health.SleepListByMonth
import com.eldeza.app.bean.health.SleepListByTime
import com.eldeza.app.bean.health.SummarySleep
import com.eldeza.app.bean.sp.HealthSleepData
import com.eldeza.app.bean.sp.UpdateResult
import com.eldeza.app.util.AllUtils
import com.eldeza.app.util.LanguageUtil
import com.eldeza.app.util.LogUtils
import com.eldeza.app.view.SkinCompatSleepQualityView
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
 * data is the record shown when the view is first built; null makes initView show the empty
 * layout. The fragment is also the SmActView that its presenter calls back with results.
 */
class RFragment(private var data: HealthSleepData? = null) : BaseFragment<SmAcPresenter>(), SmActView{
    private var TAG = "SM_RFragment"

    /**
     * Four legend entries in a fixed order: index 0 awake, 1 rapid eye movement, 2 light, 3 deep.
     * The same index is the stage's Y row in the chart, its slot in durationArray and its pie key,
     * so adding or reordering entries means changing all of those together.
     */
    private val dataTypes: ArrayList<SkinCompatSleepQualityView.DataType> = ArrayList()
    /**
     * Date whose sleep is shown, kept at local midnight; set in initView and moved one day at a
     * time by the arrow buttons.
     */
    private lateinit var nowDay: Date

    override fun getLayoutRes(): Int {
        return R.layout.fg_jkzk_sm_r
    }

    override fun initPresenter(): SmAcPresenter {
        return SmAcPresenter()
    }

    override fun initView() {
        // Builds today's date with a 00:00:00 time so that addDays and the yyyy-MM-dd request
        // string work on whole days; this must run before initChangeView reads nowDay.
        nowDay = TimeUtils.string2Date("${TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM-dd"))} 00:00:00")
        // 初始化数据类型并设置颜色
        dataTypes.add(SkinCompatSleepQualityView.DataType("${requireActivity().getString(R.string.sleep_type_sober)}", ColorUtils.string2Int("#F79A32")))
        dataTypes.add(SkinCompatSleepQualityView.DataType("${requireActivity().getString(R.string.sleep_type_eye_movement)}", ColorUtils.string2Int("#ED6217")))
        dataTypes.add(SkinCompatSleepQualityView.DataType("${requireActivity().getString(R.string.sleep_type_light_sleep)}", ColorUtils.string2Int("#5EC2FF")))
        dataTypes.add(SkinCompatSleepQualityView.DataType("${requireActivity().getString(R.string.sleep_type_deep_sleep)}", ColorUtils.string2Int("#5E83FF")))

            // With a constructor record, each detail item becomes a chart bar and a SleepType
            // segment; without one, the branch after the elvis shows the empty layout and blank
            // stage texts.
            data?.let {
                val dataList: MutableList<FloatArray> = ArrayList()  // 初始化二维数组
                val bottomLabels: MutableList<String> = ArrayList() // 用于存储显示在图表底部的标签
                val sleepTypeData: MutableList<SleepType> = ArrayList()
                // Filled after the loop from durationArray and handed to the pie chart, one entry
                // per stage.
                val durationMap = hashMapOf<SkinCompatSleepQualityView.DataType, Float>()
                // 使用列表来存储每个睡眠阶段的时长
                val durationArray = mutableListOf(0, 0, 0, 0) // 初始化每个睡眠阶段时长为 0
                // Bottom labels hold the fall-asleep and wake-up times, each part zero-padded by
                // fillZero, so hour 7 and minute 5 give 07:05.
                bottomLabels.add("${requireActivity().getString(R.string.sleep_type_fall_asleep)}${
                    DateUtils.fillZero(
                        data!!.fallAsleepHour
                    )
                }:${DateUtils.fillZero(data!!.fallAsleepMinute)}")  // 添加入睡时间到底部标签
                bottomLabels.add("${requireActivity().getString(R.string.sleep_type_wake_up)}${
                    DateUtils.fillZero(
                        data!!.wakeUpHour)
                }:${DateUtils.fillZero(data!!.wakeUpMinute)}")  // 添加醒来时间到底部标签

                LogUtils.d(TAG, "--当天睡眠数据--${GsonUtils.toJson(data!!)}")
                // index links each SleepType to the one before it; lastTotalHour is the running
                // start of the next bar as a fraction of the night, not a count of hours.
                var index = 0
                var lastTotalHour = 0.0f
                // Each bar is [row, start, width]. Here width is the item's duration divided by
                // sleepIntervalMinute, so with a 480-minute interval, a 120-minute item that
                // starts after 60 minutes becomes [row, 0.125, 0.25].
                for (sleepItem in it.data) {
                    // A type code outside 1, 2, 3 and 12 adds no bar and no minutes, but the lines
                    // after this when still advance the start and add a segment, which leaves a
                    // gap in the chart.
                    when (sleepItem.sleepType.toByte()) {
                        1.toByte() -> {  // 浅睡对应Y=2
                            dataList.add(floatArrayOf(2f, lastTotalHour, sleepItem.duration/(it.sleepIntervalMinute.toFloat())))
                            // 记录每个阶段的时长
                            durationArray[2] += sleepItem.duration
                        }
                        2.toByte() -> {  // 深睡对应Y=3
                            dataList.add(floatArrayOf(3f, lastTotalHour, sleepItem.duration/(it.sleepIntervalMinute.toFloat())))
                            durationArray[3] += sleepItem.duration
                        }
                        3.toByte() -> {  // 清醒对应Y=0
                            dataList.add(floatArrayOf(0f, lastTotalHour, sleepItem.duration/(it.sleepIntervalMinute.toFloat())))
                            durationArray[0] += sleepItem.duration
                        }
                        12.toByte() -> {  // 快速眼动对应Y=1
                            dataList.add(floatArrayOf(1f, lastTotalHour, sleepItem.duration/(it.sleepIntervalMinute.toFloat())))
                            durationArray[1] += sleepItem.duration
                        }
                    }
                    // Advances for every item, including unknown types, so each later bar keeps
                    // its position along the night.
                    lastTotalHour += sleepItem.duration/(it.sleepIntervalMinute.toFloat()) // 每次都需要加上睡眠阶段占比
                    sleepTypeData.add(SleepType().apply {
                        // The id is random per segment, so ids differ between renders of the same
                        // data.
                        setId(Random.nextLong())
                        setType(sleepItem.sleepType)
                        setDuration(sleepItem.duration)
                        setEffective(it.effectiveMinute)
                        // Segments are chained: the first starts at the fall-asleep time and each
                        // later one at the previous segment's endTime. Their times therefore
                        // follow item order and durations, not any timestamp in the data.
                        startTime = if (index == 0) {
                            "${DateUtils.fillZero(it.fallAsleepHour)}:${DateUtils.fillZero(it.fallAsleepMinute)}"
                        } else {
                            sleepTypeData[index - 1].endTime
                        }
                        // Splits the HH:mm start back into hour and minute numbers so the item's
                        // duration can be added to them.
                        endTime = calculationEndTime(startTime.split(":")[0].toInt(), startTime.split(":")[1].toInt(), sleepItem.duration)
                    })
                    index++
                }
            // Hands the bars, labels, segments and the three summary TextViews to the quality
            // view, which fills those texts; the last argument is the total awake minutes.
            requireView().findViewById<SkinCompatSleepQualityView>(R.id.sleepQualityView).setDataSource(dataTypes, dataList, bottomLabels, sleepTypeData, requireView().findViewById<TextView>(R.id.tvEffectiveMinute), requireView().findViewById<TextView>(R.id.tvDuration), requireView().findViewById<TextView>(R.id.tvSj), durationArray[0])
            requireView().findViewById<TextView>(R.id.tvSleepNoData).visibility = View.GONE
            requireView().findViewById<SkinCompatSleepQualityView>(R.id.sleepQualityView).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.llSpan).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.llSpanNoData).visibility = View.GONE
            // Keys are the dataTypes entries, so each pie slice gets its stage colour. All four
            // stages are added, including those with zero minutes.
            for((index, value) in durationArray.withIndex()){
                durationMap[dataTypes[index]] = value.toFloat()
            }
            changePieChart(durationMap)
            // Shared denominator for the four percentages. For example, deep 90 of 480 minutes
            // reads as 1 hour 30 minutes and 18.8%.
            val totalSleepTime = durationArray.sum()
            // Minutes are split by integer division and remainder, so 90 gives 1 hour and 30
            // minutes; the percentage is rounded to one decimal.
            requireView().findViewById<TextView>(R.id.tvSsValue).text = "${requireActivity().getString(R.string.sleep_type_deep_sleep)} ${durationArray[3] / 60}${requireActivity().getString(R.string.sleep_time_hour)}${durationArray[3] % 60}${requireActivity().getString(R.string.sleep_time_minute)} ${String.format("%.1f%%", durationArray[3].toFloat() * 100 / totalSleepTime)}"
            requireView().findViewById<TextView>(R.id.tvQsValue).text = "${requireActivity().getString(R.string.sleep_type_light_sleep)} ${durationArray[2] / 60}${requireActivity().getString(R.string.sleep_time_hour)}${durationArray[2] % 60}${requireActivity().getString(R.string.sleep_time_minute)} ${String.format("%.1f%%", durationArray[2].toFloat() * 100 / totalSleepTime)}"
            requireView().findViewById<TextView>(R.id.tvKsydValue).text = "${requireActivity().getString(R.string.sleep_type_eye_movement)} ${durationArray[1] / 60}${requireActivity().getString(R.string.sleep_time_hour)}${durationArray[1] % 60}${requireActivity().getString(R.string.sleep_time_minute)} ${String.format("%.1f%%", durationArray[1].toFloat() * 100 / totalSleepTime)}"
            requireView().findViewById<TextView>(R.id.tvQxValue).text = "${requireActivity().getString(R.string.sleep_type_sober)} ${durationArray[0] / 60}${requireActivity().getString(R.string.sleep_time_hour)}${durationArray[0] % 60}${requireActivity().getString(R.string.sleep_time_minute)} ${String.format("%.1f%%", durationArray[0].toFloat() * 100 / totalSleepTime)}"

        } ?: apply {
            requireView().findViewById<TextView>(R.id.tvSleepNoData).visibility = View.VISIBLE
            requireView().findViewById<SkinCompatSleepQualityView>(R.id.sleepQualityView).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.llSpan).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.llSpanNoData).visibility = View.VISIBLE
            // An empty map makes changePieChart hide the pie container.
            changePieChart(hashMapOf<SkinCompatSleepQualityView.DataType, Float>())
            requireView().findViewById<TextView>(R.id.tvSsValue).text = "${requireActivity().getString(R.string.sleep_type_deep_sleep)}"
            requireView().findViewById<TextView>(R.id.tvQsValue).text = "${requireActivity().getString(R.string.sleep_type_light_sleep)}"
            requireView().findViewById<TextView>(R.id.tvKsydValue).text = "${requireActivity().getString(R.string.sleep_type_eye_movement)}"
            requireView().findViewById<TextView>(R.id.tvQxValue).text = "${requireActivity().getString(R.string.sleep_type_sober)}"
        }
        // Runs on both branches to set the date label and the forward-arrow visibility for nowDay.
        initChangeView()
    }

    // 计算结束时间的辅助函数
    private fun calculationEndTime(startHour: Int, startMinute: Int, duration: Int): String {
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.HOUR_OF_DAY, startHour)
        calendar.set(Calendar.MINUTE, startMinute)
        calendar.add(Calendar.MINUTE, duration)

        // 确保小时正确计算，超过24小时时调整
        if (calendar.get(Calendar.HOUR_OF_DAY) < startHour) {
            calendar.add(Calendar.HOUR_OF_DAY, 24)
        }
        val endHour = calendar.get(Calendar.HOUR_OF_DAY)
        val endMinute = calendar.get(Calendar.MINUTE)
        return "${DateUtils.fillZero(endHour)}:${DateUtils.fillZero(endMinute)}"
    }



    /**
     * Both arrows clear the three texts that the quality view filled, move nowDay by one day,
     * refresh the date label and arrows, and then request data. nowDay must change first because
     * initChangeView and changeChartData both read it.
     */
    override fun initListen() {

        requireView().findViewById<ImageView>(R.id.ivToBefore).setOnClickListener {
            requireView().findViewById<TextView>(R.id.tvDuration).text = ""
            requireView().findViewById<TextView>(R.id.tvEffectiveMinute).text = ""
            requireView().findViewById<TextView>(R.id.tvSj).text = ""
            nowDay = com.eldeza.app.util.DateUtils.addDays(nowDay, -1)
            initChangeView()
            changeChartData()
        }
        requireView().findViewById<ImageView>(R.id.ivToNext).setOnClickListener {
            requireView().findViewById<TextView>(R.id.tvDuration).text = ""
            requireView().findViewById<TextView>(R.id.tvEffectiveMinute).text = ""
            requireView().findViewById<TextView>(R.id.tvSj).text = ""
            nowDay = com.eldeza.app.util.DateUtils.addDays(nowDay, 1)
            initChangeView()
            changeChartData()
        }
    }

    /**
     * An empty map hides both the pie container and the pie no-data layout. Otherwise the chart is
     * cleared and rebuilt as a ring that does not respond to touch, with a centre title and no
     * legend, labels or values.
     */
    private fun changePieChart(percentageMap: HashMap<SkinCompatSleepQualityView.DataType, Float>) {
        if(percentageMap.isEmpty()){
            requireView().findViewById<SkinCompatShapeRelativeLayout>(R.id.sRlPieChart).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.llPieChartNoData).visibility = View.GONE
        }else{
            requireView().findViewById<SkinCompatShapeRelativeLayout>(R.id.sRlPieChart).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.llPieChartNoData).visibility = View.GONE

            // Clearing first drops the previous day's entries before the new data set is attached.
            requireView().findViewById<PieChart>(R.id.pieChart).clear()
            // 设置描述
            requireView().findViewById<PieChart>(R.id.pieChart).description.text = ""
            requireView().findViewById<PieChart>(R.id.pieChart).setNoDataText(requireActivity().getString(R.string.statistics_no_data))
            requireView().findViewById<PieChart>(R.id.pieChart).setNoDataTextColor(SkinCompatResources.getColor(context, R.color.chartView_noDataTextColor))
            // 禁用所有交互操作
            requireView().findViewById<PieChart>(R.id.pieChart).setTouchEnabled(false)
            requireView().findViewById<PieChart>(R.id.pieChart).legend.isEnabled = false // 关闭图例
            // Hole and transparent circle both use 70 percent of the radius, so the slices show as
            // a thin ring around the centre text.
            requireView().findViewById<PieChart>(R.id.pieChart).setTransparentCircleRadius(70f)
            requireView().findViewById<PieChart>(R.id.pieChart).holeRadius = 70f
            requireView().findViewById<PieChart>(R.id.pieChart).setHoleColor(SkinCompatResources.getColor(context, R.color.layoutView_bgColor))
            requireView().findViewById<PieChart>(R.id.pieChart).setCenterText(requireActivity().getString(R.string.sleep_scale))
            requireView().findViewById<PieChart>(R.id.pieChart).setCenterTextColor(SkinCompatResources.getColor(context, R.color.defaultTextColor))
            requireView().findViewById<PieChart>(R.id.pieChart).isRotationEnabled = false
            requireView().findViewById<PieChart>(R.id.pieChart).setDrawEntryLabels(false)

            val entries = ArrayList<PieEntry>()
            val colorList = ArrayList<Int>()
            // HashMap iteration order is not fixed, but each slice takes its colour from its own
            // key, so values and colours stay paired. Slices are given raw minutes, and the chart
            // sizes them by their share of the total.
            for (entry in percentageMap.entries){
                entries.add(PieEntry(entry.value, ""))
                colorList.add(entry.key.colorRes)
            }
            val dataSet = PieDataSet(entries, "")
            dataSet.setColors(colorList)
            dataSet.setDrawValues(false)
            val data = PieData(dataSet)
            requireView().findViewById<PieChart>(R.id.pieChart).data = data
        }
    }

    /**
     * Uses the pattern MMM dd, yyyy only when the app locale equals Locale.ENGLISH exactly; any
     * other locale, including English with a country, gets year, month and day joined by the
     * localized unit strings.
     */
    private fun initChangeView() {
        if(LanguageUtil.getAppLocale() == Locale.ENGLISH){
            requireView().findViewById<TextView>(R.id.tvDateInfo).text = TimeUtils.date2String(nowDay, "MMM dd, yyyy")
        }else{
            requireView().findViewById<TextView>(R.id.tvDateInfo).text = TimeUtils.date2String(nowDay, "yyyy${getString(R.string.statistics_date_year)}MM${getString(R.string.statistics_date_month)}dd${getString(R.string.statistics_date_day)}")
        }
        // Hides the forward arrow on today so the user cannot step into future dates. INVISIBLE
        // keeps the arrow's space, so the date label does not move.
        if(TimeUtils.isToday(nowDay)){
            requireView().findViewById<ImageView>(R.id.ivToNext).visibility = View.INVISIBLE
        }else{
            requireView().findViewById<ImageView>(R.id.ivToNext).visibility = View.VISIBLE
        }
    }

    /**
     * Public entry point that reloads the day in nowDay. It returns early when the fragment is not
     * added, because requireActivity and requireView would throw. The request is asynchronous: the
     * screen is set to the empty state right after sending it, and only sleepDataByDay replaces
     * that state when a usable response arrives.
     */
    fun changeChartData() {
        if (!isAdded){
            return
        }
        // Shows a progress dialog through AllUtils; every branch of sleepDataByDay calls
        // WaitDialog.dismiss.
        AllUtils.showAndDismissDialog(requireActivity().getString(R.string.tip_progress))
        val timeStr = TimeUtils.date2String(nowDay, "yyyy-MM-dd")
        // Sends the date as yyyy-MM-dd; the reply comes back through sleepDataByDay.
        presenter.sleepDataByDay(timeStr)
        requireView().findViewById<TextView>(R.id.tvSleepNoData).visibility = View.VISIBLE
        requireView().findViewById<SkinCompatSleepQualityView>(R.id.sleepQualityView).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.llSpan).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.llSpanNoData).visibility = View.VISIBLE
        changePieChart(hashMapOf<SkinCompatSleepQualityView.DataType, Float>())
        requireView().findViewById<TextView>(R.id.tvSsValue).text = "${requireActivity().getString(R.string.sleep_type_deep_sleep)}"
        requireView().findViewById<TextView>(R.id.tvQsValue).text = "${requireActivity().getString(R.string.sleep_type_light_sleep)}"
        requireView().findViewById<TextView>(R.id.tvKsydValue).text = "${requireActivity().getString(R.string.sleep_type_eye_movement)}"
        requireView().findViewById<TextView>(R.id.tvQxValue).text = "${requireActivity().getString(R.string.sleep_type_sober)}"
    }

    /**
     * Loads nothing here; the first record comes from the constructor and later ones from
     * changeChartData.
     */
    override fun loadData() {
    }

    /**
     * A failed request only logs and shows a notification with a centred title; the empty state
     * set by changeChartData stays on screen.
     */
    override fun getError(e: ApiException, msg: String?) {
        LogUtils.e(TAG, "getError e.code:${e.code}, e.message:${e.message}, msg:${msg}")
        PopNotification.show(getString(R.string.common_connect_service_error)).setTitleTextInfo(
            TextInfo().setGravity(Gravity.CENTER)
        ).showLong()
    }

    /**
     * This day screen does not use this callback of the shared view interface, so it only logs.
     */
    override fun updateSleepData(v: NoDataResult?) {
        LogUtils.i(TAG, "updateSleepData v.code:${v?.code}, v.msg:${v?.msg}")
    }

    /**
     * Week and month results are not shown on this screen, so this only logs.
     */
    override fun sleepDataByWeekOrMonth(v: SleepListByDay) {
        LogUtils.i(TAG, "sleepDataByWeekOrMonth v.code:${v.code}, v.msg:${v.msg}")
    }

    /**
     * Yearly results are ignored here apart from logging.
     */
    override fun sleepDataByYear(v: SleepListByMonth) {
        LogUtils.i(TAG, "sleepDataByYear v.code:${v.code}, v.msg:${v.msg}")
    }

    /**
     * Renders the presenter's day response. A non-200 code, null data or an empty details list
     * dismisses the dialog and returns, which keeps the empty state from changeChartData.
     */
    override fun sleepDataByDay(v: SleepListByTime) {
        LogUtils.i(TAG, "sleepDataByDay v.code:${v.code}, v.msg:${v.msg}")
        if (v.code != 200) {
            WaitDialog.dismiss()
            return
        }
        if (v.data == null){
            WaitDialog.dismiss()
            return
        }
        if (v.data!!.details.isEmpty()){
            WaitDialog.dismiss()
            return
        }
        v.let {
            val dataList: MutableList<FloatArray> = ArrayList()  // 初始化二维数组
            val bottomLabels: MutableList<String> = ArrayList() // 用于存储显示在图表底部的标签
            val sleepTypeData: MutableList<SleepType> = ArrayList()
            var totalHour: Float = 0f // 总睡眠分钟数
            val durationMap = hashMapOf<SkinCompatSleepQualityView.DataType, Float>()
            // 将字符串的入睡时间转换为 Date 对象
            var startDate: Date = TimeUtils.string2Date(v.data!!.fallAsleepTime) // 获取入睡的时间 Date 对象
            val endDate: Date = TimeUtils.string2Date(v.data!!.wakeUpTime) // 获取醒来的时间 Date 对象
            bottomLabels.add("${requireActivity().getString(R.string.sleep_type_fall_asleep)}${TimeUtils.date2String(startDate, "HH:mm")}")  // 添加入睡时间到底部标签
            bottomLabels.add("${requireActivity().getString(R.string.sleep_type_wake_up)}${TimeUtils.date2String(endDate, "HH:mm")}")  // 添加醒来时间到底部标签

            /**
             * 计算总时长
             */
            // 使用列表来存储每个睡眠阶段的时长
            val durationArray = mutableListOf(0, 0, 0, 0) // 初始化每个睡眠阶段时长为 0
            // Night length in minutes is wake time minus sleep time; a negative span gets 1440
            // minutes added, so -960 becomes 480. Unlike initView, bars here are scaled by this
            // length instead of by sleepIntervalMinute.
            totalHour = TimeUtils.getTimeSpan(endDate, startDate, TimeConstants.MIN).toFloat()
            // 跨天时加上一天的分钟数
            if (totalHour < 0){
                totalHour += 1440f
            }
            var index = 0
            var lastTotalHour = 0.0f
            // Builds bars and segments the same way as initView: rows follow the dataTypes
            // indexes, unknown types only advance the start, and segment times chain forward from
            // the fall-asleep time.
            for (sleepItem in v.data!!.details) {
                when (sleepItem.sleepType.toByte()) {
                    1.toByte() -> {  // 浅睡对应Y=2
                        dataList.add(floatArrayOf(2f, lastTotalHour, sleepItem.duration/totalHour))
                        // 记录每个阶段的时长
                        durationArray[2] += sleepItem.duration
                    }
                    2.toByte() -> {  // 深睡对应Y=3
                        dataList.add(floatArrayOf(3f, lastTotalHour, sleepItem.duration/totalHour))
                        durationArray[3] += sleepItem.duration
                    }
                    3.toByte() -> {  // 清醒对应Y=0
                        dataList.add(floatArrayOf(0f, lastTotalHour, sleepItem.duration/totalHour))
                        durationArray[0] += sleepItem.duration
                    }
                    12.toByte() -> {  // 快速眼动对应Y=1
                        dataList.add(floatArrayOf(1f, lastTotalHour, sleepItem.duration/totalHour))
                        durationArray[1] += sleepItem.duration
                    }
                }
                lastTotalHour += sleepItem.duration/totalHour // 每次都需要加上睡眠阶段占比
                sleepTypeData.add(SleepType().apply {
                    setId(Random.nextLong())
                    setType(sleepItem.sleepType)
                    setDuration(sleepItem.duration)
                    setEffective(v.data!!.effectiveMinute)
                    startTime = if (index == 0) {
                        TimeUtils.date2String(startDate, "HH:mm")
                    } else {
                        sleepTypeData[index - 1].endTime
                    }
                    endTime = calculationEndTime(startTime.split(":")[0].toInt(), startTime.split(":")[1].toInt(), sleepItem.duration)
                })
                index++
            }
            LogUtils.i(TAG, "durationArray[0]:${durationArray[0]}")
            // Same hand-off as in initView. The quality view fills the effective-minute, duration
            // and tvSj texts, which the arrow listeners clear before the next request.
            requireView().findViewById<SkinCompatSleepQualityView>(R.id.sleepQualityView).setDataSource(dataTypes, dataList, bottomLabels, sleepTypeData, requireView().findViewById<TextView>(R.id.tvEffectiveMinute), requireView().findViewById<TextView>(R.id.tvDuration), requireView().findViewById<TextView>(R.id.tvSj), durationArray[0])
            requireView().findViewById<TextView>(R.id.tvSleepNoData).visibility = View.GONE
            requireView().findViewById<SkinCompatSleepQualityView>(R.id.sleepQualityView).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.llSpan).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.llSpanNoData).visibility = View.GONE
            // Pairs each stage's minutes with its dataTypes entry so the pie slices share the
            // stage chart's colours.
            for((index, value) in durationArray.withIndex()){
                durationMap[dataTypes[index]] = value.toFloat()
            }
            changePieChart(durationMap)
            val totalSleepTime = durationArray.sum()
            requireView().findViewById<TextView>(R.id.tvSsValue).text = "${requireActivity().getString(R.string.sleep_type_deep_sleep)} ${durationArray[3] / 60}${requireActivity().getString(R.string.sleep_time_hour)}${durationArray[3] % 60}${requireActivity().getString(R.string.sleep_time_minute)} ${String.format("%.1f%%", durationArray[3].toFloat() * 100 / totalSleepTime)}"
            requireView().findViewById<TextView>(R.id.tvQsValue).text = "${requireActivity().getString(R.string.sleep_type_light_sleep)} ${durationArray[2] / 60}${requireActivity().getString(R.string.sleep_time_hour)}${durationArray[2] % 60}${requireActivity().getString(R.string.sleep_time_minute)} ${String.format("%.1f%%", durationArray[2].toFloat() * 100 / totalSleepTime)}"
            requireView().findViewById<TextView>(R.id.tvKsydValue).text = "${requireActivity().getString(R.string.sleep_type_eye_movement)} ${durationArray[1] / 60}${requireActivity().getString(R.string.sleep_time_hour)}${durationArray[1] % 60}${requireActivity().getString(R.string.sleep_time_minute)} ${String.format("%.1f%%", durationArray[1].toFloat() * 100 / totalSleepTime)}"
            requireView().findViewById<TextView>(R.id.tvQxValue).text = "${requireActivity().getString(R.string.sleep_type_sober)} ${durationArray[0] / 60}${requireActivity().getString(R.string.sleep_time_hour)}${durationArray[0] % 60}${requireActivity().getString(R.string.sleep_time_minute)} ${String.format("%.1f%%", durationArray[0].toFloat() * 100 / totalSleepTime)}"
        }

        // Dismisses the progress dialog after a successful render. The early returns above dismiss
        // it on their own.
        WaitDialog.dismiss()
    }

    /**
     * Summary data is not used by the day view; the callback only logs.
     */
    override fun sleepSummaryData(v: SummarySleep) {
        LogUtils.i(TAG, "sleepSummaryData v.code:${v.code}, v.msg:${v.msg}")
    }

    /**
     * Left empty; update results do not change this screen.
     */
    override fun getUpdateStateSuccess(updateResultList: List<UpdateResult>?) {

    }


}
