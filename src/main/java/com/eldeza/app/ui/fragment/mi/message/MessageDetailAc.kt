/*
 * Shows a single notice. initView stores the "id" extra, and loadData passes it to
 * presenter.detail(). The presenter answers through showDetail, which fills the title, content,
 * date and image for the current app locale. loadData uses the id that initView stored, so
 * initView has to run first. The other MsgView callbacks are empty.
 */
package com.eldeza.app.ui.fragment.mi.message

import android.annotation.SuppressLint
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.bean.NoticeCount
import com.eldeza.app.bean.reports.MsgDetailRes
import com.eldeza.app.bean.reports.MsgRes
import com.eldeza.app.ui.fragment.mi.fitness.bean.LoadTypeEnum
import com.eldeza.app.ui.fragment.mi.fitness.message.bean.FitnessMessageBean
import com.eldeza.app.util.LanguageUtil
import com.eldeza.app.util.LogUtils
import java.util.Locale

class MessageDetailAc : BaseActivity<MsgPresenter>(),MsgView {
    val TAG = "MsgDetailAc"
    override fun getLayoutId(): Int {
        return R.layout.ac_message_detail
    }

    override fun initPresenter(): MsgPresenter {
        return MsgPresenter()
    }

    /**
     * Stays 0 until initView runs, and is also 0 when the intent carries no "id" extra.
     */
    var id = 0L

    override fun initView() {
        id = intent.getLongExtra("id",0)

    }

    override fun loadData() {
        presenter.detail(id)
    }

    @SuppressLint("SetTextI18n")
    override fun showDetail(detail: MsgDetailRes) {
        // Only a response with code 200 updates the views; any other code leaves the layout as
        // inflated.
        if (detail.code == 200) {
            LogUtils.d(TAG, "消息详情数据加载成功:${detail.data}")
            val data = detail.data

            var title = ""
            var content = ""
            // Kept nullable because it is tested with isNullOrEmpty before loading.
            var img: String? = ""

            // There is no else branch, so for any other locale title and content stay empty and
            // img stays "", while the date is still shown.
            when (LanguageUtil.getAppLocale()) {
                Locale.CHINA, Locale.SIMPLIFIED_CHINESE -> {
                    title = data.noticeTitle
                    content = data.noticeContent
                    img = data.imageUrl
                }

                Locale.ENGLISH -> {
                    title = data.noticeTitleEn
                    content = data.noticeContentEn
                    img = data.imageEnUrl
                }
            }

            // Shown exactly as received, unlike the list row, which reformats it to MM-dd HH:mm.
            val date = data.createTime

            findViewById<TextView>(R.id.tv_title).text = title
            findViewById<TextView>(R.id.tv_content).text = content
            findViewById<TextView>(R.id.tv_date).text = date
            // A null or empty image skips the Glide load, leaving iv_img as the layout set it.
            if (!img.isNullOrEmpty()){
                Glide.with(this).load(img).into(findViewById<ImageView>(R.id.iv_img))
            }


        }
    }

    override fun initListener() {

    }

    override fun showData(
        total: Int,
        lists: MutableList<MsgRes.MsgBean.Records>?,
        loadType: LoadTypeEnum
    ) {


    }

    override fun showCount(count: NoticeCount) {

    }

    override fun showError() {

    }

    override fun showEmpty() {

    }

    override fun showNotConneted() {

    }

    override fun getError(msg: String?) {

    }

    override fun showDataFit(
        total: Int,
        lists: MutableList<FitnessMessageBean>?,
        loadType: LoadTypeEnum
    ) {

    }

    override fun finishRefreshOrLoadMore(loadType: LoadTypeEnum, hasNextPage: Boolean) {

    }

    override fun onReadAll() {
        TODO("Not yet implemented")
    }
}
