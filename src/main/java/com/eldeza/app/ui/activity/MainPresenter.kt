/*
 * Runs every network call of the main screen through EasyHttp: member account details, binding and
 * unbinding a device, the app upgrade check, log upload and weather data from the Seniverse
 * service. Each call parses the response body with the shared Gson singleton into a bean and
 * passes it to MainView only while isAttach is true, so a reply that arrives after the view
 * detaches is parsed and then dropped. Log upload runs in two steps: uploadLog picks a builder
 * that zips one log folder into a multipart form, then upload posts that form. The weather calls
 * turn the app locale into the service's language code, and their failures are only logged.
 */
package com.eldeza.app.ui.activity

import android.os.Build
import android.util.Log
import com.blankj.utilcode.util.EncodeUtils
import com.blankj.utilcode.util.EncryptUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.SPUtils
import com.eldeza.app.R
import com.eldeza.app.base.Config
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.bean.AppUpdateVersion
import com.eldeza.app.bean.Bind
import com.eldeza.app.bean.EditMemberAccount
import com.eldeza.app.bean.MemberAccountDetail
import com.eldeza.app.bean.NowWeather
import com.eldeza.app.bean.Weather24Bean
import com.eldeza.app.bean.Weather7Bean
import com.eldeza.app.bean.WeatherGenSun
import com.eldeza.app.bean.WeatherGeoMoon
import com.eldeza.app.util.AllUtils
import com.eldeza.app.util.CommonUtil
import com.eldeza.app.util.LanguageUtil
import com.eldeza.app.util.LogUtils
import com.eldeza.app.util.ZipUtils
import com.hjq.gson.factory.GsonFactory
import com.umeng.message.PushAgent
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.CallBack
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.Locale
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * Presenter for MainView; context, baseView and isAttach are not declared here and come from
 * BasePresenter.
 */
class MainPresenter : BasePresenter<MainView>() {
    /**
     * Log tag used by every LogUtils and Log call in this presenter.
     */
    var TAG = "MainPresenter"

    /**
     * 会员账号详细
     * 接口：diving-member/app/member/memberAccount/member-account-detail
     * method: GET
     */
    fun getMemberAccountDetail() {
        // Logs the push registration id, the same value that is sent below as the uMengToken query
        // parameter.
        LogUtils.d(TAG, "registrationId:${PushAgent.getInstance(context).registrationId}")
        // GET request carrying the OS name, the refresh token stored under "REFRESHTOKEN" and the
        // push registration id as query parameters.
        EasyHttp.get("diving-member/app/member/memberAccount/member-account-detail")
            .params("osName", "Android")
            .params("refreshToken", SPUtils.getInstance().getString("REFRESHTOKEN"))
            .params("uMengToken", PushAgent.getInstance(context).registrationId)
            .execute(object : SimpleCallBack<String?>() {

                override fun onStart() {
                    LogUtils.d(TAG, "getMemberAccountDetail onStart")
                }

                override fun onSuccess(json: String?) {
                    Log.i(TAG, "onSuccess json:$json")
                    // The body is parsed before the attach check, so a detached view costs a parse
                    // but never gets a callback.
                    var detail: MemberAccountDetail = GsonFactory.getSingletonGson()
                        .fromJson(json, MemberAccountDetail::class.java)
                    // Only hands the result on while a view is attached; a reply that arrives
                    // after detach is thrown away.
                    if (isAttach) {
                        baseView.memberAccountDetail(detail)
                    }
                }

                override fun onCompleted() {
                    LogUtils.d(TAG, "getMemberAccountDetail onCompleted")
                }

                override fun onError(e: ApiException) {
                    Log.i(TAG, "onError getMessage:${e.message}, getCode:${e.code}")
                    if (isAttach) {
                        // 没网
                        if (!NetworkUtils.isConnected()) {
                            baseView.getError(e, context.getString(R.string.common_no_network))
                        } else {
                            // A null exception message becomes an empty string, so the view always
                            // gets a non-null text.
                            baseView.getError(e, e.message ?: "")
                        }
                    }
                }
            })
    }


