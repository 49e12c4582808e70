/*
 * Pairs a name with a duration; mode defaults to 1 when omitted.
 */
package com.eldeza.app.ui.fragment.mi.rosecare2.bean

data class Shaping(
    val duration: Int,
    val mode: Int = 1,
    val name: String
)
