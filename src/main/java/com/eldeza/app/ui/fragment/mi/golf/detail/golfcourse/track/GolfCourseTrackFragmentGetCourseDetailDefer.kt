/*
 * File-private helper returning whatever FileUtil.readTxtToJson reads from filePath.
 */
package com.eldeza.app.ui.fragment.mi.golf.detail.golfcourse.track

import com.eldeza.app.util.FileUtil

private fun readCourseDetailDefer(filePath: String): String? {
    return FileUtil.readTxtToJson(filePath)

}
