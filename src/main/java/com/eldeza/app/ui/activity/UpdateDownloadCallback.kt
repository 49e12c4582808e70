/*
 * Reports an app-update download to the user through MainActivity's shared progress dialog and
 * bar. The dialog opens on start and the bar tracks the percentage. Finish, error and cancel each
 * close the dialog before showing their own result dialog. It only reads and drives activity
 * fields, so progressDialog and progressBar must already be set when the updater calls back, or
 * the !! calls throw.
 */
package com.eldeza.app.ui.activity

import com.eldeza.app.R
import com.eldeza.app.util.LogUtils
import com.king.app.updater.callback.UpdateCallback
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.dialogs.TipDialog
import com.kongzue.dialogx.dialogs.WaitDialog
import java.io.File

class UpdateDownloadCallback(
    private val activity: MainActivity
) : UpdateCallback {

    override fun onStart(url: String) {
        LogUtils.i(activity.TAG, "mAppUpdater onStart")
        activity.progressDialog!!.show()
    }

    override fun onProgress(progress: Long, total: Long, isChange: Boolean) {
        LogUtils.i(activity.TAG, "mAppUpdater===onProgress:$progress")
        // Percent is progress divided by total, scaled to 0–100. For example, 512 of 2048 bytes
        // gives 25.0. The 1.0 factor makes the division floating-point, so a total of 0 gives NaN
        // or Infinity instead of throwing.
        activity.progressBar!!.setValue((progress * 1.0 / total * 100).toFloat())
    }

    override fun onFinish(file: File) {
        LogUtils.i(activity.TAG, "mAppUpdater===onFinish")
        activity.progressDialog!!.dismiss()
        CustomDialog.show(UpdateSuccessView())
    }

    override fun onError(e: Exception) {
        LogUtils.i(activity.TAG, "mAppUpdater===onError:" + e.message)
        activity.progressDialog!!.dismiss()
        // Once this failure tip closes, UpdateErrorDismissCallback may reopen the update prompt so
        // the user can try again.
        TipDialog.show(
            activity.resources.getString(R.string.IDS_update_fail_prompt),
            WaitDialog.TYPE.ERROR
        ).setDialogLifecycleCallback(UpdateErrorDismissCallback(activity))
    }

    override fun onCancel() {
        LogUtils.i(activity.TAG, "mAppUpdater===onCancel")
        activity.progressDialog!!.dismiss()
        TipDialog.show(activity.resources.getString(R.string.IDS_update_cancel), WaitDialog.TYPE.ERROR)
    }

    override fun onDownloading(isDownloading: Boolean) {

    }
}
