/*
 * Binds the parent rows of a two-level, collapsible type list, where each row holds a header, an
 * arrow and a nested list of the item's children. The expanded flag lives on the bean, so a
 * recycled row rebuilds its open or closed look from the data in convert through switchState.
 * Tapping the header flips that flag and calls switchState again. Picking a child reports a
 * "parent-child" label plus the child's dictKey through onChooseItem.
 */
package com.eldeza.app.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ConvertUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.eldeza.app.R
import com.eldeza.app.bean.qs.QsTypeBean
import com.eldeza.app.view.skin.SkinCompatShapeConstraintLayout
import com.hjq.shape.layout.ShapeConstraintLayout
import com.hjq.shape.layout.ShapeRecyclerView
import skin.support.content.res.SkinCompatResources

class QsTypeParentAdapter(var onChooseItem: (type: String, subType: String) -> Unit) :
    BaseQuickAdapter<QsTypeBean, BaseViewHolder>(R.layout.listitem_qs_type_parent, null) {
    override fun convert(holder: BaseViewHolder, item: QsTypeBean) {
        holder.getView<TextView>(R.id.tv_type_name).text = item.dictValue
        val sclParent = holder.getView<SkinCompatShapeConstraintLayout>(R.id.sclParent)
        holder.getView<TextView>(R.id.tv_type_name).text = item.dictValue
        val ivArrow = holder.getView<ImageView>(R.id.iv_arrow)
        val rvChild = holder.getView<ShapeRecyclerView>(R.id.rvChild)
        // The visibility, arrow and corners are set from item.isExpand before the child list is
        // filled, so a recycled holder never keeps the previous row's state.
        switchState(item, rvChild, ivArrow, sclParent)
        // A fresh child adapter is made on each bind, so click listeners never point at another
        // row's children.
        val qsTypeChildAdapter = QsTypeChildAdapter()
        rvChild.layoutManager = LinearLayoutManager(context)
        rvChild.adapter = qsTypeChildAdapter
        qsTypeChildAdapter.setList(item.children)
        // The position comes from the child adapter, so it indexes item.children. For example,
        // parent "A" and child "B" with key "k" give onChooseItem("A-B", "k").
        qsTypeChildAdapter.setOnItemClickListener { _, _, position ->
            onChooseItem.invoke(
                item.dictValue + "-" + item.children[position].dictValue,
                item.children[position].dictKey
            )
        }
        sclParent.setOnClickListener {
            item.isExpand = !item.isExpand
            switchState(item, rvChild, ivArrow, sclParent)
        }
    }

    /**
     * When expanded, the header keeps 3dp top corners and nearly square bottom corners so it joins
     * the list shown below it. When collapsed, all four corners are 3dp.
     */
    private fun switchState(
        item: QsTypeBean,
        rvChild: ShapeRecyclerView,
        ivArrow: ImageView,
        sclParent: ShapeConstraintLayout
    ) {
        if (item.isExpand) {
            rvChild.visibility = View.VISIBLE
            ivArrow.setImageDrawable(SkinCompatResources.getDrawable(context, R.mipmap.qs_type_arrow_top))
            sclParent.shapeDrawableBuilder.setBottomLeftRadius(
                context.resources.getDimension(R.dimen.dp_0_1)
            ).setBottomRightRadius(context.resources.getDimension(R.dimen.dp_0_1))
                .setTopLeftRadius(context.resources.getDimension(R.dimen.dp_3))
                .setTopRightRadius(context.resources.getDimension(R.dimen.dp_3))
        } else {
            rvChild.visibility = View.GONE
            ivArrow.setImageDrawable(SkinCompatResources.getDrawable(context, R.mipmap.qs_type_arrow_bottom))
            sclParent.shapeDrawableBuilder.setBottomLeftRadius(
                context.resources.getDimension(R.dimen.dp_3)
            ).setBottomRightRadius(context.resources.getDimension(R.dimen.dp_3))
                .setTopLeftRadius(context.resources.getDimension(R.dimen.dp_3))
                .setTopRightRadius(context.resources.getDimension(R.dimen.dp_3))
        }
        // The builder only collects settings, and this call turns them into the view's background.
        sclParent.shapeDrawableBuilder.intoBackground()
    }
}
