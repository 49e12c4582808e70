/*
 * Fills a RecyclerView of health cards: init ties each card type to a layout, and convert picks a
 * branch from the holder's view type, fills that card from the records passed to the constructor
 * and sets a tap that opens a detail activity. The constructor copies those records into
 * companion-object fields, so all instances share them and render the newest adapter's values. The
 * sleep and cycle branches keep their views in lateinit fields and then call setHealthSleepData or
 * getSchemeByType and getSchemeList. Those helpers read the fields, so they only work after such a
 * bind.
 */
package com.eldeza.app.adapter

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import com.blankj.utilcode.constant.TimeConstants
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ReflectUtils
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.eldeza.app.R
import com.eldeza.app.bean.CardMultipleEntity
import com.eldeza.app.bean.Hrv
import com.eldeza.app.bean.PsychologicalPressure
import com.eldeza.app.bean.Sentiment
import com.eldeza.app.bean.female.MenstrualPeriod
import com.eldeza.app.bean.female.Temperature
import com.eldeza.app.bean.health.SyBloodLipid
import com.eldeza.app.bean.health.SyBloodPressure
import com.eldeza.app.bean.health.SyBloodSugar
import com.eldeza.app.bean.health.SyTemperature
import com.eldeza.app.bean.health.SyUricAcid
import com.eldeza.app.bean.sp.HealthData
import com.eldeza.app.bean.sp.HealthSleepData
import com.eldeza.app.bean.sp.PerformanceData
import com.eldeza.app.bean.sp.RecentDivingData
import com.eldeza.app.bean.sp.RecentSportsData
import com.eldeza.app.ui.fragment.mi.divingRecord.DivingRecordAc
import com.eldeza.app.ui.fragment.mi.jksj.bxzk.ydfh.YdfhAc
import com.eldeza.app.ui.fragment.mi.jksj.bxzk.zdsyl.ZdsylAc
import com.eldeza.app.ui.fragment.mi.jksj.hrv.HrvAc
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.bloodlipid.BloodLipidAc
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.bloodpressure.BloodPressureAc
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.bloodsugar.BloodSugarAc
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.sm.SmAc
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.temperature.TemperatureAc
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.uricacid.UricAcidAc
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.xl.XlAc
import com.eldeza.app.ui.fragment.mi.jksj.pressure.PressureAc
import com.eldeza.app.ui.fragment.mi.jksj.sentiment.SentimentAc
import com.eldeza.app.ui.fragment.mi.sportRecord.SportRecordAc
import com.eldeza.app.ui.fragment.sb.woman.hs.DrinkWaterAc
import com.eldeza.app.ui.fragment.sb.woman.hxpl.BreathingRateAc
import com.eldeza.app.ui.fragment.sb.woman.pregnancy.PregnancyAc
import com.eldeza.app.ui.fragment.sb.woman.pregnancy.PregnancyRecordAc
import com.eldeza.app.ui.fragment.sb.woman.slzq.detail.SlzqDetailAc
import com.eldeza.app.ui.fragment.sb.woman.tw.TwjcAc
import com.eldeza.app.ui.fragment.sy.SyFragment
import com.eldeza.app.util.AllUtils
import com.eldeza.app.util.DateUtils
import com.eldeza.app.util.LanguageUtil
import com.eldeza.app.util.LogUtils
import com.eldeza.app.view.ColorSegmentSB
import com.eldeza.app.view.LineChartFunction
import com.eldeza.app.view.SexColorsRing
import com.eldeza.app.view.ThreeColorsRing
import com.eldeza.app.view.circleprogress.SkinCompatCircleProgress
import com.eldeza.app.view.skin.SkinCompatShapeRelativeLayout
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.formatter.PercentFormatter
import com.github.mikephil.charting.utils.MPPointF
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarView
import com.hjq.shape.view.ShapeTextView
import java.text.ParseException
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Date
import java.util.HashMap
import java.util.Locale
import java.util.TimerTask
import skin.support.content.res.SkinCompatResources

/**
 * Takes one constructor argument per card source. The multi-item base class picks a layout from
 * each entity's item type using the table built in init, and convert fills it. Nullable arguments
 * such as menstrualPeriod, sentiment or the five health records are stored as they are. Each
 * branch in convert has its own no-data path for a null or empty record.
 */
