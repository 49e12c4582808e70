/*
 * Server reply holding a code, message, success flag and a list of Detail points, each pairing a
 * string xvalue with an integer yvalue.
 */
package com.eldeza.app.ui.fragment.mi.jksj.jkzk.bloodlipid.bean

class BloodLipidRes(
        val code: Int,
        val data: List<Detail>,
        val msg: String,
        val success: Boolean) {


    data class Detail(val xvalue: String,
                      val yvalue: Int )

}
