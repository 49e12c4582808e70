/*
 * Binds one row of a swipeable medicine list, showing the name, a check image and a swipe delete
 * button. showType decides whether the check image is shown at all. A delete tap reports the item
 * and its current position to the onDel callback and then closes the swipe menu; removing the row
 * is left to the caller.
 */
package com.eldeza.app.ui.fragment.remind.medicine.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.eldeza.app.R
import com.eldeza.app.ui.fragment.remind.add.bean.MedicineBean
import com.eldeza.app.view.skin.SkinCompatShapeButton
import com.mcxtzhang.swipemenulib.SwipeMenuLayout

/*
* 药品列表
* */
class MedicineListAdapter(
    var showType: Int,//0：正常，1：选中模式
    private val onDel: (Int, MedicineBean) -> Unit
) :
    BaseQuickAdapter<MedicineBean, BaseViewHolder>(R.layout.listitem_medicine_list) {
    override fun convert(holder: BaseViewHolder, item: MedicineBean) {
        val tvMedicineName = holder.getView<TextView>(R.id.tvMedicineName)
        val tvCheckState = holder.getView<ImageView>(R.id.tvCheckState)
        val swipeMenu = holder.getView<SwipeMenuLayout>(R.id.swipeMenuLayout)

        // A new listener is attached on every bind, so a recycled row always reports the item it
        // currently shows.
        holder.getView<SkinCompatShapeButton>(R.id.btnDel).setOnClickListener {
            // The position is looked up when the button is tapped, not when the row is bound, so
            // it stays correct after earlier rows are removed.
            onDel(getItemPosition(item), item)
            swipeMenu.quickClose()
        }

        tvMedicineName.text = item.medicineName

        // showType 0 hides the check image; any other value shows it. Changing showType takes
        // effect only when rows are bound again.
        tvCheckState.visibility = if (showType == 0) View.GONE else View.VISIBLE


        tvCheckState.setBackgroundResource(
            if (item.isChoose)
                R.mipmap.icon_map_checked
            else
                R.mipmap.icon_map_not_check

        )


    }

}
