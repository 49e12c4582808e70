/*
 * Binds MedicineBean items to rows of listitem_medicine_control_list: convert puts the bean's
 * medicineName into tvMedicineName and sets the ivChoose background to the checked or unchecked
 * icon according to isChoose. Both branches set the background, so a recycled row never keeps the
 * previous item's icon.
 */
package com.eldeza.app.ui.fragment.remind.medicine.control.adapter

import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.eldeza.app.R
import com.eldeza.app.ui.fragment.remind.add.bean.MedicineBean

class MedicineControlAdapter (): BaseQuickAdapter<MedicineBean, BaseViewHolder>(R.layout.listitem_medicine_control_list, null){
    override fun convert(holder: BaseViewHolder, item: MedicineBean) {
        val medicineName = holder.getView<TextView>(R.id.tvMedicineName)
        val ivChoose = holder.getView<ImageView>(R.id.ivChoose)

        medicineName.text = item.medicineName

        if (item.isChoose){
            ivChoose.setBackgroundResource(R.mipmap.icon_map_checked)
        }else{
            ivChoose.setBackgroundResource(R.mipmap.icon_map_not_check)
        }

    }
}
