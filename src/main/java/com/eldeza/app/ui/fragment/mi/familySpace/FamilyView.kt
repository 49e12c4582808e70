/*
 * View contract for the family screen, adding nothing beyond BaseView.
 */
package com.eldeza.app.ui.fragment.mi.familySpace

import com.eldeza.app.base.view.BaseView

interface FamilyView : BaseView {
}
