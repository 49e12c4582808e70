/*
 * Implementers receive a list of MedalPush items through rouMedal.
 */
package com.eldeza.app.inface

import com.eldeza.app.bean.MedalPush

interface RouMedalPush {
    fun rouMedal(medals: List<MedalPush>)
}
