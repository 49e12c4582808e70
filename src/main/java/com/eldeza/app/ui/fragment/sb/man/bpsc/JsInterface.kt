/*
 * Bridges a WebView page to the app: each JavaScript-exposed method takes a JSON string, parses it
 * with Gson into H5Req<H5Data> using the type token, and then either answers at once or passes the
 * request to the registered OnJavaScripListener. Direct answers for network, Bluetooth, battery,
 * connection and device info are wrapped in H5Res, serialized, and handed to postResult.
 * postResult turns them into a javascript:webBridge URL that the listener receives through
 * onResultUrl. Every method except backApp ignores an empty input string. WebView calls these
 * methods on its own background thread, so the listener callbacks also run there.
 */
package com.eldeza.app.ui.fragment.sb.man.bpsc

import android.content.Context
import android.text.TextUtils
import android.util.Log
import android.webkit.JavascriptInterface
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.SPUtils
import com.eldeza.app.bean.bpsc.H5Data
import com.eldeza.app.bean.bpsc.H5Req
import com.eldeza.app.bean.bpsc.H5Res
import com.eldeza.app.util.AllUtils
import com.eldeza.app.util.LanguageUtil
import com.eldeza.ble.ConnectionState
import com.eldeza.ble.EasyBLE
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import java.util.Locale

class JsInterface(context: Context?) {
    /**
     * Stays null until setOnJavaScripListener is called; while null, every forwarded request and
     * every posted result is silently dropped by the safe calls.
     */
    private var onJavaScripListener: OnJavaScripListener? = null

    /**
     * 获取方法类型
     */
    val type: Type = object : TypeToken<H5Req<H5Data>>() {}.type

    /**
     * Accepts a JavaScript identifier or a dotted path of them: "onNet" and "cb.done_1" match,
     * while "1cb" (starts with a digit) or "cb('x')" (brackets and quotes) do not.
     */
    private val callbackNamePattern = Regex("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*")

    /**
     * Builds the call only for a non-null name that fully matches the pattern; otherwise the page
     * gets no reply. For example, callbackName "onNet" with msg {"data":1} yields
     * javascript:webBridge.onNet('{"data":1}').
     */
    private fun postResult(callbackName: String?, msg: String) {
        if (callbackName == null || !callbackNamePattern.matches(callbackName)) {
            return
        }
        // The JSON is placed between single quotes, so the page's callback receives it as a string
        // and must parse it itself.
        onJavaScripListener?.onResultUrl("javascript:webBridge." + callbackName + "('" + msg + "')")
    }

    @JavascriptInterface
    fun checkWIFI(str: String) {
        Log.d("JsInterface-", "checkWIFI")
        if (TextUtils.isEmpty(str)) {
            return
        }
        var mObj: H5Req<H5Data> = GsonUtils.fromJson(str, type)
        val isNetAvailable: Boolean = NetworkUtils.isAvailable()
        var networkType = 3 //1-WIFI,2-4G  3-无网络
        if (isNetAvailable) {
            // Any available connection that is not mobile data reports 1, so 1 means "available,
            // not mobile" rather than strictly Wi-Fi.
            networkType = if (NetworkUtils.isMobileData()) 2 else 1
        }
        val result = H5Res<Any?>(data = networkType)
        val msg = GsonUtils.toJson(result)
        postResult(mObj.callbackName, msg)
    }

    @JavascriptInterface
    fun checkBlueTooth(str: String) {
        Log.d("JsInterface-", "checkBlueTooth")
        if (TextUtils.isEmpty(str)) {
            return
        }
        val mObj: H5Req<H5Data> = GsonUtils.fromJson(str, type)
        val ble = AllUtils.isBleConnected()

        val result = H5Res<Any?>(data = ble)
        val msg = GsonUtils.toJson(result)
        postResult(mObj.callbackName, msg)
    }

    @JavascriptInterface
    fun checkElectric(str: String) {
        Log.d("JsInterface-", "checkElectric")
        if (TextUtils.isEmpty(str)) {
            return
        }
        val mObj: H5Req<H5Data> = GsonUtils.fromJson(str, type)
        // Reads the level stored under "dl": 19 gives low (data 0) and 20 gives normal (data 1); a
        // key that was never stored reads as SPUtils' default of -1 and so counts as low.
        val isBatteryLow: Boolean = SPUtils.getInstance().getInt("dl") < 20
        //1-正常 0--低电
        val result = H5Res<Any?>(data = if (isBatteryLow) 0 else 1)
        val msg = GsonUtils.toJson(result)
        // The listener hears about low battery before the result is posted to the page.
        if (isBatteryLow) onJavaScripListener?.onElectricLow()

        postResult(mObj.callbackName, msg)
    }

