/*
 * Wraps Android and AMap location services. It offers a straight-line distance in kilometres, plus
 * asynchronous geocoding and reverse geocoding whose results arrive through Kotlin callbacks. Each
 * lookup builds its own GeocodeSearch, attaches a one-off listener that handles only the relevant
 * callback, and starts the request. Calls therefore share no state, and each function returns
 * before its callback runs. The two reverse lookups differ only in whether the township is passed
 * on; they call back only on success. The city lookup also calls back, with three nulls, when it
 * fails.
 */
package com.eldeza.app.util

import android.content.Context
import android.location.Location
import com.amap.api.maps.model.LatLng
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.geocoder.GeocodeQuery
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.geocoder.RegeocodeResult

object LocationUtils {
    private const val EARTH_RADIUS = 6371.01 // 地球半径（千米）

    /**
     * 计算两个经纬度之间的距离（单位：千米）
     */
    fun calculateDistance(
        endLat: Double,
        endLon: Double,
        startLat: Double,
        startLon: Double,
    ): Double {
        // distanceBetween writes the distance in metres into results[0], so one slot is enough.
        // Dividing by 1000 turns e.g. 2500 m into 2.5 km. Note that the start pair is taken from
        // the last two parameters.
        val results = FloatArray(1)
        Location.distanceBetween(startLat,
                                 startLon,
                                 endLat,
                                 endLon,
                                 results)
        return results[0] / 1000.0 // 转换为千米
    }


    /**
     * 逆地理编码：根据经纬度获取城市名称和城市代码
     *
     * @param context  Android Context
     * @param latLng   经纬度坐标
     * @param callback 回调函数，返回城市名称、城市代码和格式化地址
     */
    fun reverseGeocode(
        context: Context,
        latLng: LatLng,
        callback: (cityName: String?, cityCode: String?, formattedAddress: String?) -> Unit,
    ) {
        // A fresh search object and listener per call keeps concurrent lookups from sharing a
        // listener.
        val geocodeSearch = GeocodeSearch(context)
        geocodeSearch.setOnGeocodeSearchListener(object : GeocodeSearch.OnGeocodeSearchListener {
            override fun onRegeocodeSearched(result: RegeocodeResult?, errorCode: Int) {
                // Only a success code with a non-null result reaches the callback; any other
                // outcome ends here without calling it.
                if (errorCode == AMapException.CODE_AMAP_SUCCESS && result != null) {
                    val regeocodeAddr = result.regeocodeAddress
                    // The province stands in only when city is null; an empty city string is
                    // passed through as is.
                    val cityName = regeocodeAddr.city ?: regeocodeAddr.province
                    val cityCode = regeocodeAddr.cityCode
                    val formattedAddress = regeocodeAddr.formatAddress

                    callback(cityName, cityCode, formattedAddress)
                }
            }

            override fun onGeocodeSearched(result: GeocodeResult?, errorCode: Int) {
                // 地理编码结果回调（可选实现）
            }
        })

        // 创建逆地理编码查询
        val query = RegeocodeQuery(
            LatLonPoint(latLng.latitude, latLng.longitude),
            500f,  // 搜索半径，单位：米
            "autonavi" // 坐标类型：高德坐标系
        )

        // 发起异步逆地理编码请求
        geocodeSearch.getFromLocationAsyn(query)
    }

    /**
     * 逆地理编码：根据经纬度获取城市名称和城市代码
     *
     * @param context  Android Context
     * @param latLng   经纬度坐标
     * @param callback 回调函数，返回城市名称，城市编码，城市位置和镇信息
     */
    fun reverseGeocodeV2(
        context: Context,
        latLng: LatLng,
        callback: (
            cityName: String?,
            cityCode: String?,
            formattedAddress: String?,
            townShip: String?,
        ) -> Unit,
    ) {
        val geocodeSearch = GeocodeSearch(context)
        geocodeSearch.setOnGeocodeSearchListener(object : GeocodeSearch.OnGeocodeSearchListener {
            override fun onRegeocodeSearched(result: RegeocodeResult?, errorCode: Int) {
                // Same success rule and city fallback as reverseGeocode; the township is the only
                // extra value passed to the callback.
                if (errorCode == AMapException.CODE_AMAP_SUCCESS && result != null) {
                    val regeocodeAddr = result.regeocodeAddress
                    val cityName = regeocodeAddr.city ?: regeocodeAddr.province
                    val cityCode = regeocodeAddr.cityCode
                    val formattedAddress = regeocodeAddr.formatAddress
                    val townShip = regeocodeAddr.township
                    callback(cityName, cityCode, formattedAddress, townShip)
                }
            }

            override fun onGeocodeSearched(result: GeocodeResult?, errorCode: Int) {
                // 地理编码结果回调（可选实现）
            }
        })

        // 创建逆地理编码查询
        val query = RegeocodeQuery(
            LatLonPoint(latLng.latitude, latLng.longitude),
            500f,  // 搜索半径，单位：米
            "autonavi" // 坐标类型：高德坐标系
        )

        // 发起异步逆地理编码请求
        geocodeSearch.getFromLocationAsyn(query)
    }

    /**
     * 根据中国城市名称获取对应的城市代码和经纬度
     *
     * @param context  应用上下文
     * @param cityName 城市名称（如"北京市"）
     * @param callback 回调函数，返回城市代码和坐标
     */
    @Throws(AMapException::class)
    fun geocodeCity(
        context: Context,
        cityName: String,
        callback: (adCode: String?, coordinate: LatLng?, formattedAddress: String?) -> Unit,
    ) {
        // 创建地理编码搜索实例
        val geocodeSearch = GeocodeSearch(context)

        // 设置地理编码搜索监听器
        geocodeSearch.setOnGeocodeSearchListener(object : GeocodeSearch.OnGeocodeSearchListener {
            // Forward geocoding never needs this callback, so it is left empty.
            override fun onRegeocodeSearched(p0: RegeocodeResult?, p1: Int) {
                //这个回调用于逆地理编码
            }

            override fun onGeocodeSearched(result: GeocodeResult?, errorCode: Int) {
                // The callback needs a success code, a non-null result and at least one match.
                // Otherwise it still fires with three nulls, so callers must handle the all-null
                // case.
                if (errorCode == AMapException.CODE_AMAP_SUCCESS && result != null &&
                    result.geocodeAddressList.isNotEmpty()) {
                    // Only the first match is used; any further matches in the list are ignored.
                    val geocodeAddress = result.geocodeAddressList[0]
                    val adCode = geocodeAddress.adcode
                    // Converts the service's LatLonPoint into a map LatLng, the same type the
                    // reverse lookups take as input.
                    val coordinate = LatLng(
                        geocodeAddress.latLonPoint.latitude,
                        geocodeAddress.latLonPoint.longitude
                    )
                    val formattedAddress = geocodeAddress.formatAddress

                    callback(adCode, coordinate, formattedAddress)
                } else {
                    callback(null, null, null)
                }
            }
        })

        // 创建地理编码查询
        val query = GeocodeQuery(
            cityName,
            null  // 如果需要限定城市，可以在这里传入城市名称，如"北京"
        )

        // 发起地理编码请求
        geocodeSearch.getFromLocationNameAsyn(query)
    }
}
