/*
 * Serializable data holder for one golf club's details, whose derived string properties split the
 * combined name and address fields into English and localized parts on each read.
 */
package com.eldeza.app.ui.fragment.mi.golf.map.maplist.fragment.bean

import android.text.TextUtils
import com.eldeza.app.ui.fragment.mi.golf.bean.GolfMapTypeEnum
import java.io.Serializable

data class GolfClubBean(
    var clubId: String? = "",
    var clubName: String = "",
    var clubNameEN: String? = "",
    var courseAddress: String = "",
    var courseLat: String = "0.0",
    var courseLon: String = "0.0",
    var distance: Double = 0.0,
    var isCollected: Boolean = false,
    var updateFlag: String = "0",
    var type: GolfMapTypeEnum = GolfMapTypeEnum.NORMAL,
    var isChoose: Boolean = false,
    var courseNum: String = "0",
    var addFlag: Int = 0,
    var courseList: List<GolfMapBean>? = null
): Serializable {

    /* Names and addresses keep the English text before the "*CN" (or "*zh-TW/HK/MO") marker
     * and the localized text after it; these properties return the separated parts.
     */

    var clubNameStr: String = ""
        get() {
            // "*CN" is tested first, so it decides the split if both markers appear; e.g. "Pine
            // Club *CN Pinien" yields "Pinien" after skipping the three marker characters and
            // trimming.
            if (!TextUtils.isEmpty(clubName) && clubName.contains("*CN")) {
                return clubName.substring(clubName.indexOf("*CN") + 3,  clubName.length).trim()
            }
            if (!TextUtils.isEmpty(clubName) && clubName.contains("*zh-TW/HK/MO")) {
                // The offset 12 is the length of "*zh-TW/HK/MO".
                return clubName.substring(clubName.indexOf("*zh-TW/HK/MO") + 12, clubName.length).trim()
            }
            // With no marker the result is empty, not the whole name; the backing field is never
            // read, so assigning these properties has no effect.
            return ""
        }

    var clubNameENStr: String = ""
        get() {
            if (!TextUtils.isEmpty(clubName) && clubName.contains("*CN")) {
                return clubName.substring(0, clubName.indexOf("*CN")).trim()
            }
            if (!TextUtils.isEmpty(clubName) && clubName.contains("*zh-TW/HK/MO")) {
                return clubName.substring(0, clubName.indexOf("*zh-TW/HK/MO")).trim()
            }
            return ""
        }

    var courseAddressStr: String = ""
        get() {
            // Addresses recognize only the "*CN" marker, so an address carrying the zh-TW marker
            // gives empty strings from both address properties.
            if (!TextUtils.isEmpty(courseAddress) && courseAddress.contains("*CN")) {
                return courseAddress.substring(courseAddress.indexOf("*CN") + 3, courseAddress.length).trim()
            }
            return ""
        }
    var courseAddressEnStr: String = ""
        get() {
            if (!TextUtils.isEmpty(courseAddress) && courseAddress.contains("*CN")) {
                return courseAddress.substring(0, courseAddress.indexOf("*CN")).trim()
            }
            return ""
        }
}
