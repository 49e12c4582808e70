/*
 * Queues map download items, runs at most Config.DOWNLOAD_THREAD of them at once through
 * DownloadTaskImpl, and starts the next waiting item when one finishes, fails or is cancelled.
 * download adds each item to mCacheQueue, then either starts a task, recorded in mCacheUpdateTask
 * by item id with status 2, or sets status 1 so the item waits. Install results, onDownloadFailed
 * and cancelTask all end in updateNextTask, which drops the item from both collections and starts
 * the first waiting item in queue order. The transfer steps work only on the queue head: they work
 * out a package size for a BLE OTA request, open a WiFi hotspot, send files and handle the install
 * reply, setting status 9, 10, 11 or 15 through sendMessage. Status changes reach listeners
 * through DownloadResponse and the DataChanger singleton.
 */
package com.eldeza.app.ui.fragment.sb.man.map.downloader;

import android.Manifest;
import android.content.pm.PackageManager;
import android.net.wifi.WifiConfiguration;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.eldeza.app.base.App;
import com.eldeza.app.ble.BleUtils;
import com.eldeza.app.ui.fragment.sb.man.map.downloader.callback.DownloadManager;
import com.eldeza.app.ui.fragment.sb.man.map.downloader.config.Config;
import com.eldeza.app.ui.fragment.sb.man.map.downloader.core.DownloadResponse;
import com.eldeza.app.ui.fragment.sb.man.map.downloader.core.DownloadResponseImpl;
import com.eldeza.app.ui.fragment.sb.man.map.downloader.core.task.DownloadTask;
import com.eldeza.app.ui.fragment.sb.man.map.downloader.core.task.DownloadTaskImpl;
import com.eldeza.app.ui.fragment.sb.man.map.downloader.domain.DownloadInfo;
import com.eldeza.app.ui.fragment.sb.man.map.downloader.observer.DataChanger;
import com.eldeza.app.ui.fragment.sb.man.map.downloader.observer.DataWatcher;
import com.eldeza.app.ui.fragment.sb.man.map.util.FTPManager;
import com.eldeza.app.ui.fragment.sb.man.map.util.MapFileUtil;
import com.eldeza.app.util.LogUtils;
import com.eldeza.app.util.WifiHotUtils;

