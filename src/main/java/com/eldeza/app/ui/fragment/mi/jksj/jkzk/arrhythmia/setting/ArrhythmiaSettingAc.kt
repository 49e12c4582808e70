/*
 * Arrhythmia settings screen whose only work is styling its two switches. initView looks up the
 * auto-check and reminder SwitchButtons and gives each the app_cheng color for both color
 * arguments. initListener and loadData are empty, so the screen attaches no handlers and loads no
 * values.
 */
package com.eldeza.app.ui.fragment.mi.jksj.jkzk.arrhythmia.setting

import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.view.SwitchButton
import skin.support.content.res.SkinCompatResources

/**
 * 心律失常设置
 */
class ArrhythmiaSettingAc : BaseActivity<ArrhythmiaSettingAcPresenter>(), ArrhythmiaSettingAcView {


    override fun initPresenter(): ArrhythmiaSettingAcPresenter {
        return ArrhythmiaSettingAcPresenter();
    }

    override fun getLayoutId(): Int {



        return R.layout.ac_arrhythmia_setting;
    }

    override fun initView() {
        // SkinCompatResources resolves app_cheng through the skin library, so the tint follows the
        // active skin rather than only the packaged color.
        findViewById<SwitchButton>(R.id.autoCheckSwitchBtn).setColor(SkinCompatResources.getColor(getContext(),R.color.app_cheng),SkinCompatResources.getColor(getContext(),R.color.app_cheng))
        findViewById<SwitchButton>(R.id.remindSwitchBtn).setColor(SkinCompatResources.getColor(getContext(),R.color.app_cheng),SkinCompatResources.getColor(getContext(),R.color.app_cheng))
    }

    override fun initListener() {
    }

    override fun loadData() {
    }
}
