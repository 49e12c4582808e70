/*
 * Handles the address lookup after the gathering point is moved. It keeps the prior city name in
 * city, stores the new city name, code and address on LocusAc, shows the location panel, and
 * writes the address and the new center's coordinates into it.
 */
package com.eldeza.app.ui.fragment.mi.conquer.locus

import android.view.View
import android.widget.TextView
import com.amap.api.maps.model.LatLng
import com.eldeza.app.R
import com.eldeza.app.util.LogUtils
import com.eldeza.app.view.skin.SkinCompatShapeLinearLayout

/**
 * 移动集合点后的地址回调
 */
internal class LocusTeamDialogDismissCallback(private val locusAc: LocusAc, private val newCenter: LatLng) :
    (String?, String?, String?) -> Unit {
    override fun invoke(cityName: String?, cityCode: String?, fullAddress: String?) {
        LogUtils.d(locusAc.TAG, "设置移动集合点城市: ${locusAc.cityName} 编码: $cityCode 地址: $fullAddress")
        locusAc.apply {
            // This is read before cityName is overwritten, so city holds the previous name.
            city = this.cityName!!
            this.cityCode = cityCode!!
            this.cityName = cityName!!
            this.fullAddress = fullAddress!!
        }
        locusAc.findViewById<SkinCompatShapeLinearLayout>(R.id.sllLocal).visibility = View.VISIBLE
        locusAc.findViewById<TextView>(R.id.tvContent).text = locusAc.fullAddress
        // Hemisphere letters replace signs, so latitude -33.5 and longitude 151.2 give
        // "33.500000°S, 151.200000°E".
        locusAc.findViewById<TextView>(R.id.tvContent2).text =
            String.format(
                "%.6f°%s, %.6f°%s",
                Math.abs(newCenter.latitude), if (newCenter.latitude < 0) "S" else "N",
                Math.abs(newCenter.longitude), if (newCenter.longitude < 0) "W" else "E"
            )
    }

}
