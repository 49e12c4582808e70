/*
 * Holds a cover path, defaulting to an empty string, and a null-default File.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.coursemanage.videocourse.addcourse

import java.io.File

class VideoCoverBean(
    var videoCoverPath: String? = "",
    var videoCoverFile: File? = null
)
