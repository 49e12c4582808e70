/*
 * Presenter bound to ScanAcView that adds nothing to BasePresenter.
 */
package com.eldeza.app.ui.fragment.mi.fitness.student.scan

import com.eldeza.app.base.pre.BasePresenter

class ScanAcPresenter :
    BasePresenter<ScanAcView>() {
}
