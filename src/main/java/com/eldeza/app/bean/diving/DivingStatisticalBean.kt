/*
 * Bundles a code, a message and a success flag with one nested DivingStatistical record of counts,
 * depths and times.
 */
package com.eldeza.app.bean.diving

data class DivingStatisticalBean(
    var code: Int?,
    var data: DivingStatistical,
    var msg: String?,
    var success: Boolean?
) {
    data class DivingStatistical(
        var divingNum: Int?= 0,
        var maxDivingDepth: Int?,
        var maxUseTime: Int?,
        var totalDepth: Int?,
        var totalUseTime: Int?
    )
}
