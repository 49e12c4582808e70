/*
 * Runs a golf feedback form where the user ticks one or more numbered options, types text for each
 * ticked option, and fills in venue details plus an optional advice field. The activity owns a
 * GolfFaceBackAdapter whose rows hold mutable GolfFaceBackBean items. Every text edit, row toggle
 * and row input change calls setState, which asks the presenter whether the form is complete and
 * turns the confirm button on or off. On confirm, commitData builds a GolfFaceBackRequest from the
 * chosen items and sends it through the presenter, then closes the screen on success.
 */
package com.eldeza.app.ui.fragment.mi.golf.faceback

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher

import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.ui.fragment.mi.golf.faceback.bean.GolfFaceBackRequest
import com.eldeza.app.ui.fragment.mi.golf.faceback.bean.GolfFeedbackDetail
import com.eldeza.app.util.AllUtils
import com.eldeza.app.util.LogUtils
import com.kongzue.dialogx.dialogs.WaitDialog
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import kotlinx.android.synthetic.main.ac_golf_faceback.*

class GolfFaceBackAc : BaseActivity<GolfFaceBackAcPresenter>(),
    GolfFaceBackActView {

    private val TAG = "GolfFaceBackAc"


    override fun getLayoutId(): Int {
        return R.layout.ac_golf_faceback
    }

    override fun initPresenter(): GolfFaceBackAcPresenter {
        return GolfFaceBackAcPresenter()
    }

    override fun initView() {
        // The button starts disabled because nothing is filled in yet. setState is the only code
        // that enables it.
        btnConfirm.isEnabled = false
        rvGolfQuestion.layoutManager = LinearLayoutManager(context)
        rvGolfQuestion.addItemDecoration(
            HorizontalDividerItemDecoration.Builder(applicationContext)
                .color(context.resources.getColor(R.color.transparent))
                .sizeResId(R.dimen.dp_12)
                .build()
        )
        rvGolfQuestion.adapter = adapter
        // The options carry codes 1 to 8, and code 8 is the "other" entry. Each starts unchosen
        // with empty input, so the form starts incomplete.
        val list = listOf(
            GolfFaceBackBean(1, false, getString(R.string.golf_user_faceback_1)),
            GolfFaceBackBean(2, false, getString(R.string.golf_user_faceback_2)),
            GolfFaceBackBean(3, false, getString(R.string.golf_user_faceback_3)),
            GolfFaceBackBean(4, false, getString(R.string.golf_user_faceback_4)),
            GolfFaceBackBean(5, false, getString(R.string.golf_user_faceback_5)),
            GolfFaceBackBean(6, false, getString(R.string.golf_user_faceback_6)),
            GolfFaceBackBean(7, false, getString(R.string.golf_user_faceback_7)),
            GolfFaceBackBean(8, false, getString(R.string.golf_user_faceback_other))
        )
        adapter.setList(list)
        // The first two labels end in a red asterisk and the third has none.
        tvDes1.text =
            AllUtils.fromHtml("<font color='#333333'>${getString(R.string.golf_user_faceback_des_1)}</font><font color='#fc0000'>*</font>")
        tvDes2.text =
            AllUtils.fromHtml("<font color='#333333'>${getString(R.string.golf_user_faceback_des_2)}</font><font color='#fc0000'>*</font>")
        tvDes3.text =
            AllUtils.fromHtml("<font color='#333333'>${getString(R.string.golf_user_faceback_des_3)}</font>")
    }

    override fun initListener() {
        etDetail.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(searchStr: CharSequence?, p1: Int, p2: Int, p3: Int) {
                setState()
            }

            override fun afterTextChanged(p0: Editable?) {

            }

        })
        setAdvice.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(searchStr: CharSequence?, p1: Int, p2: Int, p3: Int) {
                setState()
            }

            override fun afterTextChanged(p0: Editable?) {

            }

        })
        // Flips the tapped row's choice, then refreshes only that row so convert shows or hides
        // its input box. It then re-checks whether the form can be submitted.
        adapter.setOnItemClickListener { _, _, position ->
            adapter.getItem(position).isChoose = !adapter.getItem(position).isChoose
            adapter.notifyItemChanged(position)
            LogUtils.e(TAG, "数据：${GsonUtils.toJson(adapter.data)}")
            setState()
        }
        // Clicks within 1000 ms of an accepted click are ignored, so one tap sends a single
        // request.
        ClickUtils.applySingleDebouncing(btnConfirm, 1000L) {
            commitData()
        }
    }

    // Only chosen items are sent. Each is sent as its code plus "label:typed text", so label "A"
    // with input "B" becomes "A:B". The advice text is sent as typed, even when empty.
    private fun commitData() {
        val request = GolfFaceBackRequest()
        request.venueDetail = etDetail.text.toString()
        request.feedbackDetail = setAdvice.text.toString()
        val detailList = ArrayList<GolfFeedbackDetail>()
        presenter.getChooseList(adapter.data).forEach {
            detailList.add(GolfFeedbackDetail(it.code, "${it.content}:${it.input}"))
        }
        request.memberGolfFeedbackDetailDTOS = detailList

        WaitDialog.show(getString(R.string.common_commiting))
        // On success the dialog closes and the activity finishes. On failure the message is shown
        // and the form stays open for another try.
        presenter.commitFaceBack(request, {
            ToastUtils.showShort(getString(R.string.qs_success))
            WaitDialog.dismiss()
            finish()
        }, {
            ToastUtils.showShort(it)
            WaitDialog.dismiss()
        })
    }

    override fun loadData() {

    }

    // The adapter is created when the activity is constructed, before initView attaches it. Its
    // callback runs whenever a chosen row's text changes.
    private var adapter = GolfFaceBackAdapter {
        setState()
    }

    // The button is enabled only when the venue detail is not empty, at least one option is
    // chosen, and every chosen option has text. Example: options 2 and 8 are chosen and option 8's
    // box is empty, so the button stays disabled. The advice field never affects the result.
    private fun setState() {
        if (TextUtils.isEmpty(etDetail.text) || !presenter.isInput(adapter.data)) {
            btnConfirm.setSolidGradientColors(
                R.color.btn_unClick_start_color,
                R.color.btn_unClick_end_color
            )
            btnConfirm.isEnabled = false
        } else {
            btnConfirm.setSolidGradientColors(
                R.color.btn_click_start_color,
                R.color.btn_click_end_color
            )
            btnConfirm.isEnabled = true
        }
    }
}
