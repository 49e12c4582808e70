/*
 * Lets the user pick golf clubs from a list passed in the intent and send a request to delete them
 * from the watch over BLE. loadData reads the serializable "dataList", tags each club as CONTROL
 * and fills the adapter. Tapping an item or the title bar's right text toggles isChoose flags;
 * setLeftView, setRightView and setDelView then rebuild the count text, the select-all label and
 * the delete button state from the presenter's filter of the adapter data. The delete button
 * checks the BLE link, stores the chosen clubs in chooseList and opens a confirmation dialog that
 * sends them as JSON. rouControlCourse handles the watch's result code and, on success, removes
 * the stored chooseList from the adapter, so that field must still hold the sent clubs when the
 * reply arrives.
 */
package com.eldeza.app.ui.fragment.mi.golf.map.maplist.control

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.ble.BleUtils
import com.eldeza.app.inface.spo.RouAloneGolf
import com.eldeza.app.ui.fragment.mi.golf.bean.GolfMapTypeEnum
import com.eldeza.app.ui.fragment.mi.golf.map.maplist.fragment.adapter.GolfMapAdapter
import com.eldeza.app.ui.fragment.mi.golf.map.maplist.fragment.bean.GolfClubBean
import com.eldeza.app.ui.fragment.mi.golf.map.maplist.fragment.bean.GolfMapBean
import com.eldeza.app.ui.fragment.mi.golf.map.maplist.fragment.bean.GolfMapListBean
import com.eldeza.app.util.AllUtils
import com.eldeza.app.util.LogUtils
import com.kongzue.dialogx.DialogX
import com.kongzue.dialogx.dialogs.BottomDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.silencedut.router.Router
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import kotlinx.android.synthetic.main.ac_discover_map_control.*

class MapListControlAc : BaseActivity<MapListControlAcPresenter>(), MapListControlActView,RouAloneGolf {

    var adapter = GolfMapAdapter(1)
    // Set by setRightView from the real selection and flipped by the right-text click, so the
    // toggle always starts from the current state.
    private var isChooseAll: Boolean = false
    val TAG: String = "MapListControlAc"

    // Captured when the delete button is pressed; rouControlCourse later removes exactly these
    // items from the list.
    private var chooseList: List<GolfClubBean>? = ArrayList()

    override fun initPresenter(): MapListControlAcPresenter {
        return MapListControlAcPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.ac_discover_map_control
    }


    override fun initView() {
        recyclerView.layoutManager = LinearLayoutManager(applicationContext)
        // Transparent 12dp divider, used only as spacing between cards.
        recyclerView.addItemDecoration(
            HorizontalDividerItemDecoration.Builder(applicationContext)
                .color(applicationContext.resources.getColor(R.color.transparent))
                .sizeResId(R.dimen.dp_12)
                .build()
        )
        recyclerView.adapter = adapter
        adapter?.apply {
            // Flips one item's flag, redraws the list and recomputes all three selection-dependent
            // views.
            setOnItemClickListener { _, _, position ->
                getItem(position).isChoose = !getItem(position).isChoose
                notifyDataSetChanged()

                setLeftView()
                setRightView()
                setDelView()
            }
        }
    }

    override fun loadData() {

        // A missing extra makes this cast fail, so the caller must put a List<GolfClubBean> under
        // "dataList".
        val dataList =
            intent.getSerializableExtra("dataList") as List<GolfClubBean>


        dataList.forEach {
            it.type = GolfMapTypeEnum.CONTROL
        }

        adapter?.setList(dataList)

    }

    /**
     * 设置左侧文本
     */
    private fun setLeftView() {
        val chooseList = presenter.getChooseList(adapter.data)
        // Shows the no-selection text only for an empty filter result; otherwise formats the
        // count, e.g. 3 chosen gives 3.
        abc.getLeftTextView().text = if (chooseList != null && chooseList.isEmpty()) {
            getString(R.string.common_no_choose)
        } else {
            String.format(getString(R.string.common_choosed_pro_count), chooseList?.size)
        }

    }

    /**
     * 设置选择全部文本
     */
    private fun setRightView() {
        val chooseList = presenter.getChooseList(adapter.data)
        // True only when every row is chosen, e.g. 5 of 5; with 4 of 5 it is false and the label
        // offers choose_all.
        isChooseAll = chooseList != null && chooseList.size == adapter.itemCount
        abc.getRightTextView().text =
            if (chooseList == null || chooseList.isEmpty() || chooseList.size != adapter.itemCount) {
                getString(R.string.choose_all)
            } else {
                getString(R.string.unselect_all)
            }
    }


