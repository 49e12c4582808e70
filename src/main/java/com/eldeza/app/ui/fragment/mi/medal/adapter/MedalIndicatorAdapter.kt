/*
 * Colours each indicator dot by the item's isChoose flag, so the selected medal stands out from
 * the others.
 */
package com.eldeza.app.ui.fragment.mi.medal.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.eldeza.app.R
import com.eldeza.app.bean.MedalPush
import com.hjq.shape.view.ShapeImageView

class MedalIndicatorAdapter :
    BaseQuickAdapter<MedalPush, BaseViewHolder>((R.layout.item_medal_indicator)) {
    override fun convert(holder: BaseViewHolder, item: MedalPush) {
        // Sets the solid colour on the shape drawable, and intoBackground applies it as the view's
        // background.
        holder.getView<ShapeImageView>(R.id.ivMedal).shapeDrawableBuilder.setSolidColor(
            if (item.isChoose) context.resources.getColor(R.color.text_color_state) else context.resources.getColor(
                R.color.color_medal_indicator
            )
        ).intoBackground()
    }
}
