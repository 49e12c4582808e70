/*
 * Shows one member's heart rate for a single selected day as a line chart, along with the day's
 * average and min–max range, and lets the user step back or forward one day at a time. initView
 * fixes nowDay at today's midnight and draws an empty chart. loadData and the arrow clicks ask the
 * presenter for that day, and the answer comes back in heartRateDataByDay. That callback pads the
 * data to one slot per minute on a background thread, then on success draws the curve and asks for
 * the summary. heartRateSummaryData fills the two text fields. nowDay and xValueMap are shared
 * between these steps, and the chart's marker reads xValueMap to label touched points.
 */
package com.eldeza.app.ui.fragment.mi.fitness.coach.fitnessHealthData.fitnessXl

import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import cn.addapp.pickers.util.DateUtils
import com.blankj.utilcode.constant.TimeConstants
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.TimeUtils
import com.eldeza.app.R
import com.eldeza.app.base.fg.BaseFragment
import com.eldeza.app.bean.health.HeartRateListByDay
import com.eldeza.app.bean.health.HeartRateListByMonth
import com.eldeza.app.bean.health.HeartRateListByTime
import com.eldeza.app.bean.health.SummaryHeartRate
import com.eldeza.app.ui.fragment.mi.jksj.formatter.DayValueFormatter
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.xl.XlActView
import com.eldeza.app.ui.fragment.mi.sportRecord.marker.MyMarkerView
import com.eldeza.app.util.AllUtils
import com.eldeza.app.util.LanguageUtil
import com.eldeza.app.util.LogUtils
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.ValueFormatter
import com.kongzue.dialogx.dialogs.PopNotification
import com.kongzue.dialogx.dialogs.WaitDialog
import com.kongzue.dialogx.util.TextInfo
import com.zhouyou.http.exception.ApiException
import kotlinx.android.synthetic.main.fg_jkzk_xl_r.*
import java.util.Date
import java.util.Locale
import skin.support.content.res.SkinCompatResources

/**
 * Implements XlActView so the presenter can deliver its results back to this fragment; only the
 * by-day and summary callbacks change the screen.
 */
class FitnessXlRFragment() : BaseFragment<FitnessXlAcPresenter>(), XlActView {
    /**
     * Keeps the member id in the arguments Bundle rather than in a field, so it is still there
     * when the system re-creates the fragment through the no-argument constructor.
     */
    constructor(memberAccountId: String) : this() {
        arguments = Bundle().apply { putString("memberAccountId", memberAccountId) }
    }
    /**
     * Throws if the fragment was made without a Bundle, or without this key, so the one-argument
     * constructor must be used before loadData or any request runs.
     */
    val memberAccountId get() = requireArguments().getString("memberAccountId")!!

    private val TAG = "FitnessXlRFragment"
    /**
     * Selected day, always held at 00:00:00. It is set in initView, and both the requests and the
     * x-axis origin depend on it, so it must be set before loadData or any click.
     */
    lateinit var nowDay: Date
    /**
     * Maps a chart x value (hours since midnight) to formatted time text for the marker. It is
     * keyed only by x, so a point at the same minute on a later day replaces the earlier text.
     */
    val xValueMap = HashMap<Float, String>()

    override fun initPresenter(): FitnessXlAcPresenter {
        return FitnessXlAcPresenter()
    }

    override fun initView() {
        //设置背景色
        setBackColor()

        //当前选中日期
        nowDay = TimeUtils.string2Date(
            TimeUtils.getNowString(
                TimeUtils.getSafeDateFormat("yyyy-MM-dd")
            ) + " 00:00:00"
        )

        //设置默认图表
        changeLineChart(ArrayList<Entry>())
        tvHeartRateNum.text = "--"
        tvHeartRateRange.text = "--"

        //设置切换时间，文本信息
        initChangeView()
    }

