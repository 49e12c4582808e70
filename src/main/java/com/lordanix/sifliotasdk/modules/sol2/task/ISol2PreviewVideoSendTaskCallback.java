/*
 * Task callback that can also be asked for the next preview frame.
 */
package com.lordanix.sifliotasdk.modules.sol2.task;

public interface ISol2PreviewVideoSendTaskCallback extends ISol2TaskCallback {
    void makeNextFrame(float progress);
}
