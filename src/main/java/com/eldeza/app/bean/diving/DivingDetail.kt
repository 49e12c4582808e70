/*
 * Holds one dive's summary values (depths, heart rates, temperatures, speed, times, place, water
 * type and several named integer scores) plus divingDetails, the list of DivingChartDetail
 * readings. Every field is non-null, so all values must be supplied when an instance is built.
 */
package com.eldeza.app.bean.diving

class DivingDetail(
        var divingTimeStr: String,
        var maxDepth: Int,
        var maxHeartRate: Int,
        var maxTemperature: Int,
        var depth: Int,
        var avgTemperature: Int,
        var minTemperature: Int,
        var avgHeartRate: Int,
        var waterType: String,
        var restTimeStr: String,
        var place: String,
        var useTime: Int,
        var endTime: String,
        var divingDetails:MutableList<DivingChartDetail>,
        var heartEnhancement: Int,
        var relax: Int,
        var fatBurning: Int,
        var strengthEnhancement: Int,
        var anaerobicLimit: Int,
        var avgSpeed: Int,
        var beginTime: String
) {
}
