/*
 * Streams preview video frames to a device over BLE or SPP. startPreviewVideo creates the init and
 * send tasks on a background HandlerThread and asks the host to connect. Handshakes then drive the
 * init task through a version request and, after the INIT_REBOOT_WAIT reconnect, a file-init
 * request. Init success switches mainStatus to SEND_VIDEO, where caller frames are sent directly
 * or parked in a one-frame buffer that is drained as each send completes. Notify data and
 * write-done events are routed by mainStatus to whichever task owns that phase. endPreviewVideo
 * hands control to the end task, whose success completes the module; clear tears everything down.
 */
package com.lordanix.sifliotasdk.modules.sol2;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;

import com.lordanix.siflicore.error.SFError;
import com.lordanix.siflicore.error.SFErrorCode;
import com.lordanix.siflicore.log.SFLog;
import com.lordanix.siflicore.module.SFModuleBase;
import com.lordanix.siflicore.task.SFTaskBase;
import com.lordanix.siflicore.task.SFTaskCallback;
import com.lordanix.siflicore.util.ByteUtil;
import com.lordanix.sifliotasdk.error.SFOTAErrorCode;
import com.lordanix.sifliotasdk.manager.SFTransmissionMode;
import com.lordanix.sifliotasdk.modules.sol2.packet.Sol2ResponseFactory;
import com.lordanix.sifliotasdk.modules.sol2.task.ISol2PreviewVideoSendTaskCallback;
import com.lordanix.sifliotasdk.modules.sol2.task.Sol2PreviewVideoEndTask;
import com.lordanix.sifliotasdk.modules.sol2.task.Sol2PreviewVideoInitTask;
import com.lordanix.sifliotasdk.modules.sol2.task.Sol2PreviewVideoSendTask;
import com.lordanix.sifliotasdk.modules.sol2.task.Sol2PreviewVideoSendWatcher;
import com.lordanix.sifliotasdk.packet.SFOtaResponseResult;

import com.lordanix.sifliotasdk.packet.SFPhoneType;
import java.util.ArrayList;

/**
 * Acts both as the host-facing module and as the callback target of its three tasks, so task
 * results and progress flow back through the methods below.
 */
public class Sol2PreviewVideoModule extends SFModuleBase implements SFTaskCallback, ISol2PreviewVideoSendTaskCallback {
    private static final String TAG = "Sol2PreviewVideoModule";
    /**
     * Caller-side listener for readiness and frame-timing requests; every use is null-checked.
     */
    private ISol2PreviewVideoModuleCallback previewVideoModuleCallback;
    /**
     * Single source of truth for routing: onNotifyData, onBleWriteDone, the handshake and
     * disconnect handlers and sendVideoData all branch on this value.
     */
    private int mainStatus;
    private Sol2PreviewVideoInitTask commandTask;
    private Sol2PreviewVideoSendTask resFileTask;
    private Sol2PreviewVideoEndTask userCancelTask;
    /**
     * With a limit of 1, sendVideoData only buffers when the buffer is empty and the send task is
     * busy, so at most one frame is ever waiting; later frames are dropped until it drains.
     */
    private final int maxBuffer = 1; // 视频帧缓存的最大帧数
    /**
     * Shared between the caller thread in sendVideoData and task completion in
     * bleTaskOnTaskCompete, which both lock on it.
     */
    private ArrayList<byte[]> jpgBuffer;
    /**
     * Started once init succeeds and fed the sent-image count after every frame; stopped in clear.
     */
    private Sol2PreviewVideoSendWatcher watcher;
    private int transMode; // 传输方式，0 或 1
    private int phoneType; // 发送给设备的手机连接类型

    /**
     * Main-looper handler used only for the delayed reconnect after a disconnect during reboot
     * wait.
     */
    private Handler mainHandler;
    private HandlerThread mBackgroundThread;
    // Handler that runs tasks in the Background thread.
    private Handler mBackgroundHandler;

