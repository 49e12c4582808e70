package com.eldeza.app.ui.fragment.sb.man.sys;

import android.content.Context;
import android.hardware.Camera;
import android.util.DisplayMetrics;

import java.util.List;

/**
 * Camera options of the scan screens: the back camera and the preview size whose aspect ratio is
 * closest to the screen's (portrait), preferring the larger size on a tie.
 */
public class SysCameraConfig {

    private final int screenWidth;
    private final int screenHeight;

    public SysCameraConfig(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = Math.min(dm.widthPixels, dm.heightPixels);
        screenHeight = Math.max(dm.widthPixels, dm.heightPixels);
    }

    /** Index of the camera to open, the first back-facing one (0 when there is none). */
    public int cameraId() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Preview sizes are given landscape (width > height); the screen ratio is taken as
     * height / width of the portrait screen.
     */
    public Camera.Size previewSize(List<Camera.Size> sizes) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        float target = screenWidth == 0 ? 16f / 9f : (float) screenHeight / screenWidth;
        Camera.Size best = sizes.get(0);
        float bestDiff = Float.MAX_VALUE;
        for (Camera.Size s : sizes) {
            float ratio = (float) Math.max(s.width, s.height) / Math.min(s.width, s.height);
            float diff = Math.abs(ratio - target);
            if (diff < bestDiff - 0.01f || (Math.abs(diff - bestDiff) <= 0.01f && s.width * s.height > best.width * best.height)) {
                best = s;
                bestDiff = diff;
            }
        }
        return best;
    }
}
