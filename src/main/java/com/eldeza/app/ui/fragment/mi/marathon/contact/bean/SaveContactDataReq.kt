/*
 * Carries a contact's name, phone and country code, with no id field.
 */
package com.eldeza.app.ui.fragment.mi.marathon.contact.bean

data class SaveContactDataReq(
    var emergencyContactName: String? = "",
    var phone: String? = "",
    var countryCode: Int? = 86,
)
