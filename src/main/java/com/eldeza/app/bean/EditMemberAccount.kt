/*
 * Holds a mutable result record whose four fields all accept null.
 */
package com.eldeza.app.bean

data class EditMemberAccount(
    var code:Int?,
    var data:String?,
    var msg:String?,
    var success:Boolean?
)
