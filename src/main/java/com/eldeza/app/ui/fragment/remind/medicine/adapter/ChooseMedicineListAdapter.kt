/*
 * Binds one medicine row for a selection list, showing the medicine name and setting the check
 * image from the item's isChoose flag.
 */
package com.eldeza.app.ui.fragment.remind.medicine.adapter

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.eldeza.app.R
import com.eldeza.app.ui.fragment.remind.add.bean.MedicineBean

/*
* 选择药品列表
* */
class ChooseMedicineListAdapter :
    BaseQuickAdapter<MedicineBean, BaseViewHolder>(R.layout.listitem_choose_medicine) {
    override fun convert(holder: BaseViewHolder, item: MedicineBean) {
        val tvMedicineName = holder.getView<TextView>(R.id.tvMedicineName)
        val tvCheckState = holder.getView<ImageView>(R.id.tvCheckState)

        tvMedicineName.text = item.medicineName

        // Only the drawable changes with isChoose, so a toggled flag shows up only after the row
        // is bound again.
        tvCheckState.setBackgroundResource(
            if (item.isChoose)
                R.mipmap.icon_medicine_not_checked
            else
                R.mipmap.icon_medicine_not_check

        )


    }

}
