/*
 * Mask reminder callbacks. Setting and getting each pass a mutable list of SetMask.Alarm, and a
 * third method reports whether setting succeeded.
 */
package com.eldeza.app.inface.female

import com.eldeza.app.bean.female.SetMask

interface RouMask {

    //设置口罩提醒
    fun rouSetMask(alarmList: MutableList<SetMask.Alarm>)

    //获取口罩提醒
    fun rouGetMask(alarmList: MutableList<SetMask.Alarm>)

    //设置口罩提醒
    fun rouSetMaskScu(isSuccess:Boolean)

}
