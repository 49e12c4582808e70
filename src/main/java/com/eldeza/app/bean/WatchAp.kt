/*
 * Holds an ssid and pwd pair; both are non-null and fixed once built.
 */
package com.eldeza.app.bean

data class WatchAp constructor(
    val pwd: String,
    val ssid: String
) {

}
