/*
 * Shows one picture, stored as bytes in Config.gjByte, and lets the user send it to one of four
 * share targets. initView decodes the bytes once into the image field and loads it into ivData at
 * a fixed width. Each tap handler wraps that same bitmap in a UMImage and passes it to
 * UmengClient.share, with this activity as the result listener. The SportActView callbacks are all
 * empty, so only the share callbacks react to anything.
 */
package com.eldeza.app.ui.fragment.mi.sportRecord.share

import android.graphics.Bitmap
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout

import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.ShadowUtils
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.eldeza.app.R
import com.eldeza.app.base.Config
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.bean.EditMemberAccount
import com.eldeza.app.bean.Monthcount
import com.eldeza.app.bean.SpoHistory
import com.eldeza.app.bean.SportDetailBean
import com.eldeza.app.bean.UploadList
import com.eldeza.app.bean.VerifyCodeSend
import com.eldeza.app.bean.sp.SportType
import com.eldeza.app.bean.sp.UpdateResult
import com.eldeza.app.ui.fragment.mi.sportRecord.SportAcPresenter
import com.eldeza.app.ui.fragment.mi.sportRecord.SportActView
import com.hjq.umeng.Platform
import com.hjq.umeng.UmengClient
import com.hjq.umeng.UmengShare
import com.kongzue.dialogx.dialogs.PopNotification
import com.kongzue.dialogx.util.TextInfo
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.zhouyou.http.exception.ApiException

class ShareAc : BaseActivity<SportAcPresenter>(), SportActView, UmengShare.OnShareListener {

    /**
     * Assigned only in initView, after Config.gjByte passes its null check; each click handler
     * repeats that check before it reads this field.
     */
    private lateinit var image: Bitmap

    override fun getLayoutId(): Int {
        return R.layout.ac_share
    }

    override fun initPresenter(): SportAcPresenter {
        return SportAcPresenter()
    }

    override fun initView() {
        // With no stored bytes the screen stays blank: no image is loaded and no shadow is
        // applied.
        if (Config.gjByte == null) return
        image = ImageUtils.bytes2Bitmap(Config.gjByte)
        // The height keeps the bitmap's aspect ratio at a 288dp width, and multiplying before the
        // integer division keeps precision. Example at 3x density: 288dp is 864px, so a 1000x1500
        // bitmap gives 864 * 1500 / 1000 = 1296px.
        val viewHeight = ConvertUtils.dp2px(288f) * image.height / image.width
        Glide.with(getContext()).load(image)
            .override(ConvertUtils.dp2px(288f), viewHeight)
            .into(findViewById<ImageView>(R.id.ivData))
        // Draws a coloured shadow with a 15dp radius around ivData, using the colour string parsed
        // by ColorUtils.
        ShadowUtils.apply(
            findViewById<ImageView>(R.id.ivData),
            ShadowUtils.Config().setShadowColor(ColorUtils.string2Int("#66FF6618"))
                .setShadowRadius(SizeUtils.dp2px(15F).toFloat())
        )
    }

    override fun initListener() {
        // Each button accepts at most one click per 1000 ms, so a double tap cannot start two
        // share flows. The four handlers differ only in their Platform and SHARE_MEDIA pair.
        ClickUtils.applySingleDebouncing(findViewById<LinearLayout>(R.id.llWechat), 1000) {
            if (Config.gjByte == null) return@applySingleDebouncing
            // The same bitmap is used for both the shared media and its thumbnail.
            val umImage = UMImage(this, image)

            //缩略图
            umImage.setThumb(UMImage(this, image))
            // Passing this as the last argument sends the outcome back to onError or onSucceed
            // below.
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
            if (Config.gjByte == null) return@applySingleDebouncing
            val umImage = UMImage(this, image)

            //缩略图
            umImage.setThumb(UMImage(this, image))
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
            if (Config.gjByte == null) return@applySingleDebouncing
            val umImage = UMImage(this, image)

            //缩略图
            umImage.setThumb(UMImage(this, image))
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
            if (Config.gjByte == null) return@applySingleDebouncing
            val umImage = UMImage(this, image)

            //缩略图
            umImage.setThumb(UMImage(this, image))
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

    override fun loadData() {
    }

    /**
     * This screen makes no presenter requests, so these SportActView callbacks have empty bodies.
     */
    override fun uploadList(v: UploadList) {
    }

    override fun uploadSingList(v: VerifyCodeSend) {
    }

    override fun deleteDataSuccess() {
    }

    override fun detail(v: SportDetailBean?) {
    }

    override fun uploadList(sportType: String?) {
    }

    override fun upLoadFailed(sportType: String?) {
    }

    override fun showAllSportType(sportTypeList: List<SportType>) {
    }

    override fun getUpdateStateSuccess(updateResultList: List<UpdateResult>?) {
    }

    override fun history(v: SpoHistory) {
    }

    override fun monthcount(v: Monthcount?) {
    }

    override fun remove(v: EditMemberAccount?) {
    }

    override fun getError(e: ApiException, msg: String?) {
    }



    /**
     * If the failure message equals the fixed text checked here, it is replaced by the localized
     * common_app_uninstalled string. Any other message, including null, is shown unchanged in a
     * notification with a centred title.
     */
    override fun onError(platform: Platform?, t: Throwable?) {
        PopNotification.show(
            if (t?.message == "\u5e94\u7528\u672a\u5b89\u88c5")
                getString(R.string.common_app_uninstalled)
            else t?.message
        ).setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER))
            .showLong()
    }


    /**
     * A successful share shows no feedback.
     */
    override fun onSucceed(platform: Platform?) {}

}
