/*
 * Extends the transmission shell with a preview-video stream: start it for a device, push data
 * while canSendVideoData returns true, then end it.
 */
package com.lordanix.sifliotasdk.shell;

import com.lordanix.siflicore.shell.ISFTransmissionShell;
import com.lordanix.sifliotasdk.modules.sol2.ISol2PreviewVideoModuleCallback;

public interface ISFOtaShell extends ISFTransmissionShell {
    void startPreviewVideo(String mac, ISol2PreviewVideoModuleCallback callback);

    void sendVideoData(byte[] videoData);

    void endPreviewVideo();

    /**
     * @return true:可以发送；false：不可以发送
     */
    boolean canSendVideoData();
}
