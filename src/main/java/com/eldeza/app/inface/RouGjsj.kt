/*
 * Every one of its eight abstract methods must be overridden; they hand implementers Boolean
 * flags, String values or a WatchAp object, or take no arguments, as with rouWifiConnecting and
 * rouSetOtaRe.
 */
package com.eldeza.app.inface

import com.eldeza.app.bean.WatchAp

interface RouGjsj {
    /**
     * 手表热点
     */
    fun rouWifiState(state: Boolean)

    fun rouWifiConnecting()

    /**
     * 获取手表ip地址
     */
    fun rouGetOtaIp(value: String)

    /**
     * 热点名称
     */
    fun rouSetWifiName(value: Boolean)

    fun rouWatchAp(watchAp: WatchAp)

    /**
     * 版本升级失败
     */
    fun rouSetOtaRe()

    /**
     * 版本升级成功
     */
    fun rouSetOtaScu(value: Boolean)

    /**
     * 版本升级进度
     */
    fun rouSetOtaTs(value: String)
}
