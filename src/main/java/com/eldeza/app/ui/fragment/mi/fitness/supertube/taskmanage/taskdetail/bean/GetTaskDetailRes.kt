/*
 * Envelope that Gson fills from the task detail JSON. The presenter reads its success, data and
 * msg.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.taskmanage.taskdetail.bean

import com.eldeza.app.ui.fragment.mi.fitness.supertube.taskmanage.tasklist.bean.TaskListBean

class GetTaskDetailRes(
    var code: Int?,
    var data: TaskListBean,
    var msg: String?,
    var success: Boolean?
)
