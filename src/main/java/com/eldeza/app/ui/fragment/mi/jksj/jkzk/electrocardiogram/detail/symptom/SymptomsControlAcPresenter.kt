package com.eldeza.app.ui.fragment.mi.jksj.jkzk.electrocardiogram.detail.symptom

import com.eldeza.app.base.pre.BasePresenter

/**
 * 症状管理
 */
class SymptomsControlAcPresenter : BasePresenter<SymptomsControlAcView>() {

}
