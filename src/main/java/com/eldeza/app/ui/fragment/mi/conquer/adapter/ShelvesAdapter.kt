/*
 * Lists plain strings in item_search_point rows: the title shows the string after a bullet, and
 * the snippet shows it after a fixed cause prefix, so "X" gives "· X".
 */
package com.eldeza.app.ui.fragment.mi.conquer.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.eldeza.app.R

class ShelvesAdapter :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_search_point) {
    override fun convert(holder: BaseViewHolder, item: String) {
        val tvTitle = holder.getView<TextView>(R.id.tvTitle)
        val tvSnippet = holder.getView<TextView>(R.id.tvSnippet)
        tvTitle.text = "· ${item}"
        tvSnippet.text = context.resources.getString(R.string.conquer_route_cause)+item

    }

}
