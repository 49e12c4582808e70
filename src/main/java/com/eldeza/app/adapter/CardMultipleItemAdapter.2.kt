/*
 * Declares the home-screen card adapter, a BaseMultiItemQuickAdapter over CardMultipleEntity items
 * whose item type picks the card layout. Its state lives in the companion object, so the context,
 * sleep views, counters and health records are one copy for the class, seen by every adapter
 * instance rather than kept per list. Lateinit members must be assigned before any read, while the
 * nullable records start as null.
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
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.GsonUtils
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
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarView
import com.hjq.shape.view.ShapeTextView
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.HashMap
import java.util.Locale
import skin.support.content.res.SkinCompatResources

/**
 * 功能描述：首页卡片多类型适配器
 */
class CardMultipleItemAdapter : BaseMultiItemQuickAdapter<CardMultipleEntity, BaseViewHolder> {
    /**
     * Built from the runtime class, so a subclass would log under its own simple name.
     */
    private val TAG = javaClass.simpleName

    // 记录上一次点击效果，十秒防重复点击
    private val PREVENT_REPEATED_CLICK_TIME: Long = 10 * 1000

    /**
     * Members here are static for the class: a second adapter instance reads and overwrites the
     * same views and data, and they stay referenced after the adapter itself is dropped.
     */
    companion object {
        /**
         * Reading this or any other lateinit member before it is assigned throws
         * UninitializedPropertyAccessException.
         */
        private lateinit var mContext: Context

        //实时心率
        private var mRealTimeHeartRate = 0

        //睡眠
        private lateinit var mLayoutSleepStatistics: View
        /**
         * Hour and minute parts of the sleep total are shown in separate text views.
         */
        private lateinit var mTvSleepStatisticsHour: TextView
        private lateinit var mTvSleepStatisticsMinute: TextView
        private lateinit var mTvSleepNoData: TextView
        private lateinit var mTvDeepSleep: TextView
        private lateinit var mTvLightSleepp: TextView
        private lateinit var mTvRapidEyeMovement: TextView
        private lateinit var mTvSober: TextView
        /**
         * Chart view from the MPAndroidChart library.
         */
        private lateinit var mPieChartSleep: PieChart

        //喝水
        private var mDrinkWaterCurrent = 0
        /**
         * Both drink counters start at 0 and stay 0 until assigned.
         */
        private var mDrinkWaterTarget = 0

        //月经周期
        private lateinit var mCalendarView: CalendarView

        /**
         * 定义数据
         */

        private var mHealthDataHeartRate: HealthData? = null

        // 存储的睡眠数据
        private var mHealthSleepData: HealthSleepData? = null

        //运动表现
        private var mPerformanceData: PerformanceData? = null
        /**
         * Non-null String once set; unlike the nullable records beside it, it has no empty
         * starting state.
         */
        private lateinit var mExpectedDateOfConfinement: String
        private var mRecentSportsData: RecentSportsData? = null
        private var mRecentDivingData: RecentDivingData? = null

        //女性健康
        private lateinit var mTemperature: Temperature
        /**
         * Reuses the Temperature bean type for breathing values.
         */
        private lateinit var mBreathing: Temperature

        /**
         * Null until a record is stored, so readers need a null check.
         */
        private var mMenstrualPeriod: MenstrualPeriod? = null

        //hrv
        private lateinit var mHrv: Hrv
        /**
         * These health records default to null, meaning no data has been stored yet.
         */
        private var mPsychologicalPressure: PsychologicalPressure? = null
        private var mSentiment: Sentiment? = null
        private var mSyTemperature: SyTemperature? = null
        private var mSyBloodLipid: SyBloodLipid? = null
        private var mSyUricAcid: SyUricAcid? = null

        private var mSyBloodPressure: SyBloodPressure? = null
        private var mSyBloodSugar: SyBloodSugar? = null

    }
}
