/*
 * Downloads a map package in byte ranges on worker threads, then hands its files to a device
 * linked over BLE, first bringing up a Wi-Fi link and then uploading by FTP, and reports every
 * stage through DownloadResponse and DownloadTaskListener. Control runs from start or the
 * file-info listener into DownloadThread workers; when their summed progress reaches the file
 * size, the task works out the package size and fills an upload queue. It then opens a phone
 * hotspot and pushes its credentials over BLE, falling back to joining the device's own hotspot.
 * Once the device replies with an IP through a rou* callback, the queued files go up one by one,
 * followed by a version file. Retry counters, the upload queue, mProgress and mTotalLength are
 * shared by these callbacks, so each step depends on the state the previous callback left behind.
 */
package com.eldeza.app.ui.fragment.sb.man.map.downloader.core.task;

import android.Manifest;
import android.content.pm.PackageManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.BusUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.eldeza.app.base.App;
import com.eldeza.app.bean.WatchAp;
import com.eldeza.app.ble.BleUtils;
import com.eldeza.app.inface.RouGjsj;
import com.eldeza.app.ui.fragment.sb.man.map.broadcast.RouMapInstall;
import com.eldeza.app.ui.fragment.sb.man.map.downloader.config.Config;
import com.eldeza.app.ui.fragment.sb.man.map.downloader.core.DownloadResponse;
import com.eldeza.app.ui.fragment.sb.man.map.downloader.domain.DownloadInfo;
import com.eldeza.app.ui.fragment.sb.man.map.downloader.domain.DownloadThreadInfo;
import com.eldeza.app.ui.fragment.sb.man.map.downloader.domain.UpLoadBean;
import com.eldeza.app.ui.fragment.sb.man.map.util.FTPManager;
import com.eldeza.app.ui.fragment.sb.man.map.util.MapFileUtil;
import com.eldeza.app.util.HexUtil;
import com.eldeza.app.util.LogUtils;
import com.eldeza.app.util.WifiHotUtils;
import com.eldeza.ble.EasyBLE;
import com.eldeza.ble.EventObserver;
import com.silencedut.router.Router;
import com.thanosfisherman.wifiutils.WifiUtils;
import com.thanosfisherman.wifiutils.wifiConnect.ConnectionErrorCode;
import com.thanosfisherman.wifiutils.wifiConnect.ConnectionScanResultsListener;
import com.thanosfisherman.wifiutils.wifiConnect.ConnectionSuccessListener;
import com.thanosfisherman.wifiutils.wifiRemove.RemoveErrorCode;
import com.thanosfisherman.wifiutils.wifiRemove.RemoveSuccessListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * DownloadTask supplies the start/stop lifecycle, while the rou* methods of RouGjsj receive the
 * device's replies through Router; those replies drive every step after the download.
 */
public class DownloadTaskImpl implements DownloadTask, RouGjsj, EventObserver {
    private static final String TAG = "DownloadTaskImpl";
    /**
     * Static, so these hold the SSID and password of the last hotspot any instance started;
     * rouSetWifiName resends them on a failed push.
     */
    private static String mBssid;
    private static String mPwd;
    private static final Object OBJECT = new Object();
    private volatile AtomicBoolean mIsComputerDownload = new AtomicBoolean(false);
    /**
     * Shared by the download-progress throttle and the FTP-progress throttle, so whichever phase
     * is running refreshes the UI at most about once per second.
     */
    private long mLastRefreshTime = System.currentTimeMillis();

    private DownloadInfo downloadInfo;
    private DownloadResponse mDownloadResponse;
    private ExecutorService mExecutorService;
    private List<DownloadThread> mDownloadThreads;
    private WifiListener mWifiListener = new WifiListener();
    /**
     * Static and set to null by closeWifi, so a non-null value means a hotspot was started and has
     * not yet been closed.
     */
    private static WifiHotUtils mWifiHotUtils;
    /**
     * Holds a byte count during the download (from computerDownloadProgress) but a percentage from
     * 0 to 100 during the upload, so its meaning depends on the phase.
     */
    private long mProgress;
    /**
     * Package size from MapFileUtil: it is -1 when the size cannot be obtained, it is the
     * denominator of the upload percentage, and it is sent to the device with each setOtaFtp
     * request.
     */
    private long mTotalLength;
    /**
     * Bytes of queued files already uploaded; it is added to the current file's share to give the
     * overall upload progress.
     */
    private long mCurrentTotalLength = 0;
    private DownloadTaskListener mDownloadTaskListener;

    /**
     * Callbacks to the owner; onInstallFail can also arrive through sendMessage for any terminal
     * status sent with action 0.
     */
    public interface DownloadTaskListener {
        void onDownloadSuccess(DownloadInfo info);

        void onInstallSuccess(DownloadInfo info);

        void onInstallFail(DownloadInfo info);

        void onInstallCancel(DownloadInfo info);
    }

    /**
     * Registering with Router and EasyBLE here is what lets the device's replies reach this task;
     * stop and destroyTask undo both registrations.
     */
    public DownloadTaskImpl(ExecutorService executorService, DownloadResponse downloadResponse,
                            DownloadInfo downloadInfo, DownloadTaskListener downloadTaskListener) {
        this.mExecutorService = executorService;
        this.mDownloadResponse = downloadResponse;
        this.downloadInfo = downloadInfo;
        this.mDownloadTaskListener = downloadTaskListener;
        mDownloadThreads = new ArrayList<>();

        Router.instance().register(this);
        EasyBLE.getInstance().registerObserver(this);
    }

