/*
 * Preview-video sessions over SPP, mirroring the BLE shell's video calls but wiring the SPP
 * manager callback and starting the module with 1 instead of 0. Only one module can be active.
 * startPreviewVideo refuses while currentModule is set and reports BLE_NOT_ENABLE through
 * bleShellComplete when Bluetooth is off. Otherwise it clears caches, records the MAC and starts a
 * new Sol2PreviewVideoModule. The send, end and can-send calls act only when the stored module is
 * exactly that class.
 */
package com.lordanix.sifliotasdk.shell;

import com.lordanix.siflicore.error.SFError;
import com.lordanix.siflicore.error.SFErrorCode;
import com.lordanix.siflicore.log.SFLog;
import com.lordanix.siflicore.shell.SFSppShell;
import com.lordanix.sifliotasdk.modules.sol2.ISol2PreviewVideoModuleCallback;
import com.lordanix.sifliotasdk.modules.sol2.Sol2PreviewVideoModule;

public class SFOTASppShell extends SFSppShell implements ISFOtaShell {
    private final static String TAG = "SFOTASppShell";

    public SFOTASppShell() {
        setCateID((byte) 1);
    }

    @Override
    public void startPreviewVideo(String mac, ISol2PreviewVideoModuleCallback dataSource) {
        SFLog.i(TAG, "startPreviewVideo.version=%s", "2.1.1");
        // Runs before the busy check, so a rejected call still redirects the SPP manager's
        // callbacks to this shell.
        this.resetSppManagerCallbackToSelf();
        if (this.currentModule != null) {
            SFLog.e(TAG, "Manager正忙: (%s) is Working !!!", currentModule.getName());
            return;
        }
        // Even on the SPP path, the precondition is the Bluetooth-enabled check inherited from the
        // shell base.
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
            moudle.startPreviewVideo(1);
        }
    }

    @Override
    public void sendVideoData(byte[] videoData) {
        if (currentModule == null) {
            SFLog.w(TAG, "sendVideoData but currentModule is null");
            return;
        }
        // Data passed while no preview module is active is discarded without a log, unlike
        // endPreviewVideo, which warns.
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
        // False when nothing is active; a non-video module also yields false, so callers can poll
        // this before every send.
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
