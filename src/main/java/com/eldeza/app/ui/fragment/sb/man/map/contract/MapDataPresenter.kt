/*
 * Fetches map data for a MapDataView over EasyHttp and downloads map files. The three GET requests
 * (UI info, tree list and version) parse the JSON reply with the shared Gson into a response type.
 * Each hands the result to the view only while a view is attached, and reports failures only when
 * the device is offline. getMapFile saves a file and marks the head of Config.downQueue as
 * downloading, then done. download saves into Config.MAP and unzips the result into
 * Config.MAP_ZIP.
 */
package com.eldeza.app.ui.fragment.sb.man.map.contract

import android.util.Log
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.SPUtils
import com.eldeza.app.R
import com.eldeza.app.base.Config
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.bean.bpsc.H5Data
import com.eldeza.app.bean.bpsc.H5Req
import com.eldeza.app.inface.bpsc.RouDialInstall
import com.eldeza.app.ui.fragment.sb.man.map.downloader.domain.DownloadInfo
import com.eldeza.app.ui.fragment.sb.man.map.rsp.MapDataListRsp
import com.eldeza.app.ui.fragment.sb.man.map.rsp.MapDataUIRsp
import com.eldeza.app.ui.fragment.sb.man.map.rsp.MapDataVersionRsp
import com.eldeza.app.ui.fragment.sb.man.map.util.MapFileUtil
import com.eldeza.app.util.FileUtil
import com.eldeza.app.util.LogUtils
import com.hjq.gson.factory.GsonFactory
import com.silencedut.router.Router
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.DownloadProgressCallBack
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException
import java.io.File

class MapDataPresenter : BasePresenter<MapDataView>() {
    var TAG = "MapDataPresenter"

    //获取地图UI数据
    fun getMapUI() {
        // The modelName and serialName query parameters are read at call time from the laberName
        // and laber preference keys.
        LogUtils.i(TAG, "getMapUI=====modelName:"+SPUtils.getInstance().getString("laberName"))
        EasyHttp.get("diving-device/app/device/map/ui-info")
            .params("modelName", SPUtils.getInstance().getString("laberName"))
            .params("serialName", SPUtils.getInstance().getString("laber"))
            .execute(object : SimpleCallBack<String>() {
                override fun onError(e: ApiException) {
                    LogUtils.i(TAG, "getMapUI onError code:" + e.code + ", message:" + e.message)
                    // Only a missing connection reaches the view, with the no-network text; any
                    // other failure, such as a server error, is just logged.
                    if (isAttach()) {
                        if (!NetworkUtils.isConnected()) baseView.getError(e, context.getString(R.string.common_no_network))
                    }
                }

                override fun onSuccess(json: String?) {
                    LogUtils.i(TAG, "getMapUI onSuccess json:$json")
                    // Parsing runs before the attach check, so it happens even when the view has
                    // already gone.
                    val rsp: MapDataUIRsp = GsonFactory.getSingletonGson().fromJson(json, MapDataUIRsp::class.java)
                    if (isAttach()) baseView.bindMapUI(rsp)
                }
            })
    }

    //获取地图数据列表
    fun getMapDataList() {
        // Unlike getMapUI, this request sends no parameters; the same offline-only error rule
        // applies.
        EasyHttp.get("diving-device/app/device/map/tree-list")
            .execute(object : SimpleCallBack<String>() {
                override fun onError(e: ApiException) {
                    LogUtils.i(TAG, "getMapDataList onError code:" + e.code + ", message:" + e.message)
                    if (isAttach()) {
                        if (!NetworkUtils.isConnected()) baseView.getError(e, context.getString(R.string.common_no_network))
                    }
                }

                override fun onSuccess(json: String?) {
                    LogUtils.i(TAG, "getMapDataList onSuccess json:$json")
                    val rsp: MapDataListRsp = GsonFactory.getSingletonGson().fromJson(json, MapDataListRsp::class.java)
                    if (isAttach()) baseView.bindMapDataList(rsp)
                }
            })
    }

