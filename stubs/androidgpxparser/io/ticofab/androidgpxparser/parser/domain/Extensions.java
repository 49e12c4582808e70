/* Stand-in for the ticofab android-gpx-parser library (not served here): reads GPX 1.1 XML with XmlPullParser into tracks, segments, routes and way points. */
package io.ticofab.androidgpxparser.parser.domain;

/** Totals a recording device puts in a track's extensions (null when absent). */
public class Extensions {
    private final Double totalTime;
    private final Double totalDistance;

    public Extensions(Double totalTime, Double totalDistance) {
        this.totalTime = totalTime;
        this.totalDistance = totalDistance;
    }

    public Double getTotalTime() { return totalTime; }
    public Double getTotalDistance() { return totalDistance; }
}
