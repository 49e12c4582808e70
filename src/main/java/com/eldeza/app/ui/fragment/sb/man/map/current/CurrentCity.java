/*
 * Wraps the AMap location client to find the device's province, city and city code. The results
 * are kept in fields that the getters read, and each successful fix is also pushed to the RouLocal
 * receiver through Router. getCurrentLocation must run first to build the client and attach the
 * listener; before that, start, pause and destroy do nothing. Fixes arrive asynchronously, so the
 * getters return null until the first successful callback. A fix with positive latitude stops
 * further updates; otherwise the client keeps reporting at the configured interval.
 */
package com.eldeza.app.ui.fragment.sb.man.map.current;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.eldeza.app.base.App;
import com.eldeza.app.inface.RouLocal;
import com.eldeza.app.util.AllUtils;
import com.eldeza.app.util.LogUtils;
import com.silencedut.router.Router;

public class CurrentCity implements ICurrentCityListener {
    private final static String TAG = "CurrentCity";
    private AMapLocationClient mLocationClient = null;
    private AMapLocationClientOption mLocationOption = null;
    private String currentProvince = null;
    private String currentCity = null;
    private String currentCityCode = null;

    /**
     * Handles each asynchronous fix. Error code 0 means success; any other code is only logged,
     * and the cached fields keep their earlier values.
     */
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            LogUtils.i(TAG, "onLocationChanged to enter");
            //用于接收异步返回的定位结果，参数是AMapLocation类型。
            if (null != aMapLocation) {
                if (aMapLocation.getErrorCode() == 0) {//定位成功回调信息
                    aMapLocation.getLocationType();//获取当前定位结果来源，如网络定位结果，详见定位类型表
                    currentProvince = aMapLocation.getProvince();//获取省
                    currentCity = aMapLocation.getCity();//获取市
                    currentCityCode = aMapLocation.getCityCode();//获取城市编码
                    // Runs on every successful fix, before the stop check below. The coordinates
                    // go through AllUtils.INSTANCE.roundDouble2 with 6 as the second argument.
                    Router.instance().getReceiver(RouLocal.class).rouLocal(currentCity, AllUtils.INSTANCE.roundDouble2(aMapLocation.getLongitude(),6), AllUtils.INSTANCE.roundDouble2(aMapLocation.getLatitude(),6));
                    String position = "警报位置：" + aMapLocation.getAddress();
                    //详细地址中已经包含了地址标注，所以不做显示。
                    String url = "坐标：[https://uri.amap.com/marker?position=" + aMapLocation.getLongitude()
                            + "," + aMapLocation.getLatitude() + "]";
                    // The assembled position text is used only in this log line.
                    LogUtils.i(TAG, "position:" + position);
                    LogUtils.i(TAG, "onLocationChanged currentProvince:" + currentProvince + ", currentCity : " +
                            currentCity + ", currentCityCode：" + currentCityCode + ", latitude：" + aMapLocation.getLatitude() + ", longitude：" + aMapLocation.getLongitude());
                    // A fix at latitude 0 or below does not stop the client, so fixes keep coming
                    // every 10000 ms until pause or destroy.
                    if (aMapLocation.getLatitude() > 0 && mLocationClient != null) {
                        mLocationClient.stopLocation();
                    }
                } else {
                    //定位失败时，可通过ErrCode（错误码）信息来确定失败的原因，errInfo是错误信息，详见错误码表。
                    LogUtils.e(TAG, "onLocationChanged errorCode:" + aMapLocation.getErrorCode() + ", errInfo:" + aMapLocation.getErrorInfo());
                }
            }
        }
    };

    public String getCurrentCity() {
        return currentCity;
    }

    public String getCurrentProvince() {
        return currentProvince;
    }

    public String getCurrentCityCode() {
        return currentCityCode;
    }

    @Override
    public void start() {
        // Does nothing until getCurrentLocation has created a client.
        if (mLocationClient != null) {
            mLocationClient.startLocation();
        }
    }

    @Override
    public void pause() {
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
        }
    }

    @Override
    public void getCurrentLocation() {
        try {
            // Each call replaces mLocationClient with a new client, so later start, pause and
            // destroy act only on the newest one.
            mLocationClient = new AMapLocationClient(App.context);
            //设置定位监听
            mLocationClient.setLocationListener(mLocationListener);

            mLocationOption = new AMapLocationClientOption();
            //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // In continuous mode, fixes are requested every 10000 ms.
            mLocationOption.setInterval(10000);
            //设置定位参数
            mLocationClient.setLocationOption(mLocationOption);
        } catch (Exception e) {
            // If the client constructor throws, mLocationClient is not reassigned. On a first call
            // it stays null, and start then does nothing.
            LogUtils.w(TAG, "getCurrentLocation Exception e:" + e.getMessage());
        }
    }

    @Override
    public void destroy() {
        if (mLocationClient != null) {
            // Releases the client's resources.
            mLocationClient.onDestroy();
        }
    }

}
