/*
 * Binds a confirm dialog that warns about the network environment before an app-update download
 * starts. Cancel only closes the dialog. Continue builds an AppUpdater for the version's upgrade
 * URL and stores it, the progress dialog and its bar on MainActivity. It then attaches an inline
 * callback that drives those shared fields, starts the download over OkHttp and closes the
 * warning. The inline callback behaves like UpdateDownloadCallback, except that on success it
 * removes the saved updateAppId and shows a success tip instead of a custom view.
 */
package com.eldeza.app.ui.activity

import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.SPUtils
import com.eldeza.app.R
import com.eldeza.app.bean.AppUpdateVersion
import com.eldeza.app.util.AllUtils
import com.eldeza.app.util.LogUtils
import com.eldeza.app.view.circleprogress.SkinCompatCircleProgress
import com.king.app.updater.AppUpdater
import com.king.app.updater.callback.UpdateCallback
import com.king.app.updater.http.OkHttpManager
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.dialogs.TipDialog
import com.kongzue.dialogx.dialogs.WaitDialog
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback
import com.kongzue.dialogx.interfaces.OnBindView
import java.io.File

class UpdateNetworkWarningView(
    private val activity: MainActivity,
    private val version: AppUpdateVersion
) : OnBindView<CustomDialog>(R.layout.layout_custom_msg_but) {

    /**
     * DialogX calls this with the inflated layout_custom_msg_but view. The four TextViews looked
     * up here must exist in that layout, because the text assignments below dereference them
     * directly.
     */
    override fun onBind(dialogWifi: CustomDialog, rootView: View) {

        val tv_title = rootView.findViewById<TextView>(R.id.tvTitle)
        val tvCancel = rootView.findViewById<TextView>(R.id.tvCancel)
        val tvGh = rootView.findViewById<TextView>(R.id.tvGh)
        val tvMsg = rootView.findViewById<TextView>(R.id.tvMsg)


        // All four labels are overwritten from string resources, so any text set in the layout is
        // replaced.
        tv_title.text = activity.resources.getString(R.string.common_prompt)
        tvMsg.text = activity.resources.getString(R.string.IDS_update_net_environment)
        tvCancel.text = activity.resources.getString(R.string.common_cancel)
        tvGh.text = activity.resources.getString(R.string.common_continue)

        tvCancel.setOnClickListener {

            // Closing here creates no updater and leaves the activity's update fields as they
            // were.
            dialogWifi.dismiss()
        }
        tvGh.setOnClickListener {
            // The !! calls throw if the version has no data or no upgrade URL, before any activity
            // field changes. The installed version code is passed along. The system notification
            // is turned off, so the progress dialog built below is the only on-screen progress.
            activity.mAppUpdater =
                AppUpdater.Builder().setUrl(version.data!!.upgradeUrl!!)
                    .setVersionCode(AppUtils.getAppVersionCode().toLong())
                    .setVibrate(true).setShowNotification(false)
                    .build(activity.context)
            // The progress dialog is built and shown before start() and stored on the activity so
            // the callbacks can dismiss it. setCancelable(false) keeps the user from closing it by
            // the usual dismiss gestures.
            activity.progressDialog = CustomDialog.build()
                .setCancelable(false)
                .setCustomView(object :
                    OnBindView<CustomDialog>(R.layout.layout_custom_dialog_update_progress) {

                    override fun onBind(dialog: CustomDialog, v: View) {

                        // The bar is published to the activity when DialogX binds this view, and
                        // onProgress later uses it with !!, so binding has to happen before the
                        // first progress event.
                        activity.progressBar = v.findViewById<SkinCompatCircleProgress>(R.id.circleProgress)
                        // Any of the eight listed models gets app_cheng_fitness and every other
                        // model gets app_cheng. Both gradient stops use the same color, so the
                        // ring is one solid color.
                        if (AllUtils.isFitness2() || AllUtils.isRunner2() || AllUtils.isRunner3() || AllUtils.isGolf2() || AllUtils.isDOF16() || AllUtils.isConquer2() || AllUtils.isWhistler2() || AllUtils.isCity2()) {
                            activity.progressBar?.setGradientColors(
                                intArrayOf(
                                    activity.resources.getColor(R.color.app_cheng_fitness),
                                    activity.resources.getColor(R.color.app_cheng_fitness)
                                )
                            )

                        } else {
                            activity.progressBar!!.setGradientColors(
                                intArrayOf(
                                    activity.resources.getColor(R.color.app_cheng),
                                    activity.resources.getColor(R.color.app_cheng)
                                )
                            )
                        }


                    }
                })
                .setMaskColor(activity.resources.getColor(R.color.color_transparent_50))
                .show()

            // These handlers read activity.progressDialog and progressBar when they run, not when
            // they are created, so they depend on the assignments above.
            activity.mAppUpdater!!.setUpdateCallback(object : UpdateCallback {
                override fun onStart(url: String) {
                    LogUtils.i(activity.TAG, "mAppUpdater onStart")
                    activity.progressDialog!!.show()
                }

                override fun onProgress(progress: Long, total: Long, isChange: Boolean) {
                    // Same percentage math as UpdateDownloadCallback. For example, 3 MB downloaded
                    // of 12 MB gives 25.0.
                    activity.progressBar!!.setValue((progress * 1.0 / total * 100).toFloat())
                    LogUtils.i(activity.TAG, "mAppUpdater===onProgress:$progress")
                }

                override fun onFinish(file: File) {
                    LogUtils.i(activity.TAG, "mAppUpdater===onFinish")
                    activity.progressDialog!!.dismiss()

                    // Removes the updateAppId entry from the default SPUtils store once the file
                    // has finished downloading.
                    SPUtils.getInstance().remove("updateAppId")
                    TipDialog.show(
                        activity.resources.getString(R.string.common_update_success),
                        WaitDialog.TYPE.SUCCESS
                    )
                }

                override fun onError(e: Exception) {
                    LogUtils.i(activity.TAG, "mAppUpdater===onError:" + e.message)
                    activity.progressDialog!!.dismiss()
                    TipDialog.show(
                        activity.resources.getString(R.string.IDS_update_fail_prompt),
                        WaitDialog.TYPE.ERROR
                    ).setDialogLifecycleCallback(object : DialogLifecycleCallback<WaitDialog>() {
                        override fun onDismiss(dialog: WaitDialog?) {
                            super.onDismiss(dialog)
                            // This local name hides the constructor's version. The check uses the
                            // activity's current appUpdateVersion, which may differ from the one
                            // this dialog was built with.
                            val version = activity.appUpdateVersion
                            if (version != null) {
                                if (version.data!!.upgradeType == 0) {
                                    activity.dialogUpdateApp(version)
                                }
                            }
                        }
                    })

                }

                override fun onCancel() {
                    LogUtils.i(activity.TAG, "mAppUpdater===onCancel")
                    // Closes the progress dialog before showing the cancel tip. Unlike the error
                    // path, no dismiss callback is attached, so the update prompt is not reopened.
                    activity.progressDialog!!.dismiss()
                    TipDialog.show(activity.resources.getString(R.string.IDS_update_cancel), WaitDialog.TYPE.ERROR)
                }

                override fun onDownloading(isDownloading: Boolean) {

                }
            })
            // The OkHttp manager is attached before start() so the download uses it, and the
            // warning closes only after the download has been started.
            activity.mAppUpdater!!.setHttpManager(OkHttpManager.getInstance()).start()
            dialogWifi.dismiss()
        }
    }
}
