/*
 * Runs the android.hardware.Camera preview and decodes codes from its frames. startCamera adds a
 * SurfaceView to the parent and starts a decode HandlerThread. The camera opens only once both
 * "started" and "surface ready" hold, whichever becomes true last. While one frame is being
 * decoded, later frames are dropped. Results and zoom steps are posted back to the main thread,
 * where deliver plays the optional beep and vibration before handing the result on. release must
 * be called at the end, because it stops the camera, quits the decode thread and frees the tone
 * generator.
 */
package com.eldeza.app.ui.fragment.sb.man.sys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.king.zxing.CameraScan;

/**
 * Camera preview plus QR/bar-code decoding for CaptureActivity, on android.hardware.Camera and the
 * zxing core reader (the CameraX stack zxing-lite scans with is not available here). Each preview
 * frame is decoded on a worker thread while analysing is on; a result goes to the
 * OnScanResultCallback on the main thread, and when that does not handle it the activity finishes
 * with the text under CameraScan.SCAN_RESULT.
 */
public class SysCameraScan implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private final Activity activity;
    private final ViewGroup previewParent;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * One reader serves every decode; it is used only on the single decode thread and is reset
     * after each attempt.
     */
    private final MultiFormatReader reader = new MultiFormatReader();
    private SysCameraConfig cameraConfig;
    private CameraScan.OnScanResultCallback onScanResultCallback;
    private SurfaceView surfaceView;
    private Camera camera;
    private HandlerThread decodeThread;
    private Handler decodeHandler;
    private boolean playBeep;
    private boolean vibrate;
    private boolean needAutoZoom;
    /**
     * Read on the camera callback thread and the main thread; false makes onPreviewFrame skip
     * frames and makes deliver drop results already queued.
     */
    private volatile boolean analyzeImage = true;
    /**
     * Set before a frame is posted and cleared on the decode thread, so at most one frame is
     * queued or decoding at any time.
     */
    private volatile boolean decoding;
    /**
     * surfaceReady records that the surface exists and started that the caller wants the camera;
     * openCamera runs when the second of the two becomes true.
     */
    private boolean surfaceReady;
    private boolean started;
    private ToneGenerator toneGenerator;

    public SysCameraScan(Activity activity, ViewGroup previewParent) {
        this.activity = activity;
        this.previewParent = previewParent;
        this.cameraConfig = new SysCameraConfig(activity);
    }

    public SysCameraScan setPlayBeep(boolean playBeep) {
        this.playBeep = playBeep;
        return this;
    }

    public SysCameraScan setVibrate(boolean vibrate) {
        this.vibrate = vibrate;
        return this;
    }

    /** Zooms in a step when a frame holds no code, as small codes then fill more of the frame. */
    public SysCameraScan setNeedAutoZoom(boolean needAutoZoom) {
        this.needAutoZoom = needAutoZoom;
        return this;
    }

    public SysCameraScan setCameraConfig(SysCameraConfig cameraConfig) {
        if (cameraConfig != null) {
            this.cameraConfig = cameraConfig;
        }
        return this;
    }

    public SysCameraScan setOnScanResultCallback(CameraScan.OnScanResultCallback callback) {
        this.onScanResultCallback = callback;
        return this;
    }

    public SysCameraScan setAnalyzeImage(boolean analyze) {
        this.analyzeImage = analyze;
        return this;
    }

    public void startCamera() {
        started = true;
        // The SurfaceView is created only once and inserted at index 0, so the parent's other
        // children draw above the preview.
        if (surfaceView == null && previewParent != null) {
            surfaceView = new SurfaceView(activity);
            previewParent.addView(surfaceView, 0, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            surfaceView.getHolder().addCallback(this);
        }
        if (decodeThread == null) {
            decodeThread = new HandlerThread("SysCameraScan");
            decodeThread.start();
            decodeHandler = new Handler(decodeThread.getLooper());
        }
        // If the surface already exists, as on a restart after stopCamera, surfaceCreated will not
        // fire again, so the camera is opened here.
        if (surfaceReady) {
            openCamera(surfaceView.getHolder());
        }
    }

    public void stopCamera() {
        started = false;
        if (camera != null) {
            // The preview callback is removed first, so no further frames reach onPreviewFrame
            // while the camera is stopped and released.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    public void release() {
        stopCamera();
        if (decodeThread != null) {
            decodeThread.quit();
            decodeThread = null;
            decodeHandler = null;
        }
        if (toneGenerator != null) {
            toneGenerator.release();
            toneGenerator = null;
        }
    }

    private void openCamera(SurfaceHolder holder) {
        // A second call while a camera is held does nothing.
        if (camera != null) {
            return;
        }
        try {
            camera = Camera.open(cameraConfig.cameraId());
            if (camera == null) {
                return;
            }
            Camera.Parameters parameters = camera.getParameters();
            // Picks a preview size through SysCameraConfig; on a null result the camera keeps its
            // default preview size.
            Camera.Size size = cameraConfig.previewSize(parameters.getSupportedPreviewSizes());
            if (size != null) {
                parameters.setPreviewSize(size.width, size.height);
            }
            if (parameters.getSupportedFocusModes() != null
                    && parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
            camera.setParameters(parameters);
            // Rotates only the on-screen preview to portrait; the byte arrays passed to
            // onPreviewFrame stay in the sensor's landscape layout.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            if (onScanResultCallback != null) {
                onScanResultCallback.onScanResultFailure();
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        if (started) {
            openCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        // stopCamera clears started, but losing the surface should not cancel the caller's
        // request, so the flag is restored and the next surfaceCreated reopens the camera.
        boolean wasStarted = started;
        stopCamera();
        started = wasStarted;
    }

    @Override
    public void onPreviewFrame(final byte[] data, final Camera cam) {
        // Frames are dropped while analysis is off, while another frame is still decoding, or
        // after release has cleared the handler.
        if (!analyzeImage || decoding || decodeHandler == null || data == null) {
            return;
        }
        final Camera.Size size;
        try {
            // The size is read here on the camera callback side and captured for the decode
            // thread, which never touches the camera.
            size = cam.getParameters().getPreviewSize();
        } catch (RuntimeException e) {
            return;
        }
        decoding = true;
        decodeHandler.post(() -> {
            Result result = decode(data, size.width, size.height);
            // Cleared before the result is posted, so the next frame can be queued while the main
            // thread handles this one.
            decoding = false;
            if (result != null) {
                mainHandler.post(() -> deliver(result));
            } else if (needAutoZoom) {
                mainHandler.post(this::zoomStep);
            }
        });
    }

    private Result decode(byte[] data, int width, int height) {
        try {
            // Uses the whole frame as the crop; the luminance source reads only the first
            // width*height bytes, which in the default NV21 preview format are the Y plane.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (Exception e) {
            return null;
        } finally {
            // reset clears the state kept by decodeWithState, so each frame is decoded
            // independently of the previous one.
            reader.reset();
        }
    }

    private void zoomStep() {
        if (camera == null) {
            return;
        }
        try {
            Camera.Parameters p = camera.getParameters();
            // Each frame without a code raises zoom by one level, up to half the maximum. Example:
            // with maxZoom 60, zoom climbs one level per empty frame until it reaches 30.
            if (p.isZoomSupported() && p.getZoom() < p.getMaxZoom() / 2) {
                p.setZoom(p.getZoom() + 1);
                camera.setParameters(p);
            }
        } catch (RuntimeException ignored) {
        }
    }

    private void deliver(Result result) {
        // A result posted before analysis was switched off is discarded here.
        if (!analyzeImage) {
            return;
        }
        if (playBeep) {
            if (toneGenerator == null) {
                // Created on first use and kept for later beeps; release frees it.
                toneGenerator = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 80);
            }
            toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, 150);
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                vibrator.vibrate(200);
            }
        }
        // A callback that returns true keeps the screen open and takes over the result; otherwise
        // the text is returned to the caller as RESULT_OK and the activity finishes.
        if (onScanResultCallback != null && onScanResultCallback.onScanResultCallback(result)) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra(CameraScan.SCAN_RESULT, result.getText());
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
