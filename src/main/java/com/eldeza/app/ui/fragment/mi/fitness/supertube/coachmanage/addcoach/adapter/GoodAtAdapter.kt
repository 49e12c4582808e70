/*
 * Shows good-at labels as three row kinds, chosen by each entity's itemType: a define entry that
 * calls onDefine, chosen labels and unchosen labels. Taps change state by rewriting itemType on
 * the same entity and redrawing every row, so the entity list holds all the state. The exit view
 * drops a non-fixed label from data.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.coachmanage.addcoach.adapter

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.eldeza.app.R
import com.eldeza.app.ui.fragment.mi.fitness.supertube.coachmanage.addcoach.bean.GoodAtMultipleEntity
import com.hjq.shape.view.ShapeTextView

class GoodAtAdapter(private val onDefine: () -> Unit) : BaseMultiItemQuickAdapter<GoodAtMultipleEntity, BaseViewHolder>(null) {

    /**
     * Each type constant needs a registered layout before binding, or a row of that type has no
     * layout to inflate.
     */
    init {
        addItemType(GoodAtMultipleEntity.DEFINED, R.layout.listitem_good_at_define)
        addItemType(GoodAtMultipleEntity.CHOOSE, R.layout.listitem_good_at_choosed)
        addItemType(GoodAtMultipleEntity.NOT_CHOOSE, R.layout.listitem_good_at_not_choosed)
    }

    override fun convert(holder: BaseViewHolder, item: GoodAtMultipleEntity) {
        when (holder.itemViewType) {
            GoodAtMultipleEntity.DEFINED -> {
                val tv = holder.getView<ShapeTextView>(R.id.tvGoodAtDefine)
                tv.text = item.goodAt
                tv.setOnClickListener {
                    onDefine()
                }
            }
            GoodAtMultipleEntity.CHOOSE -> {
                val tv = holder.getView<ShapeTextView>(R.id.tvGoodAtChoose)
                tv.text = item.goodAt
                val exit = holder.getView<TextView>(R.id.tvExit)
                // Fixed labels hide the exit view, so only user-added labels can be removed.
                exit.visibility = if (item.isFixedLabel) View.GONE else View.VISIBLE
                exit.setOnClickListener {
                    // Removes the entity object rather than a position, then redraws all rows
                    // because the positions shift.
                    data.remove(item)
                    notifyDataSetChanged()
                }
                tv.setOnClickListener {
                    // Only fixed labels can be unchosen by tapping; a chosen custom label stays
                    // chosen until exit removes it.
                    if (item.isFixedLabel) {
                        item.itemType = GoodAtMultipleEntity.NOT_CHOOSE
                        notifyDataSetChanged()
                    }
                }

            }
            GoodAtMultipleEntity.NOT_CHOOSE -> {
                val tv = holder.getView<ShapeTextView>(R.id.tvGoodAtNotChoose)
                val exit = holder.getView<TextView>(R.id.tvExit)
                exit.visibility = if (item.isFixedLabel) View.GONE else View.VISIBLE
                exit.setOnClickListener {
                    data.remove(item)
                    notifyDataSetChanged()
                }
                tv.text = item.goodAt
                tv.setOnClickListener {
                    // Any unchosen label, fixed or not, becomes chosen; the full refresh rebinds
                    // it with the CHOOSE layout.
                    item.itemType = GoodAtMultipleEntity.CHOOSE
                    notifyDataSetChanged()
                }
            }
        }
    }
}
