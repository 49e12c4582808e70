/*
 * Shows a marathon course's localized title, description and group list, opened either with a
 * course id, which loads the course through the presenter and enables delete and sync, or with a
 * JSON course passed in the intent, which is shown read-only. The loaded course is kept in
 * courseDetail and is read by the UI setup, the dialogs and the sync step. Syncing runs in a fixed
 * order: the confirm button checks the Bluetooth link and asks the device for its course count.
 * rouMarathonCourseCount either refuses or sends the course as JSON. rouMarathonCourse or
 * rouMarathonCourseError then closes the wait dialog that the button opened.
 */
package com.eldeza.app.ui.fragment.mi.marathon.course.coursedetail

import android.content.Context
import android.os.Build
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewTreeObserver
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.ble.BleUtils
import com.eldeza.app.status.StatusAction
import com.eldeza.app.status.StatusLayout
import com.eldeza.app.ui.fragment.mi.marathon.RouMarathon
import com.eldeza.app.ui.fragment.mi.marathon.course.adapter.CourseRunningDetailAdapter
import com.eldeza.app.ui.fragment.mi.marathon.course.bean.MarathonCourseData
import com.eldeza.app.util.AllUtils
import com.eldeza.app.util.LanguageUtil
import com.eldeza.app.util.LogUtils
import com.hjq.shape.view.ShapeButton
import com.kongzue.dialogx.DialogX
import com.kongzue.dialogx.dialogs.BottomDialog
import com.kongzue.dialogx.dialogs.WaitDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import java.util.Locale
import kotlinx.android.synthetic.main.ac_marathon_course_running_detail.*

class MarathonCourseDetailAc: BaseActivity<MarathonCourseDetailAcPresenter>(),MarathonCourseDetailActView,RouMarathon,StatusAction {
    private var adapter: CourseRunningDetailAdapter? = null
    // An empty or null id selects read-only mode. A non-empty id enables loading, the delete icon,
    // the sync button and the delete request.
    private var courseId: String? = ""
    // Stays null until loadData parses the intent JSON or getData's callback fires, so every read
    // uses safe calls.
    private var courseDetail: MarathonCourseData? = null
    private var TAG = "MarathonCourseDetailAc"
    override fun initPresenter(): MarathonCourseDetailAcPresenter {
        return MarathonCourseDetailAcPresenter()
    }

    override fun getStatusLayout(): StatusLayout {
        return msv
    }

    override fun initView() {
        // Hidden until setData decides, so the delete icon never shows before the course is known.
        abc.rightIconView.visibility = View.GONE
        adapter = CourseRunningDetailAdapter()
        rvDetail.layoutManager = LinearLayoutManager(context)
        // The divider is transparent, so it only adds 12dp of spacing between course groups.
        rvDetail.addItemDecoration(
            HorizontalDividerItemDecoration.Builder(applicationContext)
                .color(context.resources.getColor(R.color.transparent))
                .sizeResId(R.dimen.dp_12)
                .build()
        )
        rvDetail.adapter = adapter
    }

    override fun loadData() {
        showLoading(type = 7)
        setBackground(getColor(R.color.white))
        // Both extras are read, but only one is used: courseId wins whenever it is non-empty.
        courseId = intent.extras?.getString("courseId")
        var data = intent.extras?.getString("courseDetail")
        // The in-page title, description and sync button exist only in id mode. In JSON mode the
        // name goes into the title bar instead.
        tvTitle.visibility = if (!TextUtils.isEmpty(courseId)) View.VISIBLE else View.GONE
        tvDes.visibility = if (!TextUtils.isEmpty(courseId)) View.VISIBLE else View.GONE
        btnConfirm.visibility = if (TextUtils.isEmpty(courseId)) View.GONE else View.VISIBLE
        if (!TextUtils.isEmpty(courseId)){
        getData()
        }else{
            courseDetail = GsonUtils.fromJson(data,MarathonCourseData::class.java)
            abc.titleTextView.text =  if (LanguageUtil.appLocale== Locale.ENGLISH) courseDetail?.cname_en else courseDetail?.cname_ch
            setData()
        }
    }

