/*
 * Shows a pull-to-refresh list of official training plans that can be filtered by a target
 * dropdown, a difficulty dropdown and a search box, and opens a plan's detail screen on tap. Every
 * filter change, refresh or search edit goes through search(), which turns the two selected labels
 * into codes and asks the presenter to reload. Paging goes through loadMore() in the same way. The
 * presenter answers through the TrainView callbacks showData, showEmpty and
 * finishRefreshOrLoadMore. Both dropdowns share one PopupWindow and one SortItemAdapter, so
 * opening one first closes the other.
 */
package com.eldeza.app.ui.fragment.mi.trainplan.fragment

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.widget.PopupWindow

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.eldeza.app.R
import com.eldeza.app.base.fg.BaseFragment
import com.eldeza.app.bean.trainPlan.OfficialPlanListRes
import com.eldeza.app.ui.fragment.mi.fitness.bean.LoadTypeEnum
import com.eldeza.app.ui.fragment.mi.trainplan.TrainPlanContract
import com.eldeza.app.ui.fragment.mi.trainplan.TrainPlanDetailAc
import com.eldeza.app.ui.fragment.mi.trainplan.TrainView
import com.eldeza.app.ui.fragment.mi.trainplan.adapter.SortItemAdapter
import com.eldeza.app.ui.fragment.mi.trainplan.adapter.TrainPlanListAdapter
import com.eldeza.app.util.LogUtils
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

import kotlinx.android.synthetic.main.fg_offical_class.view.*

/**
 * @Description 官方课程
 *
 */
class OfficialListFragment : BaseFragment<TrainPlanContract>(), TrainView {
    override fun initPresenter(): TrainPlanContract {
        return TrainPlanContract()
    }
    private val adapter = TrainPlanListAdapter()

    // Shared by both dropdowns; its type field records which dropdown last filled it, and the
    // touch handlers read that to decide whether the open popup belongs to the other button.
    private lateinit var itemAdapter: SortItemAdapter
    // One popup reused for both dropdowns; its content view is replaced each time it opens.
    private val popupWindow = PopupWindow()
    // Current labels for the two filters. They start at the "all" entry, which search() and
    // loadMore() map to no code at all.
    private var targetSelected = "全部"
    private var difficultySelected = "全部"

    private val TAG = "OfficialListFragment"

