/*
 * Binds each question bean to a listitem_arrhythmia_problem row, writing its text into problemTv
 * and toggling the row's line view.
 */
package com.eldeza.app.ui.fragment.mi.jksj.jkzk.arrhythmia.problem.adapter

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.eldeza.app.R
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.arrhythmia.problem.bean.ElectrocardiogramProblemBean

class ArrhythmiaProblemAdapter : BaseQuickAdapter<ElectrocardiogramProblemBean, BaseViewHolder>(R.layout.listitem_arrhythmia_problem) {

    /**
     * Subtracting headerLayoutCount turns layout position into data index: with one header, the
     * first question sits at layout position 1, gives 0 and hides its line, while position 2 gives
     * 1 and shows it.
     */
    override fun convert(holder: BaseViewHolder, item: ElectrocardiogramProblemBean) {
        val line = holder.getView<View>(R.id.line)
        holder.getView<TextView>(R.id.problemTv).text = item.problem
        // The line is hidden only for the row bound at the first data position.
        line.visibility = if (holder.layoutPosition - headerLayoutCount != 0) View.VISIBLE else View.GONE

    }
}
