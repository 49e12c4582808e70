/*
 * Lists string labels as tappable text. The label equal to the selected one gets the skin's main
 * color, and the rest get the default text color. Each tap reports the label together with the
 * adapter's current type.
 */
package com.eldeza.app.ui.fragment.mi.trainplan.adapter

import android.content.Context
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.eldeza.app.R

import skin.support.content.res.SkinCompatResources

class SortItemAdapter(context: Context) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_sort) {
    /**
     * The type is shared by the whole adapter, not set per item. Every tap reports whatever value
     * it holds when the tap happens.
     */
    var type: SelectedType = SelectedType.TARGET
    private var selected: String = "全部"
    private var listener: OnClickCallBack? = null
    /**
     * Rebinds every row, because both the old and the new selected row change color.
     */
    fun setSelected(selected: String) {
        this.selected = selected
        notifyDataSetChanged()
    }

    fun setMyListener(listener: OnClickCallBack) {
        this.listener = listener
    }

    protected override fun convert(holder: BaseViewHolder, item: String) {
        val textView = holder.getView<TextView>(R.id.tv_sort)
        textView.setText(item)
        // Plain string equality decides the highlight, so duplicate labels are all highlighted
        // together.
        if (item == selected) {
            textView.setTextColor(SkinCompatResources.getColor(context, R.color.main))
        } else {
            textView.setTextColor(SkinCompatResources.getColor(context, R.color.defaultTextColor))
        }
        // The listener is read when the tap happens, so one set later still works. While it is
        // null, taps do nothing.
        textView.setOnClickListener { v -> listener?.onItemClick(item, type) }
    }

    interface OnClickCallBack {
        fun onItemClick(item: String, type: SelectedType)
    }

    enum class SelectedType {
        TARGET, DIFFICULTY
    }
}
