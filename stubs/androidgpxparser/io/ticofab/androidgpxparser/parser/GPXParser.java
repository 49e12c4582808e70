/* Stand-in for the ticofab android-gpx-parser library (not served here): reads GPX 1.1 XML with XmlPullParser into tracks, segments, routes and way points. */
package io.ticofab.androidgpxparser.parser;

import android.util.Xml;

import io.ticofab.androidgpxparser.parser.domain.Extensions;
import io.ticofab.androidgpxparser.parser.domain.Gpx;
import io.ticofab.androidgpxparser.parser.domain.Point;
import io.ticofab.androidgpxparser.parser.domain.Route;
import io.ticofab.androidgpxparser.parser.domain.RoutePoint;
import io.ticofab.androidgpxparser.parser.domain.Track;
import io.ticofab.androidgpxparser.parser.domain.TrackPoint;
import io.ticofab.androidgpxparser.parser.domain.TrackSegment;
import io.ticofab.androidgpxparser.parser.domain.WayPoint;

import org.joda.time.DateTime;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/** Parses a GPX document: wpt, rte/rtept and trk/trkseg/trkpt (with ele, time, name, desc). */
public class GPXParser {

    public Gpx parse(InputStream in) throws XmlPullParserException, IOException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
        parser.setInput(in, null);
        int event = parser.next();
        while (event != XmlPullParser.START_TAG && event != XmlPullParser.END_DOCUMENT) event = parser.next();
        if (event == XmlPullParser.END_DOCUMENT || !"gpx".equals(local(parser.getName()))) {
            throw new XmlPullParserException("not a GPX document", parser, null);
        }
        String version = parser.getAttributeValue(null, "version");
        String creator = parser.getAttributeValue(null, "creator");
        List<WayPoint> wayPoints = new ArrayList<>();
        List<Route> routes = new ArrayList<>();
        List<Track> tracks = new ArrayList<>();
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) continue;
            String name = local(parser.getName());
            if ("wpt".equals(name)) wayPoints.add((WayPoint) readPoint(parser, new WayPoint.Builder()));
            else if ("rte".equals(name)) routes.add(readRoute(parser));
            else if ("trk".equals(name)) tracks.add(readTrack(parser));
            else skip(parser);
        }
        return new Gpx(version, creator, wayPoints, routes, tracks);
    }

    private static String local(String name) {
        if (name == null) return null;
        int i = name.indexOf(':');
        return i >= 0 ? name.substring(i + 1) : name;
    }

    private Track readTrack(XmlPullParser parser) throws XmlPullParserException, IOException {
        String name = null, desc = null, type = null;
        Extensions extensions = null;
        List<TrackSegment> segments = new ArrayList<>();
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) continue;
            String tag = local(parser.getName());
            if ("name".equals(tag)) name = readText(parser);
            else if ("desc".equals(tag)) desc = readText(parser);
            else if ("type".equals(tag)) type = readText(parser);
            else if ("trkseg".equals(tag)) segments.add(readSegment(parser));
            else if ("extensions".equals(tag)) extensions = readExtensions(parser);
            else skip(parser);
        }
        return new Track(name, desc, type, segments, extensions);
    }

    private TrackSegment readSegment(XmlPullParser parser) throws XmlPullParserException, IOException {
        List<TrackPoint> points = new ArrayList<>();
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) continue;
            if ("trkpt".equals(local(parser.getName()))) points.add((TrackPoint) readPoint(parser, new TrackPoint.Builder()));
            else skip(parser);
        }
        return new TrackSegment(points);
    }

    private Route readRoute(XmlPullParser parser) throws XmlPullParserException, IOException {
        String name = null;
        List<RoutePoint> points = new ArrayList<>();
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) continue;
            String tag = local(parser.getName());
            if ("rtept".equals(tag)) points.add((RoutePoint) readPoint(parser, new RoutePoint.Builder()));
            else if ("name".equals(tag)) name = readText(parser);
            else skip(parser);
        }
        return new Route(name, points);
    }

    /** totalTime / totalDistance anywhere inside the extensions element. */
    private Extensions readExtensions(XmlPullParser parser) throws XmlPullParserException, IOException {
        Double totalTime = null, totalDistance = null;
        int depth = 1;
        while (depth > 0) {
            int event = parser.next();
            if (event == XmlPullParser.END_DOCUMENT) break;
            if (event == XmlPullParser.END_TAG) {
                depth--;
            } else if (event == XmlPullParser.START_TAG) {
                String tag = local(parser.getName());
                if ("totalTime".equalsIgnoreCase(tag)) totalTime = toDouble(readText(parser));
                else if ("totalDistance".equalsIgnoreCase(tag)) totalDistance = toDouble(readText(parser));
                else depth++;
            }
        }
        return new Extensions(totalTime, totalDistance);
    }

    private Point readPoint(XmlPullParser parser, Point.Builder builder) throws XmlPullParserException, IOException {
        builder.setLatitude(toDouble(parser.getAttributeValue(null, "lat")));
        builder.setLongitude(toDouble(parser.getAttributeValue(null, "lon")));
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) continue;
            String tag = local(parser.getName());
            if ("ele".equals(tag)) builder.setElevation(toDouble(readText(parser)));
            else if ("time".equals(tag)) builder.setTime(toTime(readText(parser)));
            else if ("name".equals(tag)) builder.setName(readText(parser));
            else if ("desc".equals(tag)) builder.setDesc(readText(parser));
            else skip(parser);
        }
        return builder.build();
    }

    private static Double toDouble(String s) {
        if (s == null) return null;
        try {
            return Double.valueOf(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static DateTime toTime(String s) {
        if (s == null || s.trim().isEmpty()) return null;
        try {
            return DateTime.parse(s.trim());
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private String readText(XmlPullParser parser) throws IOException, XmlPullParserException {
        String result = "";
        if (parser.next() == XmlPullParser.TEXT) {
            result = parser.getText();
            parser.nextTag();
        }
        return result;
    }

    private void skip(XmlPullParser parser) throws XmlPullParserException, IOException {
        int depth = 1;
        while (depth != 0) {
            switch (parser.next()) {
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
                case XmlPullParser.END_DOCUMENT:
                    return;
                default:
                    break;
            }
        }
    }
}
