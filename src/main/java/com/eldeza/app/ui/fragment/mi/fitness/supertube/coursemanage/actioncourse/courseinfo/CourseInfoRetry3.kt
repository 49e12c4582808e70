/*
 * Callback that stores a delivered CourseInfoBean on the activity and calls setData, after first
 * putting the download button in its finished state if this course was already downloaded.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.coursemanage.actioncourse.courseinfo

import com.blankj.utilcode.util.SPUtils
import com.eldeza.app.R
import com.eldeza.app.ui.fragment.mi.fitness.supertube.coursemanage.actioncourse.courseinfo.bean.CourseInfoBean
import com.eldeza.app.view.DownloadProgressButton

class CourseInfoRetry3(private val activity: ActionCourseInfoAc) : (CourseInfoBean) -> Unit {
    override fun invoke(it: CourseInfoBean) {
        // The flag key is "action_download_complete" plus the courseId, and a missing key counts
        // as false.
        if (SPUtils.getInstance().getBoolean("action_download_complete" + activity.courseId.toString(), false)) {
            activity.findViewById<DownloadProgressButton>(R.id.download).downloadFinish()
        }
        activity.actionCourseInfo = it
        activity.setData()
    }

}
