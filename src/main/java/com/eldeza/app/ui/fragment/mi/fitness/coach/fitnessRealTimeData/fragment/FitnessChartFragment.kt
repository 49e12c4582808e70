/*
 * Shows the charts for one workout record. The host passes the record and its source type through
 * setData, and loadData or rouShapeGetData then asks the presenter for its detail. The presenter
 * answers through one of three callbacks: detail, recordDetail or rosecareRecordDetail. Each
 * callback fills the summary labels, decides between the heart-zone pie chart and the
 * include_heart placeholder, and builds three line charts. The line charts share xValueMap and
 * totalTime, so both must be filled before the chart builders run. getError swaps the content for
 * an empty state whose retry button repeats the request.
 */
package com.eldeza.app.ui.fragment.mi.fitness.coach.fitnessRealTimeData.fragment

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View

import com.blankj.utilcode.util.ColorUtils
import com.eldeza.app.R
import com.eldeza.app.base.fg.BaseFragment
import com.eldeza.app.bean.SportDetailBean
import com.eldeza.app.status.StatusAction
import com.eldeza.app.status.StatusLayout
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.FitnessHistoryData
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.RecordDetail
import com.eldeza.app.ui.fragment.mi.fitness.coach.fitnessRealTimeData.fitnessFormatter.XValueFormatter
import com.eldeza.app.ui.fragment.mi.fitness.coach.rour.RouStudent
import com.eldeza.app.ui.fragment.mi.rosecare2.bean.RosecareDetail
import com.eldeza.app.ui.fragment.mi.rosecare2.router.RouGetData
import com.eldeza.app.ui.fragment.mi.sportRecord.marker.MyMarkerView
import com.eldeza.app.util.AllUtils
import com.eldeza.app.util.SmartRefreshUtils
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.zhouyou.http.exception.ApiException
import com.silencedut.router.Router
import kotlin.math.roundToInt
import kotlinx.android.synthetic.main.fg_fitness_chart.*

import xyz.doikki.videoplayer.util.PlayerUtils

/**
 * Implements RouGetData through rouShapeGetData, so a router broadcast can make this fragment
 * reload. The StatusAction calls used here (showLoading, showEmpty, showComplete) act on the
 * StatusLayout returned by getStatusLayout.
 */
