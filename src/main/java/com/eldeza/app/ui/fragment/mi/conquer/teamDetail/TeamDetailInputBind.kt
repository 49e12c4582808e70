/*
 * Binds the bottom sheet used to rename the team shown in TeamDetailAc. It sets the title and
 * hint, caps input at 10 characters, shows a live count, and enables Save only while the field is
 * non-empty. On Save it checks connectivity and the trimmed text, then calls the activity's
 * presenter.teamUpdateName with the current team id and closes the dialog without waiting for the
 * server.
 */
package com.eldeza.app.ui.fragment.mi.conquer.teamDetail

import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ToastUtils
import com.eldeza.app.R
import com.kongzue.dialogx.dialogs.BottomDialog
import com.kongzue.dialogx.interfaces.OnBindView

/**
 * 修改队伍名称弹窗
 */
class TeamDetailInputBind(
    private val teamDetailAc: TeamDetailAc

    ) : OnBindView<BottomDialog>(R.layout.layout_fitness_dialog_input)  {

    override fun onBind(dialog: BottomDialog?, v: View) {
        val tvCancel = v.findViewById<TextView>(R.id.tvCancel)
        val tvSave = v.findViewById<TextView>(R.id.tvSave)
        val tvSearch = v.findViewById<TextView>(R.id.tvSearch)
        val tvTipCount = v.findViewById<TextView>(R.id.tvTipCount)
        val text = v.findViewById<EditText>(R.id.etInput)
        val tvTitle = v.findViewById<TextView>(R.id.tvTitle)
        val layoutClear = v.findViewById<RelativeLayout>(R.id.layoutClear)
        layoutClear.setOnClickListener {
            text.setText("")
        }
        // The 10-character cap matches the hard-coded "/10" in the counter, so changing one means
        // changing the other.
        text.setFilters(arrayOf<InputFilter>(
            InputFilter.LengthFilter(10)))
        tvTitle.text = teamDetailAc.getString(R.string.conquer_create_team_name)
        text.setHint(teamDetailAc.getString(R.string.conquer_input_create_team_name))
        // The layout is shared with other input dialogs; here the tip counter and clear button are
        // hidden and tvSearch is reused as the character counter.
        tvTipCount.visibility = View.GONE
        layoutClear.visibility = View.GONE
        tvSearch.visibility = View.VISIBLE
        // Sets Save's state for whatever text the field holds at bind time; the counter text is
        // only written after the first change.
        if (!TextUtils.isEmpty(text.text)){
            tvSave.isEnabled = true
            tvSave.setTextColor(teamDetailAc.resources.getColor(R.color.color_3DBAF4))
        }else{
            tvSave.isEnabled = false
            tvSave.setTextColor(teamDetailAc.resources.getColor(R.color.color_ABABAB))

        }

        text.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Typing "Reef" sets the counter to "4/10" and enables Save; deleting every character
            // shows "0/10" and disables it again.
            override fun onTextChanged(inputStr: CharSequence?, start: Int, before: Int, count: Int) {
                val curCount: Int = inputStr.toString().length
                tvSearch.text = "$curCount/10"
                if (inputStr == null || inputStr.isEmpty()){
                    tvSave.isEnabled = false
                    tvSave.setTextColor(teamDetailAc.resources.getColor(R.color.color_ABABAB))
                }else{
                    tvSave.isEnabled = true
                    tvSave.setTextColor(teamDetailAc.resources.getColor(R.color.color_3DBAF4))
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
        tvCancel.setOnClickListener {
            dialog!!.dismiss()
        }
        tvSave.setOnClickListener {
            if (!NetworkUtils.isConnected()) {
                ToastUtils.showLong(teamDetailAc.resources.getString(R.string.common_no_net_content))
            } else {
                val name = text.text
                // A name of only spaces passes the listener's emptiness check, so Save is enabled,
                // but it fails here after trimming; the early return keeps the dialog open for
                // correction.
                if (TextUtils.isEmpty(name.trim())) {
                    ToastUtils.showShort(teamDetailAc.getString(R.string.conquer_input_create_team_name))
                    return@setOnClickListener
                } else {
                    // The untrimmed text is sent, so leading or trailing spaces reach the server;
                    // teamId is null if the detail has not loaded.
                    teamDetailAc.presenter.teamUpdateName(text.text.toString(), teamDetailAc.teamDetail?.data?.teamId)
                }
                // Dismisses right after sending; success or failure is reported later through the
                // presenter's view callbacks, while the offline branch leaves the dialog open.
                dialog!!.dismiss()
            }

        }
    }
}