    /**
     * 获取下载文件
     */
    fun getMapFile(downloadInfo: DownloadInfo) {
        // savePath is the map download folder joined with downloadInfo.fileName, and saveName is
        // that same fileName.
        EasyHttp.downLoad(downloadInfo.fileUrl)
            .savePath(MapFileUtil.getMapDownloadSaveFile() + File.separator + downloadInfo.fileName)
            .saveName(downloadInfo.fileName)
            .execute(object : DownloadProgressCallBack<String>() {
                override fun onStart() {
                    Log.d("APP-", "开始下载表盘...")
                    // The queue is peeked, not polled, so the request stays at its head. The queue
                    // must be non-empty, and its head must be an H5Req whose data is an H5Data, or
                    // the casts fail.
                    val h5Req = Config.downQueue.peek() as H5Req
                    val data = h5Req.data as H5Data
                    data.upLoadState = 2 //下载中状态
                }

                override fun onError(e: ApiException?) {
                    Log.d("APP-", "下载失败:" + e!!.message)
                }

                override fun update(bytesRead: Long, count: Long, done: Boolean) {
                    // Skips the update when count is zero or less, which also keeps the division
                    // below from dividing by zero.
                    if (count <= 0) return
                    // Multiplying before dividing keeps integer precision, and Long arithmetic
                    // avoids overflow on large files. For example, 512 of 2048 bytes gives 51200 /
                    // 2048 = 25.
                    val progress = (bytesRead * 100 / count).toInt()
                    //表盘下载进度显示
                    Router.instance().getReceiver(RouDialInstall::class.java).rouDownProgress(progress)
                }

                override fun onComplete(path: String) {
                    Log.d("APP-", "下载表盘成功，开始压缩文件...")
                    // Marks the head of the queue as finished; the saved path is only logged, and
                    // nothing else is done with the file in this callback.
                    val h5Req = Config.downQueue.peek() as H5Req
                    val data = h5Req.data as H5Data
                    data.upLoadState = 3 //下载完成状态
                    Log.d("APP-", "下载保存的path:$path")
                }
            })
    }

    //获取地图数据版本
    fun getMapVersionInfo() {
        // The version request also sends no parameters, and its errors follow the same
        // offline-only rule.
        EasyHttp.get("diving-device/app/device/map/json-info")
            .execute(object : SimpleCallBack<String>() {
                override fun onError(e: ApiException) {
                    LogUtils.i(
                        TAG,
                        "getMapVersionInfo onError code:" + e.code + ", message:" + e.message
                    )
                    if (isAttach()) {
                        if (!NetworkUtils.isConnected()) baseView.getError(
                            e,
                            context.getString(R.string.common_no_network)
                        )
                    }
                }

                override fun onSuccess(json: String?) {
                    LogUtils.i(TAG, "getMapVersionInfo onSuccess json:$json")
                    val rsp: MapDataVersionRsp =
                        GsonFactory.getSingletonGson().fromJson(json, MapDataVersionRsp::class.java)
                    if (isAttach()) baseView.bindMapVersion(rsp)
                }
            })
    }

    fun download(downloadInfo: DownloadInfo?) {

        // The file name is the part of fileUrl after its last slash, so a URL ending in
        // /maps/eu.zip saves as eu.zip under Config.MAP. If downloadInfo or its fileUrl is null,
        // the ?. chain skips the substring and saveName gets null.
        EasyHttp.downLoad(downloadInfo?.fileUrl)
            .savePath(Config.MAP)
            .saveName(downloadInfo?.fileUrl?.substring(downloadInfo?.fileUrl!!.lastIndexOf("/") + 1))//地址的最后面是文件名
            .execute(object : DownloadProgressCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(TAG, "map-----downLoad-----onStart")
                }

                override fun onError(e: ApiException?) {
                    LogUtils.i(TAG, "map-----downLoad-----onError:" + e!!.message)
                }

                override fun update(bytesRead: Long, contentLength: Long, done: Boolean) {
                    // Same guard as in getMapFile; here the progress is only logged and not sent
                    // anywhere.
                    if (contentLength <= 0) return
                    val progress = (bytesRead * 100 / contentLength).toInt()
                    LogUtils.i(TAG, "map-----downLoad-----update:$progress%")
                }

                override fun onComplete(path: String) {
                    LogUtils.i(TAG, "map-----downLoad-----onComplete:$path")
                    LogUtils.i(TAG, "map-----downLoad-----onComplete-----start unzip")
                    // Unzips the saved file into Config.MAP_ZIP. Success is silent and failure is
                    // only logged, so nothing tells the view or the caller how the unzip went.
                    FileUtil.unzipFile(path, Config.MAP_ZIP, object : FileUtil.onZipListener {
                        override fun onSuccess() {}

                        override fun onFailed(error: String) =
                            LogUtils.i(TAG, "map-----downLoad-----onComplete-----unzip failed:$error")
                    })
                }
            })
    }
}
