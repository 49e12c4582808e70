/*
 * Models a map data version response: a code, message and success flag around one nullable Data
 * record describing a map file by region, version and download URL.
 */
package com.eldeza.app.ui.fragment.sb.man.map.rsp

import java.io.Serializable

data class MapDataVersionRsp(
    var code: Int?,
    var `data`: Data?,
    var msg: String?,
    var success: Boolean?
) : Serializable {
    data class Data(
        var dataId: String?,
        var mapCode: String?,
        var provinceName: String?,
        var cityName: String?,
        var version: String?,
        var fileName: String?,
        var fileSize: Double?,
        var fileUrl: String?,
        var updateTime: String?
    ) : Serializable
}
