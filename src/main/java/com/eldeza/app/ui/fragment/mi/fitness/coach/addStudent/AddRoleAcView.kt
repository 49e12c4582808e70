/*
 * Callbacks through which AddRoleAcPresenter reports an account check or its failure.
 */
package com.eldeza.app.ui.fragment.mi.fitness.coach.addStudent

import com.eldeza.app.base.view.BaseView
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.ValidateAccount

interface AddRoleAcView: BaseView {
    fun getError(message: String?)
    fun validateAccount(validateAccount: ValidateAccount)
}
