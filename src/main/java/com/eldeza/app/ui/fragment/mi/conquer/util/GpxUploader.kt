package com.eldeza.app.ui.fragment.mi.conquer.util

import com.eldeza.app.R
import com.eldeza.app.ui.fragment.mi.conquer.bean.UploadToTemp
import com.eldeza.app.ui.fragment.mi.conquer.create.CreateTeamAc
import com.eldeza.app.ui.fragment.mi.conquer.route.customRoutes.CustomRouteAc
import com.eldeza.app.ui.fragment.mi.conquer.upload.UpdateFilesApi
import com.eldeza.app.util.LogUtils
import com.hjq.http.EasyHttp
import com.hjq.http.config.IRequestApi
import com.hjq.http.listener.OnUpdateListener
import com.kongzue.dialogx.dialogs.TipDialog
import com.kongzue.dialogx.dialogs.WaitDialog
import java.io.File

/**
 * Both overloads run the same flow and differ only in the activity type passed as context. The
 * wait dialog cannot be cancelled and swallows the back press, so the user stays on it while the
 * upload runs.
 */
object GpxUploader {

    /**
     * 上传 GPX 文件到服务器并处理结果
     *
     * @param context 组件上下文用于绑定生命周期。
     * @param file 要上传的 GPX 文件。
     * @param callback 上传成功时回调的函数，返回上传结果。
     */
    fun upload(context: CustomRouteAc, file: File, callback: (UploadToTemp) -> Unit) {
        // 显示等待对话框表示上传开始
        WaitDialog.show(context, context.getString(R.string.conquer_route_gpx_uploading))
            .setCancelable(false)
            .setOnBackPressedListener { true }

        // 发起 HTTP 请求上传文件
        EasyHttp.post(context)
            .api(UpdateFilesApi(listOf(file)))
            .request(object : OnUpdateListener<UploadToTemp> {
                /**
                 * 上传开始时调用
                 */
                override fun onUpdateStart(api: IRequestApi) {
                    LogUtils.d("GpxUploader", "开始上传：" + file.name)
                }

                /**
                 * 上传进度变化时调用
                 * @param progress 当前进度百分比
                 */
                override fun onUpdateProgressChange(progress: Int) {
                    // Each progress call shows the wait dialog again with a label and a fraction.
                    // For example, progress 40 appends "40%" and passes 0.4. Cancel and back-press
                    // blocking are set again on every call.
                    WaitDialog.show(context.getString(R.string.conquer_route_gpx_uploading) + progress + "%", (progress / 100f))
                        .setCancelable(false)
                        .setOnBackPressedListener { true }
                }

                /**
                 * 上传成功时调用
                 * @param result 上传结果
                 */
                override fun onUpdateSuccess(result: UploadToTemp) {
                    // The callback runs only when the server's success flag is set. A false flag
                    // is logged with the server message and shows the error tip, and the callback
                    // is not invoked.
                    if (result.success) {
                        callback(result)
                    } else {
                        LogUtils.d("GpxUploader", "服务端返回失败：${result.msg}")
                        TipDialog.show(context.getString(R.string.conquer_route_gpx_failed), WaitDialog.TYPE.ERROR)
                    }
                }

                /**
                 * 上传失败时调用
                 * @param e 异常信息
                 */
                override fun onUpdateFail(e: Throwable) {
                    LogUtils.d("GpxUploader", "上传失败$e")
                    // Transport-level failures reach here and show the error tip. Server-side
                    // rejections are handled in onUpdateSuccess instead.
                    TipDialog.show(context.getString(R.string.conquer_route_gpx_failed), WaitDialog.TYPE.ERROR)
                }

                /**
                 * 上传结束时调用
                 */
                override fun onUpdateEnd(api: IRequestApi) {}
            })
    }

    /**
     * 上传 GPX 文件到服务器，并在成功后回调上传结果。
     *
     * @param context 上下文对象，用于启动异步操作及显示对话框。
     * @param file 要上传的文件对象。
     * @param callback 上传成功后执行的回调函数，接收 UploadToTemp 对象作为参数。
     */
    @Suppress("INFERRED_TYPE_VARIABLE_INTO_EMPTY_INTERSECTION_WARNING")
    fun upload(context: CreateTeamAc, file: File, callback: (UploadToTemp) -> Unit) {
        // 显示等待对话框表示上传开始
        WaitDialog.show(context, context.getString(R.string.conquer_route_gpx_uploading))
            .setCancelable(false)
            .setOnBackPressedListener { true }

        // 发起 HTTP 请求上传文件
        EasyHttp.post(context)
            .api(UpdateFilesApi(listOf(file)))
            .request(object : OnUpdateListener<UploadToTemp> {
                /**
                 * 上传开始时调用
                 */
                override fun onUpdateStart(api: IRequestApi) {
                    LogUtils.d("GpxUploader", "开始上传：" + file.name)
                }

                /**
                 * 上传进度变化时调用
                 * @param progress 当前进度百分比
                 */
                override fun onUpdateProgressChange(progress: Int) {
                    // Same progress handling as the CustomRouteAc overload: for example, 75
                    // becomes "75%" and 0.75.
                    WaitDialog.show(context.getString(R.string.conquer_route_gpx_uploading) + progress + "%", (progress / 100f))
                        .setCancelable(false)
                        .setOnBackPressedListener { true }
                }

                /**
                 * 上传成功时调用
                 * @param result 上传结果
                 */
                override fun onUpdateSuccess(result: UploadToTemp) {
                    // As above, a false success flag logs, shows the error tip and never calls the callback.
                    if (result.success) {
                        callback(result)
                    } else {
                        LogUtils.d("GpxUploader", "服务端返回失败：${result.msg}")
                        TipDialog.show(context.getString(R.string.conquer_route_gpx_failed), WaitDialog.TYPE.ERROR)
                    }
                }

                /**
                 * 上传失败时调用
                 * @param e 异常信息
                 */
                override fun onUpdateFail(e: Throwable) {
                    LogUtils.d("GpxUploader", "上传失败$e")
                    TipDialog.show(context.getString(R.string.conquer_route_gpx_failed), WaitDialog.TYPE.ERROR)
                }

                /**
                 * 上传结束时调用
                 */
                override fun onUpdateEnd(api: IRequestApi) {}
            })
    }
}
