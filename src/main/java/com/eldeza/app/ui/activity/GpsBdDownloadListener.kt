/*
 * Tracks one download in a chain of ephemeris files and starts the next one. Its progress fills
 * the 40–60% band of a shared wait dialog, and on success it requests the BD file and hands that
 * download to GpsQzssDownloadListener, which carries the chain on. The activity supplies the log
 * tag and string resources, and is passed to EasyHttp for the next request.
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
internal class GpsBdDownloadListener(private val mainActivity: MainActivity) :
    OnDownloadListener {
    override fun onDownloadStart(file: File) {
        LogUtils.i(mainActivity.TAG, "--星历文件下载开始--")
    }

    override fun onDownloadProgressChange(file: File, progress: Int) {
        val msg: String = mainActivity.getResources().getString(R.string.gps_download)
        // Squeezes this step's progress into a fifth of the bar: a progress of 50 gives 40 + 10 =
        // 50, shown as "50%" with 0.5f; integer division drops remainders, so 99 gives 59.
        val progressInt = 40 + progress / 5
        WaitDialog.show("$msg$progressInt%", progressInt / 100f)
            .setDialogLifecycleCallback(RouGpsDismissCallback1())
            .setCancelable(false)
    }

    override fun onDownloadSuccess(file: File) {
        LogUtils.i(mainActivity.TAG, "--星历文件下载成功--")
        // The file is saved under Config.LOT in gui_tool/gps/epo and fetched whole each time, with
        // no resume of a partial file.
        EasyHttp.download(mainActivity)
            .method(HttpMethod.GET)
            .file(Config.LOT + File.separator + "gui_tool" + File.separator + "gps" + File.separator + "epo" + File.separator + "ELPO_BD_07days.DAT")
            .url("https://elpo.airoha.com/ELPO_BD_07days.DAT?vendor=VENDOR_ID&project=PROJECT_KEY&device_id=1")
            .resumableTransfer(false)
            .listener(GpsQzssDownloadListener(mainActivity))
            .start()
    }

    /**
     * A failure is logged, the wait dialog is closed and an error tip is shown; the QZSS and later downloads never start.
     */
    override fun onDownloadFail(file: File, e: Throwable) {
        LogUtils.i(mainActivity.TAG, "--星历文件下载失败--")
        WaitDialog.dismiss()
        TipDialog.show(e.message ?: "下载失败", WaitDialog.TYPE.ERROR)
    }
}
