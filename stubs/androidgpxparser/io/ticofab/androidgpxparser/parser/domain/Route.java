/* Stand-in for the ticofab android-gpx-parser library (not served here): reads GPX 1.1 XML with XmlPullParser into tracks, segments, routes and way points. */
package io.ticofab.androidgpxparser.parser.domain;

import java.util.List;

public class Route {
    private final String mRouteName;
    private final List<RoutePoint> mRoutePoints;

    public Route(String name, List<RoutePoint> points) {
        mRouteName = name;
        mRoutePoints = points;
    }

    public String getRouteName() { return mRouteName; }
    public List<RoutePoint> getRoutePoints() { return mRoutePoints; }
}
