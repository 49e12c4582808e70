/*
 * City entry that computes its display name on demand from cityName by stripping a region marker.
 */
package com.eldeza.app.ui.fragment.mi.golf.map.maplist.fragment.bean

import android.text.TextUtils

import java.io.Serializable

class GolfCityListData(
    var cityName: String = "",
    var cityNameEn: String? = "",
    var cityType: Int
) : Serializable {
    // Text after the region marker in cityName, or cityName itself when no marker is present
    var clubNameStr = ""
        get() {
            return when {
                !TextUtils.isEmpty(cityName) && cityName.contains("*CN") -> {
                    // "*CN" is 3 characters, so "A*CNBeijing" yields "Beijing" and any text before
                    // the marker is dropped.
                    cityName.substring(cityName.indexOf("*CN") + 3, cityName.length)
                }
                !TextUtils.isEmpty(cityName) && cityName.contains("*zh-TW/HK/MO") -> {
                    // Skips 12 characters, the marker's length. This branch runs only when "*CN"
                    // is absent.
                    cityName.substring(cityName.indexOf("*zh-TW/HK/MO") + 12, cityName.length)
                }
                else -> cityName
            }
        }
}
