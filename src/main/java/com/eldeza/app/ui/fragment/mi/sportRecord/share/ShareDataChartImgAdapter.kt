/*
 * Binds each ByteArray item to the ivImg view of a list row. It decodes the bytes to a bitmap and
 * loads it through Glide at 288dp wide, with the height scaled by the bitmap's aspect ratio.
 */
package com.eldeza.app.ui.fragment.mi.sportRecord.share

import android.widget.ImageView

import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ImageUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.eldeza.app.R

class ShareDataChartImgAdapter() :
    BaseQuickAdapter<ByteArray, BaseViewHolder>(R.layout.listitem_share_date_chart) {
    override fun convert(holder: BaseViewHolder, item: ByteArray) {
        val ivImg = holder.getView<ImageView>(R.id.ivImg)
        val bit = ImageUtils.bytes2Bitmap(item)
        Glide.with(context).load(bit)
            .override(
                ConvertUtils.dp2px(288f),
                ConvertUtils.dp2px(288f) * bit.height / bit.width
            ).into(ivImg)
    }
}
