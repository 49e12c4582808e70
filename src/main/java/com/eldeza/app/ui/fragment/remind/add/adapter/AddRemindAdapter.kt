/*
 * Binds each medicine entry to a row that shows its name and its dosage joined to its unit. Taps
 * on three areas go to the constructor callbacks: the medicine area to onChooseMedicine, the
 * dosage area to onChooseDosage along with the entry, and the exit icon to onDel. Each position is
 * looked up when tapped. The adapter changes neither its list nor the entries.
 */
package com.eldeza.app.ui.fragment.remind.add.adapter

import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.eldeza.app.R
import com.eldeza.app.ui.fragment.remind.add.bean.MedicineBean

class AddRemindAdapter(
    val onChooseMedicine: (index: Int) -> Unit,
    val onChooseDosage: (index: Int, MedicineBean) -> Unit,
    val onDel: (index: Int) -> Unit
) :
    BaseQuickAdapter<MedicineBean, BaseViewHolder>(R.layout.listitem_medicine_type, null) {
    override fun convert(holder: BaseViewHolder, item: MedicineBean) {
        val tvMedicineName = holder.getView<TextView>(R.id.tvMedicineName)
        val tvDosage = holder.getView<TextView>(R.id.tvDosage)
        val llMedicine = holder.getView<ConstraintLayout>(R.id.llMedicine)
        val llDosage = holder.getView<ConstraintLayout>(R.id.llDosage)
        val ivExit = holder.getView<ImageView>(R.id.ivExit)
        tvMedicineName.text = item.medicineName
        // No space is added between the two, so dosage 2 with unit mg shows as 2mg.
        tvDosage.text = "${item.dosage}${item.unit}"

        llMedicine.setOnClickListener {
            onChooseMedicine(getItemPosition(item))
        }
        llDosage.setOnClickListener {
            onChooseDosage(getItemPosition(item), item)
        }
        ivExit.setOnClickListener {
            onDel(getItemPosition(item))
        }

    }
}
