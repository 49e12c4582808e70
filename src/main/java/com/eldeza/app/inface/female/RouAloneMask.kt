/*
 * Mask callbacks with a nullable Mask result and error and success strings. All three are
 * abstract.
 */
package com.eldeza.app.inface.female

import com.eldeza.app.bean.female.Mask

interface RouAloneMask {
    //接口返回失败
    fun rouvErr(v:String)

    fun rouMaskSec(v:String)

    fun rouAloneMask(mask: Mask?)
}
