/*
 * Implementers receive a time string with an Int value via rouApneaData.
 */
package com.eldeza.app.inface

interface RouApneaHealthData {
    fun rouApneaData(time:String,value: Int)
}
