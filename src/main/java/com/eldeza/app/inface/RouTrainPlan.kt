/*
 * Implementers receive a result string and a state string.
 */
package com.eldeza.app.inface

interface RouTrainPlan {
    fun rouTrainSend(result:String)
    fun rouState(state:String)
}
