/*
 * Its five Boolean methods match ones in RouTq, so a class implementing both overrides each once.
 */
package com.eldeza.app.inface

interface RouMTq {
    fun rouSetTqNow(now: Boolean)

    fun rouSetTq24(now: Boolean)

    fun rouSetTq7(now: Boolean)

    fun rouSetTqSunriseSunsetInfo(now: Boolean)

    fun rouSetTqMoonPhaseInfo(now: Boolean)
}