    /**
     * 设备与用户绑定接口
     * 接口：diving-device/app/device/deviceMember/bind
     * method: POST
     */
    fun getBind(
        bleMac: String,
        deviceModelName: String,
        firmwareVersion: String,
        serialNumber: String
    ) {
        // A stored label name is required; if none is stored the method returns before any
        // request, and the view gets no callback at all.
        val model: String = SPUtils.getInstance().getString(Config.LABELNAME)
        if (model.isEmpty()) {
            return;
        }
        val hashMap = HashMap<String, String>()
        hashMap["bleMac"] = bleMac
        // Filled from the same stored label name that was checked above.
        hashMap["deviceModelName"] = SPUtils.getInstance().getString(Config.LABELNAME)
        hashMap["firmwareVersion"] = firmwareVersion
        hashMap["serialNumber"] = serialNumber
        // Area flag: "0" when AllUtils reports an overseas build, "1" otherwise.
        hashMap["firmwareArea"] =  if (AllUtils.getIsOverseas()) "0" else "1"

        // The map is serialized by GsonUtils and sent as a JSON request body, not as form fields.
        EasyHttp.post("diving-device/app/device/deviceMember/bind")
            .upJson(GsonUtils.toJson(hashMap))
            .execute(object : SimpleCallBack<String?>() {

                override fun onStart() {
                    LogUtils.d(TAG, "getBind onStart")
                }

                override fun onSuccess(json: String?) {
                    LogUtils.i(TAG, "getBind onSuccess json:$json")
                    var bind: Bind = GsonFactory.getSingletonGson()
                        .fromJson(json, Bind::class.java)
                    if (isAttach) {
                        // Passes the parsed Bind to the view only while it is attached.
                        baseView.bind(bind)
                    }
                }

                override fun onCompleted() {
                    LogUtils.d(TAG, "getBind onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(TAG, "getBind onError code:${e.code}, message:${e.message}")
                    if (isAttach) {
                        // 没网
                        if (!NetworkUtils.isConnected()) {
                            baseView.getError(e, context.getString(R.string.common_no_network))
                        } else {
                            baseView.getError(e, e.message ?: "")
                        }
                    }
                }

            })
    }

    /**
     * 设备解绑接口
     * 接口：diving-device/app/device/deviceMember/unbind
     * method: POST
     * 参数：serialNumber 设备序列号【type:String】
     */
    fun getUnbind(serialNumber: String) {
        // Sends the serial number as a form parameter of the POST.
        EasyHttp.post("diving-device/app/device/deviceMember/unbind")
            .params("serialNumber", serialNumber)
            .execute(object : SimpleCallBack<String?>() {

                override fun onStart() {
                }

                override fun onSuccess(json: String?) {
                    var editMember: EditMemberAccount = GsonFactory.getSingletonGson()
                        .fromJson(json, EditMemberAccount::class.java)
                    if (isAttach) {
                        // The unbind reply is parsed into EditMemberAccount and handed to the
                        // view's unbind callback.
                        baseView.unbind(editMember)
                    }
                }

                override fun onCompleted() {
                }

                // Only the no-network case reaches the view; any other failure of this call is not
                // reported.
                override fun onError(e: ApiException) {
                    if (isAttach) {
                        // 没网
                        if (!NetworkUtils.isConnected()) {
                            baseView.getError(e, context.getString(R.string.common_no_network))
                        }
                    }
                }

            })
    }

    /**
     * app是否需要更新
     * 接口：diving-general/app/general/appUpgrade/is-upgrade-two
     * method: get
     */
    fun getAppUpdateVersion(client: Int, versionName: String) {
        // The numeric client id is sent as a string next to the version name, so the server can
        // decide whether an upgrade applies.
        EasyHttp.get("diving-general/app/general/appUpgrade/is-upgrade-two")
            .params("client", client.toString())
            .params("version", versionName)
            .execute(object : SimpleCallBack<String?>() {

                override fun onStart() {
                    LogUtils.i(TAG, "getDeviceMemberMy onStart")
                }

                override fun onSuccess(json: String?) {
                    LogUtils.i(TAG, "getDeviceMemberMy onSuccess json:$json")
                    var appUpdateVersion: AppUpdateVersion = GsonFactory.getSingletonGson()
                        .fromJson(json, AppUpdateVersion::class.java)
                    if (isAttach) {
                        baseView.appUpdateVersion(appUpdateVersion)
                    }
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "getDeviceMemberMy onCompleted")
                }

                // The view hears about a failure only when the device is offline; any other error
                // is only logged.
                override fun onError(e: ApiException) {
                    if (isAttach) {
                        // 没网
                        if (!NetworkUtils.isConnected()) {
                            baseView.getError(e, context.getString(R.string.common_no_network))
                            LogUtils.e(TAG, "getDeviceMemberMy-----onError:noNetwork")
                        } else {
                            LogUtils.e(TAG, "getDeviceMemberMy-----onError:${e.message}")
                        }
                    }
                }
            })
    }

