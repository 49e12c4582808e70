/*
 * Reminder row: time, medicine and during text plus an on/off flag.
 */
package com.eldeza.app.ui.fragment.remind.bean

data class RemindBean(
        var time: String,
        var medicine: String,
        var during: String,
        var isOpen: Boolean
)
