/*
 * Declares the callbacks through which train-plan results reach a screen: empty, error and offline
 * states, paged official and custom plan lists, account details, and the outcomes of delete, save
 * and detail requests. Each method has an empty default body, so a screen overrides only the
 * callbacks it needs.
 */
package com.eldeza.app.ui.fragment.mi.trainplan

import com.eldeza.app.base.view.BaseView
import com.eldeza.app.bean.CommonRes
import com.eldeza.app.bean.MemberAccountDetail
import com.eldeza.app.bean.trainPlan.CustomPlanDetailRes
import com.eldeza.app.bean.trainPlan.CustomPlanListRes
import com.eldeza.app.bean.trainPlan.OfficialPlanListRes
import com.eldeza.app.ui.fragment.mi.fitness.bean.LoadTypeEnum
import com.zhouyou.http.exception.ApiException

interface TrainView : BaseView {
    fun showEmpty() {}

    fun showError() {}

    fun showNotConneted() {}

    fun showData(
        total: Int,
        lists: List<OfficialPlanListRes.Data.Plan>,
        loadType: LoadTypeEnum
    ) {
    }

    fun showCustomData(
        total: Int,
        lists: MutableList<CustomPlanListRes.Data.Plan>,
        loadType: LoadTypeEnum
    ) {
    }

    fun finishRefreshOrLoadMore(loadType: LoadTypeEnum, hasNextPage: Boolean) {}

    /**
     * msg defaults to null, so callers may pass only the exception.
     */
    fun getError(e: ApiException?, msg: String? = null) {}

    fun memberAccountDetail(v: MemberAccountDetail) {}

    fun showDeleteSuccess(v: CommonRes) {}

    fun onPlanSave(v: CommonRes) {}

    fun onOfficialPlanGet(v: OfficialPlanListRes) {}

    fun showCustomDetail(v: CustomPlanDetailRes) {}
}
