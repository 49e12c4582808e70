/*
 * Runs a screen for managing medicines, where the user marks items, selects or clears them all,
 * and deletes the marked ones after confirming in a bottom dialog. The list arrives through the
 * intent and is held in the adapter, which is the single source of the isChoose flags. After every
 * change to the selection, setLeftView, setRightView and setDelView read those flags again through
 * the presenter, which keeps the header count, the select-all label and the delete button in step.
 * When a deletion is confirmed, the remaining list is written back to SPUtils as JSON.
 */
package com.eldeza.app.ui.fragment.remind.medicine.control

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.inface.spo.RouAloneGolf
import com.eldeza.app.ui.fragment.remind.add.bean.MedicineBean
import com.eldeza.app.ui.fragment.remind.medicine.control.adapter.MedicineControlAdapter
import com.eldeza.app.util.LogUtils
import com.hjq.shape.layout.ShapeLinearLayout
import com.kongzue.dialogx.DialogX
import com.kongzue.dialogx.dialogs.BottomDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import per.goweii.actionbarex.common.ActionBarCommon

@SuppressLint("NotifyDataSetChanged")
class MedicineControlAc : BaseActivity<MedicineControlAcPresenter>(), MedicineControlActView,
    RouAloneGolf {
    override fun initPresenter(): MedicineControlAcPresenter {
        return MedicineControlAcPresenter()
    }

    /**
     * Holds the working list; every count and label below is computed from adapter.data.
     */
    internal var adapter = MedicineControlAdapter()

    override fun initView() {

        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(applicationContext)
        findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(
            HorizontalDividerItemDecoration.Builder(applicationContext).color(applicationContext.resources.getColor(R.color.transparent))
                .sizeResId(R.dimen.dp_12)
                .build()
        )

        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter


        // A row tap flips that item's flag, redraws the list, and then refreshes all three
        // controls so they match the new selection.
        adapter.setOnItemClickListener { _, view, position ->
            adapter.getItem(position).isChoose = !adapter.getItem(position).isChoose

            adapter.notifyDataSetChanged()

            setLeftView()
            setRightView()
            setDelView()

        }
    }

    private val TAG: String = "MedicineControlAc"


    override fun loadData() {
        // Expects a serializable list of MedicineBean under "dataList". The cast is unchecked, so
        // a missing extra or a value of another type fails here.
        val list = intent.getSerializableExtra("dataList") as List<MedicineBean>
        adapter.setList(list)
    }

    /**
     * Tracks whether every item is chosen. setRightView sets it again from the data, so the header
     * toggle decides its next action from the real state.
     */
    private var isChooseAll: Boolean = false

    override fun getLayoutId(): Int {
        return R.layout.ac_medicine_control
    }

    /**
     * With no items chosen, the header shows the no-choose text; otherwise it fills the chosen
     * count into the format string, for example 2 chosen gives the count 2.
     */
    private fun setLeftView() {

        val chooseList = presenter.getChooseList(adapter.data)

        findViewById<ActionBarCommon>(R.id.abc).leftTextView.text =
            if (chooseList != null && chooseList.isEmpty()) {
                getString(R.string.common_no_choose)
            } else {

                String.format(
                    getString(R.string.common_choosed_pro_count),
                    chooseList?.size
                )
            }
    }

    private fun setRightView() {
        val chooseList = presenter.getChooseList(adapter.data)
        // For example, with 3 items and 3 chosen, this is true and the label reads unselect_all,
        // so the next header tap clears every item.
        isChooseAll = chooseList != null && chooseList.size == adapter.itemCount

        findViewById<ActionBarCommon>(R.id.abc).rightTextView.text = getString(
            if (chooseList != null && chooseList.size == 0) {
                R.string.choose_all
            } else {
                if (chooseList != null && chooseList.size == adapter.itemCount) {
                    R.string.unselect_all
                } else {
                    R.string.choose_all
                }
            }
        )
    }

    /**
     * Only result codes "02" and "03" are handled, and both are only logged; any other code is
     * ignored.
     */
    override fun rouControlCourse(result: String) {
        when (result) {
            "02" -> {
                LogUtils.d(TAG, "操作球场失败")
            }
            "03" -> {
                LogUtils.d(TAG, "运动中...")
            }
        }
    }


    override fun isRegisterEventBus(): Boolean {
        return true
    }


    override fun initListener() {
        // Flips the flag first and then applies it to every item, so with 3 items and 1 chosen
        // (flag false) a tap selects all 3.
        findViewById<ActionBarCommon>(R.id.abc).setOnRightTextClickListener {
            isChooseAll = !isChooseAll
            presenter.setChoose(isChooseAll, adapter.data)
            adapter.notifyDataSetChanged()
            setRightView()
            setLeftView()
            setDelView()
        }


        // A debounce of 1000 ms keeps a quick double tap from opening two dialogs. The chooseList
        // field is read again here so the dialog gets the current selection.
        ClickUtils.applySingleDebouncing(findViewById<ShapeLinearLayout>(R.id.sllDel), 1000L) {

            chooseList = presenter.getChooseList(adapter.data)


            // The dialog opens only when at least one item is chosen.
            if (!(chooseList != null && chooseList!!.isEmpty())) {
                showDelDialog(chooseList)

            }
        }


    }

    /**
     * The delete control is disabled and greyed out when nothing is chosen, and enabled with the
     * highlight colour and icon otherwise.
     */
    private fun setDelView() {
        val chooseList = presenter.getChooseList(adapter.data)

        if (chooseList != null && chooseList.isEmpty()) {
            findViewById<ShapeLinearLayout>(R.id.sllDel).isEnabled = false
            findViewById<TextView>(R.id.tvDel).setTextColor(getColor(R.color.color_ABABAB))
            findViewById<ImageView>(R.id.ivDel).setBackgroundResource(R.mipmap.icon_map_del)
        } else {
            findViewById<ShapeLinearLayout>(R.id.sllDel).isEnabled = true
            findViewById<TextView>(R.id.tvDel).setTextColor(getColor(R.color.color_3DBAF4))
            findViewById<ImageView>(R.id.ivDel).setBackgroundResource(R.mipmap.icon_map_del_enable)
        }
    }

    /**
     * Holds the selection captured when the delete button was last tapped, and is passed to
     * showDelDialog.
     */
    private var chooseList: List<MedicineBean>? = ArrayList()

    private fun showDelDialog(chooseList: List<MedicineBean>?) {


        BottomDialog(object : OnBindView<BottomDialog>(R.layout.layout_custom_dialog) {

            override fun onBind(dialog: BottomDialog?, v: View?) {

                val btnAddToControl = v!!.findViewById<TextView>(R.id.tv_name)
                val tvCancel = v.findViewById<TextView>(R.id.txQx)
                val tvConfirm = v.findViewById<TextView>(R.id.txBc)

                // The cases are checked in order, so a single chosen item shows the single text
                // even when it is the only item in the list. With 4 items, 4 chosen gives the all
                // text and 2 chosen gives the count text with 2.
                btnAddToControl.text =

                        when (chooseList?.size) {
                            1 -> {
                                getString(R.string.gtake_medicine_single)
                            }

                            adapter.itemCount -> {
                                getString(R.string.take_medicine_all)
                            }
                            else -> {
                                String.format(
                                    getString(R.string.take_medicine_count),
                                    chooseList?.size
                                )
                            }
                        }



                tvConfirm.text = getString(R.string.common_delete)

                tvConfirm.setOnClickListener {
                    // Removes the chosen items from the adapter's own list, then refreshes the
                    // views and saves the remaining items, so the stored list matches what is
                    // shown.
                    chooseList?.let { adapter.data.removeAll(it) }
                    adapter.notifyDataSetChanged()
                    setLeftView()
                    setRightView()
                    setDelView()
                    addMedicine2Local()
                    dialog?.dismiss()
                }

                tvCancel.setOnClickListener {
                    dialog?.dismiss()
                }


            }
        }).setAllowInterceptTouch(false)
            .setTheme(DialogX.THEME.LIGHT)
            .show()


    }

    /**
     * Saves the current list as JSON under "medicineList". An empty list is stored as an empty
     * string, not as a JSON array.
     */
    internal fun addMedicine2Local() {
        if (adapter.data.isNotEmpty()) {
            SPUtils.getInstance().put("medicineList", GsonUtils.toJson(adapter.data))
        } else {
            SPUtils.getInstance().put("medicineList", "")
        }

    }
}
