/*
 * Sends the store edit and store delete requests for the edit-store screen and reports each
 * outcome through callbacks supplied by the caller. Each method sends its call through EasyHttp,
 * parses the response body as NoDataResult, and calls onSuccess only when success is exactly true.
 * Every other outcome, including a transport error, ends in onFailed. The attached view is reached
 * only to show an error message, and only after isAttach() confirms it is still present.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.storemanage.editstore

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.eldeza.app.R
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.bean.health.NoDataResult
import com.eldeza.app.ui.fragment.mi.fitness.supertube.storemanage.storelist.bean.AddSubBranchReq
import com.eldeza.app.util.LogUtils
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

class EditStoreAcPresenter : BasePresenter<EditStoreAcView>() {

    /**
     * Log tag used by every message from both requests.
     */
    var TAG = EditStoreAcPresenter::class.java.simpleName

    /**
     * Sends an edit for one branch; the nullable ids go into the request object unchanged.
     */
    fun editSubBranch(
        subBranchName: String,
        trainerId: Long?,
        branchId: Long?,
        memberAccountId: Long?,
        onSuccess: () -> Unit,
        onFailed: () -> Unit
    ) {

        // Arguments are positional in the request class's order, which puts memberAccountId before
        // trainerId rather than following this method's parameter order; keep them aligned if
        // either side changes.
        val addSubBranchReq = AddSubBranchReq(
            subBranchName,
            memberAccountId,
            trainerId,
            branchId
        )

        // The request object is serialized to JSON with GsonUtils and posted as the body; the
        // callback methods below run as the call starts, finishes, fails or succeeds.
        EasyHttp.post("diving-fitness/app/admin/branch/edit-branch")
            .upJson(GsonUtils.toJson(addSubBranchReq))
            .execute(object : SimpleCallBack<String>() {

                override fun onStart() {
                    LogUtils.i(TAG, "editSubBranch onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "editSubBranch onCompleted")
                }

                // A failed call reports onFailed first; the view gets a message only when the
                // device has no network connection, and other errors are only logged.
                override fun onError(e: ApiException) {
                    onFailed()
                    LogUtils.e(
                        TAG,
                        "editSubBranch getError e.code:${e.code}, e.message:${e.message}"
                    )
                    // Skips the view if it detached while the request was in flight.
                    if (isAttach()) {
                        if (!NetworkUtils.isConnected()) {
                            baseView.getError(context.getString(R.string.common_no_network))
                        }
                    }
                }

                override fun onSuccess(json: String) {
                    LogUtils.i(TAG, "editSubBranch onSuccess json:$json")
                    // A success field that is false or missing counts as failure, since only an
                    // exact true passes; on this path the view is shown no message.
                    val result = GsonUtils.fromJson(json, NoDataResult::class.java)
                    if (result.success == true) {
                        onSuccess()
                    } else {
                        onFailed()
                    }
                }
            })

    }


    /**
     * Deletes one branch, sending its id as a request parameter; unlike the edit call, a rejected
     * response also forwards the server's msg to the view.
     */
    fun deleteBranch(branchId: Long?, onSuccess: () -> Unit, onFailed: () -> Unit) {

        EasyHttp.delete("diving-fitness/app/admin/branch/delete")
            .params("branchId", branchId?.toString())
            .execute(object : SimpleCallBack<String>() {

                override fun onStart() {
                    LogUtils.i(TAG, "deleteBranch onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "deleteBranch onCompleted")
                }

                // Here the no-network message reaches the view before onFailed runs, so the
                // caller's failure handling comes after it.
                override fun onError(e: ApiException) {
                    LogUtils.e(
                        TAG,
                        "deleteBranch getError e.code:${e.code}, e.message:${e.message}"
                    )
                    if (isAttach()) {
                        if (!NetworkUtils.isConnected()) {
                            baseView.getError(context.getString(R.string.common_no_network))
                        }
                    }
                    onFailed()
                }

                override fun onSuccess(json: String) {
                    LogUtils.i(TAG, "deleteBranch onSuccess json:$json")

                    val result = GsonUtils.fromJson(json, NoDataResult::class.java)
                    if (result.success == true) {
                        onSuccess()

                    } else {
                        onFailed()
                        // The server's msg may be null; the view's getError decides whether
                        // anything is shown.
                        if (isAttach()) {
                            baseView.getError(result.msg)
                        }
                    }
                }
            })
    }
}
