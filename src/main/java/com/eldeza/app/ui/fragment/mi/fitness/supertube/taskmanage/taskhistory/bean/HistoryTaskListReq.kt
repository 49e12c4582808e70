/*
 * Task list request parameters; taskStatus is 1 unless the caller passes another value.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.taskmanage.taskhistory.bean

class HistoryTaskListReq(
    private var current: Int?,
    private var size: Int?,
    private var taskStatus: Int = 1,
)
