/*
 * Binds one action category per row, showing its name and how many of its actions are chosen, and
 * switches the row background between two resources depending on whether the category is selected
 * (isChoose).
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.coursemanage.actioncourse.addcourse.adapter

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.eldeza.app.R
import com.eldeza.app.ui.fragment.mi.fitness.supertube.coursemanage.actioncourse.addcourse.bean.CourseActionTypeBean

class CourseActionTypeAdapter :
    BaseQuickAdapter<CourseActionTypeBean, BaseViewHolder>(R.layout.listitem_course_action_type) {
    override fun convert(holder: BaseViewHolder, item: CourseActionTypeBean) {
        val tvActionTypeCount = holder.getView<TextView>(R.id.tvActionTypeCount)
        val tvActionTypeName = holder.getView<TextView>(R.id.tvActionTypeName)
        val clItem = holder.getView<ConstraintLayout>(R.id.clItem)

        tvActionTypeCount.text = item.chooseCount.toString()
        tvActionTypeName.text = item.categoryName


        clItem.setBackgroundResource(if (item.isChoose) R.mipmap.bg_course_action_type else R.drawable.shape_rectangle_solid_f9f9f9)
        // A zero count is INVISIBLE rather than GONE, so the badge keeps its space and the name
        // does not shift when the count changes.
        tvActionTypeCount.visibility = if(item.chooseCount==0) View.INVISIBLE else View.VISIBLE
    }
}
