/*
 * Image identifiers for OTA targets. Core IDs 0 to 2 are shared by all targets, while the separate
 * NOR and NAND sets reuse the same numbers from 3 upward.
 */
package com.lordanix.sifliotasdk.modules.sol2.usermodel;

public class OtaV3ImageID {
    //核内ID,全局唯一
    public final static int HCPU = 0;
    public final static int LCPU = 1;
    public final static int LCPU_PATCH = 2;

    //nor的ID
    public final static int NOR_RES = 3;
    public final static int NOR_FONT = 4;
    public final static int NOR_ROOT = 5;
    public final static int NOR_OTA_MANAGER = 6;
    public final static int NOR_TINY_FONT = 7;

    public final static int NOR_FTAB = 8;

    //nand的ID
    public final static int NAND_PIC = 3;
    public final static int NAND_FONT = 4;
    public final static int NAND_LANG = 5;
    public final static int NAND_RING = 6;
    public final static int NAND_ROOT = 7;
    public final static int NAND_MUSIC = 8;
    public final static int NAND_DYN = 9;

    public final static int NAND_NYM = 10;

    public final static int NAND_FTAB = 11;


    /**
     * Accepts any value from 0 to 11 inclusive, so NOR ID 3 passes because it equals NAND_PIC; the
     * check does not consider which storage kind is in use.
     */
    public static boolean isImageIDValid(int imageID) {
        if (imageID >= HCPU && imageID <= NAND_FTAB) {
            return true;
        }
        return false;
    }
}
