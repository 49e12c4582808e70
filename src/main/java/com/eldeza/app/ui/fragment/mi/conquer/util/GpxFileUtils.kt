/*
 * Writes a track, with optional waypoints and per-point altitudes, to a GPX file in the app's
 * private files directory, then optionally offers it through a share chooser. When needGcj2wgs is
 * set, each coordinate first goes through GpsCorrect.gcj2wgs. The file is written on the calling
 * thread. Sharing is posted to the main looper after that write returns and goes through a
 * FileProvider URI.
 */
package com.eldeza.app.ui.fragment.mi.conquer.util

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper

import androidx.core.content.FileProvider

import com.amap.api.maps.model.LatLng
import com.eldeza.app.util.GpsCorrect

import io.jenetics.jpx.GPX
import io.jenetics.jpx.Latitude
import io.jenetics.jpx.Length
import io.jenetics.jpx.Longitude
import io.jenetics.jpx.WayPoint

import java.io.File
import java.nio.file.Paths
import java.time.ZonedDateTime

object GpxFileUtils {

    /**
     * 保存GPX文件到指定目录并分享
     */
    fun exportAndShareGpx(
        context: Context,
        trackData: List<LatLng>?,
        wayPointData: List<LatLng>? = emptyList(),
        trackAltitudeData : List<Double>? = emptyList(),
        wayPointAltitudeData : List<Double>? = emptyList(),
        gpxFileName: String,
        isShare: Boolean = true,
        needGcj2wgs: Boolean = false) {
        // A null or empty track writes no file and shares nothing, even when waypoints are
        // supplied.
        if (trackData.isNullOrEmpty()) return

        // 转换坐标数据
        val trackPoints = trackData.mapIndexed { index, latLng ->
            val coordinate = if (trackAltitudeData != null && trackAltitudeData.size > index) {
                if(needGcj2wgs){
                    // gcj2wgs writes its result into this fresh array, read back as latitude at
                    // index 0 and longitude at index 1.
                    val tmpWgs = DoubleArray(2)
                    GpsCorrect.gcj2wgs(latLng.latitude,latLng.longitude,tmpWgs)
                    WayPoint.of(Latitude.ofDegrees(tmpWgs[0]), Longitude.ofDegrees(tmpWgs[1]), Length.of(trackAltitudeData[index], Length.Unit.METER),ZonedDateTime.now())
                } else{
                    WayPoint.of(Latitude.ofDegrees(latLng.latitude), Longitude.ofDegrees(latLng.longitude), Length.of(trackAltitudeData[index], Length.Unit.METER),ZonedDateTime.now())
                }
            }else {
                if(needGcj2wgs){
                    val tmpWgs = DoubleArray(2)
                    GpsCorrect.gcj2wgs(latLng.latitude,latLng.longitude,tmpWgs)
                    WayPoint.of(Latitude.ofDegrees(tmpWgs[0]), Longitude.ofDegrees(tmpWgs[1]))
                } else
                    WayPoint.of(latLng.latitude, latLng.longitude)
            }
            coordinate
        }

        // A null waypoint list becomes an empty list, so the builder receives no waypoints instead
        // of null.
        val wayPoints = wayPointData?.mapIndexed { index, latLng ->
            val coordinate = if (wayPointAltitudeData != null && wayPointAltitudeData.size > index) {
                if(needGcj2wgs){
                    val tmpWgs = DoubleArray(2)
                    GpsCorrect.gcj2wgs(latLng.latitude,latLng.longitude,tmpWgs)
                    WayPoint.of(Latitude.ofDegrees(tmpWgs[0]), Longitude.ofDegrees(tmpWgs[1]), Length.of(wayPointAltitudeData[index], Length.Unit.METER),ZonedDateTime.now())
                } else{
                    WayPoint.of(Latitude.ofDegrees(latLng.latitude), Longitude.ofDegrees(latLng.longitude), Length.of(wayPointAltitudeData[index], Length.Unit.METER),ZonedDateTime.now())
                }
            }else {
                if(needGcj2wgs){
                    val tmpWgs = DoubleArray(2)
                    GpsCorrect.gcj2wgs(latLng.latitude,latLng.longitude,tmpWgs)
                    WayPoint.of(tmpWgs[0],tmpWgs[1])
                } else
                    WayPoint.of(latLng.latitude, latLng.longitude)
            }

            coordinate
        } ?: emptyList()

        // In jpx the builder's string argument is the creator attribute, so the file name also
        // becomes the GPX creator. All track points go into a single segment of a single track.
        val gpx = GPX.builder(gpxFileName)
            .addTrack { track ->
                (track.addSegment { segment ->
                    segment.points(trackPoints)
                })
            }
            .wayPoints(wayPoints).build()

        // The result is filesDir/gpx/<gpxFileName>.gpx, and mkdirs creates the gpx directory on
        // first use.
        val filePath = context.filesDir.path + File.separator + "gpx" + File.separator + gpxFileName + ".gpx"
        val file = File(filePath)
        file.parentFile?.mkdirs()
        val path = Paths.get(filePath)
        GPX.write(gpx, path)

        if (isShare)
            // UI操作移到主线程
            Handler(Looper.getMainLooper()).postDelayed({
                shareGpxFile(context, filePath, gpxFileName)
            }, 1000)
    }


    /**
     * 分享GPX文件
     */
    private fun shareGpxFile(context: Context, filePath: String, displayName: String) {
        val file = File(filePath)
        // getUriForFile needs a FileProvider registered under the package name plus ".provider"
        // whose configured paths cover the gpx directory. Otherwise it throws.
        val uri = FileProvider.getUriForFile(
            context,
            "${context.packageName}.provider",
            file
        )

        Intent().apply {
            action = Intent.ACTION_SEND
            putExtra(Intent.EXTRA_STREAM, uri)
            putExtra(Intent.EXTRA_TEXT, displayName)
            type = "application/gpx+xml"
            // Without this read grant, the receiving app could not open the content URI.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }.also {
            context.startActivity(Intent.createChooser(it, "分享文件"))
        }
    }
}
