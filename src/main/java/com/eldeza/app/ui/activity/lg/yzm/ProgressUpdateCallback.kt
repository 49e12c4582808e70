/*
 * Forwards app-update download events to the YzmAc screen. Start shows its progress dialog and
 * each tick moves its progress bar. Finish, error or cancel each close the dialog; finish also
 * clears the stored update id and shows a success dialog, while error and cancel show an error
 * tip.
 */
package com.eldeza.app.ui.activity.lg.yzm

import android.view.View
import com.blankj.utilcode.util.SPUtils
import com.eldeza.app.R
import com.eldeza.app.util.LogUtils
import com.king.app.updater.callback.UpdateCallback
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.dialogs.TipDialog
import com.kongzue.dialogx.dialogs.WaitDialog
import com.kongzue.dialogx.interfaces.OnBindView
import java.io.File

class ProgressUpdateCallback(private val ac: YzmAc) : UpdateCallback {
    override fun onStart(url: String) {
        LogUtils.i(ac.TAG, "mAppUpdater===onStart")
        // ac.progressDialog and ac.progressBar must be set before events arrive, since each access
        // uses !! and throws if null.
        ac.progressDialog!!.show()
    }

    override fun onProgress(progress: Long, total: Long, isChange: Boolean) {
        // Percent of the download, e.g. 512 of 2048 bytes gives 0.25 * 100 = 25.0.
        val cuIntY = (progress * 1.0 / total * 100).toFloat()
        LogUtils.i(ac.TAG, "mAppUpdater===onProgress:$cuIntY")
        ac.progressBar!!.setValue(cuIntY)
    }

    override fun onFinish(file: File) {
        LogUtils.i(ac.TAG, "mAppUpdater===onFinish")
        ac.progressDialog!!.dismiss()
        SPUtils.getInstance().remove("updateAppId")
        CustomDialog.show(object : OnBindView<CustomDialog?>(R.layout.layout_custom_dialog_update_success) {
            override fun onBind(dialog: CustomDialog?, v: View?) {
            }
        })
    }

    override fun onError(e: Exception) {
        LogUtils.i(ac.TAG, "mAppUpdater===onError:" + e.message)
        ac.progressDialog!!.dismiss()
        TipDialog.show(ac.resources.getString(R.string.IDS_update_app_fail), WaitDialog.TYPE.ERROR)
    }

    override fun onDownloading(isDownloading: Boolean) {
    }

    override fun onCancel() {
        LogUtils.i(ac.TAG, "mAppUpdater===onCancel")
        ac.progressDialog!!.dismiss()
        TipDialog.show(ac.resources.getString(R.string.IDS_update_cancel), WaitDialog.TYPE.ERROR)
    }
}