    /**
     * Set while one thread is computing progress, so worker threads that call at the same moment
     * skip the update rather than queue behind the lock.
     */
    private volatile AtomicBoolean isComputerDownload = new AtomicBoolean(false);
    /**
     * Guards prepareDeliver so it runs once, even though every worker thread reports its own
     * success.
     */
    private final AtomicBoolean mDeliverStarted = new AtomicBoolean(false);

    /**
     * Shared by all DownloadThread workers of this task, so both callbacks can run on several
     * threads at once.
     */
    private DownloadThread.DownloadProgressListener downloadProgressListener = new DownloadThread.DownloadProgressListener() {

        @Override
        public void onProgress() {
            //负责计算下载进度
            if (!isComputerDownload.get()) {
                // Locks on the anonymous listener; the flag is checked again inside the lock
                // because another thread may have taken it between the outer check and entry.
                synchronized (this) {
                    //避免多线程同时调用
                    if (!isComputerDownload.get()) {
                        isComputerDownload.set(true);
                        long time = System.currentTimeMillis();
                        // Throttle: for example, ticks at 300 ms and 900 ms after the last refresh
                        // are dropped, and the first tick after 1000 ms recomputes and publishes.
                        if (time - mLastRefreshTime > 1000) {
                            computerDownloadProgress();
                            mDownloadResponse.onStatusChanged(downloadInfo);
                            mLastRefreshTime = time;
                        }
                        isComputerDownload.set(false);
                    }
                }
            }
        }

        // Each worker calls this when its range finishes; only the call that finds the summed
        // progress equal to the size, with the flag still clear, starts delivery.
        @Override
        public void onDownloadSuccess() {
            computerDownloadProgress();
            LogUtils.i(TAG, "onDownloadSuccess downloadInfo.getProgress(): " + downloadInfo.getProgress());
            LogUtils.i(TAG, "onDownloadSuccess downloadInfo.getSize(): " + downloadInfo.getSize());
            if (downloadInfo.getProgress() == downloadInfo.getSize() && mDeliverStarted.compareAndSet(false, true)) {
                prepareDeliver();
            }
        }
    };

    /**
     * Publishes status 9 and then goes straight into size calculation and queue building on the
     * calling worker thread.
     */
    private void prepareDeliver() {
        downloadInfo.setStatus(9);
        sendMessage(0, 9, downloadInfo);
        unZipFile();
    }

    /**
     * Runs the same size calculation as unZipFile, but instead of building the queue it asks the
     * device over BLE to enter FTP mode right away.
     */
    public void unzipCloudFileToLocal() {
        Log.i(TAG, "unzipCloudFileToLocal looper: " + (Looper.getMainLooper() == Looper.myLooper()));
        if (downloadInfo == null) {
            LogUtils.w(TAG, "unzipCloudFileToLocal downloadInfo is null");
            return;
        }
        LogUtils.i(TAG, "unzipCloudFileToLocal info.getFileName():" + downloadInfo.getFileName());
        LogUtils.i(TAG, "unzipCloudFileToLocal info.getPath():" + downloadInfo.getPath());
        // Branches are tested in order and the first match wins; for example, a path containing
        // both "map_ui" and "base1" is sized as the UI package.
        if (!TextUtils.isEmpty(downloadInfo.getPath()) && downloadInfo.getPath().contains("map_ui")) {
            mTotalLength = MapFileUtil.obtainUiPackageSize1(downloadInfo);
        } else if (!TextUtils.isEmpty(downloadInfo.getPath()) && downloadInfo.getPath().contains("base1")) {
            mTotalLength = MapFileUtil.obtainFirstBasicFunctionSize1(downloadInfo);
        } else if (!TextUtils.isEmpty(downloadInfo.getPath()) && downloadInfo.getPath().contains("base2")) {
            mTotalLength = MapFileUtil.obtainSecondBasicFunctionSize1(downloadInfo);
        } else if (!TextUtils.isEmpty(downloadInfo.getPath()) && downloadInfo.getPath().contains("base3")) {
            mTotalLength = MapFileUtil.obtainThirdBasicFunctionSize1(downloadInfo);
        } else if (!TextUtils.isEmpty(downloadInfo.getPath()) && downloadInfo.getPath().contains("nvdd_p")) {
            mTotalLength = MapFileUtil.obtainCityDataSize1(downloadInfo);
        } else {
            LogUtils.w(TAG, "unzipCloudFileToLocal the unzip file is error");
            return;
        }

        // A size of -1 ends the task with status 15, which sendMessage treats as terminal: it
        // closes the hotspot and reports an install failure.
        if (mTotalLength == -1) {
            LogUtils.w(TAG, "unzipCloudFileToLocal the unzip file is fail");
            downloadInfo.setStatus(15);
            downloadInfo.setProgress(0);
            sendMessage(0, 15, downloadInfo);
            return;
        }

        LogUtils.i(TAG, "unzipCloudFileToLocal mTotalLength:" + mTotalLength);

        // The size is sent with the request so the device knows the total amount that will be
        // transferred.
        BleUtils.Companion.getSIntance().setOtaFtp("MAP", mTotalLength, "");
    }

