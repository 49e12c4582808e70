/*
 * Nullable, mutable record ending in month and day; it is Serializable so that DivingDate, which
 * holds a list of these, can be serialized.
 */
package com.eldeza.app.bean.diving

import java.io.Serializable

data class DivingBean(

        var id: String?,
        var divingType: String?,
        var divingName: String?,
        var costTime: String?,
        var depth: String?,
        var month:Int?,
        var day:Int?

) :Serializable
