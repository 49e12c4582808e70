/*
 * Binds each SportType as a single text row showing its sportTypeName. The divider above the first
 * row is hidden, so lines appear only between consecutive rows.
 */
package com.eldeza.app.adapter

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.eldeza.app.R
import com.eldeza.app.bean.sp.SportType

class SportSelectorAdapter(data: MutableList<SportType>?) :
    BaseQuickAdapter<SportType, BaseViewHolder>(R.layout.sport_selector_item, data),
    LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: SportType) {
        val line = holder.getView<View>(R.id.line)
        val tvTitle = holder.getView<TextView>(R.id.tvSelectorText)

        line.visibility = if (getItemPosition(item) == 0) View.GONE else View.VISIBLE
        tvTitle.text = item.sportTypeName

    }
}