    private fun setBackColor() {
        shapeLinear.getShapeDrawableBuilder()
            .setSolidColor(resources.getColor(R.color.white_f9)).intoBackground()
        linRl.setBackgroundColor(resources.getColor(R.color.white)) //背景颜色
        liner.setBackgroundColor(resources.getColor(R.color.white)) //背景颜色
        ivToBefore.setImageResource(R.drawable.back_ic_woman)    //前一天 ，今天，后一天 切换ic颜色
        ivToNext.setImageResource(R.drawable.next_ic_woman)
        tvDateInfo.setTextColor(resources.getColor(R.color.app_hei_333))

        tvXlfw.setTextColor(resources.getColor(R.color.app_hei_333))   //心率范围
        tvHeartRateRange.setTextColor(resources.getColor(R.color.app_hei_333))  //范围  xx-xx/分
        tvPjxl.setTextColor(resources.getColor(R.color.app_hei_333))   //平均心率
        tvHeartRateNum.setTextColor(resources.getColor(R.color.app_hei_333))    //平均心率数值
    }

    /**
     * The same date is sent as start and end, which asks for one day only; the reply arrives in
     * heartRateDataByDay.
     */
    override fun loadData() {
        //以日为范围，获取心率数据
        presenter.heartRateDataByDay(
            TimeUtils.date2String(this.nowDay, "yyyy-MM-dd"),
            TimeUtils.date2String(this.nowDay, "yyyy-MM-dd"),
            memberAccountId
        )
    }

    override fun getLayoutRes(): Int {
        return R.layout.fg_jkzk_xl_r
    }

    override fun initListen() {
        ivToBefore.setOnClickListener {
            //更改为前一天
            this.nowDay = TimeUtils.getDate(this.nowDay, -1, TimeConstants.DAY);
            //更改文本信息
            initChangeView()
            //请求新数据
            changeChartData()
        }
        // This arrow is hidden while today is selected (see initChangeView), so the user normally
        // cannot step past today.
        ivToNext.setOnClickListener {
            //更改为下一天
            this.nowDay = TimeUtils.getDate(this.nowDay, 1, TimeConstants.DAY);
            //更改文本信息
            initChangeView()
            //请求新数据
            changeChartData()
        }
    }


