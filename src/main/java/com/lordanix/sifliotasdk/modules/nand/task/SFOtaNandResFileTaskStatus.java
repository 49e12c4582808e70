/*
 * Integer phase codes stored in the resource-file task's resStatus, from None at construction to
 * DONE on success.
 */
package com.lordanix.sifliotasdk.modules.nand.task;

public class SFOtaNandResFileTaskStatus {
    public   static final int None = 0;
    public   static final int INIT = 1;
    public   static final int FILE_START = 2;
    public   static final int FILE_DATA = 3;
    public   static final int FILE_END = 4;
    public   static final int TOTAL_END = 5;
    public   static final int DONE = 6;
}
