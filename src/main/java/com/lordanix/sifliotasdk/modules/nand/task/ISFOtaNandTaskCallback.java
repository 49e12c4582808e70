package com.lordanix.sifliotasdk.modules.nand.task;

import com.lordanix.siflicore.task.SFTaskBase;

/**
 * How the NAND tasks hand their packets to NandModule.
 */
public interface ISFOtaNandTaskCallback {
    void sendFileTask(SFTaskBase task, byte[] data);
}