    override fun initView() {
        view!!.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        view!!.recyclerView.adapter = adapter
        itemAdapter = SortItemAdapter(requireContext())
        // A tap in either dropdown stores the label into the field that matches the adapter's
        // current type, highlights it, and reloads from the first page with the new filter.
        itemAdapter.setMyListener(object : SortItemAdapter.OnClickCallBack {
            override fun onItemClick(item: String, type: SortItemAdapter.SelectedType) {
                LogUtils.d(TAG,"选择分类："+item)
                if(type == SortItemAdapter.SelectedType.TARGET) {
                    targetSelected = item
                    itemAdapter.setSelected(targetSelected)
                }else {
                    difficultySelected = item
                    itemAdapter.setSelected(difficultySelected)
                }

                search()
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Triggers the refresh listener below, so each return to this screen reloads the list
        // through search().
        view!!.srl.autoRefresh()
    }

    override fun initListen() {
        view!!.srl.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(layout: RefreshLayout) {
                search()
            }

            override fun onLoadMore(layout: RefreshLayout) {
                loadMore()
            }

        })
        // Pressing a list row closes any open dropdown and clears both button outlines. Releasing
        // on a row serializes the plan to JSON and passes it to the detail activity under the
        // "plan" extra.
        adapter.setMyClickListener(object : TrainPlanListAdapter.OnItemClickCallBack {
            override fun onDown() {
                view!!.rl_target.shapeDrawableBuilder.setStrokeWidth(0).intoBackground()
                view!!.rl_difficulty.shapeDrawableBuilder.setStrokeWidth(0).intoBackground()
                popupWindow.dismiss()
            }

            override fun onUp(plan: OfficialPlanListRes.Data.Plan) {
                LogUtils.d(TAG,"点击课程")
                //跳转课程详情页
                val json = GsonUtils.toJson(plan)
                val intent = Intent(context,TrainPlanDetailAc::class.java)
                intent.putExtra("plan",json)
                startActivity(intent)
            }

        })

        // Custom touch toggle for the target dropdown. Returning true consumes the events, so only
        // this handler reacts. Example: with the difficulty popup open, pressing here sees type
        // DIFFICULTY and dismisses it on ACTION_DOWN. On ACTION_UP the popup is then not showing,
        // so the target list opens. A second press on the same button finds it showing and closes
        // it.
        view!!.rl_target.setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    if(itemAdapter.type == SortItemAdapter.SelectedType.DIFFICULTY) {
                        view!!.rl_difficulty.shapeDrawableBuilder.setStrokeWidth(0).intoBackground()
                        popupWindow.dismiss()
                    }
                }
                MotionEvent.ACTION_UP -> {
                    // A fresh layout is inflated on every release, but it is only attached when
                    // the popup is about to open.
                    val layout =
                        layoutInflater.inflate(R.layout.listitem_target, null)
                    val recyclerView = layout.findViewById<RecyclerView>(R.id.recyclerView)
                    if (!popupWindow.isShowing) {
                        view!!.rl_target.shapeDrawableBuilder.setStrokeWidth(3).intoBackground()
                        popupWindow.contentView = layout
                        // The popup is matched to the button's width and shown 10 px below it. Its
                        // height is fixed.
                        popupWindow.width = view!!.rl_target.width
                        popupWindow.height = 650
                        popupWindow.showAsDropDown(view!!.rl_target, 0, 10)
                        recyclerView.layoutManager = LinearLayoutManager(requireContext())
                        recyclerView.adapter = itemAdapter
                        // These labels must match the strings that search() and loadMore() map to
                        // category codes. A label with no branch there is sent as a null category.
                        itemAdapter.setList(arrayListOf<String>("全部","基础有氧","最大摄氧量","乳酸阈值","节奏","短距离","中距离","臀腿训练"))
                        itemAdapter.type = SortItemAdapter.SelectedType.TARGET
                        itemAdapter.setSelected(targetSelected)
                    } else {
                        view!!.rl_target.shapeDrawableBuilder.setStrokeWidth(0).intoBackground()
                        popupWindow.dismiss()
                    }
                }
            }
            true
        }
        // Mirror of the target handler, for the difficulty dropdown and its own label list and
        // selection.
        view!!.rl_difficulty.setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    if(itemAdapter.type == SortItemAdapter.SelectedType.TARGET) {
                        view!!.rl_target.shapeDrawableBuilder.setStrokeWidth(0).intoBackground()
                        popupWindow.dismiss()
                    }
                }
                MotionEvent.ACTION_UP -> {
                    val layout =
                        layoutInflater.inflate(R.layout.listitem_target, null)
                    val recyclerView = layout.findViewById<RecyclerView>(R.id.recyclerView)
                    if (!popupWindow.isShowing) {
                        view!!.rl_difficulty.shapeDrawableBuilder.setStrokeWidth(3).intoBackground()
                        popupWindow.contentView = layout
                        popupWindow.width = view!!.rl_difficulty.width
                        popupWindow.height = 650
                        popupWindow.showAsDropDown(view!!.rl_difficulty, 0, 10)
                        recyclerView.layoutManager = LinearLayoutManager(requireContext())
                        recyclerView.adapter = itemAdapter
                        // Labels here must match the duration branches in search() and loadMore().
                        itemAdapter.setList(arrayListOf("全部","初阶","初-中阶","中阶","中-高阶","高阶"))
                        itemAdapter.type = SortItemAdapter.SelectedType.DIFFICULTY
                        itemAdapter.setSelected(difficultySelected)
                    } else {
                        view!!.rl_difficulty.shapeDrawableBuilder.setStrokeWidth(0).intoBackground()
                        popupWindow.dismiss()
                    }
                }
            }
            true
        }
        // Touching the search row, focusing the search field or clicking it all close any dropdown
        // first.
        view!!.rlSearch.setOnTouchListener { v,event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    view!!.rl_target.shapeDrawableBuilder.setStrokeWidth(0).intoBackground()
                    view!!.rl_difficulty.shapeDrawableBuilder.setStrokeWidth(0).intoBackground()
                    popupWindow.dismiss()
                }
            }
            true
        }
        view!!.etSearch.setOnFocusChangeListener {v,hasFocus ->
            if(hasFocus) {
                view!!.rl_target.shapeDrawableBuilder.setStrokeWidth(0).intoBackground()
                view!!.rl_difficulty.shapeDrawableBuilder.setStrokeWidth(0).intoBackground()
                popupWindow.dismiss()
            }
        }
        view!!.etSearch.setOnClickListener {
            view!!.rl_target.shapeDrawableBuilder.setStrokeWidth(0).intoBackground()
            view!!.rl_difficulty.shapeDrawableBuilder.setStrokeWidth(0).intoBackground()
            popupWindow.dismiss()
        }
        view!!.etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(s: CharSequence?, p1: Int, p2: Int, p3: Int) {
                // The clear button shows only while the field has text. Every edit, including
                // clearing it, reloads the list at once.
                view!!.rlClosed?.visibility = if((s?.length?:0) > 0) View.VISIBLE else View.GONE
                search()
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        view!!.rlClosed.setOnClickListener {
            // Setting empty text fires onTextChanged, which hides this button and reloads without
            // a keyword.
            view!!.etSearch.setText("")
        }
        // Returns false so the refresh layout and list still receive the touch; it only closes the
        // dropdowns on press.
        view!!.srl.setOnTouchListener { v, event ->
            when(event.action){
                MotionEvent.ACTION_DOWN -> {
                    view!!.rl_target.shapeDrawableBuilder.setStrokeWidth(0).intoBackground()
                    view!!.rl_difficulty.shapeDrawableBuilder.setStrokeWidth(0).intoBackground()
                    popupWindow.dismiss()
                }
            }
            false
        }
    }
    // Builds the request from the two labels and the search text, then asks for the first page. A
    // label with no branch, such as the "all" entry, leaves its value null. Example: the target
    // "乳酸阈值" with difficulty "全部" sends category "2" and a null duration.
    private fun search() {
        var category:String? = null
        when(targetSelected) {
            "基础有氧" -> category = "0"
            "乳酸阈值" -> category = "2"
            "最大摄氧量" -> category = "1"
            "短距离" -> category = "4"
            "中距离" -> category = "5"
            "节奏" -> category = "3"
            "臀腿训练" -> category = "6"
        }
        var duration:Int? = null
        when(difficultySelected) {
            "初阶" -> duration = 0
            "中阶" -> duration = 2
            "高阶" -> duration = 4
            "中-高阶" -> duration = 3
            "初-中阶" -> duration = 1
        }
        presenter.reloadOfficial(category,duration,view!!.etSearch.text.toString())
    }
    // Same label-to-code mapping as search() but requests the next page. Both tables must stay
    // identical, or paging would use different filters than the first page.
    private fun loadMore() {
        var category:String? = null
        when(targetSelected) {
            "基础有氧" -> category = "0"
            "乳酸阈值" -> category = "2"
            "最大摄氧量" -> category = "1"
            "短距离" -> category = "4"
            "中距离" -> category = "5"
            "节奏" -> category = "3"
            "臀腿训练" -> category = "6"
        }
        var duration:Int? = null
        when(difficultySelected) {
            "初阶" -> duration = 0
            "中阶" -> duration = 2
            "高阶" -> duration = 4
            "中-高阶" -> duration = 3
            "初-中阶" -> duration = 1
        }
        presenter.loadMoreOfficial(category,duration,view!!.etSearch.text.toString())
    }

    override fun loadData() {

    }



    override fun getLayoutRes(): Int {
        return R.layout.fg_offical_class
    }

    // Closes the dropdown when the fragment is hidden, so the popup is not left floating over
    // another page.
    override fun onInvisible() {
        super.onInvisible()
        view!!.rl_target.shapeDrawableBuilder.setStrokeWidth(0).intoBackground()
        view!!.rl_difficulty.shapeDrawableBuilder.setStrokeWidth(0).intoBackground()
        popupWindow.dismiss()
    }

    override fun onOfficialPlanGet(data: OfficialPlanListRes) {
        if(data.success) {
            data.data
        }
    }

    // Hides the list behind the no-data view. showData undoes this.
    override fun showEmpty() {
        view!!.recyclerView.visibility = View.GONE
        view!!.rl_noData.visibility = View.VISIBLE
    }

    // A REFRESH result replaces the adapter's rows. Any other type appends, and an empty page
    // leaves the list unchanged. Example: 20 rows shown plus a load-more page of 10 gives 30 rows.
    override fun showData(total:Int,lists: List<OfficialPlanListRes.Data.Plan>,refreshType:LoadTypeEnum) {
        view!!.recyclerView.visibility = View.VISIBLE
        view!!.rl_noData.visibility = View.GONE
        if(refreshType == LoadTypeEnum.REFRESH) {
            adapter.setList(lists)
        }else {
            if(lists.isNotEmpty()) {
                adapter.data.addAll(lists)
                adapter.notifyDataSetChanged()
            }
        }
    }

    // A refresh always ends its refresh animation. A load-more ends its animation only when more
    // pages remain. When no page is left, for either type, the footer switches to the no-more-data
    // state, which stops further load-more requests.
    override fun finishRefreshOrLoadMore(type: LoadTypeEnum,hasNextPage:Boolean) {
        if(type == LoadTypeEnum.REFRESH) {
            view!!.srl.finishRefresh()
        }else {
            if(hasNextPage) {
                view!!.srl.finishLoadMore()
            }
        }
        if(!hasNextPage) {
            view!!.srl.finishLoadMoreWithNoMoreData()
        }
    }

    // Both failure callbacks show a short toast and leave the current list and refresh state
    // unchanged.
    override fun showError() {
        ToastUtils.showShort(getString(R.string.common_no_network))
    }

    override fun showNotConneted() {
        ToastUtils.showShort(getString(R.string.common_no_net_content))
    }

}
