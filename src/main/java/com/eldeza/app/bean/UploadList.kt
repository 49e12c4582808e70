/*
 * Holds a status code, message, success flag and a list of entries.
 */
package com.eldeza.app.bean

data class UploadList(
        var code: Int,
        var `data`: List<Data>,
        var msg: String,
        var success: Boolean
) {
    /**
     * Each entry splits its date into separate year, month and day integers.
     */
    data class Data(
        var day: Int,
        var memberAccountId: String,
        var month: Int,
        var serialNumber: String,
        var sportType: String,
        var year: Int
    )
}
