/*
 * rouSetUser and rouGetMb share their signatures with RouSy, so a class implementing both
 * overrides each once.
 */
package com.eldeza.app.inface

interface RouMb {
    /**
     * 设置目标失败/成功
     */
    fun rouSetMb(value: Boolean)

    /**
     * 设置用户信息失败/成功
     */
    fun rouSetUser(value: Boolean)

    /**
     * 获取设备目标成功
     */
    fun rouGetMb(bs: Int, kll: Int, hds: Int, pls: Int)
}
