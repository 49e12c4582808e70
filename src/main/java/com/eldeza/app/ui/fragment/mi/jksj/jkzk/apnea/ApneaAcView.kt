/*
 * Callback contract between ApneaAcPresenter and the screens that show apnea data. Every method
 * has an empty default body, so an implementer overrides only the replies it needs and the rest do
 * nothing.
 */
package com.eldeza.app.ui.fragment.mi.jksj.jkzk.apnea

import com.eldeza.app.base.view.BaseView
import com.eldeza.app.bean.health.NoDataResult
import com.eldeza.app.bean.sp.UpdateResult
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.apnea.bean.ApneaData
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.apnea.bean.ApneaRes
import com.zhouyou.http.exception.ApiException

interface ApneaAcView : BaseView {
    //返回数据
    fun updateApneaData(v: NoDataResult?) {

    }

    fun getError(e: ApiException, msg: String? = null) {

    }

    fun getUpdateStateSuccess(updateResultList: List<UpdateResult>?) {

    }

    //返回呼吸暂停统计数据
    fun apneaDataByDay(v: ApneaRes.Data) {

    }

    //展示最近的数据
    fun showApneaData(data: ApneaData) {

    }
}
