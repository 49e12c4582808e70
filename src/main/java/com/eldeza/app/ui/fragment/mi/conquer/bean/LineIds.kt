/*
 * Wraps one list of line id strings with no defaults.
 */
package com.eldeza.app.ui.fragment.mi.conquer.bean

data class LineIds(
    val lineIds :List<String>
)
