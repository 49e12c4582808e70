/*
 * Declares a no-argument rouUpdate and showPopNoti, which takes an Int type.
 */
package com.eldeza.app.inface

interface RouUpdate {
    fun rouUpdate()
    fun showPopNoti(type:Int)
}
