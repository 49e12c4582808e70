/*
 * Streams live preview frames to a watch over a BLE or SPP shell. init selects the shell from the
 * transmission mode and registers this manager as its callback, so every method that touches the
 * shell needs init to have run first. startPreviewVideo validates and stores the configuration,
 * then starts the shell's preview after a one-second delay. Each bitmap passed to
 * previewVideoSample is scaled, rotated or mirrored, JPEG-encoded on one background thread, sent
 * through the shell and counted for fps. isLoadingFiles, isStopping and the shell's busy state
 * together gate starts and stops, and every listener call is posted to the main thread.
 */
package com.lordanix.sifliotasdk.manager;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.lordanix.siflicore.blecore.SFBLEManager;
import com.lordanix.siflicore.btbr.SFSppManager;
import com.lordanix.siflicore.error.SFError;
import com.lordanix.siflicore.error.SFErrorCode;
import com.lordanix.siflicore.log.SFLog;
import com.lordanix.siflicore.shell.SFBleShellCallback;
import com.lordanix.siflicore.util.FpsCounter;
import com.lordanix.siflicore.util.StringUtil;
import com.lordanix.sifliotasdk.modules.sol2.ISol2PreviewVideoModuleCallback;
import com.lordanix.sifliotasdk.shell.ISFOtaShell;
import com.lordanix.sifliotasdk.shell.SFOTABleShell;
import com.lordanix.sifliotasdk.shell.SFOTASppShell;
import com.lordanix.sifliotasdk.util.ImageUtil;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SFPreviewVideoManager implements SFBleShellCallback, ISol2PreviewVideoModuleCallback {
    private static final String TAG = "SFPreviewVideoManager";
    /**
     * Created lazily on the first getInstance call and then reused.
     */
    private static SFPreviewVideoManager mInstance;

    public static SFPreviewVideoManager getInstance() {
        if (mInstance == null) {
            mInstance = new SFPreviewVideoManager();
        }
        return mInstance;
    }

    /**
     * A single worker thread, so frames are encoded and sent one at a time, in the order they were
     * submitted.
     */
    private ExecutorService executorService = Executors.newFixedThreadPool(1);


    /**
     * True from a valid startPreviewVideo call until the delayed shell start runs, or until an
     * invalid parameter clears it; while true the manager reports busy.
     */
    private boolean isLoadingFiles;
    /**
     * Held weakly, so the manager does not keep the listener alive; once the listener is
     * collected, every notification is skipped.
     */
    private WeakReference<ISFPreviewVideoManagerCallback> weakCallback;



    private SFPreviewVideoConfiguration configuration;
    private long lastRecordTime;//上次记录的时间戳
    private int frameCount;//帧数

    private ISFOtaShell watchfaceShell;

    private SFPreviewVideoManager() {
    }

    public void setCallback(ISFPreviewVideoManagerCallback callback) {
        weakCallback = new WeakReference<>(callback);
    }

    /**
     * Any mode other than the BLE or SPP constant is only logged and leaves watchfaceShell
     * unchanged, which is still null if init has never succeeded.
     */
    public void init(Application application, int transmissionMode) {
        SFLog.i(TAG, "init.version=%s,transmissionMode=%d", "2.1.1", transmissionMode);
        if (transmissionMode == SFTransmissionMode.TRANSMISSION_MODE_BLE) {
            //初始化BLE管理器
            SFBLEManager.getInstance().init(application);
            this.watchfaceShell = new SFOTABleShell();
            watchfaceShell.setCallback(this);
        } else if (transmissionMode == SFTransmissionMode.TRANSMISSION_MODE_SPP) {
            //初始化SPP管理器
            SFSppManager.getInstance().init(application);
            this.watchfaceShell = new SFOTASppShell();
            watchfaceShell.setCallback(this);
        } else {
            SFLog.e(TAG, "Unsupported transmission mode %d", transmissionMode);    
        }

        

    }

    //SFBleShellCallback
    @Override
    public void bleShellOnStatusChanged(final int status) {
        final ISFPreviewVideoManagerCallback callback = getManagerCallback();
        if (callback != null) {
            // Posted to the main-looper handler, so the listener always runs on the UI thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    //主线程
                    callback.updateManagerState(SFPreviewVideoManager.this, status);
                }
            });
        }
    }

    @Override
    public void bleShellOnProgress(long finishBytes, long totalBytes) {
        //不实现
    }

    @Override
    public void bleShellComplete(final boolean success, final SFError error) {
        SFLog.i(TAG, "bleShellComplete success=%s,error=%s",success,error);

        final ISFPreviewVideoManagerCallback callback = getManagerCallback();
        if (callback != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    //主线程
                    callback.completeWithError(SFPreviewVideoManager.this,error);
                }
            });
        }
    }

    public void setUseHighSpeedMode(boolean useHighSpeedMode) {
        if (watchfaceShell != null) {
            watchfaceShell.setUseHighSpeedMode(useHighSpeedMode);
        }
    }

    private boolean isStopping = false;
    /**
     * Includes isStopping so that no new preview starts during the one-second stop window;
     * isWorking leaves it out so stop can tell whether a preview is active.
     */
    public boolean isBusy() {
        return (isLoadingFiles || (watchfaceShell.isBusy())||isStopping);
    }

    private boolean isWorking() {
        return (isLoadingFiles || (watchfaceShell.isBusy()));
    }

    public int getStatus() {
        return watchfaceShell.getShellStatus();
    }

    //预览视频
    public void startPreviewVideo(final SFPreviewVideoConfiguration _configuration,
                      final String mac)  {

        // A null configuration or an empty mac is reported through completeWithError with
        // SF_INVALID_PARAM; nothing else changes.
        if ((_configuration == null) || (StringUtil.isNullOrEmpty(mac))) {
            callBackInvalidParam("invalid parameters." + "configuration is null or mac is null");
            return;
        }

        if (this.isBusy()) {
            SFLog.w(TAG, "startPreviewVideo is busy!");
            return;
        }

        SFLog.i(TAG, "startPriviewVideo width=%s height=%s rotation=%d," +
                "jpeg quality=%.1f,mac=%s", _configuration.getWatchScreenWidth(),
                _configuration.getWatchScreenHeight(), _configuration.getRotation(),
                _configuration.getJpegQuality(), mac);
        // Set before the quality check; on that failure path callBackInvalidParam clears it again.
        isLoadingFiles = true;
        
        this.frameCount = 0;
        this.lastRecordTime = 0;

        // Quality must lie in 0 to 1 inclusive; makeBuffer later scales it to a JPEG quality, so
        // 0.8 becomes 80.
        if ((_configuration.getJpegQuality() < 0) || (_configuration.getJpegQuality() > 1)) {
            callBackInvalidParam("invalid parameters." + "jpegQuality should between 0-1 float");
            return ;
        }
        this.configuration = _configuration;

        // High-speed mode is forced on for previews, overriding any earlier
        // setUseHighSpeedMode(false).
        watchfaceShell.setUseHighSpeedMode(true);
        // The shell start runs on the main thread 1000 ms later; until then isLoadingFiles keeps
        // isBusy true, so a second start is refused.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                watchfaceShell.startPreviewVideo(mac, SFPreviewVideoManager.this);
                isLoadingFiles = false;
            }
        }, 1000);
    }

    /**
     * Frames are dropped if no preview has been configured or the shell cannot take data.
     * sendBuffer checks readiness again because the state can change before the background task
     * runs.
     */
    public void previewVideoSample(final Bitmap sample) {
        if (configuration == null) {
            return;
        }

        if (watchfaceShell.canSendVideoData()) {
            executorService.execute(new Runnable() {
                @Override
                public void run() {
                    makeBuffer(sample);
                }
            });
        }

    }

   /**
    * Audio bytes skip encoding and go straight to the shell's video-data channel on the caller's
    * thread.
    */
   public void previewAudio(byte[] audioData) {
        if (configuration == null) {
            return;
        }

        if (watchfaceShell.canSendVideoData()) {
            watchfaceShell.sendVideoData(audioData);
        }
   }

    public boolean canSendBitmap() {
        return watchfaceShell.canSendVideoData();
    }

    /**
     * Both setters change the stored configuration, so only frames encoded afterwards are
     * affected; they require startPreviewVideo to have stored a configuration.
     */
    public void setRotation(int rotation) {
        configuration.setRotation(rotation);
    }

    public void setMirroredHorizontally(boolean mirroredHorizontally) {
        configuration.setMirroredHorizontally(mirroredHorizontally);
    }

    public void endPreviewVideo() {
        SFLog.i(TAG,"endPreviewVideo");
        watchfaceShell.endPreviewVideo();
    }

    /**
     * A second call while a stop is pending returns at once.
     */
    public void stop() {
        SFLog.i(TAG, "stop");
        if (isStopping) {
            SFLog.i(TAG,"isStopping = true,return");
            return;
        }
        isStopping = true;

        if (!isWorking()) {//不在工作中,直接终结shell的运行
            watchfaceShell.stop();
            isStopping = false;
        } else {
            //预览视频中时,发结束消息 + 延迟一段时间后强制停止
            watchfaceShell.endPreviewVideo();
            // After 1000 ms the shell is stopped even if the end message got no reply, and stops
            // are allowed again.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    watchfaceShell.stop();
                    isStopping = false;
                }
            }, 1000);
        }
    }

    private ISFPreviewVideoManagerCallback getManagerCallback() {
        if (weakCallback == null) {
            return null;
        }
        return weakCallback.get();
    }

    ///////////////////////////////

    //计算fps
    private FpsCounter fpsCounter = new FpsCounter();


    /**
     * Holds the most recent rate, which setFps also forwards to the listener.
     */
    private float fps;

    /**
     * Bound to the main looper; all listener notifications and the delayed start and stop steps
     * run through it.
     */
    private Handler handler = new Handler(Looper.getMainLooper());




    private void setFps(final float fps) {
        this.fps = fps;
        final ISFPreviewVideoManagerCallback callback = getManagerCallback();
        if (callback != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    //在主线程
                    callback.onFps(SFPreviewVideoManager.this,fps);
                }
            });

        }
    }

    /**
     * Clears isLoadingFiles so that a rejected start does not leave the manager reporting busy.
     */
    private void callBackInvalidParam(String text) {
        isLoadingFiles = false;

        final ISFPreviewVideoManagerCallback callback = getManagerCallback();
        final SFError error = new SFError(SFErrorCode.SF_INVALID_PARAM,text);
        if (callback != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    //在主线程
                    callback.completeWithError(SFPreviewVideoManager.this,error);
                }
            });
        }
    }


    private long timeNow() {//获取当前时间
        return System.currentTimeMillis();
    }

    private void computeFps() {
        fpsCounter.recordFrame();
        setFps(fpsCounter.getFps());
    }

    /**
     * Runs on the executor thread. The cast truncates, so a quality of 0.999 gives 99 and 0.5
     * gives 50.
     */
    private void makeBuffer(Bitmap bitmap) {
        SFLog.i(TAG,"makeBuffer");
        final int quality = (int) (configuration.getJpegQuality() * 100);
        Bitmap bitmapMinUI = ImageUtil.aspectToSize(bitmap, this.configuration.getWatchScreenWidth(),
                this.configuration.getWatchScreenHeight(),
                this.configuration.getRotation(), this.configuration.isMirroredHorizontally());
        final byte[] jpgData = ImageUtil.makeYCbCrJpg(bitmapMinUI, quality);

        sendBuffer(jpgData);

        // The listener gets the JPEG bytes even when sendBuffer could not send them.
        final ISFPreviewVideoManagerCallback callback = getManagerCallback();
        if (callback != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    //在主线程
                    callback.onImageMake(jpgData);
                }
            });

        }
    }


    private void sendBuffer(final byte[] jpgBuffer) {

        SFLog.i(TAG,"start send jpgBuffer...");

        // Only frames actually handed to the shell update the fps count.
        if (watchfaceShell.canSendVideoData()) {
            watchfaceShell.sendVideoData(jpgBuffer);
            computeFps();
        } else {
            SFLog.w(TAG, "warning!!!,buffer was made,but not been send");
        }
    }



    @Override
    public void onReadyToSendImage() {
        //ble shell准备好接收发送的图片
        SFLog.i(TAG,"onReadyToSendImage");
        // The callback is looked up inside the posted task, so a listener collected in the
        // meantime is skipped.
        handler.post(new Runnable() {
            @Override
            public void run() {
                final ISFPreviewVideoManagerCallback callback = getManagerCallback();
                if (callback != null) {
                    callback.onReadyToSendImage();
                }
            }
        });
    }

    /**
     * The progress value is forwarded to the listener unchanged.
     */
    @Override
    public void onMakeNextFrame(final float process) {
        //ble shell准备好接受发送的新一帧
        SFLog.i(TAG,"onMakeNextFrame");
        final ISFPreviewVideoManagerCallback managerCallback = getManagerCallback();
        if (managerCallback != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    managerCallback.onMakeNextFrame(process);
                }
            });
        }
    }


}
