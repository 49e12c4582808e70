/*
 * Shows one golf course round: header figures, an 18-hole scorecard split into nine-hole segments,
 * and two ring charts for score types and tee-shot direction. The host passes the round through
 * setData, and loadData then reads that field to fill the text views. loadData also pads and
 * splits the scorecard through buildScoreData into scoreCountList, and draws both charts through
 * changeBallTypePieChart. initListen opens the detail and explanation screens, handing
 * scoreCountList and the subtotals to the scorecard screen in a Bundle. share renders the llAll
 * layout to a bitmap and appends its bytes to Config.shareBitmapList. Every method goes through
 * requireView, so each must run while the fragment's view exists.
 */
package com.eldeza.app.ui.fragment.mi.golf.detail.golfcourse.detail

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ImageUtils
import com.eldeza.app.R
import com.eldeza.app.base.Config
import com.eldeza.app.base.fg.BaseFragment
import com.eldeza.app.bean.sp.golf.GolfStatistics
import com.eldeza.app.ui.fragment.mi.golf.adapter.GolfScoreAdapter
import com.eldeza.app.ui.fragment.mi.golf.detail.golfcourse.bean.GolfCourseDetailBean
import com.eldeza.app.ui.fragment.mi.golf.detail.golfcourse.detail.bean.GolfScoreCardBean
import com.eldeza.app.ui.fragment.mi.golf.detail.golfcourse.detail.des.GolfCourseScoreDesAc
import com.eldeza.app.ui.fragment.mi.golf.detail.golfcourse.detail.des.GolfTechnologyStatisticsAc
import com.eldeza.app.ui.fragment.mi.golf.detail.golfcourse.detail.scorecard.ScoreCardAc
import com.eldeza.app.util.AllUtils
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import java.io.Serializable
import kotlin.math.roundToInt

class GolfCourseXxFragment : BaseFragment<GolfCourseXxPresenter>(), GolfCourseXxView {

    /**
     * Factory with no arguments; the round is supplied afterwards through setData rather than
     * through fragment arguments.
     */
    companion object {
        @JvmStatic
        fun create(): GolfCourseXxFragment {
            return GolfCourseXxFragment()
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.fg_golf_course_detail
    }

    override fun initPresenter(): GolfCourseXxPresenter? {
        return GolfCourseXxPresenter()
    }

    /**
     * Renders the llAll container through AllUtils.createBitmap2 and appends its byte form to the
     * shared Config.shareBitmapList. If no bitmap comes back, the list is left unchanged.
     */
    fun share(){
        //分享 将当前布局转为Bitmap
        val bitmap = AllUtils.createBitmap2(requireContext(),requireView().findViewById<LinearLayout>(R.id.llAll))
        if (bitmap != null) {
            Config.shareBitmapList.add(ImageUtils.bitmap2Bytes(bitmap))
        }
    }

    /**
     * Round read by loadData; it stays null until setData is called, and while it is null loadData
     * only draws two empty charts.
     */
    private var data: GolfCourseDetailBean.GolfCourseDetailData? = null

    /**
     * Only stores the round and redraws nothing, so it has to be called before loadData for the
     * content to appear.
     */
    fun setData(data: GolfCourseDetailBean.GolfCourseDetailData?) {
        this.data = data
    }

    /**
     * Sets up the scorecard list with a vertical layout, half-dp dividers in the hint text color,
     * and the shared adapter that buildScoreData fills later.
     */
    override fun initView() {
        requireView().findViewById<RecyclerView>(R.id.rvScoreCard).layoutManager =
            LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.rvScoreCard).addItemDecoration(
            HorizontalDividerItemDecoration.Builder(requireContext())
                .color(requireContext().resources.getColor(R.color.clearEditText_hintTextColor))
                .sizeResId(R.dimen.dp_0_5)
                .build()
        )

        requireView().findViewById<RecyclerView>(R.id.rvScoreCard).adapter = adapter

    }

