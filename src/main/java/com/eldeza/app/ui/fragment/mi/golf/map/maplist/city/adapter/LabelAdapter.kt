package com.eldeza.app.ui.fragment.mi.golf.map.maplist.city.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.eldeza.app.R

/**
 * Index column beside a grouped list: one section title (a letter) per row. A tap hands the title
 * back through getItem so the screen scrolls to that section.
 */
class LabelAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.listitem_label) {

    override fun convert(holder: BaseViewHolder, item: String) {
        holder.getView<TextView>(R.id.tvLabel).text = item
    }
}
