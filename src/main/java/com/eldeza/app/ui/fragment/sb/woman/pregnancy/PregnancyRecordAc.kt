/*
 * Shows its content only while AllUtils reports a BLE connection, and otherwise shows an error
 * state whose retry runs the same check again. No presenter is created, so initView does the one
 * check and loadData does nothing. The confirm button opens SetExpectedDateOfConfinementAc and
 * closes this screen.
 */
package com.eldeza.app.ui.fragment.sb.woman.pregnancy

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ClickUtils
import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.base.view.BaseView
import com.eldeza.app.status.StatusAction
import com.eldeza.app.status.StatusLayout
import com.eldeza.app.util.AllUtils
import com.hjq.shape.view.ShapeButton
import per.goweii.actionbarex.common.ActionBarCommon

/**
 * 记录孕期：设备已连接时显示内容，否则显示获取数据失败并可重试
 * */
class PregnancyRecordAc : BaseActivity<BasePresenter<BaseView>>(), StatusAction {

    /**
     * Inside this class, this private TAG hides the package-level TAG.
     */
    private val TAG = "PregnancyRecordAc"

    override fun getLayoutId(): Int = R.layout.ac_pregnancy_record

    override fun getStatusLayout(): StatusLayout {
        return findViewById(R.id.msv)
    }

    override fun initPresenter(): BasePresenter<BaseView>? = null

    override fun initView() {
        showData()
    }

    private fun showData() {
        if (AllUtils.isBleConnected()) {
            showComplete()
        } else {
            // The retry lambda calls showData again, so each tap repeats the connection check
            // rather than reloading anything.
            showError({ showData() },
                getString(R.string.common_get_data_failed),
                getString(R.string.IDS_map_wrist_watch_no_connect_1))
        }
    }

    override fun loadData() {
    }

    override fun initListener() {
        findViewById<ActionBarCommon>(R.id.abc).getLeftIconView().setOnClickListener { finish() }
        // Taps less than 1000 ms apart are ignored, so a double tap cannot start the next screen
        // twice.
        ClickUtils.applySingleDebouncing(findViewById<ShapeButton>(R.id.sBtnConfirm), 1000) {
            ActivityUtils.startActivity(SetExpectedDateOfConfinementAc::class.java)
            // The screen finishes after starting the next one, so pressing back skips it.
            finish()
        }
    }
}
