/*
 * Lets the user pick symptoms from a fixed set of ten, shown four to a row, and returns the picks
 * to the caller. loadData first fills the adapter with every symptom unselected. Unless the intent
 * type is "add", it then parses the symptomList JSON extra and marks each matching symptom as
 * chosen. Tapping an item toggles its isChoose flag. The right header icon sends the chosen items
 * back as symptomList JSON with RESULT_OK, and the left icon just finishes.
 */
package com.eldeza.app.ui.fragment.mi.jksj.jkzk.electrocardiogram.detail.symptom

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import androidx.recyclerview.widget.GridLayoutManager
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.GsonUtils
import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.electrocardiogram.detail.adapter.SymptomsAdapter
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.electrocardiogram.detail.bean.SymptomBean
import com.google.gson.reflect.TypeToken
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import kotlinx.android.synthetic.main.ac_symptoms_control.*

/**
 * 症状管理
 */
class SymptomsControlAc : BaseActivity<SymptomsControlAcPresenter>(), SymptomsControlAcView {

    override fun initPresenter(): SymptomsControlAcPresenter = SymptomsControlAcPresenter()

    override fun getLayoutId(): Int = R.layout.ac_symptoms_control

    override fun initView() {

        // Four columns per row.
        rvSymptoms.layoutManager = GridLayoutManager(applicationContext, 4)
        rvSymptoms.adapter = symptomAdapter

        // Transparent 10dp dividers serve only as spacing between items.
        rvSymptoms.addItemDecoration(
            HorizontalDividerItemDecoration.Builder(applicationContext)
                .color(applicationContext.resources.getColor(R.color.transparent))
                .sizeResId(R.dimen.dp_10)
                .build()
        )

        symptomAdapter.setOnItemClickListener { _, _, position ->
            symptomAdapter.getItem(position).isChoose = !symptomAdapter.getItem(position).isChoose
            symptomAdapter.notifyDataSetChanged()
        }

    }

    override fun loadData() {
        // buildData must run first, so the preselection below has entries to match against.
        buildData()
        // Any type other than "add", including a missing one, is treated as edit.
        if (intent.extras?.getString("type") == "add") {
            abc.titleTextView.text = getString(R.string.heart_health_electrocardiogram_symptoms_add)
        } else {
            abc.titleTextView.text = getString(R.string.heart_health_electrocardiogram_symptoms_edit)
            val symptomJson = intent.extras?.getString("symptomList")
            if (!TextUtils.isEmpty(symptomJson)) {
                val type = object : TypeToken<List<SymptomBean>>() {}.type
                val data: List<SymptomBean> = GsonUtils.fromJson(symptomJson, type)
                // The nested loops compare each passed symptom with each built one by its text.
                // Names not among the ten are ignored, and a duplicate just sets the same flag
                // again.
                data.forEach {
                    symptomAdapter.data.forEach { x ->
                        if (it.symptom == x.symptom) {
                            x.isChoose = true
                        }
                    }
                }
                symptomAdapter.notifyDataSetChanged()
            }
        }
    }

    // Created with the activity, so initView can attach it before loadData fills it.
    var symptomAdapter = SymptomsAdapter()

    private fun buildData() {
        val data = arrayListOf<SymptomBean>()
        data.add(SymptomBean(getString(R.string.heart_health_electrocardiogram_symptoms_1), false))
        data.add(SymptomBean(getString(R.string.heart_health_electrocardiogram_symptoms_2), false))
        data.add(SymptomBean(getString(R.string.heart_health_electrocardiogram_symptoms_3), false))
        data.add(SymptomBean(getString(R.string.heart_health_electrocardiogram_symptoms_4), false))
        data.add(SymptomBean(getString(R.string.heart_health_electrocardiogram_symptoms_5), false))
        data.add(SymptomBean(getString(R.string.heart_health_electrocardiogram_symptoms_6), false))
        data.add(SymptomBean(getString(R.string.heart_health_electrocardiogram_symptoms_7), false))
        data.add(SymptomBean(getString(R.string.heart_health_electrocardiogram_symptoms_8), false))
        data.add(SymptomBean(getString(R.string.heart_health_electrocardiogram_symptoms_9), false))
        data.add(SymptomBean(getString(R.string.heart_health_electrocardiogram_symptoms_10), false))
        // setList replaces the adapter contents, so calling buildData again would reset every
        // selection.
        symptomAdapter.setList(data)
    }

    override fun initListener() {

        // The 1000 ms single debouncing ignores repeated taps within a second, so finish runs
        // once.
        ClickUtils.applySingleDebouncing(abc.leftIconView, 1000) {
            finish()
        }

        ClickUtils.applySingleDebouncing(abc.rightIconView, 1000) {
            // Only chosen items are sent; with none selected the result is an empty JSON array.
            val data = symptomAdapter.data.filter {
                it.isChoose
            }

            val intent = Intent()
            intent.putExtra("symptomList", GsonUtils.toJson(data))
            // The caller receives the chosen list under the same symptomList key it passes in for
            // editing.
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }


}
