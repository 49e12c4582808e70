package com.eldeza.app.ui.fragment.sb.man.map.downloader.callback;

import com.eldeza.app.ui.fragment.sb.man.map.downloader.domain.DownloadInfo;
import com.eldeza.app.ui.fragment.sb.man.map.downloader.observer.DataWatcher;

/**
 * 地图下载管理器, 负责编排下载任务等
 */
public interface DownloadManager {

    /**
     * 下载地图文件
     * @param info
     */
    void download(DownloadInfo info);

    /**
     * 给管理器添加一个观察对象<br>
     * 若需要以最新状态进行UI界面更新，则应使用此方法.
     * @param observer
     */
    void addObserver(DataWatcher observer);

    /**
     * 删除一个已添加在管理器的观察对象并停止更新UI界面数据
     * @param observer
     */
    void removeObserver(DataWatcher observer);


    /**
     * 取消一个地图下载任务
     * @param info
     */
    void cancelTask(DownloadInfo info);


    /**
     * 销毁下载管理器，请注意该动作会把管理器中的一切都清空
     */
    void destroy();


    /**
     * 下载失败时的回调
     * @param command
     */
    void onDownloadFailed(DownloadInfo command);
}
