/*
 * Request body that the blood pressure presenter serializes to JSON; every field is nullable and
 * has a default.
 */
package com.eldeza.app.ui.fragment.mi.jksj.jkzk.bloodlipid.bean

data class BloodLipidReq(
        val type: String? = "",
        val startTime: String? = "",
        val memberAccountId: Long? = 0,
        val language: String? = "",
        val endTime: String? = ""
)
