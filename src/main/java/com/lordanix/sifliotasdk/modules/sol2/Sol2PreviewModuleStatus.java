/*
 * Stages of the preview flow. Values 0 to 5 share their names and numbers with Sol2ModuleStatus,
 * DONE is 9 in both, and 8 is unassigned here.
 */
package com.lordanix.sifliotasdk.modules.sol2;

public class Sol2PreviewModuleStatus {
    public static final int NONE = 0;
    public static final int LOADING_FILE = 1;
    public static final int CONNECTING = 2; //连接蓝牙
    public static final int VERSION_REQ = 3; //获取穿戴当前信息

    public static final int INIT_REBOOT_WAIT = 4; //等待穿戴重启并重连蓝牙

    public static final int DFU_FILE_INIT = 5;  //通知穿戴文件信息
    public static final int SEND_VIDEO = 6; //发送视频

    public static final int END_PROCESS = 7;//发送完毕后的结束环节

    public static final int DONE = 9;

}
