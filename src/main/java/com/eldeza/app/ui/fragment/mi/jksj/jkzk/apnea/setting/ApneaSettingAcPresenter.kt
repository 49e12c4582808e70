/*
 * Presenter bound to ApneaSettingAcView, adding nothing beyond BasePresenter.
 */
package com.eldeza.app.ui.fragment.mi.jksj.jkzk.apnea.setting

import com.eldeza.app.base.pre.BasePresenter

class ApneaSettingAcPresenter :BasePresenter<ApneaSettingAcView>(){

}
