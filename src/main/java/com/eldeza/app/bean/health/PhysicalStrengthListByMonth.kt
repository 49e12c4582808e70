/*
 * Same shape as the by-day class: nullable mutable status fields around a nullable entry list.
 */
package com.eldeza.app.bean.health

data class PhysicalStrengthListByMonth(
    var code: Int?,
    var data: List<Data>?,
    var msg: String?,
    var success: Boolean?,
) {
    /**
     * Entries cannot hold null, so every field must be set when one is built.
     */
    data class Data(
        var date: String,
        var aerobicTrainingEffect: Double,
        var anaerobicTrainingEffect: Double,
        var realTimePhysicalStrength: Double,
    )
}
