/*
 * Groups DivingBean items under a year and month, with an expanded flag; time is rebuilt from year
 * and month on every read.
 */
package com.eldeza.app.bean.diving

import java.io.Serializable

data class DivingDate(
                      var year: Int?,
                      var month: Int?,
                      var items:MutableList<DivingBean>,
                      var isExpanded: Boolean) :Serializable{
    // Formatted as "year-MM"; the stored value is ignored by the getter
    var time: String? = null
        get() {
            val builder = StringBuilder().append("${year}-")
            // Pads single-digit months, so 3 becomes "03" and 11 stays "11"; month!! throws when
            // month is null, while a null year prints as "null".
            if ( month!! <= 9){
                builder.append("0${this.month}")
            }else{
                builder.append(this.month.toString())
            }
            return builder.toString()
        }

}
