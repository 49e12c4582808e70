/*
 * Pairs GPS and CONFIG with the integer codes 1 and 2.
 */
package com.eldeza.app.ui.fragment.mi.gywm

enum class Type(val type: Int?) {
    GPS(1),
    CONFIG(2)
}
