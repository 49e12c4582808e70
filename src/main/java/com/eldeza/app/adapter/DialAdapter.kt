/*
 * Binds each DialBean into a grid cell that shows its name and image. The name follows the app
 * locale. The image is loaded with CenterCrop and then CircleCrop, so it is first cropped to the
 * view's bounds and then cut to a circle.
 */
package com.eldeza.app.adapter

import android.text.TextUtils
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.eldeza.app.R
import com.eldeza.app.bean.bpsc.DialBean
import com.eldeza.app.util.LanguageUtil

import java.util.Locale

class DialAdapter : BaseQuickAdapter<DialBean, BaseViewHolder>(R.layout.griditem_dial) {

    override fun convert(holder: BaseViewHolder, item: DialBean) {
        val tvDialName: TextView = holder.getView(R.id.tv_dial_name)
        val ivDial: AppCompatImageView = holder.getView(R.id.iv_dial)
        // Locale equality compares every field, so only plain English shows dialName. For example,
        // en_US is not equal to Locale.ENGLISH and shows dialNameCn.
        if (LanguageUtil.getAppLocale() == Locale.ENGLISH) {
            tvDialName.text = item.dialName
        } else {
            tvDialName.text = item.dialNameCn
        }
        // Falls back to the bundled default image when no remote image URL is set
        Glide.with(context)
            .load(if (!TextUtils.isEmpty(item.imageUrl)) item.imageUrl else item.defaultImg)
            .transform(CenterCrop(), CircleCrop())
            .into(ivDial)
    }

}
