/*
 * Runs a chain of five file downloads and then starts a device upload. This listener watches a
 * first download that is started elsewhere. When that succeeds, it starts four more downloads one
 * after another, each from inside the previous one's success callback, and saves them under
 * Config.LOT in gui_tool/gps/epo. A single progress dialog is split into five bands of 20%, one
 * per file, so the shown value climbs steadily across the whole chain. Only after the last file
 * succeeds does it set ac.type to GPS and call SFOtaUtils.sendGPS. The nesting fixes the order, so
 * a new file must be added as another nested level, and the bands must be rescaled.
 */
package com.eldeza.app.ui.fragment.mi.gywm

import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ThreadUtils
import com.eldeza.app.R
import com.eldeza.app.base.Config
import com.eldeza.app.util.LogUtils
import com.eldeza.app.util.SFOtaUtils
import com.hjq.http.EasyHttp
import com.hjq.http.listener.OnDownloadListener
import com.hjq.http.model.HttpMethod
import com.kongzue.dialogx.dialogs.TipDialog
import com.kongzue.dialogx.dialogs.WaitDialog
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback
import java.io.File

class EpoDownloadListener(private val ac: DevAc) : OnDownloadListener {
    /**
     * This callback only logs. The dialog first appears with the first progress callback.
     */
    override fun onDownloadStart(file: File) {
        LogUtils.i(ac.TAG, "--星历文件下载开始--")
    }

    /**
     * Maps the first file's 0–100 progress to the 0–20 band. The label uses integer division, so
     * progress 57 shows 11%. The bar uses progress / 500.0f in float, which gives 0.114 with no
     * truncation. The dialog is not cancelable, so the user cannot close it while the downloads
     * run.
     */
    override fun onDownloadProgressChange(file: File, progress: Int) {
        WaitDialog.show(
            ac.resources.getString(R.string.gps_download) + progress / 5 + "%", progress / 500.0f
        ).setDialogLifecycleCallback(object : DialogLifecycleCallback<WaitDialog?>() {
            override fun onDismiss(waitDialog: WaitDialog?) {
                super.onDismiss(waitDialog)
            }
        }).setCancelable(false)
    }

