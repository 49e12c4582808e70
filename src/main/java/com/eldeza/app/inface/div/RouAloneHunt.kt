/*
 * Hunt-mode callbacks with a nullable DivingData result and error and success strings. All three
 * are abstract.
 */
package com.eldeza.app.inface.div

import com.eldeza.app.bean.sp.DivingData

interface RouAloneHunt {
    fun rouHuntErr(v: String)

    fun rouHuntSec(v: String)

    fun rouAloneHunt(regimenData: DivingData?)
}
