/*
 * Presenter for the chart screen; it adds nothing to BasePresenter.
 */
package com.eldeza.app.ui.fragment.mi.marathon.test

import com.eldeza.app.base.pre.BasePresenter

class TestPresenter : BasePresenter<TestActView>() {
}