    /**
     * The background thread and tasks are not created here; startPreviewVideo creates them, so the
     * module starts in NONE with only the buffer and watcher ready.
     */
    public Sol2PreviewVideoModule(ISol2PreviewVideoModuleCallback callback) {
        super(TAG);
        previewVideoModuleCallback = callback;
        setMainStatus(Sol2PreviewModuleStatus.NONE);
        mainHandler = new Handler(Looper.getMainLooper());
        jpgBuffer = new ArrayList<>();
        watcher = new Sol2PreviewVideoSendWatcher(this);
    }

    private void setMainStatus(int status) {
        mainStatus = status;
        SFLog.i(TAG, "Sol2PreviewVideoModule status =" + status);
    }

    public int getMainStatus() {
        return mainStatus;
    }

    /**
     * A search timeout only counts as a failure while connecting; in any other status it is logged
     * and ignored.
     */
    @Override
    public void onBleSearchTimeout() {
        if (mainStatus == Sol2PreviewModuleStatus.CONNECTING) {
            SFError error = new SFError(SFErrorCode.BLE_SEARCH_TIMEOUT, "搜索目标外设超时");
            callback.sfModuleCompletion(this, false, error);
        } else {
            SFLog.e(TAG, "[异常]Sol2PreviewVideoModule处于状态" + mainStatus + ",收到了搜索超时消息");
        }
    }

    @Override
    public void onBleFailedToConnect(SFError error) {
        SFLog.i(TAG, "⚠️蓝牙Event:连接失败");
        SFError err = new SFError(SFErrorCode.BLE_FAIL_TO_CONNECT, "蓝牙连接失败");
        callback.sfModuleCompletion(this, false, err);
    }

    @Override
    public void onBleHandShake() {
        if (mainStatus == Sol2PreviewModuleStatus.CONNECTING) {
            resumeAfterConnected();
        } else if (mainStatus == Sol2PreviewModuleStatus.INIT_REBOOT_WAIT) {
            resumeAfterReboot();
        } else {
            SFLog.i(TAG, "⚠️收到连接成功的蓝牙事件,当前Module状态为" + mainStatus);
        }
    }

