/*
 * Declares the view contract for the medicine screen, with nothing added to BaseView.
 */
package com.eldeza.app.ui.fragment.remind.medicine.control

import com.eldeza.app.base.view.BaseView

interface MedicineControlActView : BaseView
