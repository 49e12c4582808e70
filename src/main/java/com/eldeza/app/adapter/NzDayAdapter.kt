/*
 * Shows day labels, with a highlight colour and a check mark for each label whose flag is true in
 * the parallel selected list, which the caller shares. Tapping a row flips its flag in that list,
 * hands the whole list to the registered MyListener and redraws every row.
 */
package com.eldeza.app.adapter

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.eldeza.app.R
import skin.support.content.res.SkinCompatResources

class NzDayAdapter(
    var selected: MutableList<Boolean>
) : BaseQuickAdapter<String, BaseViewHolder>(
    R.layout.layout_nz_day_item
) {
    var listener: MyListener? = null

    fun setMyListener(listener: MyListener) {
        this.listener = listener
    }

    override fun convert(holder: BaseViewHolder, item: String) {
        // getItemPosition finds the label by value, so labels must be unique and selected must
        // have at least as many entries as the data.
        val position = getItemPosition(item)
        val tv_repeat_day: TextView = holder.getView(R.id.tv_repeat_day)
        val rl_content: RelativeLayout = holder.getView(R.id.rl_content)
        val img_selected: ImageView = holder.getView(R.id.img_selected)
        tv_repeat_day.text = item
        if(selected[position]) {
            tv_repeat_day.setTextColor(SkinCompatResources.getColor(context, R.color.clock_selected_text))
            img_selected.visibility = View.VISIBLE
        } else {
            tv_repeat_day.setTextColor(SkinCompatResources.getColor(context, R.color.clock_unselected_text))
            img_selected.visibility = View.GONE
        }
        rl_content.setOnClickListener {
            selected[position] = !selected[position]
            listener?.onChange(selected)
            notifyDataSetChanged()
        }
    }

    interface MyListener {
        fun onChange(selected: List<Boolean>)
    }
}
