/*
 * Bundles a code, a message and a success flag with a mutable list of DivingTypeData entries.
 */
package com.eldeza.app.bean.diving

data class DivingTypeBean(
    var code: Int?,
    var data: MutableList<DivingTypeData>,
    var msg: String?,
    var success: Boolean?
)
