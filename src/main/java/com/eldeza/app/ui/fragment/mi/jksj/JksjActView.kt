/*
 * Callbacks that JksjAcPresenter calls on its attached view once a request has succeeded or failed
 * without a network connection.
 */
package com.eldeza.app.ui.fragment.mi.jksj

import com.eldeza.app.base.view.BaseView
import com.eldeza.app.bean.health.NoDataResult
import com.eldeza.app.bean.health.TrainingList
import com.eldeza.app.bean.sp.UpdateResult
import com.zhouyou.http.exception.ApiException

interface JksjActView : BaseView {
    fun updateData(result: NoDataResult?)
    fun trainingData(list: TrainingList)
    /**
     * msg defaults to null, but the presenter always passes the no-network string.
     */
    fun getError(e: ApiException, msg: String? = null)
    fun getUpdateStateSuccess(updateResultList: List<UpdateResult>?)
}
