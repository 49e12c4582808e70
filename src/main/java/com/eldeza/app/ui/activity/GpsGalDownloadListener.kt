/*
 * Tracks the download whose progress fills the 20–40% band of the wait dialog; on success it
 * requests the GAL file and attaches GpsBdDownloadListener to it. Each listener in the chain
 * therefore reports the progress of the file its predecessor asked for, and each success starts
 * exactly one further download.
 */
package com.eldeza.app.ui.activity

import com.eldeza.app.R
import com.eldeza.app.base.Config
import com.eldeza.app.util.LogUtils
import com.hjq.http.EasyHttp
import com.hjq.http.listener.OnDownloadListener
import com.hjq.http.model.HttpMethod
import com.kongzue.dialogx.dialogs.TipDialog
import com.kongzue.dialogx.dialogs.WaitDialog
import java.io.File

/** 下载回调  */
internal class GpsGalDownloadListener(private val mainActivity: MainActivity) :
    OnDownloadListener {
    override fun onDownloadStart(file: File) {
        LogUtils.i(mainActivity.TAG, "--星历文件下载开始--")
    }

    override fun onDownloadProgressChange(file: File, progress: Int) {
        val msg: String = mainActivity.getResources().getString(R.string.gps_download)
        // Example: progress 0 shows 20% and progress 100 shows 40%, where the next stage's band
        // begins.
        val progressInt = 20 + progress / 5
        WaitDialog.show("$msg$progressInt%", progressInt / 100f)
            .setDialogLifecycleCallback(RouGpsDismissCallback2())
            .setCancelable(false)
    }

    override fun onDownloadSuccess(file: File) {
        LogUtils.i(mainActivity.TAG, "--星历文件下载成功--")
        // Same folder and non-resumable fetch as the other stages; only the file name and the
        // attached listener differ.
        EasyHttp.download(mainActivity)
            .method(HttpMethod.GET)
            .file(Config.LOT + File.separator + "gui_tool" + File.separator + "gps" + File.separator + "epo" + File.separator + "ELPO_GAL_07days.DAT")
            .url("https://elpo.airoha.com/ELPO_GAL_07days.DAT?vendor=VENDOR_ID&project=PROJECT_KEY&device_id=1")
            .resumableTransfer(false)
            .listener(GpsBdDownloadListener(mainActivity))
            .start()
    }

    /**
     * A failure is logged, shown to the user and ends the chain here.
     */
    override fun onDownloadFail(file: File, e: Throwable) {
        LogUtils.i(mainActivity.TAG, "--星历文件下载失败--")
        TipDialog.show("下载失败", WaitDialog.TYPE.ERROR)
    }
}
