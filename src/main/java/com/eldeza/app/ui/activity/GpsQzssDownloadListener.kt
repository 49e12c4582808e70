/*
 * Third listener in the ephemeris chain: it reports its download in the 60–80% band and, on
 * success, requests the QZSS file with GpsSfoUploadDownloadListener attached for the final stage.
 * A failure here shows an error tip and no further request is made.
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
internal class GpsQzssDownloadListener(private val mainActivity: MainActivity) :
    OnDownloadListener {
    override fun onDownloadStart(file: File) {
        LogUtils.i(mainActivity.TAG, "--星历文件下载开始--")
    }

    override fun onDownloadProgressChange(file: File, progress: Int) {
        val msg: String = mainActivity.getResources().getString(R.string.gps_download)
        // Example: progress 25 gives 60 + 5 = 65, shown as "65%" with 0.65f.
        val progressInt = 60 + progress / 5
        WaitDialog.show("$msg$progressInt%", progressInt / 100f)
            .setDialogLifecycleCallback(RouGpsDismissCallback3())
            .setCancelable(false)
    }

    override fun onDownloadSuccess(file: File) {
        LogUtils.i(mainActivity.TAG, "--星历文件下载成功--")
        // Saving into the same gui_tool/gps/epo folder as the earlier files keeps them together
        // under Config.LOT, the folder the upload stage sends.
        EasyHttp.download(mainActivity)
            .method(HttpMethod.GET)
            .file(Config.LOT + File.separator + "gui_tool" + File.separator + "gps" + File.separator + "epo" + File.separator + "ELPO_QZSS_07days.DAT")
            .url("https://elpo.airoha.com/ELPO_QZSS_07days.DAT?vendor=VENDOR_ID&project=PROJECT_KEY&device_id=1")
            .resumableTransfer(false)
            .listener(GpsSfoUploadDownloadListener(mainActivity))
            .start()
    }

    /**
     * A failure is logged and shown to the user; the later files are never requested.
     */
    override fun onDownloadFail(file: File, e: Throwable) {
        LogUtils.i(mainActivity.TAG, "--星历文件下载失败--")
        TipDialog.show("星历文件下载失败", WaitDialog.TYPE.ERROR)
    }
}
