package com.eldeza.app.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.eldeza.app.R
import com.eldeza.app.bean.reports.MedalsRes

/**
 * Each medal row shows only its picture; LoadMoreModule lets more medals be appended.
 */
class MedalAdapter constructor(data: MutableList<MedalsRes.MedalData>) :
    BaseQuickAdapter<MedalsRes.MedalData, BaseViewHolder>(R.layout.layout_medal, data),
    LoadMoreModule {
    protected override fun convert(holder: BaseViewHolder, item: MedalsRes.MedalData) {
        val img: ImageView = holder.getView<ImageView>(R.id.img)
        // Glide loads only a non-empty picture, otherwise it clears the row, and the request is tied to the adapter's
        // context.
        if (item.picture.length > 0) {
            Glide.with(context).load(item.picture).into(img)
        } else {
            Glide.with(context).clear(img)
        }
    }

}
