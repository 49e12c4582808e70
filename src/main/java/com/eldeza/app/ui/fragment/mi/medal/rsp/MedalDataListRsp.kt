/*
 * Holds a nested response in which a status envelope's data carries records, and each record pairs
 * a type string with a list of medal entries.
 */
package com.eldeza.app.ui.fragment.mi.medal.rsp

/**
 * Every property is nullable and mutable, so callers must null-check code, data and each nested
 * list before reading them.
 */
data class MedalDataListRsp(
    var code: Int?,
    var data: Data?,
    var msg: String?,
    var success: Boolean?
): java.io.Serializable {
    data class Data(
        var records: List<TypeList>?
    ){
        /**
         * One group, whose type string labels the entries in list; each entry also carries its own
         * type field.
         */
        data class TypeList(
            var type: String?,
            var list: List<MedalList>?
        ){
            /**
             * ownTime is a Long, while createTime and updateTime are strings.
             */
            data class MedalList(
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
                var picture: String?,
                var pictureGray: String?,
                var content: String?,
                var stepDesc: String?,
                var sort: Int?,
                var badgeId: Int?,
                var isNew: Int?,
                var isOwn: Boolean?,
                var ownTime: Long?,
            )
        }
    }
}
