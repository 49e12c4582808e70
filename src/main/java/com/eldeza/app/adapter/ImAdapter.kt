/*
 * Shows images from a list of path or URL strings, loading each one with Glide. A check box is
 * ticked when that string is in mSelectImage.
 */
package com.eldeza.app.adapter

import android.widget.CheckBox
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.eldeza.app.R

open class ImAdapter(data: ArrayList<String>?, private val mSelectImage: ArrayList<String>) :
        BaseQuickAdapter<String, BaseViewHolder>(R.layout.image_select_item, data), LoadMoreModule {
    override fun convert(helper: BaseViewHolder, item: String) {
        val ivImageSelectImage = helper.getView<ImageView>(R.id.iv_image_select_image)
        val ivImageSelectCheck = helper.getView<CheckBox>(R.id.iv_image_select_check)
        Glide.with(context).load(item).into(ivImageSelectImage)

        // mSelectImage is held by reference, so changes the caller makes show on the next bind.
        // Matching uses string equality, so repeated copies of a selected string all show as
        // checked.
        ivImageSelectCheck.isChecked = mSelectImage.contains(item)
    }
}
