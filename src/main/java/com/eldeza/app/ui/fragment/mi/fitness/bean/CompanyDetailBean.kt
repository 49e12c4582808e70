/*
 * Holds company details as nullable strings that each default to empty, not null.
 */
package com.eldeza.app.ui.fragment.mi.fitness.bean

data class CompanyDetailBean(
    var logoUrl: String? = "",
    var fullName: String? = "",
    var legalPerson: String? = "",
    var legalPersonPhone: String? = "",  //法人电话
    var businessLicenseUrl: String? = "",    //营业执照照片地址

)
