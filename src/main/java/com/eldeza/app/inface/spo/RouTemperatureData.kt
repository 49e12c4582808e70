/*
 * Single callback delivering one HealTemperatureRes.Data object, with no error method.
 */
package com.eldeza.app.inface.spo

import com.eldeza.app.ui.fragment.mi.jksj.jkzk.temperature.bean.HealTemperatureRes

interface RouTemperatureData {
    fun rouTemperatureData(v: HealTemperatureRes.Data)
}