    override fun initListener() {
        abc.setOnRightTextClickListener {
            // Starting from a partial selection, isChooseAll is false, so the first press chooses
            // every item.
            isChooseAll = !isChooseAll
            presenter.setChoose(isChooseAll, adapter.data)
            adapter.notifyDataSetChanged()
            setRightView()
            setLeftView()
            setDelView()
        }


        // Taps within 1000 ms of the last one are ignored, so one press opens only one dialog.
        ClickUtils.applySingleDebouncing(sllDel, 1000L) {

            val bleConnected = AllUtils.isBleConnected()
            if (!bleConnected) {
                ToastUtils.showShort(getString(R.string.golf_watch_connect_exception))
                return@applySingleDebouncing
            }

            chooseList = presenter.getChooseList(adapter.data)

            // With nothing chosen the press does nothing; the button is also disabled in that
            // state by setDelView.
            if (chooseList?.isEmpty() == true) return@applySingleDebouncing

            showDelDialog(chooseList)
        }
    }

    /**
     * 设置删除按钮状态
     */
    private fun setDelView() {
        val chooseList = presenter.getChooseList(adapter.data)
        // Disabled with grey text and icon when nothing is chosen, blue and enabled otherwise.
        if (chooseList?.isEmpty() == true) {
            sllDel.isEnabled = false
            tvDel.setTextColor(getColor(R.color.color_ABABAB))
            ivDel.setBackgroundResource(R.mipmap.icon_map_del)
        } else {
            sllDel.isEnabled = true
            tvDel.setTextColor(getColor(R.color.color_3DBAF4))
            ivDel.setBackgroundResource(R.mipmap.icon_map_del_enable)
        }
    }

    private fun showDelDialog(chooseList: List<GolfClubBean>?) {
        BottomDialog(object : OnBindView<BottomDialog>(R.layout.layout_custom_dialog) {
            override fun onBind(dialog: BottomDialog?, v: View?) {
                val tvContent = v!!.findViewById<TextView>(R.id.txNr)
                val tvCancel = v.findViewById<TextView>(R.id.txQx)
                val tvOk = v.findViewById<TextView>(R.id.txBc)

                val size = chooseList?.size
                // Branches are checked in order, so with one item in the list and one chosen the
                // single-item text wins over the all-items text.
                tvContent.text = when (size) {
                    1 -> {
                        getString(R.string.golf_delete_map_single)
                    }
                    adapter.itemCount -> {
                        getString(R.string.golf_delete_map_all)
                    }
                    else -> {
                        String.format(getString(R.string.golf_delete_map_count), size)
                    }
                }
                tvOk.text = getString(R.string.common_delete)

                tvOk.setOnClickListener {

                    // Mutates the same club objects still held by the adapter: each gets addFlag 2
                    // and its courseList is rebuilt as GolfMapBean objects carrying only these six
                    // fields.
                    chooseList?.forEach {
                        it.addFlag=2
                        it.courseList = it.courseList?.map {
                            GolfMapBean(
                                courseId = it.courseId,
                                courseNameEN = it.courseNameENStr,
                                courseName = it.courseNameStr,
                                coursePath = it.coursePath,
                                crc32 = it.crc32,
                                holeNumbers = it.holeNumbers
                            )
                        }
                    }
                    val golfMapListBean = GolfMapListBean(chooseList!!.toMutableList())
                    val json = GsonUtils.toJson(golfMapListBean)
                    LogUtils.e(TAG,"增删俱乐部："+json)
                    // The dialog closes right after sending without waiting; the watch's answer
                    // comes back through rouControlCourse.
                    BleUtils.sIntance.controlGolfCourse(GsonUtils.toJson(golfMapListBean))


                    dialog?.dismiss()
                }

                tvCancel.setOnClickListener {
                    dialog?.dismiss()
                }
            }
        })
            .setAllowInterceptTouch(false)
            .setTheme(DialogX.THEME.LIGHT)
            .show()
    }

    override fun rouControlCourse(result: String) {
        // "01" means success, "02" failure and "03" that the watch is in a workout, per the logs;
        // any other code is ignored.
        when (result) {
            "01" -> {
                //删除成功
                LogUtils.d(TAG,"操作球场成功")
                // Removes the clubs captured when delete was pressed, then tells the RouAloneGolf
                // receiver to reload the common list and refreshes the selection views.
                adapter.data.removeAll(chooseList!!)
                adapter.notifyDataSetChanged()
                ToastUtils.showShort(getString(R.string.common_delete_success))
                Router.instance().getReceiver(RouAloneGolf::class.java).getCommonList()
                setLeftView()
                setRightView()
                setDelView()
            }
            "02" -> {
                LogUtils.d(TAG,"操作球场失败")
                //删除失败
            }
            "03" -> {
                LogUtils.d(TAG,"运动中...")
                //运动中
            }
        }

    }

    override fun isRegisterEventBus(): Boolean {
        return true;
    }
}
