/*
 * Entry point for OTA and preview-video sessions over BLE, holding at most one active module in
 * currentModule. Each start method resets the manager callback to this shell and refuses to run
 * while busy. When Bluetooth is off it reports BLE_NOT_ENABLE through bleShellComplete; otherwise
 * it clears caches, records the target MAC, wires a new module to call back into this shell,
 * stores it and starts it. Cancel, stage and video calls find the active module by exact class and
 * return a neutral value when it does not match.
 */
package com.lordanix.sifliotasdk.shell;

import com.lordanix.siflicore.error.SFError;
import com.lordanix.siflicore.error.SFErrorCode;
import com.lordanix.siflicore.log.SFLog;
import com.lordanix.siflicore.shell.SFBleShell;
import com.lordanix.sifliotasdk.manager.SFOTAProgressStage;
import com.lordanix.sifliotasdk.modules.nand.NandModule;
import com.lordanix.sifliotasdk.modules.nand.NandModuleStatus;
import com.lordanix.sifliotasdk.modules.nand.model.NandPushInfo;
import com.lordanix.sifliotasdk.modules.nor.NorModule;
import com.lordanix.sifliotasdk.modules.norv1.model.NorV1PushInfo;
import com.lordanix.sifliotasdk.modules.norv2.model.NorV2PushInfo;
import com.lordanix.sifliotasdk.modules.sol2.ISol2PreviewVideoModuleCallback;
import com.lordanix.sifliotasdk.modules.sol2.Sol2Module;
import com.lordanix.sifliotasdk.modules.sol2.Sol2PreviewVideoModule;
import com.lordanix.sifliotasdk.modules.sol2.model.Sol2PushInfo;

public class SFOTABleShell extends SFBleShell implements ISFOtaShell {
    private final static String TAG = "SFOTAShell";

    public SFOTABleShell() {
        setCateID((byte) 1);
    }

    public void startOTANand(String mac, NandPushInfo pushInfo) {
        SFLog.i(TAG, "startOTANand.version=%s", "2.1.1");
        // Runs before the busy check, so even a rejected call points the manager's callbacks back
        // at this shell.
        this.resetBLEManagerCallbackToSelf();
        if (this.isBusy()) {
            // A busy call returns without any callback, so the caller gets no completion for it.
            SFLog.e(TAG, "Manager正忙: (%s) is Working !!!", currentModule.getName());
            return;
        }
        if (isBleEnable() == false) {
            SFError error = new SFError(SFErrorCode.BLE_NOT_ENABLE, "蓝牙不可用");
            if (callback != null) {
                callback.bleShellComplete(false, error);
            }
            return;
        } else {
            // Clears caches left by any earlier session before the new target MAC is stored.
            clearCaches();
            targetMac = mac;
            NandModule nandModule = new NandModule();
            // The module gets its callback and is stored in currentModule before its start call,
            // so events it raises during start already reach this shell and find it as the active
            // module.
            nandModule.setCallback(this);
            currentModule = nandModule;
            nandModule.startOTANand(pushInfo);
        }
    }

    public void startOTANorV2(String mac, NorV2PushInfo pushInfo) {
        SFLog.i(TAG, "startOTANorV2.version=%s", "2.1.1");
        this.resetBLEManagerCallbackToSelf();
        if (this.isBusy()) {
            SFLog.e(TAG, "Manager正忙: (%s) is Working !!!", currentModule.getName());
            return;
        }
        if (isBleEnable() == false) {
            SFError error = new SFError(SFErrorCode.BLE_NOT_ENABLE, "蓝牙不可用");
            if (callback != null) {
                callback.bleShellComplete(false, error);
            }
            return;
        } else {
            clearCaches();
            targetMac = mac;
            // Both Nor versions use the same NorModule class and differ only in which start method
            // is called.
            NorModule norModule = new NorModule();
            norModule.setCallback(this);
            currentModule = norModule;
            norModule.startOTANorV2(pushInfo);
        }
    }

    public void startOTANorV1(String mac, NorV1PushInfo pushInfo) {

        SFLog.i(TAG, "startOTANorV1.version=%s", "2.1.1");

        this.resetBLEManagerCallbackToSelf();
        if (this.isBusy()) {
            SFLog.e(TAG, "Manager正忙: (%s) is Working !!!", currentModule.getName());
            return;
        }
        if (isBleEnable() == false) {
            SFError error = new SFError(SFErrorCode.BLE_NOT_ENABLE, "蓝牙不可用");
            if (callback != null) {
                callback.bleShellComplete(false, error);
            }
            return;
        } else {
            clearCaches();
            targetMac = mac;
            NorModule norModule = new NorModule();
            norModule.setCallback(this);
            currentModule = norModule;
            norModule.startOTANorV1(pushInfo);
        }
    }

