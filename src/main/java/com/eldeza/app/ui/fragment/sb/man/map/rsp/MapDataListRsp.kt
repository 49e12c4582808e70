/*
 * Response model for a map data list: code, message and success flag wrap province groups, each
 * listing its city map files, with every field nullable.
 */
package com.eldeza.app.ui.fragment.sb.man.map.rsp

import java.io.Serializable

/**
 * @className: MapDataListRsp
 * @description: 列表
 */

data class MapDataListRsp(
    var code: Int?,
    var data: List<Data>?,
    var msg: String?,
    var success: Boolean?
) : Serializable {
    /**
     * One province group; each city entry repeats its own provinceName.
     */
    data class Data(
        var provinceName: String?,
        var cityList: List<CityList>?
    ) : Serializable {
        /**
         * One city map file, identified by mapCode, with its version, size, URL and update time.
         */
        data class CityList(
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
}
