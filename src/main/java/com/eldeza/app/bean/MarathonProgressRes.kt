/*
 * Pairs one progress entry with a response code, message and success flag; only the data field is
 * non-nullable.
 */
package com.eldeza.app.bean

class MarathonProgressRes(
    var code: Int?,
    var data: MarathonProgressBean,
    var msg: String?,
    var success: Boolean?
)
