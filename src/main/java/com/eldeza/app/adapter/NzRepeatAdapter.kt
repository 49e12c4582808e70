/*
 * Shows repeat options as a single-choice list: the row whose text equals selected is highlighted
 * and checked, and the rest are not. A tap reports the option to MyListener, stores it as selected
 * and redraws all rows, so the previous choice loses its mark.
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

class NzRepeatAdapter(
    var selected: String?
) : BaseQuickAdapter<String, BaseViewHolder>(
    R.layout.layout_nz_repeat_item
) {
    var listener: MyListener? = null
    fun setMyListener(listener: MyListener) {
        this.listener = listener
    }

    override fun convert(holder: BaseViewHolder, item: String) {
        val tv_repeat: TextView = holder.getView(R.id.tv_repeat)
        val rl_content: RelativeLayout = holder.getView(R.id.rl_content)
        val img_selected: ImageView = holder.getView(R.id.img_selected)
        tv_repeat.text = item
        // A null selected matches no row, so nothing is shown as chosen.
        if(item == selected) {
            tv_repeat.setTextColor(SkinCompatResources.getColor(context, R.color.clock_selected_text))
            img_selected.visibility = View.VISIBLE
        } else {
            tv_repeat.setTextColor(SkinCompatResources.getColor(context, R.color.clock_unselected_text))
            img_selected.visibility = View.GONE
        }
        rl_content.setOnClickListener {
            // The listener is called before selected changes, so during onSelected the adapter
            // still holds the old choice.
            listener?.onSelected(item)
            selected = item
            notifyDataSetChanged()
        }
    }

    interface MyListener {
        fun onSelected(item: String)
    }
}
