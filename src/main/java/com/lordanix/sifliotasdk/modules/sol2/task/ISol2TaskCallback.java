/*
 * Hooks a task uses to send packet bytes, reconnect and report module status.
 */
package com.lordanix.sifliotasdk.modules.sol2.task;

import com.lordanix.siflicore.task.SFTaskBase;

public interface ISol2TaskCallback {
    void sendFileTask(SFTaskBase task, byte[] dataContent);
    void reConnect();
    void updateModuleStatus(int moduleStatus);
}