    /**
     * Builds a fresh FTP client for the given host, queues the mapped files and starts uploading
     * at once, skipping the hotspot handshake.
     */
    private void sendCloudFileToDevice(String ftp) {
        LogUtils.i(TAG, "sendCloudFileToDevice-----downloadInfo.getPath():" + downloadInfo.getPath());
        //写进队列
        ftpManager = new FTPManager(ftp, "admin", "123456");
        LinkedHashMap<String, String> remotePath = null;
        if (downloadInfo.getPath().contains("map_ui")) {
            remotePath = MapFileUtil.getUIRemotePath(downloadInfo);
        } else if (downloadInfo.getPath().contains("base1") ||
                downloadInfo.getPath().contains("base2")) {
            // base1 and base2 packages use the same local-to-remote mapping.
            remotePath = MapFileUtil.getBase1Base2RemotePath(downloadInfo);
        } else if (downloadInfo.getPath().contains("base3")) {
            remotePath = MapFileUtil.getBase3RemotePath(downloadInfo);
        } else if (downloadInfo.getPath().contains("nvdd_p")) {
            remotePath = MapFileUtil.getCityRemotePath(downloadInfo);
        } else {
            LogUtils.w(TAG, "sendCloudFileToDevice remotePath is null");
        }

        LogUtils.i(TAG, "sendCloudFileToDevice-----remotePath:" + remotePath);


        //开始下发
        downloadInfo.setProgress(0);
        downloadInfo.setStatus(10);
        sendMessage(0, 10, downloadInfo);
        // Map keys are local paths and values are remote paths; the LinkedHashMap order becomes
        // the upload order.
        for (Map.Entry<String, String> stringStringEntry : remotePath.entrySet()) {
            String key = stringStringEntry.getKey();
            String value = stringStringEntry.getValue();
            LogUtils.i(TAG, "sendCloudFileToDevice key:" + key + ", value--->" + value);
            mUpLoadQueue.offer(new UpLoadBean(key, value));
        }
        uploadFtp(ftpManager);
        LogUtils.i(TAG, "开始下发文件:" + mUpLoadQueue.peek().getLocalPath());
    }

    /**
     * Same path-based sizing as unzipCloudFileToLocal; on success it continues into
     * buildUploadList, so mTotalLength is set before any upload progress is computed.
     */
    private void unZipFile() {
        Log.i(TAG, "unZipFile looper: " + (Looper.getMainLooper() == Looper.myLooper()));
        if (downloadInfo == null) {
            LogUtils.w(TAG, "unZipFile downloadInfo is null");
            return;
        }
        LogUtils.i(TAG, "unZipFile info.getFileName():" + downloadInfo.getFileName());
        LogUtils.i(TAG, "unZipFile info.getPath():" + downloadInfo.getPath());
        if (!TextUtils.isEmpty(downloadInfo.getPath()) && downloadInfo.getPath().contains("map_ui")) {
            mTotalLength = MapFileUtil.obtainUiPackageSize1(downloadInfo);
        } else if (!TextUtils.isEmpty(downloadInfo.getPath()) && downloadInfo.getPath().contains("base1")) {
            mTotalLength = MapFileUtil.obtainFirstBasicFunctionSize1(downloadInfo);
        } else if (!TextUtils.isEmpty(downloadInfo.getPath()) && downloadInfo.getPath().contains("base2")) {
            mTotalLength = MapFileUtil.obtainSecondBasicFunctionSize1(downloadInfo);
        } else if (!TextUtils.isEmpty(downloadInfo.getPath()) && downloadInfo.getPath().contains("base3")) {
            mTotalLength = MapFileUtil.obtainThirdBasicFunctionSize1(downloadInfo);
        } else if (!TextUtils.isEmpty(downloadInfo.getPath()) && downloadInfo.getPath().contains("nvdd_p")) {
            mTotalLength = MapFileUtil.obtainCityDataSize1(downloadInfo);
        } else {
            LogUtils.w(TAG, "unZipFile the unzip file is error");
            return;
        }

        if (mTotalLength == -1) {
            LogUtils.w(TAG, "unZipFile the unzip file is fail");
            downloadInfo.setStatus(15);
            downloadInfo.setProgress(0);
            sendMessage(0, 15, downloadInfo);
            return;
        }

        LogUtils.i(TAG, "unZipFile mTotalLength:" + mTotalLength);

        buildUploadList();
    }

    /**
     * Appends one UpLoadBean per mapped file to mUpLoadQueue and only opens the hotspot when there
     * is something to send.
     */
    private void buildUploadList() {
        LogUtils.i(TAG, "buildFile-----downloadInfo.getPath():" + downloadInfo.getPath());
        //写进队列
        LinkedHashMap<String, String> remotePath = null;
        if (downloadInfo.getPath().contains("map_ui")) {
            remotePath = MapFileUtil.getUIRemotePath(downloadInfo);
        } else if (downloadInfo.getPath().contains("base1") ||
                downloadInfo.getPath().contains("base2")) {
            remotePath = MapFileUtil.getBase1Base2RemotePath(downloadInfo);
        } else if (downloadInfo.getPath().contains("base3")) {
            remotePath = MapFileUtil.getBase3RemotePath(downloadInfo);
        } else if (downloadInfo.getPath().contains("nvdd_p")) {
            remotePath = MapFileUtil.getCityRemotePath(downloadInfo);
        } else {
            LogUtils.w(TAG, "buildFile remotePath is null");
        }

        LogUtils.i(TAG, "buildFile-----remotePath:" + remotePath);

        for (Map.Entry<String, String> stringStringEntry : remotePath.entrySet()) {
            String key = stringStringEntry.getKey();
            String value = stringStringEntry.getValue();
            LogUtils.i(TAG, "buildFile key:" + key + ", value--->" + value);
            mUpLoadQueue.offer(new UpLoadBean(key, value));
        }
        //没有可下发的文件
        if (mUpLoadQueue.isEmpty()) {
            upLoadFailedCount = 0;
            downloadInfo.setStatus(12);
            downloadInfo.setProgress(mProgress);
            sendMessage(0, 12, downloadInfo);
            return;
        }
        openHot();
    }

