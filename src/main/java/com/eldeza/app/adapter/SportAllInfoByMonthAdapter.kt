/*
 * Fills one row per sport type with its distance and speed. The row's extra label and the step
 * row's visibility are chosen by matching the type against localized strings. Because of this,
 * item.type must hold the same display text as those resources.
 */
package com.eldeza.app.adapter

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.eldeza.app.R
import com.eldeza.app.bean.SpoType

class SportAllInfoByMonthAdapter(data: MutableList<SpoType>?) :
    BaseQuickAdapter<SpoType, BaseViewHolder>(R.layout.sport_all_info_by_month_item, data),
    LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: SpoType) {
        val tvType = holder.getView<TextView>(R.id.tvType)
        val tvKm = holder.getView<TextView>(R.id.tvGl)
        val data1 = holder.getView<TextView>(R.id.data1)
        val tvSpeed = holder.getView<TextView>(R.id.tvSpeed)
        val llStep = holder.getView<LinearLayout>(R.id.llStep)
        tvType.text=item.type
        tvKm.text=item.dis
        tvSpeed.text=item.sped
        // The step row is reset to visible first, because a recycled holder may have been hidden
        // by an earlier mountaineering row.
        llStep.visibility = View.VISIBLE
        // Mountaineering shows maximum altitude and hides the step row. Walking shows maximum
        // steps, and swimming shows the latest swolf. Any other type falls back to the latest
        // speed label.
        if (item.type==context.getString(R.string.plan_mountaineering)){
            llStep.visibility = View.GONE
            data1.text =context.getString(R.string.sportRecord_max_altitude)
        }else if (item.type==context.getString(R.string.common_walk)){
            data1.text =context.getString(R.string.sportRecord_max_steps)
            llStep.visibility = View.VISIBLE
        } else if (item.type==context.getString(R.string.sportRecord_swimming)){
            data1.text =context.getString(R.string.sportRecord_lately_swolf)
        }else{
            data1.text =context.getString(R.string.sportRecord_lately_speed)
        }
    }
}
