package com.eldeza.app.adapter

import android.content.Context
import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.ThreadUtils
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
import com.github.mikephil.charting.charts.PieChart
import com.haibin.calendarview.CalendarView
import java.util.TimerTask

/**
 * Dashboard card list. Each CardMultipleEntity picks its layout by item type, and the card data
 * passed in is kept in the companion object rather than on this instance.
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

    val PREVENT_REPEATED_CLICK_TIME = 1000L

    val DIALOG_DISMISS_TIME = 5000L

    /**
     * Inside the adapter body this instance property shadows the companion TAG; both hold the same
     * string.
     */
    private var TAG: String = "CardMultipleItemAdapter"

    /**
     * Every constructor call replaces the values an earlier adapter stored, so two live adapters
     * read the same, most recent data.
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

        // Plan and course marathon cards share one layout, so both item types inflate the same
        // views and differ only by item type value.
        addItemType(
            CardMultipleEntity.MARATHON_PLAN_RUNNING,
            R.layout.fg_multi_card_marathon_course_running
        )
        addItemType(
            CardMultipleEntity.MARATHON_COURSE_RUNNING,
            R.layout.fg_multi_card_marathon_course_running
        )
        // An entity whose item type is not registered in this block has no layout mapped by this
        // adapter.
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

    companion object {
        private val TAG: String = "CardMultipleItemAdapter"

        // Shared by all adapter instances; each new adapter overwrites them
        private var mContext: Context? = null
        /**
         * Until the first adapter is constructed these hold freshly built default objects and
         * zero.
         */
        private var mHealthDataHeartRate: HealthData = HealthData()
        private var mRealTimeHeartRate: Int = 0
        private var mHealthSleepData: HealthSleepData = HealthSleepData()
        private var mPerformanceData: PerformanceData = PerformanceData()
        private var mRecentSportsData: RecentSportsData = RecentSportsData()
        private var mRecentDivingData: RecentDivingData = RecentDivingData()
        private var mTimerTask: TimerTask? = null
        /**
         * These view references start null and the constructor never assigns them, so each use
         * must check for null.
         */
        private var mTvSleepNoData: TextView? = null
        private var mLayoutSleepStatistics: View? = null
        private var mTvSleepStatisticsHour: TextView? = null
        private var mTvSleepStatisticsMinute: TextView? = null
        private var mPieChartSleep: PieChart? = null
        private var mTvSober: TextView? = null
        private var mTvLightSleepp: TextView? = null
        private var mTvRapidEyeMovement: TextView? = null
        private var mTvDeepSleep: TextView? = null
        private var mCalendarView: CalendarView? = null
        private var mDrinkWaterTarget: Int = 0
        private var mDrinkWaterCurrent: Int = 0
        private var mExpectedDateOfConfinement: String = ""
        private var mTemperature: Temperature = Temperature()
        private var mBreathing: Temperature = Temperature()
        /**
         * Nullable with a non-null default: before any adapter exists they hold default objects,
         * but the constructor may store null here, so readers must handle both cases.
         */
        private var mMenstrualPeriod: MenstrualPeriod? = MenstrualPeriod()
        private var mHrv: Hrv = Hrv()
        private var mPsychologicalPressure: PsychologicalPressure? = PsychologicalPressure()
        private var mSentiment: Sentiment? = Sentiment()

        private var mSyTemperature: SyTemperature? = SyTemperature()
        private var mSyBloodLipid: SyBloodLipid? = SyBloodLipid()
        private var mSyUricAcid: SyUricAcid? = SyUricAcid()
        private var mSyBloodPressure: SyBloodPressure? = SyBloodPressure()
        private var mSyBloodSugar: SyBloodSugar? = SyBloodSugar()

    }

}
