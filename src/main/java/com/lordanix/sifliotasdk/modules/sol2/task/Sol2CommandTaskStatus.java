/*
 * States stored in commandStatus. Only INIT_REBOOT is tested, letting a finished BLE write start
 * file init.
 */
package com.lordanix.sifliotasdk.modules.sol2.task;

public class Sol2CommandTaskStatus {
    public static final int NONE = 0;//初始状态
    public static final int VERSION_REQ = 1;//version
    public static final int INIT_REBOOT = 2; //发送init reboot
    public static final int INIT_REBOOT_WAIT = 3; //等待reboot完成
    public static final int FILE_INIT = 4; //发送file init
    public static final int DONE = 5;
}
