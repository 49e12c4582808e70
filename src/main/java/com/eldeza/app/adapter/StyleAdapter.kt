/*
 * Shows BpStyle images in one of two presentations, chosen by the style flag, and tracks one
 * selected position. The selection starts from the stored "selectedStyle" value and changes to the
 * tapped row on click; each click calls onClicked and rebinds every row. Binding the selected row
 * calls onSelected with its code, position and drawable, so onSelected fires on every bind of that
 * row, not only after a click.
 */
package com.eldeza.app.adapter

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.blankj.utilcode.util.SPUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.eldeza.app.R
import com.eldeza.app.bean.bpsc.BpStyle
import de.hdodenhof.circleimageview.CircleImageView

class StyleAdapter(
    data: ArrayList<BpStyle>,
    private var style: Boolean
) : BaseQuickAdapter<BpStyle, BaseViewHolder>(R.layout.layout_style_image, data),
    LoadMoreModule {

    private var listener: StyleListener? = null
    /**
     * This is a row position, read once when the adapter is built. If it is outside the list, no
     * row draws as selected and onSelected is not called.
     */
    private var selected = SPUtils.getInstance().getInt("selectedStyle", 0)

    fun setListener(styleListener: StyleListener) {
        listener = styleListener
    }

    override fun convert(holder: BaseViewHolder, item: BpStyle) {
        val imageStyle = holder.getView<CircleImageView>(R.id.image_style)
        val ivSelect = holder.getView<ImageView>(R.id.iv_select)
        val bgBp = holder.getView<LinearLayout>(R.id.bg_bp)
        // When style is true, the image shows in ivSelect inside the bgBp frame and the selection
        // is shown by swapping the frame background. Otherwise the circular image is shown, and
        // the selection is shown by its border width.
        if (style) {
            bgBp.visibility = View.VISIBLE
            imageStyle.visibility = View.GONE
            ivSelect.setImageResource(item.imageId)
        } else {
            bgBp.visibility = View.GONE
            imageStyle.visibility = View.VISIBLE
            imageStyle.setImageResource(item.imageId)
        }

        if (getItemPosition(item) == selected) {
            imageStyle.setBorderWidth(10)
            bgBp.background = context.getDrawable(R.drawable.bg_round_selected)
            // onSelected is called only if the image resource resolves to a drawable.
            context.getDrawable(item.imageId)?.let { drawable ->
                listener?.onSelected(
                    item.code,
                    getItemPosition(item),
                    drawable
                )
            }
        } else {
            imageStyle.setBorderWidth(0)
            bgBp.background = context.getDrawable(R.drawable.bg_round_unselected)
        }

        imageStyle.setOnClickListener {
            selected = getItemPosition(item)
            listener?.onClicked()
            // A full refresh is needed so the previously selected row redraws as unselected, and
            // the newly selected row redraws and triggers onSelected.
            notifyDataSetChanged()
        }
        ivSelect.setOnClickListener {
            selected = getItemPosition(item)
            listener?.onClicked()
            notifyDataSetChanged()
        }
    }

    interface StyleListener {
        fun onSelected(item: String, index: Int, drawable: Drawable)
        fun onClicked()
    }
}
