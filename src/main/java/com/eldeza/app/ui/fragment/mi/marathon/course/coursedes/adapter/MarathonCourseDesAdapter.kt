/*
 * Shows a list of ImgBean images, one row per item, with each item's icon resource as the row
 * image's background.
 */
package com.eldeza.app.ui.fragment.mi.marathon.course.coursedes.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.eldeza.app.R
import com.eldeza.app.bean.qs.ImgBean

class MarathonCourseDesAdapter :
    BaseQuickAdapter<ImgBean, BaseViewHolder>(R.layout.listitem_marathon_course_des){

    override fun convert(holder: BaseViewHolder, item: ImgBean) {
        val ivItem = holder.getView<ImageView>(R.id.ivItem)
        // Throws if an item's icon is null.
        ivItem.setBackgroundResource(item.icon!!)
    }
}
