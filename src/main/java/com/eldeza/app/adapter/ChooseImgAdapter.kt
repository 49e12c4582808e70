/*
 * Backs an image-picking grid that keeps the chosen ImgBean list in myItems. In any show type
 * other than NORMAL, the grid also has an add cell after the images while there are fewer than
 * maxSize of them. getItemCount and getItemViewType must agree on that extra last position. Taps
 * go back through the constructor callbacks: addImg from the add cell, previewImg with the tapped
 * position, and delImg with the tapped ImgBean.
 */
package com.eldeza.app.adapter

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

class ChooseImgAdapter(
    private val myContext: Context,
    private val imgLayoutShowType: ImgLayoutShowType?,
    private val addImg: () -> Unit,
    private val previewImg: (Int) -> Unit,
    private val delImg: (ImgBean) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Number of images at which the add cell stops appearing.
     */
    private val maxSize = 4
    private val VIEW = 0x00000001
    private val ADD_VIEW = 0x00000002


    /**
     * resetItem stores the caller's list itself, not a copy, so later changes to that list show up
     * here after the next notify.
     */
    var myItems: MutableList<ImgBean> = ArrayList()
        private set

    fun resetItem(itemList: MutableList<ImgBean>) {
        myItems = itemList
        notifyDataSetChanged()
    }

    fun addItem(item: ImgBean) {
        myItems.add(item)
        notifyDataSetChanged()
    }

    fun addAllItem(item: List<ImgBean>) {
        myItems.addAll(item)
        notifyDataSetChanged()
    }

    /**
     * The cast allows a nullable argument. Removing null or an absent item leaves the list as it
     * was but still triggers a refresh.
     */
    fun removeItem(item: ImgBean?) {
        (myItems as MutableCollection<ImgBean?>).remove(item)
        notifyDataSetChanged()
    }

    /**
     * Counts images only, unlike getItemCount, which may include the add cell.
     */
    fun getCount(): Int {
        return myItems.size
    }

    override fun getItemCount(): Int {
        // A null show type counts as not NORMAL, so it also gets the add cell. For example, 3
        // images give 4 items with position 3 as the add cell, while 4 images give exactly 4
        // items.
        return if (myItems.size < maxSize && imgLayoutShowType != ImgLayoutShowType.NORMAL) {
            myItems.size + 1
        } else {
            myItems.size
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        if (viewType == VIEW) {
            val view: View =
                LayoutInflater.from(myContext).inflate(R.layout.griditem_qs_img_normal, parent, false)
            holder = ImageNormalViewHolder(view)
        } else {
            val view: View =
                LayoutInflater.from(myContext).inflate(R.layout.griditem_qs_img_add, parent, false)
            holder = ImageAddViewHolder(view)
        }
        return holder
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ImageNormalViewHolder) {
            // The delete button appears in the same modes as the add cell, so NORMAL mode only
            // lets images be viewed.
            holder.delImg.visibility =
                if (imgLayoutShowType != ImgLayoutShowType.NORMAL) View.VISIBLE else View.GONE
            val s = myItems[position].filePath
            if (!TextUtils.isEmpty(s)) {
                Glide.with(myContext)
                    .load(s)
                    .transform(CenterCrop(), RoundedCorners(10))
                    .placeholder(R.drawable.ps_image_placeholder)
                    .into(holder.ivImg)
            } else {
                // Clearing the pending Glide request stops a recycled view from later receiving
                // the previous item's image.
                Glide.with(myContext).clear(holder.ivImg)
                holder.ivImg.setImageResource(R.drawable.ps_image_placeholder)
            }
            holder.flImg.setOnClickListener {
                previewImg(position)
            }
            holder.delImg.setOnClickListener {
                delImg(myItems[position])
            }
        } else if (holder is ImageAddViewHolder) {
            holder.ivAdd?.setOnClickListener { addImg() }
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if (myItems.size < maxSize && isShowAdd(position) && imgLayoutShowType != ImgLayoutShowType.NORMAL) {
            ADD_VIEW
        } else {
            VIEW
        }
    }

    private fun isShowAdd(position: Int): Boolean {
        return position == myItems.size
    }


    class ImageNormalViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        var flImg: ShapeFrameLayout = itemView.findViewById<ShapeFrameLayout>(R.id.flImg)
        var delImg: ImageView = itemView.findViewById<ImageView>(R.id.delImg)
        var ivImg: ImageView = itemView.findViewById<ImageView>(R.id.ivImg)
    }

    class ImageAddViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        var ivAdd: ImageView? = null

        init {
            ivAdd = itemView.findViewById<ImageView>(R.id.ivAdd)
        }
    }

}
