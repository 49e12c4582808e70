/*
 * Shows the user's medicine reminders in a list and keeps that list in sync with local preferences
 * and the watch. At load, a JSON list is read from SPUtils under "medicineRemind" and handed to
 * the adapter. Adding and editing go through AddRemindAc, started for a result. Deleting goes
 * through a bottom dialog. After each change, setRemindToWatch writes the adapter's data back to
 * preferences and sends it over BLE. currentPosition connects an edit tap to the result that later
 * comes back for it.
 */
package com.eldeza.app.ui.fragment.remind

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.eldeza.app.R
import com.eldeza.app.base.fg.BaseFragment
import com.eldeza.app.ble.BleUtils
import com.eldeza.app.inface.RouMedicine
import com.eldeza.app.status.StatusAction
import com.eldeza.app.status.StatusLayout
import com.eldeza.app.ui.fragment.remind.adapter.RemindListAdapter
import com.eldeza.app.ui.fragment.remind.add.AddRemindAc
import com.eldeza.app.ui.fragment.remind.bean.SetMedicineRemind
import com.eldeza.app.ui.fragment.remind.medicine.MedicineListAc
import com.google.gson.reflect.TypeToken
import com.hjq.shape.view.ShapeButton
import com.kongzue.dialogx.DialogX
import com.kongzue.dialogx.dialogs.BottomDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import per.goweii.actionbarex.common.ActionBarCommon
import java.io.Serializable