    /**
     * 上传日志
     * @param type 1: 上传固件日志 2: 上传app日志
     */
    public fun uploadLog(type: Int?) {
        // A null type logs a message and returns, so no zip is built and nothing is sent.
        type ?: let {
            LogUtils.i(TAG, "uploadLog type is null")
            return
        }

        // Type 1 builds the firmware log form and type 2 the app log form; any other value logs a
        // warning and returns before upload.
        val body: MultipartBody = when (type) {
            1 -> buildFiwareRequestBody()
            2 -> buildAppRequestBody()
            else -> {
                LogUtils.w(TAG, "uploadLog the type isn't support")
                return
            }
        }

        // The caller's type is passed along so the view can tell which upload finished. For
        // example, uploadLog(2) builds a form whose logType is "3", yet the view still gets type 2
        // back.
        upload(type, body)
    }

    /**
     * Zips the firmware log folder under Config.PATH into the firmware_log_zip folder, then wraps
     * the zip and the user and device fields in a multipart form.
     */
    private fun buildFiwareRequestBody(): MultipartBody {
        val file = File(Config.PATH, "log/firmware_log")
        LogUtils.i(TAG, "buildFiwareRequestBody file.path:${file.path}")
        val zipFileDir = File(Config.PATH + File.separator + "log/firmware_log_zip")
        // The target folder is created before zipping so that zipFolder has a place to write the
        // archive.
        if (!zipFileDir.exists())
            zipFileDir.mkdir()
        // One instant feeds both formats, so the zip name (yyyyMMdd-HHmmss) and the relateTime
        // field (yyyy-MM-dd HH:mm:ss) describe the same moment, in the default locale and time
        // zone.
        val currentTimeMillis = System.currentTimeMillis()
        val date = Date(currentTimeMillis)
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val zipFileFormat = SimpleDateFormat("yyyyMMdd-HHmmss")
        val zipFile = ZipUtils.zipFolder(file.path, zipFileDir.path, zipFileFormat.format(date))
        LogUtils.i(TAG, "buildFiwareRequestBody resFile.path:${zipFile.path}")

        // Collects the user and device fields that are sent as the paramJson part.
        var map = HashMap<String, String>()

        // phone 数据加密传过来
        SPUtils.getInstance().getString(Config.PHONE).toByteArray().apply {
            val encodeStr = EncodeUtils.base64Encode2String(
                EncryptUtils.encryptAES(this, "YOUR_AES_KEY_16B".toByteArray(), "AES/ECB/PKCS7Padding", null)
            )
            // A stored value that contains "@" is treated as an email and sent under "email"; any
            // other value goes under "phone" along with the stored country code.
            if (SPUtils.getInstance().getString(Config.PHONE)?.contains("@") == true) {
                // email 数据加密传过来
                map["email"] = encodeStr
            } else {
                // phone 数据加密传过来
                map["phone"] = encodeStr
                map["countryCode"] = SPUtils.getInstance().getInt("countryCode").toString()
            }
            // Inside the apply block but not tied to the phone bytes: the stored device MAC,
            // hardware version and model name, the last two added only by this firmware builder.
            map["mac"] = SPUtils.getInstance().getString("DEVICE")

                    map["hardwareVersion"] = SPUtils.getInstance().getString("wb_bb")
                    map["modelName"] = SPUtils.getInstance().getString("laber")
        }

        map["phoneType"] = "Android" 
        // The !! throws if the app version is null, which ends the build before any request is
        // made.
        map["appVersion"] = CommonUtil.getAppVersionEx()!!   // app
        map["phoneManufacturer"] = Build.MANUFACTURER

        // The zip file becomes the body of the file part.
        val body = RequestBody.create("multipart/form-data".toMediaTypeOrNull(), zipFile)

        // The form carries the zip under "multiFile", logType "1", the formatted time, the stored
        // serial number and the map as JSON.
        val requestBody =
            MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("multiFile",zipFile.name,body)   //File对象
                .addFormDataPart("logType","1")
                .addFormDataPart("relateTime",format.format(date))
                .addFormDataPart("serialNumber", SPUtils.getInstance().getString(Config.SN))
                .addFormDataPart("paramJson",GsonUtils.toJson(map))
                .build()
        return requestBody
    }

