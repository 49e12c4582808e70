/*
 * Serializable medicine entry with name, dosage and unit text, plus a selection flag defaulting to
 * false.
 */
package com.eldeza.app.ui.fragment.remind.add.bean

import java.io.Serializable

data class MedicineBean(
        //药品名称
        var medicineName:String = "",
        //剂量
        var dosage:String = "",
        //单位
        var unit:String = "",
        //选中标志
        var isChoose:Boolean = false
): Serializable
