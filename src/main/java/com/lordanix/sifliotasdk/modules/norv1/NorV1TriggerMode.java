package com.lordanix.sifliotasdk.modules.norv1;

/**
 * These values are what INorV1PushInfo.getTriggerMode returns, compared as plain ints.
 */
public class NorV1TriggerMode {
    public static final int NORMAL = 0x00;//normal mode.
    public static final int FORCE = 0x01;//force re-update mode,ignor Image File exist.
    public static final int RESUME = 0x02;//resume mode,if is keep power on,can auto continue
}
