/*
 * Response wrapper whose data maps each key to a nested map of strings.
 */
package com.eldeza.app.ui.fragment.mi.golf.map.maplist.fragment.bean

data class GetCrc32sByClubIdsRes(
    var code: Int,
    var data: Map<String, Map<String, String>>,
    var msg: String?,
    var success: Boolean?
)
