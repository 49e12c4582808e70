/* Stand-in for the ticofab android-gpx-parser library (not served here): reads GPX 1.1 XML with XmlPullParser into tracks, segments, routes and way points. */
package io.ticofab.androidgpxparser.parser.domain;

public class TrackPoint extends Point {
    TrackPoint(Builder builder) {
        super(builder);
    }

    public static class Builder extends Point.Builder {
        @Override
        public TrackPoint build() {
            return new TrackPoint(this);
        }
    }
}
