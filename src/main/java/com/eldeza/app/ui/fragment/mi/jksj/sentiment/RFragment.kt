/*
 * A fragment that shows one day's emotion records on a timeline chart. initView sets nowDay to
 * today's midnight, builds the three legend entries, shows the no-data state and fills the date
 * label. The previous and next arrows move nowDay by one day, refresh the label and call
 * changeChartData, which shows a progress dialog, asks the presenter for that date and resets the
 * screen to no-data. The presenter answers through sentimentDataByDay, which turns each record
 * into a chart bar and a SleepType, passes them to the quality view and switches to the chart
 * state.
 */
package com.eldeza.app.ui.fragment.mi.jksj.sentiment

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
import com.eldeza.app.bean.sp.HealthSleepData
import com.eldeza.app.bean.sp.UpdateResult
import com.eldeza.app.ui.fragment.mi.jksj.sentiment.bean.SentimentDay
import com.eldeza.app.ui.fragment.mi.jksj.sentiment.bean.SentimentWeekOrMonth
import com.eldeza.app.util.AllUtils
import com.eldeza.app.util.LanguageUtil
import com.eldeza.app.util.LogUtils
import com.eldeza.app.view.SkinCompatSentimentQualityView
import com.kongzue.dialogx.dialogs.PopNotification
import com.kongzue.dialogx.dialogs.WaitDialog
import com.kongzue.dialogx.util.TextInfo
import com.zhouyou.http.exception.ApiException
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.random.Random

