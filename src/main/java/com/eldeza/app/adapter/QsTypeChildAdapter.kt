/*
 * Draws the child rows of a group as one stacked card: the first row hides its divider, and only
 * the last row gets rounded bottom corners. Radii are set on the shape builder for every row and
 * then applied with intoBackground, so recycled views drop corners left from an earlier position.
 */
package com.eldeza.app.adapter

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.eldeza.app.R
import com.eldeza.app.bean.qs.QsTypeBean
import com.eldeza.app.view.skin.SkinCompatShapeConstraintLayout

class QsTypeChildAdapter :
    BaseQuickAdapter<QsTypeBean, BaseViewHolder>(R.layout.listitem_qs_type_child) {
    override fun convert(holder: BaseViewHolder, item: QsTypeBean) {
        holder.getView<View>(R.id.line).visibility =
            if (getItemPosition(item) == 0) View.GONE else View.VISIBLE
        val contentLayout: SkinCompatShapeConstraintLayout =
            holder.getView<SkinCompatShapeConstraintLayout>(R.id.sclAll)
        // With three items, position 2 gets dp_3 corners and positions 0 and 1 get dp_0_1.
        // getItemPosition looks the item up in data, so a repeated item takes its first position.
        if (getItemPosition(item) == data.size - 1) {
            contentLayout.getShapeDrawableBuilder()
                .setBottomLeftRadius(context.resources.getDimension(R.dimen.dp_3))
            contentLayout.getShapeDrawableBuilder()
                .setBottomRightRadius(context.resources.getDimension(R.dimen.dp_3))
        } else {
            contentLayout.getShapeDrawableBuilder()
                .setBottomLeftRadius(context.resources.getDimension(R.dimen.dp_0_1))
            contentLayout.getShapeDrawableBuilder()
                .setBottomRightRadius(context.resources.getDimension(R.dimen.dp_0_1))
        }
        contentLayout.getShapeDrawableBuilder().intoBackground()
        holder.getView<TextView>(R.id.tvName).setText(item.dictValue)

    }


}
