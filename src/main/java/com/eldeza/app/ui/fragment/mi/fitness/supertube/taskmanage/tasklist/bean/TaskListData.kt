/*
 * Wraps a list of task records with current, size and total counters.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.taskmanage.tasklist.bean

class TaskListData(
    var current:Int,
    var size:Int,
    var total:Int,
    var records:MutableList<TaskListBean>
)
