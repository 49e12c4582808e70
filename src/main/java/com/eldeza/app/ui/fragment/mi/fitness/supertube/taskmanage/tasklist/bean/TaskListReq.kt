/*
 * Holds current, size, task name and status, each settable only through the constructor.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.taskmanage.tasklist.bean

class TaskListReq(
    private var current: Int?,
    private var size: Int?,
    private var taskName:String? = "",
    private var taskStatus:Int = 0
)
