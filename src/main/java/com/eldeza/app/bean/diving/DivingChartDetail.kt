/*
 * One element of DivingDetail.divingDetails, with integer readings and a record time.
 */
package com.eldeza.app.bean.diving

class DivingChartDetail(
        var depth: Int,
        var heartRate: Int,
        var speed: Int,
        var temperature: Int,
        var recordTime: String,
        var useTime: Int
) {
}
