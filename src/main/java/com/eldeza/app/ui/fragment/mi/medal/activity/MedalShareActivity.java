/*
 * Shows the image bytes at index 0 of Config.shareBitmapList and shares those bytes through
 * UmengClient when one of four platform buttons is tapped. Every button routes through onClick
 * into sharePlatform, and the result comes back to onSucceed or onError. The list is cleared in
 * onDestroy, so the next screen that adds an entry makes it index 0 again.
 */
package com.eldeza.app.ui.fragment.mi.medal.activity;

import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.eldeza.app.R;
import com.eldeza.app.base.Config;
import com.eldeza.app.base.ac.BaseActivity;
import com.eldeza.app.base.pre.BasePresenter;
import com.eldeza.app.base.view.BaseView;
import com.eldeza.app.util.LogUtils;
import com.hjq.umeng.Platform;
import com.hjq.umeng.UmengClient;
import com.hjq.umeng.UmengShare;
import com.kongzue.dialogx.dialogs.PopNotification;
import com.kongzue.dialogx.util.TextInfo;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class MedalShareActivity extends BaseActivity<BasePresenter<BaseView>> implements View.OnClickListener, UmengShare.OnShareListener {

    private static final String TAG = "MedalShareActivity";

    private ImageView mIvData;
    private TextView mWechatCircle;
    private TextView mWechat;
    private TextView mQq;
    private TextView mWb;
    private Bitmap mBitmap;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_medal_share;
    }

    @Override
    protected BasePresenter<BaseView> initPresenter() {
        return null;
    }

    @Override
    protected void initView() {
        mIvData = findViewById(R.id.iv_data);
        mWechatCircle = findViewById(R.id.tv_wechat_circle);
        mWechat = findViewById(R.id.tv_wechat);
        mQq = findViewById(R.id.tv_qq);
        mWb = findViewById(R.id.tv_wb);
        mWechatCircle.setOnClickListener(this);
        mWechat.setOnClickListener(this);
        mQq.setOnClickListener(this);
        mWb.setOnClickListener(this);
        // An empty list leaves the preview blank; the same emptiness check guards onClick.
        if (!Config.shareBitmapList.isEmpty()) {
            Glide.with(MedalShareActivity.this).load(Config.shareBitmapList.get(0)).into(mIvData);
        }

    }



    @Override
    protected void onDestroy() {
        // Clearing lets the next producer start from an empty list; leftover entries would make a
        // later share show this image instead of its own.
        Config.shareBitmapList.clear();
        super.onDestroy();
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void loadData() {

    }

    @Override
    public void onClick(View v) {
        // Nothing is shared without bytes at index 0, because sharePlatform reads get(0) directly.
        if (Config.shareBitmapList.isEmpty()) {
            LogUtils.w(TAG, "onClick mBitmap is null");
            return;
        }
        // Each button maps to a pair: the SHARE_MEDIA target for ShareAction and the matching
        // Platform for UmengClient.
        if (v.getId() == R.id.tv_wechat_circle) {
            sharePlatform(SHARE_MEDIA.WEIXIN_CIRCLE, Platform.CIRCLE);
        } else if (v.getId() == R.id.tv_wechat) {
            sharePlatform(SHARE_MEDIA.WEIXIN, Platform.WECHAT);
        } else if (v.getId() == R.id.tv_qq) {
            sharePlatform(SHARE_MEDIA.QQ, Platform.QQ);
        } else if (v.getId() == R.id.tv_wb) {
            sharePlatform(SHARE_MEDIA.SINA, Platform.SINA);
        } else {
            LogUtils.w(TAG, "onClick the circle is not exist");
        }
    }


    private void sharePlatform(SHARE_MEDIA shareMedia, Platform platform) {
        // The full image and its thumbnail are built from the same bytes.
        UMImage image = new UMImage(this, Config.shareBitmapList.get(0));
        image.setThumb(new UMImage(this, Config.shareBitmapList.get(0)));
        ShareAction action = new ShareAction(this);
        action.setPlatform(shareMedia);

        action.withText(getResources().getString(R.string.app_name));
        action.withMedia(image);
        UmengClient.share(this, platform, action, this);
    }

    @Override
    public void onSucceed(Platform platform) {
        LogUtils.i(TAG, "onSucceed to share is success");
    }

    @Override
    public void onError(Platform platform, Throwable error) {
        // A message equal to the fixed not-installed text is replaced by the localized
        // common_app_uninstalled string; any other message is shown as is, with a centred title.
        PopNotification.show("应用未安装".equals(error.getMessage()) ? getString(R.string.common_app_uninstalled) : error.getMessage()).setTitleTextInfo(new TextInfo().setGravity(Gravity.CENTER)).showLong();
    }
}
