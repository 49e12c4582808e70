/*
 * Two abstract callbacks, one after setting and one after reading, each passing a boolean flag.
 */
package com.eldeza.app.inface.female

interface RouBreathe {
    //设置睡眠呼吸墙提醒
    fun rouSetBreathe(isCheck:Boolean)

    fun rouGetBreathe(isCheck:Boolean)
}
