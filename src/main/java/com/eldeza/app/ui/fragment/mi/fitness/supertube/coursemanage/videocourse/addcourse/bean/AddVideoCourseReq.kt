/*
 * JSON body for addVideoCourse, serialized by field name. Every field is nullable, with an
 * empty-string or zero default.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.coursemanage.videocourse.addcourse.bean

class AddVideoCourseReq(
    var courseDescription: String? = "", //课程描述
    var courseId: Long? = 0L, //课程ID
    var courseName: String? = "", //课程名称
    var imageUrl: String? = "", //封面图片URL
    var remark: String? = "", //备注
    var videoUrl: String? = "", //视频URL
    var actionTime: Int? = 0
)
