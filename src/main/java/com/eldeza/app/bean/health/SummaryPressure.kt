/*
 * Nullable status fields wrap maximum, minimum and average psychological pressure values.
 */
package com.eldeza.app.bean.health

data class SummaryPressure(
    var code: Int?,
    var `data`: Data?,
    var msg: String?,
    var success: Boolean?
) {
    /**
     * Positional arguments run maximum, minimum, then average.
     */
    data class Data(
        var maxPsychologicalPressureValue: Int,
        var minPsychologicalPressureValue: Int,
        var avgPsychologicalPressureValue: Int
    )
}
