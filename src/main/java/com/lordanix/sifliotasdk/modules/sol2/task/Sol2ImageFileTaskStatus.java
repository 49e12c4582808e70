/*
 * Plain int constants numbered 0 through 8 without gaps. They label successive stages of an image
 * file transfer, from the initial None state to DONE.
 */
package com.lordanix.sifliotasdk.modules.sol2.task;

public class Sol2ImageFileTaskStatus {
    public static final int None = 0;
    public static final int SEND_CTRL_DATA = 1;  // 已发送控制数据
    public static final int CTRL_FILE_END = 2;   // 控制文件已结束
    public static final int FILE_START = 3;      // 进入到发送image文件状态
    public static final int FILE_DATA = 4;       // 文件中块已发送
    public static final int FILE_DATA_LOSE_CHECK_RSP = 5;//等待FILE_STATUS
    public static final int FILE_END = 6;        // 单个文件已发送完毕
    public static final int TOTAL_END = 7;       // Image文件结束
    public static final int DONE = 8;            // 全文件结束
}