    /**
     * Clears and restyles the chart on every call, then leaves it without data when the list is
     * empty or every y is zero. A fully padded day with no readings therefore shows the no-data
     * text rather than a flat line.
     */
    fun changeLineChart(entries: ArrayList<Entry>) {
        lineChart.clear();
        lineChart.legend.isEnabled = false
        lineChart.description.isEnabled = false //隐藏 右下角 描述 文本
        lineChart.setScaleEnabled(false);//禁止缩放

        lineChart.setNoDataText(getString(R.string.statistics_no_data));
        lineChart.setNoDataTextColor(
            SkinCompatResources.getColor(
                context,
                R.color.chartView_noDataTextColor
            )
        );
        lineChart.setTouchEnabled(true);
        lineChart.isDragEnabled = true //可拖动


        //x轴的样式
        val xAxis = lineChart.getXAxis();
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.textColor = SkinCompatResources.getColor(context, R.color.chartView_axisTextColor);
        xAxis.gridColor = SkinCompatResources.getColor(context, R.color.chartView_gridColor);
        xAxis.setDrawGridLines(false)
        // Forcing 5 labels across the fixed 0–24 range puts them at 0, 6, 12, 18 and 24 hours.
        xAxis.setLabelCount(5, true)
        xAxis.axisMaximum = 24f
        xAxis.axisMinimum = 0f
        xAxis.valueFormatter = DayValueFormatter()


        //关闭左边y轴
        val leftAxis = lineChart.getAxisLeft();
        leftAxis.isEnabled = false


        //显示右边Y轴
        val rightAxis = lineChart.getAxisRight();
        rightAxis.position = YAxis.YAxisLabelPosition.OUTSIDE_CHART
        rightAxis.textColor =
            SkinCompatResources.getColor(context, R.color.chartView_axisTextColor);
        rightAxis.granularity = 1f;
        rightAxis.setDrawAxisLine(false)

        // Looks for at least one non-zero heart rate; zero is the padding value for minutes
        // without a reading.
        var isHaveData = false
        for (entry in entries) {
            if (entry.y != 0f) {
                isHaveData = true
                break
            }
        }
        // An empty list never enters the loop, so it also leaves isHaveData false and ends here.
        if (!isHaveData || entries.size == 0) {
            return
        }

        // No label is needed because the legend is turned off above.
        val lineDataSet = LineDataSet(entries, null)
        // Set only when data exists, so an empty chart keeps the axis' default labels.
        rightAxis.valueFormatter = CustomValueFormatter()

        // A single entry cannot be drawn as a line, so it is shown as a filled circle instead.
        if (entries.size == 1) {
            lineDataSet.setDrawCircles(true);
            lineDataSet.setDrawCircleHole(false);
            lineDataSet.setCircleColor(ColorUtils.getColor(R.color.app_cheng)) // 数据点的颜色
        } else {
            lineDataSet.setDrawCircles(false);
        }
        lineDataSet.setColor(ColorUtils.getColor(R.color.app_cheng));

        //设置曲线填充
        lineDataSet.setDrawFilled(true);
        // Fill fades from the line colour at the top to the second colour at the bottom.
        val drawable = GradientDrawable(
            GradientDrawable.Orientation.TOP_BOTTOM,
            intArrayOf(ColorUtils.getColor(R.color.app_cheng), ColorUtils.string2Int("#00FF6618"))
        )
        lineDataSet.setFillDrawable(drawable)

        lineDataSet.lineWidth = 2f
        lineDataSet.setDrawValues(false)
        val lineData = LineData(lineDataSet)
        lineChart.setData(lineData)

        // The marker gets the shared xValueMap, so a touched point shows the timestamp text stored
        // for its x value.
        var markerView = MyMarkerView(activity)
        markerView.setType("jk_xl")
        markerView.setxValues(this.xValueMap)
        markerView.setChartView(lineChart)
        lineChart.setMarker(markerView)
    }


    /**
     * 设置选择日期显示文本
     */
    private fun initChangeView() {
        // English gets a month-name pattern. Other locales build the pattern by placing the
        // localized year, month and day strings after each field.
        if (LanguageUtil.getAppLocale() == Locale.ENGLISH) {
            tvDateInfo.setText(
                TimeUtils.date2String(
                    nowDay,
                    "MMM dd, yyyy"
                )
            )
        } else {
            tvDateInfo.setText(
                TimeUtils.date2String(
                    nowDay,
                    "yyyy" + getString(R.string.statistics_date_year) + "MM" + getString(R.string.statistics_date_month) + "dd" + getString(
                        R.string.statistics_date_day
                    )
                )
            )
        }
        // Hides the next arrow only on today; it uses INVISIBLE so the layout keeps its space.
        if (TimeUtils.isToday(nowDay)) {
            ivToNext.visibility = View.INVISIBLE
        } else {
            ivToNext.visibility = View.VISIBLE
        }
    }


    /**
     * 请求新的日期的数据
     */
    private fun changeChartData() {
        // The wait dialog shown here is closed by the callbacks below on every path: error, empty
        // data, failure, cancel or after the summary.
        AllUtils.showAndDismissDialog(getString(R.string.tip_progress))
        //请求心率数据
        //以日为范围，获取心率数据
        presenter.heartRateDataByDay(
            TimeUtils.date2String(this.nowDay, "yyyy-MM-dd"),
            TimeUtils.date2String(this.nowDay, "yyyy-MM-dd"),
            memberAccountId
        )
        // Resets the chart and both texts right away, so the previous day's curve and numbers are
        // not shown while the new request runs.
        changeLineChart(arrayListOf<Entry>())
        tvHeartRateNum.text = "--" + requireActivity().getString(R.string.heart_rate_time) + "/" + requireActivity().getString(
            R.string.heart_rate_time_unit
        );
        tvHeartRateRange.text = "--" + requireActivity().getString(R.string.heart_rate_time) + "/" + requireActivity().getString(
            R.string.heart_rate_time_unit
        );
    }


