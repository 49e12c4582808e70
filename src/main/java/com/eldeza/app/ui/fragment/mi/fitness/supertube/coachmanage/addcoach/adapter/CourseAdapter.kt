/*
 * Lists the chosen courses, showing each course name. When a row's exit view is tapped, the
 * adapter passes that row's current position to onDelete and changes no data itself.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.coachmanage.addcoach.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.eldeza.app.R
import com.eldeza.app.ui.fragment.mi.fitness.supertube.studentmanage.addstudent.bean.CoachCourseBean
import com.hjq.shape.view.ShapeTextView

class CourseAdapter(private val onDelete: (index: Int) -> Unit) : BaseQuickAdapter<CoachCourseBean, BaseViewHolder>(R.layout.listitem_course_choosed) {
    override fun convert(holder: BaseViewHolder, item: CoachCourseBean) {
        holder.getView<ShapeTextView>(R.id.tvGoodAtChoose).text = item.courseName
        holder.getView<TextView>(R.id.tvExit).setOnClickListener {
            // The position is looked up when the tap happens, not captured at bind time, so it
            // accounts for earlier removals. getItemPosition yields -1 if the item is no longer in
            // data.
            onDelete(getItemPosition(item))
        }
    }
}
