/*
 * Loads the ImageJni library when the class initializes and exposes two static native calls that
 * take source and destination path strings and a type.
 */
package com.eldeza.app.jni;

public class ImageJni {

    static {
        System.loadLibrary("ImageJni");
    }

    public static native int ImageToWatchBin(String srcn, String dstn, int type);

    public static native int ImageToWatchCFile(String srcn, String filename, String dstn, int type);

}