    /**
     * The head is the file being uploaded; it stays in place until success, so any retry path that
     * reconnects uploads the same file again.
     */
    private Queue<UpLoadBean> mUpLoadQueue = new LinkedList<>();

    //ftp
    private FTPManager ftpManager = null;

    /**
     * Counts failed attempts to join the device's hotspot; the install is cancelled after the
     * fourth consecutive failure.
     */
    private int connectWifiFailedCount = 0;

    /**
     * Counts consecutive FTP failures; it is reset on each successful file, and the fourth failure
     * in a row aborts the transfer.
     */
    private int upLoadFailedCount = 0;

    /**
     * Every call opens a new connection on the given client; connected then uploads whatever sits
     * at the head of the queue, so callers must arrange the queue before calling.
     */
    private void uploadFtp(FTPManager ftpManager) {
        ftpManager.connect(new FTPManager.FtpListener() {
            @Override
            public void start() {
                LogUtils.w(TAG, "uploadFtp start install");
            }

            @Override
            public void success() {
                // Once cancelTask has set state 5, results from an upload still in flight are
                // ignored.
                if (currentState == 5) {
                    return;
                }
                LogUtils.i(TAG, "uploadFtp install success");
                upLoadFailedCount = 0;
                if (!mUpLoadQueue.isEmpty()) {
                    // The finished file's length is added before the head is removed, so the next
                    // file's progress starts from the correct base.
                    mCurrentTotalLength += FileUtils.getLength(mUpLoadQueue.peek().getLocalPath());
                    handleInstallSuccess(mUpLoadQueue.peek().getLocalPath());
                }
                sendNextFile();
            }


            @Override
            public void progress(int progress, int totalProgress, String remotePath, int totalFiles, int currentIndex) {
                LogUtils.i(TAG, "uploadFtp progress total:" + totalFiles
                        + ", index:" + currentIndex + ", progress:" + progress
                        + ", totalProgress:" + totalProgress);
                LogUtils.i(TAG, "uploadFtp progress path:" + remotePath);

                // Example: at 50% of a 2,000,000-byte file with 3,000,000 bytes already sent and
                // mTotalLength 8,000,000, the result is (1,000,000 + 3,000,000) / 8,000,000 × 100
                // = 50.
                long length = progress * FileUtils.getFileLength(mUpLoadQueue.peek().getLocalPath()) / 100;
                mProgress = (int) ((double) (length + mCurrentTotalLength) / mTotalLength * 100);
                LogUtils.i(TAG, "uploadFtp mProgress:" + mProgress);
                long time = System.currentTimeMillis();
                // Only percentages that fall after the one-second window are published; earlier
                // ones update mProgress alone.
                if (time - mLastRefreshTime > 1000) {
                    if (downloadInfo == null) {
                        LogUtils.w(TAG, "uploadFtp progress downloadInfo is null");
                        return;
                    }
                    downloadInfo.setProgress(mProgress);
                    downloadInfo.setStatus(10);
                    mLastRefreshTime = time;
                    downloadInfo.setStatus(10);
                    sendMessage(0, 10, downloadInfo);
                }
            }

            // Uploads only the head file; later files are started from sendNextFile and finishTask
            // after each success.
            @Override
            public void connected() {
                isTransmit = true;
                //连接成功后上传队首文件
                ftpManager.addUploadTask(mUpLoadQueue.peek().getLocalPath(), mUpLoadQueue.peek().getRemotePath(), null);
            }

            @Override
            public void error(String reason) {
                LogUtils.i(TAG, "uploadFtp error msg:" + reason);
                if (currentState == 5) {
                    return;
                }
                upLoadFailedCount++;
                // isStop makes the first error after stop or destroyTask final; otherwise the
                // transfer is given up on the fourth consecutive failure, counted by
                // upLoadFailedCount.
                if (isStop || upLoadFailedCount > 3) {
                    isTransmit = false;
                    LogUtils.i(TAG, "error:" + reason + "===传输失败" + upLoadFailedCount + "次,终止传输");
                    upLoadFailedCount = 0;
                    downloadInfo.setStatus(12);
                    downloadInfo.setProgress(mProgress);
                    sendMessage(0, 12, downloadInfo);
                    ftpManager.setUploadInterceptFlag(true);
                    clearQueue();
                } else {
                    LogUtils.i(TAG, "error:" + reason + "===传输失败" + upLoadFailedCount + "次,继续传输...");
                    // A retry restarts the whole Wi-Fi handshake, which ends in a new FTP
                    // connection that re-sends the file still at the queue head.
                    openHot();
                }
            }

            @Override
            public void sizeError() {
                LogUtils.i(TAG, "sizeError");
                if (currentState == 5) {
                    return;
                }
                upLoadFailedCount++;
                if (isStop || upLoadFailedCount > 3) {
                    isTransmit = false;
                    LogUtils.i(TAG, "sizeError===传输失败" + upLoadFailedCount + "次,终止传输");
                    upLoadFailedCount = 0;
                    downloadInfo.setStatus(12);
                    downloadInfo.setProgress(mProgress);
                    sendMessage(0, 12, downloadInfo);
                    ftpManager.setUploadInterceptFlag(true);
                    clearQueue();
                } else {
                    LogUtils.i(TAG, "sizeError===传输失败" + upLoadFailedCount + "次,继续传输...");
                    openHot();
                }
            }

            // Follows the same retry rule as error and sizeError, but gives up with status 13
            // instead of 12 and does not set the upload intercept flag.
            @Override
            public void breakTask() {
                LogUtils.i(TAG, "uploadFtp breakTask");
                LogUtils.w(TAG, "uploadFtp breakTask mCacheQueue is null or size<= 0 ");
                if (currentState == 5) {
                    return;
                }
                upLoadFailedCount++;
                if (isStop || upLoadFailedCount > 3) {
                    isTransmit = false;
                    LogUtils.i(TAG, "breakTask===传输失败" + upLoadFailedCount + "次,终止传输...");
                    upLoadFailedCount = 0;
                    downloadInfo.setStatus(13);
                    downloadInfo.setProgress(mProgress);
                    sendMessage(0, 13, downloadInfo);
                    clearQueue();
                } else {
                    LogUtils.i(TAG, "breakTask===传输失败" + upLoadFailedCount + "次,继续传输...");
                    openHot();
                }
            }
        });
    }


