/*
 * Integer IDs for image kinds, running 0 to 10 without gaps. isImageIDValid accepts exactly that
 * range, so an ID added above LANG also needs its upper bound changed.
 */
package com.lordanix.sifliotasdk.modules.nand.model;

public final  class NandImageID {
    public static final int HCPU = 0;
    public static final int LCPU = 1;
    public static final int PATCH = 2;
    public static final int RES = 3;
    public static final int LCPU_PATCH = 4;

    public static final int DYN = 5;
    public static final int MUSIC = 6;
    public static final int PIC = 7;
    public static final int FONT = 8;
    public static final int RING = 9;
    public static final int LANG = 10;
    public static boolean isImageIDValid(int imageID) {
        return ((imageID <= LANG) && (imageID>=0)) ? true: false;

    }
}
