/* Stand-in for a class of newer AMap navi versions that the served navi-3dmap 10.0.800 lacks: the
   travel mode (2 = ride, 3 = walk, as the app passes them) for route planning. */
package com.amap.api.navi.model;

public class AMapTravelInfo {
    private int travelType;

    public AMapTravelInfo(int travelType) {
        this.travelType = travelType;
    }

    public int getTravelType() {
        return travelType;
    }

    public void setTravelType(int travelType) {
        this.travelType = travelType;
    }
}
