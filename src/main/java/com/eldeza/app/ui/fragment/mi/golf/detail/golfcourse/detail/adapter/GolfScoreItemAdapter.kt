/*
 * Binds one cell of a golf scorecard grid, where each item is one hole's scorecard entry and the
 * constructor's type chooses which of its fields the single TextView shows. Types 0 and 1 show the
 * hole number and par, types 3 to 5 show other per-hole counts, and types 6 and 7 swap the text
 * for a status icon. Type 2 shows total strokes, with a background icon and colour picked from
 * strokes minus par. A "-" marks a value that is zero or uncoded.
 */
package com.eldeza.app.ui.fragment.mi.golf.detail.golfcourse.detail.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.eldeza.app.R
import com.eldeza.app.bean.sp.golf.GolfStatistics

/**
 * The type is fixed per instance, so every item in this adapter is drawn the same way; a type
 * outside 0 to 7 matches no branch, and the cell keeps whatever text and background it already
 * had.
 */
class GolfScoreItemAdapter(var type: Int) :
    BaseQuickAdapter<GolfStatistics.EntityBean.ScorecardDTOSBean, BaseViewHolder>(
        R.layout.listitem_golf_score_item,
        null
    ) {
    /**
     * Runs each time an item is bound to a row view, and reads only the item and the type.
     */
    override fun convert(holder: BaseViewHolder, item: GolfStatistics.EntityBean.ScorecardDTOSBean) {
        val tvText = holder.getView<TextView>(R.id.tv_text)

        when (type) {
            0 -> {
                // A hole number of 0 is treated as "no hole", so the cell shows "-" instead of 0.
                tvText.text = if (item.currentHoleNumber == 0) "-" else item.currentHoleNumber.toString()
                tvText.setBackgroundColor(context.getColor(R.color.transparent))
                tvText.setTextColor(context.getColor(R.color.ps_color_33))
            }

            1 -> {
                // The guard checks the hole number, not par, so a par of 0 on a real hole still
                // prints as 0.
                tvText.text = if (item.currentHoleNumber == 0) "-" else item.standardStrokes.toString()
                tvText.setBackgroundColor(context.getColor(R.color.transparent))
                tvText.setTextColor(context.getColor(R.color.color_07c160))
            }

            2 -> {
                // This text is set before the colour branches; only the final else replaces it,
                // with "-".
                tvText.text = item.totalStrokes.toString()
                // Each branch also needs non-zero strokes. For example, par 5 with 2 strokes gives
                // a difference of -3 and lands here, and so does par 5 with 1 stroke (-4).
                if (item.totalStrokes != 0 && item.totalStrokes - item.standardStrokes <= -3) {//新天文
                    tvText.setBackgroundResource(R.mipmap.icon_golf_xintianwen)
                    tvText.setTextColor(context.getColor(R.color.color_0d00ff))
                } else if (item.totalStrokes != 0 && item.totalStrokes - item.standardStrokes == -2) {//老鹰
                    tvText.setBackgroundResource(R.mipmap.icon_golf_laoying)
                    tvText.setTextColor(context.getColor(R.color.color_0496ff))
                } else if (item.totalStrokes != 0 && item.totalStrokes - item.standardStrokes == -1) {//小鸟
                    tvText.setBackgroundResource(R.mipmap.icon_golf_xiaoniao)
                    tvText.setTextColor(context.getColor(R.color.color_12d9f4))
                } else if (item.totalStrokes != 0 && item.totalStrokes - item.standardStrokes == 1) {//博忌
                    tvText.setBackgroundResource(R.mipmap.icon_golf_boji)
                    tvText.setTextColor(context.getColor(R.color.color_ff7a00))
                } else if (item.totalStrokes != 0 && item.totalStrokes - item.standardStrokes >= 2) {//双博忌
                    tvText.setBackgroundResource(R.mipmap.icon_golf_shuangboji)
                    tvText.setTextColor(context.getColor(R.color.color_f62c2c))
                } else if (item.totalStrokes != 0 && item.totalStrokes -item.standardStrokes == 0) {//满洞杆数为标准杆数
                    tvText.setBackgroundColor(context.getColor(R.color.transparent))
                    tvText.setTextColor(context.getColor(R.color.ps_color_33))
                } else {
                    tvText.text = "-"
                    tvText.setBackgroundColor(context.getColor(R.color.transparent))
                    tvText.setTextColor(context.getColor(R.color.ps_color_33))
                }

            }

            // Types 3 to 5 show their value only when both the hole number and total strokes are
            // non-zero, so a hole with 0 strokes shows "-" even if its difference field holds a
            // number.
            3 -> {
                tvText.text =
                    if (item.currentHoleNumber != 0 && item.totalStrokes != 0) item.strokeDifference.toString() else "-"
            }

            4 -> {
                tvText.text =
                    if (item.currentHoleNumber != 0 && item.totalStrokes != 0) item.pushStrokes.toString() else "-"
            }

            5 -> {
                tvText.text =
                    if (item.currentHoleNumber != 0 && item.totalStrokes != 0) item.penaltyStrokes.toString() else "-"
            }

            6 -> {
                // Codes 1, 2 and 3 each pick an icon and clear the text so that only the icon
                // shows; any other code gives "-" on a clear background.
                when (item.teeShotDirection) {
                    1 -> {
                        tvText.setBackgroundResource(R.mipmap.icon_golf_hit_target)
                        tvText.text = ""
                    }
                    2 -> {
                        tvText.setBackgroundResource(R.mipmap.icon_golf_left)
                        tvText.text = ""
                    }
                    3 -> {
                        tvText.setBackgroundResource(R.mipmap.icon_golf_right)
                        tvText.text = ""
                    }
                    else -> {
                        tvText.text = "-"
                        tvText.setBackgroundColor(context.getColor(R.color.transparent))
                    }
                }
            }
            7 -> {
                // Code 1 shows the yes icon and code 2 the no icon; any other value, including 0,
                // falls through to "-".
                when (item.onFairway) {
                    1 -> {
                        tvText.setBackgroundResource(R.mipmap.icon_gir_yes)
                        tvText.text = ""
                    }
                    2 -> {
                        tvText.setBackgroundResource(R.mipmap.icon_gir_no)
                        tvText.text = ""
                    }
                    else -> {
                        tvText.text = "-"
                        tvText.setBackgroundColor(context.getColor(R.color.transparent))
                    }
                }
            }

        }


    }
}
