/* Stand-in for the ticofab android-gpx-parser library (not served here): reads GPX 1.1 XML with XmlPullParser into tracks, segments, routes and way points. */
package io.ticofab.androidgpxparser.parser.domain;

public class WayPoint extends Point {
    WayPoint(Builder builder) {
        super(builder);
    }

    public static class Builder extends Point.Builder {
        @Override
        public WayPoint build() {
            return new WayPoint(this);
        }
    }
}
