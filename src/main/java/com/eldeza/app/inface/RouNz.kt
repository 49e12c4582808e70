/*
 * Passes a Long id via rouScheduleDelete and lists of SetAlarmBean.Alarm via rouGetNz and
 * rouGetNzAdd.
 */
package com.eldeza.app.inface

import com.eldeza.app.bean.SetAlarmBean

interface RouNz {
    //删除结果
    fun rouScheduleDelete(id:Long)

    /**
     * 获取设备闹钟信息成功
     */
    fun rouGetNz(alarms: List<SetAlarmBean.Alarm>)
    /**
     * 添加闹钟信息成功
     */
    fun rouGetNzAdd(alarms: List<SetAlarmBean.Alarm>)
}
