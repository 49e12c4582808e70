/*
 * Public entry point of the reader SDK. Each request method checks some of its arguments, wraps a
 * request packet in a command task, or in a file task given a directory for reads that return
 * files, and hands it to the shared SFReaderShell for the device at targetMac. Results, status and
 * progress come back through the shell callbacks this class implements and are re-posted to the
 * main thread for the one registered SFReaderManagerCallback. Arguments rejected here, or by the
 * shell when it is busy or given no mac, are only logged, so no onComplete follows.
 */
package com.lordanix.siflireadersdk.reader;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.lordanix.siflicore.blecore.SFBLEManager;
import com.lordanix.siflicore.error.SFError;
import com.lordanix.siflicore.log.SFLog;
import com.lordanix.siflicore.shell.SFBleShellCallback;
import com.lordanix.siflireadersdk.packet.request.asset.SFReaderAssetOptionRequestPacket;
import com.lordanix.siflireadersdk.packet.request.asset.SFReaderClearAssetRequestPacket;
import com.lordanix.siflireadersdk.packet.request.asset.SFReaderGetAssetRequestPacket;
import com.lordanix.siflireadersdk.packet.request.asset.SFReaderMakeAssetRequestPacket;
import com.lordanix.siflireadersdk.packet.request.audio.SFReaderAudioCommandRequestPacket;
import com.lordanix.siflireadersdk.packet.request.audio.SFReaderAudioDelayRequestPacket;
import com.lordanix.siflireadersdk.packet.request.audio.SFReaderAudioOptionRequestPacket;
import com.lordanix.siflireadersdk.packet.request.audio.SFReaderClearAudioDumpRequestPacket;
import com.lordanix.siflireadersdk.packet.request.audio.SFReaderGetAudioDumpRequestPacket;
import com.lordanix.siflireadersdk.packet.request.hci.SFReaderClearHCIRequestPacket;
import com.lordanix.siflireadersdk.packet.request.hci.SFReaderGetHCIRequestPacket;
import com.lordanix.siflireadersdk.packet.request.hci.SFReaderHCIOptionRequestPacket;
import com.lordanix.siflireadersdk.packet.request.log.SFReaderClearLogRequestPacket;
import com.lordanix.siflireadersdk.packet.request.log.SFReaderGetLogRequestPacket;
import com.lordanix.siflireadersdk.packet.request.log.SFReaderLogOptionRequest;
import com.lordanix.siflireadersdk.packet.request.mem.SFReaderMemGetRequestPacket;
import com.lordanix.siflireadersdk.packet.request.mem.SFReaderMemSetRequestPacket;
import com.lordanix.siflireadersdk.packet.request.metrics.SFReaderGetMetricsRequestPacket;
import com.lordanix.siflireadersdk.packet.request.watch.SFReaderQueryLogOptionRequestPacket;
import com.lordanix.siflireadersdk.packet.request.watch.SFReaderSendFinishRequestPacket;
import com.lordanix.siflireadersdk.packet.request.watch.SFReaderTxPowerRequest;
import com.lordanix.siflireadersdk.result.SFReaderResult;
import com.lordanix.siflireadersdk.task.SFReaderCommandTask;
import com.lordanix.siflireadersdk.task.SFReaderFileTask;

import java.lang.ref.WeakReference;

