/*
 * Bundles a code, a message, a success flag and a mutable list of DivingBean entries into one
 * object that implements Serializable.
 */
package com.eldeza.app.bean.diving

import java.io.Serializable

data class DivingItemBean(
    var code: Int?,
    var data: MutableList<DivingBean>,
    var msg: String?,
    var success: Boolean?
): Serializable
