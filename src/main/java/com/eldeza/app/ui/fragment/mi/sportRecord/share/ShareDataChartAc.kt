/*
 * Builds a share card from the stored user profile, the intent extras and the chart images queued
 * in Config.shareBitmapList, then sends a snapshot of that card to one of four share targets.
 * loadData fills in the header and calls setImgData, which turns each queued byte array into an
 * ImageView and then empties the queue. On a share tap, getShareImg turns the llShare container
 * into a bitmap. That bitmap is wrapped as a PNG UMImage and handed to UmengClient.share. The
 * OnShareListener callbacks log the outcome and dismiss the waiting dialog.
 */
package com.eldeza.app.ui.fragment.mi.sportRecord.share

import android.graphics.Bitmap
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.SPUtils
import com.bumptech.glide.Glide
import com.eldeza.app.R
import com.eldeza.app.base.Config
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.base.view.BaseView
import com.eldeza.app.util.AllUtils
import com.eldeza.app.util.LogUtils
import com.eldeza.app.view.skin.SkinCompatShapeLinearLayout
import com.hjq.umeng.Platform
import com.hjq.umeng.UmengClient
import com.hjq.umeng.UmengShare
import com.kongzue.dialogx.dialogs.PopNotification
import com.kongzue.dialogx.dialogs.WaitDialog
import com.kongzue.dialogx.util.TextInfo
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage

import de.hdodenhof.circleimageview.CircleImageView

class ShareDataChartAc : BaseActivity<BasePresenter<BaseView>>(), UmengShare.OnShareListener {
    private val adapter: ShareDataChartImgAdapter = ShareDataChartImgAdapter()
    /**
     * Log tag used by every share callback.
     */
    private var TAG = "ShareDataChartAc"

    override fun getLayoutId(): Int {
        return R.layout.ac_share_data_chart
    }

    /**
     * Returns no presenter, because the screen works only from saved preferences, intent extras
     * and Config data.
     */
    override fun initPresenter(): BasePresenter<BaseView>? {
        return null
    }

    override fun initView() {
    }

    override fun loadData() {
        // The nickname, avatar and sex come from SPUtils, so they show whatever values were last
        // saved. The avatar path gets the Config.CACHE prefix before AllUtils.setDefaultHead
        // receives it.
        findViewById<TextView>(R.id.tvNikeName).text = SPUtils.getInstance().getString("nickname")
        AllUtils.setDefaultHead(
            getContext(),
            Config.CACHE + SPUtils.getInstance().getString("avatar"),
            SPUtils.getInstance().getInt("sex"),
            findViewById<CircleImageView>(R.id.ivHead)
        )
        findViewById<TextView>(R.id.tvSportName).text = intent.getStringExtra("sportName")
        intent.getStringExtra("sportType")
        val shareName = intent.getStringExtra("shareName")
        // The clTop banner is shown only when shareName is non-null and non-empty; otherwise GONE
        // removes it from the layout entirely.
        if (!TextUtils.isEmpty(shareName)) {
            findViewById<ConstraintLayout>(R.id.clTop).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvMarathon).text = shareName
        } else {
            findViewById<ConstraintLayout>(R.id.clTop).visibility = View.GONE
        }

