/*
 * Shows the user's list of medicine names, lets them add or delete entries, and stores the whole
 * list in SharedPreferences as one JSON string under "medicineList". The list is reread from
 * storage on every onResume, so the screen always reflects what is stored. A name is either typed
 * into the add dialog or filled in after a scan: MedicineScanAc returns a code through
 * onActivityResult, the presenter looks it up, and showMedicineInfo writes the found name into the
 * dialog's field. Each add or delete changes the adapter's list in place, refreshes the empty or
 * content state, and then rewrites the stored list.
 */
package com.eldeza.app.ui.fragment.remind.medicine

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.status.StatusAction
import com.eldeza.app.status.StatusLayout
import com.eldeza.app.ui.fragment.remind.add.bean.MedicineBean
import com.eldeza.app.ui.fragment.remind.bean.MedicineScanData
import com.eldeza.app.ui.fragment.remind.medicine.adapter.MedicineListAdapter
import com.eldeza.app.ui.fragment.remind.medicine.control.MedicineControlAc
import com.eldeza.app.ui.fragment.remind.medicine.scan.MedicineScanAc
import com.google.gson.reflect.TypeToken
import com.hjq.shape.view.ShapeButton
import com.kongzue.dialogx.DialogX
import com.kongzue.dialogx.dialogs.BottomDialog
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import java.io.Serializable

class MedicineListAc : BaseActivity<MedicineListPresenter>(), MedicineListView, StatusAction {
    /**
     * Created in initView. It holds the in-memory copy of the list, which addMedicine2Local
     * serialises back to storage.
     */
    private var adapter: MedicineListAdapter? = null
    /**
     * Points at the field of the most recently bound add dialog, so showMedicineInfo can fill it
     * after a scan lookup. It stays null until showAddDialog has bound a dialog.
     */
    private var etMedicineName: EditText? = null
    /**
     * Request code that onActivityResult matches to recognise the scan screen's reply.
     */
    private var SCAN_REQUEST = 1001
    override fun initPresenter(): MedicineListPresenter {
        return MedicineListPresenter()
    }

    override fun getStatusLayout(): StatusLayout {
        return findViewById(R.id.msv)
    }

    override fun initView() {
        // The lambda is the delete callback; it gets the tapped position and item and opens the
        // confirm dialog.
        adapter = MedicineListAdapter(0) { pos, item -> showDelDialog(pos, item) }
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(
            applicationContext
        )
        findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(
            HorizontalDividerItemDecoration.Builder(applicationContext)
                .color(applicationContext.resources.getColor(R.color.transparent))
                .sizeResId(R.dimen.dp_12)
                .build()
        )
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        adapter?.setOnItemClickListener { _, _, _ -> }
    }

    override fun onResume() {
        super.onResume()
        // Reloads from storage rather than trusting adapter state, so changes made on other
        // screens show up here.
        getMedicineList()
    }

    override fun initListener() {
        // The 1000 ms debounce stops a quick double tap from opening two add dialogs.
        ClickUtils.applySingleDebouncing(findViewById<View>(R.id.llAdd), 1000) {
            // Adding is refused only when the list holds exactly 20 entries.
            if (adapter?.data?.size == 20) {
                ToastUtils.showShort(getString(R.string.medicine_out_of_scope))
                return@applySingleDebouncing
            }
            showAddDialog()
        }

        ClickUtils.applySingleDebouncing(findViewById<View>(R.id.sllEdit), 1000) {
            if (adapter?.data?.isEmpty() == true) {
                return@applySingleDebouncing
            }
            val bundle = Bundle()
            // The adapter's current list is handed over whole under the "dataList" key.
            bundle.putSerializable("dataList", adapter?.data as Serializable)
            ActivityUtils.startActivity(
                bundle,
                MedicineControlAc::class.java
            )
        }
    }

