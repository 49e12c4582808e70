package com.eldeza.app.ui.fragment.sb.man.map.downloader.core;

import com.eldeza.app.ui.fragment.sb.man.map.downloader.domain.DownloadInfo;
import com.eldeza.app.ui.fragment.sb.man.map.downloader.ex.MapException;

/**
 * 下载响应接口
 */
public interface DownloadResponse {

    /**
     * 下载状态更新
     * @param info
     */
    public void onStatusChanged(DownloadInfo info);


    /**
     * 异常处理
     * @param info
     * @param ex
     */
    public void handleException(DownloadInfo info, MapException ex);

}
