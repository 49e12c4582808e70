/*
 * Models a member account response in which the Data payload, code, message and success flag are
 * all nullable.
 */
package com.eldeza.app.bean

data class MemberAccountDetail(
    var code: Int?,
    var data: Data?,
    var msg: String?,
    var success: Boolean?
) {
    /**
     * Every Data field is non-nullable and has no default, so each one must be supplied when it is
     * constructed; weight is a String while height is an Int.
     */
    data class Data(
        var accountName: String,
        var avatar: String,
        var avatarStatus: Int,
        var birthday: String,
        var gender: Int,
        var height: Int,
        var memberAccountId: String,
        var nickname: String,
        var phone: String,
        var weight: String,
        var evocRefreshToken: String,
        var evocToken: String,
        var email: String,
    )
}
