/*
 * Holds the SOL2 OTA protocol version number, fixed at 4.
 */
package com.lordanix.sifliotasdk.modules.sol2.model;

public class Sol2OtaVersion {

    public static final int OTA_VERSION = 4;
}
