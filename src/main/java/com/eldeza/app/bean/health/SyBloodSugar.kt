/*
 * Blood sugar value with start and end times, all strings defaulting empty.
 */
package com.eldeza.app.bean.health

data class SyBloodSugar(

    var bloodSugar: String = "",
    var startTime: String = "",
    var endTime: String = ""

)
