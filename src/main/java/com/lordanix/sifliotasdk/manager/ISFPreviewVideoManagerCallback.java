/*
 * Receives events from an SFPreviewVideoManager as it makes frames: state and frame-rate updates,
 * the bytes of each made image, next-frame progress, readiness to send, and the final result.
 * Images arrive as raw byte arrays, so an implementer that wants a bitmap converts them itself.
 */
package com.lordanix.sifliotasdk.manager;

import com.lordanix.siflicore.error.SFError;

public interface ISFPreviewVideoManagerCallback {
    /**
     * 状态变更
     */
    public void updateManagerState(SFPreviewVideoManager manager, int state);

    /**
     * 图片制作,回调是byte数组，若实现类要使用bitmap可以自行转换
     */
    public void onImageMake(byte[] imageData);

    /**
     * 实时帧率
     */
    public void onFps(SFPreviewVideoManager manager, float fps);

    /**
     * 制作下一帧时
     */
    public void onMakeNextFrame(float framePercent);

    /**
     * 方法执行完成
     */
    public void completeWithError(SFPreviewVideoManager manager, SFError error);

    /**
     * 准备好发送图片了
     */
    public void onReadyToSendImage();
}
