/*
 * Binds each sub-branch row, showing its name and manager. When no manager is set, it shows an
 * orange placeholder instead of the grey name. The delete button and row clicks pass the item's
 * position to the constructor callbacks and then close the swipe menu.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.storemanage.storelist.adapter

import android.text.TextUtils
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.eldeza.app.R
import com.eldeza.app.ui.fragment.mi.fitness.supertube.storemanage.storelist.bean.BranchStoreBean
import com.hjq.shape.layout.ShapeConstraintLayout
import com.hjq.shape.view.ShapeButton
import com.mcxtzhang.swipemenulib.SwipeMenuLayout

class BranchStoreListAdapter(
    val onDelete: (Int) -> Unit,
    val onItemClick: (Int) -> Unit,
) : BaseQuickAdapter<BranchStoreBean, BaseViewHolder>(R.layout.listitem_branch_store_list) {
    override fun convert(holder: BaseViewHolder, item: BranchStoreBean) {
        with(holder) {
            val tvSubStore: TextView = getView(R.id.tvSubStore)
            val tvStroreManager: TextView = getView(R.id.tvStroreManager)
            val btnDel: ShapeButton = getView(R.id.btnDel)
            val swipeMenuLayout: SwipeMenuLayout = getView(R.id.swipeMenuLayout)
            val sclItem = getView<ShapeConstraintLayout>(R.id.sclItem)
            // 子门店名称
            tvSubStore.setText(item.branchName)

            // 子门店经理
            if (!TextUtils.isEmpty(item.trainerName)) {
                // The grey colour is set along with the text, so a recycled row that last showed
                // the orange placeholder is reset.
                tvStroreManager.setTextColor(context.resources.getColor(R.color.text_color_ABABAB))
                tvStroreManager.setText(item.trainerName)
            } else {
                tvStroreManager.setTextColor(context.resources.getColor(R.color.color_ff9d2f))
                tvStroreManager.setText(context.getString(R.string.manager_not_set))
            }

            btnDel.setOnClickListener {
                // The position is looked up from the current data when the click happens, so it
                // reflects any rows removed after this row was bound.
                onDelete(getItemPosition(item))
                // The menu is closed after the callback so that a recycled row does not stay
                // swiped open.
                swipeMenuLayout.quickClose()
            }

            // 点击
            sclItem.setOnClickListener {
                onItemClick.invoke(getItemPosition(item))
                swipeMenuLayout.quickClose()
            }
        }
    }
}
