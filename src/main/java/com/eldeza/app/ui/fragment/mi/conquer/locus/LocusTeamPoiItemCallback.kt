/*
 * Handles the address lookup after a searched place becomes the gathering point. It stores the
 * city code, name and address on LocusAc, shows the location panel and writes the center's
 * coordinates. The address text is skipped on the first call, while isInitialLoad is true; the
 * flag is then cleared, so every later call writes it.
 */
package com.eldeza.app.ui.fragment.mi.conquer.locus

import android.view.View
import android.widget.TextView
import com.amap.api.maps.model.LatLng
import com.eldeza.app.R
import com.eldeza.app.util.LogUtils
import com.eldeza.app.view.skin.SkinCompatShapeLinearLayout

/**
 * 搜索移动集合点后的地址回调
 */
internal class LocusTeamPoiItemCallback(private val locusAc: LocusAc, private val newCenter: LatLng) :
    (String?, String?, String?) -> Unit {
    override fun invoke(cityName: String?, cityCode: String?, fullAddress: String?) {
        LogUtils.d(locusAc.TAG, "搜索移动集合点城市: $cityName 编码: $cityCode 地址: $fullAddress")
        locusAc.apply {
            this.cityCode = cityCode!!
            this.cityName = cityName!!
            this.fullAddress = fullAddress!!
        }
        locusAc.findViewById<SkinCompatShapeLinearLayout>(R.id.sllLocal).visibility = View.VISIBLE
        if (!locusAc.isInitialLoad) {
            locusAc.findViewById<TextView>(R.id.tvContent).text = locusAc.fullAddress
        }
        locusAc.isInitialLoad = false

        // 更新坐标信息
        locusAc.findViewById<TextView>(R.id.tvContent2).text =
            String.format(
                "%.6f°%s, %.6f°%s",
                Math.abs(newCenter.latitude), if (newCenter.latitude < 0) "S" else "N",
                Math.abs(newCenter.longitude), if (newCenter.longitude < 0) "W" else "E"
            )

    }

}
