/*
 * Identifies one hole image to request, by course id and hole index.
 */
package com.eldeza.app.ui.fragment.mi.golf.map.mapdetail.bean

data class HoleImageReqBean(
    var courseId: String = "",
    var holeIndex: Int = 0
)
