/*
 * Holds a call-log entry's nullable number, date and type, fixed at construction.
 */
package com.eldeza.app.bean.call

class CallLogInfo {
    val number: String?
    val date: Long?
    val type: Int?

    constructor(number: String?, date: Long?, type: Int?) {
        this.number = number
        this.date = date
        this.type = type
    }
}
