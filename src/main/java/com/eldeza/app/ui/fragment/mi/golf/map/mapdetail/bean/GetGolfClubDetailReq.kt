/*
 * Request parameters for club details; by default it asks for page 1 with four items per page.
 */
package com.eldeza.app.ui.fragment.mi.golf.map.mapdetail.bean

data class GetGolfClubDetailReq(
    var clubId: String? ="",
    var page: Int = 1,
    var page_size: Int = 4
)
