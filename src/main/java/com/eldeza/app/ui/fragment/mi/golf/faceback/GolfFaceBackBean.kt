/*
 * Holds one feedback option's code, chosen flag, label and typed text, which the adapter and
 * activity change in place.
 */
package com.eldeza.app.ui.fragment.mi.golf.faceback

class GolfFaceBackBean(
    var code: Int = 0,
    var isChoose: Boolean = false,
    var content: String = "",
    var input: String = ""
)
