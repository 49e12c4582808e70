/*
 * Binds the action-detail image dialog, filling the title and description from a CourseActionBean
 * and showing its media addresses as banner pages. The banner is set up with an adapter and the
 * activity's lifecycle, then created. Only after that is it given data, and a tap anywhere on the
 * container closes the dialog.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.coursemanage.actioncourse.courseinfo

import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.eldeza.app.R
import com.eldeza.app.ui.fragment.mi.fitness.supertube.coursemanage.actioncourse.addcourse.bean.CourseActionBean
import com.eldeza.app.ui.fragment.mi.fitness.supertube.coursemanage.actioncourse.courseinfo.adapter.ActionBannerAdapter
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.zhpan.bannerview.BannerViewPager

class ImageDetailDialogBinder(private val courseActionBean: CourseActionBean, private val activity: ActionCourseInfoAc) :
    OnBindView<CustomDialog>(R.layout.dialog_action_course_detail_image) {
    override fun onBind(dialog: CustomDialog, v: View) {
        val rlContainer = v.findViewById<RelativeLayout>(R.id.rlContainer)
        val tvActionName = v.findViewById<TextView>(R.id.tvActionName)   //标题
        val tvDescription = v.findViewById<TextView>(R.id.tvDescription)  //描述
        val bannerImage = v.findViewById<BannerViewPager<String>>(R.id.banner_view)
        tvActionName.text = courseActionBean.actionName
        // A null or empty description shows the common "no value" string instead.
        tvDescription.text = if (!TextUtils.isEmpty(courseActionBean.description)) courseActionBean.description else activity!!.context.getString(
            R.string.common_no_value
        )
        bannerImage.adapter = ActionBannerAdapter(activity)
        // The banner gets its adapter and lifecycle before create(), and refreshData only runs
        // after create().
        bannerImage.setLifecycleRegistry(activity.lifecycle)
        bannerImage.create()
        // With no media address, the banner is created but gets no pages.
        if (!TextUtils.isEmpty(courseActionBean.mediaAddress)) {
            var mediaAddresses: List<String>
            // Example: "a.jpg,b.jpg" becomes two pages, and an address without a comma becomes a
            // one-item list.
            if (courseActionBean!!.mediaAddress!!.contains(",")) {
                mediaAddresses = courseActionBean!!.mediaAddress!!.split(",")
            } else {
                mediaAddresses = courseActionBean.mediaAddress!!?.let { listOf(it) }!!
            }

            bannerImage.refreshData(mediaAddresses)
        }
        rlContainer.setOnClickListener {
            dialog.dismiss()
        }
    }
}
