/*
 * Mutable holder for one real-time sample; only serial number and record time are required, and
 * the other readings default to null.
 */
package com.eldeza.app.ui.fragment.mi.fitness.coach.bean

class FitnessRealtimeDataVO(serialNumber: String, recordTime: String, heartRate: Int?=null, calorie: Int?=null, strengthTime: Int?=null, fitnessTime: Int?=null, isWarn: Boolean? = null) {

    var serialNumber:String = serialNumber
    var recordTime:String = recordTime
    var heartRate:Int? = heartRate
    var calorie:Int? = calorie
    var strengthTime:Int? = strengthTime
    var fitnessTime:Int?  = fitnessTime
    /**
     * The constructor's isWarn is exposed under the name warn.
     */
    var warn:Boolean? = isWarn


}