    @JavascriptInterface
    fun connectDevice(str: String) {
        if (TextUtils.isEmpty(str)) {
            return
        }
        val mObj: H5Req<H5Data> = GsonUtils.fromJson(str, type)
        // Reports true only when a connection exists for the address stored under "DEVICE" and its
        // state is SERVICE_DISCOVERED; a connection in any earlier state reports false.
        val isBleConnect = EasyBLE.getInstance()
            .getConnection(SPUtils.getInstance().getString("DEVICE")) != null
                && EasyBLE.getInstance().getConnection(SPUtils.getInstance().getString("DEVICE"))
            ?.connectionState == ConnectionState.SERVICE_DISCOVERED

        val result = H5Res<Any?>(data = isBleConnect)
        val msg = GsonUtils.toJson(result)
        postResult(mObj.callbackName, msg)
    }


    @JavascriptInterface
    fun installDial(str: String) {
        Log.d("JsInterface-", "installDial")
        if (TextUtils.isEmpty(str)) {
            return
        }
        val mObj: H5Req<H5Data> = GsonUtils.fromJson(str, type)
        // No result is posted here; any reply to the page is left to the listener.
        onJavaScripListener?.onInstallDial(mObj)
    }

    /**
     * Like the other forwarding methods below, this one only parses the request and passes it on
     * unchanged.
     */
    @JavascriptInterface
    fun connectWiFi(str: String) {
        if (TextUtils.isEmpty(str)) {
            return
        }
        val mObj: H5Req<H5Data> = GsonUtils.fromJson(str, type)
        onJavaScripListener?.onConnectWiFi(mObj)
    }

    @JavascriptInterface
    fun delLocalDial(str: String) {
        if (TextUtils.isEmpty(str)) {
            return
        }
        val mObj: H5Req<H5Data> = GsonUtils.fromJson(str, type)
        onJavaScripListener?.onDelLocalDial(mObj)
    }

    @JavascriptInterface
    fun downloadDial(str: String) {
        if (TextUtils.isEmpty(str)) {
            return
        }
        val mObj: H5Req<H5Data> = GsonUtils.fromJson(str, type)
        onJavaScripListener?.onDownloadDial(mObj)
    }

    @JavascriptInterface
    fun getDownloadDial(str: String) {
        if (TextUtils.isEmpty(str)) {
            return
        }
        val mObj: H5Req<H5Data> = GsonUtils.fromJson(str, type)
        onJavaScripListener?.onGetDownloadDial(mObj)
    }

    @JavascriptInterface
    fun getInstallList(str: String) {
        if (TextUtils.isEmpty(str)) {
            return
        }
        val mObj: H5Req<H5Data> = GsonUtils.fromJson(str, type)
        onJavaScripListener?.onGetInstallList(mObj)
    }

     @JavascriptInterface
    fun removeInstall(str: String) {
        if (TextUtils.isEmpty(str)) {
            return
        }
        val mObj: H5Req<H5Data> = GsonUtils.fromJson(str, type)
        onJavaScripListener?.onRemoveInstall(mObj)
    }


    @JavascriptInterface
    fun getInstalledList(str: String) {
        Log.d("JsInterface-", "getInstalledList")
        if (TextUtils.isEmpty(str)) {
            return
        }
        val mObj: H5Req<H5Data> = GsonUtils.fromJson(str, type)
        onJavaScripListener?.onGetInstalledList(mObj)
    }


