/*
 * Loads the gps_jni library when the class initializes and exposes two static native calls for
 * coordinates.
 */
package com.eldeza.app.jni;

public class GpsJni {
    static {
        System.loadLibrary("gps_jni");
    }


    public static native byte optimizeMapPath(double[] lat, double[] lon, byte[] levels);


    public static native boolean lotLatIsValid(double lat, double lon);

}