public class SFReaderManager
        implements SFReaderShellCallback, SFBleShellCallback {

    private static final String TAG = "SFReaderManager";

    /**
     * Created lazily by getInstance; the constructor is public too, and each instance re-registers
     * itself on the shared shell.
     */
    private static SFReaderManager mInstance;

    /**
     * Shared shell singleton; whichever manager was constructed last receives its
     * reader-completion events.
     */
    private SFReaderShell readerShell = SFReaderShell.getInstance();
    /**
     * Held weakly so the manager does not keep the listener alive; the caller must hold its own
     * reference, or events are dropped once the listener is collected.
     */
    private WeakReference<SFReaderManagerCallback> weakManagerCallback;

    /**
     * Bound to the main looper, so every SFReaderManagerCallback method runs on the main thread
     * whatever thread the shell reports from.
     */
    private Handler handler;

    public static SFReaderManager getInstance() {
        if (mInstance == null) {
            mInstance = new SFReaderManager();
        }
        return mInstance;
    }

    /**
     * Registers this object as both the shell's general BLE callback and its reader-completion
     * callback.
     */
    public SFReaderManager() {
        readerShell.setCallback(this);
        readerShell.setReaderShellCallback(this);
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Logs the SDK version and passes the application to the BLE manager that SFReaderShell later
     * asks for Bluetooth state.
     */
    public void init(Application application) {
        SFLog.i(TAG, "init.version="+getVersion());
        SFBLEManager.getInstance().init(application);
    }

    public void stop() {
        readerShell.stop();
    }

    /**
     * Reads memory at address. A null or empty address is logged and dropped without any callback,
     * and the shell treats an empty targetMac the same way.
     */
    public void memGetRequest(String address, String targetMac) {
        if (address == null || address.isEmpty()) {
            SFLog.e(TAG, "memGetRequest address is null or empty");
            return;
        }

        SFReaderMemGetRequestPacket memGetRequestPacket = new SFReaderMemGetRequestPacket(address);
        SFReaderCommandTask task = new SFReaderCommandTask(memGetRequestPacket);
        readerShell.startTask(task, targetMac);
    }

    /**
     * Both address and value must be non-empty; the address is checked first, so when both are
     * empty only the address error is logged.
     */
    public void memSetRequest(String address,String value, String targetMac) {
        if (address == null || address.isEmpty()) {
            SFLog.e(TAG, "memSetRequest address is null or empty");
            return;
        }

        if (value == null || value.isEmpty()) {
            SFLog.e(TAG, "memSetRequest value is null or empty");
            return;
        }

        SFReaderMemSetRequestPacket memSetRequestPacket = new SFReaderMemSetRequestPacket(address,value);
        SFReaderCommandTask task = new SFReaderCommandTask(memSetRequestPacket);
        readerShell.startTask(task, targetMac);
    }



    /**
     * Sends the log on/off switch as a command task; only the shell's own checks apply.
     */
    public void logOptionRequest(boolean open, String targetMac) {
        SFLog.i(TAG, "logOptionRequest open=" + open + ",mac=" + targetMac);
        SFReaderLogOptionRequest logOptionRequestPacket = new SFReaderLogOptionRequest(open);
        SFReaderCommandTask task = new SFReaderCommandTask(logOptionRequestPacket);
        readerShell.startTask(task, targetMac);
    }

    /**
     * Uses a file task, so the files received for the log request are kept and later copied into
     * the result's received files; logDir is not checked here.
     */
    public void readLogRequest(String logDir,String targetMac) {
        SFLog.i(TAG, "readLogRequest logDir=" + logDir + ",mac=" + targetMac);

        SFReaderGetLogRequestPacket getLogRequestPacket = new SFReaderGetLogRequestPacket();
        SFReaderFileTask task = new SFReaderFileTask(getLogRequestPacket,logDir);
        readerShell.startTask(task, targetMac);
    }

    public void clearLogRequest(String targetMac) {
        SFLog.i(TAG, "clearLogRequest mac=" + targetMac);
        SFReaderClearLogRequestPacket clearLogRequestPacket = new SFReaderClearLogRequestPacket();
        SFReaderCommandTask task = new SFReaderCommandTask(clearLogRequestPacket);

        readerShell.startTask(task, targetMac);
    }

    /**
     * Same pattern as logOptionRequest, for the asset switch.
     */
    public void assetOptionRequest(boolean open, String targetMac) {
        SFLog.i(TAG, "assetOptionRequest open=" + open + ",mac=" + targetMac);
        SFReaderAssetOptionRequestPacket assetOptionRequestPacket = new SFReaderAssetOptionRequestPacket(open);
        SFReaderCommandTask task = new SFReaderCommandTask(assetOptionRequestPacket);
        readerShell.startTask(task, targetMac);
    }

    public void clearAssetRequest(String targetMac) {
        SFLog.i(TAG, "clearAssetRequest ,mac=" + targetMac);
        SFReaderClearAssetRequestPacket clearAssetRequestPacket = new SFReaderClearAssetRequestPacket();

        SFReaderCommandTask task = new SFReaderCommandTask(clearAssetRequestPacket);
        readerShell.startTask(task, targetMac);
    }

    /**
     * File task like readLogRequest; dir is passed through unchecked.
     */
    public void readAssetRequest(String dir,String targetMac) {
        SFLog.i(TAG, "readAssetRequest dir=" + dir + ",mac=" + targetMac);

        SFReaderGetAssetRequestPacket getAssetRequestPacket = new SFReaderGetAssetRequestPacket();
        SFReaderFileTask task = new SFReaderFileTask(getAssetRequestPacket,dir);

        readerShell.startTask(task, targetMac);
    }

    /**
     * File task for metrics; dir is passed through unchecked.
     */
    public void readMetricsRequest(String dir,String targetMac) {
        SFLog.i(TAG, "readMetricsRequest dir=" + dir + ",mac=" + targetMac);

        SFReaderGetMetricsRequestPacket getMetricsRequestPacket = new SFReaderGetMetricsRequestPacket();
        SFReaderFileTask task = new SFReaderFileTask(getMetricsRequestPacket,dir);

        readerShell.startTask(task, targetMac);
    }

    /**
     * HCI switch command; only targetMac is checked, and that happens in the shell.
     */
    public void HCIOptionRequest(boolean open, String targetMac) {
        SFLog.i(TAG, "HCIOptionRequest open=" + open + ",mac=" + targetMac);
        SFReaderHCIOptionRequestPacket hciOptionRequestPacket = new SFReaderHCIOptionRequestPacket(open);
        SFReaderCommandTask task = new SFReaderCommandTask(hciOptionRequestPacket);
        readerShell.startTask(task, targetMac);
    }

    public void clearHCIRequest(String targetMac) {
        SFLog.i(TAG, "clearHCIRequest ,mac=" + targetMac);
        SFReaderClearHCIRequestPacket clearHCIRequestPacket = new SFReaderClearHCIRequestPacket();

        SFReaderCommandTask task = new SFReaderCommandTask(clearHCIRequestPacket);
        readerShell.startTask(task, targetMac);
    }

    /**
     * File task for HCI data; a null dir is not rejected here, unlike in readAudioDumpRequest.
     */
    public void readHCIRequest(String dir,String targetMac) {
        SFLog.i(TAG, "readHCIRequest dir=" + dir + ",mac=" + targetMac);

        SFReaderGetHCIRequestPacket getHCIRequestPacket = new SFReaderGetHCIRequestPacket();
        SFReaderFileTask task = new SFReaderFileTask(getHCIRequestPacket,dir);

        readerShell.startTask(task, targetMac);
    }

    public void setAudioDelayRequest(int delay, String targetMac) {
        SFLog.i(TAG, "setAudioDelayRequest mac=" + targetMac + ",delay=" + delay);

        // Range is 0 to 1000 inclusive: 0 and 1000 pass, while -1 or 1001 is logged and no task
        // starts.
        if (delay < 0 || delay > 1000) {
            SFLog.e(TAG, "audio delay 应该在0-1000,输入为" + delay);
            return;
        }

        SFReaderAudioDelayRequestPacket audioDelayRequestPacket = new SFReaderAudioDelayRequestPacket(delay);
        SFReaderCommandTask task = new SFReaderCommandTask(audioDelayRequestPacket);

        readerShell.startTask(task, targetMac);
    }

    public void audioCommandRequest(String command, String targetMac) {
        SFLog.i(TAG, "audioCommandRequest mac=" + targetMac + ",command=" + command);

        // A null or empty command is rejected before the packet is built.
        if (command == null || command.isEmpty()) {
            SFLog.e(TAG, "audio command is null or empty");
            return;
        }

        SFReaderAudioCommandRequestPacket audioCommandRequestPacket = new SFReaderAudioCommandRequestPacket(command);
        SFReaderCommandTask task = new SFReaderCommandTask(audioCommandRequestPacket);

        readerShell.startTask(task, targetMac);
    }

    public void readAudioDumpRequest(String dir, String targetMac) {
        SFLog.i(TAG, "audioCommandRequest mac=" + targetMac + ",dir=" + dir);

        // The only file read in this class that rejects an empty dir before creating its task.
        if (dir == null || dir.isEmpty()) {
            SFLog.e(TAG, "readAudioDumpRequest dir is null or empty");
            return;
        }

        SFReaderGetAudioDumpRequestPacket getAudioDumpRequestPacket = new SFReaderGetAudioDumpRequestPacket();
        SFReaderFileTask task = new SFReaderFileTask(getAudioDumpRequestPacket,dir);

        readerShell.startTask(task, targetMac);
    }

    /**
     * audioType goes to the packet as given; no range check happens here.
     */
    public void openAudioDumpRequest(int audioType,String targetMac){
        SFLog.i(TAG, "openAudioDumpRequest,type=" + audioType);
        SFReaderAudioOptionRequestPacket audioOptionRequestPacket = new SFReaderAudioOptionRequestPacket(audioType);
        SFReaderCommandTask task = new SFReaderCommandTask(audioOptionRequestPacket);

        readerShell.startTask(task, targetMac);
    }

    public void clearAudioDumpRequest(String targetMac){
        SFLog.i(TAG, "clearAudioDumpRequest");
        SFReaderClearAudioDumpRequestPacket clearAudioDumpRequestPacket = new SFReaderClearAudioDumpRequestPacket();
        SFReaderCommandTask task = new SFReaderCommandTask(clearAudioDumpRequestPacket);
        readerShell.startTask(task, targetMac);
    }

    /**
     * SFReaderTxPowerRequest's TYPE_ constants give 0, 1 and 2 for type; neither value is
     * range-checked here, and the packet keeps only the low byte of each.
     */
    public void setTxPowerRequest(int type,int level,String targetMac){
        SFLog.i(TAG, "setTxPowerRequest,type=" +type+",level="+level);
        SFReaderTxPowerRequest setTxPowerRequestPacket = new SFReaderTxPowerRequest(type,level);
        SFReaderCommandTask task = new SFReaderCommandTask(setTxPowerRequestPacket);
        readerShell.startTask(task, targetMac);
    }

    /**
     * The packet carries no payload.
     */
    public void makeAsset(String targetMac) {
        SFLog.i(TAG, "makeAsset %s", targetMac);
        SFReaderMakeAssetRequestPacket makeAssetRequestPacket = new SFReaderMakeAssetRequestPacket();
        SFReaderCommandTask task = new SFReaderCommandTask(makeAssetRequestPacket);

        readerShell.startTask(task, targetMac);
    }

    /**
     * A null command makes the packet constructor throw NullPointerException; an empty command
     * still sends the single terminating zero byte.
     */
    public void sendFinishCommand(String targetMac, String command) {
        SFLog.i(TAG, "sendFinishCommand %s,cmd=%s", targetMac, command);
        SFReaderSendFinishRequestPacket sendFinishRequestPacket = new SFReaderSendFinishRequestPacket(command);
        SFReaderCommandTask task = new SFReaderCommandTask(sendFinishRequestPacket);

        readerShell.startTask(task, targetMac);
    }

    /**
     * Queries the current log switches; the first response packet reaches onComplete inside the
     * SFReaderResult.
     */
    public void readLogOption(String targetMac) {
        SFLog.i(TAG, "queryLogOption %s", targetMac);

        SFReaderQueryLogOptionRequestPacket queryLogOptionRequestPacket = new SFReaderQueryLogOptionRequestPacket();
        SFReaderCommandTask task = new SFReaderCommandTask(queryLogOptionRequestPacket);

        readerShell.startTask(task, targetMac);
    }

    /**
     * Returns null when no callback was ever set or the listener has been garbage collected; each
     * dispatcher below then drops the event.
     */
    private SFReaderManagerCallback getManagerCallback() {
        if (weakManagerCallback == null) {
            return null;
        }
        return weakManagerCallback.get();
    }

    /**
     * Replaces the previous listener; passing null removes it, since the weak reference then
     * yields null.
     */
    public void setManagerCallback(SFReaderManagerCallback callback) {
        weakManagerCallback = new WeakReference<SFReaderManagerCallback>(callback);
    }

    /**
     * The callback is resolved on the reporting thread and captured, so the posted Runnable still
     * delivers it even if the weak reference clears before it runs.
     */
    @Override
    public void readerShellComplete(boolean success, SFReaderResult result, SFError error) {
        SFLog.i(TAG, String.format("readerShellComplete success=%s,error=%s", success, error));
        SFReaderManagerCallback callback = getManagerCallback();
        if (callback != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onComplete(success,result,error);
                }
            });
        }
    }

    /**
     * Status values from the BLE shell are forwarded unchanged.
     */
    @Override
    public void bleShellOnStatusChanged(int status) {
        SFLog.i(TAG, "onManagerStatusChanged =" + status);
        SFReaderManagerCallback callback = getManagerCallback();
        if (callback != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onManagerStatusChanged(status);
                }
            });
        }
    }

    /**
     * Each progress report becomes its own main-thread message.
     */
    @Override
    public void bleShellOnProgress(long currentProgress, long sumProgress) {
        SFReaderManagerCallback callback = getManagerCallback();
        if (callback != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onProgress(currentProgress,sumProgress);
                }
            });
        }
    }

    /**
     * Forwards a completion with no result, so onComplete receivers must accept a null result; the
     * error log marks this path as unexpected.
     */
    @Override
    public void bleShellComplete(boolean success, SFError error) {
        SFLog.e(TAG,"bleShellComplete should not been call,readerShellComplete instead");
        SFReaderManagerCallback callback = getManagerCallback();
        if (callback != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onComplete(success, null,error);
                }
            });
        }
    }

    /**
     * Same constant that SFReaderShell logs on each startTask call.
     */
    public String getVersion() {
        return SFReaderVersion.Version;
    }
}
