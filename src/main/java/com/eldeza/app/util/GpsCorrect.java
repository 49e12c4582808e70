/*
 * Moves a WGS-84 point to GCJ-02 by adding a latitude and longitude offset. Two
 * polynomial-and-sine sums, centred on 105°E 35°N, give the offset, which is then scaled to
 * degrees for the point's latitude. gcj2wgs reverses this in one step by subtracting the offset
 * found at the GCJ-02 point. Both write their result into a caller-owned array of at least two
 * elements and return nothing.
 */
package com.eldeza.app.util;

/**
 * WGS-84 (what the watch records) to GCJ-02 (what the Chinese map draws on) and back. Points outside
 * China are left as they are. out[0] is the latitude, out[1] the longitude.
 */
public class GpsCorrect {
    private static final double PI = 3.14159265358979324;
    private static final double A = 6378245.0;
    private static final double EE = 0.00669342162296594323;

    public static void transform(double wgLat, double wgLon, double[] out) {
        // The test is a latitude/longitude rectangle, not a border, so any point inside the box is
        // shifted.
        if (outOfChina(wgLat, wgLon)) {
            out[0] = wgLat;
            out[1] = wgLon;
            return;
        }
        double dLat = transformLat(wgLon - 105.0, wgLat - 35.0);
        double dLon = transformLon(wgLon - 105.0, wgLat - 35.0);
        // Latitude in radians, for the sine and cosine in the scaling below.
        double radLat = wgLat / 180.0 * PI;
        double magic = Math.sin(radLat);
        magic = 1 - EE * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        // Dividing by a radius times PI / 180 turns each offset into degrees. The east-west
        // divisor has cos(radLat) in it, so a degree of longitude covers less ground farther from
        // the equator.
        dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * PI);
        dLon = (dLon * 180.0) / (A / sqrtMagic * Math.cos(radLat) * PI);
        out[0] = wgLat + dLat;
        out[1] = wgLon + dLon;
    }

    /** The inverse of transform, to within a metre or so. */
    public static void gcj2wgs(double lat, double lon, double[] out) {
        double[] g = new double[2];
        transform(lat, lon, g);
        // Treating lat and lon as GCJ-02, this subtracts the offset found there: 2 * lat - g[0] =
        // lat - (g[0] - lat). Outside the rectangle g equals the input, so the point comes back
        // unchanged.
        out[0] = lat * 2 - g[0];
        out[1] = lon * 2 - g[1];
    }

    private static boolean outOfChina(double lat, double lon) {
        return lon < 72.004 || lon > 137.8347 || lat < 0.8293 || lat > 55.8271;
    }

    private static double transformLat(double x, double y) {
        // x and y are degrees from the centre point (lon - 105, lat - 35). Math.abs keeps the
        // square root defined for points west of 105°E.
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * PI) + 40.0 * Math.sin(y / 3.0 * PI)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * PI) + 320 * Math.sin(y * PI / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    private static double transformLon(double x, double y) {
        // Has the same form as transformLat, but uses different coefficients and takes its sine
        // terms on x alone.
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * PI) + 40.0 * Math.sin(x / 3.0 * PI)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * PI) + 300.0 * Math.sin(x / 30.0 * PI)) * 2.0 / 3.0;
        return ret;
    }
}
