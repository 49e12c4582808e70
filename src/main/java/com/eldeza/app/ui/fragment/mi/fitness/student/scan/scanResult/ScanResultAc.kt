/*
 * Shows the result of joining a fitness class from a scanned code. initView shows the loading
 * state and loadData clears it. A tap on txJrbj sends the intent's "result" extra through
 * ScanResultAcPresenter, which answers through trainersDelete or getError. The button's label
 * holds the page state: while it reads join_the_class a tap joins, and after a successful join the
 * next tap leaves the page.
 */
package com.eldeza.app.ui.fragment.mi.fitness.student.scan.scanResult

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.status.StatusAction
import com.eldeza.app.status.StatusLayout
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.TrainersDelete
import com.eldeza.app.ui.fragment.mi.fitness.student.studentInfo.StudentInfoAc
import com.eldeza.app.util.AllUtils
import com.hjq.shape.view.ShapeButton
import com.kongzue.dialogx.dialogs.WaitDialog

class ScanResultAc : BaseActivity<ScanResultAcPresenter>(), ScanResultAcView, StatusAction {
    override fun getStatusLayout(): StatusLayout {
        return findViewById(R.id.msv)
    }

    override fun getLayoutId(): Int {
        return R.layout.ac_scan_result
    }

    override fun initView() {
        showLoading(0, 7)


        setBackground(getColor(R.color.white))
    }

    protected override fun initPresenter(): ScanResultAcPresenter {
        return ScanResultAcPresenter()
    }

    override fun loadData() {
        showComplete()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun initListener() {
        ClickUtils.applySingleDebouncing(findViewById<ShapeButton>(R.id.txJrbj), 1000, View.OnClickListener {

            // After a successful join the label is common_closed, so this branch finishes the
            // activities above StudentInfoAc and keeps StudentInfoAc itself open.
            if (findViewById<ShapeButton>(R.id.txJrbj).getText() == resources.getString(R.string.join_the_class)) {
                AllUtils.showAndDismissSixDialog(getString(R.string.common_commiting), 6000)
                // A missing extra comes back as null, and toString turns that null into the text
                // "null", which is then sent as the id.
                presenter.addFitnessClassLearner(getIntent().getStringExtra("result").toString())
            } else {
                ActivityUtils.finishToActivity(StudentInfoAc::class.java, false)
            }
        })
    }


    /**
     * Only the exact no-network text brings in the retry layout. Any other message leaves the page
     * unchanged apart from closing the wait dialog.
     */
    override fun getError(message: String?) {
        if (message == resources.getString(R.string.common_no_network)) {
            showLayout(
                R.mipmap.no_netwrok, R.string.IDS_map_no_net_content,
                object : StatusLayout.OnRetryListener {
                    override fun onRetry(layout: StatusLayout?) {
                        presenter.addFitnessClassLearner(getIntent().getStringExtra("result").toString())
                    }
                },
                "noNetwork"
            )
        }
        WaitDialog.dismiss()
    }

    override fun trainersDelete(trainersDelete: TrainersDelete) {
        WaitDialog.dismiss()
        showComplete()
        // On failure the server's msg is toasted and the label stays join_the_class, so the next
        // tap sends the join request again.
        if (trainersDelete.isSuccess) {

            findViewById<LinearLayout>(R.id.lin).setVisibility(View.VISIBLE)
            findViewById<TextView>(R.id.tvTitle).setText(resources.getString(R.string.successfully_joined_class))
            findViewById<ShapeButton>(R.id.txJrbj).setText(resources.getString(R.string.common_closed))
            Glide.with(this).load(R.mipmap.bjcg)
                .into(findViewById<ImageView>(R.id.imgTs));
        } else {
            ToastUtils.showLong(trainersDelete.msg)
        }
    }
}
