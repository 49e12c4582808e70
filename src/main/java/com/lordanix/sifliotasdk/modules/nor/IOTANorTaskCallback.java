package com.lordanix.sifliotasdk.modules.nor;

import com.lordanix.siflicore.task.SFTaskBase;

/**
 * What a NOR image task asks of NorModule.
 */
public interface IOTANorTaskCallback {
    void sendFileTask(SFTaskBase task, byte[] data);

    /**
     * The device will reboot after the last write; the coming disconnection is expected.
     */
    void waitingDeviceReboot();
}
