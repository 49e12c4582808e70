/*
 * OTA resource type codes for Sol2 transfers, with a check for which codes count as resource
 * updates rather than firmware.
 */
package com.lordanix.sifliotasdk.modules.sol2.usermodel;

public class OtaV3Type {
    //OTA资源项定义
    public static int OTA_DYNAMIC_MODULE = 0x00;
    public static int OTA_MUTIL_LANGUAGE = 0x01;
    public static int OTA_BG_PICTURE = 0x02;
    public static int OTA_CUSTOM_FILE = 0x03;
    public static int OTA_MUSIC = 0x04;
    public static int OTA_QJS = 0x05;
    public static int OTA_PHOTO_VIEW = 0x07;
    public static int OTA_AIC_MODULE = 0x08;
    public static int OTA_LORDANIX_WATCHFACE = 0x09;
    public static int OTA_FIRMWARE = 0x0A;                                        // 固件文件
    public static int OTA_FIRMWARE_MANAGER = 0x0B;                                // 固件管理器文件
    public static int OTA_LORDANIX_APP = 0x0C;
    public static int OTA_LORDANIX_APP_RES = 0x0D;
    public static int OTA_LORDANIX_APP_WIDGET = 0x0E;
    public static int OTA_PYTHON_APP = 0x0F;
    public static int OTA_PREVIEW_VIDEO = 0x11;

    /**
     * The firmware codes 0x0A and 0x0B are rejected first. Any other value from 0x00 to 0x0F
     * passes, including 0x06, which has no constant. OTA_PREVIEW_VIDEO (0x11) lies above the range
     * and returns false.
     */
    public static boolean isValidResOtaType(int otaType) {
        if (otaType == OTA_FIRMWARE || otaType == OTA_FIRMWARE_MANAGER) {
            return false;
        }
        return otaType >= OTA_DYNAMIC_MODULE && otaType <= OTA_PYTHON_APP;
    }
}
