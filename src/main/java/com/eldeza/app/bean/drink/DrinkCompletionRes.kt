/*
 * Plain class, not data, so it gets no generated equals, hashCode, toString or copy.
 */
package com.eldeza.app.bean.drink

class DrinkCompletionRes(
    var code: Int?,
    var data: MutableList<DrinkCompletionBean>,
    var msg: String?,
    var success: Boolean?
)
