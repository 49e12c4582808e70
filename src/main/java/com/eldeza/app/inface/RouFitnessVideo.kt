/*
 * Declares three methods, each handing implementers one state string.
 */
package com.eldeza.app.inface

interface RouFitnessVideo {
    fun rouFitnessVideoState(state:String)
    fun rouFitnessVideoStopState(state:String)
    fun rouFitnessEnterState(state:String)
}
