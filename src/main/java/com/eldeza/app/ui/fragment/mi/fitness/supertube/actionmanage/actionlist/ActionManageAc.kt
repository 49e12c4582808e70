/*
 * Shows training action categories in one list and the actions of the selected category in
 * another, with data supplied through the presenter. Categories are fetched again on every resume.
 * Their callback marks the all-types category as chosen, fills the type list and shows the first
 * category's actions. Tapping a category moves the selection and swaps the action list. Other taps
 * open the add, detail and category management screens. A failed load replaces the content with a
 * retry state.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.actionmanage.actionlist

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.ToastUtils
import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.status.StatusAction
import com.eldeza.app.status.StatusLayout
import com.eldeza.app.ui.fragment.mi.fitness.supertube.actionmanage.actioninfo.ActionInfoAc
import com.eldeza.app.ui.fragment.mi.fitness.supertube.actionmanage.addaction.AddActionAc
import com.eldeza.app.ui.fragment.mi.fitness.supertube.actionmanage.typemanage.ActionTypeManageAc
import com.eldeza.app.ui.fragment.mi.fitness.supertube.coursemanage.actioncourse.addcourse.adapter.CourseActionAdapter
import com.eldeza.app.ui.fragment.mi.fitness.supertube.coursemanage.actioncourse.addcourse.adapter.CourseActionTypeAdapter
import com.eldeza.app.ui.fragment.mi.fitness.supertube.coursemanage.actioncourse.addcourse.bean.CourseActionBean
import com.eldeza.app.ui.fragment.mi.fitness.supertube.coursemanage.actioncourse.addcourse.bean.CourseActionTypeBean
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration

import per.goweii.actionbarex.common.ActionBarCommon
import per.goweii.actionbarex.common.OnActionBarChildClickListener

class ActionManageAc:BaseActivity<ActionManageAcPresenter>(), ActionManageAcView,
    StatusAction {
    private var typeAdapter = CourseActionTypeAdapter()
    /**
     * Action list for the selected category; each row opens the detail screen by its
     * trainingActionId.
     */
    private var actionAdapter = CourseActionAdapter(false)
    /**
     * onActivityResult handles only results that carry this request code.
     */
    private var REQUEST_CODE = 1001
    override fun getLayoutId(): Int {
        return R.layout.ac_super_tube_action_manage
    }

    override fun initPresenter(): ActionManageAcPresenter {
        return ActionManageAcPresenter()
    }

    override fun getStatusLayout(): StatusLayout {
        return findViewById<StatusLayout>(R.id.msv)
    }

    override fun initView() {
        findViewById<RecyclerView>(R.id.rvActionType).layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.rvActionType).adapter = typeAdapter
        findViewById<RecyclerView>(R.id.rvAction).layoutManager = LinearLayoutManager(context)
        // The transparent divider of dp_20 height only adds vertical spacing between action rows.
        findViewById<RecyclerView>(R.id.rvAction).addItemDecoration(
            HorizontalDividerItemDecoration.Builder(applicationContext)
                .color(context.resources.getColor(R.color.transparent))
                .sizeResId(R.dimen.dp_20)
                .build()
        )
        findViewById<RecyclerView>(R.id.rvAction).adapter = actionAdapter

    }

    override fun onResume() {
        super.onResume()
        // Refetching on each resume lets changes made in the screens opened from here show up on
        // return.
        getCategoryList()
    }

    override fun loadData() {
        // The loading state set here lasts until the category callback calls showComplete, or
        // until getError replaces it.
        showLoading()
        setBackground(getColor(R.color.white))
    }

    /**
     * 获取类型列表
     */
    private fun getCategoryList() {
        presenter.getCategoryList{
            showComplete()
            it.run {
                for (bean in this) {
                    // Marks the category whose name equals the localized all-types string, so its
                    // row shows as selected after setList.
                    if (bean.categoryName == getString(R.string.fitness_all_type)) {
                        bean.isChoose = true
                    }
                }
                typeAdapter.setList(this)
                // The actions shown are always those of the first item, whichever category was
                // marked above.
                setActionData(typeAdapter.getItem(0).actionList)
            }
        }
    }

    /**
     * 显示动作列表
     */
    private fun setActionData(actionList: MutableList<CourseActionBean>?) {
        // Null and empty lists are handled alike: the list is hidden and the no-data panel gets
        // the no-action image and text.
        if (actionList != null && actionList.isNotEmpty()){
            actionAdapter.setList(actionList)
            actionAdapter.notifyDataSetChanged()
            findViewById<LinearLayout>(R.id.llNoData).visibility = View.GONE
            findViewById<RecyclerView>(R.id.rvAction).visibility = View.VISIBLE
        }else{
            findViewById<LinearLayout>(R.id.llNoData).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.rvAction).visibility = View.GONE
            findViewById<ImageView>(R.id.ivImg).setBackgroundResource(R.mipmap.icon_action_manage_no_action)
            findViewById<TextView>(R.id.tvContent).text = getString(R.string.actionlist_no_action)
        }

    }

    /**
     * 获取自定义动作列表
     */
    private fun getActionList(actionCategoryId: Long?) {
        presenter.getActionList(actionCategoryId){
            when{
                it.isEmpty() -> {
                    findViewById<LinearLayout>(R.id.llNoData).visibility = View.VISIBLE
                    findViewById<RecyclerView>(R.id.rvAction).visibility = View.GONE
                }
                else -> {
                    actionAdapter.setList(it)
                    findViewById<LinearLayout>(R.id.llNoData).visibility = View.GONE
                    findViewById<RecyclerView>(R.id.rvAction).visibility = View.VISIBLE
                }
            }
        }
    }

    override fun initListener() {
        typeAdapter.setOnItemClickListener { _, view, position ->
            if (!typeAdapter.getItem(position).isChoose){
                typeAdapter.getItem(position).isChoose = true
                run {
                    typeAdapter.data.forEachIndexed { index, item ->
                        if (index!=position){
                            item.isChoose = false
                        }
                    }
                }
                typeAdapter.notifyDataSetChanged()
                setActionData(typeAdapter.getItem(position).actionList)
            }
        }
        // Taps within 1000 ms of the last one are ignored, so one click opens one add screen;
        // controlType "add" is passed in the extras.
        ClickUtils.applySingleDebouncing(findViewById<ImageView>(R.id.ivAdd), 1000L) {
            val bundle = Bundle()
            bundle.putString("controlType","add")
            ActivityUtils.startActivity(bundle, AddActionAc::class.java)
        }
        // The right toolbar icon opens the category management screen.
        findViewById<ActionBarCommon>(R.id.abc).setOnRightIconClickListener(object : OnActionBarChildClickListener {
            override fun onClick(v: View?) {
                val data: MutableList<CourseActionTypeBean> = typeAdapter.data
                val list = mutableListOf<CourseActionTypeBean>()
                for (bean in data) {
                    if (bean.categoryName != getString(R.string.fitness_all_type)){
                        list.add(bean)
                    }
                }
                val intent = Intent()
                intent.setClass(this@ActionManageAc, ActionTypeManageAc::class.java)
                startActivity(intent)
            }
        })
        actionAdapter.setOnItemClickListener { _, view, position ->
            val bundle = Bundle()
            // The detail screen receives the tapped action's id under the trainingActionId key.
            bundle.putLong("trainingActionId",actionAdapter.getItem(position).trainingActionId)
            ActivityUtils.startActivity(bundle,ActionInfoAc::class.java)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results without data are ignored. Otherwise a bean built from the returned action
        // string, with its other two constructor arguments null, is appended. The list is then
        // made visible even if the no-data panel was showing.
        if (requestCode == REQUEST_CODE && data != null) {
            val action: String? = data.getStringExtra("action")
            val actionBean = CourseActionBean(null, null, action)
            actionAdapter.data.add(actionBean)
            actionAdapter.notifyDataSetChanged()
            findViewById<LinearLayout>(R.id.llNoData).visibility = View.GONE
            findViewById<RecyclerView>(R.id.rvAction).visibility = View.VISIBLE

        }
    }

    override fun getError(message: String?) {
        // Replaces the content with a failure state whose retry reloads the categories.
        showEmpty(
            R.mipmap.marathon_no_network,
            R.string.common_data_fail,
            R.string.common_empty,
            StatusLayout.OnRetryListener { getCategoryList() }
        )
        // A non-null message is also shown as a short toast.
        message?.run {
            ToastUtils.showShort(this)
        }
    }
}
