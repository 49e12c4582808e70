/*
 * Single callback delivering one BloodPressureRes.Data object, with no error method.
 */
package com.eldeza.app.inface.spo

import com.eldeza.app.ui.fragment.mi.jksj.jkzk.bloodpressure.bean.BloodPressureRes

interface RouBloodPressureData {
    fun rouBloodPressureData(v: BloodPressureRes.Data)
}
