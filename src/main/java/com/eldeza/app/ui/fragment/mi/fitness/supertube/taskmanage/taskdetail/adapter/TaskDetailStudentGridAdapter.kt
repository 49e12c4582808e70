/*
 * Binds each student in the task detail grid to a name and an avatar. The finish marker shows only
 * in type 1 mode, and only for students whose status is not 0. The avatar image and a cancelled
 * suffix on the name depend on sex and userStatus. setType has to be called before rows bind,
 * because rows already bound keep their marker until they are rebound.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.taskmanage.taskdetail.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.eldeza.app.R
import com.eldeza.app.ui.fragment.mi.fitness.supertube.studentmanage.studentlist.StudentBean

class TaskDetailStudentGridAdapter :
    BaseQuickAdapter<StudentBean, BaseViewHolder>(R.layout.griditem_task_detail_student){

    /**
     * Display mode that defaults to 0. Only the value 1 turns on the finish marker, and any other
     * value hides it.
     */
    private var type = 0

    fun setType(type: Int) {
        this.type = type
    }

    override fun convert(holder: BaseViewHolder, item: StudentBean) {
        val tvStudentName = holder.getView<TextView>(R.id.tvStudentName)
        val ivStudentHead = holder.getView<ImageView>(R.id.ivStudentHead)
        val ivStudentFinish = holder.getView<ImageView>(R.id.ivStudentFinish)

        if (type == 1) {
            if (item.status == 0) {
                ivStudentFinish.visibility = View.GONE
            } else {
                ivStudentFinish.visibility = View.VISIBLE
            }
        } else {
            ivStudentFinish.visibility = View.GONE
        }

        // The name is reset on every bind so a recycled holder does not keep an earlier cancelled
        // suffix.
        tvStudentName.text = item.learnerName
        // Clearing first means a userStatus other than 0 or 3 leaves the avatar empty instead of
        // showing a recycled row's image.
        Glide.with(context).clear(ivStudentHead)

        // Any sex value other than 0, null included, takes the second branch.
        if (item.sex == 0) {
            if (item.userStatus == 0) {
                Glide.with(context).load(R.mipmap.icon_student_man).into(ivStudentHead)
            } else if (item.userStatus == 3) {
                Glide.with(context).load(R.mipmap.icon_nan_hui).into(ivStudentHead)
                tvStudentName.text = item.learnerName + context.resources.getString(R.string.cancelled)
            }
        } else {
            if (item.userStatus == 0) {
                Glide.with(context).load(R.mipmap.icon_student_woman).into(ivStudentHead)
            } else if (item.userStatus == 3) {
                Glide.with(context).load(R.mipmap.icon_nv_hui).into(ivStudentHead)
                tvStudentName.text = item.learnerName + context.resources.getString(R.string.cancelled)
            }
        }
    }
}
