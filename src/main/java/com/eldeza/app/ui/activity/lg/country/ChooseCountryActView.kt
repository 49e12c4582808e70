/*
 * Empty view contract that types the country chooser's presenter.
 */
package com.eldeza.app.ui.activity.lg.country

import com.eldeza.app.base.view.BaseView

interface ChooseCountryActView : BaseView {
}
