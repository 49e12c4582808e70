/*
 * Integer state codes for a resource file transfer, covering start, data, lose-check reply, file
 * end, total end and done.
 */
package com.lordanix.sifliotasdk.modules.sol2.task;

public class Sol2ResFileTaskStatus {
    public static final int None = 0;
    public static final int FILE_START = 2;
    public static final int FILE_DATA = 3;
    public static final int FILE_DATA_LOSE_CHECK_RSP = 4;
    public static final int FILE_END = 5;
    public static final int TOTAL_END = 6;
    public static final int DONE = 7;
}
