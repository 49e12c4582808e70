/*
 * A single callback that passes the pregnancy weight status as a String.
 */
package com.eldeza.app.inface.female

interface RouPregnancyWeightStatus {
    fun rouPregnancyWeightStatus(state:String)
}
