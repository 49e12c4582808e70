/* Stand-in for the ticofab android-gpx-parser library (not served here): reads GPX 1.1 XML with XmlPullParser into tracks, segments, routes and way points. */
package io.ticofab.androidgpxparser.parser.domain;

import org.joda.time.DateTime;

/** A GPX point: position, optional elevation, time and name. */
public class Point {
    private final Double mLatitude;
    private final Double mLongitude;
    private final Double mElevation;
    private final DateTime mTime;
    private final String mName;
    private final String mDesc;

    Point(Builder builder) {
        mLatitude = builder.mLatitude;
        mLongitude = builder.mLongitude;
        mElevation = builder.mElevation;
        mTime = builder.mTime;
        mName = builder.mName;
        mDesc = builder.mDesc;
    }

    public Double getLatitude() { return mLatitude; }
    public Double getLongitude() { return mLongitude; }
    public Double getElevation() { return mElevation; }
    public DateTime getTime() { return mTime; }
    public String getName() { return mName; }
    public String getDesc() { return mDesc; }

    public abstract static class Builder {
        Double mLatitude;
        Double mLongitude;
        Double mElevation;
        DateTime mTime;
        String mName;
        String mDesc;

        public Builder setLatitude(Double latitude) { mLatitude = latitude; return this; }
        public Builder setLongitude(Double longitude) { mLongitude = longitude; return this; }
        public Builder setElevation(Double elevation) { mElevation = elevation; return this; }
        public Builder setTime(DateTime time) { mTime = time; return this; }
        public Builder setName(String name) { mName = name; return this; }
        public Builder setDesc(String desc) { mDesc = desc; return this; }

        public abstract Point build();
    }
}
