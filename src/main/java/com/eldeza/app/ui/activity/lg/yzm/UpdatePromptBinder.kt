/*
 * Binds a prompt asking whether to update the app on the current network. Cancel closes the prompt
 * and finishes every activity. Continue builds an AppUpdater for the version's upgrade URL and
 * shows a non-cancelable progress dialog bound like UpdateProgressBinder. It then attaches a
 * callback that feeds that dialog and starts the download. The updater, progress dialog and
 * progress bar are stored on the YzmAc so the callbacks can reach them, and after a download error
 * the update prompt can be offered again through the activity.
 */
package com.eldeza.app.ui.activity.lg.yzm

import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.SPUtils
import com.eldeza.app.R
import com.eldeza.app.bean.AppUpdateVersion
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

class UpdatePromptBinder(
    private val ac: YzmAc,
    private val version: AppUpdateVersion
) : OnBindView<CustomDialog>(
    R.layout.layout_custom_msg_but
) {

    override fun onBind(dialog: CustomDialog, v1: View) {
        val tvTitle = v1.findViewById<TextView>(R.id.tvTitle)
        val tvQx = v1.findViewById<TextView>(R.id.tvQx)
        val tvGh = v1.findViewById<TextView>(R.id.tvGh)
        val tvMsg = v1.findViewById<TextView>(R.id.tvMsg)
        tvTitle.text = ac.resources.getString(R.string.common_prompt)
        tvMsg.text = ac.resources.getString(R.string.IDS_update_net_environment)
        tvQx.text = ac.resources.getString(R.string.common_cancel)
        tvGh.text = ac.resources.getString(R.string.common_continue)
        // Cancelling does not go on without the update: it closes every open activity.
        val qxListener = View.OnClickListener {
            dialog.dismiss()
            ActivityUtils.finishAllActivities()
        }
        tvQx.setOnClickListener(qxListener)
        tvGh.setOnClickListener {
            // version.data and its upgradeUrl must both be non-null, or the click throws before
            // anything is shown.
            ac.mAppUpdater = AppUpdater.Builder().setUrl(version.data!!.upgradeUrl!!)
                .setVersionCode(AppUtils.getAppVersionCode().toLong())
                .setVibrate(true)
                .setShowNotification(false) // 是否显示在通知栏
                .build(ac.context)
            // The progress dialog is shown at once and cannot be cancelled by the user, so it
            // stays until the callback's finish, error or cancel dismisses it.
            ac.progressDialog = CustomDialog.build().setCancelable(false)
                .setCustomView(object :
                    OnBindView<CustomDialog>(R.layout.layout_custom_dialog_update_progress) {
                    override fun onBind(dialog: CustomDialog, v: View) {
                        ac.progressBar = v.findViewById<SkinCompatCircleProgress>(R.id.circleProgress)
                        // Same label check as UpdateProgressBinder: the fitness color is used only
                        // for the two listed label values, each as a solid two-stop gradient.
                        if (SPUtils.getInstance()
                                .getString("laber") != "Vinsbäh Fitness2" && SPUtils.getInstance()
                                .getString("laber") != "Vinsbäh Runner2"
                        ) {
                            ac.progressBar!!.setGradientColors(
                                intArrayOf(
                                    ac.resources.getColor(
                                        R.color.app_cheng
                                    ), ac.resources.getColor(R.color.app_cheng)
                                )
                            )
                        } else {
                            ac.progressBar!!.setGradientColors(
                                intArrayOf(
                                    ac.resources.getColor(
                                        R.color.app_cheng_fitness
                                    ), ac.resources.getColor(R.color.app_cheng_fitness)
                                )
                            )
                        }
                    }
                }).show()
            ac.mAppUpdater!!.setUpdateCallback(object : UpdateCallback {
                override fun onStart(url: String) {
                    LogUtils.i(ac.TAG, "mAppUpdater===onStart")
                    ac.progressDialog!!.show()
                }

                override fun onProgress(progress: Long, total: Long, isChange: Boolean) {
                    // For example, progress 300 of total 1200 gives 0.25 * 100 = 25.0 percent on
                    // the bar.
                    val cuIntY = (progress * 1.0 / total * 100).toFloat()
                    LogUtils.i(ac.TAG, "mAppUpdater===onProgress:$cuIntY")
                    ac.progressBar!!.setValue(cuIntY)
                }

                override fun onFinish(file: File) {
                    LogUtils.i(ac.TAG, "mAppUpdater===onFinish")
                    ac.progressDialog!!.dismiss()
                    // Once the file is downloaded, the stored updateAppId entry is removed.
                    SPUtils.getInstance().remove("updateAppId")
                    CustomDialog.show(object :
                        OnBindView<CustomDialog?>(R.layout.layout_custom_dialog_update_success) {
                        override fun onBind(dialog: CustomDialog?, v: View?) {
                        }
                    })
                }

                // Unlike a cancel, an error sets up a path back to the update prompt when its tip
                // closes.
                override fun onError(e: Exception) {
                    LogUtils.i(ac.TAG, "mAppUpdater===onError:" + e.message)
                    ac.progressDialog!!.dismiss()
                    TipDialog.show(
                        ac.resources.getString(R.string.IDS_update_fail_prompt),
                        WaitDialog.TYPE.ERROR
                    ).setDialogLifecycleCallback(object :
                        DialogLifecycleCallback<WaitDialog?>() {
                        override fun onDismiss(dialog: WaitDialog?) {
                            super.onDismiss(dialog)
                            // The prompt reopens only when the activity holds an appUpdateVersion
                            // whose upgradeType is 0. This reads ac.appUpdateVersion, not the
                            // version given to this binder, and a null data inside it would throw.
                            if (ac.appUpdateVersion != null && ac.appUpdateVersion!!.data!!.upgradeType != null && ac.appUpdateVersion!!.data!!.upgradeType == 0) {
                                ac.dialogUpdateApp(ac.appUpdateVersion!!)
                            }
                        }
                    })
                }

                // A cancelled download only shows a tip and never reopens the update prompt.
                override fun onCancel() {
                    LogUtils.i(ac.TAG, "mAppUpdater===onCancel")
                    ac.progressDialog!!.dismiss()
                    TipDialog.show(
                        ac.resources.getString(R.string.IDS_update_cancel),
                        WaitDialog.TYPE.ERROR
                    )
                }

                override fun onDownloading(isDownloading: Boolean) {}
            })
            // The download runs through OkHttpManager; the prompt closes right after start is
            // called, while the progress dialog remains.
            ac.mAppUpdater!!.setHttpManager(OkHttpManager.getInstance()).start()
            dialog.dismiss()
        }
    }
}
