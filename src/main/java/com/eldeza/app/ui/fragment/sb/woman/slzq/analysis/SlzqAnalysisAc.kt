/*
 * Shows one calendar year of cycle statistics as a two-series column chart, with arrows to move
 * between years. initView sets the year bounds and draws an empty chart. Then loadData and each
 * arrow click call changeChartData, which requests that year's records from SlzqAcPresenter and
 * clears the chart at once. When the reply reaches menstrualDataByYear, the chart is redrawn with
 * one column pair per record. changeDateView must run before any request, because it is the only
 * place that sets the lateinit year bounds.
 */
package com.eldeza.app.ui.fragment.sb.woman.slzq.analysis

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.constant.TimeConstants
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.TimeUtils
import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.bean.female.MenstrualByDay
import com.eldeza.app.bean.female.MenstrualByYear
import com.eldeza.app.bean.health.NoDataResult
import com.eldeza.app.ui.fragment.sb.woman.slzq.SlzqAcPresenter
import com.eldeza.app.ui.fragment.sb.woman.slzq.SlzqActView
import com.eldeza.app.util.AllUtils
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartModel
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartType
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartView
import com.github.aachartmodel.aainfographics.aachartcreator.AAOptions
import com.github.aachartmodel.aainfographics.aachartcreator.AASeriesElement
import com.github.aachartmodel.aainfographics.aachartcreator.aa_toAAOptions
import com.kongzue.dialogx.dialogs.WaitDialog
import com.zhouyou.http.exception.ApiException

import java.util.Calendar
import java.util.Date

import skin.support.content.res.SkinCompatResources

class SlzqAnalysisAc : BaseActivity<SlzqAcPresenter>(), SlzqActView {

    /**
     * Both are set only by changeDateView. Reading them earlier throws
     * UninitializedPropertyAccessException, which is why initView calls changeDateView(0) before
     * loadData runs.
     */
    private lateinit var yearStartDay: Date
    private lateinit var yearEndDay: Date

    override fun getLayoutId(): Int {
        return R.layout.ac_slzq_analysis
    }

    override fun initPresenter(): SlzqAcPresenter {
        return SlzqAcPresenter()
    }

    override fun initView() {

        // Passing 0 selects the current year and initialises the lateinit bounds.
        changeDateView(0)

        //统计报表
        changeBarChart()
    }

    override fun loadData() {
        changeChartData()
    }

    override fun initListener() {
        findViewById<ImageView>(R.id.ivToBefore).setOnClickListener {
            changeDateView(-1)
            changeChartData()
        }
        findViewById<ImageView>(R.id.ivToNext).setOnClickListener {
            changeDateView(1)
            changeChartData()
        }
    }

