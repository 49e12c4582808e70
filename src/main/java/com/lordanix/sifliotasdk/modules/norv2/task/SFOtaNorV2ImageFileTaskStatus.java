/*
 * Integer stage values for the image-file task, numbered 0 through 7. Callers hold and compare
 * them as plain ints.
 */
package com.lordanix.sifliotasdk.modules.norv2.task;

public class SFOtaNorV2ImageFileTaskStatus {
    public static final int NONE = 0;
    public static final int DFU_INIT = 1;
    public static final int WAITING_DEV_REBOOT = 2;
    public static final int FILE_START = 3;
    public static final int  DFU_IMAGE = 4;
    public static final int FILE_END = 5;
    public static final int TOTAL_END = 6;
    public static final int DONE = 7;
}
