/*
 * Models the server response for golf course tracks: a status code and message wrap a list of
 * courses, and each course holds its location, version, checksum and per-hole path points.
 * courseNameStr is computed from course_name on every read, and its backing field is never used.
 */
package com.eldeza.app.ui.fragment.mi.golf.detail.golfcourse.track

import android.text.TextUtils
import java.io.Serializable

data class GolfCourseTrackRes(
    var code: Int?,
    var data: MutableList<GolfCourseTrack>,
    var message: String?
) {

    class GolfCourseTrack(
        // 球場路徑
        var course_path: String = "",
        // 球場id
        var course_id: String = "",
        // 緯度
        var course_lat: String = "",
        // 經度
        var course_lon: String = "",
        // 球洞數
        var hole_numbers: Int = 0,
        var crc32: String = "",
        // 球場地址
        var course_address: String = "",
        // 球場名稱
        var course_name: String = "",
        // 球場版本
        var course_ver: String = "",
        // 球洞資訊
        var holes: MutableList<TrackHole>
    ) : Serializable {

        // 去除 "*CN" 或 "*zh-TW/HK/MO" 前綴後的球場名稱
        var courseNameStr : String = ""
            get() {
                // The "*CN" check runs first, so a name holding both markers keeps only the text
                // after "*CN". For "Pine *CN Hills", indexOf gives 5, and adding 3 skips the
                // marker, which leaves " Hills" and trims it to "Hills". Any text before the
                // marker is dropped.
                if (
                    !TextUtils.isEmpty(course_name) &&
                    course_name.contains("*CN")) {
                    return course_name.substring(
                        course_name.indexOf("*CN") + 3,
                        course_name.length
                    ).trim()
                } else if (
                    !TextUtils.isEmpty(course_name) &&
                    course_name.contains("*zh-TW/HK/MO")
                ) {
                    // Adding 12, the length of "*zh-TW/HK/MO", starts the result just past the
                    // marker.
                    return course_name.substring(
                        course_name.indexOf("*zh-TW/HK/MO") + 12,
                        course_name.length
                    ).trim()
                } else {
                    return course_name
                }
            }

        /**
         * Each inner array in points is one point of the hole's path.
         */
        class TrackHole(
            // 球場id
            var course_id: String = "",
            // 球洞id
            var index: Int,
            // 球洞圖片 path
            var image: String? = "",
            // 球洞路徑
            var points: Array<Array<Double>>
        )
    }

}