    /**
     * Only the version file counts as the end of the install; its upload tells the device over BLE
     * that the transfer succeeded, and the device's answer comes back through rouSetOtaScu.
     */
    private void handleInstallSuccess(String localPath) {
        if (downloadInfo == null) {
            LogUtils.w(TAG, "handleInstallSuccess downloadInfo is null");
            return;
        }
        if (localPath.contains("device_map_version")) {
            //发送ota升级成功
            LogUtils.e(TAG, "handleInstallSuccess success-----localPath:" + localPath);
            isTransmit = false;
            BleUtils.Companion.getSIntance().setOtaSc("01");
        }
    }

    /**
     * Hotspot credentials reported by the device through rouWatchAp; phoneToWatch polls ssid to
     * learn when they have arrived.
     */
    String pwd = "";
    String ssid = "";

    @Override
    public void rouWatchAp(WatchAp watchAp) {
        pwd = watchAp.getPwd();
        ssid = watchAp.getSsid();
        LogUtils.d(TAG, "--手表热点信息--" + "$ssid:" + ssid);
    }

    /**
     * Kept so both rouWifiConnecting and the task's own success path can stop the repeating poll.
     */
    private ThreadUtils.Task<Integer> task = null;

    /**
     * Closes any running hotspot before creating a new one, so each retry starts from a fresh
     * access point.
     */
    private void openHot() {
        LogUtils.d(TAG, "--model--:" + DeviceUtils.getModel());
        closeWifi();
        createWifi();
    }

    /**
     * Stops the credential poll started by phoneToWatch, if one is running.
     */
    @Override
    public void rouWifiConnecting() {
        if (task != null) {
            task.cancel();
        }
    }

    /**
     * Fallback in which the phone joins the device's hotspot; it does nothing unless the phone's
     * Wi-Fi is enabled.
     */
    private void phoneToWatch() {
        if (NetworkUtils.getWifiEnabled()) {
            LogUtils.d(TAG, "--网络已打开-开启手表热点--");
            //开启手表热点
            BleUtils.Companion.getSIntance().getWatchApInfo();
            // Cleared so credentials left from an earlier round do not satisfy the poll before the
            // device answers this request.
            ssid = "";
            // Runs every 1000 ms; it returns 1 once rouWatchAp has filled ssid, and 0 otherwise,
            // so the connection is attempted only after the credentials arrive.
            ThreadUtils.executeBySingleAtFixRate(task = new ThreadUtils.Task<Integer>() {
                @Override
                public Integer doInBackground() {
                    LogUtils.d(TAG, "--红米Note14Pro-task正在连接手表热点--");
                    if (!TextUtils.isEmpty(ssid)) {
                        return 1;
                    }
                    return 0;
                }

                @Override
                public void onCancel() {
                    LogUtils.d(TAG, "--红米Note14Pro-连接手表热点task结束--");
                }

                @Override
                public void onFail(Throwable t) {
                    LogUtils.d(TAG, "--红米Note14Pro-连接手表热点task失败--" + t.toString());
                    connectWifiFailedCount++;
                    // Each failure re-enters phoneToWatch, so a fresh BLE request and poll run up
                    // to three more times before the install is cancelled.
                    if (connectWifiFailedCount <= 3) {
                        phoneToWatch();
                    } else {
                        connectWifiFailedCount = 0;
                        mDownloadTaskListener.onInstallCancel(downloadInfo);
                    }
                }

                @Override
                public void onSuccess(Integer result) {
                    if (result == 1) {
                        //phone to watch
                        WifiUtils.withContext(ActivityUtils.getTopActivity())
                                .connectWithScanResult(pwd, new ConnectionScanResultsListener() {
                                    @Override
                                    public ScanResult onConnectWithScanResult(List<ScanResult> list) {
                                        for (ScanResult scanResult : list) {
                                            LogUtils.d(TAG, "--scan.SSID-" + scanResult.SSID);
                                            // Chooses the scan result whose SSID matches the
                                            // reported one, ignoring case; returning null means no
                                            // network is chosen from this scan.
                                            if (scanResult.SSID.equalsIgnoreCase(ssid)) {
                                                return scanResult;
                                            }
                                        }
                                        return null;
                                    }

                                })
                                .onConnectionResult(new ConnectionSuccessListener() {
                                    @Override
                                    public void success() {
                                        //手机连接手表热点成功,通知手表进入ftp模式
                                        LogUtils.d(TAG, "--wifi-连接成功-文件传输请求-");
                                        // Once the phone has joined the device's network, the
                                        // device is asked to enter FTP mode with the package size;
                                        // its IP then arrives through rouGetOtaIp.
                                        BleUtils.Companion.getSIntance().setOtaFtp("MAP", mTotalLength, "");
                                    }

                                    @Override
                                    public void failed(ConnectionErrorCode connectionErrorCode) {
                                        LogUtils.d(TAG, "--wifi-连接失败-手动拒绝连接wifi-");
                                        // The saved network for the failed SSID is removed before
                                        // the retry, so the next attempt does not start from it.
                                        WifiUtils.withContext(ActivityUtils.getTopActivity()).remove(ssid, new RemoveSuccessListener() {
                                            @Override
                                            public void success() {
                                                LogUtils.d(TAG, "--wifi热点移除成功--");
                                            }

                                            @Override
                                            public void failed(RemoveErrorCode removeErrorCode) {
                                                LogUtils.d(TAG, "--wifi热点移除失败--");
                                            }
                                        });

                                        LogUtils.i(TAG, "createWifi onFailed");
                                        connectWifiFailedCount++;
                                        if (connectWifiFailedCount <= 3) {
                                            phoneToWatch();
                                        } else {
                                            connectWifiFailedCount = 0;
                                            mDownloadTaskListener.onInstallCancel(downloadInfo);
                                        }
                                    }
                                }).start();
                        // Cancelled right after the connection starts, so a single credential
                        // match leads to a single connection attempt.
                        task.cancel();
                    }
                }
            }, 1000, TimeUnit.MILLISECONDS);

        }
    }


