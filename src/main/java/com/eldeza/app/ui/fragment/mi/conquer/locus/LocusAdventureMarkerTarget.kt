/*
 * Glide target that turns a rider's loaded avatar bitmap into a labelled map marker icon. When the
 * image is ready, it builds the label, composes the bitmap with MarkerUtils together with the role
 * and status icon, and replaces the icon of the marker that LocusAc keeps under that member's
 * account id.
 */
package com.eldeza.app.ui.fragment.mi.conquer.locus

import android.graphics.Bitmap
import android.graphics.drawable.Drawable

import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.Marker
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.eldeza.app.R
import com.eldeza.app.ui.fragment.mi.conquer.bean.AdventureDataList
import com.eldeza.app.util.MarkerUtils

internal class LocusAdventureMarkerTarget constructor(
    private val role: String,
    private val adventureDataSync: AdventureDataList.DataBean.AdventureDatasBean?,
    private val locus: LocusAc,
    private val statusIcon: Bitmap?,
    private val memberAccountId: String?
) : CustomTarget<Bitmap>() {
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        // The current user's own marker gets a localized prefix with the nickname in parentheses,
        // and other riders show only their nickname; a null adventureDataSync throws here.
        var nickName = if (adventureDataSync!!.isSelfFlag) locus.resources.getString(R.string.conquer_route_mi) + "(" + adventureDataSync!!.nickName + ")" else adventureDataSync!!.nickName
        val bitmap: Bitmap = MarkerUtils.createMarkerBitmap(resource, role, nickName, statusIcon)
        // The marker is looked up when the image arrives, not when the load starts, so a marker
        // removed from markerPosition in the meantime is simply left alone.
        val marker: Marker? = locus.markerPosition.get(memberAccountId) as Marker?
        if (marker != null) {
            marker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap))
        }
    }

    /**
     * Nothing is held beyond the marker icon, so clearing does nothing.
     */
    override fun onLoadCleared(placeholder: Drawable?) {
    }
}
