/*
 * Lists File objects by name only, using a shared search-point row layout. The snippet line is
 * hidden, and the card gets a fixed fill colour, a fixed title colour and 8dp padding on each
 * bind.
 */
package com.eldeza.app.ui.fragment.mi.conquer.adapter

import android.view.View
import android.widget.TextView

import com.blankj.utilcode.util.ColorUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.eldeza.app.R
import com.eldeza.app.view.skin.SkinCompatShapeLinearLayout

import java.io.File

class GpxAdapter : BaseQuickAdapter<File, BaseViewHolder>(R.layout.item_search_point) {

    override fun convert(holder: BaseViewHolder, item: File) {
        val tvTitle: TextView = holder.getView(R.id.tvTitle)
        val tvSnippet: TextView = holder.getView(R.id.tvSnippet)
        val llContent: SkinCompatShapeLinearLayout = holder.getView(R.id.llContent)

        // The layout's second text line is not used here, so it is hidden on every bind.
        tvSnippet.visibility = View.GONE
        tvTitle.text = item.name

        llContent.shapeDrawableBuilder.setSolidColor(ColorUtils.getColor(R.color.conquer_shape_ffe9f8ff)).intoBackground()
        tvTitle.setTextColor(ColorUtils.getColor(R.color.conquer_shape_ff42b3ff))

        // Padding is applied in pixels from the dimension resource, equal on all four sides.
        val space = context.resources.getDimensionPixelSize(R.dimen.dp_8)
        llContent.setPadding(space, space, space, space)
    }

}
