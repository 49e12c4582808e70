package com.eldeza.app.adapter

import android.content.Context
import android.graphics.Color
import android.util.Log
import android.view.View
import android.widget.TextView
import cn.addapp.pickers.util.DateUtils
import com.blankj.utilcode.util.GsonUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.eldeza.app.R
import com.eldeza.app.bean.CardMultipleEntity
import com.eldeza.app.bean.sp.HealthSleepData
import com.eldeza.app.util.AllUtils
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.formatter.PercentFormatter
import com.github.mikephil.charting.utils.MPPointF
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.TimerTask

class CardMultipleItemAdapter : BaseMultiItemQuickAdapter<CardMultipleEntity, BaseViewHolder> {

    private var TAG: String? = null

    //健康 - 睡眠模块 - 单个饼图状态切换
    private fun setHealthSleepData(count: Int, healthSleepData: HealthSleepData?) {
        Log.d(TAG, "healthSleepData=" + GsonUtils.toJson(healthSleepData))
        // When the object or its data list is null, the chart and texts are left as they were.
        if (healthSleepData != null && healthSleepData.data != null) {
            val values: ArrayList<PieEntry> = ArrayList()
            // There is one color per entry at the same index, and PieDataSet pairs them by
            // position.
            val colors: ArrayList<Int>? = ArrayList()
            val fallAsleepMinute = healthSleepData.sleepIntervalMinute
            var startIndex = 0
            var endIndex: Int = startIndex + fallAsleepMinute
            Log.d(TAG, "startIndex=$startIndex")
            Log.d(TAG, "endIndex=$endIndex")
            for (i in 0 until count) {
                values.add(PieEntry(1f, "0"))
                colors?.add(Color.parseColor("#CECECE"))
            }
            Log.d(TAG, "dataSet.entries.size=" + values.size)
            Log.d(TAG, "dataSet.colors.size=" + colors?.size)
            //填充深睡、浅睡、快速动眼、清醒实际数据
            if (healthSleepData.data.size > 0) {
                // With non-empty data the statistics show and the no-data text hides. The else
                // branch does the reverse and leaves an all-grey ring.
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
                // Slice 0 always stays grey, so segments fill from slice 1. count must be at least
                // 1 plus the sum of all durations, or values[k] throws IndexOutOfBoundsException.
                startIndex += 1
                endIndex = 0
                val healthSleepDataCount: Int = healthSleepData.data.size
                for (index in 0 until healthSleepDataCount) {
                    val healthSleepSubData = healthSleepData.data[index]
                    // Each segment takes one slice per minute of duration. Example: light 30 then
                    // deep 20 fills slices 1..30 and 31..50, and the rest stay grey.
                    endIndex = startIndex + healthSleepSubData.duration
                    when (healthSleepSubData.sleepType) {
                        1 -> { //浅睡
                            shallowTime += healthSleepSubData.duration
                            for (k in startIndex until endIndex) {
                                values[k] = PieEntry(1f, "1")
                                // The slice palette depends on AllUtils.isMan(). The legend
                                // drawables set below use the same split, so the two must change
                                // together.
                                if (AllUtils.isMan()) {
                                    colors?.set(k, Color.parseColor("#5ec2ff"))
                                } else {
                                    colors?.set(k, Color.parseColor("#d056ff"))
                                }
                                // startIndex moves only on a segment's last slice, so a
                                // zero-duration segment leaves it unchanged and the next segment
                                // starts at the same slice.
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
                            // Unknown sleep types still use up slices, in grey, but are not added
                            // to any stage total.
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
                val fallAsleepDate: String = DateUtils.fillZero(healthSleepData.fallAsleepHour) + ":" + DateUtils.fillZero(healthSleepData.fallAsleepMinute)
                val wakeUpDate: String = DateUtils.fillZero(healthSleepData.wakeUpHour) + ":" + DateUtils.fillZero(healthSleepData.wakeUpMinute)

                // The result is split on ":", and its first and second parts are read as the hours
                // and minutes shown.
                val hourMinuteList: List<String> =AllUtils.calculateEffectiveMinuteSy(fallAsleepDate, wakeUpDate, soberTime).split(":")

                //有效总睡眠时间
                mTvSleepStatisticsHour!!.text = hourMinuteList[0]
                mTvSleepStatisticsMinute!!.text = hourMinuteList[1]
                //深睡时间
                val deepSleepTitle: String = context.resources.getString(R.string.sy_deep)
                var deepSleepTime: String = minutes2HourMinute(deepTime)
                // The share is out of the four known stage totals only. Example: deep 90, light
                // 240, REM 60, awake 30 gives 90*100/420 = 21.4%. If all four are zero, the float
                // division yields NaN.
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
            val dataSet: PieDataSet? = PieDataSet(values, "Election Results")
            dataSet?.setDrawIcons(false)
            //偏移
            dataSet?.setIconsOffset(MPPointF(0f, 40f))
            // Every slice has weight 1f and zero spacing, so neighbouring minutes of one stage
            // read as a single arc.
            dataSet?.setSliceSpace(0f)
            dataSet?.setSelectionShift(0f)
            dataSet?.setColors(colors)
            val data = PieData(dataSet)
            data.setValueFormatter(PercentFormatter())
            // Per-slice values are hidden, so the PercentFormatter and text settings have no
            // visible effect while this stays false.
            data.setDrawValues(false)
            data.setValueTextSize(11f)
            data.setValueTextColor(Color.WHITE)
            mPieChartSleep!!.setData(data)
            // undo all highlights
            mPieChartSleep!!.highlightValues(null)
            mPieChartSleep!!.invalidate()
        }
    }

    /**
     * An empty string gives null. Otherwise LocalDate.parse throws DateTimeParseException when the
     * text does not match the formatter.
     */
    fun dateString2LocalDate(dateString: String, formatter: DateTimeFormatter): LocalDate? {
        var localDate: LocalDate? = null
        if (dateString.isNotEmpty()) {
            localDate = LocalDate.parse(dateString, formatter)
        }
        return localDate
    }

    /**
     * Example: "07:30" gives 450. The text needs a ":" and numeric parts, otherwise indexing or
     * toInt throws.
     */
    fun hourMinute2Minutes(hourMinute: String): Int {
        if (hourMinute.isEmpty()) return 0
        val hourMinuteList: List<String> = hourMinute.split(":")
        val hour = hourMinuteList[0]
        val minute = hourMinuteList[1]
        return hour.toInt() * 60 + minute.toInt()
    }

    /**
     * Example: "05:30" gives "5", and the seconds are dropped. A missing ":" throws on the index.
     */
    fun minuteSecond2Minutes(minuteSecond: String): String {
        if (minuteSecond.isEmpty()) return ""
        val hourMinuteList: List<String> = minuteSecond.split(":")
        val minute = hourMinuteList[0]
        val second = hourMinuteList[1]
        return minute.toInt().toString()
    }

    /**
     * Examples: 0 gives "0" plus the minute unit, 60 gives "1" plus the hour unit, and 135 gives 2
     * hours 15 minutes. 120 shows a trailing 0 minutes, and negatives take the under-60 branch.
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

    fun timeTask() {
        mTimerTask = null
    }

    fun minutes2Hour(minutes: Int): Int {
        return minutes / 60
    }

    fun minutes2Minute(minutes: Int): Int {
        return minutes % 60
    }

    /**
     * These references are static, so every adapter instance shares them and the most recently
     * assigned views receive all updates.
     */
    companion object {
        private var mPieChartSleep: PieChart? = null
        private var mTvDeepSleep: TextView? = null
        private var mTvLightSleepp: TextView? = null
        private var mTvRapidEyeMovement: TextView? = null
        private var mTvSober: TextView? = null
        private var mLayoutSleepStatistics: View? = null
        private var mTvSleepNoData: TextView? = null
        private var mTvSleepStatisticsHour: TextView? = null
        private var mTvSleepStatisticsMinute: TextView? = null
        private var mTimerTask: TimerTask? = null
        private var mContext: Context? = null
    }
}
