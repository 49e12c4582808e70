/*
 * Holds a result code and sport type, both kept as nullable strings.
 */
package com.eldeza.app.bean

data class SportWatchResultBean(
    var code: String?,
    var sportType: String?
)
