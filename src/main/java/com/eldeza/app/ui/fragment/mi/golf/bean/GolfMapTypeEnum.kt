/*
 * Lists two map modes, each giving its integer through HasValue's getValue.
 */
package com.eldeza.app.ui.fragment.mi.golf.bean

import com.eldeza.app.util.HasValue

enum class GolfMapTypeEnum(
    private  val  value:Int
) : HasValue<Int> {
    NORMAL(0),
    CONTROL(1),
    ;

    override fun getValue(): Int = value
}
