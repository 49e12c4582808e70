/*
 * Integer end-mode constants 0 to 2, with a check that a value lies in that inclusive range.
 */
package com.lordanix.sifliotasdk.modules.nor;

public class NorEndMode {
    public static final int NO_SEND = 0;
    public static final int WAIT_RSP = 1;
    public static final int SEND_CMD = 2;

    public static boolean isEndModeValid(int endModeValue) {
        return (endModeValue >= NO_SEND && endModeValue <= SEND_CMD);
    }
}
