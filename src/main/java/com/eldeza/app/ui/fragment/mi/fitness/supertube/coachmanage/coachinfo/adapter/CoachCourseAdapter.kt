/*
 * Fills the rows of the coach's course list: BaseQuickAdapter inflates listitem_coach_course for
 * each row and calls convert to bind it.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.coachmanage.coachinfo.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.eldeza.app.R
import com.eldeza.app.ui.fragment.mi.fitness.supertube.studentmanage.addstudent.bean.CoachCourseBean

/**
 * Shows one course the coach teaches per row (the split registrationCourse string).
 */
class CoachCourseAdapter : BaseQuickAdapter<CoachCourseBean, BaseViewHolder>(R.layout.listitem_coach_course) {
    /**
     * Only courseName is shown; a null name leaves the row's text empty.
     */
    override fun convert(holder: BaseViewHolder, item: CoachCourseBean) {
        holder.getView<TextView>(R.id.tvCourseName).text = item.courseName
    }
}
