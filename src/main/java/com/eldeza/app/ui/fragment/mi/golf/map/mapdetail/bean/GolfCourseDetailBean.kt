/*
 * Holds one golf club's details, with its courses and hole images, as parsed from a response.
 * Names and addresses carry two languages in one string, split by a "*CN" or "*zh-TW/HK/MO"
 * marker. The computed getters split that string: the text before the marker is the English form
 * and the text after it is the local form. Nested classes model the result page, each course and
 * each hole image.
 */
package com.eldeza.app.ui.fragment.mi.golf.map.mapdetail.bean

import android.text.TextUtils

data class GolfCourseDetailBean(
    var club_id: String? = "",
    var club_name: String = "",
    var course_lat :String="0.0",
    var course_lon :String="0.0",
    var course_address:String="",
    var results: MapResult
) {
    //支持中英文
    var courseAddressEnStr: String = ""
        get() {
            var address: String? = ""
            if (!TextUtils.isEmpty(this.course_address) && this.course_address.contains("*CN")){
                // For "Pine Hill *CN X", indexOf gives 10, so substring(0,10).trim() yields "Pine
                // Hill". Only "*CN" is checked here, so without it the result stays "".
                address = this.course_address.substring(0, this.course_address.indexOf("*CN")).trim()
            }
            return address!!
        }

    //支持中英文
    var courseAddressStr: String = ""
        get() {
            if (!TextUtils.isEmpty(this.course_address) && this.course_address.contains("*CN")){
                // The +3 skips the three-character "*CN" marker. "*CN" is tested first, so it wins
                // when both markers appear.
                return this.course_address.substring(this.course_address.indexOf("*CN") + 3,this.course_address.length).trim()
            }
            if (!TextUtils.isEmpty(this.course_address) && this.course_address.contains("*zh-TW/HK/MO")){
                // The +12 skips the twelve-character "*zh-TW/HK/MO" marker.
                return this.course_address.substring(this.course_address.indexOf("*zh-TW/HK/MO") + 12,this.course_address.length).trim()
            }

            return ""
        }

    /**
     * Carries the page count and the course list, which may be null.
     */
    class MapResult(
        var page: PageBean,
        var course_list: MutableList<CourseBean>? = null
    )

    class PageBean(//高尔夫所有球场列表的总页数
        var num_pages: Int = 0
    )

    class CourseBean(
        var course_id: String = "",
        var course_name: String = "",
        var hole_numbers: Int = 0,
        var course_path: String = "",
        var crc32: String = "",
        var course_ver: String? = "",
        var holes: List<MapHoleImage>
    ){

        //支持中英文
        var courseNameENStr: String = ""
            get() {
                // Returns the text before whichever marker is found first in the order checked. A
                // name with no marker comes back whole.
                if (!TextUtils.isEmpty(course_name) && course_name.contains("*CN")){
                    return course_name.substring(0, course_name.indexOf("*CN")).trim()
                }
                if (!TextUtils.isEmpty(course_name) && course_name.contains("*zh-TW/HK/MO")){
                    return course_name.substring(0, course_name.indexOf("*zh-TW/HK/MO")).trim()
                }
                return course_name
            }

        //支持中英文
        val courseNameStr:String get(){
            if (!TextUtils.isEmpty(course_name) && course_name.contains("*CN")){
                return course_name.substring(course_name.indexOf("*CN") + 3,course_name.length).trim()
            }
            if (!TextUtils.isEmpty(course_name) && course_name.contains("*zh-TW/HK/MO")){
                return course_name.substring(course_name.indexOf("*zh-TW/HK/MO") + 12,course_name.length).trim()
            }
          // An unmarked course name is returned unchanged, not as "" the way clubNameStr does.
          return course_name
        }
    }

    class MapHoleImage(
        var hole_name: String = "",
        var index :Int = 0,
        var image :String? = "",
        var image_type: String? = "",
        var courseId:String = "",
        var imageByte:ByteArray?
    )

    //支持中英文
    val clubNameStr:String get(){
        if (!TextUtils.isEmpty(club_name) && club_name.contains("*CN")){
            return club_name.substring(club_name.indexOf("*CN") + 3,club_name.length).trim()
        }
        if (!TextUtils.isEmpty(club_name) && club_name.contains("*zh-TW/HK/MO")){
            return club_name.substring(club_name.indexOf("*zh-TW/HK/MO") + 12,club_name.length).trim()
        }
        /**
         * With neither marker present, the local club name is "".
         */
        return ""
    }

    /**
     * Takes the text before the marker. Assigned values are ignored, since the getter recomputes
     * from club_name on each read.
     */
    var clubNameENStr: String? = ""
        get() {
            if (!TextUtils.isEmpty(club_name) && club_name.contains("*CN")){
                return club_name.substring(0, club_name.indexOf("*CN")).trim()
            }
            if (!TextUtils.isEmpty(club_name) && club_name.contains("*zh-TW/HK/MO")){
                return club_name.substring(0, club_name.indexOf("*zh-TW/HK/MO")).trim()
            }
            return ""
        }

}