    private fun showAddDialog() {
        CustomDialog(object : OnBindView<CustomDialog>(R.layout.dialog_add_medicine) {
            override fun onBind(dialog: CustomDialog, v: View) {
                etMedicineName = v.findViewById(R.id.etMedicineName)
                val ivScan = v.findViewById<ImageView>(R.id.ivScan)
                val tvCancel = v.findViewById<TextView>(R.id.tvCancel)
                val tvSave = v.findViewById<TextView>(R.id.tvSave)
                tvCancel.setOnClickListener { dialog.dismiss() }
                tvSave.setOnClickListener {
                    // An empty name is ignored and the dialog stays open.
                    if (TextUtils.isEmpty(etMedicineName?.text)) return@setOnClickListener
                    val medicineBean = MedicineBean(etMedicineName?.text.toString())
                    // The list is changed first, then redrawn, then its state is refreshed, then
                    // it is persisted, so storage always gets the updated list.
                    adapter?.data?.add(medicineBean)
                    adapter?.notifyDataSetChanged()
                    showState()
                    addMedicine2Local()
                    dialog.dismiss()
                }
                // The dialog is left open while scanning, so the looked-up name can land in
                // etMedicineName when the result returns.
                ivScan.setOnClickListener {
                    ActivityUtils.startActivityForResult(
                        getActivity(),
                        MedicineScanAc::class.java,
                        SCAN_REQUEST
                    )
                }

            }
        }).setMaskColor(resources.getColor(R.color.color_transparent_50))
            .setFullScreen(true)
            .setCancelable(true)
            .setBkgInterceptTouch(true)
            .show()
    }

    private fun addMedicine2Local() {
        // An empty list is saved as an empty string, which getMedicineList reads as no data and
        // answers with the empty state.
        if (adapter?.data.isNullOrEmpty()) {
            SPUtils.getInstance().put("medicineList", "")
        } else {
            SPUtils.getInstance().put("medicineList", GsonUtils.toJson(adapter?.data))
        }
    }

    private fun getMedicineList() {
        // A missing key and an empty stored list both yield an empty string here.
        val result = SPUtils.getInstance().getString("medicineList")
        if (!TextUtils.isEmpty(result)) {
            showComplete()
            // The TypeToken keeps the generic element type so Gson builds MedicineBean objects
            // rather than plain maps.
            val type = object : TypeToken<List<MedicineBean>>() {}.type
            val medicineBeanList: List<MedicineBean> = GsonUtils.fromJson(result, type)
            // setList replaces the adapter's data with the parsed list.
            adapter?.setList(medicineBeanList)
        } else {
            showDataEmpty()
        }

    }

    private fun showDataEmpty() {
        showEmpty(R.mipmap.no_data_lan, R.string.medicine_list_nodata, R.string.common_empty, null)
    }

    private fun showState() {
        if (adapter?.data?.isEmpty() == true) {
            showDataEmpty()
        } else {
            showComplete()
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful reply to SCAN_REQUEST that carries a non-empty "medicineName" extra
        // starts a lookup.
        if (resultCode == RESULT_OK && requestCode == SCAN_REQUEST) {
            val medicineName = data?.getStringExtra("medicineName")
            if (!medicineName.isNullOrEmpty()) {
                presenter.getMedicineInfo(medicineName)
            }
        }
    }


    /**
     * pos indexes the adapter's list as it stood when the delete dialog was opened.
     */
    private fun showDelDialog(pos: Int, item: MedicineBean?) {
        BottomDialog(object :
            OnBindView<BottomDialog?>(R.layout.layout_custom_dialog_fitness) {
            override fun onBind(dialog: BottomDialog?, v: View?) {
                val tvTxSource = v!!.findViewById<TextView>(R.id.txSource)
                val shapeButton = v.findViewById<ShapeButton>(R.id.txQx)
                val shapeButton2 = v.findViewById<ShapeButton>(R.id.txBc)
                tvTxSource.text = getString(R.string.take_medicine_delete_medicine)
                shapeButton.text = getString(R.string.common_cancel)
                shapeButton2.text = getString(R.string.common_delete)
                shapeButton2.setOnClickListener {
                    // Removes by the captured position, then repeats the redraw, state refresh and
                    // persist order used when adding.
                    adapter?.data?.removeAt(pos)
                    adapter?.notifyDataSetChanged()
                    showState()
                    addMedicine2Local()
                    dialog!!.dismiss()
                }
                shapeButton.setOnClickListener {
                    dialog!!.dismiss()
                }
            }
        }).setAllowInterceptTouch(false)
            .setTheme(DialogX.THEME.LIGHT)
            .show()
    }

    override fun showMedicineInfo(medicineData: MedicineScanData) {
        // A ret_code of -1 shows the remark as a long toast and leaves the name field as it was.
        if (medicineData.ret_code == -1) {
            ToastUtils.showLong(medicineData.remark)
            return
        }
        etMedicineName?.setText(medicineData.name)
    }

    override fun getLayoutId(): Int {
        return R.layout.ac_medicine_list
    }

    /**
     * Left empty because the list loads in onResume.
     */
    override fun loadData() {}

}