class RFragment(private val data: HealthSleepData? = null) : BaseFragment<SentimentAcPresenter>(),
    SentimentActView {

    /**
     * Tag for every log line written by this fragment.
     */
    private var TAG = "sentiment_RFragment"

    /**
     * Midnight of the day being shown; it must be assigned in initView before initChangeView or
     * changeChartData read it.
     */
    private lateinit var nowDay: Date
    /**
     * Legend entries in the order glad, placid, unhappy; sentimentDataByDay writes emotionType 0,
     * 1 or 2 as the first value of each bar, in the same order.
     */
    private val dataTypes = ArrayList<SkinCompatSentimentQualityView.DataType>()

    override fun getLayoutRes(): Int {
        return R.layout.fg_jkzk_sentiment_r
    }

    override fun initPresenter(): SentimentAcPresenter {
        return SentimentAcPresenter()
    }

    override fun loadData() {
    }

    override fun initView() {
        // Formats today as yyyy-MM-dd, appends 00:00:00 and parses it back with TimeUtils' default
        // yyyy-MM-dd HH:mm:ss pattern, so nowDay holds midnight and each one-day step also lands
        // on midnight.
        nowDay =
            TimeUtils.string2Date(TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM-dd")) + " 00:00:00")
        dataTypes.add(
            SkinCompatSentimentQualityView.DataType(
                requireActivity().getString(R.string.sy_sentiment_glad),
                ColorUtils.string2Int("#F79A32")
            )
        )
        dataTypes.add(
            SkinCompatSentimentQualityView.DataType(
                requireActivity().getString(R.string.sy_sentiment_placid),
                ColorUtils.string2Int("#51dba0")
            )
        )
        dataTypes.add(
            SkinCompatSentimentQualityView.DataType(
                requireActivity().getString(R.string.sy_sentiment_unhappy),
                ColorUtils.string2Int("#5e5eff")
            )
        )
        // The fragment starts in the no-data state, with the chart and span row hidden, until
        // records arrive for the day.
        requireView().findViewById<TextView>(R.id.tvSleepNoData).visibility = View.VISIBLE
        requireView().findViewById<SkinCompatSentimentQualityView>(R.id.sleepQualityView).visibility =
            View.GONE

        requireView().findViewById<LinearLayout>(R.id.llSpan).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.llSpanNoData).visibility = View.VISIBLE
        initChangeView()
    }

    /**
     * 计算睡眠最终结束时间
     */
    private fun calculationEndTime(hour: Int, minute: Int, totalMin: Int): String {
        // 创建一个 Calendar 对象
        val calendar = Calendar.getInstance()
        // Only hour and minute are set, so the date and seconds come from the current time.
        // Calendar.add carries past midnight into the next date, so 23:30 plus 90 minutes gives
        // 01:00.
        calendar[Calendar.HOUR_OF_DAY] = hour
        calendar[Calendar.MINUTE] = minute

        // 加上总分钟数
        calendar.add(Calendar.MINUTE, totalMin)

        // 处理结束时间可能是第二天的情况
        if (calendar[Calendar.HOUR_OF_DAY] < hour) {
            // Adding 24 hours only moves the date, so the returned hour and minute stay the same;
            // the 01:00 from the example is still returned as 01:00.
            calendar.add(Calendar.HOUR_OF_DAY, 24)
        }

        // 获取结束时的小时和分钟
        val endHour = calendar[Calendar.HOUR_OF_DAY]
        val endMinute = calendar[Calendar.MINUTE]

        // Each part is zero-filled, so hour 1 and minute 5 give 01:05.
        return "" + DateUtils.fillZero(endHour) + ":" + DateUtils.fillZero(endMinute)
    }

    override fun initListen() {
        // Steps back one day. The label is refreshed before the request so it names the date being
        // loaded.
        requireView().findViewById<ImageView>(R.id.ivToBefore).setOnClickListener {
            nowDay = TimeUtils.getDate(nowDay, -1, TimeConstants.DAY)
            initChangeView()
            changeChartData()
        }
        // Steps forward one day; initChangeView hides this arrow on today, so the screen cannot
        // move past today.
        requireView().findViewById<ImageView>(R.id.ivToNext).setOnClickListener {
            nowDay = TimeUtils.getDate(nowDay, 1, TimeConstants.DAY)
            initChangeView()
            changeChartData()
        }
    }

    private fun initChangeView() {
        // Only a locale equal to Locale.ENGLISH, with language en and no country, gets the MMM dd,
        // yyyy form; every other locale gets year, month and day joined by the localized unit
        // strings.
        if (LanguageUtil.getAppLocale() == Locale.ENGLISH) {
            requireView().findViewById<TextView>(R.id.tvDateInfo)
                .text = TimeUtils.date2String(nowDay, "MMM dd, yyyy")
        } else {
            requireView().findViewById<TextView>(R.id.tvDateInfo)
                .text = TimeUtils.date2String(
                nowDay,
                "yyyy" + getString(R.string.statistics_date_year) +
                        "MM" + getString(R.string.statistics_date_month) +
                        "dd" + getString(R.string.statistics_date_day)
            )
        }
        // INVISIBLE rather than GONE keeps the arrow's space, so the date label does not shift on
        // today.
        if (TimeUtils.isToday(nowDay)) {
            requireView().findViewById<ImageView>(R.id.ivToNext).visibility = View.INVISIBLE
        } else {
            requireView().findViewById<ImageView>(R.id.ivToNext).visibility = View.VISIBLE
        }
    }

    fun changeChartData() {
        // requireActivity and requireView throw when the fragment is detached, so a call arriving
        // after detach is ignored.
        if (!isAdded) return
        AllUtils.showAndDismissDialog(requireActivity().getString(R.string.tip_progress))
        // The presenter answers through sentimentDataByDay or getError; sentimentDataByDay calls
        // WaitDialog.dismiss on both of its branches.
        presenter.sentimentDataByDay(TimeUtils.date2String(nowDay, "yyyy-MM-dd"))
        // Resets to no-data at once so the previous day's chart is not shown while the new request
        // runs.
        requireView().findViewById<TextView>(R.id.tvSleepNoData).visibility = View.VISIBLE
        requireView().findViewById<SkinCompatSentimentQualityView>(R.id.sleepQualityView).visibility =
            View.GONE

        requireView().findViewById<LinearLayout>(R.id.llSpan).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.llSpanNoData).visibility = View.VISIBLE
    }

    override fun getError(e: ApiException, msg: String?) {
        // Logs the failure and shows a centered, long-lasting notification; the view stays in the
        // no-data state set by changeChartData.
        LogUtils.e(TAG, "getError e.code:${e.code}, e.message:${e.message}, msg:${msg}")
        PopNotification.show(getString(R.string.common_connect_service_error))
            .setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER)).showLong();
    }

    /**
     * Only logs the result; the screen is not changed.
     */
    override fun updateSleepData(v: NoDataResult?) {
        LogUtils.i(TAG, "updateSleepData v.code:${v?.code}, v.msg:${v?.msg}")
    }

    override fun sentimentDataByDay(v: SentimentDay) {
        LogUtils.i(TAG, "sentimentDataByDay v.code:${v.code}, v.msg:${v.msg}")
        // Only code 200 with a non-null list is drawn; any other response just closes the dialog
        // and leaves the no-data state.
        if (v.code == 200 && v.data != null) {
            val data = v.data
            if (data.isNotEmpty()) {
                val timeArray = ArrayList<FloatArray>()
                val timeTextArray = ArrayList<String>()
                val sleepTypeList = ArrayList<SleepType>()
                // Five axis labels at six-hour steps, covering the whole day.
                timeTextArray.add("00:00")
                timeTextArray.add("06:00")
                timeTextArray.add("12:00")
                timeTextArray.add("18:00")
                timeTextArray.add("24:00")
                for ((i, bean) in data.withIndex()) {
                    LogUtils.d(
                        TAG,
                        "detail: ${bean.inputTime} duration: ${AllUtils.timeStringToMinutes(bean.inputTime)}"
                    )
                    // Position of the record as a fraction of the 1440-minute day; a value of 360
                    // minutes gives 0.25.
                    val dayFraction = AllUtils.timeStringToMinutes(bean.inputTime) / 1440f
                    // Every record gets the same width, 30 minutes or about 0.0208 of the day,
                    // whatever the actual span of the emotion.
                    val minDuration = (30f / 1440f)
                    // An emotionType other than 0, 1 or 2 adds no bar, but a SleepType is still
                    // added below, so the two lists can differ in length.
                    when (data[i].emotionType) {
                        0 -> {
                            timeArray.add(
                                floatArrayOf(
                                    0f,
                                    dayFraction,
                                    minDuration
                                )
                            )
                        }

                        1 -> {
                            timeArray.add(
                                floatArrayOf(
                                    1f,
                                    dayFraction,
                                    minDuration
                                )
                            )
                        }

                        2 -> {
                            timeArray.add(
                                floatArrayOf(
                                    2f,
                                    dayFraction,
                                    minDuration
                                )
                            )
                        }
                    }

                    LogUtils.d(TAG, "location: $dayFraction")

                    // duration holds the same minute-of-day value used for dayFraction; effective
                    // is always 666 and endTime is always 24:00. The id is a random long.
                    val sleepType = SleepType()
                    sleepType.id = Random.nextLong()
                    sleepType.type = bean.emotionType
                    sleepType.duration = AllUtils.timeStringToMinutes(bean.inputTime)
                    sleepType.effective = 666
                    sleepType.startTime = bean.inputTime
                    sleepType.endTime = "24:00"
                    sleepTypeList.add(sleepType)
                }
                LogUtils.i(TAG, "timeArray:${GsonUtils.toJson(timeArray)}")
                // Besides the bars, the view also receives the effective-minute and duration text
                // views and the linRl row.
                requireView().findViewById<SkinCompatSentimentQualityView>(R.id.sleepQualityView)
                    .setDataSource(
                        dataTypes,
                        timeArray,
                        timeTextArray,
                        sleepTypeList,
                        requireView().findViewById(R.id.tvEffectiveMinute),
                        requireView().findViewById(R.id.tvDuration),
                        requireView().findViewById<LinearLayout>(R.id.linRl)
                    )
                // The screen switches to the chart state only for a non-empty list; an empty list
                // keeps the no-data state.
                requireView().findViewById<TextView>(R.id.tvSleepNoData).visibility = View.GONE
                requireView().findViewById<SkinCompatSentimentQualityView>(R.id.sleepQualityView).visibility =
                    View.VISIBLE

                requireView().findViewById<LinearLayout>(R.id.llSpan).visibility =
                    View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.llSpanNoData).visibility =
                    View.GONE
            }
            WaitDialog.dismiss()
        } else {
            WaitDialog.dismiss()
        }
    }

    /**
     * Week, month and year results are ignored by this fragment.
     */
    override fun sentimentDataByWeekOrMonth(v: SentimentWeekOrMonth) {
    }

    override fun sentimentDataByYear(v: SentimentWeekOrMonth) {
    }

    /**
     * Update-state results are ignored here as well.
     */
    override fun getUpdateStateSuccess(updateResultList: List<UpdateResult>?) {
    }

}