    /**
     * Running count of holes finished in exactly their standard strokes; buildScoreData increments
     * it and shows it in tvStandardBar.
     */
    var standardStrokes = 0;
    private val adapter = GolfScoreAdapter(0)
    /**
     * Holds one GolfScoreCardBean per nine-hole segment; it is handed to the adapter and passed
     * whole to ScoreCardAc when the detail icon is tapped.
     */
    var scoreCountList = mutableListOf<GolfScoreCardBean>()

    @SuppressLint("SetTextI18n")
    override fun loadData() {
        data?.let {
            requireView().findViewById<TextView>(R.id.tvName).text = it.venueName
            //计算杆数
            val s =
                if (it.totalStrokes == it.totalPar) "E" else (it.totalStrokes - it.totalPar).toString()
            // Shows total strokes with the difference from par computed just above: 75 strokes on
            // par 72 gives "75(3)", 70 gives "70(-2)", and an exact match gives "72(E)".
            requireView().findViewById<TextView>(R.id.tvPole).text = "${it.totalStrokes}($s)"

            // Appends the raw startTime value to the label text without formatting it.
            requireView().findViewById<TextView>(R.id.tvTime).text =
                getString(R.string.golf_statistical_time) + (it.startTime)
            //推杆
            requireView().findViewById<TextView>(R.id.tvGir).text = "${it.onFairwayRate}%"
            requireView().findViewById<TextView>(R.id.tvFairwayHitRate).text =
                "${it.fairwayHitCurved}%"
            requireView().findViewById<TextView>(R.id.tvAvgPutter).text = "${it.avgPush}"
            requireView().findViewById<TextView>(R.id.tvTotalPutter).text = "${it.totalPushs}"

            //标准杆
            requireView().findViewById<TextView>(R.id.tvPar3).text =
                if (it.standardStrokePart3 == 0.0) "--" else "${it.standardStrokePart3}"
            // As with par 3 above, a par average of exactly 0.0 is shown as "--"; any other value
            // is shown as the plain double, e.g. "4.5".
            requireView().findViewById<TextView>(R.id.tvPar4).text =
                if (it.standardStrokePart4 == 0.0) "--" else "${it.standardStrokePart4}"
            requireView().findViewById<TextView>(R.id.tvPar5).text =
                if (it.standardStrokePart5 == 0.0) "--" else "${it.standardStrokePart5}"

            // totalTime is treated as seconds, converted to Long and formatted by
            // AllUtils.secondConvertHourMinSecond.
            requireView().findViewById<TextView>(R.id.tvSportTime).text =
                AllUtils.secondConvertHourMinSecond(it.totalTime.toLong())
            // Calories are rounded to the nearest whole number, so 152.6 is shown as "153"
            // followed by the unit string.
            requireView().findViewById<TextView>(R.id.tvCalorie).text =
                "${it.totalCalorie.roundToInt()} ${getString(R.string.sportRecord_kcal)}"
            requireView().findViewById<TextView>(R.id.tvStep).text =
                "${it.totalSteps} ${getString(R.string.sportRecord_step)}"
            requireView().findViewById<TextView>(R.id.tvAvgHeartRate).text =
                "${it.avgHeartRate} ${getString(R.string.sportRecord_times_minus)}"

            //填充积分卡
            val dataList = ArrayList<GolfStatistics.EntityBean.ScorecardDTOSBean>()
            // Pads the scorecard to 18 entries with blank ScorecardDTOSBean objects: 9 played
            // holes get 9 blanks, and 18 get none. With more than 18 entries the condition fails
            // and dataList stays empty. The !! makes a null list throw NullPointerException here.
            if (18 - it.golfCourtScorecardVOList!!.size >= 0) {
                dataList.addAll(it.golfCourtScorecardVOList!!)
                for (i in 0 until 18 - it.golfCourtScorecardVOList!!.size) {
                    dataList.add(GolfStatistics.EntityBean.ScorecardDTOSBean())
                }
            }
            buildScoreData(dataList)

            //球杆数
            val entries = mutableListOf(
                PieEntry(
                    it.albatrossRate.toFloat(),
                    getString(R.string.golf_albatross) + "    " + it.albatrossRate + "%"
                ),
                PieEntry(
                    it.eagleRate.toFloat(),
                    getString(R.string.golf_eagle_shot) + "    " + it.eagleRate + "%"
                ),
                PieEntry(
                    it.birdieRate.toFloat(),
                    getString(R.string.golf_birdie) + "    " + it.birdieRate + "%"
                ),
                PieEntry(it.partRate.toFloat(), getString(R.string.golf_standard_bar) + "    " + it.partRate + "%"),
                PieEntry(it.bogeyRate.toFloat(), getString(R.string.golf_bogey) + "        " + it.bogeyRate + "%"),
                PieEntry(
                    it.doubleBogeyRate.toFloat(),
                    getString(R.string.golf_double_bogey) + "    " + it.doubleBogeyRate + "%"
                ),
            )
            // These six colors pair by position with the six entries above, from albatross first
            // to double bogey last.
            val colors = mutableListOf<Int>()
            colors.add(resources.getColor(R.color.color_0d00ff))
            colors.add(resources.getColor(R.color.color_0496ff))
            colors.add(resources.getColor(R.color.color_12d9f4))
            colors.add(resources.getColor(R.color.color_07c160))
            colors.add(resources.getColor(R.color.color_ff7a00))
            colors.add(resources.getColor(R.color.color_f62c2c))
            changeBallTypePieChart(requireView().findViewById(R.id.polePieChart), entries, colors)

            //开球命中率
            val startBall = mutableListOf(
                PieEntry(
                    it.fairwayHitCurved.toFloat(),
                    getString(R.string.golf_hit_target) + "    " + it.fairwayHitCurved + "%"
                ),
                PieEntry(
                    it.fairwayHitLeft.toFloat(),
                    getString(R.string.golf_sinistrade) + "    " + it.fairwayHitLeft + "%"
                ),
                PieEntry(
                    it.fairwayHitRight.toFloat(),
                    getString(R.string.golf_dextroflexion) + "    " + it.fairwayHitRight + "%"
                )
            )
            // These three colors pair by position with the hit, left and right entries above.
            val startBallColors = mutableListOf<Int>()
            startBallColors.add(resources.getColor(R.color.color_07c160))
            startBallColors.add(resources.getColor(R.color.color_f62c2c))
            startBallColors.add(resources.getColor(R.color.color_ff7a00))
            changeBallTypePieChart(
                requireView().findViewById(R.id.poleFairwayHitRatePie),
                startBall,
                startBallColors
            )
        } ?: run {
            // With no round, both charts are still cleared and given empty data, and the empty
            // no-data text keeps them blank.
            changeBallTypePieChart(
                requireView().findViewById(R.id.polePieChart),
                mutableListOf(),
                mutableListOf()
            )
            changeBallTypePieChart(
                requireView().findViewById(R.id.poleFairwayHitRatePie),
                mutableListOf(),
                mutableListOf()
            )
        }
    }

