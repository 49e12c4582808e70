/*
 * Both methods hand implementers a time string paired with an Int value.
 */
package com.eldeza.app.inface

interface RouHeartHealthData {
    fun rouArrhythmiaData(time:String,value: Int)
    fun rouEcgData(time:String,value: Int)
}
