/*
 * Shows one arrhythmia check result taken from the launching intent's extras under the key
 * "arrhythmiaData". loadData stores the record in a field, then setData formats its input time and
 * picks a state title and a hint text from its dataValue. The action bar's right icon opens a
 * modal confirmation dialog whose cancel and confirm buttons both just dismiss it. Errors reported
 * through getError are not handled here.
 */
package com.eldeza.app.ui.fragment.mi.jksj.jkzk.arrhythmia.alldata.detail.result

import android.view.View
import android.widget.TextView
import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.arrhythmia.bean.ArrhythmiaHistoryData
import com.eldeza.app.util.DateUtils
import com.eldeza.app.util.LanguageUtil
import com.eldeza.app.view.skin.SkinCompatActionBar
import com.eldeza.app.view.skin.SkinCompatShapeLinearLayout
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.zhouyou.http.exception.ApiException
import java.util.Locale

/**
 * @Description 检测结果
 */
class InspectionResultAc : BaseActivity<InspectionResultAcPresenter>(), InspectionResultAcView {

    override fun getLayoutId() = R.layout.ac_inspection_result

    override fun initPresenter() = InspectionResultAcPresenter()

    override fun initView() {
    }

    /**
     * Stays null until loadData assigns it; setData reads it through safe calls.
     */
    var arrhythmiaData: ArrhythmiaHistoryData? = null
    override fun loadData() {
        // The cast is to a non-null type, so the launching intent must carry this extra: if it is
        // missing, the null value makes the cast throw.
        arrhythmiaData = intent.extras?.get("arrhythmiaData") as ArrhythmiaHistoryData
        // Must run after the assignment above, because setData reads the field.
        setData()
    }

    private fun setData() {
        // Parses inputTime as "yyyy-MM-dd HH:mm:ss" and drops the seconds. Only a locale equal to
        // Locale.CHINA gets the pattern with Chinese date markers; every other locale, including
        // other Chinese ones, keeps the dashed form.
        val time = DateUtils.getFormatDate(
            arrhythmiaData?.inputTime,
            "yyyy-MM-dd HH:mm:ss",
            if (LanguageUtil.getAppLocale() == Locale.CHINA) "yyyy年MM月dd日 HH:mm" else "yyyy-MM-dd HH:mm"
        )
        findViewById<TextView>(R.id.tvTime).text = time
        // A null record or null dataValue counts as 0 and takes the else branch. The states for 1
        // and 2 match the list row, but the else branch uses a different title string than the
        // list adapter's default.
        when (arrhythmiaData?.dataValue ?: 0) {
            1 -> {
                findViewById<TextView>(R.id.tvState).text = getString(R.string.heart_health_arrhythmia_des_17)
                findViewById<TextView>(R.id.tvHint).text = getString(R.string.heart_health_arrhythmia_detail_inspection_result_des_3)
            }
            2 -> {
                findViewById<TextView>(R.id.tvState).text = getString(R.string.heart_health_arrhythmia_des_15)
                findViewById<TextView>(R.id.tvHint).text = getString(R.string.heart_health_arrhythmia_detail_inspection_result_des_2)
            }
            else -> {
                findViewById<TextView>(R.id.tvState).text = getString(R.string.heart_health_arrhythmia_detail_inspection_result_title_1)
                findViewById<TextView>(R.id.tvHint).text = getString(R.string.heart_health_arrhythmia_detail_inspection_result_des_1)
            }
        }
    }

    override fun initListener() {
        findViewById<SkinCompatActionBar>(R.id.abc).setOnRightIconClickListener {
            showDeleteDialog()
        }
    }

    private fun showDeleteDialog() {
        // Built from a shared message layout in which the view tvGh serves as the confirm button.
        // It is made non-cancelable and its background mask intercepts touches, so the two buttons
        // are the only way to close it.
        CustomDialog(object : OnBindView<CustomDialog>(R.layout.layout_custom_msg_but) {
            override fun onBind(dialog: CustomDialog, v: View) {
                val shape = v.findViewById<SkinCompatShapeLinearLayout>(R.id.shape)
                val tvHidden = v.findViewById<TextView>(R.id.tvHidden)
                val tvCancel = v.findViewById<TextView>(R.id.tvCancel)
                val tvConfirm = v.findViewById<TextView>(R.id.tvGh)
                val tvMsg = v.findViewById<TextView>(R.id.tvMsg)
                tvHidden.visibility = View.GONE
                tvMsg.text = getString(R.string.golfRecord_delete)
                tvCancel.text = getString(R.string.common_cancel)
                tvConfirm.text = getString(R.string.common_confirm)
                shape.setSolidGradientColors(R.color.white, R.color.white)
                tvHidden.setTextColor(resources.getColor(R.color.app_hei_333))
                tvMsg.setTextColor(resources.getColor(R.color.app_hei_333))
                tvCancel.setTextColor(resources.getColor(R.color.app_hei_333))
                tvConfirm.setTextColor(resources.getColor(R.color.color_3DBAF4))
                tvCancel.setOnClickListener {
                    dialog.dismiss()
                }
                // Like cancel, confirm only dismisses the dialog.
                tvConfirm.setOnClickListener {
                    dialog.dismiss()
                }
            }
        })
            .setMaskColor(resources.getColor(R.color.color_transparent_50))
            .setFullScreen(true)
            .setCancelable(false)
            .setBkgInterceptTouch(true)
            .show()
    }

    /**
     * Required by InspectionResultAcView; the empty body means API errors produce no visible
     * response on this screen.
     */
    override fun getError(e: ApiException?, msg: String?) {

    }
}
