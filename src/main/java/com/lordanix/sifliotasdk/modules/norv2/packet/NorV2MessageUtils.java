package com.lordanix.sifliotasdk.modules.norv2.packet;

/**
 * Whether a NOR V2 response answers the last request: each answer is its request plus one (0x20 →
 * 0x21, 0x06 → 0x07, 0x08 → 0x09, 0x0A → 0x0B, 0x0C → 0x0D); the device's lose check request
 * (0x23) and abort (0x25) may come at any time.
 */
public class NorV2MessageUtils {
    public static boolean isRspMessageMatch(int respMessageType, int reqMessageType) {
        if (respMessageType == 0x23 || respMessageType == 0x25) {
            return true;
        }
        switch (reqMessageType) {
            case 0x20:
            case 0x06:
            case 0x08:
            case 0x0A:
            case 0x0C:
                return respMessageType == reqMessageType + 1;
            default:
                return false;
        }
    }
}
