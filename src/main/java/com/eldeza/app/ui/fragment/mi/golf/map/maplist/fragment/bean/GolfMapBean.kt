/*
 * Holds one golf course's map data with an optional list of per-hole image entries, and implements
 * Serializable. Two computed names, courseNameStr and courseNameENStr, split courseName at a "*CN"
 * or "*zh-TW/HK/MO" marker. Their backing fields are never read by the getters.
 */
package com.eldeza.app.ui.fragment.mi.golf.map.maplist.fragment.bean

import android.text.TextUtils
import java.io.Serializable

class GolfMapBean(
    var updateFlag: String = "1",
    var distance: Double = 0.0,
    var courseId: String = "",
    var courseName: String = "",
    var courseNameEN: String = "",
    var coursePath: String = "",
    var crc32: String = "",
    var holeNumbers: Int = 0,
    var holes: MutableList<HoleImage>? = null,
) : Serializable {
    class HoleImage(
        var holeName: String = "",
        var image: String = "",
        var imageType: String? = "",
        var index: Int = 0,
        var pointX: Int = 0,
        var pointY: Int = 0,
    )

    /**
     * Part of courseName after the "*CN" or "*zh-TW/HK/MO" marker; courseName itself if it has neither.
     */
    var courseNameStr = ""
        get() {
            // "*CN" is checked before "*zh-TW/HK/MO", so if both markers appear the split uses
            // "*CN". Only the first occurrence counts, through indexOf. Example: "Pine Hill *CN
            // Songshan" gives "Songshan".
            if (!TextUtils.isEmpty(courseName)) {
                if (courseName.contains("*CN")) {
                    return courseName.substring(courseName.indexOf("*CN") + "*CN".length, courseName.length).trim()
                }
            }
            if (!TextUtils.isEmpty(courseName)) {
                if (courseName.contains("*zh-TW/HK/MO")) {
                    return courseName.substring(courseName.indexOf("*zh-TW/HK/MO") + "*zh-TW/HK/MO".length, courseName.length).trim()
                }
            }
            // An empty or marker-free courseName comes back as it is, so the result is never null.
            return courseName
        }

    /**
     * Part of courseName before the "*CN" or "*zh-TW/HK/MO" marker; courseName itself if it has neither.
     */
    var courseNameENStr = ""
        get() {
            // Reads courseName, not courseNameEN, with the same marker order as courseNameStr.
            // Example: "Pine Hill *CN Songshan" gives "Pine Hill", and "*CN Songshan" gives an
            // empty string.
            if (!TextUtils.isEmpty(courseName)) {
                if (courseName.contains("*CN")) {
                    return courseName.substring(0, courseName.indexOf("*CN")).trim()
                }
            }
            if (!TextUtils.isEmpty(courseName)) {
                if (courseName.contains("*zh-TW/HK/MO")) {
                    return courseName.substring(0, courseName.indexOf("*zh-TW/HK/MO")).trim()
                }
            }
            return courseName
        }
}