    /**
     * Splits the list into segments of up to nine entries and appends one GolfScoreCardBean per
     * segment to scoreCountList, so 18 entries give two segments, indices 0–8 and 9–17. It then
     * passes the subtotals and the list to the adapter. The segments are subList views onto the
     * passed list, not copies.
     */
    private fun buildScoreData(golfCourtScorecardVOList: List<GolfStatistics.EntityBean.ScorecardDTOSBean>) {
        val segmentedLists: MutableList<List<GolfStatistics.EntityBean.ScorecardDTOSBean>> = ArrayList()
        var i = 0
        while (i < golfCourtScorecardVOList.size) {
            // Math.min keeps the last segment in range when the size is not a multiple of nine; 20
            // entries would give segments of 9, 9 and 2.
            val endIndex = Math.min(i + 9, golfCourtScorecardVOList.size)
            val segment: List<GolfStatistics.EntityBean.ScorecardDTOSBean> =
                golfCourtScorecardVOList.subList(i, endIndex)
            segmentedLists.add(segment)
            i += 9
        }
        for (subList in segmentedLists) {
            val holeNumberList: MutableList<GolfStatistics.EntityBean.ScorecardDTOSBean> =
                mutableListOf()
            val parList: MutableList<GolfStatistics.EntityBean.ScorecardDTOSBean> = mutableListOf()
            val totalStrokesList: MutableList<GolfStatistics.EntityBean.ScorecardDTOSBean> =
                mutableListOf()
            val totalPushsList: MutableList<GolfStatistics.EntityBean.ScorecardDTOSBean> =
                mutableListOf()
            val avgPushList: MutableList<GolfStatistics.EntityBean.ScorecardDTOSBean> = mutableListOf()
            val onFairwayList: MutableList<GolfStatistics.EntityBean.ScorecardDTOSBean> =
                mutableListOf()
            val girRateList: MutableList<GolfStatistics.EntityBean.ScorecardDTOSBean> =
                mutableListOf()
            val penaltymMinutesList: MutableList<GolfStatistics.EntityBean.ScorecardDTOSBean> =
                mutableListOf()
            // All eight row lists receive the same hole objects in the same order, so the rows of
            // a segment differ only in which list they are.
            for (item in subList) {
                // Nonzero strokes means only played holes are counted, and a hole counts when its
                // strokes equal its standard strokes.
                if (item.totalStrokes != 0 && item.totalStrokes == item.standardStrokes) {
                    standardStrokes++
                }

                holeNumberList.add(item)
                parList.add(item)
                totalStrokesList.add(item)
                totalPushsList.add(item)
                avgPushList.add(item)
                onFairwayList.add(item)
                girRateList.add(item)
                penaltymMinutesList.add(item)
            }
            // Rewritten after every segment, so the shown text ends as the count after the last
            // segment.
            requireView().findViewById<TextView>(R.id.tvStandardBar).text =
                standardStrokes.toString()
            // This local data shadows the data field only inside the loop body.
            val data = GolfScoreCardBean(
                holeNumberList, parList, totalStrokesList, totalPushsList, avgPushList,
                onFairwayList, girRateList, penaltymMinutesList
            )
            scoreCountList.add(data)
        }

        // Outside the loop, data refers to the field again; the first and second subtotals and the
        // total go to the adapter before the segment list is set.
        adapter.setTotalData(data?.firstSubTotalVO, data?.secondSubTotalVO, data?.totalVO)
        adapter.setList(scoreCountList)
    }

