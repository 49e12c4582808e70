/* Stand-in for the ticofab android-gpx-parser library (not served here): reads GPX 1.1 XML with XmlPullParser into tracks, segments, routes and way points. */
package io.ticofab.androidgpxparser.parser.domain;

import java.util.List;

public class Track {
    private final String mTrackName;
    private final String mTrackDesc;
    private final String mTrackType;
    private final List<TrackSegment> mTrackSegments;
    private final Extensions mExtensions;

    public Track(String name, String desc, String type, List<TrackSegment> segments, Extensions extensions) {
        mTrackName = name;
        mTrackDesc = desc;
        mTrackType = type;
        mTrackSegments = segments;
        mExtensions = extensions;
    }

    public String getTrackName() { return mTrackName; }
    public String getTrackDesc() { return mTrackDesc; }
    public String getTrackType() { return mTrackType; }
    public List<TrackSegment> getTrackSegments() { return mTrackSegments; }
    public Extensions getmExtensions() { return mExtensions; }
}
