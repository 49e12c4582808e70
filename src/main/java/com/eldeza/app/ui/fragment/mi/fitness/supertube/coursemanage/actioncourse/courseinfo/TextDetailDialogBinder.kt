/*
 * Binds the action text-detail dialog, filling in the action name and its text description, and
 * closes the dialog when the container is tapped.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.coursemanage.actioncourse.courseinfo

import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.eldeza.app.R
import com.eldeza.app.ui.fragment.mi.fitness.supertube.coursemanage.actioncourse.addcourse.bean.CourseActionBean
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView

class TextDetailDialogBinder(private val courseActionBean: CourseActionBean, private val activity: ActionCourseInfoAc) :
    OnBindView<CustomDialog>(R.layout.dialog_action_course_detail_text) {
    override fun onBind(dialog: CustomDialog, v: View) {
        val rlContainer = v.findViewById<RelativeLayout>(R.id.rlContainer)
        val tvActionName = v.findViewById<TextView>(R.id.tvActionName)   //标题
        val tvDescription = v.findViewById<TextView>(R.id.tvDescription)  //描述
        tvActionName.text = courseActionBean!!.actionName
        // This dialog reads textDescription rather than description, and falls back to the common
        // "no value" string when it is null or empty.
        tvDescription.text = if (!TextUtils.isEmpty(courseActionBean!!.textDescription)) courseActionBean!!.textDescription else activity.context.getString(
            R.string.common_no_value
        )
        rlContainer.setOnClickListener {
            dialog.dismiss()
        }
    }
}