    /**
     * 手机信息，包括语言
     *
     * @param str
     */
    @JavascriptInterface
    fun getInfo(str: String) {
        if (TextUtils.isEmpty(str)) {
            return
        }
        val mObj: H5Req<H5Data> = GsonUtils.fromJson(str, type)
        // A missing key reads as an empty string, which splits into a single empty element and
        // therefore gives an empty bbh.
        val wbBb = SPUtils.getInstance().getString("wb_bb")
        val list = wbBb.split(".")
        // Joins the last two dot-separated segments without a dot: "1.2.3" becomes "23", while a
        // value with no dot gives "".
        val bbh = if (list.size >= 2) {
            list[list.size - 2] + list[list.size - 1]
        } else "";
        val isMan = AllUtils.isMan();
        // The type is 1 when isMan holds, 3 for any of the listed models, and 2 otherwise.
        // versionCode is "1" only when the app version code is above 181, so 181 gives "". The
        // language is "en", "zh" or "zh-TW", and any other locale falls back to "zh".
        val result = H5Res(
            data = H5Data(
                sn = SPUtils.getInstance().getString("SN"),
                deviceName = SPUtils.getInstance().getString("laberName"),
                deviceId = SPUtils.getInstance().getString("deviceSerialValue"),
                type = if (isMan) 1 else if (AllUtils.isFitness2() || AllUtils.isRunner2() || AllUtils.isRunner3() || AllUtils.isGolf2() || AllUtils.isDOF16() || AllUtils.isWhistler2() || AllUtils.isConquer2()) 3 else 2,
                bbh = bbh,
                versionCode = if (AppUtils.getAppVersionCode() > 181) "1" else "",
                language = LanguageUtil.getAppLocale().let { appLocale ->
                    if (appLocale == Locale.ENGLISH) "en" else //英文
                        if (appLocale == Locale.SIMPLIFIED_CHINESE) "zh" else  //简体中文
                            if (appLocale == Locale.TRADITIONAL_CHINESE) "zh-TW" else "zh" //繁体中文
                }
            )
        )
        val msg = GsonUtils.toJson(result)
        postResult(mObj.callbackName, msg)
    }


    @JavascriptInterface
    fun delInstall(str: String) {
        if (TextUtils.isEmpty(str)) {
            return
        }
        val mObj: H5Req<H5Data> = GsonUtils.fromJson(str, type)
        onJavaScripListener?.onDelInstall(mObj)
    }

    /**
     * Runs even for an empty or malformed string, because the argument is never read.
     */
    @JavascriptInterface
    fun backApp(str: String) {
        onJavaScripListener?.backApp()
    }

    @JavascriptInterface
    fun selectLocalDial(str: String) {
        if (TextUtils.isEmpty(str)) {
            return
        }
        val mObj: H5Req<H5Data> = GsonUtils.fromJson(str, type)
        onJavaScripListener?.onSelectLocalDial(mObj)
    }

    @JavascriptInterface
    fun updateLocalDial(str: String) {
        if (TextUtils.isEmpty(str)) {
            return
        }
        val mObj: H5Req<H5Data> = GsonUtils.fromJson(str, type)
        onJavaScripListener?.onUpdateLocalDial(mObj)
    }

    @JavascriptInterface
    fun setPhoneStatusBar(str: String) {
        if (TextUtils.isEmpty(str)) {
            return
        }
        val mObj: H5Req<H5Data> = GsonUtils.fromJson(str, type)
        onJavaScripListener?.onPhoneStatusBar(mObj)
    }

    @JavascriptInterface
    fun showAppHomeBackIcon(str: String) {
        if (TextUtils.isEmpty(str)) {
            return
        }
        val mObj: H5Req<H5Data> = GsonUtils.fromJson(str, type)
        onJavaScripListener?.onShowAppHomeBackIcon(mObj)
    }

    /**
     * The host implements these to carry out the forwarded requests; onResultUrl receives the
     * javascript: URL the host must evaluate in the WebView for the page to get its answer.
     */
    interface OnJavaScripListener {
        fun onResultUrl(mResultUrl: String)

        fun onInstallDial(mObj: H5Req<H5Data>)

        fun onConnectWiFi(mObj: H5Req<H5Data>)

        fun onDownloadDial(mObj: H5Req<H5Data>)

        fun onGetInstallList(mObj: H5Req<H5Data>)

        fun onRemoveInstall(mObj: H5Req<H5Data>)

        fun onGetDownloadDial(mObj: H5Req<H5Data>)

        fun onGetInstalledList(mObj: H5Req<H5Data>)

        fun onSelectLocalDial(mObj: H5Req<H5Data>)

        fun onDelLocalDial(mObj: H5Req<H5Data>)

        fun onDelInstall(mObj: H5Req<H5Data>)

        fun onUpdateLocalDial(mObj: H5Req<H5Data>)
        fun backApp()


        /**
         * Called only from checkElectric, and only when the stored level is below 20.
         */
        fun onElectricLow()
        fun onPhoneStatusBar(h5Req: H5Req<H5Data>)

        fun onShowAppHomeBackIcon(h5Req: H5Req<H5Data>)
    }

    /**
     * Passing null detaches the host; after that, calls from the page still parse their input but
     * produce no effect or reply.
     */
    fun setOnJavaScripListener(onJavaScripListener: OnJavaScripListener?) {
        this.onJavaScripListener = onJavaScripListener
    }
}
