/*
 * Integer codes passed to SFPreviewVideoManager.init to choose BLE or SPP transport.
 */
package com.lordanix.sifliotasdk.manager;

public class SFTransmissionMode {
    public static final int TRANSMISSION_MODE_BLE = 0;
    public static final int TRANSMISSION_MODE_SPP = 1;

}
