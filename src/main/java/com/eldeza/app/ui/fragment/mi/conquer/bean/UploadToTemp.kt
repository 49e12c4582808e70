/*
 * Models an upload response: a code, message and success envelope wrapping the file's name, size
 * and URLs.
 */
package com.eldeza.app.ui.fragment.mi.conquer.bean

data class UploadToTemp(
    val code: Int,
    val `data`: Data,
    val msg: String,
    val success: Boolean
) {
    data class Data(
        val fileName: String,
        val fileSize: Int,
        val fileUrl: String,
        val imageUrl: String,
        val lineId: String
    )
}
