package com.eldeza.app.ui.fragment.mi.fitness.supertube.coursemanage.actioncourse.courseinfo.bean

import com.eldeza.app.ui.fragment.mi.fitness.supertube.coursemanage.actioncourse.addcourse.bean.CourseActionBean

import java.io.Serializable

//运动课程详情
data class CourseInfoBean (
    //公司id
    var companyId:Long? = 0,
    //课程描述
    var courseDescription:String? = "",
    //课程id
    var courseId:Long? = 0,
    //课程名称
    var courseName:String?= "",
    //课程类型
    var courseType:Int? = 0,
    //创建时间
    var createTime:String?= "",
    //创建人id
    var createUser:Long? = 0,
    //创建人名称
    var createUserName:String?= "",
    //预计时长
    var estimatedDuration:Long? = 0,
    //全称
    var fullName:String?= "",
    //是否删除
    var isDeleted:Int? = 0,

    //备注
    var remarks:String?= "",
    //修改时间
    var updateTime:String?= "",
    //修改人id
    var updateUser:Long? = 0,
    //修改人名称
    var updateUserName:String?= "",
    //视频播放地址
    var videoUrl:String?= "",
    //封面图
    var imageUrl:String?= "",
    var actionTime: Int? = 0,
    var completeCount:Int = 0,


    var fitnessTrainingActionList:List<CourseActionBean>

):Serializable