    /**
     * Same steps as the firmware builder, applied to the app_log folder and its app_log_zip
     * target.
     */
    private fun buildAppRequestBody(): MultipartBody {
        val file = File(Config.PATH, "log/app_log")
        LogUtils.i(TAG, "buildAppRequestBody file.path:${file.path}")
        val zipFileDir = File(Config.PATH + File.separator + "log/app_log_zip")
        if (!zipFileDir.exists())
            zipFileDir.mkdir()
        val currentTimeMillis = System.currentTimeMillis()
        val date = Date(currentTimeMillis)
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val zipFileFormat = SimpleDateFormat("yyyyMMdd-HHmmss")
        val zipFile = ZipUtils.zipFolder(file.path, zipFileDir.path, zipFileFormat.format(date))
        LogUtils.i(TAG, "buildAppRequestBody resFile.path:${zipFile.path}")
        var map = HashMap<String, String>()

        // phone 数据加密传过来
        SPUtils.getInstance().getString(Config.PHONE).toByteArray().apply {
            val encodeStr = EncodeUtils.base64Encode2String(
                EncryptUtils.encryptAES(this, "YOUR_AES_KEY_16B".toByteArray(), "AES/ECB/PKCS7Padding", null)
            )

            if (SPUtils.getInstance().getString(Config.PHONE)?.contains("@") == true) {
                // email 数据加密传过来
                map["email"] = encodeStr
            } else {
                // phone 数据加密传过来
                map["phone"] = encodeStr
                map["countryCode"] = SPUtils.getInstance().getInt("countryCode").toString()
            }


        }

        // Unlike the firmware builder, this form carries only the MAC and not the hardware version
        // or model name.
        map["mac"] = SPUtils.getInstance().getString("DEVICE")
        
        map["phoneType"] = "Android" 
        // The !! throws on a null app version, just as in the firmware builder.
        map["appVersion"] = CommonUtil.getAppVersionEx()!!   // app
        map["phoneManufacturer"] = Build.MANUFACTURER

        val body = RequestBody.create("multipart/form-data".toMediaTypeOrNull(), zipFile)

        // Same parts as the firmware form, but logType is "3" for app logs.
        val requestBody =
            MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("multiFile",zipFile.name,body)   //File对象
                .addFormDataPart("logType","3")
                .addFormDataPart("relateTime",format.format(date))
                .addFormDataPart("serialNumber", SPUtils.getInstance().getString(Config.SN))
                .addFormDataPart("paramJson",GsonUtils.toJson(map))
                .build()
        return requestBody
    }

