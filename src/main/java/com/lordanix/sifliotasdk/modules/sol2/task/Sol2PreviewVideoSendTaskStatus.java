/*
 * Integer state codes for the preview video send task's resStatus, from idle through packet
 * building, slice writing and awaiting a reply to done.
 */
package com.lordanix.sifliotasdk.modules.sol2.task;

public class Sol2PreviewVideoSendTaskStatus {
    public static final int None = 0;
    public static final int MAKE_PACKET = 1;
    public static final int FILE_DATA = 3;
    public static final int FILE_DATA_WAIT_RSP = 4;
    public static final int DONE = 7;
}
