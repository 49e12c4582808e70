/*
 * Wraps an AMap location client that asks for a single location fix. initLocation creates the
 * client once, applies an option built from the current network state and attaches the listener;
 * startLocation then triggers a request whose result reaches that listener. A successful fix is
 * copied into companion fields shared by every instance and forwarded to the one registered
 * callback, and a failure is forwarded with zero coordinates. Calls made before initLocation or
 * after destroyLocation do nothing, because each entry point checks the client for null.
 * Background mode attaches a notification whose channel this instance creates at most once.
 */
package com.eldeza.app.util

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.graphics.Color
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.NetworkUtils
import com.eldeza.app.R

class AmapLocationUtils(private val mContext: Context) {

    private var locationClient: AMapLocationClient? = null

    private var locationOption: AMapLocationClientOption? = null

    /**
     * Holds at most one callback, and both result paths read it; while it is null, results are
     * dropped silently.
     */
    private var mOnCallBackListener: onCallBackListener? = null

    private var TAG = "AmapLocationUtils"

    /**
     * A null location produces no callback at all. Error code 0 means success, so the shared
     * coordinates are overwritten before the callback runs; any other code is logged with its
     * code, info and detail and then reported as a failure.
     */
    private var locationListener = AMapLocationListener { amapLocation ->
        val sb = StringBuilder()
        if (amapLocation != null) {
            if (amapLocation.errorCode == 0) {
                longitude = amapLocation.longitude
                latitude = amapLocation.latitude
                val district = amapLocation.district
                // The district is what the callback receives as its address argument.
                locationSuccess(longitude, latitude, true, amapLocation, district)
            } else {
                // 定位失败时，可通过 ErrCode（错误码）信息来确定失败的原因，errInfo 是错误信息
                sb.append("定位失败\n")
                    .append("错误码:" + amapLocation.errorCode + "\n")
                    .append("错误信息:" + amapLocation.errorInfo + "\n")
                    .append("错误描述:" + amapLocation.locationDetail + "\n")
                LogUtils.i(TAG, "---> 定位失败$sb")
                locationFailed(false, amapLocation)
            }
        }
    }

    /**
     * Holds the last successful fix for the whole process; it stays 0.0 until a fix succeeds, and
     * failures never reset it.
     */
    companion object {
        //longitude 经度  latitude 纬度
        var longitude = 0.0
        var latitude = 0.0
    }

    /**
     * @param isSucdess 是否成功
     * @param location  定位信息
     */
    private fun locationFailed(isSucdess: Boolean, location: AMapLocation?) {
        if (null != mOnCallBackListener) {
            // Failure always reports 0.0/0.0 and an empty address whatever isSucdess holds; the
            // AMapLocation is still passed so the callback can read its error code.
            mOnCallBackListener!!.onCallBack(0.000000, 0.000000, location, false, "")
        }
    }

    fun locationSuccess(longitude: Double, latitude: Double, isSucdess: Boolean, location: AMapLocation?, address: String?) {
        if (null != mOnCallBackListener) {
            mOnCallBackListener!!.onCallBack(longitude, latitude, location, isSucdess, address)
        }
    }

    /**
     * Replaces any earlier callback, and passing null stops delivery.
     */
    fun setOnCallBackListener(listener: onCallBackListener?) {
        this.mOnCallBackListener = listener
    }

    /**
     * 初始化定位
     */
    fun initLocation() {
        //初始化client
        if (locationClient == null) {
            // The client is reused when initLocation runs again, but the option is rebuilt each
            // time, so the location mode follows the connectivity at that moment.
            locationClient = AMapLocationClient(mContext)
        }
        locationOption = getDefaultOption()

        if (locationClient != null) {
            LogUtils.i(TAG, "initLocation")
            //设置定位参数
            locationClient!!.setLocationOption(locationOption)
            // 设置定位监听
            locationClient!!.setLocationListener(locationListener)
        }
    }


