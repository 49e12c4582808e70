/*
 * Holds one emergency contact; countryCode defaults to 86 when not given.
 */
package com.eldeza.app.ui.fragment.mi.marathon.contact.bean

data class ContactBean(
    var emergencyContactId: Long? = 0,
    var emergencyContactName: String? = "",
    var phone: String? = "",
    var countryCode: Int? = 86,
)
