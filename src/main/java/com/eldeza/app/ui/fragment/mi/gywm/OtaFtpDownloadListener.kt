/*
 * Watches a single GPS file download and shows its raw 0–100 progress in a dialog the user cannot
 * cancel. On success, it passes the file's byte size to BleUtils.setOtaFtp under the "GPS" label.
 */
package com.eldeza.app.ui.fragment.mi.gywm

import com.eldeza.app.R
import com.eldeza.app.ble.BleUtils
import com.eldeza.app.util.LogUtils
import com.hjq.http.listener.OnDownloadListener
import com.kongzue.dialogx.dialogs.TipDialog
import com.kongzue.dialogx.dialogs.WaitDialog
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback
import java.io.File

class OtaFtpDownloadListener(private val ac: DevAc) : OnDownloadListener {

    override fun onDownloadProgressChange(file: File, progress: Int) {
        // Progress is shown unscaled. A value of 42 shows 42% and a bar of 0.42f.
        WaitDialog.show(
            ac.resources.getString(R.string.gps_download) + progress + "%", progress / 100.0f
        ).setDialogLifecycleCallback(object : DialogLifecycleCallback<WaitDialog?>() {
            override fun onDismiss(waitDialog: WaitDialog?) {
                super.onDismiss(waitDialog)
            }
        }).setCancelable(false)
    }

    override fun onDownloadSuccess(file: File) {
        LogUtils.i(ac.TAG, "--星历文件下载成功--")
        // Only the downloaded file's length is passed on, and it is read after the download
        // completes.
        BleUtils.sIntance.setOtaFtp("GPS", file.length(), "")
    }

    override fun onDownloadFail(file: File, e: Throwable) {
        LogUtils.i(ac.TAG, "--星历文件下载失败--")
        TipDialog.show("下载失败", WaitDialog.TYPE.ERROR)
    }
}
