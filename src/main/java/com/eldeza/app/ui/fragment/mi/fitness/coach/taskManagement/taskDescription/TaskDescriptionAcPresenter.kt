/*
 * Sends the requests behind the task form: create a task, update one, upload a cover file and load
 * a task's full detail. Create and update build the same JSON body from the form fields, and
 * update also adds the enterprise id from shared preferences and the task id. Both report success
 * through trainersDelete on the view. The upload reports through the two lambdas its caller
 * passes, and the other requests report only through TaskDescriptionAcView. Every call on baseView
 * is guarded by isAttach, so view calls after detaching are skipped.
 */
package com.eldeza.app.ui.fragment.mi.fitness.coach.taskManagement.taskDescription

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.SPUtils
import com.eldeza.app.R
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.bean.qs.UploadRes
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.QueryTaskFullDetail
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.TrainersDelete
import com.eldeza.app.util.LogUtils
import com.hjq.gson.factory.GsonFactory
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.CallBack
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException
import android.text.TextUtils
import java.io.File

class TaskDescriptionAcPresenter : BasePresenter<TaskDescriptionAcView>() {
    /**
     * Log tag used by the request logs of this presenter.
     */
    var TAG = "ChooseTaskManageAcPresenter"

    /**
     * 任务添加
     *
     * @param taskName
     * @param courseIds
     * @param learnerIds
     * @param startDate
     * @param endDate
     * @param trainerId
     * @param coverImage
     * @param trainerName
     * @param memberAccountIds
     */
    fun taskQueryFitnessCourseList(
        taskName: String,
        courseIds: List<Long>,
        learnerIds: List<Long>,
        startDate: String,//		开始日期
        endDate: String,//		结束日期
        trainerId: String,//		教练id
        coverImage: String = "",//		封面图片
        trainerName: String? = "",//		教练名
        memberAccountIds: List<Long>
    ) {
        // Values are Any? so that a null trainerName can go into the body.
        val map = HashMap<String, Any?>()
        map["courseIds"] = courseIds
        map["taskName"] = taskName
        map["learnerIds"] = learnerIds
        map["startDate"] = startDate
        map["endDate"] = endDate
        map["trainerId"] = trainerId
        map["coverImage"] = coverImage
        map["trainerName"] = trainerName
        // The three id lists are written as JSON arrays, and an empty list goes out as an empty
        // array rather than being left out.
        map["memberAccountIds"] = memberAccountIds

        val json = GsonUtils.toJson(map)
        // Creates a task; the body has no task id, which is what sets it apart from
        // updateFullTask.
        EasyHttp.post("diving-fitness/app/trainers/task/addTask")
            .upJson(json)
            .execute(object : SimpleCallBack<String>() {

                override fun onStart() {
                    LogUtils.i(TAG, "addTask onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "addTask onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(TAG, "addTask getError e.code:${e.code}, e.message:${e.message}")
                    if (isAttach()) {
                        if (!NetworkUtils.isConnected()) {
                            baseView.getError(context.getString(R.string.common_no_network))
                        } else {
                            // When the exception has no message, the numeric code is shown
                            // instead, so this branch never passes null to the view.
                            baseView.getError(e.message ?: e.code.toString())
                        }
                    }
                }

                override fun onSuccess(json: String) {
                    LogUtils.i(TAG, "addTask onSuccess json:$json")

                    // Create and update both parse the reply as TrainersDelete and call the same
                    // view method, so the callback alone does not tell the view which request
                    // succeeded.
                    val list =
                        GsonFactory.getSingletonGson().fromJson<TrainersDelete>(json, TrainersDelete::class.java)
                    if (isAttach()) {
                        baseView.trainersDelete(list)
                    }
                }
            })
    }

    /**
     * 任务修改
     * @param taskName
     * @param courseIds
     * @param learnerIds
     * @param startDate
     * @param endDate
     * @param trainerId
     * @param coverImage
     * @param trainerName
     * @param memberAccountIds
     * @param taskId
     */
    fun updateFullTask(
        taskName: String,
        courseIds: List<Long>,
        learnerIds: List<Long>,
        startDate: String,//		开始日期
        endDate: String,//		结束日期
        trainerId: String,//		教练id
        coverImage: String = "",//		封面图片
        trainerName: String? = "",//		教练名
        memberAccountIds: List<Long>,
        taskId: Long
    ) {
        val map = HashMap<String, Any?>()
        map["courseIds"] = courseIds
        map["taskName"] = taskName
        map["learnerIds"] = learnerIds
        map["startDate"] = startDate
        map["endDate"] = endDate
        map["trainerId"] = trainerId
        map["coverImage"] = coverImage
        map["trainerName"] = trainerName
        map["memberAccountIds"] = memberAccountIds
        // Read from shared preferences at call time; if the key was never stored, SPUtils returns
        // its default and that is what gets sent.
        map["enterpriseId"] = SPUtils.getInstance().getString("ENTERPRISEID")
        // taskId is a Long here, while queryTaskFullDetail takes the id as a String.
        map["taskId"] = taskId

        val json = GsonUtils.toJson(map)
        EasyHttp.post("diving-fitness/app/trainers/task/updateFullTask")
            .upJson(json)
            .execute(object : SimpleCallBack<String>() {

                override fun onStart() {
                    LogUtils.i(TAG, "updateFullTask onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "updateFullTask onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(TAG, "updateFullTask getError e.code:${e.code}, e.message:${e.message}")
                    if (isAttach()) {
                        if (!NetworkUtils.isConnected()) {
                            baseView.getError(context.getString(R.string.common_no_network))
                        } else {
                            baseView.getError(e.message ?: e.code.toString())
                        }
                    }
                }

                override fun onSuccess(json: String) {
                    LogUtils.i(TAG, "updateFullTask onSuccess json:$json")

                    val list =
                        GsonFactory.getSingletonGson().fromJson<TrainersDelete>(json, TrainersDelete::class.java)
                    if (isAttach()) {
                        baseView.trainersDelete(list)
                    }
                }
            })
    }


    /**
     * 上传文件
     * @param filePath 本地存储地址
     * @param onSuccess 成功后的回调
     * @param onFailed 失败后的回调
     */
    fun upLoad(filePath: String?, onSuccess: (String?) -> Unit, onFailed: () -> Unit) {
        // The part is named file and carries the local file's own name as its file name.
        val file = File(filePath)
        EasyHttp.post("blade-resource/ceph/endpoint/put-file")
            .params("file", file, file.name, null)
            .execute(object : CallBack<String?>() {
                // Empty onStart and onCompleted keep this request out of the log, unlike the other
                // requests.
                override fun onStart() {}

                override fun onCompleted() {}

                // A failed transfer shows the no-network text only when offline, and shows no
                // other message. onFailed runs only while a view is attached.
                override fun onError(e: ApiException) {
                    if (isAttach()) {
                        if (!NetworkUtils.isConnected()) {
                            baseView.getError(context.getString(R.string.common_no_network))
                        }
                        onFailed.invoke()
                    }
                }

                override fun onSuccess(json: String?) {
                    val uploadRes = GsonFactory.getSingletonGson().fromJson(json, UploadRes::class.java)
                    // success is compared with true, so a null flag counts as failure. On success,
                    // data.link goes to the caller without an attach check.
                    if (uploadRes.success == true) {
                        onSuccess.invoke(uploadRes.data.link)
                    } else {
                        // On a reported failure onFailed runs first, whether or not a view is
                        // attached; the server's msg is shown only if it is not empty.
                        onFailed.invoke()
                        if (isAttach()) {
                            if (!TextUtils.isEmpty(uploadRes.msg)) {
                                baseView.getError(uploadRes.msg)
                            }
                        }
                    }
                }
            })
    }

    /**
     * 获取任务详情
     * @param taskId
     */
    fun queryTaskFullDetail(taskId:String) {
        // A GET with taskId as a query parameter, unlike create and update, which post JSON
        // bodies.
        EasyHttp.get("diving-fitness/app/trainers/task/queryTaskFullDetail")
            .params("taskId", taskId)
            .execute(object : SimpleCallBack<String>() {

                override fun onStart() {
                    LogUtils.i(TAG, "queryTaskFullDetail onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "queryTaskFullDetail onCompleted")
                }

                // Same rule as the other requests: the offline case shows the no-network message,
                // and any other error shows its own message.
                override fun onError(e: ApiException) {
                    LogUtils.e(TAG, "queryTaskFullDetail getError e.code:${e.code}, e.message:${e.message}")
                    if (isAttach()) {
                        if (!NetworkUtils.isConnected()) {
                            baseView.getError(context.getString(R.string.common_no_network))
                        } else {
                            baseView.getError(e.message ?: e.code.toString())
                        }
                    }
                }

                override fun onSuccess(json: String) {
                    LogUtils.i(TAG, "queryTaskFullDetail onSuccess json:$json")

                    // The whole reply is parsed as QueryTaskFullDetail and given to the view as it
                    // is.
                    val list = GsonFactory.getSingletonGson()
                        .fromJson<QueryTaskFullDetail>(json, QueryTaskFullDetail::class.java)
                    if (isAttach()) {
                        baseView.queryTaskFullDetail(list)
                    }
                }
            })
    }


}
