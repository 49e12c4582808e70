/*
 * Declares AddRemindView as a BaseView with no extra members.
 */
package com.eldeza.app.ui.fragment.remind.add

import com.eldeza.app.base.view.BaseView

interface AddRemindView : BaseView
