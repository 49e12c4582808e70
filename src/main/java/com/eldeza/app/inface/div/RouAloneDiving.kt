/*
 * Callbacks for diving data, which may be null, plus separate error and success message strings.
 * All three are abstract.
 */
package com.eldeza.app.inface.div

import com.eldeza.app.bean.sp.DivingData

interface RouAloneDiving {

    fun rouRouAloneDivingDataErr(v: String)

    fun rouRouAloneDivingDataSec(v: String)

    fun rouAloneDivingData(divingData: DivingData?)
}