class CardMultipleItemAdapter(
    context: Context,
    data: MutableList<CardMultipleEntity>,
    healthDataHeartRate: HealthData,
    realTimeHeartRate: Int,
    healthSleepData: HealthSleepData,
    performanceData: PerformanceData,
    recentSportsData: RecentSportsData,
    recentDivingData: RecentDivingData,
    drinkWaterTarget: Int,
    drinkWaterCurrent: Int,
    expectedDateOfConfinement: String,
    temperature: Temperature,
    breathing: Temperature,
    menstrualPeriod: MenstrualPeriod?,
    hrv: Hrv,
    psychologicalPressure: PsychologicalPressure?,
    sentiment: Sentiment?,
    syTemperature: SyTemperature?,
    syBloodLipid: SyBloodLipid?,
    syUricAcid: SyUricAcid?,
    syBloodPressure: SyBloodPressure?,
    syBloodSugar: SyBloodSugar?,
    timerTask: TimerTask?
) :
    BaseMultiItemQuickAdapter<CardMultipleEntity, BaseViewHolder>(data) {

    private var task: ThreadUtils.Task<Int>? = null

    var totality = 0

    /**
     * Debounce window in milliseconds passed to ClickUtils.applySingleDebouncing. After a tap on a
     * card, further taps on that same view within 1000 ms are dropped, so one quick double tap
     * cannot open the same detail screen twice.
     */
    val PREVENT_REPEATED_CLICK_TIME = 1000L

    val DIALOG_DISMISS_TIME = 5000L

    private var TAG: String = "CardMultipleItemAdapter"

    // The screen's context and views stay on this adapter, so a closed screen is not held by the class
    private lateinit var mContext: Context
    /**
     * Holds the timer task given to the constructor. After init, timeTask() is the only method
     * that writes it, and it only sets it back to null.
     */
    private var mTimerTask: TimerTask? = null
    //睡眠
    private lateinit var mLayoutSleepStatistics: View
    /**
     * Assigned only in convert's sleep branch and written again by setHealthSleepData. Calling
     * that helper before any sleep card has been bound would throw
     * UninitializedPropertyAccessException, because these lateinit fields would still be unset.
     */
    private lateinit var mTvSleepStatisticsHour: TextView
    private lateinit var mTvSleepStatisticsMinute: TextView
    private lateinit var mTvSleepNoData: TextView
    private lateinit var mTvDeepSleep: TextView
    private lateinit var mTvLightSleepp: TextView
    private lateinit var mTvRapidEyeMovement: TextView
    private lateinit var mTvSober: TextView
    /**
     * Pie chart of the most recently bound sleep card. Convert configures it first, and
     * setHealthSleepData then supplies the slice data and redraws it.
     */
    private lateinit var mPieChartSleep: PieChart

    //月经周期
    private lateinit var mCalendarView: CalendarView

    /**
     * Runs once per instance and replaces every shared companion value with this adapter's
     * arguments. An adapter created earlier will therefore show the new values the next time it
     * rebinds a card.
     */
    init {
        mContext = context
        mHealthDataHeartRate = healthDataHeartRate
        mRealTimeHeartRate = realTimeHeartRate
        mHealthSleepData = healthSleepData
        mPerformanceData = performanceData
        mRecentSportsData = recentSportsData
        mRecentDivingData = recentDivingData
        mDrinkWaterTarget = drinkWaterTarget
        mDrinkWaterCurrent = drinkWaterCurrent
        mExpectedDateOfConfinement = expectedDateOfConfinement
        mTemperature = temperature
        mBreathing = breathing
        mMenstrualPeriod = menstrualPeriod
        mHrv = hrv
        mPsychologicalPressure = psychologicalPressure
        mSentiment = sentiment

        mSyTemperature = syTemperature
        mSyBloodLipid = syBloodLipid
        mSyUricAcid = syUricAcid
        mSyBloodPressure = syBloodPressure
        mSyBloodSugar = syBloodSugar
        mTimerTask = timerTask

        // Registers each item type with its layout for the base class. Both marathon types point
        // at the same layout resource, so they are inflated from one file.
        addItemType(
            CardMultipleEntity.MARATHON_PLAN_RUNNING,
            R.layout.fg_multi_card_marathon_course_running
        )
        addItemType(
            CardMultipleEntity.MARATHON_COURSE_RUNNING,
            R.layout.fg_multi_card_marathon_course_running
        )
        addItemType(CardMultipleEntity.HEART, R.layout.fg_multi_card_heart)
        addItemType(CardMultipleEntity.SLEEP, R.layout.fg_multi_card_sleep)
        addItemType(CardMultipleEntity.MOTION, R.layout.fg_multi_card_motion)
        addItemType(CardMultipleEntity.DIVING, R.layout.fg_multi_card_diving)
        addItemType(CardMultipleEntity.MANIFESTATION, R.layout.fg_multi_card_manifestation)
        addItemType(CardMultipleEntity.DRINK_WATER, R.layout.fg_multi_card_drink_water)
        addItemType(CardMultipleEntity.TEMPERATURE, R.layout.fg_multi_card_temperature)
        addItemType(CardMultipleEntity.BREATHE, R.layout.fg_multi_card_breath)

        //工具 --女性健康
        addItemType(CardMultipleEntity.PREGNANCY, R.layout.fg_multi_card_pregnancy)
        addItemType(CardMultipleEntity.MENSTRUAL_PERIOD, R.layout.fg_multi_card_mensrual_period)
        addItemType(CardMultipleEntity.HRV, R.layout.fg_multi_card_hrv)
        addItemType(CardMultipleEntity.PRESSURE, R.layout.fg_multi_card_presure)
        addItemType(CardMultipleEntity.EMOTIONAL, R.layout.fg_multi_card_sentiment)

        //工具 --健康
        addItemType(CardMultipleEntity.HEALTH_TEMPERATURE, R.layout.fg_multi_health_temp)
        addItemType(CardMultipleEntity.BLOOD_PRESSURE, R.layout.fg_multi_blood_pressure)
        addItemType(CardMultipleEntity.BLOOD_SUGAR, R.layout.fg_multi_blood_sugar)
        addItemType(CardMultipleEntity.BLOOD_LIPID, R.layout.fg_multi_blood_lipid)
        addItemType(CardMultipleEntity.URIC_ACID, R.layout.fg_multi_uric_acid)


    }

    /**
     * Besides the overwrite in init, heartClick sets mHealthDataHeartRate to null and the
     * performance click handlers set mPerformanceData to null. These writes change what every
     * instance shows on later binds.
     */
    companion object {
        private val TAG: String = "CardMultipleItemAdapter"

        // Shared by all adapter instances; each new adapter overwrites them
        private var mHealthDataHeartRate: HealthData? = HealthData()
        /**
         * The real-time heart rate counts as a reading only when it is above 0. Zero or a negative
         * value sends the heart card to its no-data texts.
         */
        private var mRealTimeHeartRate: Int = 0
        private var mHealthSleepData: HealthSleepData = HealthSleepData()
        private var mPerformanceData: PerformanceData? = PerformanceData()
        private var mRecentSportsData: RecentSportsData = RecentSportsData()
        private var mRecentDivingData: RecentDivingData = RecentDivingData()
        /**
         * Drink target and current intake are plain counts. The drink card divides current by
         * target only when target is above 0, which avoids a division by zero.
         */
        private var mDrinkWaterTarget: Int = 0
        private var mDrinkWaterCurrent: Int = 0
        /**
         * Read as yyyyMMdd text. Both the pregnancy card and pregnancyClick treat an empty string,
         * or one containing "0000" in any case, as no record.
         */
        private var mExpectedDateOfConfinement: String = ""
        private var mTemperature: Temperature = Temperature()
        private var mBreathing: Temperature = Temperature()
        private var mMenstrualPeriod: MenstrualPeriod? = MenstrualPeriod()
        /**
         * An hrv value of 0 is the HRV card's no-reading case, and any other value is shown as a
         * number.
         */
        private var mHrv: Hrv = Hrv()
        private var mPsychologicalPressure: PsychologicalPressure? = PsychologicalPressure()
        private var mSentiment: Sentiment? = Sentiment()

        private var mSyTemperature: SyTemperature? = SyTemperature()
        private var mSyBloodLipid: SyBloodLipid? = SyBloodLipid()
        private var mSyUricAcid: SyUricAcid? = SyUricAcid()
        private var mSyBloodPressure: SyBloodPressure? = SyBloodPressure()
        private var mSyBloodSugar: SyBloodSugar? = SyBloodSugar()

    }


    /**
     * 功能描述：填充卡片布局
     */
    override fun convert(holder: BaseViewHolder, item: CardMultipleEntity) {
        // Dispatches on the raw view-type number. Each branch looks its views up by id in the
        // holder. Holders are recycled, so a path that leaves a view untouched shows whatever the
        // previous bind put there. A maintainer adding a path must set every view the other paths
        // change.
        when (holder.itemViewType) {
            1 -> {
                Log.d(TAG, "mHealthDataHeartRate=" + GsonUtils.toJson(mHealthDataHeartRate))
                val vHeart = holder.getView<View>(R.id.vHeart)
                val tvHeart1 = holder.getView<TextView>(R.id.tvHeart1)
                val ivIconHeart = holder.getView<ImageView>(R.id.ivIconHeart)
                val tvHeart2 = holder.getView<TextView>(R.id.tvHeart2)
                val tvHeart3 = holder.getView<TextView>(R.id.tvHeart3)
                val lineChartHeartRate = holder.getView<LineChart>(R.id.line_chart_heart_rate)
                holder.getView<View>(R.id.layout_no_data)
                val ivNoDataFemale = holder.getView<ImageView>(R.id.iv_no_data)

                // A LineChartFunction is built on every bind from the chart, a title string and a
                // fixed color. The instance is not kept, so whatever it does to the chart happens
                // while it is constructed.
                LineChartFunction(
                    mContext, lineChartHeartRate,
                    context.resources.getString(R.string.sy_sj),
                    Color.parseColor("#FF6618")
                )

                // A positive real-time rate shows the value with "bpm" and today's month/day. Zero
                // or a negative value hides both views and puts the no-data text in the unit view.
                if (mRealTimeHeartRate > 0) {
                    tvHeart1.visibility = View.VISIBLE
                    tvHeart2.text = "bpm"
                    tvHeart3.visibility = View.VISIBLE
                    tvHeart3.text = mRealTimeHeartRate.toString()
                    // java.util.Calendar.MONTH counts from 0, hence the +1. In the third month of
                    // the year the field is 2 and the card shows 3 before the slash.
                    tvHeart1.text = (TimeUtils.getValueByCalendarField(java.util.Calendar.MONTH) + 1).toString() + "/" + TimeUtils.getValueByCalendarField(java.util.Calendar.DAY_OF_MONTH)
                } else {
                    tvHeart1.visibility = View.GONE
                    tvHeart2.text = context.resources.getString(R.string.common_no_data)
                    tvHeart3.visibility = View.GONE
                    tvHeart3.text = "-"
                }

                // Each bind registers the debounced listener again on the same view, replacing the
                // earlier one. The tap is routed through heartClick.
                ClickUtils.applySingleDebouncing(vHeart, PREVENT_REPEATED_CLICK_TIME) {
                    heartClick(it)
                }

                // The no-data picture depends on AllUtils.isMan(). The sleep colors below are
                // chosen by the same test.
                if (AllUtils.isMan()) {
                    ivNoDataFemale.setImageResource(R.mipmap.image_no_data)
                } else {
                    ivNoDataFemale.setImageResource(R.mipmap.image_no_data_female)
                }

                // SkinCompatResources resolves the drawable through the active skin, so the icon
                // follows a skin change each time the card binds.
                val dr = SkinCompatResources.getDrawable(mContext,R.mipmap.ic_heart)
                ivIconHeart.setImageDrawable(
                    dr
                )
            }
            // Order matters in this branch. The fields are assigned and the chart is configured
            // before setHealthSleepData runs, because that helper writes into those fields and
            // calls setData on the configured chart.
            2 -> {
                val vSleep = holder.getView<View>(R.id.vSleep)
                // The sleep views are kept in fields rather than locals so they can be
                // reached outside convert. Each bind of a sleep card repoints them at that
                // holder's views, so they always refer to the most recently bound sleep card.
                mLayoutSleepStatistics = holder.getView(R.id.layout_sleep_statistics)
                mTvSleepStatisticsHour = holder.getView(R.id.tv_sleep_statistics_hour)
                mTvSleepStatisticsMinute = holder.getView(R.id.tv_sleep_statistics_minute)
                mTvSleepNoData = holder.getView(R.id.tv_sleep_statistics_no_data)
                mTvDeepSleep = holder.getView(R.id.tvDeepSleep)
                mTvLightSleepp = holder.getView(R.id.tvLightSleep)
                mTvRapidEyeMovement = holder.getView(R.id.tvRapidEyeMovement)
                mTvSober = holder.getView(R.id.tvSober)
                val ivSleepClock = holder.getView<ImageView>(R.id.ivSleepClock)
                val ivIconSleep = holder.getView<ImageView>(R.id.ivIconSleep)
                ivIconSleep.setImageDrawable(SkinCompatResources.getDrawable(mContext,R.mipmap.ic_sleep))

                // The four legend swatches use one drawable set for men and another for women.
                // setHealthSleepData sets the same pairs again and colors the pie slices to match
                // them.
                if (AllUtils.isMan()) {
                    ivSleepClock.setImageResource(R.mipmap.image_sleep_clock)
                    mTvDeepSleep.setCompoundDrawablesWithIntrinsicBounds(
                        mContext.getDrawable(R.drawable.ic_rectangle_radius_1_5e83ef),
                        null,
                        null,
                        null
                    )
                    mTvLightSleepp.setCompoundDrawablesWithIntrinsicBounds(
                        mContext.getDrawable(R.drawable.ic_rectangle_radius_1_5ec2ff),
                        null,
                        null,
                        null
                    )
                    mTvRapidEyeMovement.setCompoundDrawablesWithIntrinsicBounds(
                        mContext.getDrawable(R.drawable.ic_rectangle_radius_1_ff6618),
                        null,
                        null,
                        null
                    )
                    mTvSober.setCompoundDrawablesWithIntrinsicBounds(
                        mContext.getDrawable(R.drawable.ic_rectangle_radius_1_f79a32),
                        null,
                        null,
                        null
                    )
                } else {
                    ivSleepClock.setImageResource(R.mipmap.image_sleep_clock_female)
                    mTvDeepSleep.setCompoundDrawablesWithIntrinsicBounds(
                        mContext.getDrawable(R.drawable.ic_rectangle_radius_1_6464ff),
                        null,
                        null,
                        null
                    )
                    mTvLightSleepp.setCompoundDrawablesWithIntrinsicBounds(
                        mContext.getDrawable(R.drawable.ic_rectangle_radius_1_d056ff),
                        null,
                        null,
                        null
                    )
                    mTvRapidEyeMovement.setCompoundDrawablesWithIntrinsicBounds(
                        mContext.getDrawable(R.drawable.ic_rectangle_radius_1_ed6217),
                        null,
                        null,
                        null
                    )
                    mTvSober.setCompoundDrawablesWithIntrinsicBounds(
                        mContext.getDrawable(R.drawable.ic_rectangle_radius_1_ffcf00),
                        null,
                        null,
                        null
                    )
                }

                // Several chart setters are called more than once, and the later call wins. The
                // chart ends with rotation and touch off, no transparent circle, entry labels at
                // 12f and an 80-radius transparent hole.
                mPieChartSleep = holder.getView(R.id.pieChartSleep)
                mPieChartSleep.setNoDataText("")
                mPieChartSleep.setUsePercentValues(false)
                mPieChartSleep.description.isEnabled = false
                mPieChartSleep.legend.isEnabled = false
                mPieChartSleep.isDrawHoleEnabled = true
                mPieChartSleep.setTransparentCircleColor(Color.BLACK)
                mPieChartSleep.isRotationEnabled = true
                mPieChartSleep.setDrawRoundedSlices(true)
                mPieChartSleep.isHighlightPerTapEnabled = false
                mPieChartSleep.setDrawEntryLabels(false)
                mPieChartSleep.setEntryLabelColor(Color.WHITE)
                mPieChartSleep.setEntryLabelTextSize(10f)
                mPieChartSleep.setDrawHoleEnabled(true)
                mPieChartSleep.setHoleRadius(80f)
                mPieChartSleep.setHoleColor(Color.TRANSPARENT)
                mPieChartSleep.setDrawCenterText(true)
                mPieChartSleep.setCenterTextSize(10f)
                mPieChartSleep.setCenterTextColor(Color.WHITE)
                mPieChartSleep.setTransparentCircleRadius(0f)
                mPieChartSleep.setTransparentCircleColor(Color.TRANSPARENT)
                mPieChartSleep.setTransparentCircleAlpha(0)
                mPieChartSleep.isRotationEnabled = false
                mPieChartSleep.setEntryLabelColor(Color.WHITE)
                mPieChartSleep.setEntryLabelTextSize(12f)
                mPieChartSleep.setTouchEnabled(false)
                mPieChartSleep.isRotationEnabled = false
                mPieChartSleep.setDrawSlicesUnderHole(false)

                // 1440 is the number of equal grey slices the sleep ring starts with. Each sleep
                // segment in the record recolors a run of them.
                setHealthSleepData(
                    1440,
                    mHealthSleepData
                )

                ClickUtils.applySingleDebouncing(vSleep, PREVENT_REPEATED_CLICK_TIME) {
                    sleepClick(it)
                }
            }
            // Shows no data when any of calorie, datetime, name or usetime is empty. Otherwise it
            // shows the date with the localized name, the calories and the minutes, but only when
            // the name contains none of the listed training words. A name containing one of those
            // words takes neither branch, so the views keep what the holder already showed.
            3 -> {
                val vMotion = holder.getView<View>(R.id.vMotion)
                val ivIconMotion = holder.getView<ImageView>(R.id.ivIconMotion)
                val ivTaskStateDot = holder.getView<ImageView>(R.id.ivTaskStateDot)
                val viewTaskStateDot = holder.getView<View>(R.id.viewTaskStateDot)
                val tvMotion1 = holder.getView<TextView>(R.id.tvMotion1)
                val tvMotion2 = holder.getView<TextView>(R.id.tvMotion2)
                val tvMotion3 = holder.getView<TextView>(R.id.tvMotion3)
                val tvNoData = holder.getView<TextView>(R.id.tv_no_data)


                Log.d(TAG, "mRecentSportsData=" + GsonUtils.toJson(mRecentSportsData))
                if (mRecentSportsData != null) {
                    val calorie = mRecentSportsData!!.calorie
                    val datetime = mRecentSportsData!!.datetime
                    val name = mRecentSportsData!!.name
                    val usetime = mRecentSportsData!!.usetime
                    if (calorie.isEmpty() || datetime.isEmpty() || name.isEmpty() || usetime.isEmpty()) {
                        viewTaskStateDot.visibility = View.GONE
                        tvMotion1.visibility = View.GONE
                        ivTaskStateDot.visibility = View.GONE

                        tvNoData.visibility = View.VISIBLE
                    } else if (!name.contains("有氧训练", false) &&
                        !name.contains("健身力量训练", false) &&
                        !name.contains("拉伸训练", false) &&
                        !name.contains("功能性训练", false) &&
                        !name.contains("核心训练", false) &&
                        !name.contains("徒手训练", false) &&
                        !name.contains("爆发力训练", false) &&
                        !name.contains("稳定性训练", false) &&
                        !name.contains("健身", false) &&
                        !name.contains("马拉松课程跑", false) &&
                        !name.contains("马拉松计划跑", false) &&
                        !name.contains("马拉松运动跑", false) &&
                        !name.contains("塑形", false) &&
                        !name.contains("高尔夫", false)
                    ) {

                        viewTaskStateDot.visibility = View.VISIBLE
                        tvMotion1.visibility = View.VISIBLE
                        ivTaskStateDot.visibility = View.VISIBLE

                        tvNoData.visibility = View.GONE

                        val datetime1 = mRecentSportsData!!.datetime
                        // datetime must be in yyyyMMdd form here. LocalDate.parse throws
                        // DateTimeParseException on any other text, and the empty case was
                        // filtered out above.
                        val formatter = java.time.format.DateTimeFormatter.ofPattern("yyyyMMdd")
                        val date: LocalDate? = dateString2LocalDate(datetime1, formatter)
                        if (date != null) {
                            Log.d(TAG, "mRecentSportsData-datetime=" + date)
                            Log.d(TAG, "mRecentSportsData-month=" + date.monthValue)
                            Log.d(TAG, "mRecentSportsData-dayOfMonth=" + date.dayOfMonth)

                            // Locale.equals compares language, country and variant. Only an app
                            // locale exactly equal to Locale.ENGLISH or Locale.TRADITIONAL_CHINESE
                            // gets a translated name; an English locale with a country, for
                            // example, falls through to the raw name.
                            if (LanguageUtil.getAppLocale() == Locale.ENGLISH) {
                                tvMotion1.text = date.monthValue.toString() + "/" + date.dayOfMonth + " " + AllUtils.spoTypeEn(name)
                            } else if (LanguageUtil.getAppLocale() == Locale.TRADITIONAL_CHINESE) {
                                tvMotion1.text = date.monthValue.toString() + "/" + date.dayOfMonth + " " + AllUtils.spoTypeTraditional(name)
                            } else {
                                tvMotion1.text = date.monthValue.toString() + "/" + date.dayOfMonth + " " + mRecentSportsData!!.name
                            }

                        } else {
                            if (LanguageUtil.getAppLocale() == Locale.ENGLISH) {
                                tvMotion1.text = mRecentSportsData!!.datetime + " " + AllUtils.spoTypeEn(name)
                            } else if (LanguageUtil.getAppLocale() == Locale.TRADITIONAL_CHINESE) {
                                tvMotion1.text = mRecentSportsData!!.datetime + " " + AllUtils.spoTypeTraditional(name)
                            } else {
                                tvMotion1.text = mRecentSportsData!!.datetime + " " + mRecentSportsData!!.name
                            }
                        }

                        tvMotion2.text = calorie.toInt().toString()
                        // usetime is expected as hour:minute text and is shown as total minutes,
                        // so "1:05" becomes 65.
                        tvMotion3.text = hourMinute2Minutes(usetime).toString()
                    }
                } else {
                    ivTaskStateDot.visibility = View.GONE
                    viewTaskStateDot.visibility = View.GONE
                    tvMotion1.visibility = View.GONE
                    tvNoData.visibility = View.VISIBLE
                }


                ClickUtils.applySingleDebouncing(vMotion, PREVENT_REPEATED_CLICK_TIME) {
                    sportRecordClick(it)
                }

                ivIconMotion.setImageDrawable(SkinCompatResources.getDrawable(mContext,R.mipmap.ic_motion))
            }
            // Follows the same pattern as the workout card but has no name filter. An empty deep,
            // datetime or name hides the statistics block and shows the no-data text. Otherwise
            // the date, the localized name and the depth are shown.
            4 -> {
                val vDiving = holder.getView<View>(R.id.vDiving)
                val layoutDivingStatistics = holder.getView<View>(R.id.layout_diving_statistics)
                val tvDiving1 = holder.getView<TextView>(R.id.tvDiving1)
                val tvDiving2 = holder.getView<TextView>(R.id.tvDiving2)
                val tvDivingStatisticsDeep = holder.getView<TextView>(R.id.tv_diving_statistics_deep)

                Log.d(TAG, "mRecentDivingData=" + GsonUtils.toJson(mRecentDivingData))
                if (mRecentDivingData != null) {
                    if (mRecentDivingData!!.deep.isEmpty() || mRecentDivingData!!.datetime.isEmpty() || mRecentDivingData!!.name.isEmpty()) {
                        layoutDivingStatistics.visibility = View.GONE
                        tvDiving1.visibility = View.GONE
                        tvDiving2.visibility = View.VISIBLE
                    } else {
                        layoutDivingStatistics.visibility = View.VISIBLE
                        tvDiving1.visibility = View.VISIBLE
                        tvDiving2.visibility = View.GONE

                        if (mRecentDivingData != null) {
                            val datetime1 = mRecentDivingData!!.datetime
                            val formatter = java.time.format.DateTimeFormatter.ofPattern("yyyyMMdd")
                            val date: LocalDate? = dateString2LocalDate(datetime1, formatter)
                            if (date != null) {
                                Log.d(TAG, "mRecentDivingData-datetime=" + date)
                                Log.d(TAG, "mRecentDivingData-month=" + date.monthValue)
                                Log.d(TAG, "mRecentDivingData-dayOfMonth=" + date.dayOfMonth)

                                if (LanguageUtil.getAppLocale() == Locale.ENGLISH) {
                                    tvDiving1.text =
                                        date.monthValue.toString() + "/" + date.dayOfMonth + " " + AllUtils.spoTypeEn(mRecentDivingData!!.name)
                                } else if (LanguageUtil.getAppLocale() == Locale.TRADITIONAL_CHINESE) {
                                    tvDiving1.text =
                                        date.monthValue.toString() + "/" + date.dayOfMonth + " " + AllUtils.spoTypeTraditional(mRecentDivingData!!.name)
                                } else {
                                    tvDiving1.text = date.monthValue.toString() + "/" + date.dayOfMonth + " " + mRecentDivingData!!.name
                                }

                            } else {
                                if (LanguageUtil.getAppLocale() == Locale.ENGLISH) {
                                    tvDiving1.text =
                                        mRecentDivingData!!.datetime + " " + AllUtils.spoTypeEn(mRecentDivingData!!.name)
                                } else if (LanguageUtil.getAppLocale() == Locale.TRADITIONAL_CHINESE) {
                                    tvDiving1.text =
                                        mRecentDivingData!!.datetime + " " + AllUtils.spoTypeTraditional(mRecentDivingData!!.name)
                                } else {
                                    tvDiving1.text = mRecentDivingData!!.datetime + " " + mRecentDivingData!!.name
                                }
                            }
                            // Depth is shown as the raw string, with no unit or number formatting
                            // applied here.
                            tvDivingStatisticsDeep.text = mRecentDivingData!!.deep
                        }

                    }
                } else {
                    layoutDivingStatistics.visibility = View.GONE
                    tvDiving1.visibility = View.GONE
                    tvDiving2.visibility = View.VISIBLE
                }

                ClickUtils.applySingleDebouncing(vDiving, PREVENT_REPEATED_CLICK_TIME) {
                    divingRecordClick(it)
                }
            }
            // Only the last element of the performance data list is read, for both the oxygen ring
            // and the training load.
            5 -> {
                Log.d(TAG, "mPerformanceData=" + GsonUtils.toJson(mPerformanceData))
                holder.getView<View>(R.id.vManifestation)
                val layoutZdsyl = holder.getView<View>(R.id.layout_zdsyl)
                val layoutYdfh = holder.getView<View>(R.id.layout_ydfh)
                val ivCustomRingView = holder.getView<ImageView>(R.id.ivCustomRingView)
                val ivThreeColorsRing = holder.getView<ImageView>(R.id.ivThreeColorsRing)
                val sexColorsRing = holder.getView<SexColorsRing>(R.id.sex_colors_ring)
                val tvYjfh = holder.getView<TextView>(R.id.tvYjfh)
                val threeColorsRing = holder.getView<ThreeColorsRing>(R.id.threeColorsRing)

                val ivIconManifestation = holder.getView<ImageView>(R.id.ivIconManifestation)

                ivIconManifestation.setImageDrawable(SkinCompatResources.getDrawable(mContext,R.mipmap.ic_manifestation))

                // The record, its list and a non-empty list are all required. The fallback path
                // sets the ring to its no-data state and shows "--" for the load.
                if (mPerformanceData != null && mPerformanceData!!.data != null && mPerformanceData!!.data.size > 0) {


                    //最大摄氧量

                    val mediumList = mPerformanceData!!.data
                    val end = mediumList[mediumList.size - 1]

                    // toInt truncates, so any uptake below 1, such as 0.6, counts as no data.
                    if (end.maximumOxygenUptake.toInt() == 0) {
                        sexColorsRing.setNoData()
                    } else {
                        val maximumOxygenUptake = end.maximumOxygenUptake.toInt()
                        // The uptake is mapped to a fixed ring fraction by band: 95 and up gives
                        // 0.9, 75–94 gives 0.73, 50–74 gives 0.58, 25–49 gives 0.43 and 10–24
                        // gives 0.27. Anything else, such as 5 or a negative value, gives 0.1. The
                        // bands use the truncated integer, so 94.9 lands in the 0.73 band.
                        if (maximumOxygenUptake >= 95) {
                            sexColorsRing.setCurrentStatus(maximumOxygenUptake, 0.9f)
                        } else if (75 <= maximumOxygenUptake && maximumOxygenUptake < 95) {
                            sexColorsRing.setCurrentStatus(maximumOxygenUptake, 0.73f)
                        } else if (50 <= maximumOxygenUptake && maximumOxygenUptake < 75) {
                            sexColorsRing.setCurrentStatus(maximumOxygenUptake, 0.58f)
                        } else if (25 <= maximumOxygenUptake && maximumOxygenUptake < 50) {
                            sexColorsRing.setCurrentStatus(maximumOxygenUptake, 0.43f)
                        } else if (10 <= maximumOxygenUptake && maximumOxygenUptake < 25) {
                            sexColorsRing.setCurrentStatus(maximumOxygenUptake, 0.27f)
                        } else {
                            sexColorsRing.setCurrentStatus(maximumOxygenUptake, 0.1f)
                        }
                    }

                    // Training load is cut to one decimal, not rounded. For 12.37, times 10 is
                    // 123.7, toInt gives 123, and dividing by 10f shows 12.3. A load below 1
                    // truncates to 0 and shows "--".
                    if (end.trainingLoad.toInt() == 0) {
                        tvYjfh.text = "--"
                    } else {
                        tvYjfh.text = ((end.trainingLoad.times(10)).toInt() / 10f).toString()
                    }
                } else {
                    sexColorsRing.setNoData()
                    tvYjfh.text = "--"
                }
                // Each half of the card opens its own screen. Both handlers decide what to send
                // from the shared performance record at tap time, not from what was shown.
                ClickUtils.applySingleDebouncing(layoutZdsyl, PREVENT_REPEATED_CLICK_TIME) {
                    zdsylClick(it)
                }
                ClickUtils.applySingleDebouncing(layoutYdfh, PREVENT_REPEATED_CLICK_TIME) {
                    ydfhClick(it)
                }
            }
            6 -> {
                Log.d(TAG, "mDrinkWaterTarget=$mDrinkWaterTarget")
                Log.d(TAG, "mDrinkWaterCurrent=$mDrinkWaterCurrent")
                val tvDrinkWaterTime = holder.getView<TextView>(R.id.tvDate)
                val layoutCurrent = holder.getView<View>(R.id.layoutCurrent)
                val tvCurrentValue = holder.getView<TextView>(R.id.tvCurrentValue)
                val customRingView = holder.getView<SkinCompatCircleProgress>(R.id.customRingView)
                val layoutData = holder.getView<View>(R.id.layoutData)
                val ivNoDataFemale = holder.getView<ImageView>(R.id.ivNoDataFemale)
                val tvCurrentPercent = holder.getView<TextView>(R.id.tvCurrentPercent)
                val tvTargetValue = holder.getView<TextView>(R.id.tvTargetValue)
                val vDrinkWater = holder.getView<RelativeLayout>(R.id.vDrinkWater)
                val ivDrinkWater = holder.getView<ImageView>(R.id.ivDrinkWater)

                ivDrinkWater.setImageDrawable(SkinCompatResources.getDrawable(mContext,R.mipmap.ic_drink_water_female))

                // Only a positive intake counts as data. In that case the ring's maximum is the
                // target, its value is the intake, and the date shown is today's in M/d form.
                if (mDrinkWaterCurrent > 0) {
                    val dtf = DateTimeFormatter.ofPattern("M/d")
                    val nowDate = dtf.format(LocalDateTime.now())
                    tvDrinkWaterTime.text = nowDate
                    layoutCurrent.visibility = View.VISIBLE
                    layoutData.visibility = View.VISIBLE
                    ivNoDataFemale.visibility = View.GONE
                    // The target text is the common_target string joined directly to the number,
                    // with no separator added here.
                    tvTargetValue.text = context.getString(R.string.common_target) + mDrinkWaterTarget
                    tvCurrentValue.text = mDrinkWaterCurrent.toString()
                    customRingView.setMaxValue(mDrinkWaterTarget)
                    customRingView.setValue(mDrinkWaterCurrent)

                    // The percentage is rounded and not capped: 1500 of 2000 gives 75, and 2500 of
                    // 2000 gives 125. A target of 0 skips the division and shows 0.
                    if (mDrinkWaterTarget > 0) {
                        val percent =
                            Math.round(mDrinkWaterCurrent.toDouble() / mDrinkWaterTarget * 100)
                        Log.d(TAG, "percent=$percent")
                        tvCurrentPercent.text = percent.toString()
                    } else {
                        tvCurrentPercent.text = "0"
                    }
                } else {
                    tvDrinkWaterTime.text = context.resources.getString(R.string.common_no_data)
                    layoutCurrent.visibility = View.GONE
                    // With no intake, when AllUtils.isBleConnected() is true the card still shows
                    // the target, 0 percent and the ring's maximum. When it is false, the data
                    // block is replaced by the no-data picture.
                    if (AllUtils.isBleConnected()) {
                        tvTargetValue.text =
                            context.getString(R.string.common_target) + mDrinkWaterTarget
                        layoutData.visibility = View.VISIBLE
                        tvCurrentPercent.text = "0"
                        layoutData.visibility = View.VISIBLE
                        ivNoDataFemale.visibility = View.GONE
                        customRingView.setMaxValue(mDrinkWaterTarget)
                    } else {
                        layoutData.visibility = View.GONE
                        ivNoDataFemale.visibility = View.VISIBLE
                    }
                }

                ClickUtils.applySingleDebouncing(vDrinkWater, PREVENT_REPEATED_CLICK_TIME) {
                    drinkWaterClick(it)
                }
            }
            7 -> {
                Log.d(TAG, "mTemperature=" + GsonUtils.toJson(mTemperature))
                val vTemperature = holder.getView<View>(R.id.vTemperature)
                val tvTemperatureTitle = holder.getView<TextView>(R.id.tvDate)
                val ivNoDataFemale = holder.getView<ImageView>(R.id.ivNoDataFemale)
                val layoutChart = holder.getView<View>(R.id.layout_chart)
                val seekbar1 = holder.getView<SeekBar>(R.id.seekbar1)
                val seekbar2 = holder.getView<SeekBar>(R.id.seekbar2)
                val seekbar3 = holder.getView<SeekBar>(R.id.seekbar3)
                // 拖动条设置只读
                seekbar1.isClickable = false
                seekbar1.isEnabled = false
                seekbar1.isSelected = false
                seekbar1.focusable = View.NOT_FOCUSABLE
                seekbar2.isClickable = false
                seekbar2.isEnabled = false
                seekbar2.isSelected = false
                seekbar2.focusable = View.NOT_FOCUSABLE
                seekbar3.isClickable = false
                seekbar3.isEnabled = false
                seekbar3.isSelected = false
                seekbar3.focusable = View.NOT_FOCUSABLE
                //数值
                val layoutCurrentValue = holder.getView<View>(R.id.layoutCurrentValue)
                val tvCurrentValue = holder.getView<TextView>(R.id.tvCurrentValue)

                // A null list and a zero dataNum both give the no-data layout. A non-zero dataNum
                // needs a non-empty list, because the last element is read at size - 1.
                if (mTemperature.dtoList == null) {
                    tvTemperatureTitle.text = context.resources.getString(R.string.sy_tem) + " " + context.resources.getString(R.string.sy_code)

                    ivNoDataFemale.visibility = View.VISIBLE
                    layoutChart.visibility = View.GONE
                    layoutCurrentValue.visibility = View.GONE
                } else {
                    if (mTemperature.dataNum == 0) {
                        tvTemperatureTitle.text = context.resources.getString(R.string.sy_tem) + " " + context.resources.getString(R.string.sy_code)

                        // 显示无数据
                        ivNoDataFemale.visibility = View.VISIBLE
                        layoutChart.visibility = View.GONE
                        layoutCurrentValue.visibility = View.GONE
                    } else {
                        // Only the last reading of dtoList is shown. The title then uses the
                        // record's month and day joined by a slash instead of the label text.
                        val size = mTemperature.dtoList.size
                        val temperature = mTemperature.dtoList[size - 1]
                        val valueTemperature = temperature.dataValue
                        Log.d(TAG, "mTemperature-valueTemperature=$valueTemperature")

                        ivNoDataFemale.visibility = View.GONE
                        layoutChart.visibility = View.VISIBLE
                        layoutCurrentValue.visibility = View.VISIBLE

                        tvTemperatureTitle.text = mTemperature.month.toString() + "/" + mTemperature.day

                        tvCurrentValue.text = valueTemperature.toString()

                        // Exactly one of the three read-only bars is visible, chosen by range. Its
                        // progress is the reading times 10, truncated. A reading of 35.4 goes to
                        // bar 1 as 354; 36.0 to 37.2 inclusive go to bar 2, so 36.5 gives 365;
                        // anything above 37.2 goes to bar 3. The final else runs only for a value
                        // that fails all three comparisons.
                        if (valueTemperature < 36) {
                            seekbar1.visibility = View.VISIBLE
                            seekbar2.visibility = View.INVISIBLE
                            seekbar3.visibility = View.INVISIBLE

                            seekbar1.progress = (valueTemperature * 10).toInt()
                        } else if (36 <= valueTemperature && valueTemperature <= 37.2) {
                            seekbar1.visibility = View.INVISIBLE
                            seekbar2.visibility = View.VISIBLE
                            seekbar3.visibility = View.INVISIBLE

                            seekbar2.progress = (valueTemperature * 10).toInt()
                        } else if (37.2 < valueTemperature) {
                            seekbar1.visibility = View.INVISIBLE
                            seekbar2.visibility = View.INVISIBLE
                            seekbar3.visibility = View.VISIBLE

                            seekbar3.progress = (valueTemperature * 10).toInt()
                        } else {
                            tvTemperatureTitle.text = context.resources.getString(R.string.sy_tem) + " " + context.resources.getString(R.string.sy_code)

                            ivNoDataFemale.visibility = View.VISIBLE
                            layoutChart.visibility = View.GONE
                            layoutCurrentValue.visibility = View.GONE
                        }
                    }
                }

                ClickUtils.applySingleDebouncing(vTemperature, PREVENT_REPEATED_CLICK_TIME) {
                    twjcClick(it)
                }
            }
            8 -> {
                Log.d(TAG, "mBreathing=" + GsonUtils.toJson(mBreathing))
                val tvTreTitle = holder.getView<TextView>(R.id.tvDate)
                val ivNoDataFemale = holder.getView<ImageView>(R.id.ivNoDataFemale)
                val layoutChart = holder.getView<View>(R.id.layout_chart)
                val ivBreath = holder.getView<ImageView>(R.id.ivBreath)
                ivBreath.setImageDrawable(SkinCompatResources.getDrawable(mContext,R.mipmap.ic_breath_female))
                val seekbar = holder.getView<SeekBar>(R.id.seekbar)
                // 拖动条设置只读
                seekbar.isClickable = false
                seekbar.isEnabled = false
                seekbar.isSelected = false
                seekbar.focusable = View.NOT_FOCUSABLE

                //数值
                val layoutCurrentValue = holder.getView<View>(R.id.layoutCurrentValue)
                val tvCurrentValue = holder.getView<TextView>(R.id.tvCurrentValue)
                val tvBreathValue = holder.getView<ShapeTextView>(R.id.tvBreathValue)
                val vBreath = holder.getView<RelativeLayout>(R.id.vBreath)
                if (mBreathing.dtoList == null) {
                    tvTreTitle.text = context.resources.getString(R.string.sy_tre_detection) + " " + context.resources.getString(R.string.sy_tre_code)

                    layoutChart.visibility = View.GONE
                    layoutCurrentValue.visibility = View.GONE
                    tvBreathValue.visibility = View.GONE
                } else {
                    if (mBreathing.dataNum == 0) {
                        tvTreTitle.text = context.resources.getString(R.string.sy_tre_detection) + " " + context.resources.getString(R.string.sy_tre_code)

                        layoutChart.visibility = View.GONE
                        layoutCurrentValue.visibility = View.GONE
                        tvBreathValue.visibility = View.GONE
                    } else {
                        val size = mBreathing.dtoList.size
                        val breathing = mBreathing.dtoList[size - 1]
                        val valueBreathing = breathing.dataValue
                        Log.d(TAG, "mBreathing-valueBreathing=$valueBreathing")

                        // The chart block stays hidden in every path of this card. Only the
                        // current value and its label are ever shown.
                        layoutChart.visibility = View.GONE
                        layoutCurrentValue.visibility = View.VISIBLE
                        tvBreathValue.visibility = View.VISIBLE

                        tvTreTitle.text = mBreathing.month.toString() + "/" + mBreathing.day
                        // The label is chosen from the truncated value, while the bar uses the
                        // value times 10. For 24.8 the value is 24, which is normal, and the
                        // progress is 248. Above 24 is faster, 12 to 24 is normal and below 12 is
                        // slow.
                        val value = valueBreathing.toInt()
                        tvCurrentValue.text = value.toString()
                        seekbar.progress = (valueBreathing * 10).toInt()
                        if (value > 24) {
                            tvBreathValue.text = context.resources.getString(R.string.card_faster)
                            tvBreathValue.shapeDrawableBuilder
                                .setStrokeColor(context.resources.getColor(R.color.zdsyl_excellent))
                                .intoBackground()
                            tvBreathValue.setTextColor(context.resources.getColor(R.color.zdsyl_excellent))
                        } else if (12 <= value && value < 25) {
                            tvBreathValue.text = context.resources.getString(R.string.card_normal)

                            tvBreathValue.shapeDrawableBuilder
                                .setStrokeColor(context.resources.getColor(R.color.zdsyl_normal))
                                .intoBackground()
                            tvBreathValue.setTextColor(context.resources.getColor(R.color.zdsyl_normal))
                        } else {
                            tvBreathValue.text = context.resources.getString(R.string.card_slow)

                            tvBreathValue.shapeDrawableBuilder
                                .setStrokeColor(context.resources.getColor(R.color.zdsyl_bad))
                                .intoBackground()
                            tvBreathValue.setTextColor(context.resources.getColor(R.color.zdsyl_bad))
                        }
                    }
                }

                ClickUtils.applySingleDebouncing(vBreath, PREVENT_REPEATED_CLICK_TIME) {
                    breathingRateClick(it)
                }
            }
            9 -> {
                Log.d(TAG, "mExpectedDateOfConfinement=$mExpectedDateOfConfinement")


                val vPregnancy = holder.getView<View>(R.id.vPregnancy)
                val tvPregnantTitle = holder.getView<TextView>(R.id.tvDate)
                val ivNoDataFemale = holder.getView<ImageView>(R.id.ivNoDataFemale)
                //数值
                val tvDate2 = holder.getView<TextView>(R.id.tvDate2)

                ClickUtils.applySingleDebouncing(vPregnancy, PREVENT_REPEATED_CLICK_TIME) {
                    pregnancyClick(it)
                }

                // Uses the same two no-record tests as pregnancyClick. An empty string, or one
                // containing "0000" in any case, shows no data and the empty image.
                if (mExpectedDateOfConfinement.isEmpty()) {
                    tvPregnantTitle.text = context.resources.getString(R.string.common_no_data)
                    ivNoDataFemale.setImageResource(R.mipmap.pregnancy_no)
                    tvDate2.visibility = View.GONE
                } else if (mExpectedDateOfConfinement.contains("0000", true)) {
                    tvPregnantTitle.text = context.resources.getString(R.string.common_no_data)
                    tvDate2.visibility = View.GONE
                    ivNoDataFemale.setImageResource(R.mipmap.pregnancy_no)
                } else {
                    // Today is formatted twice: in M/d for the title, and in yyyyMMdd so it can be
                    // parsed back with the same pattern as the stored date. Both values then start
                    // at midnight.
                    val dtf = DateTimeFormatter.ofPattern("M/d")
                    val dtf2 = DateTimeFormatter.ofPattern("yyyyMMdd")
                    val nowDate = dtf.format(LocalDateTime.now())
                    val todayYmd = dtf2.format(LocalDateTime.now())

                    tvPregnantTitle.text = nowDate
                    tvDate2.visibility = View.VISIBLE

                    // SimpleDateFormat.parse throws ParseException on text it cannot read.
                    // daysBetween then gives the whole days from today to the stored date.
                    val simpleDateFormat = SimpleDateFormat("yyyyMMdd")
                    val dueDate = simpleDateFormat.parse(mExpectedDateOfConfinement)
                    val today = simpleDateFormat.parse(todayYmd)
                    val days = daysBetween(today, dueDate)
                    Log.d(TAG, "mExpectedDateOfConfinement-days=$days")
                    Log.d(TAG, "mExpectedDateOfConfinement-days周=" + days / 7)
                    Log.d(TAG, "mExpectedDateOfConfinement-days天=" + days % 7)

                    // A stored date before today gives negative days and the no-data layout.
                    if (days < 0) {
                        tvPregnantTitle.text = context.resources.getString(R.string.common_no_data)
                        ivNoDataFemale.setImageResource(R.mipmap.pregnancy_no)
                        tvDate2.visibility = View.GONE
                    } else {
                        // The count is 280 minus the days still to go, split into weeks and
                        // leftover days. With 100 days to go it is 180, which is week 25, day 5.
                        val pregnantDays = 280 - days
                        Log.d(TAG, "mExpectedDateOfConfinement-pregnantDays=$pregnantDays")

                        val pregnantWeek = pregnantDays / 7
                        Log.d(TAG, "mExpectedDateOfConfinement-pregnantDays周=$pregnantWeek")

                        val pregnantDay = pregnantDays % 7
                        Log.d(TAG, "mExpectedDateOfConfinement-pregnantDays天=$pregnantDay")
                        // pregnantDays is 0 or less only when 280 or more days remain, and that
                        // case is shown as no data.
                        if (pregnantDays <= 0) {
                            tvPregnantTitle.text = context.resources.getString(R.string.common_no_data)
                            ivNoDataFemale.setImageResource(R.mipmap.pregnancy_no)
                            tvDate2.visibility = View.GONE
                        } else {
                            // A zero week or day count drops its part of the text. A count of 14
                            // shows only the week part (2 weeks), and a count of 5 shows only the
                            // day part.
                            val pregnantWeekText = if (pregnantWeek > 0) {
                                pregnantWeek.toString() + context.resources.getString(R.string.common_week)
                            } else {
                                ""
                            }

                            val pregnantDayText = if (pregnantDay > 0) {
                                pregnantDay.toString() + context.resources.getString(R.string.common_days)
                            } else {
                                ""
                            }

                            val otherDay: String
                            // On the stored day itself (days is 0) the "today" string is used.
                            // Otherwise the remaining days are formatted into pregnancy_period.
                            if (days > 0) {
                                val strOtherDay = context.resources.getString(R.string.pregnancy_period)
                                otherDay = String.format(strOtherDay, days)
                            } else {
                                otherDay = context.resources.getString(R.string.pregnancy_period_today)
                            }
                            tvDate2.text = context.getString(R.string.pregnancy_be_pregnant) + pregnantWeekText + pregnantDayText + " " + otherDay

                            Log.d(TAG, "mExpectedDateOfConfinement-pregnantWeek=$pregnantWeek")

                            // Weeks here run from 0 to 40, because pregnantDays is between 1 and
                            // 280. Week w with no extra days shows image w, and any extra day
                            // moves it to image w + 1. So week 25 day 5 shows pregnancy_week26,
                            // while week 25 day 0 shows pregnancy_week25. Week 0 always shows
                            // week1 and week 40 always shows week40.
                            when (pregnantWeek) {
                                0 ->
                                    ivNoDataFemale.setImageResource(R.mipmap.pregnancy_week1)
                                1 ->
                                    ivNoDataFemale.setImageResource(
                                        if (pregnantDay > 0)
                                            R.mipmap.pregnancy_week2
                                        else
                                            R.mipmap.pregnancy_week1
                                    )
                                2 ->
                                    ivNoDataFemale.setImageResource(
                                        if (pregnantDay > 0)
                                            R.mipmap.pregnancy_week3
                                        else
                                            R.mipmap.pregnancy_week2
                                    )
                                3 ->
                                    ivNoDataFemale.setImageResource(
                                        if (pregnantDay > 0)
                                            R.mipmap.pregnancy_week4
                                        else
                                            R.mipmap.pregnancy_week3
                                    )
                                4 ->
                                    ivNoDataFemale.setImageResource(
                                        if (pregnantDay > 0)
                                            R.mipmap.pregnancy_week5
                                        else
                                            R.mipmap.pregnancy_week4
                                    )
                                5 ->
                                    ivNoDataFemale.setImageResource(
                                        if (pregnantDay > 0)
                                            R.mipmap.pregnancy_week6
                                        else
                                            R.mipmap.pregnancy_week5
                                    )
                                6 ->
                                    ivNoDataFemale.setImageResource(
                                        if (pregnantDay > 0)
                                            R.mipmap.pregnancy_week7
                                        else
                                            R.mipmap.pregnancy_week6
                                    )
                                7 ->
                                    ivNoDataFemale.setImageResource(
                                        if (pregnantDay > 0)
                                            R.mipmap.pregnancy_week8
                                        else
                                            R.mipmap.pregnancy_week7
                                    )
                                8 ->
                                    ivNoDataFemale.setImageResource(
                                        if (pregnantDay > 0)
                                            R.mipmap.pregnancy_week9
                                        else
                                            R.mipmap.pregnancy_week8
                                    )
                                9 ->
                                    ivNoDataFemale.setImageResource(
                                        if (pregnantDay > 0)
                                            R.mipmap.pregnancy_week10
                                        else
                                            R.mipmap.pregnancy_week9
                                    )
                                10 ->
                                    ivNoDataFemale.setImageResource(
                                        if (pregnantDay > 0)
                                            R.mipmap.pregnancy_week11
                                        else
                                            R.mipmap.pregnancy_week10
                                    )
                                11 ->
                                    ivNoDataFemale.setImageResource(
                                        if (pregnantDay > 0)
                                            R.mipmap.pregnancy_week12
                                        else
                                            R.mipmap.pregnancy_week11
                                    )
                                12 ->
                                    ivNoDataFemale.setImageResource(
                                        if (pregnantDay > 0)
                                            R.mipmap.pregnancy_week13
                                        else
                                            R.mipmap.pregnancy_week12
                                    )
                                13 ->
                                    ivNoDataFemale.setImageResource(
                                        if (pregnantDay > 0)
                                            R.mipmap.pregnancy_week14
                                        else
                                            R.mipmap.pregnancy_week13
                                    )
                                14 ->
                                    ivNoDataFemale.setImageResource(
                                        if (pregnantDay > 0)
                                            R.mipmap.pregnancy_week15
                                        else
                                            R.mipmap.pregnancy_week14
                                    )
                                15 ->
                                    ivNoDataFemale.setImageResource(
                                        if (pregnantDay > 0)
                                            R.mipmap.pregnancy_week16
                                        else
                                            R.mipmap.pregnancy_week15
                                    )
                                16 ->
                                    ivNoDataFemale.setImageResource(
                                        if (pregnantDay > 0)
                                            R.mipmap.pregnancy_week17
                                        else
                                            R.mipmap.pregnancy_week16
                                    )
                                17 ->
                                    ivNoDataFemale.setImageResource(
                                        if (pregnantDay > 0)
                                            R.mipmap.pregnancy_week18
                                        else
                                            R.mipmap.pregnancy_week17
                                    )
                                18 ->
                                    ivNoDataFemale.setImageResource(
                                        if (pregnantDay > 0)
                                            R.mipmap.pregnancy_week19
                                        else
                                            R.mipmap.pregnancy_week18
                                    )
                                19 ->
                                    ivNoDataFemale.setImageResource(
                                        if (pregnantDay > 0)
                                            R.mipmap.pregnancy_week20
                                        else
                                            R.mipmap.pregnancy_week19
                                    )
                                20 ->
                                    ivNoDataFemale.setImageResource(
                                        if (pregnantDay > 0)
                                            R.mipmap.pregnancy_week21
                                        else
                                            R.mipmap.pregnancy_week20
                                    )
                                21 ->
                                    ivNoDataFemale.setImageResource(
                                        if (pregnantDay > 0)
                                            R.mipmap.pregnancy_week22
                                        else
                                            R.mipmap.pregnancy_week21
                                    )
                                22 ->
                                    ivNoDataFemale.setImageResource(
                                        if (pregnantDay > 0)
                                            R.mipmap.pregnancy_week23
                                        else
                                            R.mipmap.pregnancy_week22
                                    )
                                23 ->
                                    ivNoDataFemale.setImageResource(
                                        if (pregnantDay > 0)
                                            R.mipmap.pregnancy_week24
                                        else
                                            R.mipmap.pregnancy_week23
                                    )
                                24 ->
                                    ivNoDataFemale.setImageResource(
                                        if (pregnantDay > 0)
                                            R.mipmap.pregnancy_week25
                                        else
                                            R.mipmap.pregnancy_week24
                                    )
                                25 ->
                                    ivNoDataFemale.setImageResource(
                                        if (pregnantDay > 0)
                                            R.mipmap.pregnancy_week26
                                        else
                                            R.mipmap.pregnancy_week25
                                    )
                                26 ->
                                    ivNoDataFemale.setImageResource(
                                        if (pregnantDay > 0)
                                            R.mipmap.pregnancy_week27
                                        else
                                            R.mipmap.pregnancy_week26
                                    )
                                27 ->
                                    ivNoDataFemale.setImageResource(
                                        if (pregnantDay > 0)
                                            R.mipmap.pregnancy_week28
                                        else
                                            R.mipmap.pregnancy_week27
                                    )
                                28 ->
                                    ivNoDataFemale.setImageResource(
                                        if (pregnantDay > 0)
                                            R.mipmap.pregnancy_week29
                                        else
                                            R.mipmap.pregnancy_week28
                                    )
                                29 ->
                                    ivNoDataFemale.setImageResource(
                                        if (pregnantDay > 0)
                                            R.mipmap.pregnancy_week30
                                        else
                                            R.mipmap.pregnancy_week29
                                    )
                                30 ->
                                    ivNoDataFemale.setImageResource(
                                        if (pregnantDay > 0)
                                            R.mipmap.pregnancy_week31
                                        else
                                            R.mipmap.pregnancy_week30
                                    )
                                31 ->
                                    ivNoDataFemale.setImageResource(
                                        if (pregnantDay > 0)
                                            R.mipmap.pregnancy_week32
                                        else
                                            R.mipmap.pregnancy_week31
                                    )
                                32 ->
                                    ivNoDataFemale.setImageResource(
                                        if (pregnantDay > 0)
                                            R.mipmap.pregnancy_week33
                                        else
                                            R.mipmap.pregnancy_week32
                                    )
                                33 ->
                                    ivNoDataFemale.setImageResource(
                                        if (pregnantDay > 0)
                                            R.mipmap.pregnancy_week34
                                        else
                                            R.mipmap.pregnancy_week33
                                    )
                                34 ->
                                    ivNoDataFemale.setImageResource(
                                        if (pregnantDay > 0)
                                            R.mipmap.pregnancy_week35
                                        else
                                            R.mipmap.pregnancy_week34
                                    )
                                35 ->
                                    ivNoDataFemale.setImageResource(
                                        if (pregnantDay > 0)
                                            R.mipmap.pregnancy_week36
                                        else
                                            R.mipmap.pregnancy_week35
                                    )
                                36 ->
                                    ivNoDataFemale.setImageResource(
                                        if (pregnantDay > 0)
                                            R.mipmap.pregnancy_week37
                                        else
                                            R.mipmap.pregnancy_week36
                                    )
                                37 ->
                                    ivNoDataFemale.setImageResource(
                                        if (pregnantDay > 0)
                                            R.mipmap.pregnancy_week38
                                        else
                                            R.mipmap.pregnancy_week37
                                    )
                                38 ->
                                    ivNoDataFemale.setImageResource(
                                        if (pregnantDay > 0)
                                            R.mipmap.pregnancy_week39
                                        else
                                            R.mipmap.pregnancy_week38
                                    )
                                39 ->
                                    ivNoDataFemale.setImageResource(
                                        if (pregnantDay > 0)
                                            R.mipmap.pregnancy_week40
                                        else
                                            R.mipmap.pregnancy_week39
                                    )
                                40 ->
                                    ivNoDataFemale.setImageResource(R.mipmap.pregnancy_week40)
                                else ->
                                    ivNoDataFemale.setImageResource(R.mipmap.image_no_data_female)
                            }
                        }
                    }
                }
            }
            10 -> {
                Log.d(TAG, "mMenstrualPeriod=" + mMenstrualPeriod)

                val vMensrualPeriod = holder.getView<View>(R.id.vMensrualPeriod)
                val tvMensrualPeriodTitle = holder.getView<TextView>(R.id.tvMensrualPeriodTitle)
                val tvDescription = holder.getView<TextView>(R.id.tvDescription)
                val ivNoDataFemale = holder.getView<ImageView>(R.id.ivNoDataFemale)
                //详情
                val tvDetail = holder.getView<TextView>(R.id.tvDetail)
                // 日历
                val layoutCalendar = holder.getView<View>(R.id.calendarLayout)
                // The calendar is stored in a field like the sleep views, so it always
                // refers to the last bound period card. Week scrolling, clicks and selection are
                // switched off, leaving it as a display of scheme marks.
                mCalendarView = holder.getView(R.id.calendarView)
                mCalendarView.setWeekViewScrollable(false)
                mCalendarView.isSelected = false
                mCalendarView.isEnabled = false
                mCalendarView.isClickable = false
                layoutCalendar.isSelected = false

                ClickUtils.applySingleDebouncing(vMensrualPeriod, PREVENT_REPEATED_CLICK_TIME) {
                    slzqDetailClick(it)
                }
                ClickUtils.applySingleDebouncing(tvDetail, PREVENT_REPEATED_CLICK_TIME) {
                    slzqDetailSecondClick(it)
                }
                // A null record shows the no-data title, description and picture. A record with a
                // null men_start_year shows the no-data picture but leaves the description text as
                // it was.
                if (mMenstrualPeriod != null) {
                    Log.d(TAG, "mMenstrualPeriod=" + GsonUtils.toJson(mMenstrualPeriod))
                    if (mMenstrualPeriod!!.men_start_year == null) {
                        tvMensrualPeriodTitle.text = context.resources.getString(R.string.sy_sl)
                        ivNoDataFemale.visibility = View.VISIBLE
                        layoutCalendar.visibility = View.GONE
                    } else {

                        val dtf = DateTimeFormatter.ofPattern("M/d")
                        val nowDate = dtf.format(LocalDateTime.now())

                        ivNoDataFemale.visibility = View.GONE
                        layoutCalendar.visibility = View.VISIBLE

                        // 月经期
                        if (mMenstrualPeriod!!.men_start_year != "2000" &&
                            mMenstrualPeriod!!.men_end_year != "2000"
                        ) {
                            // A range is marked only when neither its start nor its end year
                            // string is "2000". Start and end are built as year-month-day text
                            // followed by 00:00:00 or 23:59:59, and every day from start to end
                            // gets the scheme type passed last.
                            getSchemeByType(
                                mMenstrualPeriod!!.men_start_year + "-" + mMenstrualPeriod!!
                                    .men_start_month + "-" + mMenstrualPeriod!!.men_start_day + " 00:00:00",
                                mMenstrualPeriod!!.men_end_year + "-" + mMenstrualPeriod!!
                                    .men_end_month + "-" + mMenstrualPeriod!!.men_end_day_day + " 23:59:59",
                                1
                            )
                        }
                        // 下次月经期
                        if (mMenstrualPeriod!!.next_men_start_year != "2000"
                            && mMenstrualPeriod!!.next_men_end_year != "2000"
                        ) {
                            // The predicted next period uses type 2. Both fertile windows, the
                            // current and the next, use type 3.
                            getSchemeByType(
                                mMenstrualPeriod!!.next_men_start_year + "-" + mMenstrualPeriod!!
                                    .next_men_start_month + "-" + mMenstrualPeriod!!.next_men_start_day + " 00:00:00",
                                mMenstrualPeriod!!.next_men_end_year + "-" + mMenstrualPeriod!!
                                    .next_men_end_month + "-" + mMenstrualPeriod!!.next_men_end_day + " 23:59:59",
                                2
                            )
                        }
                        // 排卵期
                        if (mMenstrualPeriod!!.ovulation_start_date_year != "2000"
                            && mMenstrualPeriod!!.ovulation_end_date_year != "2000"
                        ) {
                            getSchemeByType(
                                mMenstrualPeriod!!.ovulation_start_date_year + "-" + mMenstrualPeriod!!
                                    .ovulation_start_date_month + "-" + mMenstrualPeriod!!.ovulation_start_date_day + " 00:00:00",
                                mMenstrualPeriod!!.ovulation_end_date_year + "-" + mMenstrualPeriod!!
                                    .ovulation_end_date_month + "-" + mMenstrualPeriod!!.ovulation_end_date_day + " 23:59:59",
                                3
                            )
                        }
                        // 下次排卵期
                        if (mMenstrualPeriod!!.next_ovulation_start_date_year != "2000"
                            && mMenstrualPeriod!!.next_ovulation_end_date_year != "2000"
                        ) {
                            getSchemeByType(
                                mMenstrualPeriod!!.next_ovulation_start_date_year + "-" + mMenstrualPeriod!!.next_ovulation_start_date_month + "-" + mMenstrualPeriod!!.next_ovulation_start_date_day + " 00:00:00",
                                mMenstrualPeriod!!.next_ovulation_end_date_year + "-" + mMenstrualPeriod!!.next_ovulation_end_date_month + "-" + mMenstrualPeriod!!.next_ovulation_end_date_day + " 23:59:59",
                                3
                            )
                        }
                        // 排卵日
                        if (mMenstrualPeriod!!.ovulation_date_year != "2000") {
                            val map: MutableMap<String, Calendar> = HashMap()
                            // The key is the three stored strings joined with no separator. toInt
                            // on each part must succeed, or NumberFormatException is thrown.
                            val scheme = mMenstrualPeriod!!.ovulation_date_year + mMenstrualPeriod!!.ovulation_date_month + mMenstrualPeriod!!.ovulation_date_day
                            val year = mMenstrualPeriod!!.ovulation_date_year.toInt()
                            val month = mMenstrualPeriod!!.ovulation_date_month.toInt()
                            val day = mMenstrualPeriod!!.ovulation_date_day.toInt()
                            // The ovulation day is added after the windows. getSchemeList appends
                            // any schemes already stored under the same key, so a day that is also
                            // inside a fertile window carries both marks.
                            val calendarItem = getSchemeCalendar(
                                year,
                                month,
                                day,
                                getSchemeList(scheme, 4)
                            )
                            map[calendarItem.toString()] = calendarItem
                            mCalendarView.addSchemeDate(map)
                        }
                        // 下次排卵日
                        if (mMenstrualPeriod!!.next_ovulation_date_year != "2000") {
                            val map: MutableMap<String, Calendar> = HashMap()
                            val scheme = mMenstrualPeriod!!.next_ovulation_date_year + mMenstrualPeriod!!.next_ovulation_date_month + mMenstrualPeriod!!.next_ovulation_date_day
                            val year = mMenstrualPeriod!!.next_ovulation_date_year.toInt()
                            val month = mMenstrualPeriod!!.next_ovulation_date_month.toInt()
                            val day = mMenstrualPeriod!!.next_ovulation_date_day.toInt()
                            val calendarItem = getSchemeCalendar(
                                year,
                                month,
                                day,
                                getSchemeList(scheme, 4)
                            )
                            map[calendarItem.toString()] = calendarItem
                            mCalendarView.addSchemeDate(map)
                        }
                        // The title is today's M/d followed by the state's name from
                        // menstrualPeriodName.
                        tvMensrualPeriodTitle.text = nowDate + " " + menstrualPeriodName(mMenstrualPeriod!!.current_state)
                        // State 0 formats state_day_num into common_which_day. Every other state
                        // joins the name, sy_first, the day number and common_days. State 1 also
                        // parses the ovulation range as yyyyMMdd, which throws ParseException if
                        // those fields do not form such text, and only logs its length.
                        if (mMenstrualPeriod!!.current_state == 0) {
                            tvDescription.text = menstrualPeriodName(mMenstrualPeriod!!.current_state) + String.format(
                                context.getString(R.string.common_which_day),
                                mMenstrualPeriod!!.state_day_num
                            )
                        } else if (mMenstrualPeriod!!.current_state == 1) {
                            val ovulationStart =
                                mMenstrualPeriod!!.ovulation_start_date_year + mMenstrualPeriod!!.ovulation_start_date_month + mMenstrualPeriod!!.ovulation_start_date_day
                            val ovulationEnd =
                                mMenstrualPeriod!!.ovulation_end_date_year + mMenstrualPeriod!!.ovulation_end_date_month + mMenstrualPeriod!!.ovulation_end_date_day
                            val simpleDateFormat = SimpleDateFormat("yyyyMMdd")
                            val ovulationStartDate = simpleDateFormat.parse(ovulationStart)
                            val ovulationEndDate = simpleDateFormat.parse(ovulationEnd)
                            val days = daysBetween(ovulationStartDate, ovulationEndDate)
                            Log.d(TAG, "MenstrualPeriod-OvulationDays=$days")
                            tvDescription.text =
                                menstrualPeriodName(mMenstrualPeriod!!.current_state) + context.resources.getString(
                                    R.string.sy_first
                                ) + mMenstrualPeriod!!.state_day_num + context.resources.getString(R.string.common_days)
                        } else {
                            tvDescription.text =
                                menstrualPeriodName(mMenstrualPeriod!!.current_state) + context.resources.getString(
                                    R.string.sy_first
                                ) + mMenstrualPeriod!!.state_day_num + context.resources.getString(R.string.common_days)
                        }
                    }
                } else {
                    val dtf = DateTimeFormatter.ofPattern("M/d")
                    val nowDate = dtf.format(LocalDateTime.now())
                    tvMensrualPeriodTitle.text = context.resources.getString(R.string.sy_sl)
                    tvDescription.text = context.resources.getString(R.string.menstrual_cycle_statistics_no_data)
                    ivNoDataFemale.visibility = View.VISIBLE
                    layoutCalendar.visibility = View.GONE
                }
            }
            // An hrv of 0 hides the value and unit and leaves the description text as it was. Any
            // other value shows the number and the date derived from hrvTime. This listener is a
            // plain click without debouncing, unlike the cards above.
            11 -> {
                val vHrv = holder.getView<SkinCompatShapeRelativeLayout>(R.id.vHrv)
                val tvDescription = holder.getView<TextView>(R.id.tvDescription)
                val tvHrv = holder.getView<TextView>(R.id.tv_hrv)
                val tv_hrv_unit = holder.getView<TextView>(R.id.tv_hrv_unit)
                val iv_hpv = holder.getView<ImageView>(R.id.iv_hpv)
                iv_hpv.setImageDrawable(SkinCompatResources.getDrawable(mContext,R.mipmap.iv_hpv))

                vHrv.setOnClickListener {
                    hrvClick(it)
                }
                when {
                    mHrv.hrv == 0 -> {
                        tvDescription.visibility = View.VISIBLE
                        tvHrv.visibility = View.GONE
                        tv_hrv_unit.visibility = View.GONE
                    }else -> {
                        tvDescription.visibility = View.VISIBLE
                        tvHrv.visibility = View.VISIBLE
                        tv_hrv_unit.visibility = View.VISIBLE
                        tvHrv.text = mHrv.hrv.toString()

                        tvDescription.text = AllUtils.originalDateStringNumeralMonthDay(mHrv.hrvTime)
                    }

                }
            }
            12 -> {
                val tvDescription = holder.getView<TextView>(R.id.tvDescription)
                val vPressure = holder.getView<SkinCompatShapeRelativeLayout>(R.id.vPressure)
                val tvPressure = holder.getView<TextView>(R.id.tvPressure)
                val txPressure = holder.getView<ShapeTextView>(R.id.txPressure)
                val iv_hpv = holder.getView<ImageView>(R.id.iv_hpv)
                iv_hpv.setImageDrawable(SkinCompatResources.getDrawable(mContext,R.mipmap.icon_yl))
                vPressure.setOnClickListener {
                    pressureClick(it)
                }

                // A null record, or one with both state 0 and mark 0, counts as no data.
                if (mPsychologicalPressure == null || (mPsychologicalPressure!!.state == 0 && mPsychologicalPressure!!.mark == 0)) {
                    tvDescription.visibility = View.VISIBLE
                    tvPressure.visibility = View.GONE
                    txPressure.visibility = View.GONE
                } else {
                    tvDescription.visibility = View.VISIBLE
                    tvPressure.visibility = View.VISIBLE
                    txPressure.visibility = View.VISIBLE
                    // The state picks the label and color: 0 relaxed, 1 low, 2 moderate, 3 high.
                    // Any other state keeps the label's previous text and color while it is made
                    // visible.
                    when (mPsychologicalPressure?.state) {
                        0 -> {
                            txPressure.text = context.getString(R.string.pressure_relaxed)
                            txPressure.shapeDrawableBuilder.setStrokeColor(ColorUtils.string2Int("#5EC2FF")).intoBackground()
                            txPressure.setTextColor(ColorUtils.string2Int("#5EC2FF"))
                        }
                        1 -> {
                            txPressure.text = context.getString(R.string.pressure_low)
                            txPressure.shapeDrawableBuilder.setStrokeColor(ColorUtils.string2Int("#6BE9A8")).intoBackground()
                            txPressure.setTextColor(ColorUtils.string2Int("#6BE9A8"))
                        }
                        2 -> {
                            txPressure.text = context.getString(R.string.pressure_moderation)
                            txPressure.shapeDrawableBuilder.setStrokeColor(ColorUtils.string2Int("#F79A32")).intoBackground()
                            txPressure.setTextColor(ColorUtils.string2Int("#F79A32"))
                        }
                        3 -> {
                            txPressure.text = context.getString(R.string.pressure_high)
                            txPressure.shapeDrawableBuilder.setStrokeColor(ColorUtils.string2Int("#DD4545")).intoBackground()
                            txPressure.setTextColor(ColorUtils.string2Int("#DD4545"))
                        }
                    }
                    // mark is shown as its plain number text. The time text goes through
                    // AllUtils.originalDateStringNumeralMonthDay, as on the HRV card.
                    tvPressure.text = mPsychologicalPressure?.mark.toString()
                    val time = mPsychologicalPressure?.time
                    tvDescription.text = AllUtils.originalDateStringNumeralMonthDay(time)
                }

            }
            13 -> {
                LogUtils.i(TAG, "--首页--情绪健康--" + GsonUtils.toJson(mSentiment))
                val tvSentimentValue = holder.getView<TextView>(R.id.tvSentimentValue)
                val tvSentimentValueNoData = holder.getView<TextView>(R.id.tvSentimentValueNoData)
                val tvSentimentTime = holder.getView<TextView>(R.id.tvSentimentTime)
                val ivMultiCardSentimentState = holder.getView<ImageView>(R.id.ivMultiCardSentimentState)
                val fgMultiCardSentiment = holder.getView<RelativeLayout>(R.id.layout_fg_multi_card_sentiment)
                val time = mSentiment?.sentimentTime
                // A null or empty time leaves every view as the holder had it. Sentiment 255 shows
                // the no-data text. Values 0, 1 and 2 set the text and icon for glad, placid and
                // unhappy. Any other value shows the views without setting their text or icon.
                if (!time.isNullOrEmpty()) {
                    when (mSentiment?.sentiment) {
                        255 -> {
                            tvSentimentValue.visibility = View.GONE
                            ivMultiCardSentimentState.visibility = View.GONE
                            tvSentimentTime.visibility = View.GONE
                            tvSentimentValueNoData.visibility = View.VISIBLE
                        }
                        else -> {
                            tvSentimentValue.visibility = View.VISIBLE
                            tvSentimentTime.visibility = View.VISIBLE
                            tvSentimentValueNoData.visibility = View.GONE
                            ivMultiCardSentimentState.visibility = View.VISIBLE
                            tvSentimentTime.text = AllUtils.originalDateStringNumeralMonthDay(mSentiment?.sentimentTime)
                            when (mSentiment?.sentiment) {
                                0 -> {
                                    tvSentimentValue.text = context.getString(R.string.sy_sentiment_glad)
                                    ivMultiCardSentimentState.setImageResource(R.mipmap.icon_glad)
                                }
                                1 -> {
                                    tvSentimentValue.text = context.getString(R.string.sy_sentiment_placid)
                                    ivMultiCardSentimentState.setImageResource(R.mipmap.icon_placid)
                                }
                                2 -> {
                                    tvSentimentValue.text = context.getString(R.string.sy_sentiment_unhappy)
                                    ivMultiCardSentimentState.setImageResource(R.mipmap.icon_unhappy)
                                }
                            }
                        }
                    }
                }

                fgMultiCardSentiment.setOnClickListener {
                    sentimentClick(it)
                }

            }

            14 -> {
                LogUtils.i(TAG, "--首页--温度--" + GsonUtils.toJson(mSyTemperature))
                val tvCurrentTemperature = holder.getView<TextView>(R.id.tvCurrentTemperature)
                val tvTemperatureTime = holder.getView<TextView>(R.id.tvDate)
                val tvTemperatureLevel = holder.getView<ColorSegmentSB>(R.id.tempSeekBar)
                val temperature = mSyTemperature?.temperature
                // An empty reading, or the exact text "0.0", counts as no data and shows today's
                // MM/dd. Other zero spellings such as "0" do not match that text and are treated
                // as a reading.
                if (!TextUtils.isEmpty(temperature)) {
                    if (temperature != "0.0") {
                        tvCurrentTemperature.text = "$temperature℃"
                        // The stored time is converted from the yyyy-MM-dd HH:mm:ss pattern to
                        // MM/dd by DateUtils.getFormatDate.
                        val formatDate = DateUtils.getFormatDate(mSyTemperature?.time, "yyyy-MM-dd HH:mm:ss", "MM/dd")
                        tvTemperatureTime.text = formatDate
                        // toFloat throws NumberFormatException on non-numeric text. The bar is set
                        // by band: 36.0 up to but not including 37.2 gives 1, 37.2 up to but not
                        // including 38.0 gives 3, and 38.0 to 42.0 inclusive gives 5. A reading
                        // below 36 or above 42 sets no progress.
                        val temp = temperature!!.toFloat()
                        when {
                            temp >= 36.0 && temp < 37.2 -> {
                                tvTemperatureLevel.setProgress(1)
                                }
                            temp >= 37.2 && temp < 38.0 -> {
                                tvTemperatureLevel.setProgress(3)
                                }
                            38.0 <= temp && temp <= 42.0 -> {
                                tvTemperatureLevel.setProgress(5)
                            }
                        }
                    } else {
                        tvCurrentTemperature.text = context.getString(R.string.menstrual_cycle_statistics_no_data)
                        val currentDate = DateUtils.getCurrentDateString("MM/dd")
                        tvTemperatureTime.text = currentDate
                    }
                } else {
                    tvCurrentTemperature.text = context.getString(R.string.menstrual_cycle_statistics_no_data)
                    val currentDate = DateUtils.getCurrentDateString("MM/dd")
                    tvTemperatureTime.text = currentDate
                }

                val fg_multi_health_temp = holder.getView<LinearLayout>(R.id.fg_multi_health_temp)
                fg_multi_health_temp.setOnClickListener {
                    temperatureClick(it)
                }
            }
            15 -> {
                LogUtils.i(TAG, "--首页--血压--" + GsonUtils.toJson(mSyBloodPressure))
                val tvBloodPressureTime = holder.getView<TextView>(R.id.tvBloodPressureTime)
                val tvBloodPressure = holder.getView<TextView>(R.id.tvBloodPressure)
                val tvBloodPressureLevel = holder.getView<TextView>(R.id.tvLevel)
                val tvUnit = holder.getView<TextView>(R.id.tvUnit)
                val tvBpGauge = holder.getView<ColorSegmentSB>(R.id.bpSeekBar)
                val tvNoData = holder.getView<TextView>(R.id.tv_no_data)

                val high = mSyBloodPressure?.high
                // A missing or zero high value counts as no data, and the gauge is reset to 0.
                if (high != null && high != 0) {
                    tvNoData.visibility = View.GONE
                    tvBloodPressure.visibility = View.VISIBLE
                    tvBloodPressureLevel.visibility = View.VISIBLE
                    tvUnit.visibility = View.VISIBLE
                    // The reading is shown as high/low, with both values read again from the
                    // shared record.
                    tvBloodPressure.text = mSyBloodPressure?.high.toString() + "/" + mSyBloodPressure?.low.toString()
                    tvBloodPressureTime.text = DateUtils.getFormatDate(mSyBloodPressure?.time, "yyyy-MM-dd HH:mm:ss", "MM/dd HH:mm")

                    // The nested tests below read the record through this non-null reference. high
                    // was already checked to be non-null and non-zero.
                    val bpLevel = mSyBloodPressure!!
                    // Levels are tested from the top down, and either value over its limit moves
                    // the reading up a level. So 185/80 is severe (11), and 150/95 is mild (7)
                    // because 150 fails the 140 test. 125/70 is normal-high (5). 118/76 passes
                    // every test and gets progress 3 with the normal text.
                    val unit =
                        if (bpLevel.high < 180 && bpLevel.low < 110) {
                            if (bpLevel.high < 160 &&
                                bpLevel.low < 100
                            ) {
                                if (bpLevel.high < 140 &&
                                    bpLevel.low < 90
                                ) {
                                    if (bpLevel.high < 120 &&
                                        bpLevel.low < 80
                                    ) {
                                        if (bpLevel.high > 119 && bpLevel.low > 79) {
                                            tvBpGauge.setProgress(1)
                                            " | ${context.getString(R.string.heart_health_blood_pressure_low_side)}"
                                        } else {
                                            tvBpGauge.setProgress(3)
                                            " | ${context.getString(R.string.heart_health_blood_pressure_normal)}"
                                        }
                                    } else {
                                        tvBpGauge.setProgress(5)
                                        " | ${context.getString(R.string.heart_health_blood_pressure_normal_high_value)}"
                                    }
                                } else {
                                    tvBpGauge.setProgress(7)
                                    " | ${context.getString(R.string.heart_health_blood_pressure_mild)}"
                                }
                            } else {
                                tvBpGauge.setProgress(9)
                                " | ${context.getString(R.string.heart_health_blood_pressure_moderate)}"
                            }
                        } else {
                            tvBpGauge.setProgress(11)
                            " | ${context.getString(R.string.heart_health_blood_pressure_severe)}"
                        }
                    // Each level string starts with the " | " separator and is placed in the level
                    // view as it is.
                    tvBloodPressureLevel.text = unit
                } else {
                    tvNoData.visibility = View.VISIBLE
                    tvBloodPressure.visibility = View.INVISIBLE
                    tvBloodPressureLevel.visibility = View.GONE
                    tvUnit.visibility = View.GONE
                    val currentDate = DateUtils.getCurrentDateString("MM/dd")
                    tvBloodPressureTime.text = currentDate
                    tvBpGauge.setProgress(0)
                }

                val fgBloodPressure = holder.getView<LinearLayout>(R.id.fg_multi_blood_pressure)
                fgBloodPressure.setOnClickListener {
                    bloodPressureClick(it)
                }
            }
            16 -> {
                LogUtils.i(TAG, "--首页--血糖--" + GsonUtils.toJson(mSyBloodSugar))
                val tvNoData = holder.getView<TextView>(R.id.tvHealthNoData)
                val tvBloodSugarTime = holder.getView<TextView>(R.id.tvDate)
                val tvBloodSugarLevel = holder.getView<TextView>(R.id.tvBloodSugarLevel)
                if (!TextUtils.isEmpty(mSyBloodSugar?.bloodSugar)) {
                    val riskLevel = mSyBloodSugar?.bloodSugar
                    // The record holds localized text, not a code. It is compared with strings
                    // from the current resources, so a value stored in another language matches
                    // none of them. Text equal to common_no_data counts as no data. A value
                    // matching no risk level is shown with the color the view already had.
                    if (riskLevel != context.getString(R.string.common_no_data)) {
                        tvNoData.visibility = View.GONE
                        tvBloodSugarLevel.visibility = View.VISIBLE
                        val formatStartTime = DateUtils.getFormatDate(mSyBloodSugar?.startTime, "yyyy-MM-dd HH:mm:ss", "MM/dd")
                        val formatEndTime = DateUtils.getFormatDate(mSyBloodSugar?.endTime, "yyyy-MM-dd HH:mm:ss", "MM/dd")
                        // The period is shown as start-end, with each part reformatted from
                        // yyyy-MM-dd HH:mm:ss to MM/dd.
                        tvBloodSugarTime.text = "$formatStartTime-$formatEndTime"
                        tvBloodSugarLevel.text = mSyBloodSugar?.bloodSugar
                        when (mSyBloodSugar?.bloodSugar) {
                            context.getString(R.string.heart_health_blood_sugar_risk_level_low) -> tvBloodSugarLevel.setTextColor(context.getColor(R.color.color_00e74d))
                            context.getString(R.string.heart_health_blood_sugar_risk_level_medium) -> tvBloodSugarLevel.setTextColor(context.getColor(R.color.color_fba600))
                            context.getString(R.string.heart_health_blood_sugar_risk_level_high) -> tvBloodSugarLevel.setTextColor(context.getColor(R.color.color_f10000))
                            context.getString(R.string.heart_health_blood_sugar_risk_level_unknow) -> tvBloodSugarLevel.setTextColor(context.getColor(R.color.color_00e74d))
                        }
                    } else {
                        tvNoData.visibility = View.VISIBLE
                        tvBloodSugarLevel.visibility = View.GONE
                        val currentDate = DateUtils.getCurrentDateString("MM/dd")
                        tvBloodSugarTime.text = currentDate
                    }
                } else {
                    tvNoData.visibility = View.VISIBLE
                    tvBloodSugarLevel.visibility = View.GONE
                    val currentDate = DateUtils.getCurrentDateString("MM/dd")
                    tvBloodSugarTime.text = currentDate
                }

                val fgBloodSugar = holder.getView<LinearLayout>(R.id.fg_multi_blood_sugar)
                fgBloodSugar.setOnClickListener {
                    bloodSugarClick(it)
                }
            }

            17 -> {
                LogUtils.i(TAG, "--首页--血脂--" + GsonUtils.toJson(mSyBloodLipid))
                val tvNoData = holder.getView<TextView>(R.id.tv_no_data)
                val tvBloodLipidTime = holder.getView<TextView>(R.id.tvDate)
                val tvBloodLipidLevel = holder.getView<TextView>(R.id.tvBloodLipidLevel)
                // Uses the same localized-text matching as blood sugar: decline, stable, rise and
                // fluctuation each have a color. An empty record shows no data, and the level view
                // is hidden but keeps its space (INVISIBLE).
                if (TextUtils.isEmpty(mSyBloodLipid?.bloodLipid)) {
                    tvNoData.visibility = View.VISIBLE
                    tvBloodLipidLevel.visibility = View.INVISIBLE
                    val currentDate = DateUtils.getCurrentDateString("MM/dd")
                    tvBloodLipidTime.text = currentDate
                } else {
                    tvNoData.visibility = View.GONE
                    tvBloodLipidLevel.visibility = View.VISIBLE
                    tvBloodLipidTime.text = DateUtils.getFormatDate(mSyBloodLipid?.time, "yyyy-MM-dd HH:mm:ss", "MM/dd")
                    tvBloodLipidLevel.text = mSyBloodLipid?.bloodLipid
                    when (mSyBloodLipid?.bloodLipid) {
                        context.getString(R.string.heart_health_decline) -> tvBloodLipidLevel.setTextColor(context.getColor(R.color.color_008cff))
                        context.getString(R.string.heart_health_stable) -> tvBloodLipidLevel.setTextColor(context.getColor(R.color.color_00ff5e))
                        context.getString(R.string.heart_health_rise) -> tvBloodLipidLevel.setTextColor(context.getColor(R.color.color_ff8c00))
                        context.getString(R.string.heart_health_fluctuation) -> tvBloodLipidLevel.setTextColor(context.getColor(R.color.color_ffff0000))
                    }
                }

                val fgBloodLipid = holder.getView<LinearLayout>(R.id.fg_multi_blood_lipid)
                fgBloodLipid.setOnClickListener {
                    bloodLipidClick(it)
                }
            }
            18 -> {
                LogUtils.i(TAG, "--首页--尿酸--" + GsonUtils.toJson(mSyUricAcid))
                val tvUricAcidLevel = holder.getView<TextView>(R.id.tvLevel)
                val tvUricAcidTime = holder.getView<TextView>(R.id.tvDate)
                val tvUricAcidGauge = holder.getView<ColorSegmentSB>(R.id.uricAcidSeekBar)
                // An empty record shows common_no_data in the level view and today's date, and the
                // gauge keeps whatever progress it had.
                if (TextUtils.isEmpty(mSyUricAcid?.uricAcid)) {
                    tvUricAcidLevel.text = context.getString(R.string.common_no_data)
                    val currentDate = DateUtils.getCurrentDateString("MM/dd")
                    tvUricAcidTime.text = currentDate
                } else {
                    tvUricAcidTime.text = DateUtils.getFormatDate(mSyUricAcid?.time, "yyyy-MM-dd HH:mm:ss", "MM/dd HH:mm")
                    tvUricAcidLevel.text = mSyUricAcid?.uricAcid
                    // The four matched texts also set the gauge to 1, 3, 5 or 7. Unmatched text is
                    // shown with no color or gauge change.
                    when (mSyUricAcid?.uricAcid) {
                        context.getString(R.string.heart_health_decline) ->{
                            tvUricAcidLevel.setTextColor(context.getColor(R.color.color_008cff))
                            tvUricAcidGauge.setProgress(1)
                        }
                        context.getString(R.string.heart_health_stable) ->{
                            tvUricAcidLevel.setTextColor(context.getColor(R.color.color_00ff5e))
                            tvUricAcidGauge.setProgress(3)
                        }

                        context.getString(R.string.heart_health_rise) ->{
                            tvUricAcidLevel.setTextColor(context.getColor(R.color.color_ff8c00))
                            tvUricAcidGauge.setProgress(5)
                        }

                        context.getString(R.string.heart_health_fluctuation) ->{
                            tvUricAcidLevel.setTextColor(context.getColor(R.color.color_ffff0000))
                            tvUricAcidGauge.setProgress(7)
                        }

                    }
                }

                val fgUricAcid = holder.getView<LinearLayout>(R.id.fg_multi_uric_acid)
                fgUricAcid.setOnClickListener {
                    uricAcidClick(it)
                }
            }

        }
    }

    //心率
    private fun heartClick(it: View) {
        // Like the handlers up to hrvClick and pressureClick, it calls AllUtils.resettingBle() and
        // SyFragment.cancel() before starting the next screen.
        AllUtils.resettingBle()
        SyFragment.cancel()
        Log.d(TAG, "vHeart.setOnClickListener")
        val intent = Intent(mContext, XlAc::class.java)
        // The shared heart-rate record is set to null first. The "data" extra is therefore null,
        // and the field stays null for every instance until a new adapter is constructed.
        mHealthDataHeartRate = null
        intent.putExtra("data", mHealthDataHeartRate)
        ActivityUtils.startActivity(intent)
    }

    //我的睡眠
    private fun sleepClick(it: View) {
        AllUtils.resettingBle()
        SyFragment.cancel()
        val intent = Intent(mContext, SmAc::class.java)
        // Sleep data is attached only when dataNum is non-zero. Otherwise the intent carries no
        // "data" extra at all.
        if (mHealthSleepData.dataNum != 0) {
            intent.putExtra("data", mHealthSleepData)
        }
        ActivityUtils.startActivity(intent)
    }

    //运动记录
    private fun sportRecordClick(it: View) {
        AllUtils.resettingBle()
        SyFragment.cancel()
        ActivityUtils.startActivity(SportRecordAc::class.java)
    }

    //潜水记录
    private fun divingRecordClick(it: View) {
        AllUtils.resettingBle()
        SyFragment.cancel()
        ActivityUtils.startActivity(DivingRecordAc::class.java)
    }

    /**
     * Every path opens ZdsylAc with the type text "CardMultipleItemAdapter". The record is
     * attached only when its list is non-empty. In each other path the shared mPerformanceData is
     * set to null first, so the extra is null and later binds of the performance card take the
     * no-data branch until another adapter is constructed.
     */
    private fun zdsylClick(it: View) {
        AllUtils.resettingBle()
        SyFragment.cancel()
        Log.d(TAG, "layout_zdsyl.setOnClickListener")
        if (mPerformanceData != null) {
            if (mPerformanceData!!.data != null) {
                if (mPerformanceData!!.data.size > 0) {
                    val intent = Intent(mContext, ZdsylAc::class.java)
                    intent.putExtra("data", mPerformanceData)
                    intent.putExtra("type", "CardMultipleItemAdapter")
                    ActivityUtils.startActivity(intent)
                } else {
                    val intent = Intent(mContext, ZdsylAc::class.java)
                    mPerformanceData = null
                    intent.putExtra("data", mPerformanceData)
                    intent.putExtra("type", "CardMultipleItemAdapter")
                    ActivityUtils.startActivity(intent)
                }
            } else {
                val intent = Intent(mContext, ZdsylAc::class.java)
                mPerformanceData = null
                intent.putExtra("data", mPerformanceData)
                intent.putExtra("type", "CardMultipleItemAdapter")
                ActivityUtils.startActivity(intent)
            }
        } else
        {
            val intent = Intent(mContext, ZdsylAc::class.java)
            mPerformanceData = null
            intent.putExtra("data", mPerformanceData)
            intent.putExtra("type", "CardMultipleItemAdapter")
            ActivityUtils.startActivity(intent)
        }
    }

    /**
     * Makes the same decision as zdsylClick, but for YdfhAc and without the type extra. On the
     * empty paths it also clears the shared record.
     */
    private fun ydfhClick(it: View) {
        AllUtils.resettingBle()
        SyFragment.cancel()
        Log.d(TAG, "layout_ydfh.setOnClickListener")
        if (mPerformanceData != null) {
            if (mPerformanceData!!.data != null) {
                if (mPerformanceData!!.data.size > 0) {
                    val intent = Intent(mContext, YdfhAc::class.java)
                    intent.putExtra("data", mPerformanceData)
                    ActivityUtils.startActivity(intent)
                } else {
                    val intent = Intent(mContext, YdfhAc::class.java)
                    mPerformanceData = null
                    intent.putExtra("data", mPerformanceData)
                    ActivityUtils.startActivity(intent)
                }
            } else {
                val intent = Intent(mContext, YdfhAc::class.java)
                mPerformanceData = null
                intent.putExtra("data", mPerformanceData)
                ActivityUtils.startActivity(intent)
            }
        } else {
            val intent = Intent(mContext, YdfhAc::class.java)
            mPerformanceData = null
            intent.putExtra("data", mPerformanceData)
            ActivityUtils.startActivity(intent)
        }
    }

    //女性健喝水
    private fun drinkWaterClick(it: View) {
        AllUtils.resettingBle()
        SyFragment.cancel()
        ActivityUtils.startActivity(Intent(mContext, DrinkWaterAc::class.java))
    }

    //女性健体温监测
    private fun twjcClick(it: View) {
        AllUtils.resettingBle()
        SyFragment.cancel()
        ActivityUtils.startActivity(TwjcAc::class.java)
    }

    //呼吸频率
    private fun breathingRateClick(it: View) {
        AllUtils.resettingBle()
        SyFragment.cancel()
        ActivityUtils.startActivity(Intent(mContext, BreathingRateAc::class.java))
    }

    //孕育
    private fun pregnancyClick(it: View) {
        AllUtils.resettingBle()
        SyFragment.cancel()
        Log.d(TAG, "vPregnancy.setOnClickListener")
        // Mirrors the card's tests. No usable date opens the record screen, and otherwise
        // PregnancyAc gets the raw date string under "EDC".
        if (mExpectedDateOfConfinement.isEmpty()) {
            ActivityUtils.startActivity(PregnancyRecordAc::class.java)
        } else if (mExpectedDateOfConfinement.contains("0000", true)) {
            ActivityUtils.startActivity(PregnancyRecordAc::class.java)
        } else {
            val intent = Intent(mContext, PregnancyAc::class.java)
            intent.putExtra("EDC", mExpectedDateOfConfinement)
            ActivityUtils.startActivity(intent)
        }

    }

    //生理周期
    private fun slzqDetailClick(it: View) {
        // The whole card and its detail text reach SlzqDetailAc through two handlers whose bodies
        // are the same.
        AllUtils.resettingBle()
        SyFragment.cancel()
        ActivityUtils.startActivity(SlzqDetailAc::class.java)
    }

    //生理周期
    private fun slzqDetailSecondClick(it: View) {
        AllUtils.resettingBle()
        SyFragment.cancel()
        ActivityUtils.startActivity(SlzqDetailAc::class.java)
    }

    //Hrv
    private fun hrvClick(it: View) {
        LogUtils.i(TAG, "--首页--HRV--")
        AllUtils.resettingBle()
        SyFragment.cancel()
        val intent = Intent(mContext, HrvAc::class.java)
        // The "type" extra carries the fixed text "vHrv"; pressureClick sends "vPressure" the same
        // way.
        intent.putExtra("type", "vHrv")
        ActivityUtils.startActivity(intent)
    }

    //压力
    private fun pressureClick(it: View) {
        AllUtils.resettingBle()
        SyFragment.cancel()
        LogUtils.i(TAG, "--首页--压力--")
        val intent = Intent(mContext, PressureAc::class.java)
        intent.putExtra("type", "vPressure")
        ActivityUtils.startActivity(intent)
    }

    //情绪
    private fun sentimentClick(it: View) {
        // This handler and the five after it open their screens directly, without resettingBle or
        // SyFragment.cancel.
        ActivityUtils.startActivity(SentimentAc::class.java)
    }

    //体温监测
    private fun temperatureClick(it: View) {
        ActivityUtils.startActivity(TemperatureAc::class.java)
    }

    //血压
    private fun bloodPressureClick(it: View) {
        ActivityUtils.startActivity(BloodPressureAc::class.java)
    }

    //血糖
    private fun bloodSugarClick(it: View) {
        ActivityUtils.startActivity(BloodSugarAc::class.java)
    }

    //血脂
    private fun bloodLipidClick(it: View) {
        ActivityUtils.startActivity(BloodLipidAc::class.java)
    }

    //尿酸
    private fun uricAcidClick(it: View) {
        ActivityUtils.startActivity(UricAcidAc::class.java)
    }

    //健康 - 睡眠模块 - 单个饼图状态切换
    private fun setHealthSleepData(count: Int, healthSleepData: HealthSleepData?) {
        Log.d(TAG, "healthSleepData=" + GsonUtils.toJson(healthSleepData))
        // Does nothing when the record or its list is null, leaving the chart and texts as they
        // were. An empty list still draws the all-grey ring and shows the no-data text.
        if (healthSleepData != null && healthSleepData.data != null) {
            val values: ArrayList<PieEntry> = ArrayList()
            val colors: ArrayList<Int>? = ArrayList()
            // fallAsleepMinute only feeds the endIndex that is logged here. Both indexes are reset
            // before any slice is colored.
            val fallAsleepMinute = healthSleepData.sleepIntervalMinute
            var startIndex = 0
            var endIndex: Int = startIndex + fallAsleepMinute
            Log.d(TAG, "startIndex=$startIndex")
            Log.d(TAG, "endIndex=$endIndex")
            // Starts with count slices of weight 1, all grey, and a parallel color list of the
            // same length. PieDataSet pairs color i with entry i, so the two lists must stay the
            // same size.
            for (i in 0 until count) {
                values.add(PieEntry(1f, "0"))
                colors?.add(Color.parseColor("#CECECE"))
            }
            Log.d(TAG, "dataSet.entries.size=" + values.size)
            Log.d(TAG, "dataSet.colors.size=" + colors?.size)
            //填充深睡、浅睡、快速动眼、清醒实际数据
            if (healthSleepData.data.size > 0) {
                mLayoutSleepStatistics!!.visibility = View.VISIBLE
                mTvSleepNoData!!.visibility = View.GONE
                //深睡时间
                var deepTime = 0
                //浅睡时间
                var shallowTime = 0
                //快速动眼时间
                var rapidEyeMovementTime = 0
                //清醒时间
                var soberTime = 0
                // Segments are laid end to end from index 1. Each covers startIndex up to but not
                // including startIndex + duration, and startIndex moves to the end on the
                // segment's last slice. A light segment of 30 then a deep one of 45 color indexes
                // 1–30 and 31–75. The durations plus 1 must not exceed count, or values[k] throws
                // IndexOutOfBoundsException.
                startIndex += 1
                endIndex = 0
                val healthSleepDataCount: Int = healthSleepData.data.size
                for (index in 0 until healthSleepDataCount) {
                    val healthSleepSubData = healthSleepData.data[index]
                    endIndex = startIndex + healthSleepSubData.duration
                    when (healthSleepSubData.sleepType) {
                        1 -> { //浅睡
                            shallowTime += healthSleepSubData.duration
                            // A segment of duration 0 colors nothing and leaves startIndex where
                            // it was, because the loop never reaches its last slice.
                            for (k in startIndex until endIndex) {
                                values[k] = PieEntry(1f, "1")
                                if (AllUtils.isMan()) {
                                    colors?.set(k, Color.parseColor("#5ec2ff"))
                                } else {
                                    colors?.set(k, Color.parseColor("#d056ff"))
                                }
                                if (k == endIndex - 1) {
                                    startIndex = endIndex
                                }
                                Log.d(TAG, "dataSet.k-tempStarIndex=$startIndex")
                            }
                        }
                        2 -> { //深睡
                            deepTime += healthSleepSubData.duration
                            for (k in startIndex until endIndex) {
                                values[k] = PieEntry(1f, "2")
                                if (AllUtils.isMan()) {
                                    colors?.set(k, Color.parseColor("#5E83FF"))
                                } else {
                                    colors?.set(k, Color.parseColor("#6464ff"))
                                }
                                if (k == endIndex - 1) {
                                    startIndex = endIndex
                                }
                                Log.d(TAG, "dataSet.k-tempStarIndex=$startIndex")
                            }
                        }
                        3 -> { //清醒
                            soberTime += healthSleepSubData.duration
                            for (k in startIndex until endIndex) {
                                values[k] = PieEntry(1f, "3")
                                if (AllUtils.isMan()) {
                                    colors?.set(k, Color.parseColor("#f79a32"))
                                } else {
                                    colors?.set(k, Color.parseColor("#ffcf00"))
                                }
                                if (k == endIndex - 1) {
                                    startIndex = endIndex
                                }
                                Log.d(TAG, "dataSet.k-tempStarIndex=$startIndex")
                            }
                        }
                        12 -> { //快速动眼
                            rapidEyeMovementTime += healthSleepSubData.duration
                            for (k in startIndex until endIndex) {
                                values[k] = PieEntry(1f, "12")
                                if (AllUtils.isMan()) {
                                    colors?.set(k, Color.parseColor("#ff6618"))
                                } else {
                                    colors?.set(k, Color.parseColor("#ed6217"))
                                }
                                if (k == endIndex - 1) {
                                    startIndex = endIndex
                                }
                                Log.d(TAG, "dataSet.k-tempStarIndex=$startIndex")
                            }
                        }
                        else -> {
                            // An unknown type keeps its slices grey and still moves startIndex.
                            // Its duration is added to none of the four totals, so it is left out
                            // of the percentages.
                            for (k in startIndex until endIndex) {
                                values[k] = PieEntry(1f, "0")
                                colors?.set(k, Color.parseColor("#CECECE"))
                                if (k == endIndex - 1) {
                                    startIndex = endIndex
                                }
                                Log.d(TAG, "dataSet.k-tempStarIndex=$startIndex")
                            }
                        }
                    }
                }
                // The fall-asleep and wake-up times are built as hour:minute text, with each part
                // passed through fillZero before the effective-time call.
                val fallAsleepDate: String = cn.addapp.pickers.util.DateUtils.fillZero(healthSleepData.fallAsleepHour) + ":" + cn.addapp.pickers.util.DateUtils.fillZero(healthSleepData.fallAsleepMinute)
                val wakeUpDate: String = cn.addapp.pickers.util.DateUtils.fillZero(healthSleepData.wakeUpHour) + ":" + cn.addapp.pickers.util.DateUtils.fillZero(healthSleepData.wakeUpMinute)

                // AllUtils.calculateEffectiveMinuteSy gets the two times and the awake total. Its
                // result is split on ':' and parts 0 and 1 are shown as hours and minutes, so it
                // must contain a colon.
                val hourMinuteList: List<String> =AllUtils.calculateEffectiveMinuteSy(fallAsleepDate, wakeUpDate, soberTime).split(":")

                //有效总睡眠时间
                mTvSleepStatisticsHour!!.text = hourMinuteList[0]
                mTvSleepStatisticsMinute!!.text = hourMinuteList[1]
                //深睡时间
                val deepSleepTitle: String = context.resources.getString(R.string.sy_deep)
                var deepSleepTime: String = minutes2HourMinute(deepTime)
                // Each percentage is that stage's time over the sum of the four totals, with one
                // decimal: 90 deep minutes out of 360 gives 25.0%. If every counted duration is 0,
                // the float division is 0/0 and the text shows NaN%.
                var deepSleepPercent: String = java.lang.String.format("%.1f%%", deepTime * 100f / (deepTime + shallowTime + rapidEyeMovementTime + soberTime))
                mTvDeepSleep!!.text = deepSleepTitle + deepSleepTime + "(" + deepSleepPercent + ")"
                if (AllUtils.isMan()) {
                    mTvDeepSleep!!.setCompoundDrawablesWithIntrinsicBounds(mContext!!.getDrawable(R.drawable.ic_rectangle_radius_1_5e83ef), null, null, null)
                } else {
                    mTvDeepSleep!!.setCompoundDrawablesWithIntrinsicBounds(mContext!!.getDrawable(R.drawable.ic_rectangle_radius_1_6464ff), null, null, null)
                }
                //浅睡
                val shallowTitle: String = context.resources.getString(R.string.sy_shallow)
                var shallowSleepTime: String = minutes2HourMinute(shallowTime)
                var shallowPercent: String = java.lang.String.format("%.1f%%", shallowTime * 100f / (deepTime + shallowTime + rapidEyeMovementTime + soberTime))
                mTvLightSleepp!!.text = shallowTitle + shallowSleepTime + "(" + shallowPercent + ")"
                if (AllUtils.isMan()) {
                    mTvLightSleepp!!.setCompoundDrawablesWithIntrinsicBounds(mContext!!.getDrawable(R.drawable.ic_rectangle_radius_1_5ec2ff), null, null, null)
                } else {
                    mTvLightSleepp!!.setCompoundDrawablesWithIntrinsicBounds(mContext!!.getDrawable(R.drawable.ic_rectangle_radius_1_d056ff), null, null, null)
                }
                //快速动眼
                val rapidEyeMovementTitle: String = context.resources.getString(R.string.sy_eye_movement)
                var rapidEyeMovementSleepTime: String = minutes2HourMinute(rapidEyeMovementTime)
                var rapidEyeMovementPercent: String = java.lang.String.format("%.1f%%", rapidEyeMovementTime * 100f / (deepTime + shallowTime + rapidEyeMovementTime + soberTime))
                mTvRapidEyeMovement!!.text = rapidEyeMovementTitle + rapidEyeMovementSleepTime + "(" + rapidEyeMovementPercent + ")"
                if (AllUtils.isMan()) {
                    mTvRapidEyeMovement!!.setCompoundDrawablesWithIntrinsicBounds(mContext!!.getDrawable(R.drawable.ic_rectangle_radius_1_ff6618), null, null, null)
                } else {
                    mTvRapidEyeMovement!!.setCompoundDrawablesWithIntrinsicBounds(mContext!!.getDrawable(R.drawable.ic_rectangle_radius_1_ed6217), null, null, null)
                }
                //清醒
                val soberTitle: String = context.resources.getString(R.string.sy_sober)
                var soberSleepTime: String = minutes2HourMinute(soberTime)
                var soberPercent: String = java.lang.String.format("%.1f%%", soberTime * 100f / (deepTime + shallowTime + rapidEyeMovementTime + soberTime))
                mTvSober!!.text = soberTitle + soberSleepTime + "(" + soberPercent + ")"
                if (AllUtils.isMan()) {
                    mTvSober!!.setCompoundDrawablesWithIntrinsicBounds(mContext!!.getDrawable(R.drawable.ic_rectangle_radius_1_f79a32), null, null, null)
                } else {
                    mTvSober!!.setCompoundDrawablesWithIntrinsicBounds(mContext!!.getDrawable(R.drawable.ic_rectangle_radius_1_ffcf00), null, null, null)
                }
            } else {
                mLayoutSleepStatistics!!.visibility = View.GONE
                mTvSleepNoData!!.visibility = View.VISIBLE
            }
            // The label passed to PieDataSet is never shown, because the legend is off. Zero slice
            // space and zero selection shift keep the slices touching, so runs of one color read
            // as continuous arcs.
            val dataSet: PieDataSet? = PieDataSet(values, "Election Results")
            dataSet?.setDrawIcons(false)
            //偏移
            dataSet?.setIconsOffset(MPPointF(0f, 40f))
            dataSet?.setSliceSpace(0f)
            dataSet?.setSelectionShift(0f)
            // setColors takes the per-slice list built above, in the same order as the entries.
            dataSet?.setColors(colors)
            val data = PieData(dataSet)
            data.setValueFormatter(PercentFormatter())
            data.setDrawValues(false)
            data.setValueTextSize(11f)
            data.setValueTextColor(Color.WHITE)
            // setData replaces the data of the last bound sleep card's chart only. Any other sleep
            // holder keeps its old ring.
            mPieChartSleep!!.setData(data)
            // undo all highlights
            mPieChartSleep!!.highlightValues(null)
            mPieChartSleep!!.invalidate()
        }
    }

    /**
     * Returns null for an empty string. Otherwise LocalDate.parse applies the formatter and throws
     * DateTimeParseException on text that does not fit it: eight digits pass with yyyyMMdd, but a
     * dashed form does not.
     */
    fun dateString2LocalDate(dateString: String, formatter: DateTimeFormatter): LocalDate? {
        var localDate: LocalDate? = null
        if (dateString.isNotEmpty()) {
            localDate = LocalDate.parse(dateString, formatter)
        }
        return localDate
    }

    /**
     * Converts hour:minute text to total minutes: "1:05" gives 65, "0:45" gives 45, and empty text
     * gives 0. Text without a colon throws IndexOutOfBoundsException, and non-numeric parts throw
     * NumberFormatException.
     */
    fun hourMinute2Minutes(hourMinute: String): Int {
        if (hourMinute.isEmpty()) return 0
        val hourMinuteList: List<String> = hourMinute.split(":")
        val hour = hourMinuteList[0]
        val minute = hourMinuteList[1]
        return hour.toInt() * 60 + minute.toInt()
    }

    /**
     * Returns the whole minutes from minute:second text as a string and ignores the seconds, so
     * "05:30" gives "5". Empty text gives an empty string. Text without a colon throws
     * IndexOutOfBoundsException.
     */
    fun minuteSecond2Minutes(minuteSecond: String): String {
        if (minuteSecond.isEmpty()) return ""
        val hourMinuteList: List<String> = minuteSecond.split(":")
        val minute = hourMinuteList[0]
        val second = hourMinuteList[1]
        return minute.toInt().toString()
    }

    /**
     * Formats minutes with the common_minus and common_hours strings. 45 gives 45 plus
     * common_minus, 60 gives 1 plus common_hours, and 125 gives 2 hours then 5 minutes. An exact
     * multiple above 60, such as 120, still prints a 0-minute part. Negative input falls into the
     * under-60 branch.
     */
    fun minutes2HourMinute(minutes: Int): String {
        when {
            minutes == 0 -> {
                return "0${context.resources.getString(R.string.common_minus)}"
            }
            minutes == 60 -> {
                return "1${context.resources.getString(R.string.common_hours)}"
            }
            minutes < 60 -> {
                return "${minutes}${context.resources.getString(R.string.common_minus)}"
            }
            minutes > 60 -> {
                val hour: Int = minutes2Hour(minutes)
                val minute: Int = minutes2Minute(minutes)
                return "${hour}${context.resources.getString(R.string.common_hours)}${minute}${context.resources.getString(R.string.common_minus)}"
            }
            else -> {
                return "${minutes}${context.resources.getString(R.string.common_minus)}"
            }
        }
    }

    /**
     * Drops the adapter's reference to the timer task. It does not call cancel on the task.
     */
    fun timeTask() {
        mTimerTask = null
    }

    /**
     * Whole hours in a minute count, truncated: 125 gives 2.
     */
    fun minutes2Hour(minutes: Int): Int {
        return minutes / 60
    }

    /**
     * Minutes left over after whole hours: 125 gives 5. Kotlin's % keeps the sign, so -5 gives -5.
     */
    fun minutes2Minute(minutes: Int): Int {
        return minutes % 60
    }

    /**
     * 日期相差天数
     */
    @Throws(ParseException::class)
    fun daysBetween(bDate: Date, eDate: Date): Int {
        // Formats both dates to yyyyMMdd and parses them back, which drops the time of day, so two
        // times on the same day give 0. The millisecond gap is divided by one day and rounded,
        // which absorbs a day of 23 or 25 hours around a clock change. The result is eDate minus
        // bDate, so an eDate ten days earlier gives -10.
        val simpleFormat = SimpleDateFormat("yyyyMMdd")
        val nowDate = simpleFormat.parse(simpleFormat.format(eDate))
        val oldDate = simpleFormat.parse(simpleFormat.format(bDate))
        val calendar =  java.util.Calendar.getInstance()
        calendar.time = nowDate
        val nowMillis = calendar.timeInMillis
        calendar.time = (oldDate)
        val oldMillis = calendar.timeInMillis
        // Math.round on a double returns a Long. The text round trip turns it into the Int the
        // callers compare and divide.
        return Math.round((nowMillis - oldMillis) / (1000.0 * 3600 * 24)).toString().toInt()
    }

    /**
     * Maps an English day name to 0–6, ignoring case, with SUNDAY as 0 and SATURDAY as 6. Any
     * other text also returns 0, so an unknown name cannot be told apart from SUNDAY.
     */
    fun weekEnglish2Number(string: String): Int {
        if (string.equals("SUNDAY", ignoreCase = true)) {
            return 0
        }
        if (string.equals("MONDAY", ignoreCase = true)) {
            return 1
        }
        if (string.equals("TUESDAY", ignoreCase = true)) {
            return 2
        }
        if (string.equals("WEDNESDAY", ignoreCase = true)) {
            return 3
        }
        if (string.equals("THURSDAY", ignoreCase = true)) {
            return 4
        }
        if (string.equals("FRIDAY", ignoreCase = true)) {
            return 5
        }
        return if (string.equals("SATURDAY", ignoreCase = true)) {
            6
        } else 0
    }

    /**
     * Adds dayNum calendar days in the default time zone and keeps the time of day. Calendar.add
     * rolls months and years over, and a negative dayNum moves backwards.
     */
    fun dateAdd(current: Date, dayNum: Int): Date {
        val ca =  java.util.Calendar.getInstance()
        ca.time = current
        ca.add(java.util.Calendar.DATE, dayNum)
        return ca.time
    }

    /**
     * Maps current_state to a label: 0 gives sy_pregnability, 1 sy_easy_pregnancy, 2
     * sy_ovulation_date and 3 sy_safe_period. Any other value, including a negative one, gives
     * sy_period.
     */
    fun menstrualPeriodName(type: Int): String {
        var result = ""
        when(type) {
            0 -> result = context.resources.getString(R.string.sy_pregnability)
            1 -> result = context.resources.getString(R.string.sy_easy_pregnancy)
            2 -> result = context.resources.getString(R.string.sy_ovulation_date)
            3 -> result = context.resources.getString(R.string.sy_safe_period)
            else -> result = context.resources.getString(R.string.sy_period)
        }
        return result
    }

    /**
     * 根据周期获取事件
     */
    private fun getSchemeByType(startTime: String, endTime: String, type: Int) {
        // TimeUtils.getTimeSpan(end, start, DAY) gives the whole days from start to end,
        // truncated. The loop runs 0..days inclusive, so both end days are marked: a start at
        // 00:00:00 and an end four days later at 23:59:59 give 4 and mark five days. An end before
        // the start gives a negative span, the loop is empty and an empty map is added.
        val map = HashMap<String, Calendar>()
        val days = TimeUtils.getTimeSpan(endTime, startTime, TimeConstants.DAY)
        for (i in 0..days) {
            // Each day is startTime plus i days. Its yyyyMMdd text is the key getSchemeList uses
            // to find schemes already set on that day.
            val date = TimeUtils.getDate(startTime, i.toLong(), TimeConstants.DAY)
            val year = TimeUtils.getValueByCalendarField(date, java.util.Calendar.YEAR)
            val month = TimeUtils.getValueByCalendarField(date, java.util.Calendar.MONTH) + 1
            val day = TimeUtils.getValueByCalendarField(date, java.util.Calendar.DAY_OF_MONTH)

            val formatDate = TimeUtils.date2String(date, "yyyyMMdd")
            val scheme = getSchemeCalendar(year, month, day, getSchemeList(formatDate, type))
            map[scheme.toString()] = scheme
        }
        // All days of the range reach the calendar in one addSchemeDate call. This needs
        // mCalendarView to have been assigned by the cycle branch of convert.
        mCalendarView!!.addSchemeDate(map)
    }

    /**
     * Returns the earlier of the two times
     */
    private fun getEarlierTime(time1: Date, time2: Date): Date {
        val timeSpan = TimeUtils.getTimeSpan(time1, time2, TimeConstants.DAY)
        return if (timeSpan >= 0) {
            time2
        } else {
            time1
        }
    }

    /**
     * Builds a library Calendar for one day and attaches every given scheme. getSchemeByType adds
     * 1 to java.util.Calendar.MONTH before passing the month in.
     */
    private fun getSchemeCalendar(year: Int, month: Int, day: Int, schemes: List<Calendar.Scheme>): Calendar {
        val calendar = Calendar()
        calendar.year = year
        calendar.month = month
        calendar.day = day
        schemes.forEach {
            calendar.addScheme(it)
        }
        return calendar
    }

    /**
     * 获取指定日期的 scheme (calendar 绑定的 scheme 对象会重用)
     *
     * @param key 查找的键值
     * @param type 1: 例假 2: 预测经期 3: 易孕期 4: 排卵日 5: 自定义文本
     * @param value 值(type 为 5 时作为 scheme 文本)
     * @return schemeList
     */
    private fun getSchemeList(key: String, type: Int, value: String = ""): ArrayList<Calendar.Scheme> {
        // Starts with the one new scheme for this type, then appends the schemes already stored
        // under key. Marks set by an earlier call for the same day therefore travel with the new
        // one. Type 5 uses value as its text, and a type outside 1–5 adds nothing new.
        val schemeList = ArrayList<Calendar.Scheme>()

        when (type) {
            1 -> {
                schemeList.add(Calendar.Scheme(ColorUtils.string2Int("#55FF6618"),
                        context.resources.getString(R.string.sy_periods)))
            }
            2 -> {
                schemeList.add(Calendar.Scheme(ColorUtils.string2Int("#55FF6618"),
                        context.resources.getString(R.string.sy_yc_period)))
            }
            3 -> {
                schemeList.add(Calendar.Scheme(ColorUtils.string2Int("#559E5EFF"),
                        context.resources.getString(R.string.sy_easy_pregnancy)))
            }
            4 -> {
                schemeList.add(Calendar.Scheme(ColorUtils.string2Int("#559E5EFF"),
                        context.resources.getString(R.string.sy_ovulation_date)))
            }
            5 -> {
                schemeList.add(Calendar.Scheme(ColorUtils.string2Int("#FFDD4545"), value))
            }
            else -> {}
        }

        // The view's stored schemes are read by reflection through the private fields mDelegate
        // and mSchemeDatesMap, so this depends on those field names inside the calendar library. A
        // null map, or no entry for key, leaves only the new scheme in the list.
        val map: Map<String, Calendar>? = ReflectUtils.reflect(mCalendarView).field("mDelegate")
                .field("mSchemeDatesMap").get<Map<String, Calendar>>()

        if (map != null) {
            val calendar = map[key]
            if (calendar != null) {
                val schemes = calendar.schemes
                if (schemes != null) {
                    schemeList.addAll(schemes)
                }
            }
        }
        return schemeList
    }
}
