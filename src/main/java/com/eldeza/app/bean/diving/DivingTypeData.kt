/*
 * Pairs a nullable integer diving type with a name string that must not be null.
 */
package com.eldeza.app.bean.diving

data class DivingTypeData(
    var divingType: Int?,
    var divingName: String
)
