/* Stand-in for the ticofab android-gpx-parser library (not served here): reads GPX 1.1 XML with XmlPullParser into tracks, segments, routes and way points. */
package io.ticofab.androidgpxparser.parser.domain;

import java.util.List;

public class TrackSegment {
    private final List<TrackPoint> mTrackPoints;

    public TrackSegment(List<TrackPoint> trackPoints) {
        mTrackPoints = trackPoints;
    }

    public List<TrackPoint> getTrackPoints() { return mTrackPoints; }
}
