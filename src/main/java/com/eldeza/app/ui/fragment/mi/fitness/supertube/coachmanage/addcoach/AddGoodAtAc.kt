/*
 * Lets the user pick good-at labels from a three-column grid and add custom ones through a bottom
 * dialog. The caller passes earlier picks as a JSON list under the extra "chooseGoodAt". loadData
 * matches them against the presenter's fixed labels, marks the matches CHOOSE and turns the rest
 * into custom CHOOSE entries. The adapter list ends up as the presenter's define labels, then
 * custom picks, then fixed labels. The right action-bar text returns the presenter's selection as
 * JSON under the same key with RESULT_OK.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.coachmanage.addcoach

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.ui.fragment.mi.fitness.supertube.coachmanage.addcoach.adapter.GoodAtAdapter
import com.eldeza.app.ui.fragment.mi.fitness.supertube.coachmanage.addcoach.bean.GoodAtMultipleEntity
import com.google.gson.reflect.TypeToken
import com.kongzue.dialogx.DialogX
import com.kongzue.dialogx.dialogs.BottomDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import per.goweii.actionbarex.common.ActionBarCommon

class AddGoodAtAc : BaseActivity<AddGoodAtAcPresenter>(), AddGoodAtAcView {
    /**
     * Built at field init, before initView runs; the adapter is given showGoodAtDialog as its
     * callback, and nothing else in this class opens the dialog.
     */
    private var adapter: GoodAtAdapter = GoodAtAdapter { showGoodAtDialog() }



    override fun initPresenter(): AddGoodAtAcPresenter = AddGoodAtAcPresenter()


    override fun initView() {
        // The grid has three columns, and the transparent dp_20 divider below only adds spacing.
        val layoutManager = GridLayoutManager(getContext(), 3)
        findViewById<RecyclerView>(R.id.rvGoodAt).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.rvGoodAt).addItemDecoration(HorizontalDividerItemDecoration.Builder(getApplicationContext())
            .color(getContext().getResources().getColor(R.color.transparent))
            .sizeResId(R.dimen.dp_20).build())
        findViewById<RecyclerView>(R.id.rvGoodAt).adapter = adapter

    }

    override fun loadData() {
        // setList replaces the adapter's contents, so it must run before the addAll calls below,
        // which append to that same list.
        val defineLists = presenter.getDefineLabelList()
        adapter?.setList(defineLists)

        val fixedLabelList = presenter.getFixedLabelList()


        val choose = ArrayList<GoodAtMultipleEntity>()
        val definesChoose = ArrayList<GoodAtMultipleEntity>()


        // Example: saved labels A and X with fixed labels A and B. A is marked CHOOSE in the fixed
        // list and kept in choose. X has no match, so it becomes a new custom CHOOSE entry.
        intent.extras?.also {
            val chooseGoodAt = it.getString("chooseGoodAt")
            if (!TextUtils.isEmpty(chooseGoodAt)) {
                val type = object : TypeToken<List<GoodAtMultipleEntity>>() {}.type
                val datas = GsonUtils.fromJson<List<GoodAtMultipleEntity>>(chooseGoodAt, type)

                datas.forEach {
                    val goodAt =it.goodAt
                    var isDefine = true
                    fixedLabelList.forEach {
                        // Matching is by exact goodAt equality, and a label equal to several fixed
                        // entries marks each of them.
                        if (goodAt == it.goodAt) {
                            isDefine = false
                            it.itemType = GoodAtMultipleEntity.CHOOSE
                            choose.add(it)
                        }
                    }
                    if (isDefine) {
                        definesChoose.add(GoodAtMultipleEntity(GoodAtMultipleEntity.CHOOSE,goodAt))
                    }
                }
            }
        }

        // Custom picks land right after the define labels and ahead of the fixed labels.
        if (!definesChoose.isNullOrEmpty()) {
            adapter.data.addAll(definesChoose)
        }

        if (!choose.isNullOrEmpty()) {
            // Either branch appends the whole fixed list, with matched entries carrying CHOOSE.
            fixedLabelList.forEach { label ->
                val goodAt = label.goodAt
                choose.forEach {
                    if (goodAt == it.goodAt) {
                        label.itemType = GoodAtMultipleEntity.CHOOSE
                    }
                }
            }

            adapter.data.addAll(fixedLabelList)
        } else {
            adapter.data.addAll(fixedLabelList)
        }

        // The list was changed directly, so a full refresh is needed for the grid to show it.
        adapter.notifyDataSetChanged()




    }

    override fun getLayoutId(): Int = R.layout.ac_super_tube_chaoose_good_at

    override fun initListener() {
        findViewById<ActionBarCommon>(R.id.abc).setOnLeftTextClickListener { finish() }
        findViewById<ActionBarCommon>(R.id.abc).setOnRightTextClickListener {
            // The presenter decides what counts as chosen, and the JSON goes back under the key
            // loadData reads, so the result can be passed in again.
            val chooseGoodAt = presenter.getChooseGoodAt(adapter.data)
            val intent = Intent()
            intent.putExtra("chooseGoodAt", GsonUtils.toJson(chooseGoodAt))
            setResult(Activity.RESULT_OK, intent)
            finish()
        }

    }

    private fun showGoodAtDialog() {
        BottomDialog(object : OnBindView<BottomDialog>(R.layout.layout_fitness_dialog_input) {
            override fun onBind(dialog: BottomDialog?, v: View) {
                val tvCancel = v.findViewById<TextView>(R.id.tvCancel)
                val tvSave = v.findViewById<TextView>(R.id.tvSave)
                val tvInputBootomLength = v.findViewById<TextView>(R.id.tvInputBootomLength)
                val etInput = v.findViewById<EditText>(R.id.etInput)
                val tvDialogTitle = v.findViewById<TextView>(R.id.tvDialogTitle)
                val ivClean = v.findViewById<RelativeLayout>(R.id.ivClean)

                ivClean.setOnClickListener {
                    etInput.setText("")
                }

                tvDialogTitle.text = getString(R.string.common_define)
                etInput.hint = getString(R.string.coach_good_at_hint)
                tvInputBootomLength.text = "0/8"

                // The 8-character cap here and the n/8 counter below must change together.
                etInput.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(8))
                etInput.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}

                    override fun onTextChanged(
                        charSequence: CharSequence?,
                        i: Int,
                        i1: Int,
                        i2: Int,
                    ) {
                        // Example: typing "yoga" shows the clear button and 4/8, while clearing
                        // hides it and resets the counter to 0/8.
                        ivClean?.visibility =
                            if (charSequence != null && charSequence.isNotEmpty()) View.VISIBLE else View.GONE

                        if (charSequence != null && charSequence.isNotEmpty()) {
                            tvInputBootomLength.text =
                                charSequence.length.toString() + "/" + 8
                        } else {
                            tvInputBootomLength.text = "0/8"
                        }
                    }

                    override fun afterTextChanged(editable: Editable?) {}
                })


                tvCancel.setOnClickListener { dialog!!.dismiss() }
                tvSave.setOnClickListener {
                    // Blank input is judged on the trimmed text, but the saved label keeps the
                    // text as typed, including surrounding spaces.
                    if (TextUtils.isEmpty(etInput.text.trim())) {
                        ToastUtils.showShort(getString(R.string.coach_good_at_hint))
                        return@setOnClickListener
                    }

                    // The new label is inserted at index 1, just after the first entry, so the
                    // list must already hold at least one item. It starts out chosen.
                    adapter?.data?.add(
                        1,
                        GoodAtMultipleEntity(GoodAtMultipleEntity.CHOOSE, etInput.text.toString())
                    )
                    adapter?.notifyDataSetChanged()
                    dialog!!.dismiss()
                }
            }
        })
            .setAllowInterceptTouch(false)
            .setTheme(DialogX.THEME.LIGHT)
            .show()
    }


}
