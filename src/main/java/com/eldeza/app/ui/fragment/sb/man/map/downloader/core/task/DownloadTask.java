package com.eldeza.app.ui.fragment.sb.man.map.downloader.core.task;

/**
 * 下载任务类
 */
public interface DownloadTask {


    /**
     * 执行任务
     */
    void start();

    /**
     * 停止执行任务
     */
    void stop();

    /**
     * 取消任务
     */
    void cancelTask();

    /**
     * 销毁任务
     */
    void destroyTask();

    /**
     * 蓝牙断开处理
     */
    void setBleDisConnect();
}
