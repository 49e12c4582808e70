/*
 * Binds each ArrhythmiaHistoryData record to one list row, filling its input date-time and a state
 * text picked from dataValue, and shows the separator line on every row but the first.
 */
package com.eldeza.app.ui.fragment.mi.jksj.jkzk.arrhythmia.alldata.detail.adapter

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.eldeza.app.R
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.arrhythmia.bean.ArrhythmiaHistoryData

class ArrhythmiaAllDataDetailAdapter :
    BaseQuickAdapter<ArrhythmiaHistoryData, BaseViewHolder>(R.layout.item_arrhythmia_alldata_detail) {

    override fun convert(holder: BaseViewHolder, item: ArrhythmiaHistoryData) {
        val line = holder.getView<View>(R.id.line)
        val tvState = holder.getView<TextView>(R.id.tv_state)
        holder.getView<TextView>(R.id.tv_date_time).text = item.inputDateTime
        // Only the values 1 and 2 have their own state strings; any other value, such as 0 or a
        // negative number, falls to the default string.
        when (item.dataValue) {
            1 -> {
                tvState.text = context.getString(R.string.heart_health_arrhythmia_des_17)
            }
            2 -> {
                tvState.text = context.getString(R.string.heart_health_arrhythmia_des_15)
            }
            else -> {
                tvState.text = context.getString(R.string.heart_health_arrhythmia_des_13)
            }
        }
        // The separator line is hidden for the first item only
        line.visibility = when (getItemPosition(item) == 0) {
            true -> View.GONE
            false -> View.VISIBLE
        }
    }
}
