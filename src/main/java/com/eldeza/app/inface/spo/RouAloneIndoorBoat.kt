/*
 * Passes a SpotrData result, then Err and Sec String callbacks.
 */
package com.eldeza.app.inface.spo

import com.eldeza.app.bean.sp.SpotrData

interface RouAloneIndoorBoat {
    fun rouAloneIndoorBoat(w: SpotrData)
    fun rouIndoorBoatErr(v: String)
    fun rouIndoorBoatSec(v: String)
}
