/*
 * Performs the same work as LineDetailLoadTask. It parses the GPX file in the background and
 * appends track and waypoint coordinates and altitudes to the activity's lists. It then calls
 * setMapView with "lineDetail" on success or shows a data-failure toast on error.
 */
package com.eldeza.app.ui.fragment.mi.conquer.route.detail

import com.amap.api.maps.model.LatLng
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.ToastUtils
import com.eldeza.app.R
import com.eldeza.app.ui.fragment.mi.conquer.bean.GpxData
import com.eldeza.app.ui.fragment.mi.conquer.util.GpxHelper
import java.io.File

/**
 * 解析文件任务类
 */
class LineDetailReloadTask(private val fileGpx: File, private val ac: RouteLocusDetailAc) : ThreadUtils.Task<GpxData>() {
    override fun doInBackground(): GpxData? {
        return GpxHelper.parse(fileGpx, 0.0)
    }

    override fun onSuccess(result: GpxData?) {
        // Each track detail adds one LatLng and one altitude, keeping gpsCorrectList and
        // elevationList the same length. The waypoint lists below stay paired the same way.
        result?.let {
            it.details?.forEach { detail ->
                ac.gpsCorrectList.add(LatLng(detail.latitude, detail.longitude))
                ac.elevationList.add(detail.altitude)
            }
        }
        result?.let {
            result.waypoints?.forEach { data ->
                ac.wayPoints.add(LatLng(data.latitude, data.longitude))
                ac.wayPointsElevation.add(data.altitude)
            }
        }

        ac.setMapView(ac.gpsCorrectList, ac.elevationList, ac.wayPoints, ac.wayPointsElevation, "lineDetail")
    }

    override fun onCancel() {
    }

    override fun onFail(t: Throwable?) {
        ToastUtils.showShort(R.string.common_data_fail)
    }
}
