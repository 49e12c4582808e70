/*
 * rouS and rouE match RouDiv's; the others deliver SpotrData, TriationData or a list of
 * String-keyed maps.
 */
package com.eldeza.app.inface

import com.eldeza.app.bean.sp.SpotrData
import com.eldeza.app.bean.sp.TriationData

interface RouSpo {
    fun rouS(value: String)
    fun rouE(value: String)
    fun rouSpo(data: SpotrData)
    fun rouRemove(value: List<HashMap<String,Any>>)
    fun rouTria(data: TriationData)
}
