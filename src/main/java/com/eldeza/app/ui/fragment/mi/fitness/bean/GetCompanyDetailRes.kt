/*
 * Wraps a company detail response; only its data field is non-null.
 */
package com.eldeza.app.ui.fragment.mi.fitness.bean

data class GetCompanyDetailRes (
    var code: Int?,
    var data: CompanyDetailBean,
    var msg: String?,
    var success: Boolean?
)
