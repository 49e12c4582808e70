/*
 * Contract from MedicineListPresenter to the screen: lookup results go to showMedicineInfo, and
 * failures go to getError, which does nothing unless overridden.
 */
package com.eldeza.app.ui.fragment.remind.medicine

import com.eldeza.app.base.view.BaseView
import com.eldeza.app.ui.fragment.remind.bean.MedicineScanData
import com.zhouyou.http.exception.ApiException

interface MedicineListView : BaseView {
    fun getError(e: ApiException, msg: String? = null) {}
    fun showMedicineInfo(medicineData: MedicineScanData)
}