    /**
     * Each click target is debounced so that it fires at most once per 1000 ms.
     */
    override fun initListen() {

        ClickUtils.applySingleDebouncing(
            requireView().findViewById<ImageView>(R.id.ivScoreDetail),
            1000
        ) {
            //跳转
            val bundle = Bundle().apply {
                // dataList carries the segments already built by loadData; the three totals come
                // from the data field and are null while no round is set.
                putSerializable("dataList", scoreCountList as Serializable)
                putSerializable("firstSubTotalVO", data?.firstSubTotalVO as Serializable?)
                putSerializable("secondSubTotalVO", data?.secondSubTotalVO as Serializable?)
                putSerializable("totalVO", data?.totalVO as Serializable?)
            }
            ActivityUtils.startActivity(bundle, ScoreCardAc::class.java)
        }

        //积分卡说明
        ClickUtils.applySingleDebouncing(
            requireView().findViewById<RelativeLayout>(R.id.rlScoreCardDes),
            1000
        ) {
            ActivityUtils.startActivity(GolfCourseScoreDesAc::class.java)
        }

        //科技统计说明
        ClickUtils.applySingleDebouncing(
            requireView().findViewById<RelativeLayout>(R.id.rlTechnologyStatisticsDes),
            1000
        ) {
            ActivityUtils.startActivity(GolfTechnologyStatisticsAc::class.java)
        }

        //平均一球杆
        ClickUtils.applySingleDebouncing(
            requireView().findViewById<RelativeLayout>(R.id.rlAvgPole),
            1000
        ) {
            // The average-club row and the tee-shot row open the same statistics explanation
            // screen as the technology row.
            ActivityUtils.startActivity(GolfTechnologyStatisticsAc::class.java)
        }

        //开球命中率
        ClickUtils.applySingleDebouncing(
            requireView().findViewById<RelativeLayout>(R.id.rlFairwayHitRatePert),
            1000
        ) {
            ActivityUtils.startActivity(GolfTechnologyStatisticsAc::class.java)
        }
    }