    /**
     * Starts a local access point for the device to join; success is reported asynchronously
     * through WifiListener on Android 8.0 and later.
     */
    private void createWifi() {
        // Only the first entry into the upload phase resets progress and publishes status 10;
        // retries that arrive here again do not send it a second time.
        if (downloadInfo.getStatus() != 10) {
            downloadInfo.setProgress(0);
            downloadInfo.setStatus(10);
            sendMessage(0, 10, downloadInfo);
        }
        LogUtils.i(TAG, "createWifi hot to run");
        mWifiHotUtils = new WifiHotUtils();
        mWifiHotUtils.getWifiApConfiguration();
        WifiConfiguration configuration = WifiHotUtils.createWifiConfigToAp("mapWifi",
                "hotspot12345678", 9);

        //create AP need check permission, 需要检查权限
        if (ActivityCompat.checkSelfPermission(App.context, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            // Without fine-location permission the hotspot is not started, and the task ends with
            // status 12 like other delivery failures.
            LogUtils.w(TAG, "createWifi the ACCESS_FINE_LOCATION permission is DENIED");
            downloadInfo.setStatus(12);
            downloadInfo.setProgress(mProgress);
            sendMessage(0, 12, downloadInfo);
            return;
        }

        //Android 8.0 及以上设置热点监听
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On versions below Android 8.0 no listener is set, so the credential push from
            // onStarted does not happen there.
            mWifiHotUtils.setOnWifiAPListener(mWifiListener);
        }
        try {
            mWifiHotUtils.startWifiAp(configuration, "");
        } catch (Exception e) {
            LogUtils.i(TAG, "createWifi hot failed:" + e.getMessage());
            // Up to three exceptions lead to another openHot; the fourth resets the counter and
            // switches to joining the device's hotspot.
            createWifiFailedCount++;
            if (createWifiFailedCount <= 3) {
                openHot();
            } else {
                createWifiFailedCount = 0;
                closeWifi();
                phoneToWatch();
            }
        }
    }

    private int pushWifiFailedCount = 0;
    private int createWifiFailedCount = 0;

    @Override
    public void rouWifiState(boolean state) {
    }

    /**
     * The device's answer to the pushed hotspot credentials: success moves on to the FTP-mode
     * request, and failure resends the credentials or falls back.
     */
    @Override
    public void rouSetWifiName(boolean success) {
        LogUtils.i(TAG, "rouSetWifiName isWifiSuccess:" + success);

        if (success) {
            BleUtils.Companion.getSIntance().setOtaFtp("MAP", mTotalLength, "");
        } else {
            // The counter is increased before the test, so failures 1 to 3 resend the stored
            // credentials and the fourth, or any failure with no stored credentials, switches to
            // phoneToWatch.
            if (++pushWifiFailedCount <= 3 && !TextUtils.isEmpty(mBssid) && !TextUtils.isEmpty(mPwd)) {
                BleUtils.Companion.getSIntance().setWifiPassFtp(mBssid, mPwd, "00");
            } else {
                pushWifiFailedCount = 0;
                LogUtils.i(TAG, "手表连接手机热点3次失败，开始连接手表热点...");
                closeWifi();
                phoneToWatch();
            }
        }
    }

    /**
     * Receives hotspot lifecycle events; the credentials are sent to the device only after the
     * access point has actually started.
     */
    class WifiListener implements WifiHotUtils.OnWifiAPListener {
        @Override
        public void onStarted(WifiConfiguration wifiConfiguration) {
            if (mWifiHotUtils != null) {
                // Reads back the SSID and password the running access point uses, and stores them
                // in the static fields that the resend in rouSetWifiName relies on.
                mBssid = mWifiHotUtils.getApWifiSSID();
                mPwd = mWifiHotUtils.getApWifiPwd();
                LogUtils.w(TAG, "createWifi onStarted mBssid:" + mBssid);
                if (!TextUtils.isEmpty(mBssid) && !TextUtils.isEmpty(mPwd)) {
                    HexUtil.clearStringBuilder();
                    BleUtils.Companion.getSIntance().setWifiPassFtp(mBssid, mPwd, "00");
                }
            }
        }