import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public final class DownloadManagerImpl implements DownloadManager {
    private static final String TAG = "DownloadManagerImpl";

    /**
     * Static, so shared by every instance: createWifi sets it, WifiListener reads it and closeWifi
     * clears it.
     */
    private static WifiHotUtils mWifiHotUtils; // WiFi热点工具类
    /**
     * Filled by WifiListener.onStarted from getApWifiSSID; it is sent over BLE together with mPwd
     * only when both are non-empty.
     */
    private static String mBssid;
    private static String mPwd;
    /**
     * Lock held by handleInstallSuccess while it reads the queue head and sets its status.
     */
    private static final Object OBJECT = new Object();
    private DownloadTask mDownloadTask;
    private ExecutorService mExecutorService;
    /**
     * Set by unzipCloudFileToLocal from a MapFileUtil size method; -1 ends the head item with
     * status 15, any other value goes to setOtaFtp.
     */
    private long mTotalLength;
    private int mProgress;

    private volatile AtomicBoolean mIsComputerDownload = new AtomicBoolean(false);

    private long mLastRefreshTime = System.currentTimeMillis();
    private long mCurrentTotalLength = 0;

    /**
     * Shared by every DownloadTaskImpl. A download success only logs, and the queue moves on at
     * the install result. Cancel goes through cancelTask, which sets status 5 so that
     * updateNextTask posts the item to DataChanger.
     */
    private DownloadTaskImpl.DownloadTaskListener downloadTaskListener = new DownloadTaskImpl.DownloadTaskListener() {

        @Override
        public void onDownloadSuccess(DownloadInfo downloadInfo) {
            LogUtils.i(TAG, "onDownloadSuccess looper:" + (Looper.myLooper() == Looper.getMainLooper()));
        }

        @Override
        public void onInstallSuccess(DownloadInfo downloadInfo) {
            LogUtils.e(TAG, "onInstallSuccess getCityName:" + downloadInfo.getCityName());
            updateNextTask(downloadInfo);
        }

        @Override
        public void onInstallFail(DownloadInfo downloadInfo) {
            LogUtils.e(TAG, "onInstallFail cityName:" + downloadInfo.getCityName() + ", status:" + downloadInfo.getStatus());
            updateNextTask(downloadInfo);
        }

        @Override
        public void onInstallCancel(DownloadInfo downloadInfo) {
            cancelTask(downloadInfo);
        }
    };

    /**
     * Returns mCacheQueue itself, so callers see and change the same queue the manager uses.
     */
    public Queue<DownloadInfo> getTaskCount() {
        return mCacheQueue;
    }

    /**
     * FIFO of every item passed to download, running or waiting; an item stays until
     * updateNextTask removes it, and its head is the item the transfer steps act on.
     */
    private Queue<DownloadInfo> mCacheQueue = new LinkedList<>();
    /**
     * Running tasks keyed by DownloadInfo id; its size is the running count that prepareDownload
     * checks against the limit, and a second item with the same id replaces the first entry.
     */
    private ConcurrentHashMap<String, DownloadTask> mCacheUpdateTask = new ConcurrentHashMap<>();
    private DownloadResponse mDownloadResponse = new DownloadResponseImpl(this);

    public DownloadManagerImpl() {

    }

    @Override
    public void download(DownloadInfo downloadInfo) {
        // Queued before prepareDownload, so a waiting item is still in the queue where
        // prepareDownloadNextTask can find it by status 1.
        mCacheQueue.offer(downloadInfo);
        prepareDownload(downloadInfo);
    }

    /**
     * 询问去需要下载的任务
     */
    private void prepareDownload(DownloadInfo downloadInfo) {
        LogUtils.i(TAG, "prepareDownload mCacheUpdateTask.size(): " + mCacheUpdateTask.size());
        // For example, with a limit of 2 and two tasks running, a third item gets status 1 and no
        // task until a running one ends.
        if (mCacheUpdateTask.size() >= Config.DOWNLOAD_THREAD) {
            // 任务已满，状态1表示等待下载
            downloadInfo.setStatus(1);
            mDownloadResponse.onStatusChanged(downloadInfo);
        } else {
            // A new fixed pool of Config.DOWNLOAD_THREAD threads is made for every started task
            // and handed to it; the field keeps only the latest pool.
            mExecutorService = Executors.newFixedThreadPool(Config.DOWNLOAD_THREAD);
            DownloadTask downloadTask = new DownloadTaskImpl(mExecutorService, mDownloadResponse, downloadInfo, downloadTaskListener);
            // Registered before start, so the running count and the id lookups in cancelTask and
            // updateNextTask already include this task.
            mCacheUpdateTask.put(downloadInfo.getId(), downloadTask);
            downloadInfo.setStatus(2);
            mDownloadResponse.onStatusChanged(downloadInfo);
            downloadTask.start();
            // Only the most recently started task is kept here. Stop and setBleDisConnect act on
            // this one; cancel and destroyTask find the item's own task by its id.
            mDownloadTask = downloadTask;
        }
    }

    /**
     * 询问等待的任务可下载
     */
    private void prepareDownloadNextTask() {
        // Starts at most one item, the first with status 1 in queue order; each finished item
        // frees one slot, so one start per finish keeps the count at the limit.
        for (DownloadInfo downloadInfo : mCacheQueue) {
            if (downloadInfo.getStatus() == 1) {
                prepareDownload(downloadInfo);
                break;
            }
        }
    }

    @Override
    public void destroy() {
        LogUtils.i(TAG, "destroy------->" + " ");
        // Clears both collections but stops only mDownloadTask; tasks started before it get no
        // stop call here.
        if (mCacheUpdateTask != null) {
            mCacheUpdateTask.clear();
        }
        if (mCacheQueue != null) {
            mCacheQueue.clear();
        }
        if (mDownloadTask != null) {
            mDownloadTask.stop();
        }
    }

    /**
     * 下载失败
     */
    @Override
    public void onDownloadFailed(DownloadInfo downloadInfo) {
        LogUtils.i(TAG, "onDownloadFailed mCacheQueue.isEmpty():" + !mCacheQueue.isEmpty());
        // A failed download frees its slot and starts the next waiting item, as an install result
        // does.
        updateNextTask(downloadInfo);
    }

    /**
     * 取消添加的任务
     */
    @Override
    public void cancelTask(DownloadInfo downInfo) {
        LogUtils.i(TAG, "cancelTask mCacheQueue.isEmpty():" + !mCacheQueue.isEmpty());
        // Null when the item was still waiting; then only the status change and queue removal take
        // place.
        DownloadTask cancelledTask = mCacheUpdateTask.get(downInfo.getId());
        if (cancelledTask != null) {
            cancelledTask.cancelTask();
        }
        // Status 5 is one of the two values for which updateNextTask posts the item to
        // DataChanger.
        downInfo.setStatus(5);
        updateNextTask(downInfo);
    }

    public Queue<DownloadInfo> getCacheQueue() {
        return mCacheQueue;
    }

    /**
     * 更新下载任务的队列，并开启队列中等待的任务
     */
    private void updateNextTask(DownloadInfo downloadInfo) {
        // The finished item's task is destroyed only when the finished item has the same map code
        // as the queue head.
        if (!mCacheQueue.isEmpty() && mCacheQueue.peek().getMapCode() == downloadInfo.getMapCode()) {
            DownloadTask finishedTask = mCacheUpdateTask.get(downloadInfo.getId());
            if (finishedTask != null) {
                finishedTask.destroyTask();
            }
        }
        // LinkedList.remove drops only the first element equal to the item; the map entry is
        // removed next, so the slot is free before prepareDownloadNextTask checks the count.
        mCacheQueue.remove(downloadInfo);
        mCacheUpdateTask.remove(downloadInfo.getId());

        // Only statuses 5 and 12 are posted to DataChanger here; other end states reach observers
        // only through earlier onStatusChanged calls, if any.
        if (downloadInfo.getStatus() == 5
                || downloadInfo.getStatus() == 12) {
            DataChanger.getInstance().postStatus(downloadInfo);
        }
        // 询问等待的任务可下载
        prepareDownloadNextTask();
    }

    /**
     * 准备传递文件
     */
    private void prepareDeliver() {
        // Marks the head item with status 9, which sendMessage reports through its default branch
        // without moving the queue on.
        if (mCacheQueue.isEmpty()){
            LogUtils.w(TAG, "prepareDeliver mCacheQueue is null");
            return;
        }
        DownloadInfo downloadInfo = mCacheQueue.peek(); // 获取，不移除队列
        // peek on a non-empty LinkedList returns null only if a null element was offered.
        if (downloadInfo == null){
            LogUtils.w(TAG, "prepareDeliver downloadInfo is null");
            return;
        }
        downloadInfo.setStatus(9);
        sendMessage(9, downloadInfo);
    }

    /**
     * 创建WiFi热点
     */
    private void createWifi(){
        LogUtils.i(TAG, "createWifi hot to run");
        // Each call makes a new helper and replaces the static reference that closeWifi and
        // WifiListener use.
        mWifiHotUtils = new WifiHotUtils();
        // 获取当前的WiFi热点信息
        mWifiHotUtils.getWifiApConfiguration();


        // 配置WiFi热点
        WifiConfiguration mWifiConfiguration = WifiHotUtils.createWifiConfigToAp("DeviceWifi", "YOUR_WIFI_PASSWORD", 9);
        // Without ACCESS_FINE_LOCATION the hotspot is not started, though its configuration was
        // already built.
        if (ActivityCompat.checkSelfPermission(App.context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            LogUtils.w(TAG, "createWifi the ACCESS_FINE_LOCATION permission is DENIED");
            return;
        }

        // 开启热点
        mWifiHotUtils.startWifiAp(mWifiConfiguration);
    }

    /**
     * Static nested class, so it reaches only the static fields; mWifiHotUtils is null after
     * closeWifi has run.
     */
    static class WifiListener implements WifiHotUtils.OnWifiAPListener{
        @Override
        public void onStarted(WifiConfiguration config) {
            mBssid = mWifiHotUtils.getApWifiSSID();
            mPwd = mWifiHotUtils.getApWifiPwd();
            LogUtils.w(TAG, "createWifi onStarted mBssid:" + mBssid);
            // 通知wifi已经开启热点
            if (!TextUtils.isEmpty(mBssid) && !TextUtils.isEmpty(mPwd)){
                // Sends the hotspot name and password to the device over BLE with the argument
                // "00".
                BleUtils.Companion.getSIntance().setWifiPassFtp(mBssid, mPwd, "00");
            }
        }

        @Override
        public void onStopped() {
            LogUtils.w(TAG, "createWifi onStopped");
        }

        @Override
        public void onFailed(int errCode) {
            LogUtils.w(TAG, "createWifi onFailed");
        }
    }

    /**
     * 更新下载状态的发送消息
     */
    private void sendMessage(int status, DownloadInfo downloadInfo){
        // Statuses 11 to 15 end the head item's transfer: the hotspot is closed, the item is
        // removed and the next waiting item starts. Any other status is only reported. For
        // example, a size of -1 in unzipCloudFileToLocal sends 15 through the first branch.
        switch (status){
            case 11: // 地图已入库
            case 12:
            case 13:
            case 14:
            case 15:
                // 关闭WiFi热点
                closeWifi();
                updateNextTask(downloadInfo);
                break;
            default:
                mDownloadResponse.onStatusChanged(downloadInfo);
                break;
        }
    }

    private void closeWifi() {
        if (mWifiHotUtils != null) {
            // Setting the field to null makes a second closeWifi call do nothing.
            mWifiHotUtils.closeWifiAp();
            mWifiHotUtils = null;
        }
    }

    /**
     * 解压云端文件到本地
     */
    public void unzipCloudFileToLocal() {
        Log.i(TAG, "unzipCloudFileToLocal looper: " + (Looper.getMainLooper() == Looper.myLooper()));
        if (mCacheQueue.isEmpty()){
            LogUtils.w(TAG, "unzipCloudFileToLocal mCacheQueue is null or size <= 0");
            return;
        }
        LogUtils.i(TAG, "unzipCloudFileToLocal mQueue.peek():" + mCacheQueue.peek());
        DownloadInfo downloadInfo = mCacheQueue.peek(); // 获取，不移除队列
        if (downloadInfo == null){
            LogUtils.w(TAG, "unzipCloudFileToLocal downloadInfo is null");
            return;
        }
        LogUtils.i(TAG, "unzipCloudFileToLocal info.getFileName():" + downloadInfo.getFileName());
        LogUtils.i(TAG, "unzipCloudFileToLocal info.getPath():" + downloadInfo.getPath());
        // The path substrings are tried in order, so a path that contains both "map_ui" and
        // "base1" is sized as a UI package; an empty path, or one with none of them, returns
        // without a status change.
        if (!TextUtils.isEmpty(downloadInfo.getPath()) && downloadInfo.getPath().contains("map_ui")){
            mTotalLength = MapFileUtil.obtainUiPackageSize1(downloadInfo);
        }else if (!TextUtils.isEmpty(downloadInfo.getPath()) && downloadInfo.getPath().contains("base1")){
            mTotalLength = MapFileUtil.obtainFirstBasicFunctionSize1(downloadInfo);
        }else if (!TextUtils.isEmpty(downloadInfo.getPath()) && downloadInfo.getPath().contains("base2")){
            mTotalLength = MapFileUtil.obtainSecondBasicFunctionSize1(downloadInfo);
        }else if (!TextUtils.isEmpty(downloadInfo.getPath()) && downloadInfo.getPath().contains("base3")){
            mTotalLength = MapFileUtil.obtainThirdBasicFunctionSize1(downloadInfo);
        }else if (!TextUtils.isEmpty(downloadInfo.getPath()) && downloadInfo.getPath().contains("nvdd_p")){
            mTotalLength = MapFileUtil.obtainCityDataSize1(downloadInfo);
        }else {
            LogUtils.w(TAG, "unzipCloudFileToLocal the unzip file is error");
            return;
        }

        // -1 from the size method counts as a failed unzip: progress is reset to 0 and status 15
        // closes the hotspot and moves the queue on.
        if (mTotalLength == -1){
            LogUtils.w(TAG, "unzipCloudFileToLocal the unzip file is fail");

            downloadInfo.setStatus(15);
            downloadInfo.setProgress(0);
            sendMessage(15, downloadInfo);
            return;
        }
        LogUtils.i(TAG, "unzipCloudFileToLocal mTotalLength:" + mTotalLength);
        // The computed size goes to the device in the BLE OTA FTP request for "MAP".
        BleUtils.Companion.getSIntance().setOtaFtp("MAP", mTotalLength, "");
    }

    private void sendCloudFileToDevice(String ipAddress){
        if (mCacheQueue.isEmpty()){
            LogUtils.w(TAG, "sendCloudFileToDevice mCacheQueue is empty ");
            return;
        }
        DownloadInfo downloadInfo = mCacheQueue.peek(); // 获取，不移除队列
        if (downloadInfo == null){
            LogUtils.w(TAG, "sendCloudFileToDevice downloadInfo is null");
            return;
        }
        new FTPManager(ipAddress, "YOUR_FTP_USER", "YOUR_FTP_PASSWORD");

        Map<String, String> remotePath = null;
        // base1 and base2 share one remote path method, while base3 has its own; with no match
        // remotePath stays null and only the logging is skipped.
        if (downloadInfo.getPath().contains("map_ui")){
            remotePath = MapFileUtil.getUIRemotePath(downloadInfo);
        }else if (downloadInfo.getPath().contains("base1") || downloadInfo.getPath().contains("base2")){
            remotePath = MapFileUtil.getBase1Base2RemotePath(downloadInfo);
        }else if (downloadInfo.getPath().contains("base3")){
            remotePath = MapFileUtil.getBase3RemotePath(downloadInfo);
        }else if (downloadInfo.getPath().contains("nvdd_p")){
            remotePath = MapFileUtil.getCityRemotePath(downloadInfo);
        }else{
            LogUtils.w(TAG, "sendCloudFileToDevice remotePath is null");
        }

        // 设置传递文件状态
        downloadInfo.setStatus(10);
        // Status 10 is reported through onStatusChanged before the remote paths are logged and the
        // local map version is read.
        sendMessage(10, downloadInfo);
        if (remotePath != null) {
            for (Map.Entry<String, String> map:remotePath.entrySet()){
                LogUtils.i(TAG, "sendCloudFileToDevice key:" + map.getKey() +", value--->"+map.getValue());
            }
        }
        MapFileUtil.readLocalMapVersion(downloadInfo);
        LogUtils.w(TAG, "sendCloudFileToDevice endTime:" + System.currentTimeMillis());
    }

    /**
     * 处理入库的处理结果
     */
    private void handleInstallSuccess(String message) {
        synchronized (OBJECT){
            if (mCacheQueue.isEmpty()){
                LogUtils.w(TAG, "handleInstallSuccess mCacheQueue is empty");
                return;
            }
            DownloadInfo downloadInfo = mCacheQueue.peek(); // 获取，不移除队列
            if (downloadInfo == null){
                LogUtils.w(TAG, "handleInstallSuccess downloadInfo is null");
                return;
            }
            // Only a reply containing "device_map_version" counts as an install success; any other
            // message leaves the head item as it is.
            if (message.contains("device_map_version")){
                LogUtils.i(TAG, "handleInstallSuccess success-----");
                // The BLE reply "01" is sent before status 11, which closes the hotspot and
                // removes the head item.
                BleUtils.Companion.getSIntance().setOtaSc("01");
                // 入库成功
                downloadInfo.setStatus(11);
                sendMessage(11, downloadInfo);
            }
        }
    }

    @Override
    public void addObserver(DataWatcher watcher) {
        // Watchers are registered with the DataChanger singleton, so they receive posts from every
        // manager that uses it.
        DataChanger.getInstance().addObserver(watcher);
    }

    @Override
    public void removeObserver(DataWatcher watcher) {
        DataChanger.getInstance().deleteObserver(watcher);
    }

    public void setBleDisConnect() {
        // Forwarded only to the most recently started task.
        if (mDownloadTask != null){
            mDownloadTask.setBleDisConnect();
        }
    }
}