class FitnessChartFragment : BaseFragment<FitnessFragmentPresenter>(), FitnessFragmentFragmentView, StatusAction,
    RouGetData {

    /**
     * Maps each chart point's x value (its index as a float, 0f, 1f, 2f…) to a time label. Every
     * marker view reads it. Loads write entries by index and never clear the map, so a key keeps
     * its text until a later load writes the same index.
     */
    private var xValueMap = HashMap<Float, String>()
    /**
     * Record given through setData. Its countId is the request key for every load and retry. Stays
     * null until setData is called, and then nothing is requested.
     */
    private var data: FitnessHistoryData.Data? = null
    private lateinit var mSmartRefreshUtils: SmartRefreshUtils

    //总的时间
    private var totalTime = "00:00"
    /**
     * Chooses the endpoint. The exact value "rosecare" uses rosecareRecordDetail, and any other
     * value, the empty default included, goes to recordDetail as the type argument.
     */
    private var type = ""

    override fun getLayoutRes(): Int {
        return R.layout.fg_fitness_chart
    }

    /**
     * Wraps srl in pure scroll mode with both refresh and load-more turned off. The pull gesture
     * only gives the bounce effect, and new data comes only from loadData, rouShapeGetData or the
     * retry listeners.
     */
    override fun initView() {
        mSmartRefreshUtils = SmartRefreshUtils.with(srl)
        mSmartRefreshUtils.pureScrollMode()
        mSmartRefreshUtils.setEnableLoadMore(false)
        mSmartRefreshUtils.setEnableRefresh(false)

    }

    override fun getStatusLayout(): StatusLayout = msv

    override fun onVisible() {
        super.onVisible()
    }


    /**
     * Only two messages get a reaction: the no-network string and the rosecare_not_be_resolved
     * string. Each first notifies the RouStudent receiver and then shows an empty state with a
     * retry. Any other message changes nothing on screen, so the earlier status stays.
     */
    override fun getError(e: ApiException, msg: String?) {
        if (msg == resources.getString(R.string.common_no_network)) {
            Router.instance().getReceiver(RouStudent::class.java).rouRosecareRecordNetError()
            showEmpty(
                R.mipmap.marathon_no_network,
                R.string.common_get_data_failed,
                R.string.sy_no_net_tips,
                object : StatusLayout.OnRetryListener {
                    override fun onRetry(layout: StatusLayout) {
                        // Retry repeats the same routing as loadData, but without calling
                        // showLoading. If setData was never called, countId is null and the tap
                        // does nothing.
                        val countId = data?.countId
                        if (countId!=null){
                            if (type == "rosecare") presenter.rosecareRecordDetail(countId) else presenter.recordDetail(
                                countId,
                                type
                            )
                        }
                    }

                })
        } else if (msg == resources.getString(R.string.rosecare_not_be_resolved)) {
            // Second known failure: same retry behaviour as the no-network case. It sends a
            // different router notification and uses different empty-state texts.
            Router.instance().getReceiver(RouStudent::class.java).rouRosecareRecordNetDifference()
            showEmpty(
                R.mipmap.marathon_no_network,
                R.string.common_no_network,
                R.string.common_empty,
                object : StatusLayout.OnRetryListener {
                    override fun onRetry(layout: StatusLayout) {
                        val countId = data?.countId
                        if (countId != null) {
                            if (type == "rosecare") presenter.rosecareRecordDetail(countId) else presenter.recordDetail(
                                countId,
                                type
                            )
                        }
                    }

                })

        }
    }


    /**
     * Entry point for the first load. It sets the white background, then, only when data is set,
     * shows loading and sends the request that matches type. Its results arrive later in
     * recordDetail or rosecareRecordDetail. The method is empty when data is null apart from the
     * background change.
     */
    override fun loadData() {
        // activity may be null when the fragment is detached. The safe call then skips the
        // background change instead of throwing.
        activity?.getColor(R.color.white)?.let { setBackground(it) }
        data?.let {
            if (type == "rosecare") {
                showLoading(0, 8)
                presenter.rosecareRecordDetail(it.countId)
            } else {
                showLoading(0, 7)
                presenter.recordDetail(it.countId, type)
            }

        }

    }

    override fun initPresenter(): FitnessFragmentPresenter {
        return FitnessFragmentPresenter()
    }

    override fun initListen() {

    }

    /**
     * Callback for the SportDetailBean response. Zone times and chart points come from the
     * response's sportCount and sportDetailList. The four summary labels instead read the
     * fragment's own data field, so they show the record passed to setData and not anything in the
     * response. When totalStrengthTime is -1 the strength label shows "--".
     */
    override fun detail(fm: SportDetailBean) {
        // The status overlay is cleared before any parsing, so the content shows even when the
        // payload is empty and only the empty-chart branch runs.
        showComplete()
        fm?.let { jsonBean ->
            jsonBean.data?.let {
                //设置折线图
                /**
                 * (单位：次/min)
                 */
                //设置数据

                //平均心率
                tvPjxl.text = data?.avgHeartRate.toString()
                //最大心率
                tvZdxl.text = data?.maxHeartRate.toString()
                //卡路里
                tvKll.text = data?.totalCalorie?.roundToInt()?.toString()
                //总肌强度
                tvZgqd.text = if (data?.totalStrengthTime == -1) "--" else data?.totalStrengthTime.toString()

                // Three point lists share the same x values. In this callback klValues and
                // ztValues are both filled from sportFrequency, and changeMediumLineChart is
                // handed klValues.
                val xlValues = ArrayList<Entry>()
                val klValues = ArrayList<Entry>()
                val ztValues = ArrayList<Entry>()

                // Each zone time goes through AllUtils.secondConvertMinSecond. The string it
                // returns is used both as the "no time" test and, after toFloat, as the slice
                // size. A result that toFloat cannot parse throws NumberFormatException.
                val zfSeconds = AllUtils.secondConvertMinSecond(it.sportCount.relaxTime)
                val wyfSeconds = AllUtils.secondConvertMinSecond(it.sportCount.fatTime)
                val llfSeconds = AllUtils.secondConvertMinSecond(it.sportCount.heartTime)
                val xffSeconds = AllUtils.secondConvertMinSecond(it.sportCount.powerTime)
                val rsfSeconds = AllUtils.secondConvertMinSecond(it.sportCount.anaerobicTime)
                // True only when all five converted strings are exactly "0". The pie chart is then
                // hidden and include_heart shown in its place. A single non-"0" zone is enough to
                // draw the pie with all five slices.
                val noZoneTime = zfSeconds == "0" && wyfSeconds == "0" && llfSeconds == "0" && xffSeconds == "0" && rsfSeconds == "0"
                //设置饼状图
                if (noZoneTime) include_heart.visibility = View.VISIBLE else include_heart.visibility = View.GONE
                if (noZoneTime) xlPieChart.visibility = View.GONE else xlPieChart.visibility = View.VISIBLE
                // When noZoneTime is true, changeXlPieChart is not called and the chart keeps
                // whatever it held before. It stays hidden at GONE.
                if (!noZoneTime){

                    //1. 再设置表内空间数据
                    val pieEntries = ArrayList<PieEntry>()

                    // Slices are added in a fixed order: relax, fat burning, heart enhancement,
                    // strength enhancement, anaerobic limit. Each label is the zone name, then the
                    // converted time, then the common_minus string.
                    val zfPre = AllUtils.secondConvertMinSecond(it.sportCount.relaxTime).toFloat()
                    val zfappend = this.getString(R.string.sportRecord_relax) + AllUtils.secondConvertMinSecond(it.sportCount.relaxTime) + getString(R.string.common_minus)
                    pieEntries.add(PieEntry(zfPre, zfappend))

                    val wyPre = AllUtils.secondConvertMinSecond(it.sportCount.fatTime).toFloat()
                    val wyappend = this.getString(R.string.sportRecord_fatBurning) + AllUtils.secondConvertMinSecond(it.sportCount.fatTime) + getString(R.string.common_minus)
                    pieEntries.add(PieEntry(wyPre, wyappend))

                    val llPre = AllUtils.secondConvertMinSecond(it.sportCount.heartTime).toFloat()
                    val llappend = this.getString(R.string.sportRecord_heartEnhancement) + AllUtils.secondConvertMinSecond(it.sportCount.heartTime) + getString(R.string.common_minus)
                    pieEntries.add(PieEntry(llPre, llappend))

                    val xfPre = AllUtils.secondConvertMinSecond(it.sportCount.powerTime).toFloat()
                    val xfappend = this.getString(R.string.sportRecord_strengthEnhancement) + AllUtils.secondConvertMinSecond(it.sportCount.powerTime) + getString(R.string.common_minus)
                    pieEntries.add(PieEntry(xfPre, xfappend))

                    val rsPre = AllUtils.secondConvertMinSecond(it.sportCount.anaerobicTime).toFloat()
                    val rsappend = this.getString(R.string.sportRecord_anaerobicLimit) + AllUtils.secondConvertMinSecond(it.sportCount.anaerobicTime) + getString(R.string.common_minus)
                    pieEntries.add(PieEntry(rsPre, rsappend))

                    //1.1 创建一个集合，并添加颜色的说明
                    val bgColors = ArrayList<Int>()
                    // Five colours, matched to the five slices by index, so this order must follow
                    // the pieEntries order. If a slice is added or removed, the colour list must
                    // change with it.
                    bgColors.add(this.resources.getColor(R.color.text_color_7FCBFE))
                    bgColors.add(this.resources.getColor(R.color.text_color_04E4D5))
                    bgColors.add(this.resources.getColor(R.color.text_color_A0EF6D))
                    bgColors.add(this.resources.getColor(R.color.text_color_ED6217))
                    bgColors.add(this.resources.getColor(R.color.text_color_CF3601))

                    changeXlPieChart(pieEntries, bgColors)

                }


                // Builds one point per detail row with x equal to the row index. For example,
                // three rows give x = 0f, 1f and 2f, and the map keys 0f..2f. Each row's
                // recordTime label is its characters 11 to 18 (substring(11, 19)), so every
                // recordTime must be at least 19 characters long or the call throws.
                val dataSize = it.sportDetailList.size

                //设置 x y 轴数据
                for (i in 0 until dataSize) {
                    val xValue = i.toFloat()
                    val xlValue = it.sportDetailList[i].heartRate.toFloat()
                    xlValues.add(Entry(xValue, xlValue))
                    val klValue = it.sportDetailList[i].sportFrequency.toFloat()
                    klValues.add(Entry(xValue, klValue))
                    val ztValue = it.sportDetailList[i].sportFrequency.toFloat()
                    ztValues.add(Entry(xValue, ztValue))
                    //存储x轴对应的时间
                    xValueMap[xValue] = it.sportDetailList[i].recordTime.substring(11, 19)
                }
                // totalTime has to be set before the three chart builders below, because each one
                // copies it into a new XValueFormatter when it runs. A zero total keeps the
                // default "00:00".
                totalTime = if (it.sportCount.totalTime != 0) {
                    AllUtils.secondConvertHourMin(it.sportCount.totalTime)
                } else {
                    "00:00"
                }
                //绘制线形图
                changeXlLineChart(xlValues)

                changeCalorieLineChart(klValues)

                changeMediumLineChart(klValues)
            }
        } ?: run {
            // Runs only when jsonBean.data is null. The inner let then yields null and the elvis
            // falls through; a non-null payload returns Unit and skips this. Every chart is
            // cleared to an empty data set, and totalTime and the labels keep their previous
            // values.
            changeXlLineChart(ArrayList<Entry>())

            changeCalorieLineChart(ArrayList<Entry>())

            changeXlPieChart(ArrayList<PieEntry>(), ArrayList<Int>())
            //总肌强度
            changeMediumLineChart(ArrayList<Entry>())
        }

    }

    override fun isRegisterEventBus(): Boolean {
        return true
    }

    /**
     * Callback for the RecordDetail response. Here jsonBean.data is the list of sample rows
     * itself. Zone times, total time and the summary labels all come from the fragment's data
     * field, which the !! calls require to be non-null. If setData was given null the callback
     * throws, although loadData never sends a request in that state.
     */
    override fun recordDetail(fm: RecordDetail) {
        showComplete()
        fm?.let { jsonBean ->
            jsonBean.data?.let {
                //设置折线图
                /**
                 * (单位：次/min)
                 */
                //设置数据

                //平均心率
                tvPjxl.text = data?.avgHeartRate.toString()
                //最大心率
                tvZdxl.text = data?.maxHeartRate.toString()
                //卡路里
                tvKll.text = data?.totalCalorie?.roundToInt().toString()
                //总肌强度
                tvZgqd.text = data?.totalStrengthTime.toString()


                val xlValues = ArrayList<Entry>()
                val klValues = ArrayList<Entry>()
                val ztValues = ArrayList<Entry>()

                // Zone times are read from the fragment's record and not from the response. Only
                // the per-sample points come from the list below.
                val zfSeconds = AllUtils.secondConvertMinSecond(data!!.relaxTime)
                val wyfSeconds = AllUtils.secondConvertMinSecond(data!!.fatTime)
                val llfSeconds = AllUtils.secondConvertMinSecond(data!!.heartTime)
                val xffSeconds = AllUtils.secondConvertMinSecond(data!!.powerTime)
                val rsfSeconds = AllUtils.secondConvertMinSecond(data!!.anaerobicTime)
                // Same all-"0" test as in detail. When it holds, the else branch below also turns
                // the ten zone text views to app_hei_333; detail does not do this.
                val noZoneTime = zfSeconds == "0" && wyfSeconds == "0" && llfSeconds == "0" && xffSeconds == "0" && rsfSeconds == "0"
                //设置饼状图
                if (noZoneTime) include_heart.visibility = View.VISIBLE else include_heart.visibility = View.GONE
                if (noZoneTime) xlPieChart.visibility = View.GONE else xlPieChart.visibility = View.VISIBLE
                if (!noZoneTime){
                    //1. 再设置表内空间数据
                    val pieEntries = ArrayList<PieEntry>()

                    val zfPre = AllUtils.secondConvertMinSecond(data!!.relaxTime).toFloat()
                    val zfappend = this.getString(R.string.sportRecord_relax) + AllUtils.secondConvertMinSecond(data!!.relaxTime) + getString(R.string.common_minus)
                    pieEntries.add(PieEntry(zfPre, zfappend))

                    val wyPre = AllUtils.secondConvertMinSecond(data!!.fatTime).toFloat()
                    val wyappend = this.getString(R.string.sportRecord_fatBurning) + AllUtils.secondConvertMinSecond(data!!.fatTime) + getString(R.string.common_minus)
                    pieEntries.add(PieEntry(wyPre, wyappend))

                    val llPre = AllUtils.secondConvertMinSecond(data!!.heartTime).toFloat()
                    val llappend = this.getString(R.string.sportRecord_heartEnhancement) + AllUtils.secondConvertMinSecond(data!!.heartTime) + getString(R.string.common_minus)
                    pieEntries.add(PieEntry(llPre, llappend))

                    val xfPre = AllUtils.secondConvertMinSecond(data!!.powerTime).toFloat()
                    val xfappend = this.getString(R.string.sportRecord_strengthEnhancement) + AllUtils.secondConvertMinSecond(data!!.powerTime) + getString(R.string.common_minus)
                    pieEntries.add(PieEntry(xfPre, xfappend))

                    val rsPre = AllUtils.secondConvertMinSecond(data!!.anaerobicTime).toFloat()
                    val rsappend = this.getString(R.string.sportRecord_anaerobicLimit) + AllUtils.secondConvertMinSecond(data!!.anaerobicTime) + getString(R.string.common_minus)
                    pieEntries.add(PieEntry(rsPre, rsappend))

                    //1.1 创建一个集合，并添加颜色的说明
                    val bgColors = ArrayList<Int>()
                    bgColors.add(resources.getColor(R.color.text_color_7FCBFE))
                    bgColors.add(resources.getColor(R.color.text_color_04E4D5))
                    bgColors.add(resources.getColor(R.color.text_color_A0EF6D))
                    bgColors.add(resources.getColor(R.color.text_color_ED6217))
                    bgColors.add(resources.getColor(R.color.text_color_CF3601))


                    changeXlPieChart(pieEntries, bgColors)
                }else{
                    // With no zone time, the ten zone name and value labels get one uniform
                    // colour. The five pairs are set one after another and are not linked to the
                    // pie slices, which are not drawn in this branch.
                    tvWyf.setTextColor(resources.getColor(R.color.app_hei_333))
                    tvWy.setTextColor(resources.getColor(R.color.app_hei_333))
                    tvLlf.setTextColor(resources.getColor(R.color.app_hei_333))
                    tvLl.setTextColor(resources.getColor(R.color.app_hei_333))
                    tvXff.setTextColor(resources.getColor(R.color.app_hei_333))
                    tvXf.setTextColor(resources.getColor(R.color.app_hei_333))
                    tvZff.setTextColor(resources.getColor(R.color.app_hei_333))
                    tvZf.setTextColor(resources.getColor(R.color.app_hei_333))
                    tvRsf.setTextColor(resources.getColor(R.color.app_hei_333))
                    tvRs.setTextColor(resources.getColor(R.color.app_hei_333))

                }
                // it is the response list, so dataSize is the number of samples. An empty list
                // gives empty line charts and a label count of 0.
                val dataSize = it.size

                //设置 x y 轴数据
                for (i in 0 until dataSize) {
                    val xValue = i.toFloat()
                    val xlValue = it[i].heartRate.toFloat()
                    xlValues.add(Entry(xValue, xlValue))
                    // Unlike detail, the second chart is fed calorie and the third strengthTime,
                    // one value per sample row.
                    val klValue = it[i].calorie.toFloat()
                    klValues.add(Entry(xValue, klValue))
                    val ztValue = it[i].strengthTime.toFloat()
                    ztValues.add(Entry(xValue, ztValue))
                    //存储x轴对应的时间
                    xValueMap[xValue] = it[i].recordTime.substring(11, 19)
                }
                // The total is multiplied by 1000 before PlayerUtils.stringForTime formats it.
                // Zero skips the formatting and gives "00:00", the same default as the field.
                totalTime = if (data!!.totalTime != 0) {
                    PlayerUtils.stringForTime(data!!.totalTime * 1000)
                } else {
                    "00:00"
                }
                //绘制线形图
                changeXlLineChart(xlValues)

                changeCalorieLineChart(klValues)

                changeMediumLineChart(ztValues)
            }
        } ?: run {
            // Empty-payload path, used when jsonBean.data is null. It behaves the same as in
            // detail.
            changeXlLineChart(ArrayList<Entry>())

            changeCalorieLineChart(ArrayList<Entry>())

            changeXlPieChart(ArrayList<PieEntry>(), ArrayList<Int>())
            //总肌强度
            changeMediumLineChart(ArrayList<Entry>())
        }

    }

    /**
     * Callback for the rosecare response. Everything here, the summary labels included, comes from
     * the response's shapeCount and shapeDetails, not from the fragment's data field. shapeCount
     * is first forwarded to the RouStudent receiver. The later !! reads of shapeCount throw if it
     * is null, even though the label lines above use safe calls.
     */
    override fun rosecareRecordDetail(fm: RosecareDetail) {
        showComplete()
        fm?.let { jsonBean ->
            jsonBean.data?.let {
                //设置折线图
                /**
                 * (单位：次/min)
                 */
                Router.instance().getReceiver(RouStudent::class.java).rouRosecareRecordDetail(it.shapeCount)
                //设置数据

                //平均心率
                tvPjxl.text = it.shapeCount?.avgHeartRate.toString()
                //最大心率
                tvZdxl.text = it.shapeCount?.maxHeartRate.toString()
                //卡路里
                tvKll.text = it.shapeCount?.totalCalorie?.roundToInt().toString()
                //总肌强度
                tvZgqd.text = it.shapeCount?.totalStrengthTime.toString()


                val xlValues = ArrayList<Entry>()
                val klValues = ArrayList<Entry>()
                val ztValues = ArrayList<Entry>()

                // Same zone logic as recordDetail, with shapeCount as the source. It has the same
                // all-"0" rule, the same fixed slice and colour order, and the same grey-label
                // branch.
                val zfSeconds = AllUtils.secondConvertMinSecond(it.shapeCount!!.relaxTime)
                val wyfSeconds = AllUtils.secondConvertMinSecond(it.shapeCount!!.fatTime)
                val llfSeconds = AllUtils.secondConvertMinSecond(it.shapeCount!!.heartTime)
                val xffSeconds = AllUtils.secondConvertMinSecond(it.shapeCount!!.powerTime)
                val rsfSeconds = AllUtils.secondConvertMinSecond(it.shapeCount!!.anaerobicTime)
                val noZoneTime = zfSeconds == "0" && wyfSeconds == "0" && llfSeconds == "0" && xffSeconds == "0" && rsfSeconds == "0"
                //设置饼状图
                if (noZoneTime) include_heart.visibility = View.VISIBLE else include_heart.visibility = View.GONE
                if (noZoneTime) xlPieChart.visibility = View.GONE else xlPieChart.visibility = View.VISIBLE
                if (!noZoneTime){
                    //1. 再设置表内空间数据
                    val pieEntries = ArrayList<PieEntry>()

                    val zfPre = AllUtils.secondConvertMinSecond(it.shapeCount!!.relaxTime).toFloat()
                    val zfappend = this.getString(R.string.sportRecord_relax) + AllUtils.secondConvertMinSecond(it.shapeCount!!.relaxTime) + getString(R.string.common_minus)
                    pieEntries.add(PieEntry(zfPre, zfappend))

                    val wyPre = AllUtils.secondConvertMinSecond(it.shapeCount!!.fatTime).toFloat()
                    val wyappend = this.getString(R.string.sportRecord_fatBurning) + AllUtils.secondConvertMinSecond(it.shapeCount!!.fatTime) + getString(R.string.common_minus)
                    pieEntries.add(PieEntry(wyPre, wyappend))

                    val llPre = AllUtils.secondConvertMinSecond(it.shapeCount!!.heartTime).toFloat()
                    val llappend = this.getString(R.string.sportRecord_heartEnhancement) + AllUtils.secondConvertMinSecond(it.shapeCount!!.heartTime) + getString(R.string.common_minus)
                    pieEntries.add(PieEntry(llPre, llappend))

                    val xfPre = AllUtils.secondConvertMinSecond(it.shapeCount!!.powerTime).toFloat()
                    val xfappend = this.getString(R.string.sportRecord_strengthEnhancement) + AllUtils.secondConvertMinSecond(it.shapeCount!!.powerTime) + getString(R.string.common_minus)
                    pieEntries.add(PieEntry(xfPre, xfappend))

                    val rsPre = AllUtils.secondConvertMinSecond(it.shapeCount!!.anaerobicTime).toFloat()
                    val rsappend = this.getString(R.string.sportRecord_anaerobicLimit) + AllUtils.secondConvertMinSecond(it.shapeCount!!.anaerobicTime) + getString(R.string.common_minus)
                    pieEntries.add(PieEntry(rsPre, rsappend))

                    //1.1 创建一个集合，并添加颜色的说明
                    val bgColors = ArrayList<Int>()
                    bgColors.add(resources.getColor(R.color.text_color_7FCBFE))
                    bgColors.add(resources.getColor(R.color.text_color_04E4D5))
                    bgColors.add(resources.getColor(R.color.text_color_A0EF6D))
                    bgColors.add(resources.getColor(R.color.text_color_ED6217))
                    bgColors.add(resources.getColor(R.color.text_color_CF3601))


                    changeXlPieChart(pieEntries, bgColors)
                }else{
                    tvWyf.setTextColor(resources.getColor(R.color.app_hei_333))
                    tvWy.setTextColor(resources.getColor(R.color.app_hei_333))
                    tvLlf.setTextColor(resources.getColor(R.color.app_hei_333))
                    tvLl.setTextColor(resources.getColor(R.color.app_hei_333))
                    tvXff.setTextColor(resources.getColor(R.color.app_hei_333))
                    tvXf.setTextColor(resources.getColor(R.color.app_hei_333))
                    tvZff.setTextColor(resources.getColor(R.color.app_hei_333))
                    tvZf.setTextColor(resources.getColor(R.color.app_hei_333))
                    tvRsf.setTextColor(resources.getColor(R.color.app_hei_333))
                    tvRs.setTextColor(resources.getColor(R.color.app_hei_333))

                }

                // Points come from shapeDetails, with heart rate, calorie and strengthTime per
                // row. The time labels follow the same rule of characters 11 to 18 of recordTime.
                val dataSize = it.shapeDetails.size

                //设置 x y 轴数据
                for (i in 0 until dataSize) {
                    val xValue = i.toFloat()
                    val xlValue = it.shapeDetails[i].heartRate.toFloat()
                    xlValues.add(Entry(xValue, xlValue))
                    val klValue = it.shapeDetails[i].calorie.toFloat()
                    klValues.add(Entry(xValue, klValue))
                    val ztValue = it.shapeDetails[i].strengthTime.toFloat()
                    ztValues.add(Entry(xValue, ztValue))
                    //存储x轴对应的时间
                    xValueMap[xValue] = it.shapeDetails[i].recordTime.substring(11, 19)
                }
                // Same millisecond scaling and "00:00" default as recordDetail, applied to
                // shapeCount.totalTime.
                totalTime = if (it.shapeCount!!.totalTime != 0) {
                    PlayerUtils.stringForTime(it.shapeCount!!.totalTime * 1000)
                } else {
                    "00:00"
                }
                //绘制线形图
                changeXlLineChart(xlValues)

                changeCalorieLineChart(klValues)

                changeMediumLineChart(ztValues)
            }
        } ?: run {
            changeXlLineChart(ArrayList<Entry>())

            changeCalorieLineChart(ArrayList<Entry>())

            changeXlPieChart(ArrayList<PieEntry>(), ArrayList<Int>())
            //总肌强度
            changeMediumLineChart(ArrayList<Entry>())
        }

    }

    /**
     * 折线图---总肌强度
     */
    private fun changeMediumLineChart(values: ArrayList<Entry>) {
        // Clearing first removes the previous data and marker, so repeated loads rebuild the chart
        // from scratch. The x-axis formatter and the marker are created anew on every call with
        // the current totalTime and xValueMap.
        psLineChart.clear()
        //无描述
        psLineChart.legend.isEnabled = false
        psLineChart.description.isEnabled = false
        psLineChart.setScaleEnabled(false)
        //没有数据展示
        psLineChart.setNoDataText(this.getString(R.string.common_no_data))
        psLineChart.setNoDataTextColor(Color.GRAY)
        //支持触屏交互
        psLineChart.setTouchEnabled(true)
        psLineChart.isDragEnabled = true
        //设置X轴
        val xAxis = psLineChart.xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM //X轴位置

        xAxis.textColor = ColorUtils.getColor(R.color.app_hei_ab)
        xAxis.gridColor = ColorUtils.getColor(R.color.app_hei_ab)
        // Forces exactly min(size, 7) evenly spaced x labels. For example, 4 points give 4 labels,
        // 250 points give 7, and an empty list gives 0.
        xAxis.setLabelCount(if (values.size <= 7) values.size else 7, true)
        // The formatter is built with the totalTime current at this call, which is why each
        // callback assigns totalTime before drawing.
        xAxis.valueFormatter = XValueFormatter(totalTime)

        //禁用右侧的y轴
        val rightYAxis = psLineChart!!.axisRight
        rightYAxis.isEnabled = false

        //设置左侧Y轴数据
        val leftYAxis =psLineChart!!.axisLeft
        leftYAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART)
        leftYAxis.textColor = ColorUtils.getColor(R.color.app_hei_ab)
        leftYAxis.gridColor = ColorUtils.getColor(R.color.app_hei_ab)
        // The y axis is pinned at 0, so the filled area always starts from zero, whatever the
        // lowest value is.
        leftYAxis.axisMinimum = 0f

        //使用集合来接收数据集(第一条面)
        val set1 = LineDataSet(values, null)
        //折线的基本属性
        //颜色
        set1.setDrawCircles(false) //设置不显示坐标点
        // Line colour, with a gradient fill from the same colour down to transparent beneath it.
        // The line is drawn without circles or value text, so only the marker shows exact numbers.
        set1.color = ColorUtils.string2Int("#ffdd4545") //线本身的颜色
        set1.setDrawFilled(true)
        set1.fillDrawable = GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM, intArrayOf(ColorUtils.string2Int("#ffdd4545"), ColorUtils.string2Int("#00ed6217"))
        )
        set1.lineWidth = 2f
        //不显示数值
        set1.setDrawValues(false)

        val data = LineData(set1)
        psLineChart!!.data = data


        //自定义标记View
        val mv = MyMarkerView(activity)
        // The marker gets a type key for this chart and the shared xValueMap. It can then show the
        // stored time label for the touched x index together with the value.
        mv.setType("jk_zgqd")
        mv.setxValues(xValueMap)
        // Set the marker to the chart
        mv.setChartView(psLineChart)
        psLineChart!!.marker = mv


    }

    /**
     * 折线图---卡路里
     * @param values 数据集合
     */
    private fun changeCalorieLineChart(values: ArrayList<Entry>) {
        // Calorie chart. Its axis, label-count and formatter rules are the same as
        // changeMediumLineChart. Only the line and fill colours and the marker key differ.
        bpLineChart.clear()
        //无描述
        bpLineChart.legend.isEnabled = false
        bpLineChart.description.isEnabled = false
        bpLineChart.setScaleEnabled(false)
        //没有数据展示
        bpLineChart.setNoDataText(this.getString(R.string.common_no_data))
        bpLineChart.setNoDataTextColor(Color.GRAY)
        //支持触屏交互
        bpLineChart.setTouchEnabled(true)
        bpLineChart.isDragEnabled = true
        //设置X轴
        val xAxis = bpLineChart.xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM //X轴位置

        xAxis.textColor = ColorUtils.getColor(R.color.app_hei_ab)
        xAxis.gridColor = ColorUtils.getColor(R.color.app_hei_ab)
        xAxis.setLabelCount(if (values.size <= 7) values.size else 7, true)
        xAxis.valueFormatter = XValueFormatter(totalTime)

        //禁用右侧的y轴
        val rightYAxis = bpLineChart!!.axisRight
        rightYAxis.isEnabled = false

        //设置左侧Y轴数据
        val leftYAxis =bpLineChart!!.axisLeft
        leftYAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART)
        leftYAxis.textColor = ColorUtils.getColor(R.color.app_hei_ab)
        leftYAxis.gridColor = ColorUtils.getColor(R.color.app_hei_ab)
        leftYAxis.axisMinimum = 0f

        //使用集合来接收数据集(第一条面)
        val set1 = LineDataSet(values, null)
        //折线的基本属性
        //颜色
        set1.setDrawCircles(false) //设置不显示坐标点
        set1.color = ColorUtils.string2Int("#ffeb5a10") //线本身的颜色
        set1.setDrawFilled(true)
        set1.fillDrawable = GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM, intArrayOf(ColorUtils.string2Int("#ffeb5a10"), ColorUtils.string2Int("#00ed6217"))
        )
        set1.lineWidth = 2f
        //不显示数值
        set1.setDrawValues(false)

        val data = LineData(set1)
        bpLineChart!!.data = data


        //自定义标记View
        val mv = MyMarkerView(activity)
        mv.setType("jk_kll")
        mv.setxValues(xValueMap)
        // Set the marker to the chart
        mv.setChartView(bpLineChart)
        bpLineChart!!.marker = mv


    }

    /**
     * 折线图---心率
     * @param values 数据集合
     */
    private fun changeXlLineChart(values: ArrayList<Entry>) {
        // Heart-rate chart, built the same way as the other two line charts. Its fill gradient
        // starts from a colour different from the line colour.
        xlLineChart.clear()
        //无描述
        xlLineChart.legend.isEnabled = false
        xlLineChart.description.isEnabled = false
        xlLineChart.setScaleEnabled(false)
        //没有数据展示
        xlLineChart.setNoDataText(this.getString(R.string.common_no_data))
        xlLineChart.setNoDataTextColor(Color.GRAY)
        //支持触屏交互
        xlLineChart.setTouchEnabled(true)
        xlLineChart.isDragEnabled = true
        //设置X轴
        val xAxis = xlLineChart.xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM //X轴位置

        xAxis.textColor = ColorUtils.getColor(R.color.app_hei_ab)
        xAxis.gridColor = ColorUtils.getColor(R.color.app_hei_ab)
        xAxis.setLabelCount(if (values.size <= 7) values.size else 7, true)
        xAxis.valueFormatter = XValueFormatter(totalTime)


        //禁用右侧的y轴
        val rightYAxis = xlLineChart!!.axisRight
        rightYAxis.isEnabled = false

        //设置左侧Y轴数据
        val leftYAxis = xlLineChart!!.axisLeft
        leftYAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART)
        leftYAxis.textColor = ColorUtils.getColor(R.color.app_hei_ab)
        leftYAxis.gridColor = ColorUtils.getColor(R.color.app_hei_ab)
        leftYAxis.axisMinimum = 0f

        //使用集合来接收数据集(第一条面)
        val set1 = LineDataSet(values, null)
        //折线的基本属性
        //颜色
        set1.setDrawCircles(false) //设置不显示坐标点
        set1.color = ColorUtils.string2Int("#ffed6217") //线本身的颜色
        set1.setDrawFilled(true)
        set1.fillDrawable = GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM, intArrayOf(ColorUtils.string2Int("#fff79b33"), ColorUtils.string2Int("#00ed6217"))
        )
        set1.lineWidth = 2f
        //不显示数值
        set1.setDrawValues(false)

        val data = LineData(set1)
        xlLineChart!!.data = data


        //自定义标记View
        val mv = MyMarkerView(activity)
        mv.setType("fitness_xl")
        mv.setxValues(xValueMap)
        // Set the marker to the chart
        mv.setChartView(xlLineChart)
        xlLineChart!!.marker = mv


    }

    /**
     * 创建饼状图
     */
    private fun changeXlPieChart(pieEntries: List<PieEntry>, bgColors: List<Int>) {

        // Draws a touch-disabled ring chart whose legend sits vertically on the right. An extra
        // right offset of 15 moves the ring sideways to leave space for it. Slice labels and
        // values are hidden, so the legend entries (the PieEntry labels built by the callbacks)
        // are the only text beside the center caption.
        xlPieChart.clear()
        xlPieChart.description.text = ""
        xlPieChart.setNoDataText(this.getString(R.string.common_no_data))
        //禁用触屏交互
        xlPieChart.setTouchEnabled(false)

        //设置图例
        xlPieChart.legend.isEnabled = true
        xlPieChart.legend.verticalAlignment = Legend.LegendVerticalAlignment.CENTER
        xlPieChart.legend.horizontalAlignment = Legend.LegendHorizontalAlignment.RIGHT
        xlPieChart.legend.orientation = Legend.LegendOrientation.VERTICAL
        xlPieChart.legend.textColor = ColorUtils.getColor(R.color.app_hei_333)

        //设置自己定义的一些变量
        xlPieChart.transparentCircleRadius = 70f
        // The hole and the transparent circle share the same 70 radius, which draws a ring with no
        // visible translucent band. The hole colour is set to transparent.
        xlPieChart.holeRadius = 70f
        xlPieChart.setHoleColor(ColorUtils.getColor(R.color.transparent))
        xlPieChart.centerText = this.getString(R.string.sportRecord_heartRate_interval)
        xlPieChart.setCenterTextColor(ColorUtils.getColor(AllUtils.switchFitnessTextColor()))
        //不能手动旋转
        xlPieChart.isRotationEnabled = false
        //不设置说明哪个饼状图
        xlPieChart.setDrawEntryLabels(false)
        //把所有统计的饼状图往右偏移
        xlPieChart.setExtraOffsets(0f, 0f, 15f, 0f)

        //2. 创建数据集
        val dataSet = PieDataSet(pieEntries, "")

        //3. 设置颜色
        dataSet.colors = bgColors
        //不显示百分比和自定义的说明
        dataSet.setDrawValues(false)

        //4. 创建data 还需要包裹一层
        val data = PieData(dataSet)
        // Called with empty lists on the empty-payload path. The chart then holds a data set with
        // no slices and no colours.
        xlPieChart!!.data = data

    }

    /**
     * Must be called before the fragment loads. Without a record, loadData, rouShapeGetData and
     * the retry listeners all do nothing. type is stored as given and compared with "rosecare"
     * only when a request is made.
     */
    fun setData(data: FitnessHistoryData.Data?, type: String) {
        this.data = data
        this.type = type
    }

    /**
     * 刷新数据
     */
    override fun rouShapeGetData() {
        // Router-triggered reload. It repeats loadData's request routing exactly, including the
        // loading state, but leaves the background alone.
        data?.let {
            if (type == "rosecare") {
                showLoading(0, 8)
                presenter.rosecareRecordDetail(it.countId)
            } else {
                showLoading(0, 7)
                presenter.recordDetail(it.countId, type)
            }

        }
    }


    companion object {
        /**
         * Returns a fragment without arguments. The record and type arrive later through setData,
         * so the caller must call it before the fragment loads.
         */
        @JvmStatic
        fun create(): FitnessChartFragment {
            return FitnessChartFragment()
        }
    }

}