    private fun getData() {
        // The presenter's callback stores the result and renders it. The retry action in showError
        // reuses this same path.
        presenter.getCourseDetail(courseId) {
            courseDetail = it
            setData()
        }
    }

    private fun setData() {
        // Clears the loading state started with type 7 in loadData.
        showComplete()
        abc.rightIconView.visibility = if (!TextUtils.isEmpty(courseId)) View.VISIBLE else View.GONE


        tvTitle.text = if (LanguageUtil.appLocale== Locale.ENGLISH) courseDetail?.cname_en else courseDetail?.cname_ch
        tvDes.text = if (LanguageUtil.appLocale== Locale.ENGLISH) courseDetail?.cdesc_en else courseDetail?.cdesc_ch
        // Registered after the text is set, so the line count it checks reflects the new
        // description.
        setOnGlobalLayout(tvDes)
        adapter?.setList(courseDetail?.groups)
    }

    /**
     * @param maxLine  设置TextView的最大行数
     * @param strNum   截断时从该行末尾去掉的字符数
     * @param str      添加到文本最后的字符串
     */
    fun setOnGlobalLayout(it: TextView, maxLine:Int=2, strNum:Int= if (LanguageUtil.appLocale== Locale.ENGLISH) 5 else 4, str:String="...<font color='#22e1b6'>"+getString(R.string.marathon_plan_detail)+"</font>") {
        // The observer is captured once so its isAlive state can be checked before removal.
        val viewTreeObserver = it.viewTreeObserver
        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Waits for a real measured size, because lineCount and layout are meaningless
                // before the first layout pass.
                if (it.width > 0 && it.height > 0) {
                    it.visibility = View.VISIBLE
                    if (viewTreeObserver.isAlive) {
                        // The listener is removed before rewriting the text, so the new text's own
                        // layout pass does not truncate again.
                        it.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    }
                    if (it.lineCount > maxLine) {
                        val text = it.text.toString()
                        //得到第 maxLine 行的最后一个文字的下标
                        val index = it.layout.getLineEnd(maxLine -1)
                        // Example: with two lines ending at offset 80 and English strNum 5, the
                        // first 75 characters are kept and str is appended. coerceAtLeast(0) stops
                        // a very short line from producing a negative end index.
                        val substring = text.subSequence(0, (index-strNum).coerceAtLeast(0)).toString()
                        val s = substring + str
                        // The result is parsed as HTML so the font tag colors the appended label.
                        it.text =   AllUtils.fromHtml(s)
                    }
                }
            }
        })
    }


    override fun initListener() {
        abc.setOnRightIconClickListener {
            // The right icon acts as the delete action. It is visible only in id mode, which
            // ensures deleteCourse has an id to send.
            showDeleteContactDialog()
        }

        // A debounce of 1000 ms stops repeated taps from stacking several description dialogs.
        ClickUtils.applySingleDebouncing(tvDes, 1000) {
            showDetailDialog()
        }
        ClickUtils.applySingleDebouncing(btnConfirm, 1000) {
            if (!AllUtils.isBleConnected()){
                // The empty title makes showDisconnectDialog hide its title view.
                var title = ""
                var content = getString(R.string.marathon_course_disconnect_hint)
                showDisconnectDialog(title,content)
            }else{
                // This dialog stays open until a device callback or getError dismisses it.
                // Pressing back dismisses it through the listener.
                WaitDialog.show(ActivityUtils.getTopActivity(),context.getString(R.string.common_syncing)).setOnBackPressedListener {
                    WaitDialog.dismiss()        // 销毁 WaitDialog
                    false
                }
                // The device's answer arrives asynchronously in rouMarathonCourseCount.
                BleUtils.sIntance.getMarathonCourseCount()
            }
        }
    }

    override fun rouMarathonCourseCount(count: Int) {
        LogUtils.e(TAG,"课程数量："+count)
        // A count of 20 or more is refused, so the device holds at most 20 courses from this path.
        if (count>=20){
            WaitDialog.dismiss()
            ToastUtils.showShort(getString(R.string.marathon_course_max))
        }else{
            // The first field joins the Chinese name and the course id. For example, name "A" and
            // id "7" give "A-7". A null part is rendered as the text "null".
            var data = MarathonCourseData(
                "${courseDetail?.cname_ch}-${courseDetail?.courseId}",
                courseDetail?.cname_en,
                courseDetail?.cdesc_ch,
                courseDetail?.cdesc_en,
                courseDetail?.courseId,
                courseDetail?.classType,
                courseDetail?.groups
            )
            // The descriptions are blanked after the copy is built, so they are left out of the
            // JSON sent to the device.
            data.cdesc_ch=""
            data.cdesc_en=""
            LogUtils.e(TAG, GsonUtils.toJson(data))
            // The device reports the outcome through rouMarathonCourse or rouMarathonCourseError.
            BleUtils.sIntance.sendMarathonCourse(GsonUtils.toJson(data))
        }
    }

    private fun showDisconnectDialog(title: String, content: String) {
        // The same bottom sheet serves both the disconnect hint and the transfer-failure message.
        // An empty title hides its title view.
        BottomDialog(object : OnBindView<BottomDialog?>(R.layout.layout_custom_dialog_marathon_error_tip) {

            override fun onBind(dialog: BottomDialog?, v: View?) {
                val tvTitle: TextView = v!!.findViewById(R.id.tvTitle)
                val tvContent: TextView = v.findViewById(R.id.tvContent)
                val btnConfirm: ShapeButton = v.findViewById(R.id.sbConfirm)
                tvTitle.visibility = if (!TextUtils.isEmpty(title)) View.VISIBLE else View.GONE
                tvTitle.text = title
                tvContent.text = content
                btnConfirm.setOnClickListener {
                    dialog!!.dismiss()
                }

            }
        }).setAllowInterceptTouch(false).setTheme(DialogX.THEME.LIGHT)
            .show()
    }

    private fun showDeleteContactDialog() {
        // Confirmation sheet for deletion. Only the confirm text starts deleteCourse, and both
        // buttons close the sheet.
        BottomDialog(object : OnBindView<BottomDialog?>(R.layout.layout_custom_dialog_marathon_tip) {

            override fun onBind(dialog: BottomDialog?, v: View?) {
                val tvTitle: TextView = v!!.findViewById(R.id.tvTitle)
                val tvContent: TextView = v.findViewById(R.id.tvContent)
                val txQx: TextView = v.findViewById(R.id.txQx)
                val txBc: TextView = v.findViewById(R.id.txBc)

                tvTitle.visibility = View.GONE
                tvContent.text = getString(R.string.marathon_course_delete_hint)
                txBc.text = getString(R.string.common_confirm)
                txBc.setOnClickListener {
                    deleteCourse()
                    dialog!!.dismiss()
                }
                txQx.setOnClickListener {
                    dialog!!.dismiss()
                }

            }
        }).setAllowInterceptTouch(false).setTheme(DialogX.THEME.LIGHT)
            .show()
    }

    private fun deleteCourse() {
        // On success the activity finishes. On failure only the wait dialog closes, and the page
        // stays open for another try.
        WaitDialog.show(getString(R.string.common_commiting))
        presenter.deleteCourse(courseId,onSuccess = {
            WaitDialog.dismiss()
            ToastUtils.showShort(getString(R.string.common_delete_success))
            finish()
        }, onFailed = {
            WaitDialog.dismiss()
        })
    }

    private fun showDetailDialog() {
        BottomDialog(object : OnBindView<BottomDialog?>(R.layout.dialog_action_course_detail) {

            override fun onBind(dialog: BottomDialog?, v: View) {
                val rlContent = v.findViewById<RelativeLayout>(R.id.rlContent)
                val tvTitleDes = v.findViewById<TextView>(R.id.tvContent)
                // The view found with R.id.tvTitle receives the heading, and the one found with
                // R.id.tvContent receives the description.
                val tvContent = v.findViewById<TextView>(R.id.tvTitle)
                tvContent.text = getString(R.string.course_explain)
                tvTitleDes.text = if (LanguageUtil.appLocale== Locale.ENGLISH) courseDetail?.cdesc_en else courseDetail?.cdesc_ch
                // Any tap on the sheet's root layout closes it.
                rlContent.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        dialog!!.dismiss()
                    }
                })
            }
        }).setAllowInterceptTouch(false).setTheme(DialogX.THEME.LIGHT)
            .show()
    }

    override fun getError(msg: String?) {
        // Also closes any open wait dialog, so an error during sync, delete or load does not leave
        // a spinner behind.
        WaitDialog.dismiss()
        msg?.let { ToastUtils.showShort(it) }
    }
    /**
     * 动态控制文本显示的行数
     *
     * @param context       上下文
     * @param textView      要去展开（隐藏）的文本
     * @param minLines      他最少的行数
     * @param originText    他原始的文本内容
     * @param endText       显示的最后的文本内容（一般用于拼接）
     * @param endColorID    最后文本显示的颜色id
     * @param isExpand      true 展开， false 隐藏
     */
    fun toggleEllipsize(context: Context, textView: TextView, minLines: Int, originText: String, endText: String, endColorID: Int, isExpand: Boolean) {
        // Empty text is ignored, so no listener is registered. When text is present, the listener
        // runs once on the next layout pass and then removes itself.
        if (TextUtils.isEmpty(originText)) {
            return
        }

        textView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                if (isExpand) {
                    //展开状态(Text文本显示所有内容)
                    textView.text = originText
                } else {
                    //隐藏状态
                    val left = textView.paddingLeft
                    //获取右边的padding值
                    val right = textView.paddingRight
                    //获取TextPaint
                    val paint = textView.paint
                    // The end text's width is approximated as its character count times the text
                    // size, not measured with the paint.
                    val str1Length = endText.length * textView.textSize

                    //(文字总宽度 - 左右padding) * minLines - 末尾字符串的长度
                    val availableTextWidth: Float = (textView.width - left - right) * minLines - str1Length

                    // 利用现成的api 实现ellipsize效果
                    val ellipsize = TextUtils.ellipsize(originText, paint, availableTextWidth, TextUtils.TruncateAt.END)
                    // endText is appended and colored only when ellipsize actually shortened the
                    // text. Otherwise the full text is shown unchanged.
                    if (ellipsize.length < originText.length) {
                        val endStr = ellipsize.toString() + endText

                        val ssb = SpannableStringBuilder(endStr)//可变的字符串！！

                        //把末尾的字符设置成 endColorID 对应的颜色
                        ssb.setSpan(ForegroundColorSpan(context.resources.getColor(endColorID)), endStr.length - endText.length, endStr.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                        textView.text = ssb
                    } else {
                        textView.text = originText
                    }
                }
                // Below API 16 only the older, deprecated removal method exists.
                if (Build.VERSION.SDK_INT >= 16) {
                    textView.viewTreeObserver.removeOnGlobalLayoutListener(this) //移除监听
                } else {
                    textView.viewTreeObserver.removeGlobalOnLayoutListener(this)
                }
            }
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.ac_marathon_course_running_detail
    }

    override fun isRegisterEventBus(): Boolean {
            return true
        }



    override fun rouMarathonCourse(isSuccess: Boolean) {
        WaitDialog.dismiss()
        // Every sync outcome closes the wait dialog that the confirm button opened, whether it
        // succeeded or failed.
        ToastUtils.showShort(getString(if (isSuccess) R.string.common_sync_success else  R.string.common_sync_failed))
    }

    override fun rouMarathonCourseError() {
        WaitDialog.dismiss()
        // A failure reported by the device reuses the disconnect sheet, this time with a visible
        // failure title and a hint about sport mode.
        var title =getString(R.string.IDS_map_deliver_fail)
        var content = getString(R.string.marathon_course_sport_tip)
        showDisconnectDialog(title,content)
    }

    override fun showError() {
        // The retry action calls getData, which reloads the course using the stored courseId.
        showEmpty(R.mipmap.marathon_no_network, R.string.common_data_fail, R.string.common_empty, object : StatusLayout.OnRetryListener {
            override fun onRetry(layout: StatusLayout) {
                getData()
            }
        })
    }
}
