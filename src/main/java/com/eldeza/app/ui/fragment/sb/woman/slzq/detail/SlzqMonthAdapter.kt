/*
 * Renders each SlzqMonthBean as a month label built from the pregnancy_month format string,
 * highlighted when isChoose is true.
 */
package com.eldeza.app.ui.fragment.sb.woman.slzq.detail

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.eldeza.app.R
import com.hjq.shape.view.ShapeImageView
import com.hjq.shape.view.ShapeTextView
import skin.support.content.res.SkinCompatResources

class SlzqMonthAdapter : BaseQuickAdapter<SlzqMonthBean, BaseViewHolder>(R.layout.item_slzq_month) {

    override fun convert(holder: BaseViewHolder, item: SlzqMonthBean) {
        val tvMonth = holder.getView<ShapeTextView>(R.id.tvMonth)
        val siv = holder.getView<ShapeImageView>(R.id.siv)
        tvMonth.text = String.format(context.getString(R.string.pregnancy_month), item.month)
        // Both branches set the marker, the background and the text color, because recycled
        // holders keep whatever the previous item set.
        if (item.isChoose) {
            siv.visibility = View.VISIBLE
            tvMonth.shapeDrawableBuilder
                .setSolidColor(SkinCompatResources.getColor(context, R.color.color_55ff6618)).intoBackground()
            tvMonth.setTextColor(context.getColor(R.color.color_ff6618))
        } else {
            siv.visibility = View.INVISIBLE
            tvMonth.shapeDrawableBuilder
                .setSolidColor(SkinCompatResources.getColor(context, R.color.white)).intoBackground()
            tvMonth.setTextColor(context.getColor(R.color.app_hei_333))
        }
    }
}
