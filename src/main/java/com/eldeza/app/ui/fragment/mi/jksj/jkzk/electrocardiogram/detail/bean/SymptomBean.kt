/*
 * One symptom label and whether it is chosen, unselected by default and Serializable.
 */
package com.eldeza.app.ui.fragment.mi.jksj.jkzk.electrocardiogram.detail.bean

import java.io.Serializable

data class SymptomBean(var symptom: String? = "", var isChoose: Boolean = false) : Serializable
