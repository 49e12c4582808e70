/*
 * Talks to the server for the course description screen and prepares arranged rows for submission.
 * upLoad posts a local file as the multipart field "file" and hands the returned link to
 * onSuccess. addActionCourse posts the request as JSON and reports only success or failure. Both
 * parse the body themselves and treat any result whose success flag is not true as a failure,
 * sending error text to the view only while it is attached. getCommitActionList and getActionTime
 * work on the row list in which rest is a separate row with itemType 1.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.coursemanage.actioncourse.addcourse

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.eldeza.app.R
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.bean.health.NoDataResult
import com.eldeza.app.ui.fragment.mi.fitness.supertube.coursemanage.actioncourse.addcourse.bean.AddActionCourseReq
import com.eldeza.app.ui.fragment.mi.fitness.supertube.coursemanage.actioncourse.addcourse.bean.CourseActionBean
import com.eldeza.app.util.LogUtils
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.CallBack
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException
import com.eldeza.app.bean.qs.UploadRes
import com.hjq.gson.factory.GsonFactory
import android.text.TextUtils
import java.io.File

class ActionCourseDesAcPresenter : BasePresenter<ActionCourseDesAcView>() {

    private var TAG = "ActionCourseDesAcPresenter"

    /**
     * 上传文件，成功时回调文件链接
     */
    fun upLoad(filePath:String?, onSuccess:(url:String?)->Unit, onFailed:()->Unit){
        var file= File(filePath)
        EasyHttp.post("blade-resource/ceph/endpoint/put-file")
            .params("file", file, file.name,null)
            .execute(object : CallBack<String>() {
                override fun onStart() {

                }

                // On a transport error, onFailed runs only while the view is attached, and a
                // message appears only when the device is offline.
                override fun onError(e: ApiException?) {
                    if (isAttach) {
                        if (!NetworkUtils.isConnected()) {
                            baseView.getError(context.getString(R.string.common_no_network))
                        }
                        onFailed.invoke()
                    }
                }

                override fun onSuccess(json: String) {
                    val result=GsonFactory.getSingletonGson().fromJson(json,UploadRes::class.java)
                    // onSuccess receives the link even if the view has detached. On failure,
                    // onFailed runs first, and the server message is shown only when attached and
                    // not empty.
                    if (result.success==true){
                        onSuccess.invoke(result.data.link)
                    }else{
                        onFailed.invoke()
                        if (isAttach) {
                            if (!TextUtils.isEmpty(result.msg)){
                                baseView.getError(result.msg)
                            }
                        }
                    }
                }

                override fun onCompleted() {
                }
            })
    }

    /**
     * 提交自定义动作课程的请求
     */
    fun addActionCourse(addActionCourseReq: AddActionCourseReq, onSuccess:()->Unit, onFailed:()->Unit) {
        EasyHttp.post("diving-fitness/app/programme/course/actionSubmit")
            .upJson(GsonUtils.toJson(addActionCourseReq))
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(TAG, "addActionCourse onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "addActionCourse onCompleted")
                }

                // Unlike in upLoad, onFailed here runs whether or not the view is attached.
                override fun onError(e: ApiException?) {
                    LogUtils.e(TAG, "addActionCourse getError e.code:"+e?.code+", e.message:"+e?.message)
                    onFailed.invoke()
                    if (isAttach) {
                        if (!NetworkUtils.isConnected()) {
                            baseView.getError(context.getString(R.string.common_no_network))
                        }
                    }
                }

                override fun onSuccess(json: String?) {
                    LogUtils.i(TAG, "addActionCourse onSuccess json:"+json)
                    val result= GsonUtils.fromJson(json,NoDataResult::class.java)
                    if (result.success==true){
                        onSuccess.invoke()
                    }else{
                        onFailed.invoke()
                        if (isAttach) {
                            // The server message is passed on even when it is null or empty.
                            baseView.getError(result.msg)
                        }
                    }
                }
            })
    }

    //获取提交的 CourseActionBean 集合
    fun getCommitActionList(chooseCoachList: List<CourseActionBean>?): MutableList<CourseActionBean>? {
        // Each rest row with restTime above 0 copies its time onto the row just before it, and
        // then all rest rows are dropped, with the input beans changed in place. For example, [A,
        // rest 30, B, rest 0] gives [A with restTime 30, B], leaving B's restTime unchanged. A
        // null list gives null.
        chooseCoachList?.let {
            for ((index, bean) in it.withIndex()) {
                if (bean.itemType == 1){
                    //是休息，并且值大于0
                    if (bean.restTime > 0) {
                        chooseCoachList[index - 1].restTime = bean.restTime
                    }
                }
            }
        }
        return chooseCoachList?.filter { it.itemType != 1 }?.toMutableList()
    }

    //获取课程总时长（所有动作时长+休息时长
    fun getActionTime(chooseCoachList: List<CourseActionBean>?):Int {
        // A counted action (actionType 1) adds actionOnceTime times actionNumber, any other action
        // row adds actionTime times actionNumber, and a row whose itemType is not 0 adds its
        // restTime. An action row's own restTime is not added. For example, a counted action of 3
        // with 10 repetitions, a timed action of 20 with 3 groups and a rest of 15 give 30 + 60 +
        // 15 = 105. A null list gives 0.
        var allTotalTime=0
        chooseCoachList?.let {
            for (bean in it){
                val total=if (bean.itemType== 0){
                    //动作
                    if (bean.actionType!=null&&bean.actionType== 1){
                        //计数动作
                        bean.actionOnceTime*bean.actionNumber
                    }else{
                        //计时动作
                        bean.actionTime*bean.actionNumber
                    }
                }else{
                    //休息
                    bean.restTime
                }
                allTotalTime+=total
            }
        }
        return allTotalTime
    }

}
