/*
 * Last stage of the ephemeris chain: it reports the final download in the 80–100% band, then
 * passes the files on to the device. On success it shows an upload wait dialog, registers the
 * activity with SFOtaUtils and calls sendGPS on Config.LOT, the folder where every earlier stage
 * saved its file, with the device string stored under "DEVICE" in SPUtils.
 */
package com.eldeza.app.ui.activity

import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ThreadUtils
import com.eldeza.app.R
import com.eldeza.app.base.Config
import com.eldeza.app.util.LogUtils
import com.eldeza.app.util.SFOtaUtils
import com.hjq.http.listener.OnDownloadListener
import com.kongzue.dialogx.dialogs.TipDialog
import com.kongzue.dialogx.dialogs.WaitDialog
import java.io.File

/** 下载回调  */
internal class GpsSfoUploadDownloadListener(private val mainActivity: MainActivity) :
    OnDownloadListener {
    override fun onDownloadStart(file: File) {
        LogUtils.i(mainActivity.TAG, "--星历文件下载开始--")
    }

    override fun onDownloadProgressChange(file: File, progress: Int) {
        val msg: String = mainActivity.getResources().getString(R.string.gps_download)
        val progressInt = 80 + progress / 5
        WaitDialog.show("$msg$progressInt%", progressInt / 100f)
            .setDialogLifecycleCallback(GpsUpdateDismissCallback())
            .setCancelable(false)
    }

    override fun onDownloadSuccess(file: File) {
        LogUtils.i(mainActivity.TAG, "--星历文件下载成功--")
        // Posting to the UI thread, as the failure branch also does, lets the dialog be shown from
        // whichever thread calls the listener.
        ThreadUtils.runOnUiThread(Runnable { WaitDialog.show("星历文件上传中") })
        SFOtaUtils.setLis(mainActivity)
        SFOtaUtils.sendGPS(Config.LOT, SPUtils.getInstance().getString("DEVICE"), 3)
    }

    /**
     * A failure is logged and shown to the user; nothing is sent to the device.
     */
    override fun onDownloadFail(file: File, e: Throwable) {
        LogUtils.i(mainActivity.TAG, "--星历文件下载失败--")
        ThreadUtils.runOnUiThread(Runnable {
            WaitDialog.dismiss()
            TipDialog.show("星历文件下载失败", WaitDialog.TYPE.ERROR)
        })
    }
}
