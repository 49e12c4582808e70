/*
 * Copies latitude and longitude, in that order, out of search-SDK LatLonPoint or navigation-SDK
 * NaviLatLng values into new map-SDK LatLng objects, either one at a time or over a whole list;
 * the list methods hand each element to the single-point overloads.
 */
package com.eldeza.app.ui.fragment.mi.conquer.util;

import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Conversions between the coordinate types of the AMap map, search and navigation SDKs.
 */
public final class AMapUtil {

    private AMapUtil() {
    }

    public static LatLng convertToLatLng(LatLonPoint point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }

    public static LatLng convertToLatLng(NaviLatLng point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }

    /**
     * Builds a fresh ArrayList in input order, so an empty list gives an empty result, and a null
     * list or null element throws NullPointerException.
     */
    public static ArrayList<LatLng> convertArrList(List<LatLonPoint> points) {
        ArrayList<LatLng> list = new ArrayList<>();
        for (LatLonPoint p : points) {
            list.add(convertToLatLng(p));
        }
        return list;
    }

    public static ArrayList<LatLng> convertNaviPathToLatLonPoints(List<NaviLatLng> points) {
        ArrayList<LatLng> list = new ArrayList<>();
        for (NaviLatLng p : points) {
            list.add(convertToLatLng(p));
        }
        return list;
    }
}
