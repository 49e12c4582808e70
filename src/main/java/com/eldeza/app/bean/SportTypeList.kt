package com.eldeza.app.bean

/**
 * 运动类型列表: the plan sport types in server order (the calendar maps them by index).
 */
data class SportTypeList(
    var code: Int?,
    var msg: String?,
    var success: Boolean?,
    var data: List<Data>
) {
    data class Data(
        var sportTypeCode: String?,
        var sportTypeName: String
    )
}
