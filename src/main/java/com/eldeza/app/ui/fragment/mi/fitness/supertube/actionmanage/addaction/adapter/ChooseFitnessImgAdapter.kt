/*
 * Grid adapter for an action's images: one cell per entry in myItems, followed by one add cell
 * while there are fewer than seven images and the layout is editable. The show type sets the mode.
 * NORMAL is read-only, with no add cell and hidden delete buttons, while any other value, null
 * included, allows adding and deleting. Taps are passed to the owner's lambdas; the owner changes
 * the list through resetItem, addItem, addAllItem and removeItem, and each of these redraws the
 * whole grid.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.actionmanage.addaction.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.eldeza.app.R
import com.eldeza.app.bean.ImgLayoutShowType
import com.eldeza.app.bean.qs.ImgBean
import com.hjq.shape.layout.ShapeFrameLayout

class ChooseFitnessImgAdapter(
    private val myContext: Context,
    private val imgLayoutShowType: ImgLayoutShowType?,
    private val addImg:() -> Unit,
    private val previewImg:(Int) -> Unit,
    private val delImg:(ImgBean) -> Unit,
)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var myItems: MutableList<ImgBean> = ArrayList()

    /**
     * Image cap; once it is reached, the add cell disappears.
     */
    private val maxSize: Int = 7
    private val VIEW: Int = 1
    private val ADD_VIEW: Int = 2

    // 刷新、更新新数据
    fun resetItem(itemList: MutableList<ImgBean>) {
        // The caller's list is kept by reference, so later add and remove calls change that same
        // list.
        myItems = itemList
        notifyDataSetChanged()
    }

    // 新增数据
    fun addItem(item: ImgBean) {
        myItems.add(item)
        notifyDataSetChanged()
    }

    // 新增多项数据
    fun addAllItem(item: List<ImgBean>) {
        myItems.addAll(item)
        notifyDataSetChanged()
    }

    // 删除一项数据
    fun removeItem(item: ImgBean?) {
        (myItems as MutableCollection<ImgBean?>).remove(item)
        // The cast above lets a null item through; it matches none of the non-null entries, so
        // only this redraw runs.
        notifyDataSetChanged()
    }

    // 获取当前图片数量
    fun getCount(): Int {
        return myItems.count()
    }

    // 获取当前列表数据
    fun getMyItems(): List<ImgBean> {
        // Returns the live list, not a copy.
        return myItems
    }

    override fun getItemCount(): Int {
        // 条目数量，判断是否需要取得多添加一个按钮
        return if (myItems.size < maxSize && imgLayoutShowType != ImgLayoutShowType.NORMAL) {
            // Three images in an editable layout give four cells, the fourth being the add cell;
            // seven images give seven cells.
            myItems.size + 1
        } else {
            myItems.size
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var holder: RecyclerView.ViewHolder
        if (viewType == VIEW) {
            val view: View=
                LayoutInflater.from(myContext).inflate(R.layout.griditem_qs_img_normal,parent,false)
            holder = ImageNormalViewHolder(view)
        } else {
            val view: View=
                LayoutInflater.from(myContext).inflate(R.layout.griditem_qs_img_add,parent,false)
            holder = ImageAddViewHolder(view)
        }
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ImageNormalViewHolder) {
            holder.delImg.setBackgroundResource(R.mipmap.icon_video_course_del)
            // Delete buttons show in every mode except NORMAL.
            holder.delImg.visibility=if(imgLayoutShowType!=ImgLayoutShowType.NORMAL)View.VISIBLE else View.GONE
            var filePath:String?
            if(!TextUtils.isEmpty(myItems[position].filePath)){
                // The local filePath is preferred; fileUrl is used when filePath is null or empty.
                filePath=myItems[position].filePath
            }else{
                filePath=myItems[position].fileUrl
            }
            // With neither path set, Glide is not called for this cell.
            if (!TextUtils.isEmpty(filePath)) {
                Glide.with(myContext)
                    .load(filePath)
                    .transform(CenterCrop(), RoundedCorners(10))
                    .placeholder(R.drawable.ps_image_placeholder)
                    .into(holder.ivImg)
            }
            // position is captured at bind time; every list change calls notifyDataSetChanged,
            // which rebinds all cells with current positions.
            holder.flImg.setOnClickListener {
                previewImg(position)
            }
            holder.delImg.setOnClickListener {
                delImg(myItems[position])
            }
        } else if (holder is ImageAddViewHolder) {
            // 加载显示添加图标
            holder.ivAdd?.setBackgroundResource(R.mipmap.icon_action_upload_img)
            holder.ivAdd?.setOnClickListener { addImg() }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // 设置图片展示样式
        return if (myItems.size < maxSize && isShowAdd(position) && imgLayoutShowType != ImgLayoutShowType.NORMAL) {
            ADD_VIEW
        } else {
            VIEW
        }
    }

    private fun isShowAdd(position: Int): Boolean {
        // 判断是否需要显示添加图标
        val itemCount: Int = myItems.size
        return position == itemCount
    }

    class ImageAddViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView){
        /**
         * Nullable with safe calls, so a layout without ivAdd binds with no tap target instead of
         * crashing.
         */
        var ivAdd: ImageView? = itemView.findViewById<ImageView>(R.id.ivAdd)
    }
    class ImageNormalViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        var ivImg: ImageView = itemView.findViewById(R.id.ivImg)
        var flImg: ShapeFrameLayout = itemView.findViewById(R.id.flImg)
        var delImg: ImageView = itemView.findViewById(R.id.delImg)
    }
}