        @Override
        public void onStopped() {
            LogUtils.w(TAG, "createWifi onStopped");
        }

        /**
         * Follows the same retry rule as the exception path in createWifi: three more attempts,
         * then a fallback to the device's hotspot.
         */
        @Override
        public void onFailed(int i) {
            LogUtils.i(TAG, "createWifi onFailed");
            createWifiFailedCount++;
            if (createWifiFailedCount <= 3) {
                openHot();
            } else {
                createWifiFailedCount = 0;
                closeWifi();
                phoneToWatch();
            }
        }
    }

    /**
     * Set to 5 only by cancelTask; the FTP callbacks treat that value as cancelled and ignore
     * later results.
     */
    private int currentState = 0;

    /**
     * The device's IP arrives here after FTP mode is requested; a new client is connected to it,
     * and the queue head is uploaded once the connection is made.
     */
    @Override
    public void rouGetOtaIp(String ip) {
        LogUtils.i(TAG, "rouGetOtaIp ip:" + ip);
        ftpManager = new FTPManager(ip, "admin", "123456");
        uploadFtp(ftpManager);
    }

    @Override
    public void rouSetOtaRe() {
    }

    /**
     * Final verdict from the device after the version file. action 1 makes sendMessage close the
     * hotspot without adding its own onInstallFail, so the failure branch reports the failure
     * exactly once.
     */
    @Override
    public void rouSetOtaScu(boolean success) {
        if (success) {
            // Clears the stored "isMapUpdate" preference flag once the device reports success.
            SPUtils.getInstance().put("isMapUpdate", false);
            downloadInfo.setStatus(11);
            mDownloadTaskListener.onInstallSuccess(downloadInfo);
            sendMessage(1, 11, downloadInfo);
        } else {
            downloadInfo.setStatus(12);
            mDownloadTaskListener.onInstallFail(downloadInfo);
            sendMessage(1, 12, downloadInfo);
        }
    }

    /**
     * A timeout reported by the device notifies RouMapInstall receivers, stops the download
     * executor and ends with status 12, which also closes the hotspot and reports the failure.
     */
    @Override
    public void rouSetOtaTs(String timeOut) {
        LogUtils.i(TAG, "rouSetOtaTs:" + timeOut);
        Router.instance().getReceiver(RouMapInstall.class).rouMapInstallError(timeOut);
        mExecutorService.shutdownNow();
        downloadInfo.setStatus(12);
        downloadInfo.setProgress(mProgress);
        sendMessage(0, 12, downloadInfo);
    }


    /**
     * Called after each upload success. While a regular file is at the head, finishTask removes it
     * and starts the next upload; once the version file or nothing is at the head, the head is
     * only removed and no upload follows.
     */
    private void sendNextFile() {
        if (!mUpLoadQueue.isEmpty() && !mUpLoadQueue.peek().getLocalPath().contains("device_map_version")) {
            finishTask();
        } else {
            mUpLoadQueue.poll();
        }

    }

    /**
     * Removes the finished file and uploads the next one. When the queue empties, it appends the
     * local map-version file for the remote path "/navione", so that file is always sent last.
     */
    private void finishTask() {
        mUpLoadQueue.poll();
        if (!mUpLoadQueue.isEmpty()) {
            LogUtils.i(TAG, "开始下发下一个文件:" + mUpLoadQueue.peek().getLocalPath() + "====本地路径:" + mUpLoadQueue.peek().getLocalPath()
                    + "====远程路径：" + mUpLoadQueue.peek().getRemotePath());
            uploadFtp(ftpManager);
        } else {//传完之后给手表下发版本号
            String path = MapFileUtil.readLocalMapVersion(downloadInfo);
            LogUtils.w(TAG, "localMapVersionPath:" + path);
            mUpLoadQueue.offer(new UpLoadBean(path, "/navione"));
            uploadFtp(ftpManager);
            LogUtils.i(TAG, "所有文件下发成功，开始下发版本号:" + mUpLoadQueue.peek().getLocalPath());
        }

    }

    private void clearQueue() {
        mUpLoadQueue.clear();
    }

    /**
     * Always publishes the status. Statuses 11, 12, 13 and 15, or an info status of 14, are
     * terminal: they close the hotspot, and with action 0 they report onInstallFail. For example,
     * status 10 from an upload tick only publishes.
     */
    private void sendMessage(int action, int status, DownloadInfo downloadInfo) {
        mDownloadResponse.onStatusChanged(downloadInfo);
        if (downloadInfo.getStatus() == 14 || status == 15 || status == 12 ||
                status == 13 || status == 11) {
            closeWifi();
            if (action == 0) {
                mDownloadTaskListener.onInstallFail(downloadInfo);
            }
        }
    }


    private boolean isTransmit = false;

    /**
     * A size of zero or less means nothing is known yet, so file info is fetched first and its
     * listener starts the workers; otherwise workers resume from the stored per-thread ranges.
     */
    @Override
    public void start() {
        if (downloadInfo.getSize() <= 0) {
            getFileInfo();
        } else {
            for (DownloadThreadInfo info : downloadInfo.getDownloadThreadInfos()) {
                DownloadThread downloadThread =
                        new DownloadThread(info, mDownloadResponse, downloadInfo, downloadProgressListener);
                mExecutorService.submit(downloadThread);
                mDownloadThreads.add(downloadThread);
            }
            downloadInfo.setStatus(3);
            mDownloadResponse.onStatusChanged(downloadInfo);
        }

    }

