/*
 * Presenter for the reminder screen, adding nothing beyond BasePresenter.
 */
package com.eldeza.app.ui.fragment.remind

import com.eldeza.app.base.pre.BasePresenter

class RemindPresenter : BasePresenter<RemindView?>() {
}
