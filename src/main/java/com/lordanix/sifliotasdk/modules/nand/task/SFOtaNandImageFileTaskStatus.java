package com.lordanix.sifliotasdk.modules.nand.task;

/**
 * The type Sf ota nand image file task status.
 */
public class SFOtaNandImageFileTaskStatus {
    /**
     * The constant None.
     */
    public static final int None = 0;
    /**
     * The constant INIT.
     */
    public static final int INIT = 1;

    //传必要的头信息 文件名文件大小等
    /**
     * The constant FILE_START.
     */
    public static final int FILE_START = 2;
    //分包传输指定文件
    /**
     * The constant FILE_DATA.
     */
    public static final int FILE_DATA = 3;
    //发送文件传输结束指令eot
    /**
     * The constant FILE_END.
     */
    public static final int FILE_END = 4;
    //发送文件传输结束指令total eot
    /**
     * The constant TOTAL_END.
     */
    public static final int TOTAL_END = 5;
    //传输完成
    /**
     * The constant DONE.
     */
    public static final int DONE = 6;
    /**
     * The constant INIT_COMPLETE.
     */
    public static final int INIT_COMPLETE = 7;
}
