/*
 * Wraps a contact list response: status code, contacts, message and success flag.
 */
package com.eldeza.app.ui.fragment.mi.marathon.contact.bean

data class GetContactListRes(
    var code: Int,
    var data: List<ContactBean>,
    var msg: String?,
    var success: Boolean?
)