    @Override
    public void onBleDisconnected(SFError error) {

        SFLog.i(TAG, "onBleDisconnected");
        if (mainStatus != Sol2PreviewModuleStatus.INIT_REBOOT_WAIT) {
            callback.sfModuleCompletion(this, false, error);
        } else {
            //等待重启过程中断开时，延时后重新连接
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    reConnect();
                }
            }, 2000);
        }
    }

    @Override
    public void onNotifyData(byte[] data) {
        SFLog.i(TAG, "onNotifyData =%d %s", data.length, ByteUtil.hexSummary(data));
        SFOtaResponseResult rspResult = Sol2ResponseFactory.parseData(data);
        if (rspResult.isSuccess()) {

            // All three init-phase statuses go to the same init task, which tells them apart by
            // its own state.
            if (mainStatus == Sol2PreviewModuleStatus.INIT_REBOOT_WAIT) {
                mBackgroundHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        commandTask.handleRspPacket(rspResult.getResponse());
                    }
                });
            } else if (mainStatus == Sol2PreviewModuleStatus.VERSION_REQ) {
                mBackgroundHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        commandTask.handleRspPacket(rspResult.getResponse());
                    }
                });
            } else if (mainStatus == Sol2PreviewModuleStatus.DFU_FILE_INIT) {
                mBackgroundHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        commandTask.handleRspPacket(rspResult.getResponse());
                    }
                });
            } else if (mainStatus == Sol2PreviewModuleStatus.SEND_VIDEO) {
                SFLog.i(TAG, "data will handle by resFileTask");
                mBackgroundHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        resFileTask.handleRspPacket(rspResult.getResponse());
                    }
                });
            } else if (mainStatus == Sol2PreviewModuleStatus.END_PROCESS) {
                SFLog.i(TAG, "data will handle by userCancelTask");
                // userCancelTask is null-checked because END_PROCESS is set before the task is
                // created in endPreviewVideo.
                mBackgroundHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (userCancelTask != null)
                            userCancelTask.handleRspPacket(rspResult.getResponse());
                    }
                });
            } else {
                SFLog.w(TAG, "⚠️received response data,main status is neither Sol2ModuleStatus.RESOURCE nor Sol2ModuleStatus.IMAGE");
            }
        } else {
            //解析错误
            completeWithError(rspResult.getError());
        }
    }

    @Override
    public void onBleWriteDone() {
        super.onBleWriteDone();
        SFLog.i(TAG, "onBleWriteDone");
        if (mainStatus == Sol2PreviewModuleStatus.VERSION_REQ) {
            mBackgroundHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (commandTask != null)
                        commandTask.onBleWriteDone();
                }
            });
        } else if (mainStatus == Sol2PreviewModuleStatus.SEND_VIDEO) {
            mBackgroundHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (resFileTask != null)
                        resFileTask.onBleWriteDone();
                }
            });
        } else if (mainStatus == Sol2PreviewModuleStatus.END_PROCESS) {
            mBackgroundHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (userCancelTask != null)
                        userCancelTask.onBleWriteDone();
                }
            });
        }
    }

    @Override
    public void clear() {
        if (commandTask != null) {
            commandTask.clear();
            commandTask.setCallback(null);
            commandTask = null;
        }

        if (resFileTask != null) {
            resFileTask.clear();
            resFileTask.setCallback(null);
            resFileTask = null;
        }

        if (userCancelTask != null) {
            userCancelTask.clear();
            userCancelTask.setCallback(null);
            userCancelTask = null;
        }

        if (watcher != null) {
            watcher.stopWatch();
        }
        jpgBuffer.clear();
        setMainStatus(Sol2PreviewModuleStatus.NONE);
        stopBackgroundThread();
    }

    @Override
    public void bleTaskOnTaskCompete(SFTaskBase task, boolean success, SFError err) {
        String msg = err == null ? "" : err.toString();
        SFLog.i(TAG, "bleTaskOnTaskCompete success=%s,error=%s", success, msg);
        if (success) {
            if (task.getClass() == Sol2PreviewVideoInitTask.class) {
                Sol2PreviewVideoInitTask initTask = (Sol2PreviewVideoInitTask) task;
                // The send task needs the file-init response before it can send any frame, so it
                // is handed over before status flips to SEND_VIDEO.
                resFileTask.setInitResponse(initTask.getFileInitResponse());
                setMainStatus(Sol2PreviewModuleStatus.SEND_VIDEO);
                if (previewVideoModuleCallback != null) {
                    previewVideoModuleCallback.onReadyToSendImage();
                }
                // Watching begins only once frames may be sent.
                watcher.startWatch();
            } else if (task.getClass() == Sol2PreviewVideoSendTask.class) {
                // Under the same lock as sendVideoData, so a frame it buffers is seen here.
                synchronized (jpgBuffer) {
                if (jpgBuffer.size() > 0) {
                    SFLog.i(TAG, "send frame complete,will auto send next frame in buffer.buffer count =%d", jpgBuffer.size());
                    // A buffered frame is only sent while still in SEND_VIDEO; after
                    // endPreviewVideo it stays in the buffer until clear.
                    if (mainStatus == Sol2PreviewModuleStatus.SEND_VIDEO) {
                        byte[] data = jpgBuffer.get(0);
                        jpgBuffer.remove(0);
                        mBackgroundHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                resFileTask.sendVideoFrame(data);
                            }
                        }, 5);
                    }
                } else {
                    SFLog.w(TAG, "frame cache is empty,waiting image making...");
                }
                }
                // Runs after every successful frame, even when nothing was buffered, so the
                // watcher always sees the latest sent count.
                notifyImageCount();
            } else if (task.getClass() == Sol2PreviewVideoEndTask.class) {
                completeSuccess();
            }
        } else {
            // Any task failure, from init, send or end, ends the whole module.
            completeWithError(err);
        }
    }

    @Override
    public void bleTaskOnProcess(SFTaskBase task, long current, long total) {
        if (callback != null) {
            callback.sfModuleFileProgress(this, current, total);
        }
    }

    @Override
    public void sendFileTask(SFTaskBase task, byte[] data) {
        if (callback != null) {
            callback.sfModuleSendDataRequest(this, data);
        }
    }

    @Override
    public void reConnect() {
        SFLog.i(TAG, "reConnect...");
        if (callback != null) {
            callback.sfModuleDisconnectRequest(this);
            callback.sfModuleReconnectRequest(this);
        }
    }

    @Override
    public void updateModuleStatus(int status) {
        setMainStatus(status);
    }

    @Override
    public void makeNextFrame(float time) {
        SFLog.i(TAG, "makeNextFrame %.1f", time);
        if (previewVideoModuleCallback != null) {
            previewVideoModuleCallback.onMakeNextFrame(time);
        }
    }

    /**
     * 开始视频传送
     *
     * @param transmissionMode 传输方式，0 或 1
     */
    public void startPreviewVideo(int transmissionMode) {
        SFLog.i(TAG, "startPreviewVideo transMode=%d", transmissionMode);
        transMode = transmissionMode;
        if (transmissionMode == SFTransmissionMode.TRANSMISSION_MODE_BLE) {
            phoneType = SFPhoneType.ANDROID;
        } else if (transmissionMode == SFTransmissionMode.TRANSMISSION_MODE_SPP) {
            phoneType = SFPhoneType.ANDROID_SPP;
        } else {
            completeWithError(new SFError(SFOTAErrorCode.DEBUG_ERROR, "startPreviewVideo with unsupport transmission mode " + transmissionMode));
            return;
        }

        // Only one session per module: it must be cleared back to NONE before another start.
        if (mainStatus != Sol2PreviewModuleStatus.NONE) {
            completeWithError(new SFError(SFOTAErrorCode.DEBUG_ERROR, "startPreviewVideo,but mainStatus is not Sol2PreviewModuleStatus.NONE"));
            return;
        }

        startBackgroundThread();
        resFileTask = new Sol2PreviewVideoSendTask(this, mBackgroundHandler);
        resFileTask.setCallback(this);
        commandTask = new Sol2PreviewVideoInitTask(this, mBackgroundHandler);
        commandTask.setCallback(this);

        setMainStatus(Sol2PreviewModuleStatus.CONNECTING);
        if (callback != null) {
            callback.sfModuleReconnectRequest(this);
        }
    }

    /**
     * Status is switched before anything else so responses arriving from now on go to the end
     * task. Stopping the other tasks' timers keeps them from timing out and failing the module
     * during shutdown. Always returns true.
     */
    public boolean endPreviewVideo() {
        SFLog.i(TAG, "endPreviewVideo");
        //先切换状态，之后的回包交给userCancelTask处理
        setMainStatus(Sol2PreviewModuleStatus.END_PROCESS);
        if (commandTask != null) {
            commandTask.stopTimer();
        }
        if (resFileTask != null) {
            resFileTask.stopTimer();
        }

        userCancelTask = new Sol2PreviewVideoEndTask(this, mBackgroundHandler);
        userCancelTask.setCallback(this);
        userCancelTask.endPreviewVideo();
        return true;
    }

    /**
     * 发送视频帧数据
     *
     * @param data 视频帧数据
     */
    public void sendVideoData(byte[] data) {
        SFLog.i(TAG, "sendVideoData");
        if (mainStatus != Sol2PreviewModuleStatus.SEND_VIDEO) {
            SFLog.w(TAG, "sendVideoData len=%d,module status is not Sol2PreviewModuleStatus.SEND_VIDEO,ignore.", data.length);
        } else {
            // 如果没有暂存的jpgData
            synchronized (jpgBuffer) {
            if (jpgBuffer.size() == 0) {
                if (!resFileTask.isBusy()) {
                    mBackgroundHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            resFileTask.sendVideoFrame(data);
                        }
                    });
                } else {
                    jpgBuffer.add(data);
                }
            } else if (jpgBuffer.size() < maxBuffer) {
                jpgBuffer.add(data);
            }
            }
        }
    }

    /**
     * 查询视频帧缓存是否已满
     *
     * @return 是否可以发送视频帧数据
     * @note 如果当前状态不是发视频时，一律返回不能发送；
     * <p>视频帧缓存小于最大缓存值时，返回能发送</p>
     */
    public boolean canSendVideoData() {
        // With maxBuffer of 1 this is true only when no frame is waiting, so a caller polling it
        // before each send avoids dropped frames.
        return mainStatus == Sol2PreviewModuleStatus.SEND_VIDEO && jpgBuffer.size() < maxBuffer;
    }

    //==============================================================================================
