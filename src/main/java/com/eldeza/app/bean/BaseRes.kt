/*
 * Generic reply envelope that pairs a code, message and success flag with a nullable payload of
 * type T.
 */
package com.eldeza.app.bean

data class BaseRes<T>(var code:Int?,var data:T?,var msg:String?,var success:Boolean?)
