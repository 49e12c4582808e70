/*
 * Schedule callbacks that report a set result, a single SetSchedule.Alarm, a deletion by Long id,
 * and the full read-only list of alarms.
 */
package com.eldeza.app.inface.female

import com.eldeza.app.bean.female.SetSchedule

interface RouSchedule {

    fun rouSetSchedule(issuc:Boolean)

    fun rouSchedule(data: SetSchedule.Alarm)

    fun rouScheduleDelete(id:Long)

    fun rouGetSchedule(listSchedule:List<SetSchedule.Alarm>)


}
