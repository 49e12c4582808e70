/*
 * Numeric image ID constants, plus a check for whether an ID may be used.
 */
package com.lordanix.sifliotasdk.modules.nor;

public class NorImageID {
    public static final int HCPU = 0;
    public static final int LCPU = 1;
    public static final int PATCH = 2;
    public static final int RES = 3;
    public static final int FONT = 4;
    public static final int EX = 5;
    public static final int OTA_MANAGER = 6;
    public static final int TINY_FONT = 7;
    public static final int BOOT_LOADER = 11;
    public static final int NONE = 0xFF;

    /*
    0：HCPU 固件image
    1: LCPU 固件image
    2: Patch 补丁image
    3: RES　资源文件
    4: Font image
     */
    public static boolean isImageIDValid(int ID) {
        // Accepts 0 through 7 and 11: for example 5 passes the range test and 11 the BOOT_LOADER
        // test, while 9 and NONE (255) fail.
        return ((ID >= HCPU && ID <= TINY_FONT) || (ID == TINY_FONT) || (ID == BOOT_LOADER));
    }
}
