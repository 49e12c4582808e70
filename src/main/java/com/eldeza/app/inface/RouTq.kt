/*
 * Adds rouGetTq and a two-flag rouSetTq to the five Boolean methods it shares with RouMTq; all
 * seven are abstract.
 */
package com.eldeza.app.inface

interface RouTq {

    fun rouGetTq(value: Boolean)

    /**
     * 设置天气
     */
    fun rouSetTq(value: Boolean, other: Boolean)

    //实况天气
    fun rouSetTqNow(now: Boolean)

    //24小时天气
    fun rouSetTq24(now: Boolean)

    //7日天气
    fun rouSetTq7(now: Boolean)

    fun rouSetTqSunriseSunsetInfo(now: Boolean)

    fun rouSetTqMoonPhaseInfo(now: Boolean)

}
