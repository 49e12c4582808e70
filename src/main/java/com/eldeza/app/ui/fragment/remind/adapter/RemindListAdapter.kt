/*
 * Binds each medicine reminder to a swipeable row that shows its time, medicine, repeat days and
 * an on/off switch. Row taps go to onItem, the swipe menu's delete button to onDel, and switch
 * changes update the reminder in place before calling onSwitch. The adapter never adds or removes
 * items itself, so its owner must act on these callbacks.
 */
package com.eldeza.app.ui.fragment.remind.adapter

import android.text.TextUtils
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.eldeza.app.R
import com.eldeza.app.ui.fragment.remind.bean.SetMedicineRemind
import com.eldeza.app.ui.fragment.remind.bean.SetMedicineRemind.MedicineRemind
import com.eldeza.app.view.SwitchButton
import com.eldeza.app.view.skin.SkinCompatShapeButton
import com.mcxtzhang.swipemenulib.SwipeMenuLayout

class RemindListAdapter(
private val onDel: (index:Int, MedicineRemind)->Unit,
private val onSwitch: () -> Unit,
private val onItem: (index:Int,MedicineRemind)->Unit) : BaseQuickAdapter<SetMedicineRemind.MedicineRemind, BaseViewHolder>(R.layout.item_take_medicine_remind, null) {
    override fun convert(holder: BaseViewHolder, item: MedicineRemind) {
        val switchButton = holder.getView<SwitchButton>(R.id.switchBtn)
        val tvTime = holder.getView<TextView>(R.id.tvTime)
        val tvMedicine = holder.getView<TextView>(R.id.tvMedicine)
        val tvDuring = holder.getView<TextView>(R.id.tvDuring)
        val swipeMenuLayout = holder.getView<SwipeMenuLayout>(R.id.swipeMenuLayout)
        val btnDel = holder.getView<SkinCompatShapeButton>(R.id.btnDel)
        
        holder.getView<ConstraintLayout>(R.id.clItem).setOnClickListener {
            // The position is looked up from the item when the row is tapped, not fixed at bind
            // time, so it follows later inserts and removals.
            onItem(getItemPosition(item),item)
        }
        btnDel.setOnClickListener {
            onDel(getItemPosition(item),item)
            swipeMenuLayout.quickClose()
        }

        switchButton.setColor(
            context.resources.getColor(R.color.color_ff22e1b6),
            context.resources.getColor(R.color.color_ff22e1b6)
        )

        // Hour and minute are printed as they are, with no padding: hour 8 and minute 5 show as
        // 8:5.
        tvTime.text = "${item.hour}:${item.minute}"
        tvMedicine.text = item.medicine
        // Only the exact all-ones string uses the every-day text. Anything else, including null,
        // takes the day-by-day branch.
        if (item.dayFlags == "1111111") {
            tvDuring.text = context.getString(R.string.alarm_clock_item_every_day)
        } else {
            // dayFlags holds one digit per day, from Sunday at index 0 down to Monday at index 6
            val stringBuffer = StringBuilder()
            // A null dayFlags makes every check fail, which leaves only the prefix. A string
            // shorter than seven characters throws from substring. For example, 0100001 appends
            // Saturday and then Monday.
            if (TextUtils.equals("1", item.dayFlags?.substring(0, 1))) {
                stringBuffer.append(context.getString(R.string.common_Sunday))
            }

            if (TextUtils.equals("1", item.dayFlags?.substring(1, 2))) {
                stringBuffer.append(context.getString(R.string.common_Saturday))
            }

            if (TextUtils.equals("1", item.dayFlags?.substring(2, 3))) {
                stringBuffer.append(context.getString(R.string.common_Friday))
            }

            if (TextUtils.equals("1", item.dayFlags?.substring(3, 4))) {
                stringBuffer.append(context.getString(R.string.common_Thursday))
            }

            if (TextUtils.equals("1", item.dayFlags?.substring(4, 5))) {
                stringBuffer.append(context.getString(R.string.common_Wednesday))
            }
            if (TextUtils.equals("1", item.dayFlags?.substring(5, 6))) {
                stringBuffer.append(context.getString(R.string.common_Tuesday))
            }
            if (TextUtils.equals("1", item.dayFlags?.substring(6, 7))) {
                stringBuffer.append(context.getString(R.string.common_Monday))
            }
            // Day names follow the prefix with no separator between them.
            tvDuring.text = context.getString(R.string.common_every) + stringBuffer
        }
        // The old listener is cleared before the checked state is restored, so binding a recycled
        // row does not change the previous item or call onSwitch.
        switchButton.setOnCheckedChangeListener { _, _ -> }
        switchButton.isChecked = item.switch == 1
        // Writes 1 or 0 into the shared item. onSwitch gets no arguments, so the owner must read
        // the state back from the adapter's data.
        switchButton.setOnCheckedChangeListener { _, isChecked ->
            item.switch = if (isChecked) 1 else 0
            onSwitch()
        }
    }

}