//    ///////////////////////////////////////内部方法//////////////////////////////////////////////
//==============================================================================================
    private void resumeAfterConnected() {
        SFLog.i(TAG, "resumeAfterConnected");
        if (commandTask != null) {
            if (callback.sfModuleIsHandShake()) {
                setMainStatus(Sol2PreviewModuleStatus.VERSION_REQ);
                mBackgroundHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        commandTask.dfuVersionReq(phoneType);
                    }
                });
            } else {
                setMainStatus(Sol2PreviewModuleStatus.CONNECTING);
                callback.sfModuleReconnectRequest(this);
            }
        }
    }

    /**
     * Mirrors resumeAfterConnected for the reboot phase: proceeds to the file-init request only
     * after a confirmed handshake, otherwise stays in INIT_REBOOT_WAIT and reconnects.
     */
    private void resumeAfterReboot() {
        SFLog.i(TAG, "resumeAfterReboot");
        if (commandTask != null) {
            if (callback.sfModuleIsHandShake()) {
                setMainStatus(Sol2PreviewModuleStatus.DFU_FILE_INIT);
                mBackgroundHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        commandTask.dfuFileInitRequest();
                    }
                });
            } else {
                setMainStatus(Sol2PreviewModuleStatus.INIT_REBOOT_WAIT);
                callback.sfModuleReconnectRequest(this);
            }
        }
    }

    /**
     * Leaves mainStatus unchanged; the host is expected to call clear to reset it.
     */
    private void completeWithError(SFError error) {
        if (callback != null) {
            callback.sfModuleCompletion(this, false, error);
        }
    }

    /**
     * Success is reached only through the end task, so a finished session reports DONE rather than
     * NONE.
     */
    private void completeSuccess() {
        setMainStatus(Sol2PreviewModuleStatus.DONE);
        if (callback != null) {
            callback.sfModuleCompletion(this, true, null);
        }
    }

    /**
     * Starts a background thread and its Handler.
     */
    private void startBackgroundThread() {
        if (this.mBackgroundThread == null || this.mBackgroundHandler == null) {
            Log.v(TAG, "startBackgroundThread");
            this.mBackgroundThread = new HandlerThread("Sol2ModuleBackground");
            this.mBackgroundThread.start();
            this.mBackgroundHandler = new Handler(this.mBackgroundThread.getLooper());
        }
    }

    /**
     * Queued callbacks are removed before the looper quits, and both fields are nulled so the next
     * startBackgroundThread builds a new thread.
     */
    private void stopBackgroundThread() {
        Log.v(TAG, "stopBackgroundThread");
        try {
            if (this.mBackgroundHandler != null) {
                this.mBackgroundHandler.removeCallbacksAndMessages(null);
                this.mBackgroundHandler = null;
            }

            if (this.mBackgroundThread != null) {
                this.mBackgroundThread.quitSafely();
                this.mBackgroundThread = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            SFLog.e(TAG, e.toString());
        }
    }

    /**
     * Does nothing once clear has dropped the send task.
     */
    private void notifyImageCount() {
        SFLog.i(TAG, "notifyImageCount");
        if (resFileTask == null) {
            return;
        }
        if (watcher != null) {
            watcher.updateImageCount(resFileTask.getSendImageCount());
        }
    }

    @Override
    public SFTaskBase getCurrentTask() {
        return null;
    }
}
