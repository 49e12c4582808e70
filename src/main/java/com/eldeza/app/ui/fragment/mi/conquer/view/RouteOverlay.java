/*
 * Base layer for drawing a route on an AMap. A subclass assigns the protected map, start and end
 * fields, then adds markers and lines through the helper methods, which keep each returned object
 * in a list or field. removeFromMap walks those same references to take everything off the map,
 * and zoomToSpan reads the kept lines to frame the route. Every add method and zoomToSpan returns
 * without effect while mAMap is null, so the map must be assigned first.
 */
package com.eldeza.app.ui.fragment.mi.conquer.view;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the planned-route layers on an AMap: keeps the markers and lines it adds so they can be
 * removed together, adds the start and end markers and zooms the camera to the whole route.
 */
public class RouteOverlay {

    /**
     * Filled only by addStationMarker; setNodeIconVisibility and removeFromMap walk it.
     */
    protected final List<Marker> stationMarkers = new ArrayList<>();
    /**
     * Filled only by addPolyLine; zoomToSpan reads each line's points to widen its bounds.
     */
    protected final List<Polyline> allPolyLines = new ArrayList<>();
    protected Marker startMarker;
    protected Marker endMarker;
    protected LatLng startPoint;
    protected LatLng endPoint;
    protected AMap mAMap;
    protected Context mContext;
    /**
     * Holds the last value given to setNodeIconVisibility, and is true until that is called.
     */
    protected boolean nodeIconVisible = true;

    public RouteOverlay(Context context) {
        mContext = context;
    }

    /** Removes every marker and line this layer added. */
    public void removeFromMap() {
        if (startMarker != null) {
            startMarker.remove();
        }
        if (endMarker != null) {
            endMarker.remove();
        }
        for (Marker marker : stationMarkers) {
            marker.remove();
        }
        for (Polyline line : allPolyLines) {
            line.remove();
        }
        // Cleared after the loops so later adds start from empty and zoomToSpan stops counting
        // removed lines.
        stationMarkers.clear();
        allPolyLines.clear();
    }

    /**
     * Default hues for the start, end and walk markers; a subclass can override these to change
     * the icons.
     */
    protected BitmapDescriptor getStartBitmapDescriptor() {
        return BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN);
    }

    protected BitmapDescriptor getEndBitmapDescriptor() {
        return BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED);
    }

    protected BitmapDescriptor getWalkBitmapDescriptor() {
        return BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE);
    }

    protected void addStartAndEndMarker() {
        if (mAMap == null) {
            return;
        }
        // Call this once per route: each call adds a fresh pair and overwrites startMarker and
        // endMarker, which are the only references removeFromMap removes.
        if (startPoint != null) {
            startMarker = mAMap.addMarker(new MarkerOptions().position(startPoint)
                    .icon(getStartBitmapDescriptor()).title("起点"));
        }
        if (endPoint != null) {
            endMarker = mAMap.addMarker(new MarkerOptions().position(endPoint)
                    .icon(getEndBitmapDescriptor()).title("终点"));
        }
    }

    /** Moves the camera so the start, the end and every line point are in view. */
    public void zoomToSpan() {
        if (mAMap == null || startPoint == null || endPoint == null) {
            return;
        }
        LatLngBounds.Builder b = LatLngBounds.builder();
        b.include(startPoint);
        b.include(endPoint);
        for (Polyline line : allPolyLines) {
            for (LatLng p : line.getPoints()) {
                b.include(p);
            }
        }
        // For example, start (39.9, 116.3), end (40.0, 116.5) and a line point (40.1, 116.4) give
        // bounds from (39.9, 116.3) to (40.1, 116.5); 50 is passed as the padding.
        mAMap.animateCamera(CameraUpdateFactory.newLatLngBounds(b.build(), 50));
    }

    /** Shows or hides the markers of the single steps. */
    public void setNodeIconVisibility(boolean visible) {
        nodeIconVisible = visible;
        for (Marker marker : stationMarkers) {
            marker.setVisible(visible);
        }
    }

    protected void addStationMarker(MarkerOptions options) {
        if (options == null || mAMap == null) {
            return;
        }
        Marker marker = mAMap.addMarker(options);
        // A null result from addMarker is dropped so the list holds only real markers.
        if (marker != null) {
            stationMarkers.add(marker);
        }
    }

    protected void addPolyLine(PolylineOptions options) {
        if (options == null || mAMap == null) {
            return;
        }
        Polyline line = mAMap.addPolyline(options);
        if (line != null) {
            allPolyLines.add(line);
        }
    }

    protected float getRouteWidth() {
        return 18f;
    }

    protected int getWalkColor() {
        return Color.parseColor("#6db74d");
    }
}
