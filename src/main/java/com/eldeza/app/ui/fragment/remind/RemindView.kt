/*
 * View contract for the reminder screen, adding nothing beyond BaseView.
 */
package com.eldeza.app.ui.fragment.remind

import com.eldeza.app.base.view.BaseView

interface RemindView:BaseView {
}
