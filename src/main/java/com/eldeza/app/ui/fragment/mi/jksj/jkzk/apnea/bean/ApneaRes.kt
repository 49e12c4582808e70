/*
 * Models a response whose payload pairs a list of x/y points with counts and rates for the normal,
 * mild, moderate and severe categories, plus a total.
 */
package com.eldeza.app.ui.fragment.mi.jksj.jkzk.apnea.bean

data class ApneaRes(val code: Int, val data: Data, val msg: String, val success: Boolean) {
    data class Data(val datailList: MutableList<Detail>,
                    val mildCount: Int,
                    val mildRate: Int,
                    val moderateCount: Int,
                    val moderateRate: Int,
                    val normalCount: Int,
                    val normalRate: Int,
                    val severeCount: Int,
                    val severeRate: Int,
                    val total: Int) {
        /**
         * Both properties are var, so points can be changed after construction.
         */
        data class Detail(var yvalue: Int, var xvalue: String) {
        }
    }
}
