/*
 * View contract for this package that adds nothing to BaseView.
 */
package com.eldeza.app.ui.fragment.sb.man.xcbp

import com.eldeza.app.base.view.BaseView

interface XcbpView : BaseView
