/*
 * Binds the mobile-data warning dialog, in which confirming either starts the course video
 * download or plays one action. The choice depends on whether an action bean was passed in.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.coursemanage.actioncourse.courseinfo

import android.view.View
import android.widget.CheckBox
import android.widget.TextView

import com.blankj.utilcode.util.SPUtils
import com.eldeza.app.R
import com.eldeza.app.ui.fragment.mi.fitness.supertube.coursemanage.actioncourse.addcourse.bean.CourseActionBean
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView

class MobileDataDialogBinder(private val courseActionBean: CourseActionBean?, private val activity: ActionCourseInfoAc) :
    OnBindView<CustomDialog>(R.layout.dialog_mobile_data) {
    override fun onBind(dialog: CustomDialog, v: View) {
        val checkBox = v.findViewById<CheckBox>(R.id.checkBox)
        val tvCancel = v.findViewById<TextView>(R.id.tvCancel)
        val tvConfirm = v.findViewById<TextView>(R.id.tvConfirm)
        // The checkbox state is saved as "fitnessMobileData" on every toggle, so the value stays
        // saved even if the user then taps cancel.
        checkBox.setOnCheckedChangeListener { buttonView, isChecked ->
            SPUtils.getInstance().put("fitnessMobileData", isChecked)
        }

        tvCancel.setOnClickListener(View.OnClickListener { dialog.dismiss() })
        tvConfirm.setOnClickListener {
            dialog.dismiss()
            // A null bean means the whole-course download path, and the dialog is dismissed before
            // either call runs.
            if (courseActionBean == null) {
                activity.downloadVideo()
            } else {
                activity.skipToPlay(courseActionBean)
            }
        }
    }
}
