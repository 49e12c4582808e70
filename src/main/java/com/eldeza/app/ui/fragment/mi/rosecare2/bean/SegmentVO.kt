/*
 * Describes one segment with bilingual names, image and video URLs and a time, and can be passed
 * through Java serialization.
 */
package com.eldeza.app.ui.fragment.mi.rosecare2.bean

import java.io.Serializable

data class SegmentVO(
    val segmentId: String,
    val segmentIndex: Int,
    val segmentNameCn: String,
    val segmentNameEn: String,
    val imageUrl: String,
    val videoUrl: String,
    val segmentTime: Int
) : Serializable
