/*
 * Holds one task record with its status, type, dates, counts and the nested course and learner
 * lists; every property has a default, so the class can be built with no arguments.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.taskmanage.tasklist.bean

import com.eldeza.app.ui.fragment.mi.fitness.supertube.coursemanage.courselist.bean.CourseListBean
import com.eldeza.app.ui.fragment.mi.fitness.supertube.studentmanage.studentlist.StudentBean

/**
 * Even the nullable fields start non-null (empty strings, false, empty mutable lists), so null
 * appears only if it is set later.
 */
class TaskListBean (
    var coverImage:String? ="",
    var taskStatus:Int = 0,
    var taskType:Int = 0,
    var isDeleted:Int = 0,
    var taskId:Long = 0L,
    var startDate:String = "",
    var endDate:String ="",
    var createUserName:String? ="",
    var learnerCount:Int = 0,
    var taskName:String? ="",
    var createTime:String? ="",
    var trainerName:String ="",
    var courseCompleteCount:Int = 0,
    var courseCount:Int = 0,
    var completeDesc:String? ="",
    var status:Boolean? = false,
    var courseList:MutableList<CourseListBean>? =mutableListOf(),
    var learnerList:MutableList<StudentBean>? =mutableListOf(),
)
