/*
 * Gson model of the ECG detail reply: a status wrapper around one record holding its values, time
 * and symptom text.
 */
package com.eldeza.app.ui.fragment.mi.jksj.jkzk.electrocardiogram.detail.bean

data class EcgDetailRes(
    val code: Int,
    val `data`: EcgDetailBean,
    val msg: String,
    val success: Boolean
) {
    data class EcgDetailBean(
        var coordinate: String? = "",
        var dataValue: Int,
        var heartRate: Int,
        var id: String,
        var inputTime: String? = "",
        var symptom: String? = "",//症状
    )
}
