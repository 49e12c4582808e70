/*
 * Provides the selection helpers that the screen calls on its adapter data, marking every item at
 * once and filtering out the chosen items.
 */
package com.eldeza.app.ui.fragment.remind.medicine.control

import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.ui.fragment.remind.add.bean.MedicineBean

class MedicineControlAcPresenter : BasePresenter<MedicineControlActView>() {
    fun setChoose(chooseAll: Boolean, data: MutableList<MedicineBean>?) {
        data?.forEach {
            it.isChoose = chooseAll
        }
    }

    /**
     * Returns a new filtered list, or null when data is null.
     */
    fun getChooseList(data: MutableList<MedicineBean>?): List<MedicineBean>? {

        return data
            ?.filter { it.isChoose }

    }

}