    /**
     * Builds a days series and a cycle series that share the dateList categories, with both
     * index-aligned to it. With the default empty lists it draws an empty chart and shows the
     * no-data text.
     */
    private fun changeBarChart(
        tsArray: ArrayList<Any> = ArrayList(),
        zqArray: ArrayList<Any> = ArrayList(),
        dateList: ArrayList<String> = ArrayList()
    ) {
        val aaChartModel: AAChartModel = AAChartModel().chartType(AAChartType.Column)
            .backgroundColor(
                SkinCompatResources.getColor(context, R.color.layoutView_bgColor)
            )
            .axesTextColor(
                ColorUtils.int2RgbString(
                    SkinCompatResources.getColor(
                        context,
                        R.color.chartView_axisTextColor
                    )
                )
            )
            .yAxisTitle("")
            .legendEnabled(false)
            .categories(dateList.toTypedArray())
            .series(
                arrayOf(
                    AASeriesElement()
                        .name(
                            getString(R.string.menstrual_cycle_statistics_days)
                        )
                        .borderRadiusTopLeft("50%")
                        .borderRadiusTopRight("50%")
                        .data(tsArray.toArray())
                        .allowPointSelect(false)
                        .color("#F79A32"),
                    AASeriesElement()
                        .name(
                            getString(R.string.menstrual_cycle_statistics_cycle)
                        )
                        .borderRadiusTopLeft("50%")
                        .borderRadiusTopRight("50%")
                        .data(zqArray.toArray())
                        .allowPointSelect(false)
                        .color("#5EC2FF"),
                )
            )
        val options: AAOptions = aaChartModel.aa_toAAOptions()
        // An empty days list switches to the no-data label. Otherwise the day label is shown and
        // the y axis is placed on the opposite side.
        if (tsArray.size == 0) {
            findViewById<TextView>(R.id.tvDay).visibility = View.GONE
            findViewById<TextView>(R.id.tvNoData).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.tvNoData).visibility = View.GONE
            findViewById<TextView>(R.id.tvDay).visibility = View.VISIBLE
            options.yAxis?.opposite(true)
        }
        findViewById<AAChartView>(R.id.aaChartView).aa_drawChartWithChartOptions(options)
    }

    /**
     * -1 and 1 step one year from the year of the current yearStartDay, so year Y becomes Y-1 or
     * Y+1. Both 0 and any other value give this year.
     */
    private fun changeDateView(num: Int) {
        var year = TimeUtils.getValueByCalendarField(Calendar.YEAR)
        if (num == -1) {
            year = TimeUtils.getValueByCalendarField(yearStartDay, Calendar.YEAR) - 1
        } else if (num == 0) {
            year = TimeUtils.getValueByCalendarField(Calendar.YEAR)
        } else if (num == 1) {
            year = TimeUtils.getValueByCalendarField(yearStartDay, Calendar.YEAR) + 1
        }
        yearStartDay = AllUtils.getFirstInYear(year)
        yearEndDay = AllUtils.getLastInYear(year)
        findViewById<TextView>(R.id.tvDateInfo).text =
            TimeUtils.date2String(yearStartDay, "yyyy")

        // The time span is positive when yearEndDay is still in the future, meaning the current
        // year is shown. The next arrow is then hidden so the user cannot page past the current
        // year; INVISIBLE keeps its layout space.
        if (
            TimeUtils.getTimeSpanByNow(yearEndDay, TimeConstants.SEC) > 0
        ) {
            findViewById<ImageView>(R.id.ivToNext).visibility = View.INVISIBLE
        } else {
            findViewById<ImageView>(R.id.ivToNext).visibility = View.VISIBLE
        }
    }

    /**
     * The request is asynchronous, so the empty redraw runs first and clears the previous year's
     * bars. menstrualDataByYear later draws the new data and dismisses the wait dialog.
     */
    private fun changeChartData() {
        AllUtils.showAndDismissDialog(getString(R.string.menstrual_cycle_tip_loading))
        presenter.menstrualDataByYear(
            TimeUtils.date2String(
                yearStartDay,
                "yyyy-MM-dd"
            ), TimeUtils.date2String(yearEndDay, "yyyy-MM-dd")
        )
        changeBarChart()
    }


    /**
     * This screen sends only the yearly request, so the other reply callbacks do nothing.
     */
    override fun updateMenstrualPeriodData(v: NoDataResult) {
    }

    override fun updateMenstrualDayData(v: NoDataResult) {
    }

    override fun menstrualDataByDay(v: MenstrualByDay) {
    }

    override fun menstrualDataByYear(v: MenstrualByYear) {
        // Any other code leaves the empty chart drawn by changeChartData.
        if (v.code == 200) {
            val tsArray: ArrayList<Any> = ArrayList()
            val zqArray: ArrayList<Any> = ArrayList()
            val dateList: ArrayList<String> = ArrayList()
            // 先填充 7 个空位
            for (i in 0..6) {
                tsArray.add("")
                zqArray.add("")
                dateList.add("")
            }
            // Records past index 6 are appended. With 9 records, slots 0 to 6 are overwritten,
            // then indexes 7 and 8 are added.
            for (i in 0 until v.data.size) {
                if (i < tsArray.size) {
                    tsArray[i] = v.data[i].menstruationPeriod
                    zqArray[i] = v.data[i].period
                    // The start date is read as a date-only string. Adding " 00:00:00" lets
                    // string2Date parse it with the yyyy-MM-dd HH:mm:ss pattern before it is shown
                    // as MM-dd.
                    dateList[i] =
                        TimeUtils.date2String(
                            TimeUtils.string2Date("${v.data[i].menstruationStartDate} 00:00:00"),
                            "MM-dd"
                        )
                } else {
                    tsArray.add(v.data[i].menstruationPeriod)
                    zqArray.add(v.data[i].period)
                    dateList.add(
                        TimeUtils.date2String(
                            TimeUtils.string2Date("${v.data[i].menstruationStartDate} 00:00:00"),
                            "MM-dd"
                        )
                    )
                }
            }
            //刷新图表
            if (v.data.isNotEmpty()) {
                // When there are no records, the empty chart from changeChartData stays, showing
                // the no-data text.
                changeBarChart(tsArray, zqArray, dateList)
            }
        }

        // Runs for every reply, including non-200 codes, and closes the dialog opened in
        // changeChartData.
        WaitDialog.dismiss()
    }

    /**
     * Errors from the presenter are not shown on this screen.
     */
    override fun getError(e: ApiException, msg: String?) {
    }

}
