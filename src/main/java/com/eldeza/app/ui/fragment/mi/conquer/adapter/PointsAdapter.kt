/*
 * Binds each GetPoints.DataBean into an item_point_tip row through BaseQuickAdapter's convert
 * callback, filling a fixed bracketed label and the item's assembly point name.
 */
package com.eldeza.app.ui.fragment.mi.conquer.adapter

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.eldeza.app.R
import com.eldeza.app.ui.fragment.mi.conquer.bean.GetPoints

class PointsAdapter : BaseQuickAdapter<GetPoints.DataBean, BaseViewHolder>(R.layout.item_point_tip) {

    override fun convert(holder: BaseViewHolder, item: GetPoints.DataBean) {
        val tvTip = holder.getView<TextView>(R.id.tvTip)
        val tvPointAddress = holder.getView<TextView>(R.id.tvPointAddress)
        val tvSeeMore = holder.getView<TextView>(R.id.tvSeeMore)
        val ivPointImage = holder.getView<ImageView>(R.id.ivPointImage)
        // The label is the same resource string for every row, wrapped in square brackets, so a
        // string X shows as [X].
        tvTip.text = "[" + context.resources.getString(R.string.conquer_locus_point) + "]"
        tvPointAddress.text = item.assemblyPointName
    }
}