    /**
     * Styles a PieChart as a ring with a transparent hole and a vertical, left-aligned legend with
     * circle markers. Touch, the description, and value and label text on the slices are all
     * turned off. It then sets one data set built from yValues and colors. Legend entries take the
     * PieEntry labels, so the percentages appear only in the legend text.
     */
    private fun changeBallTypePieChart(
        pieChart: PieChart,
        yValues: MutableList<PieEntry>, colors: MutableList<Int>
    ) {
        // Clearing first drops earlier data; with the no-data text set empty, an empty entry list
        // leaves a blank area.
        pieChart.clear()
        pieChart.setNoDataText("")
        pieChart.setUsePercentValues(false)//不使用百分比显示
        pieChart.getDescription().setEnabled(false)
        //界面上的数据显示
        pieChart.legend.isEnabled = true
        pieChart.legend.verticalAlignment = Legend.LegendVerticalAlignment.CENTER//中心垂直对齐
        pieChart.legend.horizontalAlignment = Legend.LegendHorizontalAlignment.LEFT//居左
        pieChart.legend.orientation = Legend.LegendOrientation.VERTICAL//垂直方向
        // The legend text color comes from AllUtils.switchTextColor, resolved through ColorUtils.
        pieChart.legend.textColor = ColorUtils.getColor(AllUtils.switchTextColor())
        pieChart.legend.form = Legend.LegendForm.CIRCLE //圆

        pieChart.isDrawHoleEnabled = true //画空心图
        pieChart.setTransparentCircleColor(Color.BLACK)//空心图和饼状图连接的圆圈颜色
        pieChart.isRotationEnabled = true //是否可以旋转

        pieChart.setDrawRoundedSlices(true)//设置饼状图显示的数据是否显示为圆角的形式
        pieChart.setHighlightPerTapEnabled(false)//设置点击某个数据块后当前点放大
        pieChart.setDrawEntryLabels(false)//设置是否在饼图上绘制标签文字
        pieChart.setEntryLabelColor(Color.WHITE)//设置文字的颜色
        pieChart.setEntryLabelTextSize(10f)//设置文字的大小

        //设置空心比
        pieChart.isDrawHoleEnabled = true
        // holeRadius is a percentage of the chart radius, so 80 leaves a thin outer ring.
        pieChart.holeRadius = 80f
        pieChart.setHoleColor(Color.TRANSPARENT)
        //开启环形中间显示中文
        pieChart.setDrawCenterText(true)
        //设置环形文字字体大小
        pieChart.centerTextSize = 10F
        pieChart.setCenterTextColor(Color.WHITE)
        //设置第二空心比
        pieChart.setTransparentCircleRadius(0f)
        pieChart.setTransparentCircleColor(Color.TRANSPARENT)
        pieChart.setTransparentCircleAlpha(0)

        // Later settings win: rotation ends disabled, and the entry label color and size end as
        // -0x1 and 12.
        pieChart.isRotationEnabled = false
        pieChart.setEntryLabelColor(-0x1)
        pieChart.setEntryLabelTextSize(12f)

        pieChart.setTouchEnabled(false) //线被点击是否显示值

        pieChart.isRotationEnabled = false
        pieChart.setDrawSlicesUnderHole(false)

        // The data set has an empty label, and setDrawValues(false) keeps numbers off the slices.
        val ds1 = PieDataSet(yValues, "")
        ds1.setColors(colors)
        ds1.setDrawValues(false)

        val d = PieData(ds1)
        pieChart.setData(d)
    }
}
