package com.eldeza.app.bean.female

/**
 * 面膜记录 of one day from the watch: dataNum records (start time, minutes worn). dataIndex ties the
 * upload to its later status query.
 */
data class Mask(
    var dataIndex: String? = null,
    var dataNum: Int = 0,
    var year: Int = 0,
    var month: Int = 0,
    var day: Int = 0,
    var serialNumber: String? = null,
    var data: MutableList<Data> = mutableListOf()
) {
    data class Data(var startTime: String? = null, var duration: Int = 0)
}
