/*
 * Three abstract callbacks, passing a state string, a set-type success flag and a boolean result.
 */
package com.eldeza.app.inface.bpsc

interface RouXcBp {
    fun rouState(state:String)

    fun rouSetTypeSuc(success:Boolean)

    fun rouIsXcbp(flag:Boolean)
}
