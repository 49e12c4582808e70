/*
 * Shows a company's logo, full name, legal person, phone and business license image, fetched
 * through FitnessDetailAcPresenter. Both loadData and pull-to-refresh call getData, which passes
 * the presenter a callback that fills the views. The presenter reports failures through showError,
 * getError and finishRefresh. It also stops the refresh spinner, so getData does not.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.fitnessdetail

import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.status.StatusAction
import com.eldeza.app.status.StatusLayout
import com.scwang.smart.refresh.layout.SmartRefreshLayout

class FitnessDetailAc : BaseActivity<FitnessDetailAcPresenter>(), FitnessDetailAcView, StatusAction {
    override fun initPresenter(): FitnessDetailAcPresenter {
        return FitnessDetailAcPresenter()
    }

    override fun getStatusLayout(): StatusLayout {
        return findViewById(R.id.msv)
    }

    override fun getLayoutId(): Int {
        return R.layout.ac_super_tube_fitness_detail
    }

    override fun initView() {
    }

    override fun loadData() {
        getData()
    }

    override fun initListener() {
        // Only pull-down refresh is used, since the callback delivers a single CompanyDetailBean
        // and there is nothing to page.
        findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadMore(false)
        findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener {
            getData()
        }
    }

    private fun getData() {
        presenter.getCompanyDetail {
            // This is called before the null check, so it runs even when the response has no data,
            // and the views then keep their previous values.
            showComplete()
            if (null != it) {
                this.run {
                    // CenterCrop runs before RoundedCorners, so the 12-pixel radius rounds the
                    // corners of the cropped image.
                    Glide.with(this)
                        .load(it.logoUrl)
                        .transform(CenterCrop(), RoundedCorners(12))
                        .into(findViewById<ImageView>(R.id.ivLogo))

                    findViewById<TextView>(R.id.tvCompanyName).text = it.fullName
                    findViewById<TextView>(R.id.tvName).text = it.legalPerson
                    findViewById<TextView>(R.id.tvPhone).text = it.legalPersonPhone
                    Glide.with(this)
                        .load(it.businessLicenseUrl)
                        .transform(CenterCrop(), RoundedCorners(12))
                        .into(findViewById<ImageView>(R.id.ivBusinessLicense))
                }
            }
        }
    }

    override fun getError(message: String?) {
        message?.let { ToastUtils.showShort(it) }
    }

    override fun showError() {
        // The retry hint matches the pull-to-refresh listener set in initListener, which calls
        // getData again.
        showEmpty(R.mipmap.common_nodata, R.string.common_get_data_failed, R.string.pull_down_retry, null)
    }

    override fun finishRefresh() {
        findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
    }
}
