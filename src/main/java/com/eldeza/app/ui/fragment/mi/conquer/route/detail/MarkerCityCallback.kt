package com.eldeza.app.ui.fragment.mi.conquer.route.detail

import com.amap.api.maps.model.Marker
import com.eldeza.app.util.LogUtils

internal class MarkerCityCallback(
    private val activity: RouteLocusDetailAc,
    private val markerData: List<String>,
    private val marker: Marker
) : (String?, String?, String?) -> Unit {

    /**
     * city, cityCode and fullAddress must all be non-null, or !! throws. markerData needs at least
     * two entries, because items 0 and 1 fill the bottom dialog.
     */
    override fun invoke(city: String?, cityCode: String?, fullAddress: String?) {
        LogUtils.d(activity.TAG, "标记点-城市: $city 编码: $cityCode 地址: $fullAddress")
        activity.cityCode = cityCode!!
        activity.cityName = city!!
        activity.fullAddress = fullAddress!!
        activity.showBottomDialog(
            "marker",
            markerData[0],
            markerData[1],
            activity.fullAddress,
            marker.position
        )
    }
}
