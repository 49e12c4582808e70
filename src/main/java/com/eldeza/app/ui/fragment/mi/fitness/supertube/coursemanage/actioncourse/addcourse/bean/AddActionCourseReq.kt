/*
 * Request body for adding an action course; every field has a default, and the action list
 * defaults to null.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.coursemanage.actioncourse.addcourse.bean

class AddActionCourseReq(
        var actionTime:Int=0,
        var courseId : Long? = 0L,
        var courseName : String? = "",
        var courseDescription : String? = "",
        var imageUrl : String? = "",
        var videoSize:Int?=0,
        var fitnessCourseTrainingActionDTOS : List<CourseActionBean>? = null
)
