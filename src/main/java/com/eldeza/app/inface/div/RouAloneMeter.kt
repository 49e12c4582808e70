/*
 * Meter-mode callbacks with a nullable DivingData result and error and success strings. All three
 * are abstract.
 */
package com.eldeza.app.inface.div

import com.eldeza.app.bean.sp.DivingData

interface RouAloneMeter {
    fun rouAloneMeter(regimenData: DivingData?)

    fun rouMeterErr(v: String)

    fun rouMeterSec(v: String)
}
