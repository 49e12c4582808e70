/*
 * Shows fitness history entries as a list of time labels, with a thin line between them.
 */
package com.eldeza.app.adapter

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.eldeza.app.R
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.FitnessHistoryItem

open class FitnessSelectorTimeAdapter(data: MutableList<FitnessHistoryItem>) :
    BaseQuickAdapter<FitnessHistoryItem, BaseViewHolder>(
        R.layout.sport_selector_item, data
    ), LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: FitnessHistoryItem) {
        val view = holder.getView<View>(R.id.line)
        val textView = holder.getView<TextView>(R.id.time)
        view.setBackgroundColor(context.resources.getColor(R.color.app_hei_ab))
        // The line is hidden on the row at index 0, so no line sits above the first entry.
        // Visibility is set both ways because holders are recycled.
        view.visibility = if (getItemPosition(item) == 0) {
            View.GONE
        } else {
            View.VISIBLE
        }
        textView.text = item.time
        textView.setTextColor(context.getColor(R.color.app_hei_333))
    }
}
