/*
 * Renders a golf score card as one list row per GolfScoreCardBean. Each row has a label column,
 * per-hole values in eight nested nine-column grids, and subtotal and total cells. The
 * constructor's orgType picks the row layout and, inside convert, which of two display modes
 * applies. Totals are not part of the beans: setTotalData stores a first subtotal, a second
 * subtotal and an overall total, and convert reads them on every bind, giving row 0 the first
 * subtotal and any later row the second. Because holders are recycled, both modes reset the text
 * and visibility of the cells they use on each bind.
 */
package com.eldeza.app.ui.fragment.mi.golf.adapter

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.eldeza.app.R
import com.eldeza.app.ui.fragment.mi.golf.detail.golfcourse.bean.GolfCourseDetailBean
import com.eldeza.app.ui.fragment.mi.golf.detail.golfcourse.detail.adapter.GolfScoreItemAdapter
import com.eldeza.app.ui.fragment.mi.golf.detail.golfcourse.detail.bean.GolfScoreCardBean

import kotlin.math.roundToInt

/**
 * The layout is chosen once, from orgType as passed to the constructor: 0 gives
 * listitem_golf_score_1, and any other value gives listitem_golf_score.
 */
class GolfScoreAdapter(var orgType: Int) : BaseQuickAdapter<GolfScoreCardBean, BaseViewHolder>(
    if (orgType == 0) {
        R.layout.listitem_golf_score_1
    } else {
        R.layout.listitem_golf_score
    }
) {

    // Cached totals supplied by setTotalData. All three start null, and while one is null convert
    // leaves its total cells with whatever text they already held.
    private var firstSubTotalVO: GolfCourseDetailBean.GolfCourseDetailData.SubTotalEntity? = null
    private var secondSubTotalVO: GolfCourseDetailBean.GolfCourseDetailData.SubTotalEntity? = null
    private var totalVO: GolfCourseDetailBean.GolfCourseDetailData.TotalEntity? = null
    // Only stores the three values and requests no redraw, so they appear on rows bound after the
    // call; call it before setting the list, or refresh the adapter afterwards. Null is accepted
    // for any of them.
    fun setTotalData(
        firstSubTotalVO: GolfCourseDetailBean.GolfCourseDetailData.SubTotalEntity?,
        secondSubTotalVO: GolfCourseDetailBean.GolfCourseDetailData.SubTotalEntity?,
        totalVO: GolfCourseDetailBean.GolfCourseDetailData.TotalEntity?
    ) {
        this.firstSubTotalVO = firstSubTotalVO
        this.secondSubTotalVO = secondSubTotalVO
        this.totalVO = totalVO
    }


    // Looks up every cell of the row, fills labels and totals according to orgType and the row's
    // position, and finally attaches one nested grid per statistic. For an orgType other than 0 or
    // 1, only the bottom view and the grids are touched.
    override fun convert(helper: BaseViewHolder, item: GolfScoreCardBean) {
        val tvFirstTotalPar = helper.getView<TextView>(R.id.tvParTotal)
        val tvFirstTotalScore = helper.getView<TextView>(R.id.tvScoreTotal)
        val tvFirstTotalStrokeDifference = helper.getView<TextView>(R.id.tvStrokeDifferenceTotal)
        val tvFirstTotalPushStrokes = helper.getView<TextView>(R.id.tvPushStrokesTotal)
        val tvFirstTotalPenaltyStrokes = helper.getView<TextView>(R.id.tvPenaltyStrokesTotal)
        val tvFirstTotalTeeShotDirection = helper.getView<TextView>(R.id.tvTeeShotDirectionTotal)
        val tvFirstTotalOnFairway = helper.getView<TextView>(R.id.tvGirTotal)

        val tvSecondTotal = helper.getView<TextView>(R.id.tvAllTotal)
        val tvSecondTotalPar = helper.getView<TextView>(R.id.tvAllParTotal)
        val tvSecondTotalScore = helper.getView<TextView>(R.id.tvAllScoreTotal)
        val tvSecondTotalStrokeDifference = helper.getView<TextView>(R.id.tvAllStrokeDifferenceTotal)
        val tvSecondTotalPushStrokes = helper.getView<TextView>(R.id.tvAllPushStrokesTotal)
        val tvSecondTotalPenaltyStrokes = helper.getView<TextView>(R.id.tvAllPenaltyStrokesTotal)
        val tvSecondTotalTeeShotDirection = helper.getView<TextView>(R.id.tvAllTeeShotDirectionTotal)
        val tvSecondTotalOnFairway = helper.getView<TextView>(R.id.tvAllGirTotal)
        val rvHole = helper.getView<RecyclerView>(R.id.rvHole)
        val rvPar = helper.getView<RecyclerView>(R.id.rvPar)
        val rvScore = helper.getView<RecyclerView>(R.id.rvScoreCount)
        val rvStrokeDifference = helper.getView<RecyclerView>(R.id.rvStrokeDifference)
        val rvPushStrokes = helper.getView<RecyclerView>(R.id.rvPushStrokes)
        val rvPenaltyStrokes = helper.getView<RecyclerView>(R.id.rvPenaltyStrokes)
        val rvTeeShotDirection = helper.getView<RecyclerView>(R.id.rvTeeShotDirection)
        val rvGir = helper.getView<RecyclerView>(R.id.rvGir)
        val tvHole = helper.getView<TextView>(R.id.tvHole)
        val tvPar = helper.getView<TextView>(R.id.tvPar)
        val tvScore = helper.getView<TextView>(R.id.tvScore)
        val tvStrokeDifference = helper.getView<TextView>(R.id.tvStrokeDifference)
        val tvPushStrokes = helper.getView<TextView>(R.id.tvPushStrokes)
        val tvPenaltyStrokes = helper.getView<TextView>(R.id.tvPenaltyStrokes)
        val tvTeeShotDirection = helper.getView<TextView>(R.id.tvTeeShotDirection)
        val tvOnFairway = helper.getView<TextView>(R.id.tvGir)
        // Each label keeps its first text in its tag, so a row can show it again after blanking.
        val labels = listOf(tvHole, tvPar, tvScore, tvStrokeDifference, tvPushStrokes, tvPenaltyStrokes, tvTeeShotDirection, tvOnFairway)
        // The tag is written only while it is still null, so it captures the text the layout gave
        // before any branch below overwrites or blanks it.
        labels.forEach { if (it.tag == null) it.tag = it.text }
        val bottomView = helper.getView<View>(R.id.bottomView)
        // bottomView is shown only for orgType 0.
        if (orgType == 0) {
            bottomView.visibility = View.VISIBLE
        } else {
            bottomView.visibility = View.GONE
        }
        // Compact mode: only the hole, par and score lines end up shown, and their labels are set
        // from resources on each bind.
        if (orgType == 0) {
            tvHole.text = context.getString(R.string.golf_ball_hole)
            tvPar.text = "Par"
            tvScore.text = context.getString(R.string.golf_score_des)
            // Row 0 takes the first subtotal and every other row takes the second, so a third row
            // would also show secondSubTotalVO.
            if (getItemPosition(item) == 0) {
                // The property is mutable, so the compiler cannot smart-cast it after this check;
                // that is why the reads below still use ?..
                if (firstSubTotalVO != null) {
                    tvFirstTotalPar.text = firstSubTotalVO?.subTotalPar.toString()
                    tvFirstTotalScore.text = firstSubTotalVO?.subTotalStrokes.toString()
                    tvFirstTotalStrokeDifference.text =
                        firstSubTotalVO?.subTotalStrokesDiff.toString()
                    tvFirstTotalPushStrokes.text =
                        firstSubTotalVO?.subTotalPushStrokes.toString()
                    tvFirstTotalPenaltyStrokes.text =
                        firstSubTotalVO?.subTotalPenaltyStrokes.toString()
                    tvFirstTotalTeeShotDirection.text =
                        firstSubTotalVO?.subTotalTeeShotDirection.toString()
                    tvFirstTotalOnFairway.text = firstSubTotalVO?.subTotalOnFairway
                }
            } else {
                if (secondSubTotalVO != null) {
                    tvFirstTotalPar.text = secondSubTotalVO?.subTotalPar.toString()
                    tvFirstTotalScore.text = secondSubTotalVO?.subTotalStrokes.toString()
                    tvFirstTotalStrokeDifference.text =
                        secondSubTotalVO?.subTotalStrokesDiff.toString()
                    tvFirstTotalPushStrokes.text =
                        secondSubTotalVO?.subTotalPushStrokes.toString()
                    tvFirstTotalPenaltyStrokes.text =
                        secondSubTotalVO?.subTotalPenaltyStrokes.toString()
                    tvFirstTotalTeeShotDirection.text =
                        secondSubTotalVO?.subTotalTeeShotDirection.toString()
                    tvFirstTotalOnFairway.text = secondSubTotalVO?.subTotalOnFairway
                }
            }

            // All eight labels are made visible here, but the five after Score are set to GONE
            // again further down. The later assignment wins, so only Hole, Par and Score stay on
            // screen.
            tvHole.visibility = View.VISIBLE
            tvPar.visibility = View.VISIBLE
            tvScore.visibility = View.VISIBLE
            tvStrokeDifference.visibility = View.VISIBLE
            tvPushStrokes.visibility = View.VISIBLE
            tvPenaltyStrokes.visibility = View.VISIBLE
            tvTeeShotDirection.visibility = View.VISIBLE
            tvOnFairway.visibility = View.VISIBLE

            // Every total cell except the first par and score totals is set to GONE, which frees
            // its space. Those two cells are left untouched here, so they keep whatever visibility
            // the layout or an earlier bind gave them.
            tvSecondTotal.visibility = View.GONE
            tvSecondTotalPar.visibility = View.GONE
            tvSecondTotalScore.visibility = View.GONE
            tvFirstTotalStrokeDifference.visibility = View.GONE
            tvFirstTotalPushStrokes.visibility = View.GONE
            tvFirstTotalPenaltyStrokes.visibility = View.GONE
            tvFirstTotalTeeShotDirection.visibility = View.GONE
            tvFirstTotalOnFairway.visibility = View.GONE

            tvSecondTotalStrokeDifference.visibility = View.GONE
            tvSecondTotalPushStrokes.visibility = View.GONE
            tvSecondTotalPenaltyStrokes.visibility = View.GONE
            tvSecondTotalTeeShotDirection.visibility = View.GONE
            tvSecondTotalOnFairway.visibility = View.GONE

            // Only the hole, par and score grids stay; the hidden grids still get their adapters
            // and lists filled below.
            rvStrokeDifference.visibility = View.GONE
            rvPushStrokes.visibility = View.GONE
            rvPenaltyStrokes.visibility = View.GONE
            rvTeeShotDirection.visibility = View.GONE
            rvGir.visibility = View.GONE

            tvStrokeDifference.visibility = View.GONE
            tvPushStrokes.visibility = View.GONE
            tvPenaltyStrokes.visibility = View.GONE
            tvTeeShotDirection.visibility = View.GONE
            tvOnFairway.visibility = View.GONE
        } else if (orgType == 1) {
            // Full mode: row 0 shows the labels and the first subtotal, while later rows hide the
            // labels and add a second column of overall totals.
            if (getItemPosition(item) == 0) {
                // Restoring from the tag matters because a holder last bound to a later row
                // arrives here with blank, invisible labels.
                labels.forEach {
                    (it.tag as? CharSequence)?.let { saved -> it.text = saved }
                    it.visibility = View.VISIBLE
                }
                if (firstSubTotalVO != null) {
                    tvFirstTotalPar.text = firstSubTotalVO?.subTotalPar.toString()
                    tvFirstTotalScore.text = firstSubTotalVO?.subTotalStrokes.toString()
                    tvFirstTotalStrokeDifference.text =
                        firstSubTotalVO?.subTotalStrokesDiff.toString()
                    tvFirstTotalPushStrokes.text =
                        firstSubTotalVO?.subTotalPushStrokes.toString()
                    tvFirstTotalPenaltyStrokes.text =
                        firstSubTotalVO?.subTotalPenaltyStrokes.toString()
                    tvFirstTotalTeeShotDirection.text =
                        firstSubTotalVO?.subTotalTeeShotDirection.toString()
                    tvFirstTotalOnFairway.text = firstSubTotalVO?.subTotalOnFairway
                }

                // Clearing the text as well as hiding it keeps stale totals from a recycled holder
                // out of this row. INVISIBLE, unlike GONE, keeps the cells' space reserved.
                tvSecondTotal.text = ""
                tvSecondTotalPar.text = ""
                tvSecondTotalScore.text = ""
                tvSecondTotalStrokeDifference.text = ""
                tvSecondTotalPushStrokes.text = ""
                tvSecondTotalPenaltyStrokes.text = ""
                tvSecondTotalTeeShotDirection.text = ""
                tvSecondTotalOnFairway.text = ""
                tvSecondTotal.visibility = View.INVISIBLE
                tvSecondTotalPar.visibility = View.INVISIBLE
                tvSecondTotalScore.visibility = View.INVISIBLE
                tvSecondTotalStrokeDifference.visibility = View.INVISIBLE
                tvSecondTotalPushStrokes.visibility = View.INVISIBLE
                tvSecondTotalPenaltyStrokes.visibility = View.INVISIBLE
                tvSecondTotalTeeShotDirection.visibility = View.INVISIBLE
                tvSecondTotalOnFairway.visibility = View.INVISIBLE
            } else {
                // Labels are blanked and set to INVISIBLE rather than GONE, so the column keeps
                // its width while showing nothing; a later bind of row 0 brings the text back from
                // the tags.
                tvHole.text = ""
                tvPar.text = ""
                tvScore.text = ""
                tvStrokeDifference.text = ""
                tvPushStrokes.text = ""
                tvPenaltyStrokes.text = ""
                tvTeeShotDirection.text = ""
                tvOnFairway.text = ""
                tvHole.visibility = View.INVISIBLE
                tvPar.visibility = View.INVISIBLE
                tvScore.visibility = View.INVISIBLE
                tvStrokeDifference.visibility = View.INVISIBLE
                tvPushStrokes.visibility = View.INVISIBLE
                tvPenaltyStrokes.visibility = View.INVISIBLE
                tvTeeShotDirection.visibility = View.INVISIBLE
                tvOnFairway.visibility = View.INVISIBLE

                tvSecondTotal.text = context.getText(R.string.golf_score_total)
                tvSecondTotal.visibility = View.VISIBLE
                tvSecondTotalPar.visibility = View.VISIBLE
                tvSecondTotalScore.visibility = View.VISIBLE
                tvSecondTotalStrokeDifference.visibility = View.VISIBLE
                tvSecondTotalPushStrokes.visibility = View.VISIBLE
                tvSecondTotalPenaltyStrokes.visibility = View.VISIBLE
                tvSecondTotalTeeShotDirection.visibility = View.VISIBLE
                tvSecondTotalOnFairway.visibility = View.VISIBLE

                // Unlike row 0, this branch falls back to "0/0" for the tee-shot and fairway
                // subtotals when the string is null or empty.
                if (secondSubTotalVO != null) {
                    tvFirstTotalPar.text = secondSubTotalVO?.subTotalPar.toString()
                    tvFirstTotalScore.text = secondSubTotalVO?.subTotalStrokes.toString()
                    tvFirstTotalStrokeDifference.text =
                        secondSubTotalVO?.subTotalStrokesDiff.toString()
                    tvFirstTotalPushStrokes.text =
                        secondSubTotalVO?.subTotalPushStrokes.toString()
                    tvFirstTotalPenaltyStrokes.text =
                        secondSubTotalVO?.subTotalPenaltyStrokes.toString()
                    tvFirstTotalTeeShotDirection.text =
                        if (secondSubTotalVO?.subTotalTeeShotDirection.isNullOrEmpty()) "0/0" else secondSubTotalVO?.subTotalTeeShotDirection
                    tvFirstTotalOnFairway.text =
                        if (secondSubTotalVO?.subTotalOnFairway.isNullOrEmpty()) "0/0" else secondSubTotalVO?.subTotalOnFairway
                }
                // Overall totals. Stroke difference is rounded with ties toward positive infinity,
                // so 2.5 shows 3 and -2.5 shows -2.
                if (totalVO != null) {
                    tvSecondTotalPar.text = totalVO?.totalPar.toString()
                    tvSecondTotalScore.text = totalVO?.totalStrokes.toString()
                    tvSecondTotalStrokeDifference.text =
                        totalVO?.totalStrokesDiff?.roundToInt().toString()
                    tvSecondTotalPushStrokes.text =
                        totalVO?.totalPushStrokes.toString()
                    tvSecondTotalPenaltyStrokes.text =
                        totalVO?.totalPenaltyStrokes.toString()
                    // A value whose toInt() is -1 (anything from -1.0 down to just above -2.0)
                    // shows 0%. Otherwise the value is scaled by 100 and rounded, so 0.456 shows
                    // 46%. A null value is not -1, so it becomes 0.0 and also shows 0%.
                    tvSecondTotalTeeShotDirection.text =
                        if (totalVO?.totalTeeShotDirection?.toInt() == -1) "0%" else ((totalVO?.totalTeeShotDirection
                            ?: 0.0) * 100).roundToInt().toString() + "%"
                    // Here the scaled value is truncated by toInt() instead of rounded, so 0.456
                    // shows 45%; null also shows 0%.
                    tvSecondTotalOnFairway.text =
                        ((totalVO?.totalOnFairway ?: 0.0) * 100).toInt()
                            .toString() + "%"
                }
            }
        }

        // A new adapter and layout manager are created for each grid on every bind. The number
        // passed to GolfScoreItemAdapter differs per statistic, running from 0 for holes to 7 for
        // the fairway list.
        val aHole = GolfScoreItemAdapter(0)
        // Each grid row has nine columns, so a list of nine values fills exactly one line and a
        // list of eighteen wraps onto two.
        rvHole.layoutManager = GridLayoutManager(context, 9)
        rvHole.adapter = aHole
        aHole.setList(item.holeList)

        val aPar = GolfScoreItemAdapter(1)
        rvPar.layoutManager = GridLayoutManager(context, 9)
        rvPar.adapter = aPar
        aPar.setList(item.parList)

        val aScore = GolfScoreItemAdapter(2)
        rvScore.layoutManager = GridLayoutManager(context, 9)
        rvScore.adapter = aScore
        aScore.setList(item.golfScoreList)

        // This grid and the ones after it are filled even when orgType 0 has set them to GONE.
        val aStrokeDifference = GolfScoreItemAdapter(3)
        rvStrokeDifference.layoutManager = GridLayoutManager(context, 9)
        rvStrokeDifference.adapter = aStrokeDifference
        aStrokeDifference.setList(item.strokeDifferenceList)

        val aPushStrokes = GolfScoreItemAdapter(4)
        rvPushStrokes.layoutManager = GridLayoutManager(context, 9)
        rvPushStrokes.adapter = aPushStrokes
        aPushStrokes.setList(item.pushStrokesList)

        val aPenaltyStrokes = GolfScoreItemAdapter(5)
        rvPenaltyStrokes.layoutManager = GridLayoutManager(context, 9)
        rvPenaltyStrokes.adapter = aPenaltyStrokes
        aPenaltyStrokes.setList(item.penaltyStrokesList)

        val aTeeShotDirection = GolfScoreItemAdapter(6)
        rvTeeShotDirection.layoutManager = GridLayoutManager(context, 9)
        rvTeeShotDirection.adapter = aTeeShotDirection
        aTeeShotDirection.setList(item.teeShotDirectionList)

        val aOnFairway = GolfScoreItemAdapter(7)
        rvGir.layoutManager = GridLayoutManager(context, 9)
        rvGir.adapter = aOnFairway
        aOnFairway.setList(item.onFairwayList)
    }
}
