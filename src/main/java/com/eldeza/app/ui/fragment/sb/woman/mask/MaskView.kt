/*
 * Callback contract for a mask feature's network results: query info, history, update and add
 * states, upload replies and API errors.
 */
package com.eldeza.app.ui.fragment.sb.woman.mask

import com.eldeza.app.base.view.BaseView
import com.eldeza.app.bean.FemaleMaskHistory
import com.eldeza.app.bean.FemaleMaskQueryInfo
import com.eldeza.app.bean.sp.UpdateResult
import com.zhouyou.http.exception.ApiException

interface MaskView:BaseView {
    fun  getFemaleMaskQueryInfo(femaleMaskQueryInfo: FemaleMaskQueryInfo)

    fun  getFemaleMaskHistory(femaleMaskHistory: FemaleMaskHistory)

    fun getFemaleMaskUpdateState(json: String?)

    fun getFemaleMaskAddState(json: String?)

    /**
     * 此方法用于口罩助手数据上传成功信息的返回处理
     *
     * @param json 上传状态的返回信息
     */
    fun getUploadMaskData(json: String?)

    /**
     * 此方法用于口罩助手数据上传成功信息的返回处理
     *
     * @param updateResultList 上传状态的返回信息
     */
    fun getUpdateStateSuccess(updateResultList: List<UpdateResult>){

    }
    /**
     * msg defaults to null, so callers may pass only the exception.
     */
    fun getError(e: ApiException, msg: String? = null)
}
