/*
 * States stored in resStatus. Only WAITING_END is tested, and it gates the file end send.
 */
package com.lordanix.sifliotasdk.modules.sol2.task;

public class Sol2PreviewVideoEndTaskStatus {
    public static final int None = 0;
    public static final int WAITING_END = 1;
    public static final int FILE_END = 5;
    public static final int TOTAL_END = 6;
    public static final int DONE = 7;
}
