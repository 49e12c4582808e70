/*
 * Declares a view contract for this screen that adds nothing to BaseView.
 */
package com.eldeza.app.ui.fragment.mi.sportRecord.detail.swpb

import com.eldeza.app.base.view.BaseView

interface SwpbFgView : BaseView
