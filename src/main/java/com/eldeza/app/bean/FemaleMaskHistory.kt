/*
 * Holds a mutable result record whose data is a non-null list of strings.
 */
package com.eldeza.app.bean

data class FemaleMaskHistory(
    var code:Int?,
    var `data`:List<String>,
    var msg:String?,
    var success:Boolean?
)
