/*
 * Glide target that runs once a member's image bitmap arrives. It combines the image with the tag
 * text, name and button icon into one marker image and adds that marker to the LocusAc map at the
 * member's position. When the add succeeds, the marker is recorded by member account id, added to
 * the marker list, and the member is updated in AdventureDataListManager.
 */
package com.eldeza.app.ui.fragment.mi.conquer.locus

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.eldeza.app.ui.fragment.mi.conquer.bean.AdventureDataList
import com.eldeza.app.ui.fragment.mi.conquer.util.AdventureDataListManager
import com.eldeza.app.util.MarkerUtils

/**
 * 异步加载Marker图标回调
 */
class LocusMarkerIconTarget(
    private val tagText: String,
    private val nameText: String,
    private val buttonIcon: Bitmap,
    private val locusAc: LocusAc,
    private val latLng: LatLng,
    private val adventureBean: AdventureDataList.DataBean.AdventureDatasBean
) : CustomTarget<Bitmap>() {
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        val markerBitmap = MarkerUtils.createMarkerBitmap(
            resource,
            tagText,
            nameText,
            buttonIcon)

        // If aMap is null, no marker is made and nothing is recorded; a member whose hidden flag
        // is set gets a marker that starts invisible.
        val marker: Marker? = locusAc.aMap?.addMarker(
            MarkerOptions()
                .position(latLng)
                .icon(BitmapDescriptorFactory.fromBitmap(markerBitmap))
                .visible(!adventureBean.isHiddenFlag)
                .title("组队成员_" + adventureBean.memberAccountId))
        if (marker != null) {
            // A later marker for the same account id replaces this map entry, while the list keeps
            // both markers.
            locusAc.markerPosition[adventureBean.memberAccountId] = marker
            locusAc.adventureDataListMarkers.add(marker)
            AdventureDataListManager.getInstance().updateMember(adventureBean)
        }
    }

    override fun onLoadCleared(placeholder: Drawable?) {
    }
}
