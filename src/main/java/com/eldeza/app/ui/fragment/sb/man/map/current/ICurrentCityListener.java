/*
 * Lifecycle contract for a location source: set it up with getCurrentLocation, then start, pause
 * and destroy it, as CurrentCity implements it.
 */
package com.eldeza.app.ui.fragment.sb.man.map.current;

public interface ICurrentCityListener {


    /**
     * 开始定位
     */
    void start();

    void pause();

    void getCurrentLocation();

    void destroy();

}
