/*
 * Holds a response envelope whose payload pairs one face state with a list of mask entries. Its
 * code, message and success flag may be null.
 */
package com.eldeza.app.bean

data class FemaleMaskQueryInfo(
    var code: Int?,
    var `data`: Data,
    var msg: String?,
    var success: Boolean?
) {
    data class Data(
        var faceState: FaceStateItem,
        var maskDetailList: List<MaskDetailListItem>
    )

    /**
     * Start time, end time and mask type are kept as raw strings, and nothing parses them here.
     */
    data class MaskDetailListItem(
        val detailId: String,
        val startTime: String,
        val endTime: String,
        val maskType: String,
    )

    data class FaceStateItem(
        val collectDay: String,
        val faceState: String,
        val stateId: String,
    )

}
