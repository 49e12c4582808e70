package com.lordanix.sifliotasdk.manager;

/**
 * LordaNix OTA SDK Version
 */
public class SFOTAVersion {

    // version of the OTA SDK.
    public static final String VERSION = "2.1.1";
}
