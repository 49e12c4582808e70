package com.eldeza.app.bean.female

/**
 * 喝水记录 of one day from the watch: dataNum records (time, millilitres). dataIndex ties the upload
 * to its later status query.
 */
data class DrinkingWater(
    var dataIndex: String? = null,
    var dataNum: Int = 0,
    var year: Int = 0,
    var month: Int = 0,
    var day: Int = 0,
    var serialNumber: String? = null,
    var data: MutableList<Data> = mutableListOf()
) {
    data class Data(var time: String? = null, var water: Int = 0)
}