    /**
     * @param mac:          目标设备地址
     * @param pushInfoList: 需要升级的文件
     */
    public void startOtaV3(String mac, Sol2PushInfo pushInfoList) {
        SFLog.i(TAG, "startOtaV3.version=%s", "2.1.1");
        this.resetBLEManagerCallbackToSelf();
        // Busy here means any module is still stored, not the isBusy result used by the Nand and
        // Nor paths.
        if (this.currentModule != null) {
            SFLog.e(TAG, "Manager正忙: (%s) is Working !!!", currentModule.getName());
            return;
        }
        if (isBleEnable() == false) {
            SFError error = new SFError(SFErrorCode.BLE_NOT_ENABLE, "蓝牙不可用");
            if (this.callback != null) {
                this.callback.bleShellComplete(false, error);
            }
            return;
        } else {
            clearCaches();
            targetMac = mac;
            Sol2Module lordanixModule = new Sol2Module();
            lordanixModule.setCallback(this);
            currentModule = lordanixModule;
            lordanixModule.startSol2Ota(pushInfoList);
        }
    }

    /**
     * @return true：取消任务成功；false：取消任务失败
     */
    public boolean cancelOtaV3() {
        // Returns false without cancelling when nothing is running or the active module is not
        // exactly Sol2Module; otherwise it returns the module's own userCancel result.
        if (currentModule == null) {
            SFLog.w(TAG, "cancel OtaV3..., but currentModule is null");
            return false;
        }
        if (currentModule.getClass() == Sol2Module.class) {
            Sol2Module sol2Module = (Sol2Module) currentModule;
            return sol2Module.userCancel();
        }
        SFLog.w(TAG, "currentModule is not Sol2Module, but cancelOtaV3 was called");
        return false;
    }

    /**
     * Reports a stage only for a Nand update in its resource or image phase. It returns -1 for no
     * module, any other module type and any other Nand status.
     */
    public int getOTAStage() {
        if (currentModule == null) {
            return -1;
        }

        if (currentModule.getClass() == NandModule.class) {
            NandModule nandModule = (NandModule) currentModule;
            int mainStatus = nandModule.getMainStatus();

            // 主状态 3 对应阶段 0，主状态 4 对应阶段 1
            if (mainStatus == NandModuleStatus.RESOURCE) {
                return SFOTAProgressStage.NAND_RES;
            }
            if (mainStatus == NandModuleStatus.IMAGE) {
                return SFOTAProgressStage.NAND_IMAGE;
            }
        }

        return -1;
    }

    @Override
    public void startPreviewVideo(String mac, ISol2PreviewVideoModuleCallback dataSource) {
        SFLog.i(TAG, "startPreviewVideo.version=%s", "2.1.1");
        this.resetBLEManagerCallbackToSelf();
        // Like startOtaV3, this refuses whenever a module is stored, so a finished OTA module must
        // be released before preview video can start.
        if (this.currentModule != null) {
            SFLog.e(TAG, "Manager正忙: (%s) is Working !!!", currentModule.getName());
            return;
        }
        if (isBleEnable() == false) {
            SFError error = new SFError(SFErrorCode.BLE_NOT_ENABLE, "蓝牙不可用");
            if (this.callback != null) {
                this.callback.bleShellComplete(false, error);
            }
            return;
        } else {
            clearCaches();
            targetMac = mac;

            Sol2PreviewVideoModule moudle = new Sol2PreviewVideoModule(dataSource);
            moudle.setCallback(this);
            currentModule = moudle;
            // The BLE shell passes 0 here, while the SPP shell passes 1 for the same call.
            moudle.startPreviewVideo(0);
        }
    }

    @Override
    public void sendVideoData(byte[] videoData) {
        if (currentModule == null) {
            SFLog.w(TAG, "sendVideoData but currentModule is null");
            return;
        }
        // Data is dropped without a log when the active module is not a preview-video module.
        if (currentModule.getClass() == Sol2PreviewVideoModule.class) {
            Sol2PreviewVideoModule videoModule = (Sol2PreviewVideoModule) currentModule;
            videoModule.sendVideoData(videoData);
        }
    }

    @Override
    public void endPreviewVideo() {
        if (currentModule == null) {
            SFLog.w(TAG, "endPreviewVideo but currentModule is null");
            return;
        }
        if (currentModule.getClass() == Sol2PreviewVideoModule.class) {
            Sol2PreviewVideoModule videoModule = (Sol2PreviewVideoModule) currentModule;
            videoModule.endPreviewVideo();
        } else {
            SFLog.w(TAG, "currentModule is not SFPreviewVideoModule, but endPreviewVideo was called");
        }
    }

    @Override
    public boolean canSendVideoData() {
        // Returns false unless the active module is exactly Sol2PreviewVideoModule, in which case
        // the module decides.
        if (currentModule == null) {
            return false;
        }
        if (currentModule.getClass() == Sol2PreviewVideoModule.class) {
            Sol2PreviewVideoModule videoModule = (Sol2PreviewVideoModule) currentModule;
            return videoModule.canSendVideoData();
        }
        return false;
    }
}
