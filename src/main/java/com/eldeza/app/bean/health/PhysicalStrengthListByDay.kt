/*
 * Holds mutable, nullable status fields and a nullable list of dated entries.
 */
package com.eldeza.app.bean.health

data class PhysicalStrengthListByDay(
    var code: Int?,
    var data: List<Data>?,
    var msg: String?,
    var success: Boolean?,
) {
    /**
     * Each entry's date and three Double values are non-null, unlike the outer fields.
     */
    data class Data(
        var date: String,
        var aerobicTrainingEffect: Double,
        var anaerobicTrainingEffect: Double,
        var realTimePhysicalStrength: Double,
    )
}
