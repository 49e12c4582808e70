/*
 * Share screen for an image held in the shared Config.shareBitmapList. initView shows the first
 * entry in ivData, and each of four buttons sends that same entry through the share SDK to a
 * different platform. initListener attaches no listeners when the list is empty, so sharePlatform
 * only runs when an entry exists. The activity is its own share listener: it logs success and pops
 * a notification on failure. onDestroy empties the list, so the next share screen starts without
 * these entries.
 */
package com.eldeza.app.ui.fragment.mi.report

import android.view.Gravity
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.eldeza.app.R
import com.eldeza.app.base.Config
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.base.view.BaseView
import com.eldeza.app.util.LogUtils
import com.hjq.umeng.Platform
import com.hjq.umeng.UmengClient
import com.hjq.umeng.UmengShare
import com.kongzue.dialogx.dialogs.PopNotification
import com.kongzue.dialogx.util.TextInfo
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage

class ReportShareAc : BaseActivity<BasePresenter<BaseView>>(), UmengShare.OnShareListener {

    private val TAG: String = "ReportShareAc"

    override fun getLayoutId(): Int {
        return R.layout.activity_report_share
    }

    override fun initPresenter(): BasePresenter<BaseView>? {
        return null
    }

    override fun loadData() {

    }

    override fun initView() {
        if ( Config.shareBitmapList.isNotEmpty()) {
            Glide.with(this)
                .load( Config.shareBitmapList[0])
                .into(findViewById<ImageView>(R.id.ivData))
        }
    }

    override fun initListener() {
        if ( Config.shareBitmapList.isEmpty() == true) {
            LogUtils.w(TAG, "onClick mBitmap is null")
            return
        }
        findViewById<TextView>(R.id.wechat_circle).setOnClickListener {

            sharePlatform(
                SHARE_MEDIA.WEIXIN,
                Platform.CIRCLE
            )
        }

        findViewById<TextView>(R.id.wechat).setOnClickListener {

            sharePlatform(
                SHARE_MEDIA.WEIXIN,
                Platform.WECHAT
            )
        }

        findViewById<TextView>(R.id.qq).setOnClickListener {
            sharePlatform(
                SHARE_MEDIA.QQ,
                Platform.QQ
            )
        }

        findViewById<TextView>(R.id.wb).setOnClickListener {
            sharePlatform(
                SHARE_MEDIA.SINA,
                Platform.SINA
            )
        }
    }

    private fun sharePlatform(
        platform: SHARE_MEDIA,
        targetPlatform: Platform
    ) {
        // The same first entry serves as both the image and its thumbnail, and the app name goes
        // along as the text.
        val image = UMImage(this,  Config.shareBitmapList[0])
        image.thumb = UMImage(this,  Config.shareBitmapList[0])
        val shareAction = ShareAction(this)
        shareAction.setPlatform(platform)
        shareAction.withText(resources.getString(R.string.app_name))
        shareAction.withMedia(image)
        // Each button picks the SHARE_MEDIA set on the action and the Platform passed here as a
        // matching pair.
        UmengClient.share(this, targetPlatform, shareAction, this)
    }

    override fun onSucceed(platform: Platform?) {
        LogUtils.i(TAG, "onSucceed to share is success")
    }

    /**
     * One specific error message is replaced by the localized app-uninstalled text; any other
     * message is shown as it is.
     */
    override fun onError(platform: Platform?, t: Throwable) {
        PopNotification.show(
            if ("应用未安装" == t.message) {
                 getString(R.string.common_app_uninstalled)
            } else {
                t.message
            }
        ).setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER)).showLong()
    }

    override fun onDestroy() {
        // Cleared before super.onDestroy, which drops the shared entries once this screen is gone.
        Config.shareBitmapList.clear()
        super.onDestroy()
    }

}
