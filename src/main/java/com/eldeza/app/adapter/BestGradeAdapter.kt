/*
 * Shows a list of Data entries in item_best_grade, each bound as a number plus a selected or
 * unselected look. The class is open, so subclasses can extend or replace this binding.
 */
package com.eldeza.app.adapter

import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.eldeza.app.R
import com.eldeza.app.view.skin.SkinCompatShapeView

import java.util.ArrayList

open class BestGradeAdapter(data: ArrayList<Data>?) : BaseQuickAdapter<BestGradeAdapter.Data, BaseViewHolder>(R.layout.item_best_grade, data) {

    class Data(
        var num: Int,
        var isSelect: Boolean,
        var time: String,
        var speed: String

    )

    override fun convert(holder: BaseViewHolder, item: Data) {
        val svNoSelect : SkinCompatShapeView = holder.getView(R.id.svNoSelect)
        val tvNum : TextView = holder.getView(R.id.tvNum)
        /**
         * The unselected overlay is hidden for a selected entry and shown otherwise. It is set
         * both ways because holders are recycled.
         */
        svNoSelect.visibility = if (item.isSelect) View.GONE else  View.VISIBLE
        tvNum.text = item.num.toString()
    }

}
