/*
 * Shows a fixed list of three arrhythmia questions in a vertical RecyclerView. initView builds the
 * adapter and attaches a layout manager, a divider and the adapter; loadData then hands the
 * adapter three hard-coded question beans. The adapter is held in a nullable field, so the
 * listener and data calls in later hooks reach it through safe calls and do nothing if initView
 * has not created it.
 */
package com.eldeza.app.ui.fragment.mi.jksj.jkzk.arrhythmia.problem

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.arrhythmia.problem.adapter.ArrhythmiaProblemAdapter
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.arrhythmia.problem.bean.ElectrocardiogramProblemBean
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration

/**
 * 心律失常相关的常见问题
 */
class ArrhythmiaProblemAc : BaseActivity<ArrhythmiaProblemAcPresenter>(), ArrhythmiaProblemAcView {

    /**
     * Created in initView and read by initListener and loadData; it stays null until initView
     * runs.
     */
    private var adapter: ArrhythmiaProblemAdapter? = null

    override fun initPresenter(): ArrhythmiaProblemAcPresenter {

        return ArrhythmiaProblemAcPresenter();
    }

    override fun getLayoutId(): Int {
        return R.layout.ac_arrhythmia_problem;

    }

    override fun initView() {
        adapter = ArrhythmiaProblemAdapter()
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(applicationContext)
        // The divider is transparent and dp_0_1 thick, so it only adds a thin gap between rows;
        // any visible separator comes from the row's own line view.
        findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(
            HorizontalDividerItemDecoration.Builder(applicationContext)
                .color(resources.getColor(R.color.transparent)).sizeResId(R.dimen.dp_0_1).build()
        )
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }

    override fun initListener() {
        adapter?.setOnItemClickListener { adapter, view, position ->

        }
    }

    override fun loadData() {

        // setList replaces whatever the adapter held, so calling loadData again shows the same
        // three rows rather than six.
        adapter?.setList(listOf<ElectrocardiogramProblemBean>(
                    ElectrocardiogramProblemBean("为什么健康人群测量会出现早搏？"),
                    ElectrocardiogramProblemBean("心律失常测试失败怎么解决？"),
                    ElectrocardiogramProblemBean("存在胸闷，心慌，心悸等心脏不适症状，为什么测量结果却是“未见心率异常”？")
                ))
    }

}
