/*
 * Parses a GPX file off the main thread and passes its points to the activity's map. ThreadUtils
 * runs doInBackground on a worker thread and then onSuccess, which adds each track point and each
 * waypoint to the activity's lists and draws them with setMapView.
 */
package com.eldeza.app.ui.fragment.mi.conquer.route.detail

import com.amap.api.maps.model.LatLng
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.ToastUtils
import com.eldeza.app.R
import com.eldeza.app.ui.fragment.mi.conquer.bean.GpxData
import com.eldeza.app.ui.fragment.mi.conquer.util.GpxHelper
import java.io.File

class GpxParseTask(
    private val fileGpx: File,
    private val activity: RouteLocusDetailAc
) : ThreadUtils.Task<GpxData>() {

    /**
     * Runs on a ThreadUtils worker thread. A parse failure goes to onFail, which tells the user
     * that the route could not be loaded.
     */
    override fun doInBackground(): GpxData? {
        return GpxHelper.parse(fileGpx, 0.0)
    }

    override fun onSuccess(result: GpxData?) {
        // The lists are appended to and never cleared here, so points the activity already holds
        // stay in front of the new ones.
        result?.details?.forEach {
            activity.gpsCorrectList.add(LatLng(it.latitude, it.longitude))
            activity.elevationList.add(it.altitude)
        }
        result?.waypoints?.forEach {
            activity.wayPoints.add(LatLng(it.latitude, it.longitude))
            activity.wayPointsElevation.add(it.altitude)
        }
        // Runs even when result is null, drawing whatever the lists already contain.
        activity.setMapView(
            activity.gpsCorrectList,
            activity.elevationList,
            activity.wayPoints,
            activity.wayPointsElevation,
            "lineDetail"
        )
    }

    override fun onCancel() {

    }

    override fun onFail(t: Throwable?) {
        ToastUtils.showShort(R.string.common_data_fail)
    }
}
