/*
 * Carries a step summary; data itself is non-null, but both counts inside it may be null.
 */
package com.eldeza.app.bean.health

data class SummaryStep(
    var code: Int?,
    var data: Data,
    var msg: String?,
    var success: Boolean?
) {
    data class Data(
        var totalSteps: Int?,
        var averageSteps: Int?,
    )
}
