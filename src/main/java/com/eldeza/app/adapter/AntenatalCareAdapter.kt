/*
 * Binds each AntenatalCare record into one row of listitem_antenatal_care through
 * BaseQuickAdapter's convert callback. convert builds a time label that includes the pregnancy
 * week. It appends a weekday name to the date by calling weekNumber2Chinese. It then shows or
 * hides three indicator views from the item's isCurrent, isOverdue and isFinish flags. Each flag
 * sets both the visible and the gone case, so a recycled row never keeps an indicator from the
 * previous item.
 */
package com.eldeza.app.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.eldeza.app.R
import com.eldeza.app.bean.AntenatalCare

class AntenatalCareAdapter : BaseQuickAdapter<AntenatalCare, BaseViewHolder>(R.layout.listitem_antenatal_care) {

    override fun convert(holder: BaseViewHolder, item: AntenatalCare) {
        val vLine: View = holder.getView(R.id.vLine)
        val tvOverdue: TextView = holder.getView(R.id.tvOverdue)
        val ivFinish: ImageView = holder.getView(R.id.ivFinish)
        // The label is antenatalCareTime followed by, inside full-width parentheses, the sy_y
        // string, pregnancyWeeks and the common_week string. For example, pregnancyWeeks 12 puts
        // 12 between those two strings.
        holder.setText(
            R.id.tvAntenatalCareTime,
            item.antenatalCareTime + "（" + context.getString(R.string.sy_y) + item.pregnancyWeeks + context.getString(R.string.common_week) + "）"
        )
        // antenatalCareWeek must be non-null here, because the !! makes convert throw otherwise.
        holder.setText(R.id.tvAntenatalCareDate, item.antenatalCareDate + " " + weekNumber2Chinese(item.antenatalCareWeek!!))
        if (item.isCurrent) {
            vLine.visibility = View.VISIBLE
        } else {
            vLine.visibility = View.GONE
        }
        if (item.isOverdue) {
            tvOverdue.visibility = View.VISIBLE
        } else {
            tvOverdue.visibility = View.GONE
        }
        if (item.isFinish) {
            ivFinish.visibility = View.VISIBLE
        } else {
            ivFinish.visibility = View.GONE
        }
    }

    /**
     * Maps "1" through "7" to weekday strings starting on Sunday, so "1" gives Sunday and "7"
     * gives Saturday. Any other value, such as "8", is returned unchanged as text.
     */
    fun weekNumber2Chinese(index: String): String {
        if (index.equals("1", ignoreCase = true)) {
            return context.getString(R.string.common_Sunday)
        }
        if (index.equals("2", ignoreCase = true)) {
            return context.getString(R.string.common_Monday)
        }
        if (index.equals("3", ignoreCase = true)) {
            return context.getString(R.string.common_Tuesday)
        }
        if (index.equals("4", ignoreCase = true)) {
            return context.getString(R.string.common_Wednesday)
        }
        if (index.equals("5", ignoreCase = true)) {
            return context.getString(R.string.common_Thursday)
        }
        if (index.equals("6", ignoreCase = true)) {
            return context.getString(R.string.common_Friday)
        }
        if (index.equals("7", ignoreCase = true)) {
            return context.getString(R.string.common_Saturday)
        }
        return "" + index
    }
}
