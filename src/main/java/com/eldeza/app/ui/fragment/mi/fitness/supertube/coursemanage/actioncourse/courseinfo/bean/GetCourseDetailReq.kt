package com.eldeza.app.ui.fragment.mi.fitness.supertube.coursemanage.actioncourse.courseinfo.bean

/**
 * 获取课程详情请求体
 */
class GetCourseDetailReq (
    //课程id
    var courseId:Long? = 0,
    //学员id
    var learnerId:Long? = 0,
    //任务id
    var taskId:Long? = 0,

)