    /**
     * 获取配置信息,配置如下
     *
     * @return [AMapLocationClientOption]
     */
    private fun getDefaultOption(): AMapLocationClientOption? {
        val mOption = AMapLocationClientOption()
        // When connected, high-accuracy mode is used, which combines network and GPS; offline,
        // only the device sensors are used. GPS-first stays off in both cases.
        if (NetworkUtils.isConnected()) {
            //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。在该模式下，会同时使用网络定位和GPS定位，优先返回最高精度的定位结果，以及对应的地址描述信息
            mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
            mOption.setGpsFirst(false)
        } else {
            mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Device_Sensors)
            mOption.setGpsFirst(false)
        }
        //设置网络请求超时时间
        mOption.setHttpTimeOut(30000L)
        //4个小时
        mOption.setInterval(1000L * 60 * 60 * 4)
        //返回的定位结果包含地址信息
        mOption.setNeedAddress(true)
        //单次定位
        mOption.setOnceLocation(true)
        mOption.setOnceLocationLatest(false)
        // This setter is called on the option class rather than on mOption, so the protocol choice
        // applies beyond this one option object.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP)
        mOption.setSensorEnable(true)
        mOption.setWifiScan(true)
        //缓存
        mOption.setLocationCacheEnable(true)
        return mOption
    }

    /**
     * 开始定位
     */
    fun startLocation() {
        // Safe-call means this does nothing until initLocation has created a client.
        locationClient?.startLocation()
    }

    /**
     * 停止定位
     */
    fun stopLocation() {
        locationClient?.stopLocation()
    }

    /**
     * 销毁定位
     */
    fun destroyLocation() {
        if (null != locationClient) {
            LogUtils.i(TAG, "destroyLocation")
            /**
             * 如果AMapLocationClient是在当前Activity实例化的，
             * 在Activity的onDestroy中一定要执行AMapLocationClient的onDestroy
             */
            locationClient!!.onDestroy()
            // Clearing the client makes start, stop and the background calls no-ops until
            // initLocation runs again; the registered callback is kept.
            locationClient = null
            locationOption = null
        }
    }

    /**
     * 开启后台定位
     *
     *
     * 需要带一个通知栏消息
     */
    fun enableBackgroundLocation() {
        if (null == locationClient) {
            return
        }

        LogUtils.i(TAG, "enableBackgroundLocation")

        // Passes id 2001 together with the notification from buildNotification; the client must
        // exist, which the check above ensures.
        locationClient!!.enableBackgroundLocation(2001, buildNotification())
    }

    /**
     * 关闭后台定位
     */
    fun disableBackgroundLocation() {
        if (null == locationClient) {
            return
        }

        LogUtils.i(TAG, "disableBackgroundLocation")
        locationClient!!.disableBackgroundLocation(true)
    }

    private var notificationManager: NotificationManager? = null
    /**
     * This flag is per instance and public; setting it back to false makes the next build create
     * the channel again.
     */
    var isCreateChannel = false
    private val NOTIFICATION_CHANNEL_NAME = "BackgroundLocation"

    /**
     * NotificationChannel and the two-argument Notification.Builder exist from API 26 on; the
     * annotation silences lint for them, and this method does no version check.
     */
    @SuppressLint("NewApi")
    private fun buildNotification(): Notification {
        if (null == notificationManager) {
            notificationManager =
                mContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
        }
        //通知渠道的ID使用应用包名
        val channelId = mContext.packageName
        // The channel id is the app's package name, so every instance uses the same channel id.
        if (!isCreateChannel) {
            val notificationChannel = NotificationChannel(
                channelId,
                NOTIFICATION_CHANNEL_NAME,
                NotificationManager.IMPORTANCE_DEFAULT
            )
            notificationChannel.enableLights(true)
            //设置通知灯光颜色
            notificationChannel.lightColor = Color.BLUE
            notificationChannel.setShowBadge(true)
            notificationManager!!.createNotificationChannel(notificationChannel)
            isCreateChannel = true
        }
        val builder =
            Notification.Builder(mContext.applicationContext, channelId)
        builder.setSmallIcon(R.mipmap.logo)
            .setContentTitle(AppUtils.getAppName())
            .setContentText(mContext.getString(R.string.common_run_in_back))
            .setWhen(System.currentTimeMillis())
        return builder.build()
    }


    /**
     * 定位回调监听
     */
    interface onCallBackListener {
        fun onCallBack(
            longitude: Double,
            latitude: Double,
            location: AMapLocation?,
            isSucdess: Boolean,
            address: String?
        )
    }
}