    /**
     * Runs only once the first file has fully arrived, and only then starts the second download,
     * so the chain never begins on a partial first file.
     */
    override fun onDownloadSuccess(file: File) {
        LogUtils.i(ac.TAG, "--星历文件下载成功--")

        // Each chained request uses GET with resumableTransfer(false), so a retry starts the file
        // from the beginning instead of resuming a partial copy at that path.
        EasyHttp.download(ac).method(HttpMethod.GET).file(
            Config.LOT + File.separator + "gui_tool" + File.separator + "gps" + File.separator + "epo" + File.separator + "ELPO_GLO_07days.DAT"
        ).url("https://elpo.airoha.com/ELPO_GLO_07days.DAT?vendor=YOUR_VENDOR&project=YOUR_PROJECT_KEY&device_id=1")
            .resumableTransfer(false).listener(object : OnDownloadListener {
                override fun onDownloadStart(file: File) {
                    LogUtils.i(ac.TAG, "--星历文件下载开始--")
                }

                // Second band, 20–40%. Progress 50 gives 20 + 50 / 5 = 30, shown as 30% and 0.30f.
                // Here the bar comes from the already truncated integer, so it moves in steps of
                // one whole percent.
                override fun onDownloadProgressChange(file: File, progress: Int) {
                    WaitDialog.show(
                        ac.resources.getString(R.string.gps_download) + (20 + progress / 5) + "%",
                        (20 + progress / 5) / 100f
                    ).setDialogLifecycleCallback(object : DialogLifecycleCallback<WaitDialog?>() {
                        override fun onDismiss(waitDialog: WaitDialog?) {
                            super.onDismiss(waitDialog)
                        }
                    }).setCancelable(false)
                }

                override fun onDownloadSuccess(file: File) {
                    LogUtils.i(ac.TAG, "--星历文件下载成功--")
                    // Success of the second file starts the third. Each step writes its own file
                    // name into the same epo folder.
                    EasyHttp.download(ac).method(HttpMethod.GET).file(
                        Config.LOT + File.separator + "gui_tool" + File.separator + "gps" + File.separator + "epo" + File.separator + "ELPO_GAL_07days.DAT"
                    ).url("https://elpo.airoha.com/ELPO_GAL_07days.DAT?vendor=YOUR_VENDOR&project=YOUR_PROJECT_KEY&device_id=1")
                        .resumableTransfer(false).listener(object : OnDownloadListener {
                            override fun onDownloadStart(file: File) {
                                LogUtils.i(ac.TAG, "--星历文件下载开始--")
                            }

                            override fun onDownloadProgressChange(file: File, progress: Int) {
                                // Third band, 40–60%. Progress 100 gives 60%, exactly where the
                                // next file's band begins.
                                WaitDialog.show(
                                    ac.resources.getString(R.string.gps_download) + (40 + progress / 5) + "%",
                                    (40 + progress / 5) / 100f
                                ).setDialogLifecycleCallback(object :
                                    DialogLifecycleCallback<WaitDialog?>() {
                                    override fun onDismiss(waitDialog: WaitDialog?) {
                                        super.onDismiss(waitDialog)
                                    }
                                }).setCancelable(false)
                            }

                            override fun onDownloadSuccess(file: File) {
                                LogUtils.i(ac.TAG, "--星历文件下载成功--")
                                // The fourth download starts only after the first three have
                                // succeeded.
                                EasyHttp.download(ac).method(HttpMethod.GET).file(
                                    Config.LOT + File.separator + "gui_tool" + File.separator + "gps" + File.separator + "epo" + File.separator + "ELPO_BD_07days.DAT"
                                ).url("https://elpo.airoha.com/ELPO_BD_07days.DAT?vendor=YOUR_VENDOR&project=YOUR_PROJECT_KEY&device_id=1")
                                    .resumableTransfer(false).listener(object : OnDownloadListener {
                                        override fun onDownloadStart(file: File) {
                                            LogUtils.i(ac.TAG, "--星历文件下载开始--")
                                        }

                                        override fun onDownloadProgressChange(
                                            file: File, progress: Int
                                        ) {
                                            // Fourth band, 60–80%. Progress 25 gives 60 + 25 / 5 =
                                            // 65%.
                                            WaitDialog.show(
                                                ac.resources.getString(R.string.gps_download) + (60 + progress / 5) + "%",
                                                (60 + progress / 5) / 100f
                                            ).setDialogLifecycleCallback(object :
                                                DialogLifecycleCallback<WaitDialog?>() {
                                                override fun onDismiss(waitDialog: WaitDialog?) {
                                                    super.onDismiss(waitDialog)
                                                }
                                            }).setCancelable(false)
                                        }

                                        override fun onDownloadSuccess(file: File) {
                                            LogUtils.i(ac.TAG, "--星历文件下载成功--")
                                            // Fifth and last file. Its success is the only path
                                            // that reaches the upload.
                                            EasyHttp.download(ac).method(HttpMethod.GET).file(
                                                Config.LOT + File.separator + "gui_tool" + File.separator + "gps" + File.separator + "epo" + File.separator + "ELPO_QZSS_07days.DAT"
                                            ).url("https://elpo.airoha.com/ELPO_QZSS_07days.DAT?vendor=YOUR_VENDOR&project=YOUR_PROJECT_KEY&device_id=1")
                                                .resumableTransfer(false)
                                                .listener(object : OnDownloadListener {
                                                    override fun onDownloadStart(file: File) {
                                                        LogUtils.i(ac.TAG, "--星历文件下载开始--")
                                                    }

                                                    override fun onDownloadProgressChange(
                                                        file: File, progress: Int
                                                    ) {
                                                        // Last band, 80–100%. Progress 100 gives 100 / 100f
                                                        // = 1.0f, a full bar, just before the upload dialog
                                                        // replaces it.
                                                        WaitDialog.show(
                                                            ac.resources.getString(R.string.gps_download) + (80 + progress / 5) + "%",
                                                            (80 + progress / 5) / 100f
                                                        ).setDialogLifecycleCallback(object :
                                                            DialogLifecycleCallback<WaitDialog?>() {
                                                            override fun onDismiss(waitDialog: WaitDialog?) {
                                                                super.onDismiss(waitDialog)
                                                            }
                                                        }).setCancelable(false)
                                                    }

                                                    // Reached only when all five files have downloaded
                                                    // in sequence.
                                                    override fun onDownloadSuccess(file: File) {
                                                        LogUtils.i(ac.TAG, "--星历文件下载成功--")
                                                        // Replaces the progress dialog with an upload wait
                                                        // dialog, posted to the UI thread through
                                                        // ThreadUtils.
                                                        ThreadUtils.runOnUiThread({
                                                            WaitDialog.show("星历文件上传中")
                                                        })
                                                        // ac.type is set and ac is registered with
                                                        // SFOtaUtils before sendGPS runs, so both are
                                                        // already in place when the send starts.
                                                        ac.type = Type.GPS
                                                        SFOtaUtils.setLis(ac)
                                                        // Passes the Config.LOT root rather than the epo
                                                        // folder the files were written to. It also passes
                                                        // the device value saved in SharedPreferences under
                                                        // the "DEVICE" key.
                                                        SFOtaUtils.sendGPS(
                                                            Config.LOT,
                                                            SPUtils.getInstance().getString("DEVICE"),
                                                            3
                                                        )
                                                    }

                                                    // If the last file fails, the upload is skipped even
                                                    // though the four earlier files already arrived.
                                                    override fun onDownloadFail(
                                                        file: File, e: Throwable
                                                    ) {
                                                        LogUtils.i(ac.TAG, "--星历文件下载失败--")
                                                        TipDialog.show("星历文件下载失败", WaitDialog.TYPE.ERROR)
                                                    }
                                                }).start()
                                        }

                                        override fun onDownloadFail(file: File, e: Throwable) {
                                            LogUtils.i(ac.TAG, "--星历文件下载失败--")
                                            TipDialog.show("星历文件下载失败", WaitDialog.TYPE.ERROR)
                                        }
                                    }).start()
                            }

                            override fun onDownloadFail(file: File, e: Throwable) {
                                LogUtils.i(ac.TAG, "--星历文件下载失败--")
                                TipDialog.show("星历文件下载失败", WaitDialog.TYPE.ERROR)
                            }
                        }).start()
                }

                // A failure at any step logs and shows an error tip. The files after it are never
                // requested, and the upload never starts.
                override fun onDownloadFail(file: File, e: Throwable) {
                    LogUtils.i(ac.TAG, "--星历文件下载失败--")
                    TipDialog.show("星历文件下载失败", WaitDialog.TYPE.ERROR)
                }
            }).start()
    }

    /**
     * A failure of the first file logs and shows an error tip. None of the chained downloads start.
     */
    override fun onDownloadFail(file: File, e: Throwable) {
        LogUtils.i(ac.TAG, "--星历文件下载失败--")
        TipDialog.show("星历文件下载失败", WaitDialog.TYPE.ERROR)
    }

}
