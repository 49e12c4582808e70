/*
 * Response wrapper with code, message, success flag and one message page.
 */
package com.eldeza.app.ui.fragment.mi.fitness.message.bean

class FitnessMessageListRes(
    var code: Int,
    var data: FitnessMessageListData,
    var msg: String?,
    var success: Boolean?
)
