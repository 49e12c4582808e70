/*
 * Empty view contract for the chart screen, beyond what BaseView provides.
 */
package com.eldeza.app.ui.fragment.mi.marathon.test

import com.eldeza.app.base.view.BaseView

interface TestActView : BaseView {
}
