/*
 * Serializable holder of two nullable strings and an open flag, defaulting false.
 */
package com.eldeza.app.bean

import java.io.Serializable

class Status : Serializable {
    var n: String? = null
    var ms: String? = null
    var open = false
}
