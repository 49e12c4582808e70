package com.lordanix.sifliotasdk.modules.nor;

/**
 * NorModule states.
 */
public class NorModuleStatus {
    public static final int NONE = 0;
    public static final int INIT_CONNECTING = 1; // connecting for image init
    public static final int DFU_IMAGE = 2; // image task running
    public static final int WAITING_DEV_REBOOT = 3; // device rebooting after init
    public static final int IMAGE_CONNECTING = 4; // reconnecting after the reboot
}
