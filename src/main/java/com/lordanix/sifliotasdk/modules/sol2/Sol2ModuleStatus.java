/*
 * Stage values for Sol2Module, 0 through 9; onNotifyData, onBleWriteDone and startSol2Ota branch
 * on them, and completeSuccess sets DONE.
 */
package com.lordanix.sifliotasdk.modules.sol2;

public class Sol2ModuleStatus {
    public static final int NONE = 0;
    public static final int LOADING_FILE = 1;
    public static final int CONNECTING = 2;
    public static final int VERSION_REQ = 3;
    public static final int INIT_REBOOT_WAIT = 4;
    public static final int DFU_FILE_INIT = 5;
    public static final int RESOURCE = 6;
    public static final int IMAGE = 7;
    public static final int  USER_CANCEL = 8;
    public static final int DONE = 9;

}
