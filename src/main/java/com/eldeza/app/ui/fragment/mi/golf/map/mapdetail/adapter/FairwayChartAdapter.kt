/*
 * Binds each hole-image entry to one list row: it sets the hole name, decodes the raw image bytes
 * into a bitmap, passes that bitmap through BitmapUtils.makeBlackColorTransparent and lets Glide
 * show the result in the row's ImageView.
 */
package com.eldeza.app.ui.fragment.mi.golf.map.mapdetail.adapter

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.eldeza.app.R
import com.eldeza.app.ui.fragment.mi.golf.map.mapdetail.bean.GolfCourseDetailBean
import com.eldeza.app.util.BitmapUtils

class FairwayChartAdapter : BaseQuickAdapter<GolfCourseDetailBean.MapHoleImage, BaseViewHolder>(
    R.layout.listitem_marathon_course_des
) {
    override fun convert(holder: BaseViewHolder, item: GolfCourseDetailBean.MapHoleImage) {
        val imgFairwayChart = holder.getView<ImageView>(R.id.imgFairwayChart)
        holder.getView<TextView>(R.id.tvFairwayChartName).text = item.hole_name
        val byte = item.imageByte
        // Rows with null imageByte set the name and clear the image view.
        if (byte != null) {
            // Decodes the whole byte array, starting at offset 0 and reading byte.size bytes.
            val bmp = BitmapFactory.decodeByteArray(byte, 0, byte.size)
            val bmp2: Bitmap = BitmapUtils.makeBlackColorTransparent(bmp)
            Glide.with(context)
                .load(bmp2)
                .into(imgFairwayChart)
        } else {
            // Rows are recycled, so clearing cancels any pending Glide load from an earlier item
            // that could otherwise fill this view later.
            Glide.with(context).clear(imgFairwayChart)
            imgFairwayChart.setImageDrawable(null)
        }
    }
}
