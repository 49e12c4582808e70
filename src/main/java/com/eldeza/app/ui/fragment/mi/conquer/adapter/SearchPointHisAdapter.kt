/*
 * Shows saved history POIs in item_search_point rows: the title always, and the snippet only when
 * setType received a value other than 1.
 */
package com.eldeza.app.ui.fragment.mi.conquer.adapter

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.eldeza.app.R
import com.eldeza.app.ui.fragment.mi.conquer.search.SearchPointAc

class SearchPointHisAdapter :
    BaseQuickAdapter<SearchPointAc.HistoryPoiItem, BaseViewHolder>(R.layout.item_search_point) {

    private var type = 1

    fun setType(type: Int) {
        this.type = type
    }

    override fun convert(holder: BaseViewHolder, item: SearchPointAc.HistoryPoiItem) {
        val tvTitle = holder.getView<TextView>(R.id.tvTitle)
        val tvSnippet = holder.getView<TextView>(R.id.tvSnippet)
        tvTitle.text = item.poi.title

        // The snippet text is set even while hidden, so switching type and binding again is enough
        // to reveal it.
        if (type == 1){
            tvSnippet.visibility = View.GONE
        }else{
            tvSnippet.visibility = View.VISIBLE
        }
        tvSnippet.text = item.poi.snippet

    }

}