class RemindFragment:
    BaseFragment<RemindPresenter?>(),
    RemindView,
    StatusAction,
    RouMedicine {

    /**
     * The adapter's data list is the working copy of the reminders; every change is saved from it.
     */
    private var adapter:RemindListAdapter?=null

    /**
     * Index of the reminder last opened for editing; onActivityResult uses it to choose which item
     * to update or remove.
     */
    private var currentPosition=0

    /**
     * Used for both the add and the edit launch; the "resultType" extra in the result tells the
     * two apart.
     */
    private  var  REQUEST_CODE=1001

    override fun getStatusLayout(): StatusLayout =requireView().findViewById(R.id.msv)

    override fun initPresenter(): RemindPresenter =RemindPresenter()

    override fun getLayoutRes(): Int = R.layout.fg_take_medicine_remind

    override fun isRegisterEventBus(): Boolean =true

    override fun initView() {
        // The adapter gets three callbacks: delete request, a no-argument change that only resyncs
        // storage and watch, and an item tap that opens the editor.
        adapter = RemindListAdapter({ position, remindBean ->
            showDelDialog(position,remindBean)
        }, {
            setRemindToWatch()
        }) { position, remindBean ->
            currentPosition=position
            val intent = Intent(context, AddRemindAc::class.java)
            intent.putExtra("resultType","edit")
            // The bean goes out as Serializable so the editor can prefill it, but the edited
            // reminder comes back as JSON in "resultData".
            intent.putExtra("resultData",remindBean as Serializable)
            startActivityForResult(intent,REQUEST_CODE)
        }
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(requireContext())
        // A transparent 12dp divider serves only as spacing between cards.
        requireView().findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(
            HorizontalDividerItemDecoration.Builder(requireContext())
                .color(requireContext().resources.getColor(R.color.transparent))
                .sizeResId(R.dimen.dp_12)
                .build()
        )
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }

    private fun showDelDialog(position:Int,remindBean:SetMedicineRemind.MedicineRemind){
        BottomDialog(object :
            OnBindView<BottomDialog?>(R.layout.layout_custom_dialog_fitness) {
            override fun onBind(dialog: BottomDialog?, v: View) {

                val  tvBt=v.findViewById<TextView>(R.id.tvBt)
                val txQx=v.findViewById<ShapeButton>(R.id.txQx)
                val txBc=v.findViewById<ShapeButton>(R.id.txBc)

                tvBt.text=requireContext().getString(R.string.take_medicine_delete_remind)
                txQx.text=requireContext().getString(R.string.common_cancel)
                txBc.text=requireContext().getString(R.string.common_delete)

                // Removes the item at the position captured when the dialog opened, then refreshes
                // the empty state and pushes the shorter list to the watch.
                txBc.setOnClickListener {
                    adapter?.data?.removeAt(position)
                    adapter?.notifyDataSetChanged()
                    showState()
                    setRemindToWatch()
                    dialog!!.dismiss()
                }
                txQx.setOnClickListener {
                    dialog!!.dismiss()
                }
            }
        }).setAllowInterceptTouch(false).setTheme(DialogX.THEME.LIGHT).show()
    }

    override fun loadData() {
        // setRemindToWatch stores an empty string when the list becomes empty, so an empty value
        // here means no reminders.
        var json = SPUtils.getInstance().getString("medicineRemind")
        if (TextUtils.isEmpty(json)){
            showDataEmpty()
        }else{
            showComplete()
            val type = object : TypeToken<List<SetMedicineRemind.MedicineRemind>>() {}.type
            // The TypeToken keeps the element type, so Gson builds MedicineRemind objects instead
            // of generic maps.
            val arrayList: List<SetMedicineRemind.MedicineRemind> = GsonUtils.fromJson(json, type) as List<SetMedicineRemind.MedicineRemind>
            adapter?.setList(arrayList)
        }
    }

    override fun initListen() {
        // Debouncing for 1000 ms keeps a quick double tap from opening the editor twice.
        ClickUtils.applySingleDebouncing(requireView().findViewById<ActionBarCommon>(R.id.abc).rightIconView, 1000){
            val intent = Intent(context, AddRemindAc::class.java)
            intent.putExtra("resultType","add")
            startActivityForResult(intent,REQUEST_CODE)
        }

        ClickUtils.applySingleDebouncing(requireView().findViewById<ActionBarCommon>(R.id.abc).leftIconView, 1000){
            ActivityUtils.startActivity(MedicineListAc::class.java)
        }
    }

    //设置手表服药提醒
    private fun setRemindToWatch(){
        // An empty list clears the stored JSON and sends the watch an explicit no-reminder command
        // instead of an empty list.
        if (adapter?.data?.size == 0){
            SPUtils.getInstance().put("medicineRemind","")
            BleUtils.getSIntance().setNoMedicineRemind()
        }else{
            adapter?.data?.let { BleUtils.getSIntance().setMedicineRemind(it) };
            SPUtils.getInstance().put("medicineRemind", GsonUtils.toJson(adapter?.data))
        }
    }

    override fun rouSetMedicine(result: String) {
        if ("01" == result){

        }
    }


    //增加提醒后重新加载
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results leave the list untouched.
        if (resultCode == Activity.RESULT_OK){
            if (requestCode == REQUEST_CODE && data != null) {
                data.let {
                    // "del" removes the item at currentPosition, "add" appends the parsed
                    // reminder, and "edit" copies its fields onto the existing bean so that same
                    // object is updated in place.
                    it.getStringExtra("resultType")?.also { resultCode ->
                        if ("del" == resultCode){
                            adapter?.removeAt(position = currentPosition)
                        }else if ("add" == resultCode || "edit" == resultCode){
                            val arrayList: SetMedicineRemind.MedicineRemind = GsonUtils.fromJson<SetMedicineRemind.MedicineRemind>(it.getStringExtra("resultData"), SetMedicineRemind.MedicineRemind::class.java)
                            if ("add" == resultCode){
                                adapter?.apply {
                                    this.data?.add(arrayList)
                                }
                            }else{
                                val remindBean: SetMedicineRemind.MedicineRemind? = adapter?.data?.get(index = currentPosition)
                                remindBean?.hour=arrayList.hour
                                remindBean?.minute=arrayList.minute
                                remindBean?.dayFlags=arrayList.dayFlags
                                remindBean?.`switch`=arrayList.`switch`
                                remindBean?.medicine=arrayList.medicine
                            }
                        }}
                }
                // These three steps run for every accepted result type, so the list, the empty
                // state, the preferences and the watch stay consistent.
                adapter?.notifyDataSetChanged()
                showState()
                setRemindToWatch()
            }
        }
    }

    private fun showDataEmpty(){
        showEmpty( R.mipmap.no_data_lan,R.string.medicine_remind_nodata,R.string.common_empty,null);
    }

    /**
     * Switches between the empty placeholder and the list based on the adapter's current item
     * count.
     */
    private fun showState(){
        if (adapter?.data?.size == 0){
            showDataEmpty();
        }else{
            showComplete();
        }
    }

}
