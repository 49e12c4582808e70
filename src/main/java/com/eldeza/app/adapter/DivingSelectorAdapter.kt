/*
 * Shows a plain list of strings as selectable rows, each with a title and a divider line above
 * every row except the first.
 */
package com.eldeza.app.adapter

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.eldeza.app.R

class DivingSelectorAdapter: BaseQuickAdapter<String, BaseViewHolder>(R.layout.sport_selector_item), LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: String) {
        val line = holder.getView<View>(R.id.line)
        val tvTitle = holder.getView<TextView>(R.id.tvSportName)
        // Hiding the first row's line keeps dividers only between entries.
        if(getItemPosition(item) == 0){
            line.visibility = View.GONE
        }else{
            line.visibility = View.VISIBLE
        }
        tvTitle.text = item
    }

}
