/*
 * One blood lipid reading with its time, both strings defaulting empty.
 */
package com.eldeza.app.bean.health

data class SyBloodLipid(

    var time: String = "",
    var bloodLipid: String = ""

)