    /**
     * Any request error closes the wait dialog and shows a centred notice; the chart keeps
     * whatever it last showed.
     */
    override fun getError(e: ApiException, msg: String?) {
        LogUtils.e(TAG, "getError e.code:" + e.code + ", e.message:" + e.message + ", msg:" + msg)
        WaitDialog.dismiss()
        PopNotification.show(getString(R.string.common_connect_service_error))
            .setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER)).showLong()
    }

    /**
     * Every branch that does not start background work closes the wait dialog here.
     */
    override fun heartRateDataByDay(v: HeartRateListByTime) {
        LogUtils.i(
            TAG,
            "heartRateDataByDay v.code:" + v.code + ", v.msg:" + v.msg
        )
        if (v.code != null && v.code == 200) {
            val data = v.data
            if (data != null) {
                val list = ArrayList<HeartRateListByTime.Data>()
                val listMap = LinkedHashMap<String, HeartRateListByTime.Data>()
                if (data.isNotEmpty()) {
                    // Padding runs on a single background thread, and onSuccess then runs on the
                    // main thread, where the views can be touched.
                    ThreadUtils.executeBySingle(object : ThreadUtils.Task<ArrayList<HeartRateListByTime.Data>>() {
                        override fun doInBackground(): ArrayList<HeartRateListByTime.Data> {
                            // 按分钟生成全天 1440 个零值点，再用实际数据覆盖
                            for (i in 0..1439) {
                                // Takes year, month and day by fixed character positions, which
                                // assumes inputTime starts in yyyy-MM-dd form.
                                val date =
                                    data[0].inputTime.substring(0, 4) + "-" + data[0].inputTime.substring(
                                        5,
                                        7
                                    ) + "-" + data[0].inputTime.substring(8, 10)
                                val key =
                                    date + " " + DateUtils.fillZero(i / 60) + ":" + DateUtils.fillZero(
                                        i % 60
                                    ) + ":" + DateUtils.fillZero(0)
                                list.add(HeartRateListByTime.Data(key, 0f))
                            }
                            for (d in list) {
                                listMap[d.inputTime] = d
                            }
                            // A record replaces a slot only if its inputTime exactly equals a
                            // minute key with 00 seconds; other records are dropped. If two
                            // records share a key, the later one wins.
                            for (d in data) {
                                val key = d.inputTime
                                if (listMap.containsKey(key)) {
                                    listMap[key] = d
                                }
                            }
                            // LinkedHashMap keeps insertion order, so the result is always 1440
                            // items in minute order.
                            return ArrayList(listMap.values)
                        }

                        override fun onSuccess(result: ArrayList<HeartRateListByTime.Data>?) {
                            val first = result?.firstOrNull()
                            // Ignores the result when its day no longer matches nowDay, for
                            // example when the user switched days before this request finished.
                            if (first != null && !first.inputTime.startsWith(
                                    TimeUtils.date2String(nowDay, "yyyy-MM-dd")
                                )
                            ) {
                                // A result for a day other than the one now selected is ignored.
                                return
                            }
                            val list = ArrayList<Entry>()
                            result?.let {
                                for (d in it) {
                                    // Default format, giving "yyyy-MM-dd 00:00:00" for the
                                    // selected midnight.
                                    val nowDayStr = TimeUtils.date2String(nowDay)
                                    // Seconds between the reading and midnight; for example,
                                    // 13:30:00 gives 48600 s, which becomes x = 13.5 hours.
                                    val timeSpan =
                                        TimeUtils.getTimeSpan(
                                            d.inputTime, nowDayStr,
                                            TimeConstants.SEC
                                        );
                                    // x 轴以小时为单位
                                    val x = timeSpan.toFloat() / 3600f
                                    list.add(Entry(x, d.heartRate))
                                    // The text stored for x uses the same English versus
                                    // other-locale split as the date label.
                                    if (LanguageUtil.getAppLocale() == Locale.ENGLISH) {
                                        xValueMap[x] = TimeUtils.date2String(
                                            TimeUtils.string2Date(d.inputTime),
                                            "MMM dd, yyyy HH:mm:ss"
                                        )
                                    } else {
                                        xValueMap[x] = TimeUtils.date2String(
                                            TimeUtils.string2Date(d.inputTime),
                                            "yyyy年MM月dd日 HH:mm:ss"
                                        )
                                    }
                                }
                            }
                            // A day whose minutes are all zero reaches changeLineChart but shows
                            // the no-data text.
                            changeLineChart(list)
                            // When any points exist the summary is requested even if they are all
                            // zero, and the wait dialog is then closed in heartRateSummaryData.
                            if (list.size != 0) {
                                //获取统计数据并展示
                                presenter.heartRateSummaryData(
                                    TimeUtils.date2String(nowDay, "yyyy-MM-dd"),
                                    TimeUtils.date2String(nowDay, "yyyy-MM-dd"),
                                    memberAccountId
                                )
                            } else {
                                WaitDialog.dismiss()
                            }
                        }

                        // Cancel and failure only close the dialog; the chart stays at the
                        // placeholders set in changeChartData.
                        override fun onCancel() {
                            ThreadUtils.cancel(this)
                            WaitDialog.dismiss()
                        }

                        override fun onFail(t: Throwable?) {
                            ThreadUtils.cancel(this)
                            WaitDialog.dismiss()
                        }
                    })
                } else {
                    WaitDialog.dismiss()
                }
            } else {
                WaitDialog.dismiss()
            }
        } else {
            WaitDialog.dismiss()
        }
    }

    /**
     * Only logs the reply, because this fragment shows the day view only.
     */
    override fun heartRateDataByWeekOrMonth(v: HeartRateListByDay) {
        LogUtils.i(
            TAG,
            "heartRateDataByWeekOrMonth v.code:" + v.code + ", v.msg:" + v.msg
        )
    }

    /**
     * Only logs the reply, as with the weekly and monthly data.
     */
    override fun heartRateDataByYear(v: HeartRateListByMonth) {
        LogUtils.i(
            TAG,
            "heartRateDataByYear v.code:" + v.code + ", v.msg:" + v.msg
        )
    }

    /**
     * Writes the average and the min–max range with the per-minute unit text. The dialog is closed
     * whatever the code, but the texts stay "--" unless the code is 200 and data is present.
     */
    override fun heartRateSummaryData(v: SummaryHeartRate) {
        LogUtils.i(
            TAG,
            "heartRateSummaryData v.code:" + v.code + ", v.msg:" + v.msg
        )
        if (v.code != null && v.code == 200) {
            val data = v.data
            if (data != null) {
                tvHeartRateNum.text =
                    data.avgRate.toString() + requireActivity().getString(R.string.heart_rate_time) + "/" + requireActivity().getString(
                        R.string.heart_rate_time_unit
                    )
                tvHeartRateRange.text =
                    data.minHeartRate.toString() + "-" + data.maxHeartRate.toString() + requireActivity().getString(
                        R.string.heart_rate_time
                    ) + "/" + requireActivity().getString(R.string.heart_rate_time_unit)
            }
        }
        //隐藏显示框
        WaitDialog.dismiss()
    }


    /**
     * Right-axis labels: zero is left blank, and other values are cut to whole numbers, so 72.8
     * shows as "72".
     */
    class CustomValueFormatter : ValueFormatter() {
        override fun getFormattedValue(value: Float): String {
            if (value == 0f) {
                return "";
            } else {
                return value.toInt().toString();
            }
        }
    }
}
