/*
 * Pregnancy callbacks with a nullable Pregnancy result and error and success strings. All three
 * are abstract.
 */
package com.eldeza.app.inface.female

import com.eldeza.app.bean.female.Pregnancy

interface RouAlonePregnancy {

    fun rouPregnancyErr(v: String)

    fun rouPregnancySec(v: String)

    fun rouAlonePregnancy(data: Pregnancy?)

}
