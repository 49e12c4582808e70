/*
 * View contract for the scan screen, adding nothing beyond BaseView.
 */
package com.eldeza.app.ui.fragment.mi.fitness.student.scan

import com.eldeza.app.base.view.BaseView

interface ScanAcView : BaseView {
}