        setImgData()
    }


    private fun setImgData() {
        // Each queued byte array becomes a full-width ImageView added to sllShare in list order,
        // so the charts appear top to bottom in the order they were queued.
        if (Config.shareBitmapList.isNotEmpty()) {
            for (i in Config.shareBitmapList.indices) {
                val ivImg = ImageView(this)
                ivImg.layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                findViewById<SkinCompatShapeLinearLayout>(R.id.sllShare).addView(ivImg)
                val bit = ImageUtils.bytes2Bitmap(Config.shareBitmapList[i])
                // The height follows the bitmap's aspect ratio at a 335dp width. At 2x density,
                // 335dp is 670px, so an 800x400 chart is sized 670 * 400 / 800 = 335px.
                Glide.with(getContext()).load(bit)
                    .override(
                        ConvertUtils.dp2px(335f),
                        ConvertUtils.dp2px(335f) * bit.height / bit.width
                    ).into(ivImg)
            }
            // Clearing the list means the queued images are used once. A later call adds nothing
            // until the list is refilled.
            Config.shareBitmapList.clear()
        }
    }

    private fun getShareImg(): Bitmap {
        // Called on each tap, so the snapshot reflects the card as it is currently laid out.
        return AllUtils.createBitmap2(getContext(), findViewById(R.id.llShare))
    }

    override fun initListener() {
        ClickUtils.applySingleDebouncing(findViewById<LinearLayout>(R.id.llWechat), 1000) {
            // The sharing prompt gets a 6000 ms duration; the callbacks below dismiss WaitDialog
            // as soon as a result arrives.
            AllUtils.showAndDismissSixDialog(getString(R.string.common_shareing), 6000)
            // This handler takes the snapshot once and reuses that bitmap for the thumbnail. The
            // other three handlers call getShareImg twice, creating two separate bitmaps on each
            // tap.
            val shareImg = getShareImg()
            val umImage = UMImage(this, shareImg)
            // PNG format with the SCALE compression style, set the same way for all four targets.
            umImage.compressFormat = Bitmap.CompressFormat.PNG
            umImage.compressStyle = UMImage.CompressStyle.SCALE
            //缩略图
            umImage.setThumb(UMImage(this, shareImg))
            UmengClient.share(
                this,
                Platform.WECHAT,
                ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN)
                    .withText("\u8155\u5b9d")
                    .withMedia(umImage),
                this
            )
        }
        ClickUtils.applySingleDebouncing(findViewById<LinearLayout>(R.id.llWechatCircle), 1000) {
            AllUtils.showAndDismissSixDialog(getString(R.string.common_shareing), 6000)
            val umImage = UMImage(this, getShareImg())
            umImage.compressFormat = Bitmap.CompressFormat.PNG
            umImage.compressStyle = UMImage.CompressStyle.SCALE
            //缩略图
            umImage.setThumb(UMImage(this, getShareImg()))
            UmengClient.share(
                this,
                Platform.CIRCLE,
                ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                    .withText("\u8155\u5b9d")
                    .withMedia(umImage),
                this
            )
        }

        ClickUtils.applySingleDebouncing(findViewById<LinearLayout>(R.id.llQq), 1000) {
            AllUtils.showAndDismissSixDialog(getString(R.string.common_shareing), 6000)
            val umImage = UMImage(this, getShareImg())
            umImage.compressFormat = Bitmap.CompressFormat.PNG
            umImage.compressStyle = UMImage.CompressStyle.SCALE
            //缩略图
            umImage.setThumb(UMImage(this, getShareImg()))
            UmengClient.share(
                this,
                Platform.QQ,
                ShareAction(this).setPlatform(SHARE_MEDIA.QQ)
                    .withText("\u8155\u5b9d")
                    .withMedia(umImage),
                this
            )
        }

        ClickUtils.applySingleDebouncing(findViewById<LinearLayout>(R.id.llWb), 1000) {
            AllUtils.showAndDismissSixDialog(getString(R.string.common_shareing), 6000)
            val umImage = UMImage(this, getShareImg())
            umImage.compressFormat = Bitmap.CompressFormat.PNG
            umImage.compressStyle = UMImage.CompressStyle.SCALE
            //缩略图
            umImage.setThumb(UMImage(this, getShareImg()))
            UmengClient.share(
                this,
                Platform.SINA,
                ShareAction(this).setPlatform(SHARE_MEDIA.SINA)
                    .withText("\u8155\u5b9d")
                    .withMedia(umImage),
                this
            )
        }
    }

    override fun onStart(platform: Platform?) {
        LogUtils.e(TAG, "onStart")
    }

    /**
     * 监听回调
     */

    //分享失败
    override fun onError(platform: Platform?, t: Throwable?) {
        // Closes the waiting dialog before showing the error. The fixed text checked below is
        // mapped to common_app_uninstalled; any other message is shown unchanged.
        LogUtils.e(TAG, "onError")
        WaitDialog.dismiss()
        PopNotification.show(
            if (t?.message == "\u5e94\u7528\u672a\u5b89\u88c5")
                getString(R.string.common_app_uninstalled)
            else t?.message
        ).setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER))
            .showLong()
    }

    //分享取消
    override fun onCancel(platform: Platform?) {
        // A cancelled share only closes the waiting dialog and shows no message.
        LogUtils.e(TAG, "onCancel")
        WaitDialog.dismiss()
    }

    //分享成功
    override fun onSucceed(platform: Platform?) {
        LogUtils.e(TAG, "onSucceed")
        WaitDialog.dismiss()
    }
}
