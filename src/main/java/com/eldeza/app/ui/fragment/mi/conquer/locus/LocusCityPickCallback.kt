/*
 * Receives a city name, city code and full address from an address lookup, logs them and stores
 * them on LocusAc, replacing its earlier values; each argument is asserted non-null, so a null one
 * throws before the fields after it are set.
 */
package com.eldeza.app.ui.fragment.mi.conquer.locus

import com.eldeza.app.util.LogUtils

/**
 * 地址回调：保存城市、编码和完整地址
 */
internal class LocusCityPickCallback(private val locusAc: LocusAc) : (String?, String?, String?) -> Unit {
    override fun invoke(cityName: String?, cityCode: String?, fullAddress: String?) {
        LogUtils.d(locusAc.TAG, "城市: $cityName 编码: $cityCode 地址: $fullAddress")
        locusAc.apply {
            this.cityName = cityName!!
            this.cityCode = cityCode!!
            this.fullAddress = fullAddress!!
        }
    }

}
