/*
 * Shows a row of selectable tags in a flow layout, built from Config.STROES, and lets the user add
 * custom tags through a bottom dialog. loadData turns the config entries into StoresBean items
 * held in the shared stores list, and addStores binds that list to the tag layout through a fresh
 * adapter. Tapping the first tag opens an input dialog. Confirming the dialog inserts a new bean
 * into stores and calls addStores again, so the layout is rebuilt from the updated list.
 */
package com.eldeza.app.ui.fragment.mi.fitness.coach.excel

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.blankj.utilcode.util.ToastUtils
import com.eldeza.app.R
import com.eldeza.app.base.Config
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.base.view.BaseView
import com.eldeza.app.ui.fragment.mi.fitness.coach.excel.bean.StoresBean
import com.hjq.shape.layout.ShapeLinearLayout
import com.kongzue.dialogx.DialogX
import com.kongzue.dialogx.dialogs.BottomDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout
import per.goweii.actionbarex.common.ActionBarCommon

class CoachExcelAc : BaseActivity<BasePresenter<BaseView>>() {

    /**
     * Filled only in loadData, and the dialog's confirm handler relies on it. Reading it before
     * loadData runs throws UninitializedPropertyAccessException.
     */
    lateinit var stores: MutableList<StoresBean>

    override fun initView() {

    }

    /**
     * Slot 0 of Config.STROES is never shown as its own text. It becomes the "customize" add tile
     * (isAdd true), and every later entry becomes a plain, unselected tag. For example, four
     * config entries give the add tile followed by entries 1 to 3. An empty Config.STROES leaves
     * stores empty, with no add tile.
     */
    override fun loadData() {
        stores = ArrayList()
        for (index in Config.STROES.indices) {
            val storesBean = StoresBean()
            if (index == 0) {
                storesBean.isSelected = false
                storesBean.isDelete = false
                storesBean.isAdd = true
                storesBean.name = getString(R.string.customize)
            } else {
                storesBean.isSelected = false
                storesBean.isDelete = false
                storesBean.isAdd = false
                storesBean.name = Config.STROES.get(index)
            }
            stores.add(storesBean)
        }

        addStores(stores)
    }


