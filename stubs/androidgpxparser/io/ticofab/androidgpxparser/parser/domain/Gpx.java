/* Stand-in for the ticofab android-gpx-parser library (not served here): reads GPX 1.1 XML with XmlPullParser into tracks, segments, routes and way points. */
package io.ticofab.androidgpxparser.parser.domain;

import java.util.List;

public class Gpx {
    private final String mVersion;
    private final String mCreator;
    private final List<WayPoint> mWayPoints;
    private final List<Route> mRoutes;
    private final List<Track> mTracks;

    public Gpx(String version, String creator, List<WayPoint> wayPoints, List<Route> routes, List<Track> tracks) {
        mVersion = version;
        mCreator = creator;
        mWayPoints = wayPoints;
        mRoutes = routes;
        mTracks = tracks;
    }

    public String getVersion() { return mVersion; }
    public String getCreator() { return mCreator; }
    public List<WayPoint> getWayPoints() { return mWayPoints; }
    public List<Route> getRoutes() { return mRoutes; }
    public List<Track> getTracks() { return mTracks; }
}
