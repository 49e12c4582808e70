/*
 * Response model for a single map file: code, message and success flag wrap one nullable Data
 * record.
 */
package com.eldeza.app.ui.fragment.sb.man.map.rsp

import java.io.Serializable

/**
 * @className: MapDataUIRsp
 * @description: 参数
 */

data class MapDataUIRsp(
    var code: Int?,
    var data: Data?,
    var msg: String?,
    var success: Boolean?
) : Serializable {
    /**
     * File details only, with no province, city or map code.
     */
    data class Data(
        var version: String?,
        var fileName: String?,
        var fileSize: Double?,
        var fileUrl: String?
    ) : Serializable
}