    /**
     * Each call creates a new TagAdapter and assigns it to the layout. This is how edits to stores
     * become visible: the confirm handler mutates the list and then calls this method again.
     */
    private fun addStores(stores: List<StoresBean>) {

        val tabAdapter = object : TagAdapter<StoresBean>(stores) {
            // The bean's flags alone decide the look of each tag: isAdd shows the plus icon and
            // isDelete shows the delete icon. isSelected switches to the blue background and blue
            // text; otherwise the gray solid color is set.
            override fun getView(parent: FlowLayout?, position: Int, storesBean: StoresBean): View {
                val view: View = LayoutInflater.from(context)
                    .inflate(R.layout.view_text_del, findViewById<TagFlowLayout>(R.id.tabLayout), false)
                val tvContent: TextView = view.findViewById(R.id.tv_content)
                val imaAdd: AppCompatImageView = view.findViewById(R.id.imaAdd)
                val imaDel: AppCompatImageView = view.findViewById(R.id.imaDel)
                val text: ShapeLinearLayout = view.findViewById(R.id.text)
                if (storesBean.isAdd) {
                    imaAdd.visibility = View.VISIBLE
                } else {
                    imaAdd.visibility = View.GONE
                }

                if (storesBean.isDelete) {
                    imaDel.visibility = View.VISIBLE
                } else {
                    imaDel.visibility = View.GONE
                }
                if (storesBean.isSelected) {
                    text.shapeDrawableBuilder.setSolidColor(getColor(R.color.color_ffebf8fe))
                        .intoBackground()
                    tvContent.setTextColor(getColor(R.color.color_ff3dbaf4))
                } else {
                    text.shapeDrawableBuilder.setSolidColor(getColor(R.color.color_ffebebeb))
                }
                tvContent.text = storesBean.name

                return view
            }
        }
        findViewById<TagFlowLayout>(R.id.tabLayout).adapter = tabAdapter

    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun initListener() {
        // Both the left and right action bar texts simply close the activity.
        findViewById<ActionBarCommon>(R.id.abc).leftTextView.setOnClickListener { finish() }
        findViewById<ActionBarCommon>(R.id.abc).rightTextView.setOnClickListener { finish() }
        findViewById<TagFlowLayout>(R.id.tabLayout).setOnSelectListener {

        }
        findViewById<TagFlowLayout>(R.id.tabLayout).setOnTagClickListener(object :
            TagFlowLayout.OnTagClickListener {
            override fun onTagClick(view: View?, position: Int, parent: FlowLayout?): Boolean {
                // Only the add tile at position 0 reacts to a tap; taps on other positions fall
                // through to return false.
                if (position == 0) {
                    BottomDialog(object :
                        OnBindView<BottomDialog>(R.layout.layout_custom_dialog_fitness_edit) {
                        override fun onBind(dialog: BottomDialog?, v: View?) {
                            val ctTitle: TextView = v!!.findViewById(R.id.ctTitle)
                            val ctCancel: TextView = v!!.findViewById(R.id.ctCancel)
                            val ctConfirm: TextView = v!!.findViewById(R.id.ctConfirm)
                            val edDia: EditText = v!!.findViewById(R.id.edDia)
                            val tvLength: TextView = v!!.findViewById(R.id.tvLength)
                            ctTitle.setTextColor(getColor(R.color.black))
                            ctTitle.text = resources.getString(R.string.customize)


                            ctConfirm.setOnClickListener {
                                // Input is trimmed before the check and again when stored, so
                                // whitespace-only text counts as empty and triggers the toast.
                                if (edDia.text.toString().trim().isEmpty()) {
                                    ToastUtils.showLong("擅长不能为空")
                                } else {
                                    val storesBean = StoresBean()
                                    storesBean.isSelected = true
                                    storesBean.isDelete = true
                                    storesBean.isAdd = false
                                    storesBean.name = edDia.text.toString().trim()
                                    // Inserting at index 1 keeps the add tile first and puts the
                                    // newest custom tag right after it. For example, [add, A, B]
                                    // becomes [add, new, A, B]. The new tag starts selected and
                                    // deletable.
                                    stores.add(1,storesBean)
                                    addStores(stores)
                                    dialog!!.dismiss()
                                }
                            }

                            ctCancel.setOnClickListener {
                                // The dialog is built with setCancelable(false), so this button
                                // and a successful confirm are the ways to close it.
                                dialog!!.dismiss()
                            }


                            edDia.addTextChangedListener(object :
                                TextWatcher {
                                override fun afterTextChanged(tx: Editable) {
                                }

                                override fun beforeTextChanged(
                                    s: CharSequence,
                                    start: Int,
                                    count: Int,
                                    after: Int
                                ) {
                                }

                                override fun onTextChanged(tx: CharSequence, start: Int, before: Int, count: Int) {
                                    // The counter updates only while the length is at most 8. At 9
                                    // or more characters it keeps showing the last value, such as
                                    // "8/8".
                                    if (tx.toString().length <= 8) {
                                        tvLength.text = tx.toString().length.toString() + "/8"

                                        // 字数适合显示的情况
                                    }
                                }
                            })
                            // Opening the keyboard is delayed by 300 ms rather than done directly
                            // inside onBind.
                            edDia.postDelayed(Runnable { showIME(edDia) }, 300);
                        }
                    }).setAllowInterceptTouch(false)
                        .setTheme(DialogX.THEME.LIGHT)
                        .setCancelable(false)
                        .show()
                }
                return false
            }
        })
    }

    /**
     * A null field returns without effect. Otherwise focus is requested first, because
     * showSoftInput targets the view that should receive input. The soft keyboard is then shown
     * with no extra flags.
     */
    fun showIME(et: EditText?) {
        if (et == null) {
            return
        }
        et.requestFocus()
        et.isFocusableInTouchMode = true
        val imm: InputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(et, 0) //显示输入法
    }

    /**
     * Returning null means this screen works without a presenter.
     */
    override fun initPresenter(): BasePresenter<BaseView>? {
        return null
    }


    override fun getLayoutId(): Int = R.layout.ac_caoch_excel

}
