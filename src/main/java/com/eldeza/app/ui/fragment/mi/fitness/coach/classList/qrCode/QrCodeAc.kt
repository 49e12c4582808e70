/*
 * Shows a QR code in one of two modes chosen by the intent's type extra and lets the user save it
 * to the photo album. In class mode it asks QrCodeAcPresenter for the class detail and builds the
 * code from the reply; in any other mode it builds the code straight from the teamId extra with no
 * network call. QR bitmaps are made on a background thread and kept in bitmap, which the save
 * button reads later.
 */
package com.eldeza.app.ui.fragment.mi.fitness.coach.classList.qrCode

import android.graphics.Bitmap
import android.widget.TextView
import android.widget.ImageView
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.ToastUtils
import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.status.StatusAction
import com.eldeza.app.status.StatusLayout
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.TrainersClassQueryFitnessClassDetail
import com.eldeza.app.util.LogUtils
import com.king.zxing.util.CodeUtils
import per.goweii.actionbarex.common.ActionBarCommon
import java.io.File

class QrCodeAc : BaseActivity<QrCodeAcPresenter>(), QrCodeAcView, StatusAction {
    private var TAG = "QrCodeAc"
    /**
     * Last generated QR image; null until createQRCode succeeds, and the save button does nothing
     * while it is null.
     */
    var bitmap: Bitmap? = null
    override fun getStatusLayout(): StatusLayout {
        return findViewById(R.id.msv)
    }

    override fun initPresenter(): QrCodeAcPresenter? {
        return QrCodeAcPresenter()
    }

    override fun initView() {
        setBackground(getColor(R.color.white))
        when (intent.getStringExtra("type")) {
            "class" -> {
                findViewById<ActionBarCommon>(R.id.abc).titleTextView.text = resources.getString(R.string.qr_code)
                findViewById<TextView>(R.id.tvQr).text = resources.getString(R.string.qr_code2)
                // The loading state stays until the detail reply arrives and calls showComplete or
                // the error layout.
                showLoading()
                presenter.trainersClassQueryFitnessClassDetail()
            }
            else -> {
                findViewById<ActionBarCommon>(R.id.abc).titleTextView.text = resources.getString(R.string.conquer_invite_friends)
                findViewById<TextView>(R.id.tvQr).text = resources.getString(R.string.conquer_scan_invite_team)
                findViewById<TextView>(R.id.tvTeamName).text = intent.getStringExtra("teamName")
                // The count line wraps the rs extra and the people label in full-width
                // parentheses, e.g. rs "5" gives "（5" then the people string then "）".
                findViewById<TextView>(R.id.tvRs).text = "（"+intent.getStringExtra("rs")+resources.getString(R.string.people)+"）"
                createQRCode("${intent.getStringExtra("teamId")}")
                LogUtils.d(TAG, "createQRCode:" + intent.getStringExtra("teamId"))
            }

        }

    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun initListener() {
        // Taps within 1000 ms of the previous one are dropped, so one press starts at most one
        // save.
        ClickUtils.applySingleDebouncing(findViewById<TextView>(R.id.tvBc),1000) {
            if (bitmap != null) {
                ThreadUtils.executeBySingle(object : ThreadUtils.SimpleTask<File?>() {
                    @Throws(Throwable::class)
                    override fun doInBackground(): File? {
                        // Saves as JPEG to the system album on a single background thread; a null
                        // result means the save did not succeed.
                        return bitmap?.let { ImageUtils.save2Album(it, Bitmap.CompressFormat.JPEG) }
                    }

                    override fun onSuccess(result: File?) {
                        if (result != null) {
                            // The success message depends on the mode, matching the type check in
                            // initView.
                            if(intent.getStringExtra("type")=="class"){
                                ToastUtils.showLong(resources.getString(R.string.save_successful))
                            }else{
                                ToastUtils.showLong(resources.getString(R.string.conquer_saved_system_album))
                            }
                        } else {
                            ToastUtils.showLong(resources.getString(R.string.save_fail))
                        }
                    }
                }
                )
            }
        }
    }

    override fun getError(error: String) {
        // The error text is ignored; the layout always shows the no-data image and message, and
        // retry repeats the class detail request.
        showLayout(R.mipmap.no_data_lan, R.string.common_no_data,object  : StatusLayout.OnRetryListener{
            override fun onRetry(layout: StatusLayout) {
                presenter.trainersClassQueryFitnessClassDetail()
            }

        })
    }
    override fun trainersClassQueryFitnessClassDetail(trainersClassQueryFitnessClassDetail: TrainersClassQueryFitnessClassDetail) {
        // Only code 200 fills the view. Any other code shows the error layout with retry.
        if (trainersClassQueryFitnessClassDetail.code == 200) {
            showComplete()
            findViewById<TextView>(R.id.tvRs).text = "（"+trainersClassQueryFitnessClassDetail.data.learnerCount+resources.getString(R.string.people)+"）"
            LogUtils.d(TAG,
                "createQRCode:" + trainersClassQueryFitnessClassDetail.data.checkCode + "_" +
                        trainersClassQueryFitnessClassDetail.data.trainerId.toLong())
            // Code content is checkCode, an underscore and trainerId converted to Long; checkCode
            // "K9" with trainerId 12 gives "K9_12".
            createQRCode(trainersClassQueryFitnessClassDetail.data.checkCode + "_" +
                    trainersClassQueryFitnessClassDetail.data.trainerId.toLong())
        } else {
            // The numeric code only reaches getError, which shows the same retry layout whatever
            // the text.
            getError(trainersClassQueryFitnessClassDetail.code.toString())
        }
    }
    private fun createQRCode(qrCode:String) {
        ThreadUtils.executeBySingle(object : ThreadUtils.Task<Bitmap>() {
            @Throws(Throwable::class)
            override fun doInBackground(): Bitmap {
                // Builds a 600 pixel QR bitmap off the main thread; onSuccess runs back on the
                // main thread, where the image view may be touched.
                val qrCodeData: Bitmap = CodeUtils.createQRCode(qrCode, 600)
                return qrCodeData
            }

            override fun onSuccess(result: Bitmap) {
                bitmap=result
                findViewById<ImageView>(R.id.image).setImageBitmap(result)
            }

            override fun onCancel() {}

            // A failed or cancelled build leaves bitmap and the image unchanged.
            override fun onFail(t: Throwable) {}
        })
    }
    override fun getLayoutId(): Int {
        return R.layout.ac_qrcode
    }

    override fun loadData() {}

}
