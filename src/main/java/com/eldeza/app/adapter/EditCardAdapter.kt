/*
 * Shows an editable list of cards in a RecyclerView and lets the user drag rows to reorder them.
 * Each card gets a title and icon from its cardType, plus a favourite marker. The adapter works on
 * the caller's list in place. Drag callbacks from the advrecyclerview library move entries inside
 * mItems. When a drag ends, the whole reordered list is turned into JSON with Gson and written to
 * SharedPreferences through SPUtils. The preference key depends on the stored "laber" value and on
 * several AllUtils checks, so the saved order can land under one of several keys.
 */
package com.eldeza.app.adapter

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.eldeza.app.R
import com.eldeza.app.bean.EditCard
import com.eldeza.app.util.AllUtils
import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemAdapter
import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange
import skin.support.content.res.SkinCompatResources

open class EditCardAdapter(
    appCompatActivity: Context,
    list: MutableList<EditCard>
) : RecyclerView.Adapter<MyViewHolder>(), DraggableItemAdapter<MyViewHolder> {
    private var mOnItemClickListener: OnItemClickListener? = null
    val mActivity: Context = appCompatActivity
    /**
     * This holds the caller's list itself, not a copy, so reorders made here are visible to
     * whoever passed it in. Assigning a new list replaces the data without notifying the
     * RecyclerView.
     */
    var mItems: MutableList<EditCard> = list

    init {
        // Stable ids are turned on because the advrecyclerview drag manager tracks rows by id
        // while they move.
        this.setHasStableIds(true)
    }

    /**
     * Each id is the card's cardType. So cardType must be non-null, or the !! throws, and no two
     * cards in the list may share one, since stable ids must be unique.
     */
    override fun getItemId(position: Int): Long {
        return mItems[position].cardType!!.toLong()
    }

    fun getItem(position: Int): EditCard {
        return mItems[position]
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val layoutView = LayoutInflater.from(parent.context)
            .inflate(R.layout.edit_card_item, parent, false)
        return MyViewHolder(layoutView)
    }

    override fun getItemCount(): Int {
        return mItems.size
    }

    @Suppress("NAME_SHADOWING")
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val item = mItems[position]

        // Both branches set an image because holders are recycled. Without the else branch, a row
        // would keep the previous row's favourite icon.
        if (item.isSelect) {
            holder.ivFavorite.setImageDrawable(
                SkinCompatResources.getDrawable(
                    mActivity,
                    R.mipmap.ic_favorite
                )
            )
        } else {
            holder.ivFavorite.setImageDrawable(
                SkinCompatResources.getDrawable(
                    mActivity,
                    R.mipmap.ic_not_favorite
                )
            )
        }
        // The cardType codes 0 to 17 each map to a fixed title string and icon. Most icons go
        // through SkinCompatResources so an active skin can supply its own drawable. Types 3, 4,
        // 6, 8 and 9 load the app resource directly with setImageResource.
        when (item.cardType) {
            0 -> {
                holder.tvName.text = mActivity.resources.getString(R.string.heart_rate)
                holder.ivIcon.setImageDrawable(
                    SkinCompatResources.getDrawable(mActivity, R.mipmap.ic_heart)
                )
            }
            1 -> {
                holder.tvName.text = mActivity.resources.getString(R.string.sleep)
                holder.ivIcon.setImageDrawable(
                    SkinCompatResources.getDrawable(mActivity, R.mipmap.ic_sleep)
                )
            }
            2 -> {
                holder.tvName.text = mActivity.resources.getString(R.string.sy_spo)
                holder.ivIcon.setImageDrawable(
                    SkinCompatResources.getDrawable(mActivity, R.mipmap.ic_motion)
                )
            }
            3 -> {
                holder.tvName.text = mActivity.resources.getString(R.string.sy_div)
                holder.ivIcon.setImageResource(R.mipmap.ic_dive)
            }
            4 -> {
                holder.tvName.text = mActivity.resources.getString(R.string.sy_exp)
                holder.ivIcon.setImageResource(R.mipmap.ic_manifestation)
            }
            5 -> {
                holder.tvName.text = mActivity.resources.getString(R.string.sy_water)
                holder.ivIcon.setImageDrawable(
                    SkinCompatResources.getDrawable(
                        mActivity,
                        R.mipmap.ic_drink_water_female
                    )
                )
            }
            6 -> {
                holder.tvName.text = mActivity.resources.getString(R.string.sy_tem)
                holder.ivIcon.setImageResource(R.mipmap.ic_temperature_female)
            }
            7 -> {
                holder.tvName.text = mActivity.resources.getString(R.string.sy_tre)
                holder.ivIcon.setImageDrawable(
                    SkinCompatResources.getDrawable(
                        mActivity,
                        R.mipmap.ic_breath_female
                    )
                )
            }
            8 -> {
                holder.tvName.text = mActivity.resources.getString(R.string.sy_gem)
                holder.ivIcon.setImageResource(R.mipmap.ic_pregnancy_female)
            }
            9 -> {
                holder.tvName.text = mActivity.resources.getString(R.string.sy_sl)
                holder.ivIcon.setImageResource(R.mipmap.ic_mensrual_period)
            }
            10 -> {
                // Type 10 uses a literal title instead of a string resource, so it stays the same
                // in every language.
                holder.tvName.text = "HRV"
                holder.ivIcon.setImageDrawable(
                    SkinCompatResources.getDrawable(mActivity, R.mipmap.iv_hpv)
                )
            }
            11 -> {
                holder.tvName.text = mActivity.resources.getString(R.string.health_data_pressure)
                holder.ivIcon.setImageDrawable(
                    SkinCompatResources.getDrawable(mActivity, R.mipmap.icon_yl)
                )
            }
            12 -> {
                holder.tvName.text = mActivity.resources.getString(R.string.sy_sentiment_title)
                holder.ivIcon.setImageDrawable(
                    SkinCompatResources.getDrawable(mActivity, R.mipmap.icon_sentiment)
                )
            }
            13 -> {
                holder.tvName.text = mActivity.resources.getString(R.string.body_temperature)
                holder.ivIcon.setImageDrawable(
                    SkinCompatResources.getDrawable(mActivity, R.mipmap.icon_health_temperature)
                )
            }
            14 -> {
                holder.tvName.text =
                    mActivity.resources.getString(R.string.heart_health_blood_pressure)
                holder.ivIcon.setImageDrawable(
                    SkinCompatResources.getDrawable(
                        mActivity,
                        R.mipmap.icon_health_blood_pressure
                    )
                )
            }
            15 -> {
                holder.tvName.text =
                    mActivity.resources.getString(R.string.heart_health_blood_sugar)
                holder.ivIcon.setImageDrawable(
                    SkinCompatResources.getDrawable(
                        mActivity,
                        R.mipmap.icon_health_blood_sugar
                    )
                )
            }
            16 -> {
                holder.tvName.text =
                    mActivity.resources.getString(R.string.heart_health_blood_lipid)
                holder.ivIcon.setImageDrawable(
                    SkinCompatResources.getDrawable(
                        mActivity,
                        R.mipmap.icon_health_blood_lipid
                    )
                )
            }
            17 -> {
                holder.tvName.text =
                    mActivity.resources.getString(R.string.heart_health_uric_acid)
                holder.ivIcon.setImageDrawable(
                    SkinCompatResources.getDrawable(
                        mActivity,
                        R.mipmap.icon_health_uric_acid
                    )
                )
            }
        }

        //item selected listener
        holder.skinCard.setOnClickListener { if (null != mOnItemClickListener) mOnItemClickListener!!.onItemClick(position) }
    }

    /**
     * This replaces any earlier listener, and null turns clicks off because the row click checks
     * for null first. The position passed back is the one from the last bind, which stays current
     * because onMoveItem rebinds every row.
     */
    fun setOnItemClickListener(listener: OnItemClickListener?) {
        mOnItemClickListener = listener
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

    /**
     * Returning null puts no limit on the drag range, so a row can be dragged to any position.
     */
    override fun onGetItemDraggableRange(
        holder: MyViewHolder,
        position: Int
    ): ItemDraggableRange? {
        // no drag-sortable range specified
        return null
    }

    /**
     * Every row can start a drag from any touch point; x and y are not checked.
     */
    override fun onCheckCanStartDrag(holder: MyViewHolder, position: Int, x: Int, y: Int): Boolean {
        return true
    }

    /**
     * Nothing happens when a drag starts; all list changes happen in onMoveItem and
     * onItemDragFinished.
     */
    override fun onItemDragStarted(position: Int) {
    }

    /**
     * The entry is removed first, then put back at toPosition, so toPosition is read against the
     * shortened list. For example, moving index 0 of [A, B, C] to 2 gives [B, C] and then [B, C,
     * A].
     */
    override fun onMoveItem(fromPosition: Int, toPosition: Int) {
        //item move
        val item = mItems.removeAt(fromPosition)
        mItems.add(toPosition, item)
        // A full refresh rebinds every visible row, which also updates the position each click
        // listener captured.
        notifyDataSetChanged()
    }

    /**
     * Any drop position is accepted.
     */
    override fun onCheckCanDrop(draggingPosition: Int, dropPosition: Int): Boolean {
        return true
    }

    /**
     * The order is saved whether or not result reports success, because onMoveItem has already
     * changed mItems during the drag.
     */
    override fun onItemDragFinished(fromPosition: Int, toPosition: Int, result: Boolean) {
        // Each entry is logged in its current order under the tag onItemDragFinished.
        val size = mItems.size
        for (i in 0 until size) {
            Log.d("onItemDragFinished", "i=$i,${mItems[i]}")
        }
        // SPUtils returns an empty string when "laber" is missing. Both "DOF6" and an empty value
        // save to listCards. Any other value goes through the AllUtils checks in order, and the
        // first match picks the key, so a device matching several checks uses the earliest one. If
        // no check matches, nothing is saved.
        if (SPUtils.getInstance().getString("laber") == "DOF6") {
            SPUtils.getInstance().put("listCards", GsonUtils.toJson(mItems))
        } else if (SPUtils.getInstance().getString("laber").isNotEmpty()) {
            if (AllUtils.isWoman()) {
                SPUtils.getInstance().put("listCardsF", GsonUtils.toJson(mItems))
            } else if (AllUtils.isDOF7()) {
                SPUtils.getInstance().put("listCards7", GsonUtils.toJson(mItems))
            } else if (AllUtils.isFitness2()) {
                SPUtils.getInstance().put("listCardsFitness2", GsonUtils.toJson(mItems))
            } else if (AllUtils.isRunner2()||AllUtils.isRunner3()) {
                // Runner2 and Runner3 write to one key, as do DOF7M with Rosecare2 and DOF16 with
                // DOF17, so each pair shares one saved order.
                SPUtils.getInstance().put("listCardsRunner2", GsonUtils.toJson(mItems))
            } else if (AllUtils.isDOF7M()||AllUtils.isRosecare2()) {
                SPUtils.getInstance().put("listCards7MRosecare2", GsonUtils.toJson(mItems))
            } else if (AllUtils.isGolf2()) {
                SPUtils.getInstance().put("listCardsGolf2", GsonUtils.toJson(mItems))
            }else if (AllUtils.isDOF8()) {
                SPUtils.getInstance().put("listCards8", GsonUtils.toJson(mItems))
            }else if (AllUtils.isDOF16() ||AllUtils.isDOF17()) {
                SPUtils.getInstance().put("listCards16_17", GsonUtils.toJson(mItems))
            }else if (AllUtils.isWhistler2()) {
                SPUtils.getInstance().put("listCards15", GsonUtils.toJson(mItems))
            }else if (AllUtils.isCity2()) {
                SPUtils.getInstance().put("listCards18", GsonUtils.toJson(mItems))
            }else if (AllUtils.isConquer2()) {
                SPUtils.getInstance().put("listCardsConquer2", GsonUtils.toJson(mItems))
            }
        } else {
            SPUtils.getInstance().put("listCards", GsonUtils.toJson(mItems))
        }

    }

}
