/*
 * Callback that receives a next-frame request with a float time and an image-ready notice.
 */
package com.lordanix.sifliotasdk.modules.sol2;

public interface ISol2PreviewVideoModuleCallback {
    void onMakeNextFrame(float time);
    void onReadyToSendImage();
}
