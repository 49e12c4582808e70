/*
 * Holds a medal-count response as nested data classes: an envelope with code, message and success
 * flag wraps a payload carrying a count and a list of medal entries, and every field is a nullable
 * var.
 */
package com.eldeza.app.ui.fragment.mi.medal.rsp

import java.io.Serializable

data class MedalCountRsp(
    var code: Int?,
    var `data`: Data?,
    var msg: String?,
    var success: Boolean?
) : Serializable {
    /**
     * Nothing here ties count to the size of list, so the two can differ.
     */
    data class Data(
        var count: Int?,
        var list: List<CountList>?
    ) : Serializable {
        /**
         * Each nested level implements Serializable because Java serialization of the envelope
         * fails if any referenced object is not serializable.
         */
        data class CountList(
            var id: Int?,
            var createUser: String?,
            var createDept: String?,
            var createTime: String?,
            var updateUser: String?,
            var updateTime: String?,
            var isDeleted: Int?,
            var status: Int?,
            var title: String?,
            var type: String?,
            var secondary: String?,
            var picture: String?,
            var pictureGray: String?,
            var content: String?,
            var stepDesc: String?,
            var sort: Int?,
            var isNew: Int?,
            var bindSecondary: String?,
            var isOwn: Boolean?
        ) : Serializable
    }
}
