/*
 * Models a nullable, mutable response envelope listing, per date string, four integer figures:
 * deepSleep, shallowSleep, remSleep and wakeUp.
 */
package com.eldeza.app.bean.health

data class SleepListByDay(
    var code: Int?,
    var `data`: MutableList<Data>?,
    var msg: String?,
    var success: Boolean?
) {
    data class Data(
        var date: String,
        var deepSleep: Int,
        var shallowSleep: Int,
        var remSleep: Int,
        var wakeUp: Int,
    )
}
