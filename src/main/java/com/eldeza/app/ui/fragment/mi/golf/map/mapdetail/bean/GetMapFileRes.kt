/*
 * Response for a map-file request: data carries course version, crc32 and path strings, plus three
 * GolfMapData entries named jpg, json and courseList.
 */
package com.eldeza.app.ui.fragment.mi.golf.map.mapdetail.bean

class GetMapFileRes(
    var code: Int?,
    var data: MapFilBean,
    var message: String?
) {
    class MapFilBean(
        var course_ver: String,
        var crc32: String,
        var course_path: String,
        var encode_line: String,
        var jpg: GolfMapData,
        var json: GolfMapData,
        var courseList: GolfMapData
    ) {
        /**
         * Each entry describes one file by content, filename, Long size, remote path and local
         * path.
         */
        class GolfMapData(
            var content: String,
            var filename: String,
            var size: Long,
            var remotePath: String,
            var localPath: String
        )
    }
}