    /**
     * Once set, the next FTP error, size error or break is treated as final instead of retried.
     */
    private boolean isStop = false;

    /**
     * Besides the teardown it shares with destroyTask, it sends setOtaTe to the device over BLE.
     * After the unregister calls, no rou* or BLE callbacks reach this task.
     */
    @Override
    public void stop() {
        LogUtils.i(TAG, "===stop===");
        isStop = true;
        BleUtils.Companion.getSIntance().setOtaTe();
        if (ftpManager != null) {
            ftpManager.setUploadInterceptFlag(true);
        }
        if (mExecutorService != null) {
            mExecutorService.shutdownNow();
        }
        closeWifi();
        Router.instance().unregister(this);
        EasyBLE.getInstance().unregisterObserver(this);
        BusUtils.unregister(this);
    }

    /**
     * Same teardown as stop, minus the BLE message to the device.
     */
    @Override
    public void destroyTask() {
        LogUtils.i(TAG, "===destroyTask===");
        isStop = true;
        if (ftpManager != null) {
            ftpManager.setUploadInterceptFlag(true);
        }
        if (mExecutorService != null) {
            mExecutorService.shutdownNow();
        }
        closeWifi();
        Router.instance().unregister(this);
        EasyBLE.getInstance().unregisterObserver(this);
        BusUtils.unregister(this);
    }

    /**
     * Does not stop any work itself; it only makes the FTP callbacks ignore their results from
     * then on.
     */
    @Override
    public void cancelTask() {
        currentState = 5;
    }

    /**
     * Nulls the static reference, so repeated calls are harmless, and WifiListener.onStarted skips
     * its credential push after a close.
     */
    private void closeWifi() {
        if (mWifiHotUtils != null) {
            LogUtils.i(TAG, "closeWifi");
            mWifiHotUtils.closeWifiAp();
            mWifiHotUtils = null;

        }
    }

    /**
     * Ends the task with status 12 when BLE drops, stopping download workers and closing the
     * hotspot through sendMessage.
     */
    @Override
    public void setBleDisConnect() {
        mExecutorService.shutdownNow();
        downloadInfo.setStatus(12);
        downloadInfo.setProgress(mProgress);
        sendMessage(0, 12, downloadInfo);
    }

    /**
     * Runs on the same executor as the download workers; onGetFileInfoListener continues the flow
     * once the size is known.
     */
    private void getFileInfo() {
        GetFileInfoTask task = new GetFileInfoTask(mDownloadResponse, downloadInfo, onGetFileInfoListener);
        mExecutorService.submit(task);
    }

    private GetFileInfoTask.OnGetFileInfoListener onGetFileInfoListener = new GetFileInfoTask.OnGetFileInfoListener() {
        // Example with a size of 1000 and three threads: the chunk is 333 and the ranges are
        // 0–332, 333–665 and 666–999, so the last thread also takes the remainder of the division.
        @Override
        public void onSuccess(long fileSize, boolean isSupportRanges) {
            downloadInfo.setSupportRanges(isSupportRanges);
            downloadInfo.setSize(fileSize);
            List<DownloadThreadInfo> downloadThreadInfos = new ArrayList<DownloadThreadInfo>();

            long eachThreadSize;
            if (isSupportRanges) {
                long fileTotalSize = downloadInfo.getSize();
                int threadCount = Config.EACH_DOWNLOAD_THREAD;
                eachThreadSize = fileTotalSize / threadCount;
                for (int i = 0; i < threadCount; i++) {
                    long startPos = i * eachThreadSize;
                    long endPos;
                    if (i != (threadCount -1) ) {
                        endPos = (i + 1) * eachThreadSize - 1;
                    } else {
                        endPos = fileTotalSize - 1;
                    }

                    DownloadThreadInfo downloadThreadInfo =
                            new DownloadThreadInfo(i, downloadInfo.getId(), downloadInfo.getFileUrl(), startPos, endPos);
                    downloadThreadInfos.add(downloadThreadInfo);
                    DownloadThread downloadThread =
                            new DownloadThread(downloadThreadInfo, mDownloadResponse, downloadInfo, downloadProgressListener);
                    mExecutorService.submit(downloadThread);
                    mDownloadThreads.add(downloadThread);
                }
            } else {
                // Without range support, a single thread starting at offset 0 covers the whole
                // file.
                DownloadThreadInfo downloadThreadInfo = new DownloadThreadInfo(0
                        , downloadInfo.getId(), downloadInfo.getFileUrl(), 0, downloadInfo.getSize());
                downloadThreadInfos.add(downloadThreadInfo);
                DownloadThread downloadThread =
                        new DownloadThread(downloadThreadInfo, mDownloadResponse, downloadInfo, downloadProgressListener);
                mExecutorService.submit(downloadThread);
                mDownloadThreads.add(downloadThread);
            }
            downloadInfo.setDownloadThreadInfos(downloadThreadInfos);

            downloadInfo.setStatus(3);
            mDownloadResponse.onStatusChanged(downloadInfo);
        }
    };

    /**
     * Sums the bytes each range has fetched; for example, 100 + 200 + 50 gives 350, which is
     * stored both in mProgress and in downloadInfo.
     */
    private void computerDownloadProgress() {
        long progress = 0;
        for (DownloadThreadInfo info : downloadInfo.getDownloadThreadInfos()) {
            progress += info.getProgress();
        }
        Log.i(TAG, "computerDownloadProgress progress:" + progress);
        mProgress = progress;
        downloadInfo.setProgress(progress);
    }
}
