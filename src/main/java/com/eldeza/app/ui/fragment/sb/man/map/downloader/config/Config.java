/*
 * Static download settings: the HTTP method, timeouts and thread counts.
 */
package com.eldeza.app.ui.fragment.sb.man.map.downloader.config;

/**
 * 地图下载的配置参数
 */
public class Config {

    public static final String METHOD = "GET";


    /**
     * 30 * 1000 milliseconds, so a 30-second timeout.
     */
    public static int CONNECT_TIMEOUT = 30 * 1000;


    public static int READ_TIMEOUT = 30 * 1000;


    public static int EACH_DOWNLOAD_THREAD = 2;


    public static int DOWNLOAD_THREAD = 1;
}
