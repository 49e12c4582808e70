/*
 * Wraps a code, message and success flag around a nullable list of per-date training effect
 * entries.
 */
package com.eldeza.app.bean.health

data class TrainingEffectListByMonth(
    var code: Int?,
    var data: List<Data>?,
    var msg: String?,
    var success: Boolean?
) {
    /**
     * Entry fields are non-null, unlike every wrapper field.
     */
    data class Data(
        var date: String,
        var aerobicTrainingEffect: Double,
        var anaerobicTrainingEffect: Double,
        var realTimePhysicalStrength: Double
    )
}
