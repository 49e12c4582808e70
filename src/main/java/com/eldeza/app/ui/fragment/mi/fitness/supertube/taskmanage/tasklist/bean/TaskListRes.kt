/*
 * Pairs a code, message and success flag with one TaskListData.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.taskmanage.tasklist.bean

class TaskListRes(
    var code:Int,
    var data:TaskListData,
    var msg:String?,
    var success:Boolean?
)
