/*
 * One month cell in the picker; isChoose selects the highlighted style.
 */
package com.eldeza.app.ui.fragment.sb.woman.slzq.detail

data class SlzqMonthBean(
    var month: Int = 0,
    var isChoose: Boolean = false
)