    /**
     * Posts a built multipart form to the log upload endpoint and reports the parsed reply with
     * the upload type.
     */
    private fun upload(type: Int, requestBody: MultipartBody) {
        EasyHttp.post("diving-general/app/general/appUploadLog/upload")
            .requestBody(requestBody)
            .execute(object : CallBack<String?>() {

                override fun onStart() {
                    LogUtils.i(TAG, "upload onStart")
                }

                override fun onSuccess(json: String?) {
                    LogUtils.i(TAG, "upload onSuccess json:$json")
                    // The reply is parsed into CommonRsp and handed to the view together with the
                    // original type.
                    val rsp = GsonFactory.getSingletonGson().fromJson(json, CommonRsp::class.java)
                    if (isAttach) {
                        baseView.uploadLog(type, rsp)
                    }
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "upload onCompleted")
                }

                // The failure is always logged, but the view hears of it only when the device is
                // offline.
                override fun onError(e: ApiException) {
                    LogUtils.i(TAG, "upload onError code:${e.code}, message:${e.message}")
                    if (isAttach) {
                        // 没网
                        if (!NetworkUtils.isConnected()) {
                            baseView.getError(e, context.getString(R.string.common_no_network))
                        }
                    }
                }
            })
    }


    //-----------------------------心知天气------------------------------------//

    /**
     * 心知天气--24小时数据
     * */
    fun get24Weather(city: String) {
        // Asks for 24 hourly forecasts for the given location, starting at offset 0, in Celsius
        // ("c").
        EasyHttp.get("https://api.seniverse.com/v3/weather/hourly.json")
            .params("key", "YOUR_SENIVERSE_KEY")
            .params("location", city)
            .params(
                "language", when (LanguageUtil.getAppLocale()) {
                    Locale.ENGLISH -> {
                        "en"
                    }
                    Locale.SIMPLIFIED_CHINESE -> {
                        "zh-Hans"
                    }
                    Locale.TRADITIONAL_CHINESE -> {
                        "zh-Hant"
                    }
                    else -> "zh-Hans"
                }
            )
            .params("unit", "c")
            .params("start", "0")
            .params("hours", "24")
            .execute(object : SimpleCallBack<String?>() {
                override fun onStart() {
                }

                override fun onSuccess(json: String?) {
                    var weather24: Weather24Bean = GsonFactory.getSingletonGson()
                        .fromJson(json, Weather24Bean::class.java)
                    if (isAttach) {
                        baseView.hourly(weather24)
                    }
                }

                // Weather failures are only logged, and only while attached; the view is never
                // told, so it keeps whatever it last showed.
                override fun onError(e: ApiException) {
                    if (isAttach) {
                        LogUtils.d(TAG, "--24小时错误--${e.message}")
                    }
                }

                override fun onCompleted() {
                }

            })
    }

    /**
     * 心知天气--7天数据
     * */
    fun get7Weather(city: String) {
        // Same request shape as the hourly call, but the daily endpoint is asked for 7 days
        // starting at offset 0.
        EasyHttp.get("https://api.seniverse.com/v3/weather/daily.json")
            .params("key", "YOUR_SENIVERSE_KEY")
            .params("location", city)
            .params(
                "language", when (LanguageUtil.getAppLocale()) {
                    Locale.ENGLISH -> {
                        "en"
                    }
                    Locale.SIMPLIFIED_CHINESE -> {
                        "zh-Hans"
                    }
                    Locale.TRADITIONAL_CHINESE -> {
                        "zh-Hant"
                    }
                    else -> "zh-Hans"
                }
            )
            .params("unit", "c")
            .params("start", "0")
            .params("days", "7")
            .execute(object : SimpleCallBack<String?>() {
                override fun onStart() {
                }

                override fun onSuccess(json: String?) {
                    var weather7: Weather7Bean = GsonFactory.getSingletonGson()
                        .fromJson(json, Weather7Bean::class.java)
                    if (isAttach) {
                        // The parsed 7-day forecast goes to the view's daily callback.
                        baseView.daily(weather7)
                    }
                }

                override fun onError(e: ApiException) {
                    if (isAttach) {
                        LogUtils.d(TAG, "--7天错误--${e.message}")
                    }
                }

                override fun onCompleted() {

                }
            })
    }

    /**
     * 心知天气--天气实况
     * */
    fun getNowWeather(city: String) {
        // Current conditions need only the key, location and language; no unit or range is sent.
        EasyHttp.get("https://api.seniverse.com/v3/weather/now.json")
            .params("key", "YOUR_SENIVERSE_KEY")
            .params("location", city)
            .params(
                "language", when (LanguageUtil.getAppLocale()) {
                    Locale.ENGLISH -> {
                        "en"
                    }
                    Locale.SIMPLIFIED_CHINESE -> {
                        "zh-Hans"
                    }
                    Locale.TRADITIONAL_CHINESE -> {
                        "zh-Hant"
                    }
                    else -> "zh-Hans"
                }
            )
            .execute(object : SimpleCallBack<String?>() {
                override fun onStart() {
                }

                override fun onSuccess(json: String?) {
                    var nowWeather: NowWeather = GsonFactory.getSingletonGson()
                        .fromJson(json, NowWeather::class.java)
                    if (isAttach) {
                        // The parsed current conditions go to the view's nowWeather callback.
                        baseView.nowWeather(nowWeather)
                    }

                }

                override fun onError(e: ApiException) {
                    if (isAttach) {
                        LogUtils.d(TAG, "--实况错误--${e.message}")
                    }
                }

                override fun onCompleted() {
                }
            })

    }

    /**
     * 心知天气--日出日落
     */
    fun getGeoSun(city: String) {
        // Logs the resolved app locale, which decides the language code sent below.
        LogUtils.d(TAG, "LanguageUtil.getAppLocale()${LanguageUtil.getAppLocale()}")
        // Asks for sunrise and sunset times for 7 days starting at offset 0.
        EasyHttp.get("https://api.seniverse.com/v3/geo/sun.json")
            .params("key", "YOUR_SENIVERSE_KEY")
            .params("location", city)
            .params(
                "language", when (LanguageUtil.getAppLocale()) {
                    Locale.ENGLISH -> {
                        "en"
                    }
                    Locale.SIMPLIFIED_CHINESE -> {
                        "zh-Hans"
                    }
                    Locale.TRADITIONAL_CHINESE -> {
                        "zh-Hant"
                    }
                    else -> "zh-Hans"
                }
            )
            .params("start", "0")
            .params("days", "7")
            .execute(object : SimpleCallBack<String?>() {
                override fun onStart() {
                }

                override fun onSuccess(json: String?) {
                    var genSun: WeatherGenSun = GsonFactory.getSingletonGson()
                        .fromJson(json, WeatherGenSun::class.java)
                    if (isAttach) {
                        // The parsed sun data goes to the view's weatherGenSun callback.
                        baseView.weatherGenSun(genSun)
                    }
                }

                override fun onError(e: ApiException) {
                    if (isAttach) {
                        LogUtils.d(TAG, "--日出日落--${e.message}")
                    }
                }

                override fun onCompleted() {

                }
            })

    }

    /*
     *  心知天气--月出月落
     */
    fun getGeoMoon(city: String) {
        LogUtils.d(TAG, "LanguageUtil.getAppLocale()${LanguageUtil.getAppLocale()}")
        // Asks for moonrise and moonset times for 7 days starting at offset 0, with the same
        // language mapping as the other weather calls.
        EasyHttp.get("https://api.seniverse.com/v3/geo/moon.json")
            .params("key", "YOUR_SENIVERSE_KEY")
            .params("location", city)
            .params(
                "language", when (LanguageUtil.getAppLocale()) {
                    Locale.ENGLISH -> {
                        "en"
                    }
                    Locale.SIMPLIFIED_CHINESE -> {
                        "zh-Hans"
                    }
                    Locale.TRADITIONAL_CHINESE -> {
                        "zh-Hant"
                    }
                    else -> "zh-Hans"
                }
            )
            .params("start", "0")
            .params("days", "7")
            .execute(object : SimpleCallBack<String?>() {
                override fun onStart() {
                }

                override fun onSuccess(json: String?) {
                    var moon: WeatherGeoMoon = GsonFactory.getSingletonGson()
                        .fromJson(json, WeatherGeoMoon::class.java)
                    if (isAttach) {
                        // The parsed moon data goes to the view's weatherGeoMoon callback.
                        baseView.weatherGeoMoon(moon)
                    }
                }

                override fun onError(e: ApiException) {
                    if (isAttach) {
                        LogUtils.d(TAG, "--月出月落--${e.message}")
                    }
                }

                override fun onCompleted() {

                }
            })
    }


    //-----------------------------心知天气end----------------------------------//

}
