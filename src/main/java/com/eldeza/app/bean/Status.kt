package com.eldeza.app.bean

import java.io.Serializable

/**
 * Serializable, so any field added here must have a serializable type too.
 */
class Status : Serializable {
    var N: String? = null
    var Ms: String? = null
    var isOpen = false
}
