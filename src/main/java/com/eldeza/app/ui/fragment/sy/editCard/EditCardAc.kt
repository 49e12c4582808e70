/*
 * Shows a list of cards that the user can reorder by long-press drag and select or deselect by
 * clicking. It then saves the list as JSON in SharedPreferences. The list arrives as the JSON
 * string extra "listCards". Gson parses it in initListener, where it is wrapped in a drag-and-drop
 * adapter and attached to the RecyclerView. Each item click flips that item's isSelect, refreshes
 * the rows and writes the adapter's mItems back under a key chosen from the stored "laber" value
 * and the current device checks in AllUtils. A drag on its own writes nothing, because the list is
 * persisted only when an item is clicked.
 */
package com.eldeza.app.ui.fragment.sy.editCard

import android.util.Log
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.eldeza.app.R
import com.eldeza.app.adapter.EditCardAdapter
import com.eldeza.app.base.App
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.base.view.BaseView
import com.eldeza.app.bean.EditCard
import com.eldeza.app.util.AllUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager

class EditCardAc : BaseActivity<BasePresenter<BaseView>>() {
    override fun getLayoutId(): Int {
        return R.layout.ac_edit_card
    }

    override fun initView() {
    }

    companion object {
        val TAG = "EditCardAc"
        /**
         * Held in the companion object, so it is shared across instances and outlives this
         * activity. It is reassigned each time initListener runs, and the click listener reads it
         * through !!.
         */
        var mAdapter: EditCardAdapter? = null
    }

    override fun loadData() {
    }

    override fun isRegisterEventBus(): Boolean {
        return true
    }

    /**
     * Returns null, so the screen runs without a presenter and does all of its setup in
     * initListener.
     */
    override fun initPresenter(): BasePresenter<BaseView>? {
        return null
    }

    override fun initListener() {
        // The extra is required: if the caller leaves it out, the !! throws before anything is
        // built.
        val strListCards: String = intent.getStringExtra("listCards")!!
        Log.d(TAG, "strListCards=$strListCards")
        // The anonymous TypeToken subclass keeps the full generic type ArrayList<EditCard>, so
        // Gson builds EditCard objects rather than generic maps.
        val listEditCards: MutableList<EditCard> = Gson().fromJson(
            strListCards,
            object : TypeToken<ArrayList<EditCard>>() {}.type
        )
        for (i in listEditCards.indices) {
            Log.d(TAG, "i=$i,${listEditCards[i]}")
        }

        //用于RecyclerView的拖放操作管理器类
        val mRecyclerViewDragDropManager = RecyclerViewDragDropManager()
        // 拖放时不触摸开始
        mRecyclerViewDragDropManager.setInitiateOnMove(false)
        // 将长按激活为移动操作的必备手势。
        mRecyclerViewDragDropManager.setInitiateOnLongPress(true)
        //创建适配器
        mAdapter = EditCardAdapter(App.context, listEditCards)
        // The RecyclerView is given the wrapper returned by createWrappedAdapter, not mAdapter
        // itself, because the drag manager works through that wrapper. attachRecyclerView then
        // hooks its touch handling onto the same view.
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView).adapter =
            mRecyclerViewDragDropManager.createWrappedAdapter(mAdapter!!)
        mRecyclerViewDragDropManager.attachRecyclerView(findViewById(R.id.recyclerView))
        mAdapter!!.setOnItemClickListener(object : EditCardAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                Log.d(TAG, "position=$position")
                // Flipping isSelect means a second click on the same row restores its earlier
                // state.
                val model: EditCard = mAdapter!!.getItem(position)
                model.isSelect = !model.isSelect

                // Every row is redrawn, even though only one item changed.
                mAdapter!!.notifyDataSetChanged()
                // After this debug log, the save target depends on the stored "laber" string.
                // SPUtils returns an unset value as an empty string. If "laber" is "DOF6" or
                // empty, the items go to "listCards"; any other value falls through to the
                // per-device checks below.
                for (i in 0 until mAdapter!!.itemCount) {
                    Log.d(TAG, "i=" + i + "," + mAdapter!!.getItem(i))
                }

                //如果不是自定义DOF6，将所选项目保存到相应的分组中
                if (!SPUtils.getInstance().getString("laber").equals("DOF6")) {
                    // 判断字符串是否为空或长度为0
                    if (SPUtils.getInstance().getString("laber").isEmpty()) {
                        // 处理空字符串
                        SPUtils.getInstance().put(
                            "listCards",
                            GsonUtils.toJson(mAdapter!!.mItems)
                        )
                    } else {
                        // The checks run in order and the first match wins. For example, a Runner3
                        // device saves under "listCardsRunner2", and DOF16 and DOF17 share
                        // "listCards16_17". If "laber" is set but none of the checks match, the
                        // click changes the list on screen but saves nothing.
                        if (AllUtils.isWoman()) {
                            //保存到女人卡上
                            SPUtils.getInstance().put(
                                "listCardsF",
                                GsonUtils.toJson(mAdapter!!.mItems)
                            )
                        } else if (AllUtils.isDOF7()) {
                            //保存到DOF7上
                            SPUtils.getInstance().put(
                                "listCards7",
                                GsonUtils.toJson(mAdapter!!.mItems)
                            )
                        } else if (AllUtils.isFitness2()) {
                            //保存到Fitness2上
                            SPUtils.getInstance().put(
                                "listCardsFitness2",
                                GsonUtils.toJson(mAdapter!!.mItems)
                            )
                        } else if (AllUtils.isRunner2() || AllUtils.isRunner3()) {
                            //保存到Runner2上
                            SPUtils.getInstance().put(
                                "listCardsRunner2",
                                GsonUtils.toJson(mAdapter!!.mItems)
                            )
                        } else if (AllUtils.isDOF7M() || AllUtils.isRosecare2()) {
                            //保存到DOF7M、ROSEcare2上
                            SPUtils.getInstance().put(
                                "listCards7MRosecare2",
                                GsonUtils.toJson(mAdapter!!.mItems)
                            )
                        } else if (AllUtils.isGolf2()) {
                            //保存到Golf2上
                            SPUtils.getInstance().put(
                                "listCardsGolf2",
                                GsonUtils.toJson(mAdapter!!.mItems)
                            )
                        } else if (AllUtils.isDOF8()) {
                            //保存到DOF8上
                            SPUtils.getInstance().put(
                                "listCards8",
                                GsonUtils.toJson(mAdapter!!.mItems)
                            )
                        } else if (AllUtils.isDOF16() || AllUtils.isDOF17()) {
                            //保存到DOF16、DOF17上
                            SPUtils.getInstance().put(
                                "listCards16_17",
                                GsonUtils.toJson(mAdapter!!.mItems)
                            )
                        } else if (AllUtils.isWhistler2()) {
                            //保存到Whistler2上
                            SPUtils.getInstance().put(
                                "listCards15",
                                GsonUtils.toJson(mAdapter!!.mItems)
                            )
                        } else if (AllUtils.isCity2()) {
                            //保存到City2上
                            SPUtils.getInstance().put(
                                "listCards18",
                                GsonUtils.toJson(mAdapter!!.mItems)
                            )
                        } else if (AllUtils.isConquer2()) {
                            //保存到Conquer2上
                            SPUtils.getInstance().put(
                                "listCardsConquer2",
                                GsonUtils.toJson(mAdapter!!.mItems)
                            )
                        }
                    }
                } else {
                    // 其他情况下的处理逻辑
                    SPUtils.getInstance().put(
                        "listCards",
                        GsonUtils.toJson(mAdapter!!.mItems)
                    )
                }
            }
        })
    }
}
