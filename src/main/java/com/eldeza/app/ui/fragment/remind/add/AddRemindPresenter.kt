/*
 * Binds BasePresenter to AddRemindView and adds no behavior of its own.
 */
package com.eldeza.app.ui.fragment.remind.add

import com.eldeza.app.base.pre.BasePresenter

class AddRemindPresenter : BasePresenter<AddRemindView>()
